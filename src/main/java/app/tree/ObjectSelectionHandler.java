package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Event handler for selection of an object node
 */
class ObjectSelectionHandler implements TreeSelectionListener
{
   @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        //ignore null selections
        if (e.getPaths() == null) return;
        
        for (int i = 0; i < e.getPaths().length; ++i)
        {
            try
            {
                //only care about new selections
                if (!e.isAddedPath(i)) continue;

                //get the (user) object which was selected
                TreePath path = e.getPaths()[i];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                Object usersOb = node.getUserObject();
                
                //change the panel's selected item accordingly
                if (usersOb instanceof TreeNode5) 
                {
                    FilteredTreePanel.setSelectedOf(owner, (TreeNode5) usersOb);
                }
            }
            catch (Exception ex)
            {
               DebugLog.log(ex);
            }
        }

        //each selection only works once
        FilteredTreePanel.treeOf(owner).removeSelectionPaths(FilteredTreePanel.treeOf(owner).getSelectionPaths());

        //this makes sure old selection really disappears
        FilteredTreePanel.treeOf(owner).repaint();
    }

    private ObjectSelectionHandler(FilteredTreePanel owner)
    {
        this.owner = owner;
    }

    //the token argument is not used
    ObjectSelectionHandler(FilteredTreePanel owner, ObjectToken token)
    {
        this(owner);
    }

    final FilteredTreePanel owner;
}
