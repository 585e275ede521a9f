/*
 * Buffers line-entry and note-store reports in arrival order, ignoring the path they are given. On
 * flush it writes a localized heading, then each buffered report as numbered spans, one per
 * labeled group or page. The buffers are cleared after writing, so each flush reports only what
 * was added since the previous one. Nothing is written when both buffers are empty.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ListReporter extends Reporter {
    private final StyledWriter output;
    private final OutputWriter fallbackOutput;
    private final List<LineEntries> lineEntries = new ArrayList<>();
    private final List<NoteStore> noteStores = new ArrayList<>();
    private static final String[] STRINGS;

    static {
        String[] values = new String[5];
        int count = 0;
        int[] mask = {113, 94, 65, 73, 79, 57, 114};
        // Each packed part starts with a chunk of fixed length, later chunks are prefixed by their length
        String[] parts = {"", ""};
        int[] firstLengths = {2, 4};
        int[] keys = {83, 114};
        for (int part = 0; part < parts.length; part++) {
            String packed = parts[part];
            int chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
                    i++;
                } while (i < chars.length);
                values[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(pos);
                pos++;
            }
        }
        STRINGS = values;
    }

    /**
     * Leaves the styled writer null, so the heading and closing steps go through the plain
     * OutputWriter.
     */
    ListReporter(OutputWriter out) {
        this.output = null;
        this.fallbackOutput = out;
    }

    /**
     * Returns the buffer size after adding, i.e. the 1-based position of this report, so the third
     * call returns 3. Null data is ignored and yields 0.
     */
    @Override
    public int addLineEntries(List<TreeItem> path, LineEntries data) {
        if (data == null) return 0;
        lineEntries.add(data);
        return lineEntries.size();
    }

    /**
     * Numbered independently of the line-entry buffer, so positions start at 1 for note stores
     * too.
     */
    @Override
    public int addNoteStore(List<TreeItem> path, NoteStore data) {
        if (data == null) return 0;
        noteStores.add(data);
        return noteStores.size();
    }

    @Override
    public void flush() {
        flushTo(null);
    }

    @Override
    public void flushTo(LinkFormatter formatter) {
        if (lineEntries.size() == 0 && noteStores.size() == 0) return;

        writeLine(Strings.localize(STRINGS[2], CaseMode.Sentence));
        writeLineEntries(lineEntries);
        writeNoteStores(noteStores);
        finishOutput();

        // Clearing only after writing keeps the buffers intact if a write throws, and the next
        // flush would then repeat them.
        lineEntries.clear();
        noteStores.clear();
    }

    private void writeLineEntries(List<LineEntries> entriesList) {
        if (entriesList.isEmpty()) return;

        for (int id = 0; id < entriesList.size(); id++) {
            LineEntries data = entriesList.get(id);
            // Labels are numbered from one: the entry at index 0 gets id + 1 = 1 in the STRINGS[1]
            // format.
            String label = String.format(STRINGS[1], id + 1);

            for (Section group : data.getGroups()) {
                String categoryDesc = data.getLabel(group);
                // Groups whose label is null or empty produce no span. An entry with no labeled
                // groups still gets the start() call below.
                if (categoryDesc == null || categoryDesc.length() <= 0) continue;

                String formatted = group.getName() + STRINGS[0] + categoryDesc;
                fallbackOutput.writeSpan(1, -1, label, formatted);
            }

            fallbackOutput.start();
        }
    }

    private void writeNoteStores(List<NoteStore> entriesList) {
        if (entriesList.isEmpty()) return;

        for (int id = 0; id < entriesList.size(); id++) {
            NoteStore data = entriesList.get(id);
            // Uses its own format string and numbering from one, independent of the line-entry
            // labels.
            String label = String.format(STRINGS[3], id + 1);

            for (TreeNode5 category : data.getLabeledPages()) {
                String categoryDesc = data.getLabel(category);
                if (categoryDesc == null || categoryDesc.length() <= 0) continue;

                String formatted = category.getName() + STRINGS[4] + categoryDesc;
                fallbackOutput.writeSpan(1, -1, label, formatted);
            }

            fallbackOutput.start();
        }
    }

    private void finishOutput() {
        if (output != null) {
            output.flushToken();
        } else {
            fallbackOutput.start();
        }
    }

    private void writeLine(String line) {
        if (output != null) {
            ReportItem run = output.createRun();
            run.writeStyledText(line, TextStyle.BOLD);
            output.insertToken(run);
        } else {
            fallbackOutput.writeRaw(line);
        }
    }
}
