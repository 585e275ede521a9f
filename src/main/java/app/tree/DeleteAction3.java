package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the relation editor's channel menu that deletes the entries no relation is filed under. */
class DeleteAction3 extends AbstractAction {

	private final RelationEditorFrame owner;

	DeleteAction3(RelationEditorFrame owner) {
		Strings.localize(this, "Delete unused");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame decides which entries are unused and deletes them.
		owner.deleteUnused();
	}
}
