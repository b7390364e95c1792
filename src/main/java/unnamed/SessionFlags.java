/*
 * Reports three session-related measurement flags, each built once at class load by a factory
 * scoped to the measurement namespace, with true as the second argument. Each accessor reads its
 * flag and unboxes the value on every call.
 */
package unnamed;

public final class SessionFlags implements SessionFlagSet {
  private static final Flag<Boolean> backgroundSessionsFlag;
  private static final Flag<Boolean> removeExpiredPropertiesFlag;
  private static final Flag<Boolean> sessionIdFlag;
  static {
    FlagFactory factory =
            new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));

    backgroundSessionsFlag = factory.createFlag("measurement.client.sessions.background_sessions_enabled", true);
    factory.createFlag("measurement.client.sessions.immediate_start_enabled_foreground", true);
    removeExpiredPropertiesFlag = factory.createFlag("measurement.client.sessions.remove_expired_session_properties_enabled", true);
    sessionIdFlag = factory.createFlag("measurement.client.sessions.session_id_enabled", true);
  }

  @Override
  public final boolean isBackgroundSessionsEnabled() {
    return ((Boolean) backgroundSessionsFlag.get()).booleanValue();
  }

  @Override
  public final boolean isExpiredPropertyRemovalEnabled() {
    return ((Boolean) removeExpiredPropertiesFlag.get()).booleanValue();
  }

  @Override
  public final boolean isSessionIdEnabled() {
    return ((Boolean) sessionIdFlag.get()).booleanValue();
  }
}
