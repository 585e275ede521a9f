package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the relation editor's tool bar that refreshes the project with the edits made so far. */
class ApplyAction2 extends AbstractAction {

	private final RelationEditorFrame owner;

	ApplyAction2(RelationEditorFrame owner) {
		Strings.localize(this, "Apply");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each press applies the edits made up to then.
		owner.applyEdits();
	}
}
