package app.tree;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Event handler for selection of a tree node
 */
class CheckSelectionListener implements TreeSelectionListener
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

                //get the node which was selected
                TreePath selection = e.getPaths()[i];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selection.getLastPathComponent();

                // toggle the selected column
                Object uobject = node.getUserObject();
                if (uobject instanceof Column) 
                {
                    SelectionTreePanel.setSelectedItem(owner, (Column) uobject);
                    
                    if (SelectionTreePanel.checkedOf(owner).contains(SelectionTreePanel.getSelectedItem(owner)))
                    {
                        SelectionTreePanel.checkedOf(owner).remove(SelectionTreePanel.getSelectedItem(owner));  
                    }
                    else
                    {
                        SelectionTreePanel.checkedOf(owner).add(SelectionTreePanel.getSelectedItem(owner));  
                    }
                }
                
                //a String node toggles all columns at once
                if (uobject instanceof String)
                {
                    List<Column> cols = SelectionTreePanel.getModel(owner).allColumns();
                    if (SelectionTreePanel.checkedOf(owner).containsAll(cols)) SelectionTreePanel.checkedOf(owner).removeAll(cols);
                    else SelectionTreePanel.checkedOf(owner).addAll(cols);
                }
            }
            catch (Exception ex)
            {
               DebugLog.log(ex);
            }
        }

        //each selection only works once
        SelectionTreePanel.getTree(owner).removeSelectionPaths(SelectionTreePanel.getTree(owner).getSelectionPaths());

        //this makes sure old selection really disappears
        SelectionTreePanel.getTree(owner).repaint();
    }

    private CheckSelectionListener(SelectionTreePanel owner)
    {
        this.owner = owner;
    }

    //the token argument is not used
    CheckSelectionListener(SelectionTreePanel owner, CheckToken token)
    {
        this(owner);
    }

    final SelectionTreePanel owner;

}
