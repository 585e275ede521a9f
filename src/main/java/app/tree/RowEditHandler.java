/*
 * Edits one cell of a header table through a dialog. A mouse press selects the row under the
 * pointer and records its model column, then editRow shows a PathValuePanel for that row and
 * section in an OK/Cancel box. Only on OK, and only if DocumentViewer allows the context, is the
 * model updated and its listeners told that the data changed.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class RowEditHandler extends MouseAdapter {
	final HeaderPanel owner;
	private int selectedRow;
	private int selectedColumn;

	RowEditHandler(HeaderPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		Point point = event.getPoint();
		try {
			selectedRow = HeaderPanel.getTable(owner).rowAtPoint(point);
			// rowAtPoint gives -1 when the press misses every row, and then nothing is selected or
			// edited.
			if (selectedRow < 0) {
				return;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		HeaderPanel.getTable(owner).setRowSelectionInterval(selectedRow, selectedRow);
		int rawColumn = HeaderPanel.getTable(owner).columnAtPoint(point);
		// Using the model index keeps the edit on the intended section even when columns have been
		// reordered.
		selectedColumn = HeaderPanel.getTable(owner).convertColumnIndexToModel(rawColumn);
		editRow();
	}

	private void editRow() {
		try {
			Section section = HeaderPanel.getModel(owner).getColumn(selectedColumn);
			if (section == null) {
				return;
			}
			PathNode node = HeaderPanel.getModel(owner).getRow(selectedRow);
			Attribute attribute = node.getValueA(section);
			Modifier modifier = node.getValueB(section);
			TertiaryScore score = node.getValueC(section);
			PathValuePanel editDialog = new PathValuePanel(owner, node, section, attribute, modifier, score);
			String title = node.toString();
			if (JOptionPane.showConfirmDialog(HeaderPanel.getFrame(owner), editDialog, title, JOptionPane.OK_CANCEL_OPTION, -1, AppEdition.getIcon()) != JOptionPane.OK_OPTION) {
				return;
			}
			if (!DocumentViewer.isAllowed(HeaderPanel.getContext(owner))) {
				return;
			}
			try {
				// When an editor exists, startGroup is called before both model updates.
				if (HeaderPanel.getEditor(owner) != null) {
					HeaderPanel.getEditor(owner).startGroup();
				}
			} catch (IllegalArgumentException ex) {
				throw ex;
			}
			HeaderPanel.getModel(owner).updateCell(node, section, editDialog.getAttribute());
			HeaderPanel.getModel(owner).updateCells(node, editDialog.getExtra(), section, editDialog.getModifier(), editDialog.getScore());
			HeaderPanel.getModel(owner).fireTableDataChanged();
		} catch (IllegalArgumentException ex) {
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
	}
}
