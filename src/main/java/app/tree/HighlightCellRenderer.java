/*
 * Renders a table cell centered, with its background taken from a per-row color array. The color
 * comes from the row's entry in colorRows at the column index given to the constructor, not the
 * column Swing passes in.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HighlightCellRenderer extends DefaultTableCellRenderer {
	final ProfileValueTable owner;
	private final List<Color[]> colorRows;
	private final int column;
	
	HighlightCellRenderer(ProfileValueTable aOwner, List aColorRows, int aColumn) {
		owner = aOwner;
		colorRows = aColorRows;
		column = aColumn;
		super.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
		Component renderer = super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRow, column);
		// An empty row list or an array shorter than column + 1 throws during painting.
		renderer.setBackground(colorRows.get(aRow)[column]);
		return renderer;
	}
}
