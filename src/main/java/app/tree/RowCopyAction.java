package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.AbstractAction;

/** Row menu entry that copies the row and the rows below it, as text, to the clipboard. */
class RowCopyAction extends AbstractAction {
	private final TableMouseHandler h;

	RowCopyAction(TableMouseHandler h) {
		Strings.localize(this, "Copy tree");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem row = TableMouseHandler.getTarget(h);
		// With no row under the menu, the clipboard is left unchanged.
		if (row == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		TreeItem.appendTree(text, row);
		// No clipboard owner is passed, so nothing is told when the contents are later replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
	}
}
