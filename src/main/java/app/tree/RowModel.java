package app.tree;

public interface RowModel
{
    Object valueAt(int index);

    void fireTableDataChanged();
}
