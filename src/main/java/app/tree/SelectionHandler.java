/*
 * Treats selecting a row as a click on a checkbox. An item row toggles that item in the owner's
 * checked set. A registry row checks everything, or clears the set if every item is already
 * checked. The selection is then cleared so the same row can be selected again.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionHandler implements TreeSelectionListener {

	final CheckedTreePanel owner;
	
	SelectionHandler(CheckedTreePanel owner) { this.owner = owner; }

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath[] paths = e.getPaths();
		if (paths == null)
			return;
		for (int i = 0; i < paths.length; ++i) {
			try {
				// Only newly added paths toggle; the removal fired by clearing the selection below
				// arrives as removed paths and changes nothing.
				if (e.isAddedPath(i)) {
					TreePath path = paths[i];
					Object last = ((DefaultMutableTreeNode) path
							.getLastPathComponent()).getUserObject();
					if (last instanceof LabeledItem) {
						LabeledItem labeledItem = (LabeledItem) last;
						if (CheckedTreePanel.checkedOf(owner).contains(labeledItem)) {
							CheckedTreePanel.checkedOf(owner).remove(labeledItem);
						} else {
							CheckedTreePanel.checkedOf(owner).add(labeledItem);
						}
					} else if (last instanceof ItemRegistry2) {
						boolean removeAll = CheckedTreePanel.checkedOf(owner).containsAll(
								CheckedTreePanel.allOf(owner));
						if (removeAll) {
							CheckedTreePanel.checkedOf(owner).clear();
						} else {
							CheckedTreePanel.checkedOf(owner).addAll(CheckedTreePanel.allOf(owner));
						}
					}
				}
			} catch (Exception e2) {
			// A failure on one path is logged, and the remaining paths are still handled.
			DebugLog.log((Object) e2);
			}
		}

		CheckedTreePanel.treeOf(owner).removeSelectionPaths(CheckedTreePanel.treeOf(owner).getSelectionPaths());
		CheckedTreePanel.treeOf(owner).repaint();

	}

}
