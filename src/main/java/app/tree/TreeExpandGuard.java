package app.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;
import javax.swing.event.TreeWillExpandListener;

/** Keeps the root of a tag tree open: its first level always shows. */
class TreeExpandGuard implements TreeWillExpandListener {

	@Override
	public void treeWillExpand(TreeExpansionEvent event) {
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		// A path count of 1 is the root itself; only its collapse is vetoed, so deeper nodes still
		// fold.
		if (event.getPath().getPathCount() == 1) {
			throw new ExpandVetoException(event);
		}
	}
}
