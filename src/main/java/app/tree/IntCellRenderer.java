/*
 * Renders a table cell as a centred, opaque, light grey label showing the object's text. Layout
 * and repaint requests do nothing, because the label is only used to paint cells.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class IntCellRenderer extends JLabel implements TableCellRenderer {

	IntCellRenderer() {
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setBorder(Theme.createCellBorder());
	}

	public Component getTableCellRendererComponent(JTable table, Object object,
			boolean isSelected, boolean hasFocus, int row, int column) {
		int mode = Engine.getMode();
		setBackground(Color.lightGray);
		// A null object blanks the text, and the method returns here when Engine's mode is
		// nonzero.
		if (object == null) {
			setText("");
			if (mode != 0)
				return this;
		}
		setText(object.toString());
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

}
