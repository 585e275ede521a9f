package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/** Collapses the trees of the window it sits in to their first level; in the main window it folds the project's items. */
public class CollapseAction extends AbstractAction {

	/** A window with this action. */
	public interface Owner {
		/** Collapses the given tree, or all the window's trees for null. */
		void collapseByAction(BaseTree tree);
	}

	private final Owner owner;

	private final BaseTree tree;

	public CollapseAction(Owner owner) {
		this(owner, null);
	}

	/**
	 * @param tree the tree to collapse, or null for all the window's trees
	 */
	public CollapseAction(Owner owner, BaseTree tree) {
		super("Collapse");
		this.owner = owner;
		this.tree = tree;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.collapseByAction(tree);
	}

	/** Collapses every row below the first level, from the last row up. */
	static void collapse(JTree tree) {
		// With the root shown, row 0 is the root and stays open, so the first level remains
		// visible.
		int first = tree.isRootVisible() ? 1 : 0;
		// Goes from the last row up: collapsing a row removes its descendants' rows, and the rows
		// not yet visited above keep their numbers.
		for (int row = tree.getRowCount() - 1; row >= first; row--)
			tree.collapseRow(row);
	}
}
