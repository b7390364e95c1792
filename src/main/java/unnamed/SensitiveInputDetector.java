/*
 * Decides whether a view holds sensitive input; only TextViews can. Checks run in order and stop
 * at the first hit. The order is: password input type or transformation, card number by Luhn check
 * on the text, person name, postal address, phone class, then email. Email is found by input type
 * or by the text matching the platform's email pattern.
 */
package unnamed;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

public class SensitiveInputDetector {

    public static boolean isSensitive(View v) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView f = (TextView) v;
        return isPassword(f) || isCardNumber(f) ||
                isPersonName(f) || isPostalAddress(f) ||
                isPhone(f) || isEmail(f);
    }

    private static boolean isCardNumber(TextView f) {
        // luhn algorithm
        String digits = ViewTextUtils.getText(f).replaceAll("\\s", "");
        int len = digits.length();
        // Whitespace is removed first; only 12 to 19 characters pass, and any non-digit rejects
        // the text.
        if (len < 12 || len > 19) {
            return false;
        }
        boolean odd = false;
        int sum = 0;
        // Walks right to left and doubles every second digit. A doubled value over 9 becomes its
        // digit sum, so 7 gives 14, then 4+1=5. Example: 4111111111111111 sums to 30, a multiple
        // of 10, so it passes.
        for (int i = len - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = (int) (c - '0');
            if (odd) {
                digit *= 2;
            }
            if (digit > 9) {
                digit = (digit % 10) + 1;
            }
            odd = !odd;
            sum += digit;
        }

        return sum % 10 == 0;
    }

    private static boolean isEmail(TextView v) {
        // The input type matches when its text variation is an email address, whatever other
        // type flags are set.
        if (isTextVariation(v, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            return true;
        }

        // Only reached when the input type is not an email variation; null or empty text never
        // matches.
        String text = ViewTextUtils.getText(v);
        return text != null && text.length() != 0 && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private static boolean isPassword(TextView v) {
        if (isTextVariation(v, InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            return true;
        }

        TransformationMethod tm = v.getTransformationMethod();
        return tm instanceof PasswordTransformationMethod;
    }

    private static boolean isPersonName(TextView v) {
        return isTextVariation(v, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }

    private static boolean isPhone(TextView v) {
        // Exact comparison, so a phone-class type with any flag or variation bits set does not
        // count.
        return v.getInputType() == InputType.TYPE_CLASS_PHONE;
    }

    private static boolean isPostalAddress(TextView v) {
        return isTextVariation(v, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
    }

    private static boolean isTextVariation(TextView v, int variation) {
        int type = v.getInputType();
        int cls = type & InputType.TYPE_MASK_CLASS;
        // Class 0 is accepted along with the text class, and the variation must equal the given
        // one exactly.
        return (cls == InputType.TYPE_CLASS_TEXT || cls == 0)
                && (type & InputType.TYPE_MASK_VARIATION) == variation;
    }
}
