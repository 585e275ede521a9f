package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a yes/no column as a check box; a cell that holds no boolean shows a greyed, empty box. */
public class BoolRenderer extends JCheckBox implements TableCellRenderer {

	public BoolRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
			int row, int col) {
		// Unselected rows alternate colours: even rows take rowColors[0] and odd rows
		// rowColors[1].
		setBackground(selected ? table.getSelectionBackground() : Strings.rowColors[row & 1]);
		boolean shown = value instanceof Boolean;
		// One component draws every cell, so all of its state is set again on each call. A value
		// that is not a boolean disables the box and leaves it unticked.
		setEnabled(shown);
		setSelected(shown && (Boolean) value);
		return this;
	}
}
