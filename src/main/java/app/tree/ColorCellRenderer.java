/*
 * Renders a table cell as a centred, opaque label whose background shows what the cell's column
 * stands for. The default is light grey, red marks the active plan's column, green marks the
 * target plan's column, and the series highlight colour marks a column whose run is selected in
 * the session. Each lookup goes through the TableContext held in model, using the column's model
 * index. Layout and repaint requests are dropped, and only one named property change is passed on.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class ColorCellRenderer extends JLabel implements TableCellRenderer {

	ColorCellRenderer(TableContext enclosing) {
		this.model = enclosing;
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setBorder(Theme.createCellBorder());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		final Color selected = Color.lightGray;
		setBackground(selected);
		Strings[] guard = TreeNode4.getRegistry();
		// Plans and runs are looked up by model index, so columns dragged to a new place in the
		// view keep their colours.
		column = table.convertColumnIndexToModel(column);
		Section plan = TableContext.getColumns(model).planAt(column);
		if (plan != null) {
			// These tests run after the grey default and in this order, so a plan that is both
			// active and target ends up green, and a selected run then overrides both.
			if (plan == TableContext.getColumns(model).getActivePlan())
				setBackground(Color.red);
			if (plan == TableContext.getColumns(model).getTargetPlan())
				setBackground(Color.green);
		}
		SeriesItem item = TableContext.getColumns(model).runAt(column);
		if (item == null ? false : TableContext.getSession(model)
				.isSelected(item))
			setBackground(SeriesItem.highlightColor);
		if (value == null) {
			setText("");
			if (guard != null)
				return this;
		}
		setText(value.toString());
		return this;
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

	public void invalidate() {
	}

	protected void firePropertyChange(String name, Object oldValue,
			Object newValue) {
		// Every other object-valued property change is dropped, which saves notification work each
		// time the label is stamped for a cell.
		if (name.equals(propertyName)) {
			super.firePropertyChange(name, oldValue, newValue);
		}
	}

	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}

	final TableContext model;

	private static final String propertyName;

	// Decodes the name of the only property change that is passed on.
	static {
		String packed = "";
		char[] buf = packed.toCharArray();
		int key = 74;
		int offset = 0;
		do {
			int salt;
			switch (offset % 7) {
			case 0:
				salt = 65;
				break;
			case 1:
				salt = 122;
				break;
			case 2:
				salt = 72;
				break;
			case 3:
				salt = 22;
				break;
			case 4:
				salt = 119;
				break;
			case 5:
				salt = 48;
				break;
			default:
				salt = 30;
				break;
			}
			// Each char is XORed with key ^ salt, where the salt is one of seven fixed values
			// picked by position modulo 7; applying the same step again gives back the input.
			buf[offset] = (char) (buf[offset] ^ (key ^ salt));
			offset += 1;
		} while (offset < buf.length);
		propertyName = new String(buf).intern();
	}
}
