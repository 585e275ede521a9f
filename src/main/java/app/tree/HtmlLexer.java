package app.tree;

import java.util.Stack;

/**
 * An HTML/XML lexical analyser that converts a stream of bytes into a
 * sequence of {@link Token2} objects.
 *
 * <p>Bytes are read from a {@link SourceReader}; {@link #setContentMode}
 * selects how they are turned into characters. {@link #nextToken} produces
 * markup tokens, {@link #nextValue} reads a value enclosed between a
 * delimiter and its closer, and {@link #readContent} reads the text between
 * tags. Tokens can be pushed back with {@link #unread}.
 *
 * <p>Inside text and values, recognised sequences following an {@code '&'}
 * are replaced by one of the characters {@code <}, {@code &}, {@code >},
 * {@code "} or {@code '}.
 */
public class HtmlLexer implements Syntax {

    private final SourceReader reader;

    private int state = 0;

    private char current = 0;

    private Stack<Token2> tagStack = new Stack<Token2>();

    private boolean eof = false;

    private StringBuilder textBuf = new StringBuilder();

    private StringBuilder attrBuf = new StringBuilder();

    private StringBuilder nameBuf = new StringBuilder();

    private RecentChars recent = new RecentChars(this, null);

    private static final String[] strings;

    /**
     * Creates a lexer that reads characters from {@code reader}.
     *
     * <p>Immediately after construction the first character is pre-read so
     * that {@link #nextToken} can compare the current character against the
     * expected opening delimiter without an additional advance.
     *
     * @param reader the source provider supplying raw bytes
     */
    public HtmlLexer(SourceReader reader) {

        this.reader = reader;

        try {
            this.current = this.advance();
        } catch (Exception ex) {

            MessageDialogs.showError(
                    strings[4],
                    ex);
        }
    }

    /**
     * Selects how bytes are turned into characters.
     *
     * <p>One recognised mode name decodes bytes as UTF-8, another selects a
     * mode in which every read yields a space. A {@code null}, empty or
     * unrecognised name reads each byte as a single character.
     *
     * @param mode the mode name, or {@code null} for a reset
     */
    public void setContentMode(String mode) {

        boolean flag = Node.isFlagClear();

        if (mode == null || mode.length() == 0) {

            state = 0;

            if (!flag) {

                return;
            }
        }

        if (mode.equalsIgnoreCase(strings[3])) {

            state = 1;

            if (!flag) {

                return;
            }
        }

        if (mode.equalsIgnoreCase(strings[8])) {

            state = 2;

            if (!flag) {

                return;
            }
        }

        state = 0;
    }

    /**
     * Returns a human-readable description of the lexer's current position,
     * including a snapshot of the most-recently read characters.
     *
     * @return a diagnostic string for use in error messages
     */
    public String describe() {

        return String.format(
                strings[9],
                this.reader.describePosition(),
                this.recent.toString());
    }

    /**
     * Reads text character by character until the next {@code '<'} is
     * encountered, accumulating it into {@link #textBuf}.
     *
     * <p>Reading stops in one of two situations:
     * <ul>
     *   <li>A {@code '<'} character is encountered. Accumulated text that is
     *       not blank is returned trimmed as a token of type 0. Otherwise the
     *       markup token starting there is read and returned; a token of
     *       type 13 is followed by reading the section after it with
     *       {@link #readCData()}.</li>
     *   <li>The character stream is exhausted.</li>
     * </ul>
     *
     * @return the accumulated text or markup token, or {@link Token2#EOF}
     * if the stream ends before any character is read
     */
    public Token2 readContent() {

        boolean flag = Node.getFlag();
        textBuf.delete(0, textBuf.length());

        while (true) {
            int next;
            if (eof) {
                next = textBuf.length();
                if (flag) {
                    if (next <= 0) {
                        return Token2.EOF;
                    }
                    return Token2.of(0, textBuf.toString());
                }
            } else {
                next = current;
            }
            // The next open tag has been found.
            if (next == '<') {
                // Return the saved text, if any.
                if (textBuf.length() > 0) {
                    String trimmed = textBuf.toString().trim();

                    if (trimmed.length() > 0) {
                        return Token2.of(0, trimmed);
                    }
                }

                Token2 token = this.nextToken();

                if (token.getType() == 13) {

                    return this.readCData();
                }

                return token;
            }

            // Replace a recognised sequence after '&'.
            entity:
            {
                if (current == '&') {

                    if (reader.matches(strings[13], true)) {

                        textBuf.append('<');

                        if (flag) {

                            break entity;
                        }
                    }

                    if (reader.matches(strings[1], true)) {

                        textBuf.append('&');

                        if (flag) {

                            break entity;
                        }
                    }

                    if (reader.matches(strings[14], true)) {

                        textBuf.append('>');

                        if (flag) {

                            break entity;
                        }
                    }

                    if (reader.matches(strings[11], true)) {

                        textBuf.append('"');

                        if (flag) {

                            break entity;
                        }
                    }

                    if (reader.matches(strings[2], true)) {

                        textBuf.append('\'');

                        if (flag) {

                            break entity;
                        }
                    }

                    textBuf.append(current);

                    if (!flag) {

                        textBuf.append(current);
                    }
                } else {

                    textBuf.append(current);
                }
            }

            current = advance();
        }
    }

