package app.tree;

/**
 * A fixed-capacity buffer that retains the characters read since the last
 * delimiter.
 *
 * <p>The buffer has a capacity of 128 characters. Once the capacity is
 * reached, further characters are dropped until the next delimiter. When the
 * delimiter character ({@code '\n'}) is written the flag {@link #matched} is
 * set to {@code true}, and the next {@link #accept(char)} call resets the
 * counter to zero.
 *
 * <p>This detail object supports the {@link HtmlLexer#describe()} method; it
 * is included in error messages to show a snippet of the text that was being
 * read when a syntax error was detected.
 */
class RecentChars {

    /**
     * The delimiter that resets the counter.
     */
    Character delimiter;

    /**
     * The character buffer.
     */
    char[] buffer;

    /**
     * The number of characters written since the last reset.
     */
    int count;

    /**
     * {@code true} when the most-recently accepted character equalled
     * the delimiter.
     */
    boolean matched;

    final HtmlLexer owner;

    /**
     * Creates an empty character buffer.
     */
    private RecentChars(HtmlLexer outer) {

        owner = outer;
        delimiter = '\n';
        buffer = new char[128];
        count = 0;
        matched = false;
    }

    /**
     * Appends a character to the buffer.
     *
     * <p>When the previous call found the delimiter, the write position is
     * reset to zero before the new character is stored. Once the buffer
     * capacity is exceeded the character is silently dropped.
     *
     * @param ch the character to record
     */
    public void accept(char ch) {

        Character separator = delimiter;

        if (matched) {

            count = 0;
        }

        try {

            buffer[count++] = ch;

        } catch (Exception e) {
        }

        boolean isDelimiter =
                (ch == separator.charValue());

        matched = isDelimiter;
    }

    /**
     * Returns the visible contents of the buffer as a {@link String}.
     *
     * <p>Only characters that have been written since the last reset are
     * included. When more characters were written than fit, the entire
     * capacity is returned.
     *
     * @return a string containing the recently read characters
     */
    @Override
    public String toString() {

        return new String(buffer, 0, Math.min(buffer.length, count));
    }

    RecentChars(HtmlLexer outer, AccessTag2 tag) {

        this(outer);
    }
}
