/*
 * Gives a ToolWindow a BaseTree whose tooltip describes the MindMapNode under the mouse. The node
 * at the hit row goes to the describer that ToolWindow.getChangeLog returns for the stored owner.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree that shows tooltips for the category under the cursor
 */
class ToolWindowFactory extends BaseTree {

    /**
     * Tool window whose change log supplies the tooltip text; it is assigned at construction.
     */
    final ToolWindow owner;

    ToolWindowFactory(ToolWindow toolWindow, DocumentViewer app, DefaultMutableTreeNode treeRootNode) {
        super(app, treeRootNode);
        this.owner = toolWindow;
    }

    @Override
    public String getToolTipText(MouseEvent e) {

        int x = e.getX();
        int y = e.getY();

        // hit test for row
        if (getRowForLocation(x, y) == -1) {
            return null;
        }

        TreePath curPath = getPathForLocation(x, y);
        if (curPath == null) {
            return null;
        }

        // extract item under cursor
        Object curItem = ((DefaultMutableTreeNode) curPath.getLastPathComponent()).getUserObject();
        // Any other user object, such as a category label, gets a null result, so no tooltip
        // appears.
        if (!(curItem instanceof MindMapNode)) {
            return null;
        }

        return ToolWindow.getChangeLog(owner).describe((MindMapNode) curItem);
    }
}
