/*
 * Turns text into a colon-separated id of 16 two-character groups. The input is padded with '0' or
 * cut to 16 characters, written twice to make 32 characters, then split into pairs. randomColonId
 * feeds it a random UUID with the dashes removed.
 */
package unnamed;

import java.util.UUID;

public class ColonHexFormatter {

    /**
     * Generate "random" id
     * @return ":" separated values
     */
    public static String randomColonId() {
        String source = UUID.randomUUID().toString();
        // With the dashes removed the UUID has 32 hex digits, and only the first 16 are kept
        // below.
        source = source.replace("-", "");
        return formatColonHex(source);
    }

    /**
     * Generate id in proper format
     * @param source  some random text
     * @return ":" separated values
     */
    public static String formatColonHex(String source) {
        StringBuilder sb = new StringBuilder(source);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            source = sb.substring(0,16);
        } else {
            source = sb.toString();
        }
        // Example: "abc" pads to "abc0000000000000", is doubled, and becomes
        // "ab:c0:00:00:00:00:00:00:ab:c0:00:00:00:00:00:00".
        source += source;
        // For 32 characters last is 30, so pairs start at 0, 2, ..., 30 and no colon follows the
        // final pair.
        int last = source.length()-2;
        StringBuilder rtrn = new StringBuilder();
        int i = 0;
        while (i <= last) {
            rtrn.append(source.substring(i, i + 2));
            if (i != last) rtrn.append(":");
            i += 2;
        }
        return rtrn.toString();
    }
}
