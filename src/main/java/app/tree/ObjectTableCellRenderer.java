/*
 * Draws each table cell by handing its value, cast to Visibility, to one shared IconLabel;
 * selection and focus are ignored, and a value of another type yields null instead of a component.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ObjectTableCellRenderer implements TableCellRenderer {

	private final IconLabel renderer;

	public ObjectTableCellRenderer() {
		renderer = new IconLabel();
		renderer.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column
	) {
		try {
			Visibility visibility = (Visibility) value;
			renderer.setVisibility(visibility);
			return renderer;
		} catch (Exception e) {
			return null;
		}
	}
}
