/*
 * Flag whose parsed value is the input when it is a String, and null for any other type or for
 * null.
 */
package unnamed;

final class StringValueAccessor extends Flag {
  StringValueAccessor(FlagFactory factory, String name, String defaultValue) {
    super(factory, name, defaultValue);
  }

  @Override
  final Object parseValue(Object value) {
    return value instanceof String ? (String)value : null;
  }
}
