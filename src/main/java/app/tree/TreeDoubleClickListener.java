/*
 * Handles left-button double clicks on the status dialog's tree. It finds the row under the
 * pointer and maps that row's DefaultMutableTreeNode to a TreeNode5 through the owner. If the node
 * has no children, it selects the row and runs the owner's default action with a null event. Any
 * exception, such as one from a click where no row lies, is logged and the click has no further
 * effect.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A double click on a leaf node of the tree runs the owner's default action.
 */
class TreeDoubleClickListener extends MouseAdapter {

    final StatusDialog owner;

    private TreeDoubleClickListener(StatusDialog owner) {
        this.owner = owner;
    }

    TreeDoubleClickListener(StatusDialog owner, Object marker) {
        this(owner);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isLeftMouseButton(event)) {
            return;
        }

        if (event.getClickCount() < 2) {
            return;
        }

        try {
            int row = StatusDialog.getTree(owner)
                    .getRowForLocation(event.getX(), event.getY());

            DefaultMutableTreeNode node
                    = (DefaultMutableTreeNode) StatusDialog.getTree(owner)
                            .getPathForRow(row)
                            .getLastPathComponent();

            TreeNode5 n1 = StatusDialog.toTreeNode(owner, node);

            // A null mapping or a node with children leaves the selection and the action
            // untouched.
            if (n1 != null) {
                if (!n1.getChildren().isEmpty()) {
                    return; // accept only leaf nodes
                }
                StatusDialog.getTree(owner).setSelectionRow(row);
                StatusDialog.getDefaultAction(owner).actionPerformed(null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
}
