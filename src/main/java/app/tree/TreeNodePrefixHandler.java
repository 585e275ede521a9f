/*
 * Double-click handler for the owner's tree. When the double-clicked node holds a String that
 * starts with a fixed prefix, the path from that node up to the root is searched, leaf first. The
 * search looks for a title that the owner session's monitor matches. The prefix is built once,
 * when the class loads.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeNodePrefixHandler extends MouseAdapter
{
    final TreeListWindow owner;

    /**
     * Set by the static block and compared against node text with startsWith.
     */
    private static final String prefix;
    
    private TreeNodePrefixHandler(TreeListWindow listWindow)
    {
        owner = listWindow;
    }

    TreeNodePrefixHandler(TreeListWindow listWindow, Object accessTag)
    {
        this(listWindow);
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // Single clicks return at once; the second and later clicks of a sequence proceed.
        if (event.getClickCount() < 2) return;
        
        try
        {
            // The row is -1 when the press lands below the last row; getPathForRow then returns
            // null, and the dereference throws into the catch below.
            int row = TreeListWindow.accessTree(owner).getRowForLocation(
                event.getX(), event.getY());
    
            TreePath path = TreeListWindow.accessTree(owner).getPathForRow(row);
    
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    
            Object item = node.getUserObject();
    
            if (item instanceof String && ((String) item).startsWith(prefix))
                if (findMatchingNode(path) == null)
                {
                    return;
                }
        }
        catch (Exception exception) { DebugLog.passThrough(exception); }
    }

    /**
     * Walks from the last path component toward the root and returns the first title the monitor
     * matches. It returns null when none matches or when any step throws.
     */
    private String findMatchingNode(TreePath treePath)
    {
        int[] breakpoints = Entry.getFlags();

        try
        {
            for (int index = treePath.getPathCount() - 1; index >= 0; index--)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getPathComponent(index);

                // Every node on the path is expected to hold a String. Any other object throws
                // ClassCastException, which the outer catch turns into null, so the search ends
                // there instead of skipping that node.
                String nodeTitle = (String) node.getUserObject();

                try
                {
                    if (breakpoints == null) { return null; }

                    if (TreeListWindow.accessSession(owner).getMonitor().matches(nodeTitle)) { return nodeTitle; }
                }
                catch (Exception exception)
                {
                    throw exception;
                }

                if (breakpoints == null) { break; }
            }
        }
        catch (Exception exception) { return null; }

        return null;
    }

    // Decodes the prefix string.
    static 
    {
        String encrypted = "";
        // Each character is XORed with this key combined with a per-position value chosen by its
        // index modulo 7.
        char keyCharacter = 0x24;

        int length = encrypted.length();
        
        StringBuilder builder = new StringBuilder();
        
        for (int index = 0; index < length; index++)
        {
            char currentCharacter = encrypted.charAt(index);

            int keyValue;
            
            switch (index % 0x7)
            {
                case 0x0:keyValue = 0x6;break;
                case 0x1:keyValue = 0x65;break;
                case 0x2:keyValue = 0x4;break;
                case 0x3:keyValue = 0x50;break;
                case 0x4:keyValue = 0x2d;break;
                case 0x5:keyValue = 0x54;break;
                default:keyValue = 0x6d;
            }
            
            builder.append((char) (currentCharacter ^ (keyCharacter ^ keyValue)));
        }
        
        // Interned, so equal strings share one instance.
        prefix = builder.toString().intern();
    }
}
