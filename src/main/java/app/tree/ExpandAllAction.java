package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the relation editor's tool bar that expands both of its trees. */
class ExpandAllAction extends AbstractAction {

	private final RelationEditorFrame owner;

	ExpandAllAction(RelationEditorFrame owner) {
		Strings.localize(this, "Expand all");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owner expands both trees; this entry only forwards the request.
		owner.expandAll();
	}
}
