/*
 * Double-click editor for the owner's table. A left double-click on model column 1 of a row whose
 * value is an AttributeBinding opens the entry dialog for that binding's template Action. A
 * confirmed edit marks the DocumentViewer dirty, refreshes the table model and then runs the
 * registered Task2 callbacks.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class TableEditHandler extends MouseAdapter
{
    private DocumentViewer owner;
    private final JTable table;
    private DataModel2 model;
    /**
     * Callbacks run in list order after each confirmed edit; the list starts empty.
     */
    private List<Task2> listeners;

    public TableEditHandler(DocumentViewer viewer, JTable entryTable, DataModel2 tableModel)
    {
        owner = viewer;
        listeners = new ArrayList<Task2>();

        table = entryTable;
        model = tableModel;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        int[] guard = Entry.getFlags();

        Point position = event.getPoint();

        int row = table.rowAtPoint(position);

        if (row < 0) return;

        int column = table.columnAtPoint(position);

        // Only model column 1 and only the left button proceed, and only from the second click of
        // a sequence, so a triple-click triggers the edit again.
        if (table.convertColumnIndexToModel(column) != 1) return;

        if (event.getButton() != MouseEvent.BUTTON1) return;

        if (event.getClickCount() < 2) return;

        Object data = model.valueAt(row);

        AttributeBinding binding = null;

        if (data instanceof AttributeBinding)
            binding = (AttributeBinding) data;

        // Rows holding anything other than an AttributeBinding, null included, are not edited
        // here.
        if (binding == null) return;

        GraphicsConfiguration configuration = Strings.configurationFor(event);

        if (!applyEdit(binding, configuration)) { return; }

        model.fireTableDataChanged();

        for (Task2 listener : listeners)
        {
            listener.execute();

            if (guard == null) { break; }
        }
    }

    /**
     * Returns true only when EntryDialogs.editEntry reports a confirmed edit of the template. In
     * that case the viewer is first marked dirty and asked to release resources, before the caller
     * refreshes the table.
     */
    public boolean applyEdit(AttributeBinding binding,
        GraphicsConfiguration configuration)
    {
        boolean confirmed = false;

        binding.getOwner();

        Action template = binding.getTemplate();

        if (EntryDialogs.editEntry(this.owner, template, configuration))
        {
            this.owner.markDirty();

            this.owner.releaseResources();

            confirmed = true;
        }

        return confirmed;
    }
}
