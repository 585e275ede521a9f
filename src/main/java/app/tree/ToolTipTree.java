/*
 * JTree whose tooltip text comes from the BrowserItem under the mouse pointer.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class ToolTipTree extends JTree
{
    final ItemBrowser owner;
    
    ToolTipTree(final ItemBrowser owner, final TreeNode treeNode) {
        super(treeNode);
        this.owner = owner;
    }
    
    @Override
    public String getToolTipText(final MouseEvent mouseEvent) {
        // Any failure, such as no row at the point or a user object that is not a BrowserItem,
        // returns null, so no tooltip is shown.
        try {
            return ((BrowserItem)((DefaultMutableTreeNode)this.getPathForLocation(mouseEvent.getX(), mouseEvent.getY()).getLastPathComponent()).getUserObject()).getTooltipText();
        }
        catch (Exception ex) {
            return null;
        }
    }
}
