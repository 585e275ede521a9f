package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Deletes what is selected in the relation editor's entry tree. */
class DeleteAction2 extends AbstractAction {

	private final RelationEditorFrame owner;

	DeleteAction2(RelationEditorFrame owner) {
		Strings.localize(this, "Delete");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame decides which entries go; this only passes the choice on.
		owner.deleteSelected();
	}
}
