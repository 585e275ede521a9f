/*
 * Handles presses on an item tree. A press on the first row opens a popup with expand and collapse
 * actions. A press on another row toggles that row's ClassNode2 in the tree's selected set. The
 * listener is passed as owner to both actions, and collapseByAction collapses the tree through
 * CollapseAction.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreePopupListener extends MouseAdapter implements CollapseAction.Owner {
    final ItemTree tree;

    private TreePopupListener(ItemTree tree) {
        this.tree = tree;
    }

    TreePopupListener(ItemTree tree, Object marker) {
        this(tree);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int[] flags = BaseTree.getFlags();
        int row;
        row = tree.getRowForLocation(e.getX(), e.getY());
        if (row == 0) {
            showPopupMenu(e);
            if (flags == null) return;
        }
        toggleRow(row);
    }

    private void showPopupMenu(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        // Both actions receive this listener, which implements CollapseAction.Owner.
        menu.add(new ExpandAction(this));
        menu.add(new CollapseAction(this));
        // The menu opens at the press point, in the tree's coordinates.
        menu.show(tree, e.getX(), e.getY());
    }

    private void toggleRow(int row) {
        int[] flags = BaseTree.getFlags();
        try {
            // A press outside every row gives row -1 and a null path; the NullPointerException
            // that follows is caught below, so nothing changes.
            TreePath pathf = tree.getPathForRow(row);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathf.getLastPathComponent();
            // A user object that is not a ClassNode2 throws ClassCastException, which the same
            // catch absorbs.
            ClassNode2 info = (ClassNode2) node.getUserObject();

            if (ItemTree.getSelectedSet(tree).contains(info)) {
                ItemTree.getSelectedSet(tree).remove(info);
                if (flags != null) ItemTree.getSelectedSet(tree).add(info);
            } else {
                ItemTree.getSelectedSet(tree).add(info);
            }
            // treeDidChange makes the tree repaint so the new selected state is shown.
            tree.treeDidChange();
        } catch (Exception e) {
        }
    }

    @Override
    public void collapseByAction(BaseTree only) {
        // Collapses this listener's own tree through CollapseAction.collapse.
        CollapseAction.collapse(tree);
    }
}
