package app.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree shown beside a main frame's item tree: picking a node in it selects
 * the same item in the frame's tree.
 */
class TreeView extends JTree {

	/**
	 * Package-visible; the selection handler is given this view, not the frame.
	 */
	final MainFrame2 frame;

	TreeView(MainFrame2 frame, TreeModel model) {
		super(model);
		this.frame = frame;
		addTreeSelectionListener(new TreeSelectionHandler7(this));
	}
}
