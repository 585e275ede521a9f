/*
 * In paid mode, writes the selected sources as an indented list under a numbered heading, each
 * followed by its note when present. Output order follows the logger's item list, and the
 * selection's set is used only to check membership.
 */
package app.tree;

import java.util.Set;

public class SelectionWriter {
    private final StyledWriter writer;
    private final DocumentViewer settings;
    private final DataSelection selection;
    /**
     * Heading text, built once when the class loads.
     */
    private static final String heading;
    static {
        // Decodes the packed heading text.
        final char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 90;
                break;
            case 1:
                mask = 46;
                break;
            case 2:
                mask = 94;
                break;
            case 3:
                mask = 95;
                break;
            case 4:
                mask = 31;
                break;
            case 5:
                mask = 37;
                break;
            default:
                mask = 28;
                break;
            }
            // Each char is XORed with 90 combined with a mask that cycles through seven values by
            // position.
            chars[i] = (char) (chars[i] ^ (90 ^ mask));
            i++;
        } while (i < chars.length);
        heading = new String(chars).intern();
    }
    SelectionWriter(final StyledWriter writer,
                    final DocumentViewer settings,
                    final DataSelection selection) {
        this.writer = writer;
        this.settings = settings;
        this.selection = selection;
    }

    void writeEntries(final int startRow) {
        if (!AppEdition.isPaidMode())
            return;
        final Set<LabeledItem> items = selection.getSources();
        // No selected sources means no heading and no block.
        if (items.isEmpty())
            return;
        if (AppEdition.isPaidMode()) {
            writer.writeNumbered(startRow, Strings.styled(heading, TextStyle2.Sentence));
        }
        writer.endBlock();
        writer.setIndent(1);
        // Walking the logger's items rather than the set gives an order set by the logger. Items
        // that are not in the selection are skipped.
        for(final LabeledItem item : settings.getLogger().getItems()) {

            if (!items.contains(item)) continue;
            writer.writeSegment(item.getFormatted());

            final String note = item.getNote();
            if (note != null && note.length() > 0) {
                writer.endLine();
                ReportWriter4.writeWrappedLines(writer, 1.0,note);
                // The indent is set back to 1 after wrapped note lines so the next item lines up.
                writer.setIndent(1);
            }
        }
        writer.endLine();
        writer.beginBlock();
    }
}
