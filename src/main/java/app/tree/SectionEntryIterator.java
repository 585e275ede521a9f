/*
 * Walks a section's rows in order, building a Row for each from the section's per-row cell counts
 * and cell maps.
 */
package app.tree;

import java.util.Iterator;
import java.util.Map;

/** An iterator over rows in a section. */
class SectionEntryIterator implements Iterator<Row> {
    private int index;
    final Page section;

    private SectionEntryIterator(Page s) {
        section = s;
        index = 0;
    }

    static SectionEntryIterator over(Page s) {
        return new SectionEntryIterator(s);
    }

    @Override
    public boolean hasNext() {
        return index < Page.rowCount(section);
    }

    @Override
    public Row next() {
        // index advances before the bounds check, so past the end next returns null instead of
        // throwing, and the row number is index - 1.
        index++;
        if (index > Page.rowCount(section)) {
            return null;
        }
        Row row = new Row(section, index - 1);
        // A row with no recorded count yields an empty Row; otherwise keys 0 to n-1 are copied, so
        // a count of 3 adds cells 0, 1 and 2, with null for any key missing from the map.
        if (Page.getCounts(section).get(index - 1) == null) {
            return row;
        }
        int n = (Integer) Page.getCounts(section).get(index - 1);
        Map<Integer, CellValue> cells = (Map<Integer, CellValue>) Page.getCells(section).get(index - 1);
        for (int i = 0; i < n; i++) {
            CellValue v = cells.get(i);
            row.add(v);
        }
        return row;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
