package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A row of a sheet: its index in the sheet and its cells, null where a cell is empty. */
public class Row {
    private final Page section;
    private final int index;
    private final List<CellValue> cells = new ArrayList<>();

    Row(Page section, int index) {
        this.section = section;
        this.index = index;
    }

    void add(CellValue cell) {
        // Cells must be added in column order; a null marks an empty cell.
        cells.add(cell);
    }

    public int getIndex() {
        return index;
    }

    public int getCellCount() {
        return cells.size();
    }

    /**
     * Same as getCellCount.
     */
    public int size() {
        return cells.size();
    }

    /** The cell in a column, or null when the column has none. */
    public CellValue getCell(int column) {
        // Negative or past-the-end columns give null, as empty cells do.
        return column >= 0 && column < cells.size() ? cells.get(column) : null;
    }

    /** The text in a column, or null when the column has none. */
    public String get(int column) {
        CellValue cell = getCell(column);
        return cell == null ? null : cell.getText();
    }

    public String getValue(int column) {
        CellValue cell = getCell(column);
        return cell == null ? null : cell.getValue();
    }

    @Override
    public String toString() {
        // The row is shown 1-based: index 0 prints as row 1.
        return section.getName() + " " + (1 + index) + ": " + cells;
    }
}
