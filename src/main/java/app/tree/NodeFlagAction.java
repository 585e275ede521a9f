package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The graph view's menu entries that unfold or fold the node the menu was opened on. */
class NodeFlagAction extends AbstractAction {

	private final DiagramMouseHandler handler;
	private final boolean unfold;

	NodeFlagAction(DiagramMouseHandler handler, boolean unfold) {
		super(Strings.lookup(unfold ? "Unfold" : "Fold"));
		this.handler = handler;
		this.unfold = unfold;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Null when the menu was not opened on a node, and then nothing changes.
		MindMapNode node = DiagramMouseHandler.getNode(handler);
		if (node == null)
			return;
		// Unfolding clears the folded flag and folding sets it; the rebuild then redraws the
		// graph.
		node.setFolded(!unfold);
		handler.owner.rebuild();
	}
}
