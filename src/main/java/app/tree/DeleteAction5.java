package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Puts the values copied from a tree table into the project editor's selected cells. */
class DeleteAction5 extends AbstractAction {
	private final ProjectEditor owner;

	DeleteAction5(ProjectEditor owner) {
		// The caption is the literal "Paste", not a looked-up text.
		super("Paste");
		this.owner = owner;
		// Enabled once, when the action is built.
		setEnabled(!ProjectEditor.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TableClipboard.pasteCells(ProjectEditor.getTable(owner), ProjectEditor.getCellAccessor(owner));
		// The owner runs after every paste.
		owner.run();
	}
}
