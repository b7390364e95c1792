/*
 * Singleton verifier that accepts an int code only when the valid-code lookup finds it.
 */
package unnamed;

final class ValidCodeFilter implements CodeVerifier {
  static final CodeVerifier INSTANCE = new ValidCodeFilter();

  private ValidCodeFilter() {}

  @Override
  public final boolean isKnownCode(int code) {
    return ValidCodeType.LOOKUP.find(code) != null;
  }
}
