/*
 * Uses the tree's selection only as a click signal to toggle check marks held in the
 * NodeTreePanel. Each newly added path is read, and its node's user object decides what is toggled
 * in panel.checked. The selection is then cleared and the tree repainted, so the checks show
 * instead of a highlight.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionSyncListener implements TreeSelectionListener {
	private TreeSelectionSyncListener(NodeTreePanel panel) {
		this.panel = panel;
	}
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath[] paths = e.getPaths();
		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.length; i++) {
			try {
				if (e.isAddedPath(i)) {
					DefaultMutableTreeNode dtn = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
					Object o = dtn.getUserObject();
					if (o instanceof SeriesItem) {
						// Toggles the checked state of the clicked item:
						panel.selected = (SeriesItem)o;
						if (panel.checked.contains(panel.selected)) {
							panel.checked.remove(panel.selected);
						} else {
							panel.checked.add(panel.selected);
						}
					} else if (o instanceof String) {
						// A group label toggles all items at once:
						if (panel.checked.containsAll(panel.getItems())) {
							// For example, with items a and b and only a checked, a label click
							// adds b, and a second click clears both.
							panel.checked.clear();
						} else {
							panel.checked.addAll(panel.getItems());
						}
					}
				}
			}
			catch (Exception ex) {
				DebugLog.log(ex);
			}
		}
		panel.getTree().removeSelectionPaths(panel.getTree().getSelectionPaths());
		panel.getTree().repaint();
	}

	final NodeTreePanel panel;

	TreeSelectionSyncListener(NodeTreePanel panel, ViewStub tag) {
		this(panel);
	}
}
