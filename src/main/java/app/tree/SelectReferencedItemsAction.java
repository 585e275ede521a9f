/*
 * Clears the type tree selection, then, for each class selected in the panel, goes through its
 * attribute bindings from the assignment store and selects the type node named by each binding's
 * template. selectNode does the lookup by a preorder walk of the type root, matching SourceHolder
 * nodes by name.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Selects the types named by the bindings of the selected classes.
 */
class SelectReferencedItemsAction extends AbstractAction {
    final AssignmentBrowser panel;
    
    private static final String actionName;
    static {
        // actionName is computed once at class load by XORing each char with c and a mask cycling
        // every seven positions.
        char ac[] = "".toCharArray();
        char c = 't';
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
            case 0:
                mask = 0x10;
                break;
            case 1:
                mask = 0x77;
                break;
            case 2:
                mask = 0x5c;
                break;
            case 3:
                mask = 0x4e;
                break;
            case 4:
                mask = 0x63;
                break;
            case 5:
                mask = 0x6;
                break;
            default:
                mask = 0x6f;
                break;
            }
            ac[k] = (char) (ac[k] ^ (c ^ mask));
            k++;
        } while (k < ac.length);
        actionName = new String(ac).intern();
    }

    /**
     * Construct action for the panel.
     * @param target panel
     */
    SelectReferencedItemsAction(AssignmentBrowser target) {
        super();
        panel = target;
        Strings.setActionName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] current = TypeInfo.currentSelection();
        AssignmentBrowser.getTypeTree(panel).clearSelection();
        Iterator<MindMapNode> it = AssignmentBrowser.selectedClassesOf(panel).iterator();
        while (it.hasNext()) {
            MindMapNode sel = it.next();
            Iterator<AttributeBinding> bit = AssignmentBrowser.getAssignmentStore(panel).bindingsOf(sel)
                    .iterator();
            // When current is null, each class contributes at most its first binding, and a class
            // with no bindings ends the whole action.
            while (true) {
                if (!bit.hasNext()) {
                    if (current == null)
                        return;
                    break;
                }
                selectNode(bit.next().getTemplate());
                if (current == null)
                    break;
            }
        }
    }

    /**
     * Selects the first SourceHolder node whose text equals the item's name, ignoring case, then
     * returns, so at most one node per template is added. With current null, the name test is
     * skipped and the first SourceHolder node is taken.
     */
    private void selectNode(Action item) {
        int[] current = TypeInfo.currentSelection();
        Enumeration<?> en = AssignmentBrowser.getTypeRoot(panel).preorderEnumeration();
        while (en.hasMoreElements()) {
            try {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
                Object tag = node.getUserObject();
                if (!(tag instanceof SourceHolder))
                    continue;
                SourceHolder src = (SourceHolder) tag;
                if (!item.getName().equalsIgnoreCase(src.toString()) && current != null)
                    continue;
                // The path is added rather than set, so nodes found for earlier bindings stay
                // selected.
                TreePath path = new TreePath(node.getPath());
                AssignmentBrowser.getTypeTree(panel).addSelectionPath(path);
                return;
            } catch (Exception ex) {
                if (current == null)
                    return;
            }
        }
    }
}
