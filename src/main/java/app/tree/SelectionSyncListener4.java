/*
 * Turns clicks in a GroupTree into changes of the owner's selection set instead of ordinary tree
 * selection. Each newly added path toggles its node: the DocumentViewer root toggles every item,
 * an EntryRegistry group toggles all its members, and a Resource toggles itself. The tree's own
 * selection is then cleared and the tree repainted, so the user sees the renderer's state labels.
 */
package app.tree;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionSyncListener4 implements TreeSelectionListener {

	final GroupTree owner;

	private SelectionSyncListener4(GroupTree owner) {
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void valueChanged(TreeSelectionEvent event) {
		Strings[] flags = TreeNode5.getFlags();

		TreePath[] treePaths = event.getPaths();
		if (treePaths == null)
			return;

		for (int i = 0; i < treePaths.length; i++) {
			try {
				if (flags != null)
					return;

				// Clearing the selection at the end fires this listener again with only removed
				// paths, which this check skips, so nothing is toggled twice.
				if (!event.isAddedPath(i)) {
					continue;
				}

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePaths[i]
						.getLastPathComponent();

				Object userObj = node.getUserObject();
				EntryRegistry group;
				if (userObj instanceof DocumentViewer) {
					// The root toggle is all-or-nothing: a partial selection is filled up and a
					// full one is emptied.
					if (GroupTree.selectionOf(this.owner).containsAll(
							GroupTree.itemsOf(this.owner))) {
						GroupTree.selectionOf(this.owner).removeAll(
								GroupTree.itemsOf(this.owner));
					} else {
						GroupTree.selectionOf(this.owner).addAll(
								GroupTree.itemsOf(this.owner));
					}
				} else if (userObj instanceof EntryRegistry) {
					group = (EntryRegistry) userObj;
					Collection<Resource> members = (Collection<Resource>) GroupTree.groupsOf(this.owner).get(group);
					if (GroupTree.selectionOf(this.owner).containsAll(members)) {
						GroupTree.selectionOf(this.owner).removeAll(members);
					} else {
						GroupTree.selectionOf(this.owner).addAll(members);
					}
				} else if (userObj instanceof Resource) {
					Resource resource = (Resource) userObj;

					if (GroupTree.selectionOf(this.owner).contains(resource)) {
						GroupTree.selectionOf(this.owner).remove(resource);
					} else {
						GroupTree.selectionOf(this.owner).add(resource);
					}
				}
			} catch (Exception ex) {
				DebugLog.log(ex);
			}
		}

		this.owner.removeSelectionPaths(this.owner.getSelectionPaths());
		this.owner.repaint();
	}

	SelectionSyncListener4(GroupTree owner, NodeMarker marker) {
		this(owner);
	}
}
