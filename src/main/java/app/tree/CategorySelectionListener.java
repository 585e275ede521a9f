package app.tree;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Makes the category tree's selected row the panel's choice; a row without a value clears it. */
class CategorySelectionListener implements TreeSelectionListener {

	final CategoryTreePanel owner;

	CategorySelectionListener(CategoryTreePanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// A removed path clears the choice instead of selecting the node.
		Object node = e.isAddedPath() ? e.getPath().getLastPathComponent() : null;
		// Only a DefaultMutableTreeNode holding a LabeledValue sets a choice; any other row clears
		// it.
		Object value = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
		CategoryTreePanel.setSelectedFrom(owner, value instanceof LabeledValue ? (LabeledValue) value : null);
		((JTree) e.getSource()).repaint();
	}
}
