package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Event handler for selection of a tree node
 */
class ItemSelectionListener implements TreeSelectionListener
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

                //get the (user) item which was selected
                TreePath path = e.getPaths()[i];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                Object usersOb = node.getUserObject();
                
                //change the panel's selected item accordingly
                if (usersOb instanceof SeriesItem) 
                {
                    RootTreePanel.setSelectedOf(owner, (SeriesItem) usersOb);
                }
            }
            catch (Exception ex)
            {
               DebugLog.log(ex);
            }
        }

        //each selection only works once
        RootTreePanel.treeOf(owner).removeSelectionPaths(RootTreePanel.treeOf(owner).getSelectionPaths());

        //this makes sure old selection really disappears
        RootTreePanel.treeOf(owner).repaint();
    }

    private ItemSelectionListener(RootTreePanel owner)
    {
        this.owner = owner;
    }

    //the token argument is not used
    ItemSelectionListener(RootTreePanel owner, ItemToken token)
    {
        this(owner);
    }

    final RootTreePanel owner;
}
