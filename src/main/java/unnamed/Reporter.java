/*
 * Declares sinks for plain messages, errors and typed events, plus an enabled check.
 */
package unnamed;

public interface Reporter {


    void onMessage(String message);

    void onError(String message);

    void onEvent(String type, String text, String data);

    boolean isEnabled();

}
