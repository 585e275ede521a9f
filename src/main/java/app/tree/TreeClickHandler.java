/*
 * Handles clicks on the help tree. When the clicked node is a leaf, it looks up that page's panel
 * by id and shows it in a scroll pane on the right side of the split pane, or shows a blank panel
 * when no panel is registered. The divider is kept where it was. Any exception, such as the
 * NullPointerException thrown when a click misses every row and JTree returns no path, goes to
 * DebugLog.passThrough.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Mouse listener for the tree selection. When a leaf is selected, swaps
 * the corresponding panel into the right side of the split pane,
 * preserving the divider location.
 */
class TreeClickHandler extends MouseAdapter {
    final JTree tree;
    final HelpWindow splitPane;
    TreeClickHandler(HelpWindow helpWindow, JTree tree) {
        this.splitPane = helpWindow;
        this.tree = tree;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) tree.getPathForLocation(e.getX(),
                    e.getY()).getLastPathComponent();
            // The cast to PageNode runs before the leaf check, so branch nodes must also hold a
            // PageNode or the catch below handles the failure.
            String nodeID = ((PageNode) node.getUserObject()).id;
            if (node.isLeaf()) {
                // The divider position is saved before the swap and set again afterwards, so
                // replacing the right component does not move it.
                int pos = HelpWindow.getSplitPane(splitPane).getDividerLocation();
                Component comp =
                    HelpWindow.getSplitPane(splitPane).getRightComponent();
                if (comp != null) {
                    HelpWindow.getSplitPane(splitPane).remove(comp);
                }
                JPanel selPanel =
                    (JPanel) HelpWindow.getPanels(splitPane)
                        .get(nodeID);
                if (selPanel != null) {
                    HelpWindow.getSplitPane(splitPane).setRightComponent(new JScrollPane(
                        selPanel));
                } else {
                    HelpWindow.getSplitPane(splitPane).setRightComponent(new JPanel());
                }
                HelpWindow.getSplitPane(splitPane).invalidate();
                HelpWindow.getSplitPane(splitPane).setDividerLocation(pos);
            }
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }
    }
}
