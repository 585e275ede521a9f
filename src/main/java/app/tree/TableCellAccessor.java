/*
 * Reads and writes one table cell by row and column.
 */
package app.tree;

public interface TableCellAccessor {
    public Object getValue(int row, int column);
    public void setValue(Object value, int row, int column);

}
