package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Edits what is selected in the window it sits in: the section shown, the
 * link chosen, or the label of the item picked.
 */
public class EditAction extends AbstractAction {

	/** A window with this action; it edits its selection. */
	public interface Owner {
		void editByAction(ActionEvent e);
	}

	private final Owner owner;

	public EditAction(Owner owner) {
		super("Edit");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owner decides what its selection is and how it is edited.
		owner.editByAction(e);
	}

	/** Lets the user rename the item, where it may be edited. */
	static void relabel(Component parent, MindMapNode node) {
		if (node == null || !node.isEditable())
			return;
		String label = ask(parent, node.getLabel());
		// ask gives null on cancel or blank text, and the old label is kept.
		if (label != null)
			node.setLabel(label);
	}

	/** The text the user typed over the current one, trimmed; null when cancelled or left empty. */
	static String ask(Component parent, String current) {
		// Prefilled with the current text; showInputDialog returns null when the user cancels.
		String text = JOptionPane.showInputDialog(parent, null, current);
		if (text == null || text.trim().isEmpty())
			return null;
		return text.trim();
	}
}
