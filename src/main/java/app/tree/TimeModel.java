package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Panel of the portfolio window that shows how each card of the portfolio stands from section to
 * section: its total in every section of the project, in their order. A click on a heading sorts
 * by its column, one on the first heading takes all checks off; a click on a row's check (with
 * shift, on all rows from the last one clicked) checks it or takes the check off.
 */
class TimeModel extends JPanel {
	private final RowTableModel2 rows;
	private final JTable table;

	TimeModel(PortfolioBuilder builder) {
		super(new BorderLayout());
		PositionSelector portfolio = builder.buildPortfolio();
		// The panel works on its own selector built from the portfolio's positions and settings,
		// and starts it from Section.EMPTY.
		PositionSelector own = new PositionSelector(builder.getMarket(), portfolio.getPositions(), portfolio.getSettings());
		own.selectPositions(Section.EMPTY);
		rows = new RowTableModel2(builder.getMarket(), own);
		table = new JTable(rows);
		// Uses the shared row height so the rows fit the theme's font.
		table.setRowHeight(Theme.getRowHeight());
		JTableHeader header = table.getTableHeader();
		// The header renderer and click handler find columns by position, and the first column
		// holds the checks, so columns may not be moved.
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new OwnerRowRenderer3(this));
		header.addMouseListener(new ColumnHeaderClickHandler(this, null));
		table.addMouseListener(new RowSelectionHandler(this));
		// The check column is kept narrow.
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	JTable getTable() {
		return table;
	}

	RowTableModel2 getCheckModel() {
		return rows;
	}

	static TableColumnModel getColumnModel(TimeModel panel) {
		return panel.table.getColumnModel();
	}

	static RowTableModel2 getTableModel(TimeModel panel) {
		return panel.rows;
	}

	static RowTableModel2 getSelection(TimeModel panel) {
		return panel.rows;
	}

	static JTableHeader getHeader(TimeModel panel) {
		return panel.table.getTableHeader();
	}
}
