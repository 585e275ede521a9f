/*
 * Right-press handler for the owner's class tree that edits the start and end Section stored for
 * the selected ItemLabel nodes. A single selection opens a RangeSelectPanel preset with that
 * binding's current range. A multi-selection opens a blank panel and applies its one range to
 * every selected ItemLabel node. After each store update, the tree model is told the node changed
 * so its row repaints. Dialog titles come from a table filled once, when the class loads.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class RenameMenuHandler extends MouseAdapter
{
    final AssignmentBrowser owner;

    /**
     * Index 0 titles the single-node dialog and index 1 the multi-node dialog.
     */
    private static final String[] dialogTitles;

    private RenameMenuHandler(AssignmentBrowser assignmentBrowser)
    {
        owner = assignmentBrowser;
    }

    /**
     * The tag argument is not read; it only lets outside callers reach the private one-argument
     * constructor.
     */
    RenameMenuHandler(AssignmentBrowser assignmentBrowser, AssignmentBrowserAccessTag accessTag)
    {
        this(assignmentBrowser);
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        try
        {
            // Only the right button acts, and any exception thrown on the way is handed to
            // DebugLog.passThrough.
            if (SwingUtilities.isRightMouseButton(event)) renameSelected();
        }
        catch (Exception exception) { DebugLog.passThrough(exception); }
    }

    private void renameSelected()
    {
        int[] breakpoints = Entry.getFlags();

        TreePath[] treePaths = AssignmentBrowser.getClassTree(owner).getSelectionPaths();

        // getSelectionPaths returns null when nothing is selected, so a right-press with an empty
        // selection does nothing.
        if (treePaths == null) { return; }
        
        if (treePaths.length == 1)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePaths[0].getLastPathComponent();

            Object nodeItem = node.getUserObject();

            // Non-ItemLabel nodes are ignored, and the single-selection case returns below without
            // falling through to the multi-node dialog.
            if (nodeItem instanceof ItemLabel)
            {
                AttributeBinding data = ItemLabel.getItem((ItemLabel) nodeItem);
                
                Section start = AssignmentBrowser.getAssignmentStore(owner).getStart(data);
                
                Section end = AssignmentBrowser.getAssignmentStore(owner).getEnd(data);

                RangeSelectPanel rangeDialog = new RangeSelectPanel(AssignmentBrowser.getProject(owner), start, end);

                int result = JOptionPane.showConfirmDialog(
                    AssignmentBrowser.getFrame(owner), rangeDialog,
                    dialogTitles[0], JOptionPane.OK_CANCEL_OPTION);

                // Cancelling or closing the dialog leaves the stored range untouched.
                if (result != JOptionPane.OK_OPTION) { return; }

                AssignmentBrowser.getAssignmentStore(owner).setStart(data, 
                    rangeDialog.getFrom());
                
                AssignmentBrowser.getAssignmentStore(owner).setEnd(data, 
                    rangeDialog.getTo());
                
                DefaultTreeModel treeModel = (DefaultTreeModel) AssignmentBrowser.getClassTree(owner).getModel();
                
                // nodeChanged makes the tree re-render this node, so its row repaints with the
                // current data.
                treeModel.nodeChanged(node);
            }

            return;
        }

        // With two or more paths, the panel starts with no preset range (null start and end). Its
        // result is written to every ItemLabel in the selection, and other nodes are skipped.
        RangeSelectPanel rangeSelectPanel = new RangeSelectPanel(AssignmentBrowser.getProject(owner), null, null);

        int result = JOptionPane.showConfirmDialog(
            AssignmentBrowser.getFrame(owner), rangeSelectPanel,
            dialogTitles[1], JOptionPane.OK_CANCEL_OPTION);

        if (result != JOptionPane.OK_OPTION) { return; }
        
        for (TreePath treePath : treePaths)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();

            Object nodeItem = node.getUserObject();

            if (nodeItem instanceof ItemLabel)
            {
                AttributeBinding data = ItemLabel.getItem((ItemLabel) nodeItem);

                AssignmentBrowser.getAssignmentStore(owner).setStart(data, 
                    rangeSelectPanel.getFrom());
                
                AssignmentBrowser.getAssignmentStore(owner).setEnd(data, 
                    rangeSelectPanel.getTo()); 
                
                DefaultTreeModel treeModel = (DefaultTreeModel) AssignmentBrowser.getClassTree(owner).getModel();
                
                treeModel.nodeChanged(node);
            }

            if (breakpoints == null) { break; }
        }
    }

    // Decodes the dialog titles; each part after the first is preceded by its length.
    static
    {
        String[] titles = new String[2];

        int count = 0;

        String encrypted = "";

        int length = encrypted.length();

        // Reading starts with a part of 0x12 (18) characters; each later part's length is the
        // single character stored just before it.
        char partLength = 0x12;

        int index = -1;

        while (true)
        {
            // Stepping one ahead here skips the length character read at the end of the previous
            // pass; on the first pass it moves the index from -1 to 0.
            index++;

            char[] array = encrypted.substring(index, index + partLength).toCharArray();

            for (int position = 0; position < array.length; position++)
            {
                int keyValue;

                switch (position % 0x7)
                {
                    case 0x0:keyValue = 0x22;break;
                    case 0x1:keyValue = 0x64;break;
                    case 0x2:keyValue = 0x18;break;
                    case 0x3:keyValue = 0x17;break;
                    case 0x4:keyValue = 0x1c;break;
                    case 0x5:keyValue = 0x37;break;
                    default:keyValue = 0x13;
                }

                // Each character is XORed with 0x34 combined with a key picked by its position
                // within the part modulo 7, so the key pattern restarts at every part.
                array[position] = (char) (array[position] ^ (0x34 ^ keyValue));
            }

            // Parts fill the titles array in order, and it holds two entries.
            titles[count++] = new String(array).intern();

            index += partLength;

            // The loop stops once the index reaches the end; otherwise the character at this index
            // gives the next part's length.
            if (index >= length) { break; }

            partLength = encrypted.charAt(index);
        }

        dialogTitles = titles;
    }
}
