/*
 * Right-press handler for the owner's type tree that opens entry editors for Action items. On a
 * SourceHolder node, it asks through a RadioChoicePanel which editor to run on that node's Action.
 * On a LabelHolder node, it finds the nearest SourceHolder at or above the node and picks the
 * editor from the kind of the label's ResourceLocator. Both paths then rebuild the owner's type
 * tree, and the project and graphics configuration passed to the editors come from the owner.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeRightClickHandler extends MouseAdapter
{
    final AssignmentBrowser owner;

    private TreeRightClickHandler(AssignmentBrowser assignmentBrowser)
    {
        owner = assignmentBrowser;
    }

    TreeRightClickHandler(AssignmentBrowser assignmentBrowser, AssignmentBrowserAccessTag accessTag)
    {
        this(assignmentBrowser);
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        int[] guard = Entry.getFlags();

        try
        {
            // Only right presses continue; any other button returns before the tree is queried.
            if (!SwingUtilities.isRightMouseButton(event)) { return; }
        }
        catch (Exception exception) { throw exception; }

        try
        {
            // Outside all rows the row is -1, getPathForRow gives null, and the exception from
            // using the path reaches DebugLog.passThrough.
            int row = AssignmentBrowser.getTypeTree(owner).getRowForLocation(event.getX(), event.getY());
            
            TreePath path = AssignmentBrowser.getTypeTree(owner).getPathForRow(row);
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            
            Object nodeItem = node.getUserObject();
            
            if (nodeItem instanceof SourceHolder)
            {
                Action entry = SourceHolder.getSource((SourceHolder) nodeItem);
                
                RadioChoicePanel choices = new RadioChoicePanel();

                // Message type -1 is JOptionPane.PLAIN_MESSAGE, so the dialog shows no icon and
                // uses the owner's title.
                int result = JOptionPane.showConfirmDialog(
                    AssignmentBrowser.getFrame(owner), choices,
                    AssignmentBrowser.getTitle(owner), JOptionPane.OK_CANCEL_OPTION, 
                    -1, null);

                // Cancelling or closing leaves the entry as it was and skips the tree rebuild.
                if (result != JOptionPane.OK_OPTION) { return; }

                try
                {
                    // The choices map to editors as first to editWithFieldsOne, third to
                    // editWithFieldsTwo and second to editBasic. Each is tested separately, in
                    // that order.
                    if (choices.isFirstSelected())
                    {
                        EntryDialogs.editWithFieldsOne(AssignmentBrowser.getProject(owner), entry, 
                            AssignmentBrowser.getGraphicsConfig(owner));
                    }
                }
                catch (Exception exception) { throw exception; }

                try
                {
                    if (choices.isThirdSelected())
                    {
                        EntryDialogs.editWithFieldsTwo(AssignmentBrowser.getProject(owner), entry, 
                            AssignmentBrowser.getGraphicsConfig(owner));
                    }
                }
                catch (Exception exception) { throw exception; }

                try
                {
                    if (choices.isSecondSelected())
                    {
                        EntryDialogs.editBasic(AssignmentBrowser.getProject(owner), entry, 
                            AssignmentBrowser.getGraphicsConfig(owner));
                    }
                }
                catch (Exception exception) { throw exception; }
                
                // The tree is rebuilt after any OK, whether or not the chosen editor changed the
                // entry.
                AssignmentBrowser.rebuildTypeTreeOf(owner);
            }

            // Everything after this applies only to nodes holding a LabelHolder.
            if (!(nodeItem instanceof LabelHolder)) { return; }
                
            ResourceLocator resource = LabelHolder.getSource((LabelHolder) nodeItem);
            
            // The Action to edit belongs to the nearest SourceHolder at or above the label; if the
            // path has none, nothing is edited.
            Action sourceEntry = findActionNode(path);

            if (sourceEntry == null) { return; }
            
            // Local resources use editBasic, paths use editWithFieldsTwo and URLs use
            // editWithFieldsOne, the same editors as the second, third and first radio choices.
            // The labelled block lets a matched kind leave before the later kinds are tested.
            edit:
            {
                try
                {
                    if (resource.isLocal())
                    {
                        EntryDialogs.editBasic(AssignmentBrowser.getProject(owner), sourceEntry, 
                            AssignmentBrowser.getGraphicsConfig(owner));
                        
                        if (guard != null) { break edit; }
                    }

                    if (resource.isPath())
                    {
                        EntryDialogs.editWithFieldsTwo(AssignmentBrowser.getProject(owner), sourceEntry,
                            AssignmentBrowser.getGraphicsConfig(owner));
                        
                        if (guard != null) { break edit; }
                    }

                    if (resource.isUrl())
                    {
                        EntryDialogs.editWithFieldsOne(AssignmentBrowser.getProject(owner), sourceEntry, 
                            AssignmentBrowser.getGraphicsConfig(owner));
                    }
                }
                catch (Exception exception) { throw exception; }
            }
            
            // Runs after the edit block even when the locator matched none of the three kinds.
            AssignmentBrowser.rebuildTypeTreeOf(owner);
        }
        catch (Exception exception) { DebugLog.passThrough(exception); }
    }

    /**
     * Scans from the clicked node, the last path component, up to the root, so the node itself
     * counts if it holds a SourceHolder. It returns null when none is found or any step throws.
     */
    private Action findActionNode(TreePath treePath)
    {
        int[] guard2 = Entry.getFlags();

        try
        {
            for (int index = treePath.getPathCount() - 1; index >= 0; index--)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getPathComponent(index);

                Object nodeItem = node.getUserObject();

                try
                {
                    if (guard2 == null) { return null; }

                    if (nodeItem instanceof SourceHolder)
                    {
                        SourceHolder holder = (SourceHolder) nodeItem;

                        Action entry = SourceHolder.getSource(holder);

                        return entry;
                    }
                }
                catch (Exception exception) { throw exception; }

                if (guard2 == null) { break; }
            }
        }
        catch (Exception exception) { return null; }

        return null;
    }
}
