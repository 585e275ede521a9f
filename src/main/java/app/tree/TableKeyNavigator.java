/*
 * Listens for zoom-in and zoom-out keys on a document table. It nudges the value of the selected
 * row's MindMapNode in the selected column by +1 or -1, refreshes the table and selects the same
 * cell again.
 */
package app.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyNavigator extends KeyAdapter {

	final DocumentTable table;

	/**
	 * The second argument is ignored.
	 */
	TableKeyNavigator(DocumentTable table, Object marker) {
		this(table);
	}

	private TableKeyNavigator(app.tree.DocumentTable table) {
		super();
		this.table = table;
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		if (KeyBindings.isZoomInEvent(ke) == true) {
			this.moveSelection(1);
		}
		else if (KeyBindings.isZoomOutEvent(ke) == true) {
			this.moveSelection(-1);
		}
		return;
	}

	private void moveSelection(int direction) {
		int rowCurr = DocumentTable.getView(this.table).getSelectedRow();
		int colCurr = DocumentTable.getView(this.table).getSelectedColumn();
		Object rowValue = DocumentTable.getModel(this.table).getRowValue(rowCurr);
		// The key is ignored unless the row holds a MindMapNode and the column resolves.
		if (rowValue == null) {
			return;
		}
		else if (rowValue instanceof MindMapNode == false) {
			return;
		}
		else {
			MindMapNode category = (MindMapNode)rowValue;
			Column columnValue = DocumentTable.getModel(this.table).getColumnAt(colCurr);
			if (columnValue == null) {
				return;
			}
			else {
				category.adjust(columnValue,direction);
				this.table.refresh();
				// Selects the same row and column again after the refresh.
				DocumentTable.getView(this.table).changeSelection(rowCurr,colCurr,false,false);
				return;
			}
		}
	}

}
