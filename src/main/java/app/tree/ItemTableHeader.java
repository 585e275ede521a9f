package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** The header of the item table: each column's tool tip shows its full title. */
class ItemTableHeader extends JTableHeader {
	private final String[] titles;

	ItemTableHeader(TableColumnModel columnModel, String[] titles) {
		super(columnModel);
		this.titles = titles;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		int column = columnAtPoint(event.getPoint());
		// The point lies over no column.
		if (column < 0) {
			return null;
		}
		// Columns may be moved, so the view index is turned into the model index that titles uses.
		int index = getColumnModel().getColumn(column).getModelIndex();
		// Columns beyond the titles get no tool tip.
		return index < titles.length ? titles[index] : null;
	}
}