    /**
     * Reads characters up to a {@code "]]>"} terminator and returns them as a
     * token of type 0.
     */
    private Token2 readCData() {

        attrBuf.delete(0, attrBuf.length());
        boolean flag = Node.isFlagClear();
        int brackets = 0;

        while (true) {

            if (eof) {

                Token2 token = Token2.of(
                        0,
                        attrBuf.toString());

                if (!flag) {

                    return token;
                }

                return token;
            }

            switch (brackets) {

                case 0:

                    if (current == ']') {

                        brackets = 1;

                        if (flag) {

                            attrBuf.append(current);
                        }
                    } else {

                        attrBuf.append(current);
                    }

                    current = advance();

                    if (!flag) {

                        break;
                    }

                case 1:

                    if (current == ']') {

                        brackets = 2;

                        if (flag) {

                            attrBuf.append(']');

                            attrBuf.append(current);

                            brackets = 0;
                        }
                    } else {

                        attrBuf.append(']');

                        attrBuf.append(current);

                        brackets = 0;
                    }

                    current = advance();

                    if (!flag) {

                        break;
                    }

                case 2:

                    if (current == '>') {

                        current = advance();
                        Token2 token = Token2.of(
                                0,
                                attrBuf.toString());

                        return token;
                    }

                    attrBuf.append(']');

                    if (current != ']') {

                        attrBuf.append(']');

                        attrBuf.append(current);

                        brackets = 0;
                    }

                    current = advance();
            }
        }
    }

    /**
     * Skips the remainder of an XML/HTML comment, reading all characters up
     * to and including the terminating {@code -->} sequence.
     *
     * <p>The method uses a small three-state machine to recognise the
     * terminator without requiring lookahead of more than one character:
     * state 0 means no relevant character was seen yet, state 1 that the
     * last character was {@code '-'}, and state 2 that two consecutive
     * {@code '-'} characters were seen.
     *
     * <p>The method returns once the state machine reaches state 2 and the
     * current character is {@code '>'}, at which point it advances past the
     * closing delimiter and returns without producing a token.
     */
    public void skipComment() {

        boolean flag = Node.getFlag();
        int dashes = 0;

        while (true) {
            twoDashes:
            {
                if (eof) {
                    if (flag) {
                        return;
                    }
                } else {
                    switch (dashes) {
                        case 0:
                            if (current == '-') {

                                dashes = 1;
                            }

                            current = advance();

                            if (!flag) {

                                break;
                            }

                            continue;

                        case 1:
                            break;

                        case 2:
                            break twoDashes;

                        default:
                            continue;
                    }
                }

                if (current == '-') {

                    dashes = 2;

                    if (!flag) {

                        dashes = 0;
                    }
                } else {

                    dashes = 0;
                }

                current = advance();

                if (flag) {

                    continue;
                }
            }
            if (current == '>') {

                current = advance();

                return;
            }

            dashes = current == '-' ? 2 : 0;
            current = advance();
        }
    }

    /**
     * Returns the next token from the stream, consuming any look-ahead token
     * previously injected by {@link #unread}.
     *
     * @return the next lexical token
     */
    public Token2 nextToken() {

        if (tagStack.empty()) {

            return scanToken();
        }

        return tagStack.pop();
    }

    /**
     * Reads the next value enclosed between a delimiter and its closer as a
     * {@link Token2}, consuming any look-ahead token first.
     *
     * @return the next value token
     */
    public Token2 nextValue() {

        if (tagStack.empty()) {

            return scanValue();
        }

        return tagStack.pop();
    }

    /**
     * Pushes a previously read token back onto the look-ahead stack, so that
     * the next call to {@link #nextToken()} or {@link #nextValue()} returns
     * the same token as if it had never been read.
     *
     * @param token the token to return to the pushdown buffer
     */
    public void unread(Token2 token) {

        tagStack.push(token);
    }

    private char advance() {

        char next = readChar();

        recent.accept(next);

        return next;
    }

