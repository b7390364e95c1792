package unnamed;

/**
 * Singleton front for a FlagSource delegate wrapped by Wrappers.makeSerializable; callers use the
 * static isEnabled.
 */
public final class FlagSourceProvider implements Provider {

	private static FlagSourceProvider INSTANCE = new FlagSourceProvider();

	private final Provider<FlagSource> delegate;

	public FlagSourceProvider() {
		this(Wrappers.makeSerializable(new ViewProvider()));
	}

	private FlagSourceProvider(Provider<FlagSource> delegate) {
		// The public constructor's provider is wrapped again here.
		this.delegate = Wrappers.makeSerializable(delegate);
	}

	public static boolean isEnabled() {
		return ((FlagSource) INSTANCE.get()).isEnabled();
	}

	@Override
	public final Object get() {
		return (FlagSource) delegate.get();
	}
}
