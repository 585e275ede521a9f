/*
 * Handles single left-button presses on a navigator tree. A press on a root-type node, whose user
 * object is a NodeKind, toggles or refreshes the matching group of nodes. A press on a TreeNode5,
 * LabeledItem or Section adds that object to the navigator's selection set or removes it. In both
 * cases the tree is told its display changed, so it repaints.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeNodeClickListener extends MouseAdapter {
    final NavigatorTree treePanel;

    private TreeNodeClickListener(NavigatorTree treePanel) {
        this.treePanel = treePanel;
    }

    TreeNodeClickListener(NavigatorTree treePanel, Object outer) {
        this(treePanel);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Strings[] buffers = AbstractViewPanel.getBuffers();

        // 只处理左键
        if (!SwingUtilities.isLeftMouseButton(e)) return;

        // 只处理单击
        if (e.getClickCount() > 1) return;

        int x = e.getX();
        int y = e.getY();
        // getRowForLocation gives -1 when the press misses every row, and getPathForRow(-1) then
        // returns null, so the handler stops.
        int row = NavigatorTree.treeOf(treePanel).getRowForLocation(x, y);
        TreePath path = NavigatorTree.treeOf(treePanel).getPathForRow(row);
        if (path == null) return;

        // Nodes are cast to DefaultMutableTreeNode, so any other node class here would throw
        // ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object object = node.getUserObject();

        // === 根节点类型按钮处理（Planes/Sources/Phases） ===
        if (object instanceof NodeKind) {
            // ALL first toggles planes and then refreshes sources and phases; PLANES, SOURCES and
            // PHASES each start at their own step.
            switch ((NodeKind) object) {
                case ALL:
                    NavigatorTree.togglePlanes(treePanel);
                    NavigatorTree.refreshSources(treePanel);
                    NavigatorTree.refreshPhases(treePanel);
                    if (buffers == null) break;
                    // 标志非空时继续向下执行
                case PLANES:
                    NavigatorTree.togglePlanes(treePanel);
                    if (buffers == null) break;
                case SOURCES:
                    NavigatorTree.refreshSources(treePanel);
                    if (buffers == null) break;
                case PHASES:
                    NavigatorTree.refreshPhases(treePanel);
                    break;
            }
            // Returning after the repaint keeps a type node from ever entering the selection set.
            NavigatorTree.treeOf(treePanel).treeDidChange();
            return;
        }

        // === 节点勾选逻辑 ===
        if (object instanceof TreeNode5 || object instanceof LabeledItem || object instanceof Section) {
            // Membership is checked first to decide whether the press removes or adds the object.
            if (NavigatorTree.getSelection(treePanel).contains(object)) {
                NavigatorTree.getSelection(treePanel).remove(object);
                if (buffers != null) NavigatorTree.getSelection(treePanel).add(object);
            } else {
                NavigatorTree.getSelection(treePanel).add(object);
            }
        }

        // Other kinds of user object are not recorded, but they still reach this repaint.
        NavigatorTree.treeOf(treePanel).treeDidChange();
    }
}
