/*
 * Wraps a CellModel in a RowHeightTable inside a scroll pane and configures it: cell selection
 * limited to one interval, fixed column order, a mouse listener, and renderers chosen by value
 * type and by column. The result of DocumentViewer.isAllowed sets read-only mode, which turns off
 * the zoom key bindings. Static accessors give package code the model, table, cell model, context
 * and read-only flag.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

/**
 * Table panel showing result rows.
 */
class ResultTablePanel extends JPanel {
    private final DocumentViewer model;
    private final RowHeightTable table;
    private final CellModel tableModel;
    private final boolean readOnly;
    private final TreeNode4 context;

    ResultTablePanel(final DocumentViewer model,
                     final Map<TreeNode5, AbstractEvaluator> evaluatorMap,
                     final TreeNode4 context) {
        super(new BorderLayout());
        this.model = model;
        this.context = context;
        // Read-only is the inverse of isAllowed, fixed once for the panel's lifetime.
        this.readOnly = !DocumentViewer.isAllowed(model);

        // The context supplies both the store and itself to the cell model.
        this.tableModel = new CellModel(model, evaluatorMap, context.getStore(), context);

        this.table = new RowHeightTable(tableModel);
        this.table.setBaseRowHeight(Theme.getRowHeight());
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.table.setCellSelectionEnabled(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.table.addMouseListener(new TableMouseListener(this));
        this.table.getTableHeader().setReorderingAllowed(false);

        if (!readOnly) {
            KeyBindings.bindZoom(this.table, new ZoomListener(this));
        }

        TableColumnModel cm = this.table.getColumnModel();
        int n = cm.getColumnCount();
        // Renderers keyed by value class apply to every column of that class; the column-specific
        // renderers set after them take precedence for their own columns.
        this.table.setDefaultRenderer(String.class, new CellRenderer(0));
        this.table.setDefaultRenderer(ItemSelection2.class, new CellRenderer(0));
        this.table.setDefaultRenderer(Answer.class, new CellRenderer(0));
        this.table.setDefaultRenderer(Rating3.class, new StatusCellRenderer(tableModel));
        cm.getColumn(tableModel.textColumn).setCellRenderer(new CellRenderer(0));
        cm.getColumn(tableModel.checkColumn).setCellRenderer(new BoolRenderer());
        // Each view index is mapped to its model index before asking the cell model about boolean
        // or rating columns; a column reported as both ends up with the rating renderer, since it
        // is assigned last.
        for (int column = 0; column < n; column++) {
            int modelCol = this.table.convertColumnIndexToModel(column);
            if (tableModel.getBooleanColumn(modelCol) != null) {
                cm.getColumn(column).setCellRenderer(new YesNoTableCellRenderer());
            }
            if (tableModel.getRatingColumn(modelCol) != null) {
                cm.getColumn(column).setCellRenderer(new StatusCellRenderer(tableModel));
            }
        }

        // The view column is removed only after every renderer is in place, and only when
        // AppEdition.isPaidMode() is false.
        if (!AppEdition.isPaidMode()) {
            TableColumnRemover.removeViewColumn(table, tableModel.viewColumn);
        }

        add(new JScrollPane(this.table), title);
    }

    static DocumentViewer getModel(ResultTablePanel panel) {
        return panel.model;
    }

    static RowHeightTable getTable(ResultTablePanel panel) {
        return panel.table;
    }

    static CellModel getTableModel(ResultTablePanel panel) {
        return panel.tableModel;
    }

    static boolean isReadOnly(ResultTablePanel panel) {
        return panel.readOnly;
    }

    static TreeNode4 getContext(ResultTablePanel panel) {
        return panel.context;
    }

    private static final String title = "";
}
