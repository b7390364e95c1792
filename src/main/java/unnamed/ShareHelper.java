package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a share chooser for plain text.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void share(Context context, String text, int chooserTitleRes) {
        String title = context.getString(chooserTitleRes);
        // One text serves as clip label, subject and chooser title.
        shareText(context, title, text, title);
    }

    /**
     * The label names the shared clip; the subject goes into EXTRA_SUBJECT and heads the chooser.
     */
    public static void shareText(Context context, String label, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The clip carries the text alongside EXTRA_TEXT.
        intent.setClipData(ClipData.newPlainText(label, text));
        Intent chooser = Intent.createChooser(intent, subject);
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
