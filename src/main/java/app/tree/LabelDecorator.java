/*
 * Appends one piece of text about a column to the export context, chosen by the lower-cased name
 * of the current element. applyLabel reads a format setting from the element and falls back to the
 * element's node name when the setting is missing or empty. It then looks up a column from the
 * first value found under three setting keys and hands everything to dispatchLabel. Depending on
 * kind, dispatchLabel appends the column's title, its description or the format applied to the
 * column.
 */
package app.tree;

public class LabelDecorator {
    /**
     * Filled once by the static block. Indexes into it pick setting keys and the kind values
     * compared in dispatchLabel.
     */
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int position = -1;
        int key = 40;
        boolean lastPart = false;
        // Each chunk's chars are XORed with key combined with a mask chosen by index mod 7. The
        // char after a chunk sets the next chunk's length, and the second data string uses its own
        // length and key.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 9;
            position = -1;
            key = 86;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public static void applyLabel(ExportContext context) {
        ElementNode element = context.getElement();
        String format = SettingsParser.getFirstValue(element, STRINGS[0]);
        if (format == null || format.isEmpty()) {
            format = element.getNodeName();
        }
        // Lower-cased here because dispatchLabel compares kind with plain equals.
        String kind = element.getName().toLowerCase();
        // The three key names are handed to getFirstValue together, in this order.
        String[] keys = new String[3];
        keys[0] = STRINGS[5];
        keys[1] = STRINGS[4];
        keys[2] = STRINGS[1];
        Column column = context.findColumn(SettingsParser.getFirstValue(element, keys));
        // When no column matches, nothing is appended.
        if (column != null) {
            LabelDecorator.dispatchLabel(context, format, kind, column);
        }
    }

    /**
     * With non-null flags, the return after a match allows at most one append per call. The format
     * is used only by the last branch.
     */
    private static void dispatchLabel(ExportContext context, String format, String kind, Column column) {
        Strings[] flags = ExportContext.flags();
        if (column == null) {
            return;
        }
        if (kind.equals(STRINGS[6])) {
            context.append(column.getTitle());
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[3])) {
            context.append(column.getDescription());
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[2])) {
            context.append(ValueFormatter.describeColumn(format, column));
        }
    }
}
