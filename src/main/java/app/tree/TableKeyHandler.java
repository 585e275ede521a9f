/*
 * Steps the setting in the selected table cell on zoom keys: zoom-in adds 1 and zoom-out subtracts
 * 1. The new value is written back to the data model, the editor is rerun and the same cell is
 * reselected.
 */
package app.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyHandler extends KeyAdapter {
	
	final ProjectEditor table;
	
	private TableKeyHandler(ProjectEditor table) {
		this.table = table;
	}

    @Override
	public void keyPressed(KeyEvent key) {
        String[] strings = BaseNode.getStrings();
        if (KeyBindings.isZoomInEvent(key)) {
            moveSelection(1);
            if (strings != null) {
                return;
            }
        }
        if (KeyBindings.isZoomOutEvent(key)) {
            moveSelection(-1);
        }
    }
	
	private void moveSelection(int offset) {
		try {
			int row = ProjectEditor.getTable(table).getSelectedRow();
			int col = ProjectEditor.getTable(table).getSelectedColumn();
            RowWrapper rowWrapper = ProjectEditor.getTableModel(table).getNodeForRow(row);
            // A row without a node, category or column leaves the data untouched.
            if (rowWrapper == null)
            {
                return;
            }
            MindMapNode cat = (MindMapNode) rowWrapper.getCategory();
			if(cat == null) {
				return;
			}
			Column column = ProjectEditor.getTableModel(table).getColumnAt(col);
			if(column == null) {
				return;
			}
			Setting val = ProjectEditor.getDataModel(table).getSlotValue(cat, column);
			// An empty cell counts as Setting.NONE so it can still be offset.
			if(val == null) {
				val = Setting.NONE;
			}
			val = val.offsetBy(ProjectEditor.getSession(table), offset);
			ProjectEditor.getDataModel(table).setSlotValue(cat, column, val);
			// Reselection comes after run so the same row and column stay selected.
			table.run();
			ProjectEditor.getTable(table).changeSelection(row, col, false, false);
		} catch(Exception ex) {
			DebugLog.logException(ex);
		}
	}
	
}