    private char readChar() {

        if (eof) {

            return ' ';
        }

        try {
            byte first = reader.readByte();

            if (state == 0) {

                return (char) (first & 0xff);
            }

            if (state != 1) {

                return ' ';
            }

            if ((first & 0x80) == 0) {

                return (char) first;
            }

            byte second = reader.readByte();

            int twoByteHigh = first & 0x1f;
            int twoByteLow = second & 0x3f;

            if ((first & 0xE0) != 0xC0) {

                byte third = reader.readByte();

                int threeByteHigh = first & 0x0f;
                int threeByteMiddle = second & 0x3f;
                int threeByteLow = third & 0x3f;

                if ((first & 0xF0) != 0xE0) {

                    return (char)
                            (((((first & 0x07) << 6) |
                                    (second & 0x3f)) << 6 |
                                    (third & 0x3f)) << 6 |
                                    (reader.readByte() & 0x3f));
                }

                return (char) ((((threeByteHigh << 6) | threeByteMiddle)
                        << 6) | threeByteLow);
            }
            return (char) ((twoByteHigh << 6) | twoByteLow);
        } catch (Exception ex) {

            eof = true;
            return ' ';
        }
    }

    private Token2 scanToken() {

        boolean flag = Node.getFlag();

        if (eof) {

            return Token2.EOF;
        }

        nameBuf.delete(0, nameBuf.length());

        // Skip leading whitespace before selecting on the current character.
        int selector;

        while (true) {

            if (!eof) {
                selector = Character.isWhitespace(current) ? 1 : 0;

                if (!flag) {
                    break;
                }

                if (selector != 0) {
                    current = advance();

                    if (flag) {
                        continue;
                    }
                }
            }

            reader.rewind();
            selector = current;
            break;
        }

        switch (selector) {

            case '=':

                current = advance();
                return Token2.EQUALS;

            case '>':

                current = advance();
                return Token2.TAG_CLOSE;

            case '/':

                current = advance();

                if (current == '>') {

                    current = advance();

                    return Token2.EMPTY_TAG_CLOSE;
                }

                return Token2.of(40, "");

            case '<':

                if (reader.matches(strings[0], true)) {

                    current = advance();

                    return Token2.TAG_OPEN;
                }

                if (reader.matches(strings[7], true)) {

                    current = advance();

                    return Token2.CLOSE_TAG_OPEN;
                }

                if (reader.matches(
                        "", true)) {

                    current = advance();

                    return Token2.COMMENT_OPEN;
                }

                if (reader.matches(
                        "", true)) {

                    current = advance();

                    return Token2.CDATA_OPEN;
                }

                if (reader.matches("", true)) {

                    current = advance();

                    return Token2.PI_OPEN;
                }

                current = advance();

                return Token2.ANGLE_OPEN;

            case '?':

                current = advance();

                if (current == '>') {

                    current = advance();

                    return Token2.PI_CLOSE;
                }

                return Token2.of(40, "");

            case '\'':
            case '"': {

                char quote = current;
                current = advance();
                int type;

                while (true) {

                    if (current != quote) {

                        type = eof ? 1 : 0;

                        if (!flag) {

                            break;
                        }

                        if (type == 0 || !flag) {

                            // Replace a recognised sequence after '&'.
                            entity:
                            {
                                if (current == '&') {

                                    if (reader.matches(strings[12], true)) {

                                        nameBuf.append('<');

                                        if (flag) {

                                            break entity;
                                        }
                                    }

                                    if (reader.matches(strings[5], true)) {

                                        nameBuf.append('&');

                                        if (flag) {

                                            break entity;
                                        }
                                    }

                                    if (reader.matches(strings[15], true)) {

                                        nameBuf.append('>');

                                        if (flag) {

                                            break entity;
                                        }
                                    }

                                    if (reader.matches(strings[6], true)) {

                                        nameBuf.append('"');

                                        if (flag) {

                                            break entity;
                                        }
                                    }

                                    if (reader.matches(strings[10], true)) {

                                        nameBuf.append('\'');

                                        if (flag) {

                                            break entity;
                                        }
                                    }

                                    nameBuf.append(current);

                                    if (!flag) {

                                        nameBuf.append(current);
                                    }
                                } else {

                                    nameBuf.append(current);
                                }
                            }

                            current = advance();

                            if (flag) {

                                continue;
                            }
                        }
                    }

                    current = advance();
                    type = 2;

                    break;
                }

                return Token2.of(type, nameBuf.toString());
            }
        }

        if (isNameStart(current)) {

            while (true) {

                if (isNameChar(current)) {

                    nameBuf.append(current);

                    if (!flag) {

                        break;
                    }

                    current = advance();

                    if (flag) {

                        continue;
                    }
                }

                break;
            }

            return Token2.of(
                    1,
                    nameBuf.toString());
        }

        if (Character.isDigit(current)) {

            do {
                if (Character.isDigit(current)) {

                    nameBuf.append(current);
                } else if (flag) {

                    if (current != '.') {

                        break;
                    }

                    nameBuf.append(current);
                }

                current = advance();

            } while (flag);

            return Token2.of(1, nameBuf.toString());
        }

        nameBuf.append(current);
        current = advance();

        return Token2.of(40, nameBuf.toString());
    }

