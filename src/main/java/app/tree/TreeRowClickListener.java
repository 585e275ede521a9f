/*
 * Toggles checkable nodes in an item list tree. A press on a row whose last path component is a
 * CheckableNode flips that node and repaints the tree. Presses outside any row, or on other kinds
 * of node, do nothing.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeRowClickListener extends MouseAdapter {
    final ItemList tree;

    private TreeRowClickListener(ItemList tree) {
        this.tree = tree;
    }

    /**
     * Factory for the private constructor; each call returns a new listener.
     */
    static TreeRowClickListener listenerFor(ItemList tree) {
        return new TreeRowClickListener(tree);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        int row = tree.getRowForLocation(x, y);
        TreePath path = tree.getPathForRow(row);
        if (path == null) return;

        Object last = path.getLastPathComponent();
        if (last instanceof CheckableNode) {
            CheckableNode node = (CheckableNode) last;
            node.toggle();
            tree.treeDidChange();
        }
    }
}
