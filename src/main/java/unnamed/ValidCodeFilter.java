package unnamed;

/**
 * Accepts only codes that the lookup table resolves.
 */
final class ValidCodeFilter implements CodeValidator {
  static final CodeValidator INSTANCE = new ValidCodeFilter();

  private ValidCodeFilter() {}

  @Override
  public final boolean isValid(int code) {
    return ValidCodeType.LOOKUP.find(code) != null;
  }
}
