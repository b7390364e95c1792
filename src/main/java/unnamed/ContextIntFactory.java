/*
 * Provider that builds a new DatabaseHelper on each get(), from a Context and an Integer taken
 * from the two injected providers at that moment, so neither value is cached; of() is shorthand
 * for the constructor.
 */
package unnamed;

import android.content.Context;

/** Factory for {@link DatabaseHelper}. */
public final class ContextIntFactory implements Provider<DatabaseHelper> {
  private final Provider<Context> contextProvider;
  private final Provider<Integer> frameNumberProvider;

  public ContextIntFactory(
      Provider<Context> contextProvider, Provider<Integer> frameNumberProvider) {
    this.contextProvider = contextProvider;
    this.frameNumberProvider = frameNumberProvider;
  }

  @Override
  public DatabaseHelper get() {
    return new DatabaseHelper(contextProvider.get(), frameNumberProvider.get());
  }

  public static ContextIntFactory of(
      Provider<Context> contextProvider, Provider<Integer> frameNumberProvider) {
    return new ContextIntFactory(contextProvider, frameNumberProvider);
  }
}
