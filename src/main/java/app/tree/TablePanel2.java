package app.tree;

import java.awt.event.ActionEvent;
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

/**
 * A table for editing a set of attributes,
 * with a toolbar unless it is read-only.
 */
public class TablePanel2 implements CloseAction.Owner {
    /** Attributes the panel was created for. */
    private final Attributes source;

    /** Row list for the table. */
    private RowListTableModel tableModel;

    /** The output widget. */
    private JTable table;

    /** Display control status. */
    private final boolean readOnly;

    /** Decoded text resources. */
    private static final String[] TEXTS;

    static {
        final String[] texts = new String[4];
        final int[] mask = {9, 93, 73, 40, 103, 66, 36};
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 16;
        int key = 46;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            final char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ key ^ mask[k % 7]);
                k++;
            } while (k < chars.length);
            texts[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                // the next chunk length is stored before the chunk
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // second encoded block
            data = "";
            length = data.length();
            chunkLength = 5;
            key = 7;
            pos = -1;
            lastPart = true;
        }
        TEXTS = texts;
    }

    /**
     * Constructs a new instance with the given source object.
     */
    public TablePanel2(final Attributes enclosing, final Attributes data, final boolean readOnly) {
        source = data;
        this.readOnly = readOnly;
        tableModel = new RowListTableModel(enclosing, readOnly);
        table = new EditStoppingTable(this, tableModel);
        final int height = Theme.rowHeight();
        table.setRowHeight(height);
        table.setGridColor(Color.LIGHT_GRAY);
        table.putClientProperty(TEXTS[1], Boolean.TRUE);
        table.getTableHeader().setReorderingAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        final TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setPreferredWidth(40);
        cm.getColumn(1).setPreferredWidth(120);
        cm.getColumn(2).setPreferredWidth(400);
    }

    /**
     * Constructs a panel with the table and possibly the toolbar.
     *
     * @return the panel
     */
    public JPanel createPanel() {
        final JPanel pane = new JPanel(new BorderLayout());
        final JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, TEXTS[3]);
        if (! readOnly) {
            pane.add(createToolBar(), TEXTS[2]);
        }
        return pane;
    }

    /**
     * Returns the actual widget being used.
     * As a side effect, updates the row height.
     *
     * @return the table
     */
    public JTable getTable() {
        final int height = Theme.rowHeight();
        table.setRowHeight(height);
        return table;
    }

    /**
     * Returns a new panel for managing the entries.
     *
     * @return a new panel for managing the entries
     */
    public JToolBar createToolBar() {
        final JToolBar bar1 = new JToolBar();
        final Color bg = UIManager.getColor(TEXTS[0]);
        bar1.setBackground(bg);
        bar1.setFloatable(false);
        bar1.add(createRefreshAction());
        bar1.add(createDeleteAction());
        bar1.add(Box.createHorizontalStrut(10));
        bar1.add(createCopyAction());
        bar1.add(createExportAction());
        bar1.add(Box.createHorizontalStrut(10));
        bar1.add(createPasteAction());
        bar1.add(createCloseAction());
        return bar1;
    }

    /**
     * Returns a new refresh action.
     *
     * @return the refresh action
     */
    public Action createRefreshAction() {
        return new RefreshAction(this);
    }

    /**
     * Returns a new delete action.
     *
     * @return delete action
     */
    public Action createDeleteAction() {
        return new DeleteAction(this);
    }

    /**
     * Returns a new copy action.
     *
     * @return copy action
     */
    public Action createCopyAction() {
        return new CopyAction(this);
    }

    /**
     * Returns a new export action.
     *
     * @return export action
     */
    public Action createExportAction() {
        return new ExportAction(this);
    }

    /**
     * Returns a new paste action.
     *
     * @return paste action
     */
    public Action createPasteAction() {
        return new PasteAction(this);
    }

    /**
     * Returns a new close action.
     *
     * @return close action
     */
    public Action createCloseAction() {
        return new CloseAction(this);
    }

    /**
     * Returns the current attributes of the table model.
     *
     * @return attributes
     */
    public Attributes getModel() {
        return tableModel.getRows();
    }

    /**
     * Returns the change status of the table model.
     *
     * @return changes status
     */
    public boolean hasChanges() {
        return tableModel.isDirty();
    }

    /**
     * Stops editing a cell and sets the row selection.
     */
    public void stopEditing() {
        if (table.isEditing()) {
            final int row = table.getEditingRow();
            table.getCellEditor().stopCellEditing();
            table.setRowSelectionInterval(row, row);
        }
    }

    static boolean isReadOnlyOf(TablePanel2 object) {
        return object.readOnly;
    }

    static JTable getTableOf(TablePanel2 object) {
        return object.table;
    }

    static RowListTableModel getTableModelOf(TablePanel2 object) {
        return object.tableModel;
    }

    static Attributes getSourceOf(TablePanel2 object) {
        return object.source;
    }

    /** Puts the edited rows back into the attributes shown, then closes the window holding the panel. */
    @Override
    public void closeByAction(ActionEvent e) {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        if (!readOnly)
            source.replaceAll(tableModel.getRows());
        CloseAction.close(javax.swing.SwingUtilities.getWindowAncestor(table));
    }
}
