package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Renders the headers of the tree-table window: the primary section red, the secondary green. */
class HeaderRenderer extends JLabel implements TableCellRenderer {

	private final TreeTablePanel owner;

	HeaderRenderer(TreeTablePanel owner) {
		this.owner = owner;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(Theme.getBorder());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
			int row, int column) {
		FlagCellModel model = TreeTablePanel.getTableModel(owner);
		Section section = model.sectionAt(table.convertColumnIndexToModel(column));
		setBackground(section != null && section == model.getPrimary() ? Color.RED
				: section != null && section == model.getSecondary() ? Color.GREEN : Color.LIGHT_GRAY);
		setText(value == null ? "" : value.toString());
		return this;
	}
}
