package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the relation editor's entry menu that expands the entry picked and all below it. */
class ExpandAction3 extends AbstractAction {

	private final RelationEditorFrame owner;

	ExpandAction3(RelationEditorFrame owner) {
		Strings.localize(this, "Expand");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owner decides which entry is picked and expands everything below it.
		owner.expandSelected();
	}
}
