/*
 * Renders a table cell for a LogWindow as a centred, opaque, light grey label showing the value's
 * text; the window reference is stored but not read here. Layout and repaint requests do nothing,
 * because the label is only used to paint cells.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class PlainCellRenderer1 extends JLabel implements TableCellRenderer {

	PlainCellRenderer1(LogWindow enclosing) {
		this.owner = enclosing;
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setBorder(Theme.createCellBorder());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String[] state = Resources2.getState();
		Color shading = Color.lightGray;
		setBackground(shading);
		// A null value blanks the text, and the method returns here when Resources2 returns a
		// non-null state.
		if (value == null) {
			setText("");
			if (state != null)
				return this;
		}
		setText(value.toString());
		return this;
	}

	/**
	 * The label is only stamped onto the table, so validation and repaint requests are dropped.
	 */
	public void validate() {
	}

	public void revalidate() {
	}

	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	public void repaint() {
	}

	public void invalidate() {
	}

	final LogWindow owner;
}
