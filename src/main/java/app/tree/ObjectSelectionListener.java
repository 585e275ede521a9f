package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Event handler for selection of a tree node
 */
class ObjectSelectionListener implements TreeSelectionListener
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

                TreePath selection = e.getPaths()[i];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selection.getLastPathComponent();
                Object uo = node.getUserObject();
                
                //set the category  of the panel
                if (uo instanceof TreeNode5) 
                {
                    CatalogTreePanel.setCategoryOf(owner, (TreeNode5) uo);
                }
                
                //set the group of the panel
                if (uo instanceof Section) 
                {
                    CatalogTreePanel.setItemOf(owner, (Section) uo);
                    
                }
            }
            catch (Exception ex)
            {
               DebugLog.log(ex);
            }
        }

        //each selection only works once
        CatalogTreePanel.treeOf(owner).removeSelectionPaths(CatalogTreePanel.treeOf(owner).getSelectionPaths());

        //to make sure old selection really disappears
        CatalogTreePanel.treeOf(owner).repaint();
    }

    private ObjectSelectionListener(CatalogTreePanel owner)
    {
        this.owner = owner;
    }

    //the token argument is not used
    ObjectSelectionListener(CatalogTreePanel owner, CatalogToken token)
    {
        this(owner);
    }

    final CatalogTreePanel owner;
}
