/*
 * Returns one shared Token, built once from a fixed value, on every getToken call.
 */
package unnamed;

public class DefaultTokenCodec extends BaseTokenCodec {

  public static final Token DEFAULT_TOKEN = new Token(0x7075);

  @Override
  public Token getToken() {
    return DEFAULT_TOKEN;
  }
}
