/*
 * Copies text to the system clipboard as plain-text ClipData under the given label. Only when a
 * clipboard service was found does it show a short toast, and only if toastMessage is non-empty.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ClipboardHelper
{
   public static void copyToClipboard(Context context, CharSequence label, CharSequence text, CharSequence toastMessage)
   {
      ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText(label, text);
      if (clipboard != null) {
         clipboard.setPrimaryClip(clip);

         if (!TextUtils.isEmpty(toastMessage)) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
         }
      }
   }

}
