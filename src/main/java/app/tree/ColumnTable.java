package app.tree;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Panel of the portfolio window that shows the cards of one group (all cards without one):
 * a click on a heading sorts by its column, one on the first heading takes all checks off.
 */
class ColumnTable extends JPanel {
    private final Section group;
    private final PortfolioTableModel model;
    private final JTable table;

    ColumnTable(PortfolioBuilder builder, Section group) {
        super(new BorderLayout());
        this.group = group;
        model = new PortfolioTableModel(builder, group);
        table = new JTable(model);
        table.setRowHeight(Theme.getRowHeight());
        JTableHeader header = table.getTableHeader();
        // With dragging off, the view's column order stays the model's, so the column under a
        // header click is the model's column.
        header.setReorderingAllowed(false);
        // The same panel feeds both the header renderer and the header click handler.
        header.setDefaultRenderer(new OwnerRowRenderer2(this));
        header.addMouseListener(new ColumnHeaderMouseHandler(this, null));
        // Keeps the first column narrow, the one whose heading takes all checks off.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    Section getGroup() {
        return group;
    }

    /** Selects the group's cards anew, as the portfolio and its filter now stand. */
    void refresh() {
        model.refresh();
    }

    void writeTo(PrintWriter out) {
        model.writeTo(out);
    }

    /** The checked cards, or all when none is checked. */
    List<Card> getItems() {
        return model.getItems();
    }

    /**
     * Gives the column model, not the table.
     */
    static TableColumnModel getTable(ColumnTable panel) {
        return panel.table.getColumnModel();
    }

    static PortfolioTableModel getModel(ColumnTable panel) {
        return panel.model;
    }

    /**
     * getModel and getSelection return the same model.
     */
    static PortfolioTableModel getSelection(ColumnTable panel) {
        return panel.model;
    }

    static JTableHeader getView(ColumnTable panel) {
        return panel.table.getTableHeader();
    }
}
