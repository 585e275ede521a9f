package app.tree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders the text cells of the tree-table window on striped rows, the checked rows in bold. */
class FlagCellRenderer2 extends DefaultTableCellRenderer {

	private final FlagCellModel model;

	FlagCellRenderer2(FlagCellModel model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, selected, focus, row, column);
		if (!selected) {
			setBackground(Strings.rowColors[row & 1]);
		}
		boolean checked = Boolean.TRUE.equals(model.getValueAt(row, model.markColumn));
		setFont(getFont().deriveFont(checked ? Font.BOLD : Font.PLAIN));
		return this;
	}
}
