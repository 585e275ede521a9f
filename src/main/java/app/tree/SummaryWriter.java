/*
 * Writes a summary block: a heading numbered 1, then each phase's full name and, when it has one,
 * its wrapped note. Null phases write the shared sectionEnd text instead. Nothing is written when
 * the phase list is null or empty. The static block fills a two-entry string table, from which
 * sectionTitle and sectionEnd are derived.
 */
package app.tree;

import java.util.List;

public class SummaryWriter {
    private final StyledWriter output;
    private final DocumentViewer config;
    private final DataSelection data;

    public SummaryWriter(
        StyledWriter output, DocumentViewer config, DataSelection data) {

        this.output = output;
        this.config = config;
        this.data = data;
    }

    void writeSummary() {
        List<Section> phases = this.data.getPhases();
        // The heading, indent and block markers are written only when at least one phase exists.
        if (phases != null && phases.size() != 0) {
            output.writeNumbered(1,Strings.applyCase(this.strings[0],CaseMode.Sentence));
            output.endBlock();
            output.setIndent(1);

            for (Section group : phases) {
                // A null phase writes the sectionEnd text, with no name and no note.
                if (group == null) {
                    output.writeSegment(sectionEnd);
                    continue;
                }

                output.writeSegment(group.getFullName());
                final String note = group.getNote();

                // An empty note is skipped just like a null one, so no blank line is written.
                if (note != null && note.length() > 0) {
                    output.endLine();
                    ReportWriter4.writeWrappedLines(output,1.0,note);
                    // After the wrapped note, setIndent(1) restores the indent used for the
                    // following names.
                    output.setIndent(1);
                }
            }
            
            output.endLine();
            output.beginBlock();
        }
    }
    
    //##########################################################################
    //# CONSTANTS
    //##########################################################################

    static final String sectionEnd;
    static final String sectionTitle;
    private static final String[] strings;
    static {
            // Decodes the packed string table.
            String[] output = new String[2];
            int startIndex = 0;
            final String data = "";
            final int dataLength = "".length();
            // Each chunk is XORed with 117 and a mask cycling through seven values by position;
            // the character after a chunk gives the next chunk's length.
            int size = 6;
            int offset = -1;

            while (true) {
                offset++;
                char[] buffer = data.substring(offset, offset + size).toCharArray();

                int k = 0;
                do {
                    final int pick = k % 7;
                    final int mask = (
                        (pick == 0)? 34 :
                        (pick == 1)? 67 :
                        (pick == 2)? 12 :
                        (pick == 3)? 72 :
                        (pick == 4)? 62 :
                        (pick == 5)? 83 :
                        5);

                    buffer[k] ^= 117 ^ mask;
                } while (++k < buffer.length);

                output[startIndex++] = new String(buffer).intern();

                offset += size;
                if (offset >= dataLength) {
                    break;
                }
                size = data.charAt(offset);
            }
            
            strings = output;
            // sectionTitle is the localized second entry, and sectionEnd shares that same text.
            sectionTitle = Strings.localize(strings[1]);
            sectionEnd = sectionTitle;
    }
}
