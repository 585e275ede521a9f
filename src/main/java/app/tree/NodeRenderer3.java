package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the relation editor's trees: entries, relations and
 * entry pairs by their text, relations with their icon and full title as tip.
 */
class NodeRenderer3 extends DefaultTreeCellRenderer {

	final RelationEditorFrame owner;

	NodeRenderer3(RelationEditorFrame owner, NodeMarker marker) {
		this.owner = owner;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// The one renderer component is reused for every row, so the tip left by the previous row
		// is cleared first.
		setToolTipText(null);
		// Tree nodes are drawn as the object the owner maps them to; other values are drawn as
		// they are.
		Object item = value instanceof DefaultMutableTreeNode ? owner.userObjectOfNode((DefaultMutableTreeNode) value) : value;
		if (item instanceof MindMapNode) {
			MindMapNode relation = (MindMapNode) item;
			setText(relation.getDisplayName());
			setToolTipText(relation.getTitle());
			// Deleted relations are drawn greyed out.
			setEnabled(!relation.isDeleted());
		}
		else if (item instanceof Resource) {
			setToolTipText(((Resource) item).getSummary());
		}
		return this;
	}
}
