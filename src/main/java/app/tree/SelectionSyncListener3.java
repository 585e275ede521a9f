/*
 * Keeps an expandable tree in step with a filter depth. On a change event or an item event it
 * reads the owner's depth, the tree's selected rows and an optional check box. It applies these to
 * the tree, then tells the table model its data changed so the table redraws.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/** Listens for changes and updates the tree for its selected rows,
 * passing whether the optional check box is selected, then refreshes the table.
 */
public class SelectionSyncListener3 implements ChangeListener, ItemListener
{
    private final ExpandableTree selection;
    private final JTable table;
    private final FilterField owner;
    private final JCheckBox checkBox;

    public SelectionSyncListener3( FilterField owner, ExpandableTree selection, JTable table )
    {
        this.selection = selection;
        this.table = table;
        this.owner = owner;
        // With no check box, the flag passed to the tree is always false.
        checkBox = null;
    }

    SelectionSyncListener3( FilterField owner, ExpandableTree selection, JTable table, JCheckBox checkBox )
    {
        this.selection = selection;
        this.table = table;
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void stateChanged( ChangeEvent e )
    {
        sync();
    }

    @Override
    public void itemStateChanged( ItemEvent e )
    {
        sync();
    }

    /**
     * Both listener callbacks call this method, so change and item events are handled the same way
     * and the event objects are not used.
     */
    private void sync()
    {
        int id = owner.getDepth();
        boolean marked = null != checkBox && checkBox.isSelected();
        // JTree may return null or an empty array when no row is selected, and that value is
        // passed on unchanged.
        int[] selectedIndices = selection.getSelectionRows();
        selection.setDepthExpanded( id, selectedIndices, marked );

        // The table is optional. When one is given, its model must be an AbstractTableModel, or
        // the cast throws ClassCastException.
        if( null != table )
        {
            ( ( AbstractTableModel ) table.getModel() ).fireTableDataChanged();
        }
    }
}
