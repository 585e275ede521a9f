package app.tree;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry of the tree-table panel: copies the text of the row's topic to the clipboard. */
class CopyDetailItem extends AbstractAction {
	private final RowPopupMouseListener handler;

	CopyDetailItem(RowPopupMouseListener h) {
		handler = h;
		Strings.localize(this, "CopyText");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TopicNode detail = RowPopupMouseListener.getTable(handler);
		// Nothing is copied when there is no topic or it has no text.
		if (detail != null && detail.getText() != null)
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(detail.getText()), null);
	}
}
