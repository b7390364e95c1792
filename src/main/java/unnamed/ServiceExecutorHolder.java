/*
 * Lazily creates one DefaultExecutorProvider and keeps it as the shared ScheduledExecutorProvider;
 * getInstance is synchronized on the class, so concurrent first callers get the same provider.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public class ServiceExecutorHolder
{

  public static abstract interface ScheduledExecutorProvider
  {
    public abstract ScheduledExecutorService getExecutor();
  }

  private static ScheduledExecutorProvider executorExecutorProvider;


  public static synchronized ScheduledExecutorProvider getInstance()
  {
    if (executorExecutorProvider == null)
    {
      executorExecutorProvider = new DefaultExecutorProvider();
    }

    return executorExecutorProvider;
  }
}
