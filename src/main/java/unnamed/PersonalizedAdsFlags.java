/*
 * Reports two measurement flags for personalized ads, both built once at class load by a factory
 * scoped to the measurement namespace, with true as the second argument. isEnabled reads the
 * signals-collection flag and isSelected reads the property-translation flag, unboxing the value
 * on every call.
 */
package unnamed;

public final class PersonalizedAdsFlags implements EnabledStateSource {
  private static final Flag<Boolean> personalizedAdsSignalsFlag;
  private static final Flag<Boolean> personalizedAdsTranslationFlag;
  
  static {
    FlagFactory factory =
            new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));

    personalizedAdsSignalsFlag = factory.createFlag("measurement.personalized_ads_signals_collection_enabled", true);
    personalizedAdsTranslationFlag = factory.createFlag("measurement.personalized_ads_property_translation_enabled", true);
  }

  @Override
  public final boolean isEnabled() {
    return ((Boolean) personalizedAdsSignalsFlag.get()).booleanValue();
  }

  @Override
  public final boolean isSelected() {
    return ((Boolean) personalizedAdsTranslationFlag.get()).booleanValue();
  }
}
