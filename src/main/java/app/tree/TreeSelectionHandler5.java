/*
 * Turns clicks in the tree into check toggles on an ItemTreePanel's checked set, then clears the
 * tree's selection and repaints. Because of this, clicking the same node again raises a new
 * selection event. Only paths added to the selection act. An exception on one path is logged, and
 * the loop moves on to the next path.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens for tree node selection changes.
 * <p />
 * When a group node is selected, the group is added to or removed from the
 * checked set.  When a bundle or text node is selected, all items are
 * checked, or all are unchecked if they already were.  The selection is
 * cleared afterwards.
 */
class TreeSelectionHandler5 implements TreeSelectionListener
{
    final ItemTreePanel owner;

    private TreeSelectionHandler5( ItemTreePanel owner )
    {
        this.owner = owner;
    }

    /**
     * This constructor only forwards to the private one. The tag is not stored.
     */
    TreeSelectionHandler5( ItemTreePanel owner, SyntheticTag3 tag )
    {
        this( owner );
    }

    @Override
    public void valueChanged( TreeSelectionEvent e )
    {
        String[] strings = WindowLayout.getStrings();
        TreePath[] paths = e.getPaths();
        if( paths == null )
        {
            return;
        }
        for( int i = 0; i < paths.length; ++i )
        {
            // When WindowLayout's string array is null and there is at least one path, the method
            // returns at once. Nothing is toggled and the selection is not cleared.
            if( strings == null )
            {
                return;
            }
            // Removed paths are also listed in the event. Skipping them means that deselection,
            // including the clearing at the end, toggles nothing.
            if( false == e.isAddedPath( i ) )
            {
                continue;
            }

            try
            {
                TreePath path = paths[i];

                DefaultMutableTreeNode treeNode = ( DefaultMutableTreeNode ) path.getLastPathComponent();
                Object userObject = treeNode.getUserObject();

                if( userObject instanceof Section )
                {
                    // The section is stored as the panel's selected item first, and the toggle
                    // then reads that stored item back.
                    ItemTreePanel.setSelectedItem( owner, ( Section ) userObject );
                    if( ItemTreePanel.checkedOf( owner ).contains( ItemTreePanel.getSelectedItem( owner ) ) )
                    {
                        ItemTreePanel.checkedOf( owner ).remove( ItemTreePanel.getSelectedItem( owner ) );
                    }
                    else
                    {
                        ItemTreePanel.checkedOf( owner ).add( ItemTreePanel.getSelectedItem( owner ) );
                    }
                }
                else if( userObject instanceof Bundle2 || userObject instanceof String )
                {
                    // If every item is already checked, clear empties the whole set, sections
                    // included. Otherwise only the missing items are added. For example, with
                    // items A and B and checked set {A}, a click gives {A, B}, and a second click
                    // gives {}.
                    if( ItemTreePanel.checkedOf( owner ).containsAll( ItemTreePanel.getItems( owner ) ) )
                    {
                        ItemTreePanel.checkedOf( owner ).clear();
                    }
                    else
                    {
                        ItemTreePanel.checkedOf( owner ).addAll( ItemTreePanel.getItems( owner ) );
                    }
                }
            }
            catch( Exception ex )
            {
                DebugLog.log((Object) ex);
            }
        }

        // Removing every selected path fires another selection event made only of removals, and
        // the loop skips those.
        ItemTreePanel.getTree( owner ).removeSelectionPaths( ItemTreePanel.getTree( owner ).getSelectionPaths() );
        ItemTreePanel.getTree( owner ).repaint();
    }
}
