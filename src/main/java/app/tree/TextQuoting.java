package app.tree;

/** Writes texts as the string literals of a table script: in double quotes, with quotes, backslashes and line breaks escaped. */
final class TextQuoting {

    private TextQuoting() {
    }

    /** The text with its quotes, backslashes and line breaks escaped, to stand inside a literal. */
    static String escape(String text) {
        // Null becomes the empty text, so quote(null) gives two quote characters.
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // For example, a"b becomes a\"b. Control characters other than these three pass
            // through unchanged.
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** The text as a whole literal: escaped and in double quotes. */
    static String quote(String text) {
        return '"' + escape(text) + '"';
    }
}
