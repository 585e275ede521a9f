/*
 * Paints table cells as centered opaque labels: rows are striped by parity, null cells are gray,
 * and CellValue entries supply their own text and both colors. The renderer is one reused
 * component, so its layout, repaint and boolean property-change methods do nothing, which keeps
 * per-cell configuration cheap. Only a property whose name equals PROPERTY_NAME is passed on to
 * the superclass.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders plain values as text and CellValue entries with their own text and
 * colors.
 */
public class ColoredCellRenderer extends JLabel implements
		TableCellRenderer {

	public ColoredCellRenderer() {
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focused, int row, int column) {

		String[] labels = WindowLayout.getLabels();
		setBackground(Strings.colors[row & 1]);

		if (value == null) {
			setBackground(Color.LIGHT_GRAY);
			setText(null);
		}
		if (value != null || labels == null) {
			// A CellValue sets its own text and colors. When WindowLayout.getLabels() is null, its
			// toString() replaces that text.
			if (value instanceof CellValue) {
				CellValue cv = (CellValue) value;
				setText(cv.getText());
				setBackground(cv.getBackgroundColor());
				setForeground(cv.getForegroundColor());
				if (labels == null)
					setText(value.toString());
			} else {
				setText(value.toString());
			}
		}
		// Selection overrides every earlier background, including one set by a CellValue.
		if (selected)
			setBackground(table.getSelectionBackground());

		return this;
	}

	/**
	 * These no-ops stop the reused label from queuing layout or paint work each time a cell is
	 * configured.
	 */
	public void invalidate() {
	}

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

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Only a change of this one name reaches listeners; every other object-valued change is
		// dropped.
		if (propertyName.equals(PROPERTY_NAME))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Boolean property changes are never fired.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}

	private static final String PROPERTY_NAME;

	static {
		// Builds PROPERTY_NAME from a literal by XORing each character with a fixed value combined
		// with a mask chosen by the index modulo 7. The result is interned so all uses share one
		// instance.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 77;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 6;
				break;
			case 4:
				mask = 21;
				break;
			case 5:
				mask = 17;
				break;
			default:
				mask = 43;
				break;
			}
			chars[index] = (char) (chars[index] ^ (114 ^ mask));
			index++;
		} while (index < chars.length);
		PROPERTY_NAME = new String(chars).intern();
	}
}
