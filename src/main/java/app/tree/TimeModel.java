package app.tree;

import java.awt.BorderLayout;
import java.util.List;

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
	private final Rows rows;
	private final JTable table;

	TimeModel(PortfolioBuilder builder) {
		super(new BorderLayout());
		rows = new Rows(builder.getMarket().getSearch().getSections());
		rows.setRows(builder.buildPortfolio().getSelected());
		table = new JTable(rows);
		table.setRowHeight(Theme.getRowHeight());
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new OwnerRowRenderer3(this));
		header.addMouseListener(new ColumnHeaderClickHandler(this, null));
		table.addMouseListener(new RowSelectionHandler(this));
		table.getColumnModel().getColumn(0).setMaxWidth(20);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	JTable getTable() {
		return table;
	}

	Rows getCheckModel() {
		return rows;
	}

	static TableColumnModel getColumnModel(TimeModel panel) {
		return panel.table.getColumnModel();
	}

	static Rows getTableModel(TimeModel panel) {
		return panel.rows;
	}

	static Rows getSelection(TimeModel panel) {
		return panel.rows;
	}

	static JTableHeader getHeader(TimeModel panel) {
		return panel.table.getTableHeader();
	}

	/** The cards, each with its total in every section. */
	static class Rows extends CheckTableModel<Card> {
		private final List<Section> sections;

		Rows(List<Section> sections) {
			super(headings(sections));
			this.sections = sections;
		}

		private static String[] headings(List<Section> sections) {
			String[] names = new String[sections.size() + 1];
			names[0] = Strings.localize("Item");
			for (int i = 0; i < sections.size(); i++) {
				names[i + 1] = sections.get(i).getName();
			}
			return names;
		}

		@Override
		Object valueOf(Card card, int column) {
			return column == 1 ? card.getRank() : card.totalWith(sections.get(column - 2));
		}

		void toggle(int row) {
			flip(row);
		}

		void clearChecked(int row) {
			setChecked(row, false);
		}

		/** Takes the checks off all cards. */
		void reset() {
			clearChecks();
		}

		/** Sorts by the column, the other way round when it is sorted by it already. */
		void selectColumn(int column) {
			sortBy(column);
		}

		/** The column the cards are sorted by, or -1. */
		int getColumn() {
			return getSortColumn();
		}
	}
}
