/*
 * Renders a table cell as a centred, opaque, light grey label showing the value's text, and it
 * keeps JLabel's normal layout and repaint behaviour.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class PlainCellRenderer2 extends JLabel implements TableCellRenderer {

	PlainCellRenderer2() {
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

}
