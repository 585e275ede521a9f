/*
 * Turns selection in a ModelTreePanel tree into the panel's chosen MindMapNode, then clears the
 * tree's own selection and repaints, so the choice shows only through the renderer.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionListener implements TreeSelectionListener {
	final ModelTreePanel owner;

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		String[] ss = WindowLayout.getStrings();
		TreePath[] paths = e.getPaths();
		if (paths == null) {
			return;
		}

		for (int i = 0; i < paths.length; i++) {
			try {
				// When the string table is null, any non-empty event returns at its first path, so
				// nothing is recorded or cleared.
				if (ss == null) {
					return;
				}
				// Skips removals, including those caused by the clearing below.
				if (!e.isAddedPath(i)) {
					continue;
				}

				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				Object userObject = treeNode.getUserObject();

				if (userObject instanceof MindMapNode) {
					ModelTreePanel.setSelectedOf(owner, (MindMapNode) userObject);
				}
			} catch (Exception ex) {
				DebugLog.passThrough(ex);
			}
			if (ss == null) {
				break;
			}
		}

		ModelTreePanel.treeOf(owner).removeSelectionPaths(ModelTreePanel.treeOf(owner).getSelectionPaths());
		ModelTreePanel.treeOf(owner).repaint();
	}

	private SelectionListener(ModelTreePanel panel) {
		owner = panel;
	}

	SelectionListener(ModelTreePanel panel, ReservedSlotC slot) {
		this(panel);
	}
}
