/*
 * Click handler for a tree of SimpleToggleNode items that inverts the clicked node's button
 * selection. If that node is at level 0, its direct children at level 2 are enabled exactly when
 * the parent ends up selected. Repainting happens in a finally block, so the tree redraws after
 * every click, including clicks that fail.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ToggleTreeNodeHandler extends MouseAdapter
{
    private final JTree tree;

    ToggleTreeNodeHandler(JTree jTree)
    {
        tree = jTree;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        String[] breakpoints = Strings.getStrings();

        try
        {
            // The path is null when the click misses every row; using it throws into the outer
            // catch, so such clicks only repaint.
            TreePath path = tree.getPathForLocation(event.getX(), event.getY());

            DefaultMutableTreeNode eventNode = 
                (DefaultMutableTreeNode) path.getLastPathComponent();

            SimpleToggleNode toggleNode = (SimpleToggleNode) eventNode.getUserObject();
            
            try { toggleNode.button.setSelected(!toggleNode.button.isSelected()); }
            catch (Exception exception) { throw exception; }
            
            // Children are scanned only for level-0 parents and only one level deep, so
            // grandchildren are not touched.
            if (SimpleToggleNode.getLevel(toggleNode) == 0)
            {
                for (int index = 0; index < eventNode.getChildCount(); index++)
                {
                    try
                    {
                        // A failure for one child, such as a user object of another type, is
                        // dropped by the per-child catch, and the loop moves on to the next child.
                        DefaultMutableTreeNode childNode = 
                            (DefaultMutableTreeNode) eventNode.getChildAt(index);
    
                            SimpleToggleNode childToggle = (SimpleToggleNode) childNode.getUserObject();
    
                        try
                        {
                            if (breakpoints == null) { break; }
    
                            if (SimpleToggleNode.getLevel(childToggle) == 2)
                                childToggle.button.setEnabled(toggleNode.button.isSelected());
                        }
                        catch (Exception exception2) { throw exception2; }
                    }
                    catch (Exception exception) { }
                    
                    if (breakpoints == null) { break; }
                }
            }
        }
        catch (Exception exception) { } 
        finally { tree.repaint(); } 
    }
}
