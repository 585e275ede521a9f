package app.tree;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a table cell's value as text, aligned as given (a {@link javax.swing.SwingConstants} value). */
public class CellRenderer extends DefaultTableCellRenderer {

	public CellRenderer(int alignment) {
		// Only the alignment differs from the default renderer.
		setHorizontalAlignment(alignment);
	}
}
