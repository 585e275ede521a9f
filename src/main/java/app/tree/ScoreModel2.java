package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Panel of the portfolio window that shows each card of the portfolio with its values in every
 * group: a click on a heading sorts by its column, one on the first heading takes all checks off.
 */
class ScoreModel2 extends JPanel {
    private final PositionTableModel model;
    private final JTable table;

    ScoreModel2(PortfolioBuilder builder) {
        super(new BorderLayout());
        PositionSelector portfolio = builder.buildPortfolio();
        // Selections go to this separate selector rather than to the one the builder returned.
        PositionSelector own = new PositionSelector(builder.getMarket(), portfolio.getPositions(), portfolio.getSettings());
        own.selectPositions(Section.EMPTY);
        model = new PositionTableModel(builder.getMarket(), own);
        table = new JTable(model);
        table.setRowHeight(Theme.getRowHeight());
        JTableHeader header = table.getTableHeader();
        // Column 0 holds the checks. Reordering is off so that index 0 stays that column for the
        // header listener and the width cap below.
        header.setReorderingAllowed(false);
        header.setDefaultRenderer(new OwnerRowRenderer1(this));
        header.addMouseListener(new TableHeaderMouseListener(this, null));
        table.addMouseListener(new RowSelectionMouseHandler(this, null));
        // The check column is at most 20 pixels wide.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    TableColumnModel headerOf() {
        return table.getColumnModel();
    }

    PositionTableModel modelOf() {
        return model;
    }

    JTableHeader tableOf() {
        return table.getTableHeader();
    }

    static JTable getTable(ScoreModel2 panel) {
        return panel.table;
    }

    static PositionTableModel getRowModel(ScoreModel2 panel) {
        return panel.model;
    }

    static PositionTableModel getSelection(ScoreModel2 panel) {
        return panel.model;
    }
}
