/*
 * Answers eight boolean option queries by reading attributes of one options element, found at
 * construction as a named child of the source element or, failing that, the source itself. The
 * names it looks up come from a table decoded once in the static initializer. Options four and
 * eight are forced off while the viewer status is in debug, and option six is forced off outside
 * paid mode.
 */
package app.tree;

public class FeatureFlags {
    private final DocumentViewer context;
    private ElementNode options;
    private static final String[] STRINGS;

    static {
        String[] values = new String[9];
        int count = 0;
        int[] mask = {96, 123, 48, 32, 9, 85, 120};
        // Each packed part starts with a chunk of fixed length, later chunks are prefixed by their length
        String[] parts = {"", ""};
        int[] firstLengths = {6, 8};
        int[] keys = {94, 59};
        for (int part = 0; part < parts.length; part++) {
            String packed = parts[part];
            int chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int i = 0;
                do {
                    // Each character is XORed with the part key and mask[i % 7], so the mask
                    // repeats every seven characters. The do-while touches chars[0] before
                    // testing, so a chunk must not be empty.
                    chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
                    i++;
                } while (i < chars.length);
                values[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= packed.length()) {
                    break;
                }
                // The character after a chunk holds the next chunk's length as its numeric value.
                chunkLength = packed.charAt(pos);
                pos++;
            }
        }
        STRINGS = values;
    }

    public FeatureFlags(DocumentViewer context, ElementNode source) {
        this.context = context;
        this.options = source.findElementByName(STRINGS[1]);
        if (this.options == null) {
            this.options = source;
        }
    }

    public boolean isOptionOne() {
        return options.parseBooleanAttr(STRINGS[7], false);
    }

    public boolean isOptionTwo() {
        return options.parseBooleanAttr(STRINGS[5], true);
    }

    public boolean isOptionThree() {
        return options.parseBooleanAttr(STRINGS[4], true);
    }

    public boolean isOptionFour() {
        if (context.getStatus().isDebug()) return false;
        return options.parseBooleanAttr(STRINGS[2], false);
    }

    public boolean isOptionFive() {
        return options.parseBooleanAttr(STRINGS[8], true);
    }

    public boolean isOptionSix() {
        if (!AppEdition.isPaidMode()) return false;
        return options.parseBooleanAttr(STRINGS[3], true);
    }

    public boolean isOptionSeven() {
        return options.parseBooleanAttr(STRINGS[0], false);
    }

    public boolean isOptionEight() {
        if (context.getStatus().isDebug()) return false;
        return options.parseBooleanAttr(STRINGS[6], false);
    }
}
