/*
 * Walks one statement left to right with a cursor, and each call consumes the next operand.
 * nextToken stops at a space or ';', while nextValue stops at the earliest of the given delimiters
 * or ';' and moves the cursor past it.
 */
package app.tree;

class Tokenizer {

    private final String input;
    private int pos = 0;
    /**
     * end and next are set by findDelimiter and read by nextValue right after.
     */
    private int end;
    private int next;


    Tokenizer(String input) {
        this.input = input;
    }


    /**
     * For example, on "load a=1;" it returns "load" and leaves the cursor at 5. It returns null
     * only when no characters are left.
     */
    String nextToken() {
        int pos = this.pos;

        while (pos < input.length()) {
            char ch = this.input.charAt(pos);

            if (ch == ' ' || ch == ';') {
                String result = input.substring(this.pos, pos);

                this.pos = pos + 1;
                return result.trim();
            }
            pos++;
        }
        if (pos > this.pos) {
            String s = input.substring(this.pos);

            this.pos = input.length();
            return s.trim();
        }
        return null;
    }


    String nextValue(String... delimiters) {
        this.findDelimiter(delimiters);
        // When nothing is found the cursor is left unchanged, so a later call sees the same text.
        if (next < 0) {
            return null;
        }

        String result = this.input.substring(pos, this.end);

        this.pos = this.next;
        return result.trim();
    }


    private void findDelimiter(String... delimiters) {
        this.end = 10000;
        this.next = -1;
        for (String delimiter : delimiters) {
            int end = this.input.indexOf(delimiter, this.pos);

            if (end < this.end) {
                this.end = end;
                this.next = this.end + delimiter.length();
            }
        }
        // ';' is checked after the given delimiters, so it wins whenever it comes earlier.
        int scPos = this.input.indexOf(";", this.pos);
        if (scPos < this.end) {
            this.end = scPos;
            this.next = this.end + 1;
        }
    }


    /**
     * Gives the full statement text for error messages.
     */
    static String getInput(Tokenizer tokens) {
        return tokens.input;
    }
}
