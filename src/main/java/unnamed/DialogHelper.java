package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.CancellationException;

/**
 * Builds message dialogs for SDK errors. A message resource other than -1 gives the text, formatted
 * with the extra arguments; with -1 the error text itself is shown. Callers add the buttons.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static DialogBuilder createDialog(Context context, String error, int messageRes, Object... args) {
        DialogBuilder builder = new DialogBuilder(context);
        // -1 means no resource. For example, createDialog(context, "timeout", -1) shows the error
        // text "timeout".
        String message = messageRes != -1 ? context.getString(messageRes, args) : error;
        // A null error text gives an empty message, never null.
        builder.setMessage(message == null ? "" : message);
        return builder;
    }

    public static DialogBuilder createDialog(Context context, ApiException error, int messageRes, Object... args) {
        // A null exception is passed on as a null text.
        return createDialog(context, error == null ? null : error.getMessage(), messageRes, args);
    }

    public static boolean isEmptyError(String error) {
        return TextUtils.isEmpty(error);
    }

    public static boolean isEmptyError(ApiException error) {
        return error == null || isEmptyError(error.getMessage());
    }

    /**
     * Errors without a message and cancelled requests are not worth a dialog.
     */
    public static boolean isIgnorable(ApiException error) {
        // isEmptyError runs first, so getCause is never called on a null error.
        return isEmptyError(error) || error.getCause() instanceof CancellationException
                || error.getCause() instanceof InterruptedException;
    }
}
