/*
 * Scans a string left to right for a parser. The cursor pos moves past whitespace, single chars,
 * words and unsigned integers, and mark records where the last consumed token began. The atEnd
 * flag latches once the cursor runs off the text. Errors are logged together with the whole text
 * and raised as a plain Exception through fail or failWith.
 */
package app.tree;

class Tokenizer2 {
    private final String text;
    private int pos;
    private int mark;
    private boolean atEnd;
    private static final String logTag;

    Tokenizer2(String text) {
        this.text = text;
        this.atEnd = false;
        this.pos = 0;
        this.mark = 0;
    }

    boolean isAtEnd() {
        return this.atEnd;
    }

    private boolean checkEnd() {
        // Uses |= so that once the end has been seen, atEnd stays true on later calls.
        this.atEnd |= (this.pos >= this.text.length());
        return this.atEnd;
    }

    char peekNonSpace() {
        // Advances pos over whitespace and returns the next char without consuming it. At end of
        // text it returns ' ', so a space result means no token is left.
        String segments = Ranked.getBasePath();
        boolean end = this.checkEnd();
        if (end) return ' ';
        char c = this.text.charAt(this.pos);
        while (Character.isWhitespace(c)) {
            this.pos++;
            end = this.checkEnd();
            if (segments == null) return (char) (end ? 1 : 0);
            if (end) return ' ';
            c = this.text.charAt(this.pos);
            if (segments == null) break;
        }
        return c;
    }

    boolean consume(char expected) {
        char next = this.peekNonSpace();
        if (next == expected) {
            // mark keeps the index of the consumed char, and pos then moves one past it.
            this.mark = this.pos++;
            return true;
        }
        return false;
    }

    boolean consumeAny(char[] candidates) {
        String segments = Ranked.getBasePath();
        char next = this.peekNonSpace();
        // Consumes the first candidate equal to the next non-space char. If none match, nothing is
        // consumed and false is returned.
        for (char c : candidates) {
            if (segments == null) return (next & 1) != 0;
            if (next == c) {
                this.mark = this.pos++;
                return true;
            }
        }
        int dummy = 0;
        return (dummy & 1) != 0;
    }

    String readWord() {
        String segments = Ranked.getBasePath();
        boolean end = this.checkEnd();
        if (end) return "";
        char c = this.text.charAt(this.pos);
        boolean found;
        while (true) {
            if (Character.isWhitespace(c)) {
                this.pos++;
                end = this.checkEnd();
                if (segments == null) {
                    found = end;
                    break;
                }
                if (end) return "";
                c = this.text.charAt(this.pos);
                if (segments != null) continue;
            }
            found = this.isWordChar(c);
            break;
        }
        // A first char that is not a word char, such as '(', returns "" with pos left on it and
        // mark unchanged.
        if (!found) return "";
        this.mark = this.pos;
        StringBuilder sb = new StringBuilder();
        // Word chars are letters, digits, '-', '_', '.' and '*'. For "  a.b c" the result is
        // "a.b", with mark at 2 and pos at 5.
        do {
            sb.append(c);
            this.pos++;
            // Stops at end of text before charAt would read past it.
            if (this.checkEnd() && segments != null) break;
            c = this.text.charAt(this.pos);
        } while (this.isWordChar(c));
        return sb.toString();
    }

    private boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == '*';
    }

    int readInt() {
        String segments = Ranked.getBasePath();
        boolean end = this.checkEnd();
        if (end) return -1;
        char c = this.text.charAt(this.pos);
        boolean found;
        while (true) {
            if (Character.isWhitespace(c)) {
                this.pos++;
                end = this.checkEnd();
                if (segments == null) {
                    found = end;
                    break;
                }
                if (end) return -1;
                c = this.text.charAt(this.pos);
                if (segments != null) continue;
            }
            found = Character.isDigit(c);
            break;
        }
        // -1 means no digits were found. For "  42x" the loop builds 4, then 42, and leaves pos on
        // 'x'.
        if (!found) return -1;
        this.mark = this.pos;
        int value = 0;
        do {
            value = value * 10 + c - '0';
            this.pos++;
            if (this.checkEnd() && segments != null) break;
            c = this.text.charAt(this.pos);
        } while (Character.isDigit(c));
        return value;
    }

    void fail(String key) throws Exception {
        this.report(Strings.translateName(key));
    }

    void failWith(String key, String format) throws Exception {
        this.report(Strings.translateWith(key, format));
    }

    /**
     * Logs at ERROR with the message and the full text, then throws a bare Exception so the
     * caller's parse unwinds.
     */
    private void report(String msg) throws Exception {
        Log.logFormatted(LogLevel.ERROR, logTag, msg, this.text);
        throw new Exception();
    }

    static {
        // Decodes the log message template.
        char[] buf = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0: key = 67; break;
                case 1: key = 48; break;
                case 2: key = 110; break;
                case 3: key = 13; break;
                case 4: key = 69; break;
                case 5: key = 104; break;
                default: key = 30; break;
            }
            buf[i] = (char) (buf[i] ^ (63 ^ key));
            i++;
        } while (i < buf.length);
        logTag = new String(buf).intern();
    }
}
