/*
 * Writes cells row by row into a bundle's sections; selectSection must be called first to pick the
 * target, then addCell fills successive columns and nextRow moves down.
 */
package app.tree;

import java.util.List;

public class SectionBuilder {
    private final Bundle bundle;
    private Page current;
    private int row = 0;
    private int column = 0;
    private int columnBase = 0;

    public SectionBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Reuses the first section with this name or appends a new one sharing the bundle's manifest;
     * either way writing restarts at row 0, column 0.
     */
    public void selectSection(String name) {
        row = 0;
        column = 0;
        List<Page> secs = bundle.getSections();
        for (int i = 0; i < secs.size(); i++) {
            Page s = secs.get(i);
            if (s.getName().equals(name)) {
                current = s;
                return;
            }
        }
        Page s = new Page(name, bundle.getManifest());
        current = s;
        secs.add(s);
    }

    public SectionBuilder addCell(String contents) {
        current.setCell(row, column++, contents);
        return this;
    }

    public void nextRow() {
        row++;
        // columnBase never changes here, so each new row starts at column 0.
        column = columnBase;
    }
}
