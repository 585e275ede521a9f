package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redos the last change in the window it sits in; the window's change
 * history enables and disables the action as changes come and go.
 */
public class RedoAction extends AbstractAction {

	/** A window with this action; it redos in its own history. */
	public interface Owner {
		void redoByAction(ActionEvent e);
	}

	private final Owner owner;

	public RedoAction(Owner owner) {
		// The label is fixed and not localized.
		super("Redo");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window redoes in its own history; this action keeps no state.
		owner.redoByAction(e);
	}
}
