/*
 * Click handler for a tree of ToggleNode items that flips the clicked node's button selection.
 * When the clicked node is at level 0, each direct child at level 2 has its button enabled or
 * disabled to match the parent's new selection. The tree is repainted after every click, even when
 * nothing changed.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ToggleTreeHandler extends MouseAdapter
{
    private final JTree tree;

    final ToggleOwner owner;

    ToggleTreeHandler(ToggleOwner mappingTree, JTree jTree)
    {
        owner = mappingTree;

        tree = jTree;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        String[] guard = Strings.getStrings();

        try
        {
            // A click away from any row gives a null path; the exception from using it is
            // swallowed by the outer catch, leaving only the repaint.
            TreePath path = tree.getPathForLocation(
                event.getX(), event.getY());

            DefaultMutableTreeNode eventNode = (DefaultMutableTreeNode) path.getLastPathComponent();

            ToggleNode node = (ToggleNode) eventNode.getUserObject();

            try
            {
                node.button.setSelected(!node.button.isSelected());
            }
            catch (Exception exception)
            {
                throw exception;
            }

            // Only level-0 nodes propagate to their children; clicks on deeper nodes just flip
            // their own button.
            if (ToggleNode.getLevel(node) == 0)
            {
                for (int index = 0; index < eventNode.getChildCount(); index++)
                {
                    try
                    {
                        // A child whose user object is not a ToggleNode throws here; the catch
                        // below swallows it, so the remaining children are still visited.
                        DefaultMutableTreeNode childNode = 
                            (DefaultMutableTreeNode) eventNode.getChildAt(index);
    
                        ToggleNode treeItem = (ToggleNode) childNode.getUserObject();
    
                        try
                        {
                            if (guard == null) { break; }
    
                            if (ToggleNode.getLevel(treeItem) == 2) 
                            {
                                // Enabled follows the parent's state after the flip: selecting the
                                // parent enables its level-2 children, and deselecting it disables
                                // them.
                                treeItem.button.setEnabled(node.button.isSelected());
                            }
                        }
                        catch (Exception exception) { throw exception; }
                    }
                    catch (Exception exception) { }
                    
                    if (guard == null) { break; }
                }
            } 
        }
        catch (Exception exception) { } 
        finally { tree.repaint(); }
    }
}
