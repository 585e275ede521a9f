package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/** The graph view's menu entry that shows the node the menu was opened on in its frame's item tree. */
class NodeContextAction extends AbstractAction {

	private final DiagramMouseHandler handler;

	NodeContextAction(DiagramMouseHandler handler) {
		super(Strings.lookup("Show in tree"));
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MindMapNode node = DiagramMouseHandler.getNode(handler);
		MainFrame2 host = GraphView.getHost(handler.owner);
		// Nothing happens without a node under the menu or a host frame.
		if (node == null || host == null)
			return;
		ExpandableTree tree = MainFrame2.getLeftTree(host);
		TreePath path = MainFrame2.getLeftModel(host).getPath(node);
		// A null path leaves the tree's selection as it was.
		if (path == null)
			return;
		tree.setSelectionPath(path);
		// Selecting first and then scrolling brings the row into view.
		tree.scrollPathToVisible(path);
	}
}
