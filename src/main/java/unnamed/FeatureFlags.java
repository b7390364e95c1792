/*
 * Singleton front for FlagsConfig. The static checks read the shared INSTANCE, whose get returns
 * the config from a delegate that Wrappers.makeSerializable wraps in both constructors.
 */
package unnamed;

public final class FeatureFlags implements Provider {

	private static FeatureFlags INSTANCE = new FeatureFlags();

	private final Provider<FlagsConfig> delegate;

	public FeatureFlags() {
		this(Wrappers.makeSerializable(new FlagsConfigSource()));
	}

	private FeatureFlags(Provider<FlagsConfig> delegate) {
		this.delegate = Wrappers.makeSerializable(delegate);
	}

	public static boolean isFeatureOne() {
		return ((FlagsConfig) INSTANCE.get()).isFeatureOne();
	}

	public static boolean isFeatureTwo() {
		return ((FlagsConfig) INSTANCE.get()).isFeatureTwo();
	}

	public static boolean isFeatureThree() {
		return ((FlagsConfig) INSTANCE.get()).isFeatureThree();
	}

	@Override
	public final Object get() {
		return (FlagsConfig) delegate.get();
	}
}
