package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of the rows of a report table whose cells have no room for them
 * (a table of several levels): each row with notes gets a number, which its
 * label shows, and the numbered notes are written under the table.
 */
class ReportWriter8 {

    private final ReportWriter9 writer;
    private final List<String> titles = new ArrayList<>();
    private final List<List<String>> notes = new ArrayList<>();

    private ReportWriter8(ReportWriter9 writer) {
        this.writer = writer;
    }

    /** The note writer of a table with the given number of levels; null for one level, whose notes stand in the rows. */
    static ReportWriter8 create(ReportWriter9 writer, int levelCount) {
        // Callers must accept null here for a one-level table.
        return levelCount == 1 ? null : new ReportWriter8(writer);
    }

    /** Numbers the notes a row has by section; 0 when it has none. */
    int countShared(List<TreeItem> path, LineEntries entries) {
        List<String> lines = new ArrayList<>();
        for (Section section : entries.getEntries()) {
            addLine(lines, section.getName(), entries.getLabel(section));
        }
        return add(path, lines);
    }

    /** Numbers the notes a row has by category; 0 when it has none. */
    int countShared(List<TreeItem> path, NoteStore store) {
        List<String> lines = new ArrayList<>();
        for (TreeNode5 page : store.getLabeledPages()) {
            addLine(lines, page.getName(), store.getLabel(page));
        }
        return add(path, lines);
    }

    private static void addLine(List<String> lines, String name, String text) {
        // Empty notes are skipped, so a row whose notes are all empty gets no number.
        if (text != null && text.length() != 0) {
            lines.add(name + ": " + text);
        }
    }

    private int add(List<TreeItem> path, List<String> lines) {
        // 0 means the row has no number; real numbers start at 1.
        if (lines.isEmpty()) {
            return 0;
        }
        StringBuilder title = new StringBuilder();
        // The title joins the path's titles; e.g. items "Root" and "Child" give "Root / Child".
        for (TreeItem item : path) {
            if (title.length() > 0) {
                title.append(" / ");
            }
            title.append(item.getTitle());
        }
        titles.add(title.toString());
        notes.add(lines);
        // The number is the 1-based position of the row among the rows with notes. The third such
        // row gets 3, the number render writes before its title.
        return notes.size();
    }

    /** Writes the numbered notes under the table, then starts the numbering over for the next table. */
    void render(ElementNode options) {
        for (int i = 0; i < notes.size(); i++) {
            writer.writeRaw((i + 1) + ". " + titles.get(i));
            for (String line : notes.get(i)) {
                writer.writeIndented(1, line);
            }
        }
        // Clearing the lists makes the next table's numbering start at 1 again.
        titles.clear();
        notes.clear();
    }
}
