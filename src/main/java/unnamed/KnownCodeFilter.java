/*
 * Singleton CodeVerifier that accepts a code only when ResultCodes.Code maps it to a constant.
 */
package unnamed;

final class KnownCodeFilter implements CodeVerifier {
	static final CodeVerifier INSTANCE = new KnownCodeFilter();

	private KnownCodeFilter() {
	}

	@Override
	public final boolean isKnownCode(int code) {
		return ResultCodes.Code.fromValue(code) != null;
	}
}
