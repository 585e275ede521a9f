package app.tree;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the relation editor's relation menu that copies the relation and its entries as text. */
class ExportAction2 extends AbstractAction {

	private final RelationEditorFrame owner;

	ExportAction2(RelationEditorFrame owner) {
		Strings.localize(this, "Export");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = owner.describeSelectedRelation();
		// Null means there is nothing to copy; the clipboard then keeps what it held.
		if (text != null)
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}
}
