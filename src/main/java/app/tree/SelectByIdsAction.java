/*
 * Selects, in the class tree, every node whose item's template is among the panel's selected
 * types. actionPerformed clears the tree selection, walks the class root in preorder and adds the
 * path of each matching ItemLabel node.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Select nodes of types of currently selected ids.
 */
class SelectByIdsAction extends AbstractAction {
    final AssignmentBrowser panel;
    
    private static final String actionName;
    static {
        // actionName is built once at class load by XORing each char with c combined with a mask
        // that cycles every seven positions. The constructor passes it through Strings.get before
        // setting it as the name.
        char ac[] = "".toCharArray();
        char c = '/';
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
            case 0:
                mask = 0x7e;
                break;
            case 1:
                mask = 0x2f;
                break;
            case 2:
                mask = 0x6a;
                break;
            case 3:
                mask = 0x1a;
                break;
            case 4:
                mask = 0x21;
                break;
            case 5:
                mask = 0x2d;
                break;
            default:
                mask = 0x20;
                break;
            }
            ac[k] = (char) (ac[k] ^ (c ^ mask));
            k++;
        } while (k < ac.length);
        actionName = new String(ac).intern();
    }

    /**
     * Create action for the panel.
     * @param target panel
     */
    SelectByIdsAction(AssignmentBrowser target) {
        super();
        panel = target;
        Strings.setActionName(this, Strings.get(actionName));
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] current = TypeInfo.currentSelection();
        AssignmentBrowser.getClassTree(panel).clearSelection();
        ArrayList<?> selectedTypes = AssignmentBrowser.selectedTypesOf(panel);
        Enumeration<?> en = AssignmentBrowser.getClassRoot(panel).preorderEnumeration();
        while (en.hasMoreElements()) {
            try {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
                Object tag = node.getUserObject();
                if (tag instanceof ItemLabel
                        && selectedTypes.contains(ItemLabel.getItem((ItemLabel) tag).getTemplate())) {
                    TreePath path = new TreePath(node.getPath());
                    AssignmentBrowser.getClassTree(panel).addSelectionPath(path);
                }
                // After a node is handled, the loop goes straight to the next one. The break below
                // is reached only when handling throws and current is null.
                continue;
            } catch (Exception ex) {
                if (current != null)
                    continue;
            }
            break;
        }
    }
}
