package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undos the last change in the window it sits in; the window's change
 * history enables and disables the action as changes come and go.
 */
public class UndoAction extends AbstractAction {

	/** A window with this action; it undos in its own history. */
	public interface Owner {
		void undoByAction(ActionEvent e);
	}

	private final Owner owner;

	public UndoAction(Owner owner) {
		// The name is fixed here, not localized.
		super("Undo");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owner does the undoing; this action never changes its own enabled state.
		owner.undoByAction(e);
	}
}