    private boolean isNameStart(char ch) {

        if (Character.isLetter(ch)) {

            return true;
        }

        if (ch == '_') {

            return true;
        }

        if (ch == ':') {

            return true;
        }

        if (ch == '[') {

            return true;
        }

        return false;
    }

    private boolean isNameChar(char ch) {

        if (Character.isLetterOrDigit(ch)) {

            return true;
        }

        if (ch == '.') {

            return true;
        }

        if (ch == '-') {

            return true;
        }

        if (ch == '_') {

            return true;
        }

        if (ch == ':') {

            return true;
        }

        if (ch == '[') {

            return true;
        }

        if (ch == ']') {

            return true;
        }

        return false;
    }

    private Token2 scanValue() {

        boolean flag = Node.getFlag();

        if (eof) {

            return Token2.EOF;
        }

        nameBuf.delete(0, nameBuf.length());

        // Skip leading whitespace before selecting on the current character.
        int selector;

        while (true) {

            if (!eof) {
                selector = Character.isWhitespace(current) ? 1 : 0;

                if (!flag) {
                    break;
                }

                if (selector != 0) {
                    current = advance();

                    if (flag) {
                        continue;
                    }
                }
            }

            reader.rewind();
            selector = current;
            break;
        }

        int opening = selector;
        int closing;

        // Brackets close with their partner; any other character closes itself.
        pair:
        {
            if (opening == '(') {

                closing = ')';

                if (flag) {

                    break pair;
                }
            }

            if (opening == '[') {

                closing = ']';

                if (flag) {

                    break pair;
                }
            }

            if (opening == '{') {

                closing = '}';

                if (!flag) {

                    closing = opening;
                }
            } else {

                closing = opening;
            }
        }

        current = advance();
        int type;

        while (true) {

            if (current != closing) {

                type = eof ? 1 : 0;

                if (!flag) {

                    break;
                }

                if (type == 0 || !flag) {

                    // Replace a recognised sequence after '&'.
                    entity:
                    {
                        if (current == '&') {

                            if (reader.matches(strings[13], true)) {

                                nameBuf.append('<');

                                if (flag) {

                                    break entity;
                                }
                            }

                            if (reader.matches(strings[1], true)) {

                                nameBuf.append('&');

                                if (flag) {

                                    break entity;
                                }
                            }

                            if (reader.matches(strings[14], true)) {

                                nameBuf.append('>');

                                if (flag) {

                                    break entity;
                                }
                            }

                            if (reader.matches(strings[11], true)) {

                                nameBuf.append('"');

                                if (flag) {

                                    break entity;
                                }
                            }

                            if (reader.matches(strings[2], true)) {

                                nameBuf.append('\'');

                                if (flag) {

                                    break entity;
                                }
                            }

                            nameBuf.append(current);

                            if (!flag) {

                                nameBuf.append(current);
                            }
                        } else {

                            nameBuf.append(current);
                        }
                    }

                    current = advance();

                    if (flag) {

                        continue;
                    }
                }
            }

            current = advance();
            type = 2;

            break;
        }

        return Token2.of(type, nameBuf.toString());
    }

    static {

        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;

        decode:
        while (true) {

            int seed = 54;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;

            while (true) {

                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;

                while (true) {

                    if (checkDone) {

                        if (charCount <= index) {

                            String value = new String(chars).intern();

                            switch (stage) {

                                case 0:

                                    decoded[count++] = value;

                                    if ((position += chunkLength) < packedLength) {

                                        chunkLength = packed.charAt(position);
                                        break;
                                    }

                                    break decode;

                                default:

                                    decoded[count++] = value;

                                    if ((position += chunkLength) < packedLength) {

                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }

                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }

                            seed = 23;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }

                        checkDone = false;
                        continue;
                    }

                    int target = index;

                    while (true) {

                        char original = chars[target];
                        int key;

                        switch (index % 7) {
                            case 0: key = 41; break;
                            case 1: key = 118; break;
                            case 2: key = 67; break;
                            case 3: key = 126; break;
                            case 4: key = 120; break;
                            case 5: key = 116; break;
                            default:
                                key = 14;
                                break;
                        }

                        chars[target] = (char) (original ^ (seed ^ key));
                        index++;

                        if (seed != 0) {

                            checkDone = true;
                            break;
                        }

                        target = seed;
                    }
                }
            }
        }
        strings = decoded;
    }
}
