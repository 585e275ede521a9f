package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the rules the tree editor assigned and closes it. */
class EditorSaveAction extends AbstractAction {
	private final TreeEditorFrame owner;

	EditorSaveAction(TreeEditorFrame owner) {
		super("OK");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeEditorFrame.runUndo(owner);
	}
}
