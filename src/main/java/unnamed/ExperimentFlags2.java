/*
 * Exposes two static flag checks backed by a shared singleton whose provider wraps a
 * PersonalizedAdsFlags source. Each check calls get() again, casts the result to
 * EnabledStateSource, and reads either isEnabled or isSelected.
 */
package unnamed;

public final class ExperimentFlags2 implements Provider
{
   private static ExperimentFlags2 INSTANCE = new ExperimentFlags2();

   private final Provider<EnabledStateSource> provider;

   public ExperimentFlags2()
   {
      this( Wrappers.wrapNullable( new PersonalizedAdsFlags()));
   }
   private ExperimentFlags2(Provider<EnabledStateSource> provider)
   {
      this.provider = Wrappers.makeSerializable( provider);
   }

   public static boolean isFirstEnabled()
   {
      return ((EnabledStateSource) INSTANCE.get()).isEnabled();
   }

   public static boolean isSecondEnabled()
   {
      return ((EnabledStateSource) INSTANCE.get()).isSelected();
   }

   @Override
   public final Object get()
   {
      return (EnabledStateSource) provider.get();
   }

}
