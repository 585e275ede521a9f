/*
 * Expands, in the explorer window's tree, each selected node and every branch node below it,
 * walking each selected subtree breadth first.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Entry of the explorer window that opens the selected nodes with all that lies under them. */
class ImportAction3 extends AbstractAction {
    final ExplorerWindow window;

    ImportAction3(ExplorerWindow window) {
        this.window = window;
        Strings.localize(this, "Open");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseTree tree = ExplorerWindow.getTree(window);
        for (DefaultMutableTreeNode node : ExplorerWindow.getSelectedNodesOf(window)) {
            // The breadth-first walk starts with the node itself, so the selected node is expanded
            // too, and each parent comes before its children.
            Enumeration<TreeNode> all = node.breadthFirstEnumeration();
            while (all.hasMoreElements()) {
                DefaultMutableTreeNode inner = (DefaultMutableTreeNode) all.nextElement();
                // Leaves are skipped, because a path that ends in a leaf has nothing to expand.
                if (!inner.isLeaf())
                    tree.expandPath(new TreePath(inner.getPath()));
            }
        }
    }
}
