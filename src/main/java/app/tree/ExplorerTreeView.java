/*
 * Gives an ExplorerWindow a BaseTree whose tooltip describes the MindMapNode under the mouse.
 * getToolTipText finds the row at the point and passes that node's user object to the describer
 * that ExplorerWindow.getHistory returns for the stored window.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ExplorerTreeView extends BaseTree {

    /**
     * Window whose history describes hovered nodes; it is fixed at construction.
     */
    final ExplorerWindow window;

    ExplorerTreeView(ExplorerWindow primaryWindow, DocumentViewer documentViewer, DefaultMutableTreeNode rootNode) {
        super(documentViewer, rootNode);
        this.window = primaryWindow;
    }

    @Override
    public String getToolTipText(MouseEvent event) {

        int eventX = event.getX();
        int eventY = event.getY();

        // hit test for row
        if (getRowForLocation(eventX, eventY) == -1) {
            return null;
        }

        TreePath treePath = getPathForLocation(eventX, eventY);
        if (treePath == null) {
            return null;
        }

        // extract item under cursor
        Object nodeObject = ((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject();
        // A null result makes Swing show no tooltip, so group and other non-MindMapNode rows stay
        // silent.
        if (!(nodeObject instanceof MindMapNode)) {
            return null;
        }

        return ExplorerWindow.getHistory(window).describe((MindMapNode) nodeObject);
    }
}
