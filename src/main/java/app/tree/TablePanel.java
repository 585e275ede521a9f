/*
 * Wraps a JTable over a ListTableModel built from the viewer session, node map and controller, and
 * places it in a scroll pane inside a BorderLayout. The constructor fixes row height, grid colour,
 * selection and header behaviour. It adds zoom key bindings only when the session is allowed to
 * edit, and drops the view column unless the edition is paid. Package-level static accessors hand
 * out the panel's fields, so helpers given the panel, such as the mouse listener and key action,
 * can reach the table, model and session.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class TablePanel extends JPanel {
    /**
     * Computed once at class load and used as the BorderLayout constraint for the scroll pane.
     */
    private static final String tableConstraint = decode("");
    private final DocumentViewer session;
    private final JTable table;
    private final ListTableModel tableModel;
    private final boolean readOnly;
    private final Item controller;

    TablePanel(DocumentViewer session, Map<TreeNode5, NodeTable> map, Item controller) {
        super(new BorderLayout());
        this.session = session;
        this.controller = controller;
        // Captured once here, so a later change in what the session allows does not alter this
        // panel's editability or its key bindings.
        readOnly = !DocumentViewer.isAllowed(session);
        tableModel = new ListTableModel(session, map, controller);
        table = new JTable(tableModel);

        final int rowHeight = Theme.getRowHeight();
        table.setRowHeight(rowHeight);
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);
        // Cell selection plus SINGLE_INTERVAL_SELECTION lets the user pick one contiguous block of
        // cells.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        table.addMouseListener(new TableMouseListener(this, null));

        table.getTableHeader().setReorderingAllowed(false);

        if (!readOnly) {
            KeyBindings.bindZoom(table, new TableKeyAction(this));
        }

        // String, ItemSelection2 and Answer columns get renderers built the same way, while
        // Rating3 gets its own value renderer.
        table.setDefaultRenderer(String.class, new CellRenderer(0));
        table.setDefaultRenderer(ItemSelection2.class, new CellRenderer(0));
        table.setDefaultRenderer(Answer.class, new CellRenderer(0));
        table.setDefaultRenderer(Rating3.class, new TableValueRenderer2(true));

        if (!AppEdition.isPaidMode()) {
            TableColumnRemover.removeViewColumn(table, tableModel.viewColumn);
        }

        add(new JScrollPane(table), tableConstraint);
    }

    // Removes the XOR mask from an embedded string.
    private static String decode(String masked) {
        // Each char is XORed with 115 and a mask value chosen cyclically by index modulo 7, and
        // interning makes equal results share one instance.
        int[] mask = { 27, 76, 11, 62, 59, 20, 98 };
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 115 ^ mask[i % 7];
        }
        return new String(chars).intern();
    }

    static DocumentViewer getSession(TablePanel panel) {
        return panel.session;
    }

    static JTable getTable(TablePanel panel) {
        return panel.table;
    }

    static ListTableModel getTableModel(TablePanel panel) {
        return panel.tableModel;
    }

    static boolean isReadOnly(TablePanel panel) {
        return panel.readOnly;
    }

    static Item getController(TablePanel panel) {
        return panel.controller;
    }
}
