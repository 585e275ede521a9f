package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows how far a row's item is covered ({@link CellState}) as a mark: a full dot when some of
 * its parts are, an open dot when only parts beyond it are, nothing when none is. Other values
 * show as their text.
 */
public class LabelRenderer extends JLabel implements TableCellRenderer {

	public LabelRenderer() {
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
	}

	/** The mark for a coverage state. */
	static String markOf(CellState state) {
		switch (state) {
		case SOME:
			return "\u25cf";
		case OVER_SOME:
			return "\u25cb";
		// Other states get no mark.
		default:
			return "";
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
			int row, int col) {
		// row & 1 alternates the two row colours between even and odd rows.
		setBackground(selected ? table.getSelectionBackground() : Strings.rowColors[row & 1]);
		// The text stays black even on a selected row.
		setForeground(Color.BLACK);
		if (value instanceof CellState) {
			// The text is set on every call because one label draws every cell.
			setText(markOf((CellState) value));
		} else {
			setText(value == null ? "" : value.toString());
		}
		return this;
	}
}
