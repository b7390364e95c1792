package unnamed;

/**
 * Singleton front for a FlagSourceValues delegate wrapped by Wrappers.makeSerializable; callers use the
 * static isEnabled.
 */
public final class FlagSourceProvider implements Provider {

	private static FlagSourceProvider INSTANCE = new FlagSourceProvider();

	private final Provider<FlagSourceValues> delegate;

	public FlagSourceProvider() {
		this(Wrappers.makeSerializable(new ViewProvider()));
	}

	private FlagSourceProvider(Provider<FlagSourceValues> delegate) {
		// The public constructor's provider is wrapped again here.
		this.delegate = Wrappers.makeSerializable(delegate);
	}

	public static boolean isEnabled() {
		return ((FlagSourceValues) INSTANCE.get()).isEnabled();
	}

	@Override
	public final Object get() {
		return (FlagSourceValues) delegate.get();
	}
}
