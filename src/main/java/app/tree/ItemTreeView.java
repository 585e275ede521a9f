/*
 * Gives a MainWindow a BaseTree whose tooltip describes the MindMapNode under the mouse. The hit
 * row's user object goes to the describer that MainWindow.getChangeTracker returns for the stored
 * owner.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ItemTreeView extends BaseTree {

    /**
     * Window whose change tracker describes hovered nodes; it is set once in the constructor.
     */
    final MainWindow owner;

    ItemTreeView(MainWindow mainWindow, DocumentViewer documentViewer, DefaultMutableTreeNode treeRoot) {
        super(documentViewer, treeRoot);
        this.owner = mainWindow;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int mouseX = event.getX();
        int mouseY = event.getY();

        // hit test for row
        if (getRowForLocation(mouseX, mouseY) == -1) {
            return null;
        }

        TreePath hitPath = getPathForLocation(mouseX, mouseY);
        if (hitPath == null) {
            return null;
        }

        // extract item under cursor
        Object hoveredItem = ((DefaultMutableTreeNode) hitPath.getLastPathComponent()).getUserObject();
        // Rows holding anything but a MindMapNode return null, and for a null tooltip text Swing
        // shows nothing.
        if (!(hoveredItem instanceof MindMapNode)) {
            return null;
        }

        return MainWindow.getChangeTracker(owner).describe((MindMapNode) hoveredItem);
    }
}
