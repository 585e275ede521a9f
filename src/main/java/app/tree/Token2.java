package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A single lexical token produced by {@link HtmlLexer}.
 *
 * <p>Tokens are lightweight value objects carrying a numeric type and a text
 * payload. Well-known single-instance tokens (delimiters, operators, end of
 * input) are exposed as static constants, and name tokens are cached by their
 * text, to avoid allocating a new object for every occurrence. All other
 * tokens are allocated fresh on each call to {@link #of(int, String)}.
 */
public class Token2 implements Syntax {

    private final int type;
    private final String text;

    /**
     * Cache of name tokens, keyed by their text.
     */
    private static final Map<String, Token2> cache;

    static final Token2 ANGLE_OPEN;

    static final Token2 COMMENT_OPEN;

    static final Token2 TAG_OPEN;

    static final Token2 CLOSE_TAG_OPEN;

    static final Token2 CDATA_OPEN;

    static final Token2 PI_OPEN;

    static final Token2 TAG_CLOSE;

    static final Token2 PI_CLOSE;

    static final Token2 EMPTY_TAG_CLOSE;

    static final Token2 EQUALS;

    static final Token2 EOF;

    static final Token2 TEXT;

    /**
     * Creates a token with the given type and text.
     */
    private Token2(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Returns the type of this token.
     *
     * @return the numeric token type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the textual payload of this token, which may be empty.
     *
     * @return the token text
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the textual payload of this token, which may be empty.
     *
     * @return the token text
     */
    @Override
    public String toString() {
        return text;
    }

    /**
     * Creates (or returns a shared instance of) a token.
     *
     * @param type the token type
     * @param text the token text
     * @return a token instance
     */
    static Token2 of(int type, String text) {

        switch (type) {

            case 99:

                return EOF;

            case 21:

                return TEXT;

            case 1:

                Token2 cachedToken = Token2.cache.get(text);

                if (cachedToken == null) {

                    cachedToken = new Token2(type, text);

                    Token2.cache.put(text, cachedToken);
                }

                return cachedToken;

            case 30:

                return EQUALS;

            case 10:

                return ANGLE_OPEN;

            case 11:

                return COMMENT_OPEN;

            case 12:

                return TAG_OPEN;

            case 13:

                return CLOSE_TAG_OPEN;

            case 14:

                return CDATA_OPEN;

            case 15:

                return PI_OPEN;

            case 20:

                return TAG_CLOSE;

            case 22:

                return PI_CLOSE;

            case 23:

                return EMPTY_TAG_CLOSE;

            default:

                return new Token2(type, text);
        }
    }

    static {

        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;

        decode:
        while (true) {

            int seed = 107;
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
                                    chunkLength = '\u0002';
                                    position = -1;
                                    break;
                            }

                            seed = 110;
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
                            case 0: key = 27; break;
                            case 1: key = 7; break;
                            case 2: key = 102; break;
                            case 3: key = 97; break;
                            case 4: key = 76; break;
                            case 5: key = 92; break;
                            default:
                                key = 96;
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

        ANGLE_OPEN = new Token2(10, "");
        COMMENT_OPEN = new Token2(11, decoded[7]);
        TAG_OPEN = new Token2(12, decoded[3]);
        CLOSE_TAG_OPEN = new Token2(13, decoded[8]);
        CDATA_OPEN = new Token2(14, decoded[6]);
        PI_OPEN = new Token2(15, decoded[5]);
        TAG_CLOSE = new Token2(20, "");
        PI_CLOSE = new Token2(22, decoded[2]);
        EMPTY_TAG_CLOSE = new Token2(23, decoded[1]);
        EQUALS = new Token2(30, "");
        EOF = new Token2(99, decoded[4]);
        TEXT = new Token2(21, decoded[0]);
        cache = new HashMap<String, Token2>();
    }
}
