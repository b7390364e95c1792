package unnamed;

final class StringEscaper {

    static String escape(ByteString pBytes) {
        ByteSource bytes = new ByteArrayView(pBytes);
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            int b = bytes.byteAt(i);
            switch (b) {
                case '\'':
                    builder.append("\\\'");
                    break;
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\u000b':
                    builder.append("\\v");
                    break;
                case '\u0007':
                    builder.append("\\a");
                    break;
                default:
                    // Non-printable bytes become three-digit octal escapes
                    if (b < ' ' || b > '~') {
                        builder.append('\\');
                        builder.append((char) ('0' + ((b >>> 6) & 3)));
                        builder.append((char) ('0' + ((b >>> 3) & 7)));
                        builder.append((char) ('0' + (b & 7)));
                    } else {
                        builder.append((char) b);
                    }
                    break;
            }
        }
        return builder.toString();
    }
}
