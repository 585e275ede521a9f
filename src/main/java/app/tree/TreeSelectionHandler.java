/*
 * Listens for selection in a TextPanel's tree. Each newly added path whose last node holds a
 * NameNode is passed to the panel tree's select, and then the model is told that the node changed.
 * An exception in one path is logged with DebugLog and the loop moves on to the next path.
 * Afterwards it removes all selection paths and repaints, so the tree does not keep a visible
 * selection.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener
{
	final TextPanel tree;
	private TreeSelectionHandler(TextPanel tree) {
		this.tree = tree;
	}

	/**
	 * The marker argument is ignored; it only gives a package-visible way to reach the private
	 * constructor.
	 */
	TreeSelectionHandler(TextPanel tree, AccessMarker marker) {
		this(tree);
	}

	public void valueChanged(TreeSelectionEvent e) 
	{
		String[] check = SymbolRegistry.getStrings();
		TreePath[] paths = e.getPaths();
		try {
			if (paths == null)
				return;
		} catch (Exception localException1) {
			throw localException1;
		}
		for (int i = 0;i < paths.length; ++i) {
			try {
				try {
					if (check != null) return;
				} catch (Exception localException2) {
					throw localException2;
				}
				// Only paths added by this event are handled; paths that were deselected are
				// skipped.
				if (e.isAddedPath(i))
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
					Object element = node.getUserObject();
					try {
						if ((element instanceof NameNode)) {
							TextPanel.getTree(this.tree).select((NameNode)element);
						}
					} catch (Exception localException3) {
						throw localException3;
					}
					TextPanel.getModel(this.tree).nodeChanged(node);
				}
			} catch (Exception ex) {
				DebugLog.log((Object) ex);
			}
			if (check != null)
				break;
		}
		// Removing the selection here fires this listener again; those paths are removals, so the
		// isAddedPath test skips them.
		TextPanel.getTree(this.tree).removeSelectionPaths(TextPanel.getTree(this.tree).getSelectionPaths());
		TextPanel.getTree(this.tree).repaint();
	}
}
