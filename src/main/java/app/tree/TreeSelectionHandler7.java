/*
 * Mirrors a selection in one tree onto the frame's left tree. valueChanged clears the left tree's
 * selection, asks asNode to turn the newly selected node's user object into a MindMapNode, and
 * then selects that node's path in the left model and scrolls it into view. Any exception in this
 * sequence is swallowed, so a failure leaves the left tree with no selection.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler7 implements TreeSelectionListener {

    final TreeView owner;

    TreeSelectionHandler7(TreeView owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        try {

            // The left tree's selection is cleared first, so a selection that does not resolve to
            // a MindMapNode leaves nothing selected there.
            MainFrame2.getLeftTree(owner.frame).clearSelection();

            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();

            MindMapNode node = null;
            node = asNode(treeNode.getUserObject());

            if (node != null) {
                TreePath actualTreePath = MainFrame2.getLeftModel(owner.frame).getPath(node);
                MainFrame2.getLeftTree(owner.frame).setSelectionPath(actualTreePath);
                MainFrame2.getLeftTree(owner.frame).scrollPathToVisible(actualTreePath);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Accepts a MindMapNode directly. Otherwise it casts to LabeledNode and tries that node's user
     * object first as a MindMapNode, then as a Callback whose first element is used. It returns
     * null when both attempts fail. A value that is not a LabeledNode throws outside these try
     * blocks, and the catch in valueChanged handles it.
     */
    private MindMapNode asNode(Object raw) {

        MindMapNode node = null;

        if (raw instanceof MindMapNode) {

            node = (MindMapNode) raw;

        } else {

            LabeledNode ntf = (LabeledNode) raw;

            try {
                node = (MindMapNode) ntf.getUserObject();
            } catch (Exception ex2) {

                try {
                    node = ((Callback) ntf.getUserObject()).getFirst();
                } catch (Exception ex3) {
                }
            }
        }

        return node;

    }

}
