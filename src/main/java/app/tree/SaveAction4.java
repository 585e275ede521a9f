package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the relation editor's tool bar that keeps the edits and closes the editor. */
class SaveAction4 extends AbstractAction {

	private final RelationEditorFrame owner;

	SaveAction4(RelationEditorFrame owner) {
		Strings.localize(this, "Save");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Keeping the edits and closing the editor both go through this one call.
		RelationEditorFrame.invokeResetProject(owner);
	}
}
