/*
 * Asks the user for a value through a ValuePickerDialog and selects every leaf node in the class
 * tree whose source is that exact object. actionPerformed clears the selection, then walks the
 * class root in preorder, adding and scrolling to each match.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Select nodes whose source is the value picked in a dialog.
 */
class SelectOnScreenAction extends AbstractAction {
    final AssignmentBrowser panel;
    
    private static final String actionName;
    static {
        // actionName is computed once at class load by XORing each char with c and a mask that
        // cycles every seven positions.
        char ac[] = "".toCharArray();
        char c = '\\';
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
            case 0:
                mask = 0x26;
                break;
            case 1:
                mask = 0x52;
                break;
            case 2:
                mask = 0x7f;
                break;
            case 3:
                mask = 0x7d;
                break;
            case 4:
                mask = 0x70;
                break;
            case 5:
                mask = 0x7b;
                break;
            default:
                mask = 0x4b;
                break;
            }
            ac[k] = (char) (ac[k] ^ (c ^ mask));
            k++;
        } while (k < ac.length);
        actionName = new String(ac).intern();
    }
    
    /**
     * Assign action context.
     * @param ctx context
     */
    SelectOnScreenAction(AssignmentBrowser ctx) {
        super();
        panel = ctx;
        Strings.setActionName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] current = TypeInfo.currentSelection();
        Object sampleValue = new ValuePickerDialog(AssignmentBrowser.getProject(panel), null,
                                                   AssignmentBrowser.getFrame(panel).getGraphicsConfiguration())
                .getValue();
        // The selection is cleared whatever the dialog returned, before any matching starts.
        AssignmentBrowser.getClassTree(panel).clearSelection();
        Enumeration<?> en = AssignmentBrowser.getClassRoot(panel).preorderEnumeration();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            Object tag = node.getUserObject();
            if (tag instanceof MindMapNode) {
                MindMapNode item = (MindMapNode) tag;
                // The test is object identity, not equals, so an equal but distinct value does not
                // match. If getValue returns null, leaves whose source is null match.
                if (!item.hasChildren() && item.getSource() == sampleValue) {
                    TreePath path = new TreePath(node.getPath());
                    AssignmentBrowser.getClassTree(panel).addSelectionPath(path);
                    AssignmentBrowser.getClassTree(panel).scrollPathToVisible(path);
                }
            }
            // When current is null, only the root is examined before the loop ends.
            if (current == null)
                break;
        }
    }
}
