package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Event handler for selection of a tree node
 */
class SelectionListener2 implements TreeSelectionListener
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

                // set the action of the panel
                Object uo = node.getUserObject();
                if (uo instanceof AssetNode) CategoryTreePanel2.setSelected(owner, (AssetNode) uo);
            }
            catch (Exception ex)
            {
               DebugLog.log(ex);
            }
        }

        // each selection only works once
        CategoryTreePanel2.treeOf(owner).removeSelectionPaths(CategoryTreePanel2.treeOf(owner).getSelectionPaths());

        // to make sure old selection really disappears
        CategoryTreePanel2.treeOf(owner).repaint();
    }

    private SelectionListener2(CategoryTreePanel2 owner)
    {
        this.owner = owner;
    }

    //the token argument is not used
    SelectionListener2(CategoryTreePanel2 owner, SelectionToken token)
    {
        this(owner);
    }

    final CategoryTreePanel2 owner;
}
