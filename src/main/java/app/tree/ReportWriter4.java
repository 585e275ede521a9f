/*
 * Writes text blocks, numbered tables and key-value entries onto a StyledWriter, taking separators
 * and format strings from a labels array built once when the class loads. writeTable has a
 * MarkupWriter branch with its own header and row calls, and a generic branch that uses block and
 * token calls. Each method returns early on empty input without writing anything.
 */
package app.tree;

import java.util.Map;

public class ReportWriter4 {

    /**
     * Splits the text on a label pattern and writes each non-empty piece as its own scaled section
     * at the given width. Empty pieces, such as those between adjacent separators, are skipped,
     * and null or empty text writes nothing.
     */
    public static void writeWrappedLines(StyledWriter writer, double width, String text) {
        if ((text == null) || (text.length() == 0)) {
            return;
        }
        final String[] parts = text.split(ReportWriter4.labels[2]);
        for (final String part : parts) {
            if (part.length() > 0) {
                writer.writeScaled(width, part);
            }
        }
    }

    static void writeTable(StyledWriter writer, StringIndex items) {
        if (items.size() == 0) {
            return;
        }
        if (writer instanceof MarkupWriter) {
            final MarkupWriter md = (MarkupWriter) writer;
            // One layout object is written as a style header both before and after the rows.
            final PageSize layout = new PageSize(1.0, 0, 2, "", ReportWriter4.labels[5], ReportWriter4.labels[3]);
            md.writeStyleHeader(layout);
            for (int i = 0; i < items.size(); i += 1) {
                // Items are read with 1-based numbers. For a size of 3, valueAt receives 1, 2 and
                // 3, and the same number fills the label format.
                final int number = i + 1;
                final String text = items.valueAt(number);
                md.writeCharacter();
                md.writeMarked(String.format(ReportWriter4.labels[0], number));
                md.writeAltMarked(text);
                md.endTable();
            }
            md.writeStyleHeader(layout);
            md.beginRow();
            return;
        }
        // For other writers the current block is ended and an empty token is inserted before the
        // rows. After the rows, the section is closed, another token is inserted and a new block
        // begins.
        writer.endBlock();
        writer.flushToken();
        writer.moveTo(-1.0, 2.0);
        for (int i = 0; i < items.size(); i += 1) {
            final int number = i + 1;
            final String text = items.valueAt(number);
            writer.writeSegment(String.format(ReportWriter4.labels[4], number, text));
        }
        writer.closeSection();
        writer.flushToken();
        writer.beginBlock();
    }

    /** Writes the entries of a map under a heading, one row of name and value each; nothing when there is none. */
    static void writeEntries(StyledWriter writer, String heading, Map<String, String> entries) {
        // A null or empty map writes nothing, not even the heading.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        writer.writeTagged(3, Strings.localize(heading, TextStyle2.Sentence));
        writer.beginItem(2);
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // Each entry becomes one row between endRow and endTable, in the map's iteration
            // order.
            writer.endRow();
            writer.writeLink(entry.getKey());
            writer.writeAnchor(entry.getValue());
            writer.endTable();
        }
        writer.beginRow();
    }

    /**
     * Splits the text on another label pattern and writes each non-empty line at indent 2,
     * followed by a line end.
     */
    public static void writeLines(StyledWriter writer, String text) {
        if ((text == null) || (text.length() == 0)) {
            return;
        }
        final String[] parts = text.split(ReportWriter4.labels[1]);
        for (String line : parts) {
            if ((line.length() != 0)) {
                writer.setIndent(2);
                writer.writeSegment(line);
                writer.endLine();
            }
        }
    }

    /**
     * Six entries, assigned once by the static block below; the methods above use indexes 0 to 5.
     */
    private static final String[] labels;

    // The labels are stored as length-prefixed encoded segments in two blobs, each with its own key.
    static {
        final String[] temp = new String[6];
        int index = 0;
        String blob = "";
        int pos = "".length();
        int shift = 4;
        int slot = -1;
        int key = 78;
        boolean lastBlob = false;
        while (true) {
            slot += 1;
            final char[] chunk = blob.substring(slot, slot + shift).toCharArray();
            int at = 0;
            do {
                int mask;
                switch (at % 7) {
                    case 0 :
                        mask = 32;
                        break;
                    case 1 :
                        mask = 68;
                        break;
                    case 2 :
                        mask = 46;
                        break;
                    case 3 :
                        mask = 84;
                        break;
                    case 4 :
                        mask = 3;
                        break;
                    case 5 :
                        mask = 25;
                        break;
                    default :
                        mask = 60;
                        break;
                }
                chunk[at] = (char) (chunk[at] ^ (key ^ mask));
                at += 1;
            } while (at < chunk.length);
            temp[index++] = new String(chunk).intern();
            slot += shift;
            if (slot < pos) {
                // The character after a chunk gives the length of the next chunk. Once the blob's
                // end is passed, the loop restarts on the second blob with its own key and
                // starting length, and it stops after that blob.
                shift = blob.charAt(slot);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            pos = "".length();
            shift = 7;
            slot = -1;
            key = 5;
            lastBlob = true;
        }
        labels = temp;
    }

}
