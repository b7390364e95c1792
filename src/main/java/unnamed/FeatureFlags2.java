/*
 * Gives static access to three session flags through a shared singleton. The public constructor
 * wraps a SessionFlags source with Wrappers.wrapNullable, and the private one passes it through
 * Wrappers.makeSerializable. Each static check fetches the SessionFlagSet from get() on every call
 * and then reads one of its flags.
 */
package unnamed;

public final class FeatureFlags2 implements Provider
{
   private static FeatureFlags2 INSTANCE = new FeatureFlags2();
   
   private final Provider<SessionFlagSet> provider;

   public FeatureFlags2()
   {
      this( Wrappers.wrapNullable( new SessionFlags()));
   }

   private FeatureFlags2(Provider<SessionFlagSet> provider)
   {
      this.provider = Wrappers.makeSerializable( provider);
   }
   

   public static boolean isFirstEnabled()
   {
      // First, second and third map to background sessions, expired property removal and session ids.
      return ((SessionFlagSet)INSTANCE.get()).isBackgroundSessionsEnabled();
   }

   public static boolean isSecondEnabled()
   {
      return ((SessionFlagSet)INSTANCE.get()).isExpiredPropertyRemovalEnabled();
   }

   public static boolean isThirdEnabled()
   {
      return ((SessionFlagSet)INSTANCE.get()).isSessionIdEnabled();
   }

   @Override
   public final Object get()
   {
      return (SessionFlagSet) provider.get();
   }
}
