package app.tree;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of rows that the user checks in the first column and sorts by a column: the
 * tables of the portfolio and value windows.
 */
abstract class CheckTableModel<T> extends AbstractTableModel {
    /**
     * Checks are kept by row object, not by position, so they survive sorting; equal rows share
     * one check.
     */
    private final List<T> rows = new ArrayList<>();
    private final Set<T> checked = new HashSet<>();
    private final String[] names;
    private int sortColumn = -1;
    private boolean descending;

    /** @param names the headings of the columns after the check column */
    CheckTableModel(String... names) {
        this.names = names;
    }

    /** The value of the row in the given column (from 1). */
    abstract Object valueOf(T row, int column);

    /** Shows these rows, sorted as before; checks of rows no longer shown are dropped. */
    void setRows(Collection<? extends T> list) {
        rows.clear();
        rows.addAll(list);
        // Checks of rows no longer present are dropped before sorting and before listeners hear of
        // the change.
        checked.retainAll(rows);
        sortRows();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // Column 0 is the check column; valueOf sees columns from 1, matching names[column - 1].
        return names.length + 1;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "" : names[column - 1];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            // Any value other than Boolean.TRUE, null included, takes the check off.
            setChecked(row, Boolean.TRUE.equals(value));
            fireTableRowsUpdated(row, row);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        T item = rows.get(row);
        return column == 0 ? Boolean.valueOf(checked.contains(item)) : valueOf(item, column);
    }

    /** The checked rows in the order shown, or all rows when none is checked. */
    List<T> getCheckedRows() {
        List<T> list = new ArrayList<>();
        for (T row : rows) {
            if (checked.contains(row)) {
                list.add(row);
            }
        }
        // A copy, so callers may change the list without touching the table's rows.
        return list.isEmpty() ? new ArrayList<>(rows) : list;
    }

    boolean isChecked(int row) {
        // Out-of-range rows read as unchecked; setChecked, by contrast, needs a row in range.
        return row >= 0 && row < rows.size() && checked.contains(rows.get(row));
    }

    void setChecked(int row, boolean value) {
        if (value) {
            checked.add(rows.get(row));
        } else {
            checked.remove(rows.get(row));
        }
    }

    /** Checks the row when it is not, and takes the check off when it is. */
    void flip(int row) {
        setChecked(row, !isChecked(row));
    }

    void clearChecks() {
        checked.clear();
    }

    /** The column the rows are sorted by, or -1. */
    int getSortColumn() {
        return sortColumn;
    }

    /** Sorts the rows by the column; by the same column again, the other way round. */
    void sortBy(int column) {
        // A new column always sorts ascending; example: sortBy(2) ascending, sortBy(2) again
        // descending, then sortBy(3) ascending.
        descending = column == sortColumn && !descending;
        sortColumn = column;
        sortRows();
        fireTableDataChanged();
    }

    private void sortRows() {
        // Column 0 and -1 leave the rows in the order given to setRows.
        if (sortColumn < 1 || sortColumn > names.length) {
            return;
        }
        // Keys are computed again for every comparison, from the current cell values.
        Comparator<T> order = Comparator.comparing(row -> keyOf(valueOf(row, sortColumn)), CheckTableModel::compareKeys);
        rows.sort(descending ? order.reversed() : order);
    }

    /** The sort key of a cell's value: a number for amounts, counts and levels, else its text. */
    static Object keyOf(Object value) {
        if (value instanceof Measure) {
            return ((Measure) value).getValue();
        }
        if (value instanceof Magnitude) {
            return ((Magnitude) value).getValue();
        }
        if (value instanceof ColorScale) {
            // Levels become doubles so they sort among the other numbers.
            return (double) ((ColorScale) value).getLevel();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Texts are lowercased, so sorting ignores case; a null cell sorts as an empty text.
        return value == null ? "" : value.toString().toLowerCase();
    }

    /** Numbers before texts; numbers by size, texts alphabetically. */
    static int compareKeys(Object a, Object b) {
        if (a instanceof Double && b instanceof Double) {
            return Double.compare((Double) a, (Double) b);
        }
        // In a column mixing numbers and texts, every number comes before every text.
        if (a instanceof Double || b instanceof Double) {
            return a instanceof Double ? -1 : 1;
        }
        // keyOf returns only Double or String, so this cast holds when neither key is a Double.
        return ((String) a).compareTo((String) b);
    }

    /** Writes the headings and the checked rows (all when none is checked), tab-separated. */
    void writeTo(PrintWriter out) {
        StringBuilder line = new StringBuilder();
        // Starts at 1: the check column is not written.
        for (int c = 1; c < getColumnCount(); c++) {
            line.append(c > 1 ? "\t" : "").append(getColumnName(c));
        }
        out.println(line);
        for (T row : getCheckedRows()) {
            line.setLength(0);
            for (int c = 1; c < getColumnCount(); c++) {
                Object value = valueOf(row, c);
                // Null cells are written as empty fields, so every line keeps the same number of
                // tabs.
                line.append(c > 1 ? "\t" : "").append(value == null ? "" : value);
            }
            out.println(line);
        }
    }
}
