/*
 * Gives values by index and lets callers signal that table data changed.
 */
package app.tree;

public interface DataModel2
{
    Object valueAt(int index);

    void fireTableDataChanged();
}
