package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Panel of the value window that shows the filtered entries with their count in each group of the project. */
class CountModel extends JPanel {
    private final ColumnTable2.GroupRows rows;

    CountModel(MainWindow4 owner, NodeSelector2 selector) {
        super(new BorderLayout());
        rows = new ColumnTable2.GroupRows(selector, true);
        JTable table = new JTable(rows);
        table.setRowHeight(Theme.getRowHeight());
        // Columns can't be reordered, so view column 0 below is always the model's first column.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setDefaultRenderer(new CountRowRenderer1(this));
        // Caps the first column at 20 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Lets other classes read the panel's rows.
     */
    static ColumnTable2.GroupRows getSelection(CountModel panel) {
        return panel.rows;
    }
}
