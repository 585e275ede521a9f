/*
 * Turns clicks in the panel's tree into a chosen Section: each newly added path whose node holds a
 * Section goes to ListTreePanel.setSelectedOf, then the tree's selection is cleared and repainted,
 * so a click acts as a command and leaves no highlighted row.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ChoiceSelectionListener implements TreeSelectionListener {
	private ChoiceSelectionListener(ListTreePanel panel) {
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
					if (o instanceof Section) {
						ListTreePanel.setSelectedOf(panel, (Section)o);
					}
				}
			}
			catch (Exception ex) {
				// A failure on one path is logged and the loop moves on to the next path.
				DebugLog.passThrough(ex);
			}
		}
		ListTreePanel.treeOf(panel).removeSelectionPaths(
				ListTreePanel.treeOf(panel).getSelectionPaths());
		ListTreePanel.treeOf(panel).repaint();
	}

	final ListTreePanel panel;

	ChoiceSelectionListener(ListTreePanel panel, ChoiceListenerTag tag) {
		this(panel);
	}
}
