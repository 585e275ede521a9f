/*
 * Provides the TertiaryScore variant whose isAny() reports true, giving the marker for a level
 * that accepts any value; its label is built once, in the static initializer, by XOR-ing each
 * stored character with a key chosen by position.
 */
package app.tree;

/**
 * A special {@link TertiaryScore} to denote that any value is accepted.
 */
final class AnyValue extends TertiaryScore {

    /** Label for any value */
    private static final String label;

    static {
        // XOR-decoded with a rotating key
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int keyPart;
            switch (pos % 7) {
                case 0:
                    keyPart = 74;
                    break;
                case 1:
                    keyPart = 12;
                    break;
                case 2:
                    keyPart = 44;
                    break;
                case 3:
                    keyPart = 70;
                    break;
                case 4:
                    keyPart = 3;
                    break;
                case 5:
                    keyPart = 76;
                    break;
                default:
                    keyPart = 126;
                    break;
            }
            // The key part repeats every seven characters and is XOR-ed with 99 before it is
            // applied; since XOR undoes itself, the same step turns stored characters back into
            // the label.
            chars[pos] = (char) (chars[pos] ^ (99 ^ keyPart));
            pos++;
        } while (pos < chars.length);
        // Interning means every instance shares one String object for the label.
        label = new String(chars).intern();
    }

    AnyValue() {
        // Passes null up; this marker holds no value of its own.
        super(null);
    }

    @Override
    public boolean isAny() {
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

}
