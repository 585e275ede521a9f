/*
 * A registry whose text is a fixed label, built once in the static block and passed through the
 * upper-case style on every toString call. The label comes from a string literal whose characters
 * are each combined with a mask chosen by position modulo seven.
 */
package app.tree;

/**
 * A registry whose label is shown in upper case.
 */
public class RootNode extends SymbolRegistry {
    private static final String label;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 12;
                    break;
            }
            // Each character is combined with 13 and the mask for its position; the result is
            // interned.
            chars[i] = (char) (chars[i] ^ (13 ^ mask));
        }
        label = new String(chars).intern();
    }


    /**
     * Renders this object in a user-readable form.
     */
    @Override
    public String toString() {
        // Styling happens on each call instead of being stored, so the result follows
        // Strings.applyStyle.
        return Strings.applyStyle(label, TextStyle2.Upper);
    }
}
