/*
 * Renders a table cell as a centred label showing the value's text. The cell is red when its
 * column is the selection column of the owning TimeModel and Resources2 returns a non-null state;
 * otherwise it is light grey. Layout and repaint requests do nothing.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class OwnerRowRenderer3 extends JLabel implements TableCellRenderer {

	OwnerRowRenderer3(TimeModel enclosing) {
		this.owner = enclosing;
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setBorder(Theme.createCellBorder());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String[] state = Resources2.getState();
		// The view column index is compared directly with the selection column; it is not
		// converted to a model index.
		if ((column == TimeModel.getSelection(owner).getColumn())) {
			setBackground(Color.RED);
			if (state == null)
				setBackground(Color.lightGray);
		} else {
			setBackground(Color.lightGray);
		}
		// A null value blanks the text, and the method returns here when the state is non-null.
		if (value == null) {
			setText("");
			if (state != null)
				return this;
		}
		setText(value.toString());
		return this;
	}

	/**
	 * The label only paints cells, so layout and repaint requests need no work.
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

	final TimeModel owner;
}
