/*
 * Renders a centered, bordered cell whose background shows how the model column relates to the
 * owner's style set. It is red for the set's default section, green for its alternate section, and
 * the highlight color when the column's item matches the style filter rules; otherwise it is gray.
 * Views with reordered columns still map to the right section and item because lookups use the
 * model index. Layout and repaint behave as usual, but only one named property change is
 * forwarded.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class FlagCellRenderer extends JLabel implements
		TableCellRenderer {

	final StyleSource owner;

	FlagCellRenderer(StyleSource styleSource) {

		owner = styleSource;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(Theme.cellBorder());
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focused, int row, int column) {

		int flag = ControlFlags.checkFlag();
		setBackground(Color.LIGHT_GRAY);
		// Converts the view index to a model index, because sections and items are keyed by model
		// column.
		int modelColumn = table.convertColumnIndexToModel(column);
		Section anotherSet = StyleSource
				.getStyleSet(owner).getSection(modelColumn);
		if (anotherSet != null) {
			if (anotherSet == StyleSource
					.getStyleSet(owner).getDefaultSection())
				setBackground(Color.RED);
			if (anotherSet == StyleSource
					.getStyleSet(owner).getAlternateSection())
				setBackground(Color.GREEN);
		}
		SeriesItem style = StyleSource
				.getStyleSet(owner).getItem(modelColumn);
		// This check runs after the section checks, so a matching item's highlight wins over red
		// or green.
		if (style != null) {
			if (StyleSource.getStyleFilter(owner)
					.getRules().matches(style))
				setBackground(SeriesItem.highlightColor);
		}
		if (value == null) {
			setText("");
			// With a nonzero ControlFlags.checkFlag(), a null value ends with a blank cell.
			if (flag != 0)
				return this;
		}
		setText(value.toString());

		return this;
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Object-valued changes reach listeners only when their name equals PROPERTY_NAME.
		if (propertyName.equals(PROPERTY_NAME))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	private static final String PROPERTY_NAME;

	static {
		// PROPERTY_NAME is built by XORing each character with a fixed value mixed with a mask
		// picked by the index modulo 7, then interned.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 122;
				break;
			case 1:
				mask = 46;
				break;
			case 2:
				mask = 60;
				break;
			case 3:
				mask = 17;
				break;
			case 4:
				mask = 116;
				break;
			case 5:
				mask = 34;
				break;
			default:
				mask = 5;
				break;
			}
			chars[index] = (char) (chars[index] ^ (37 ^ mask));
			index++;
		} while (index < chars.length);
		PROPERTY_NAME = new String(chars).intern();
	}
}
