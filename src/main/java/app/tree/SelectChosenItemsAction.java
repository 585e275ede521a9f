/*
 * Lets the user pick items in an ItemSelectionDialog, then selects the leaf nodes in the class
 * tree whose link sets share any picked item. The chosen set is kept in a field and passed back to
 * the dialog the next time the action runs, so the last choice is offered again.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Select nodes with items from selection.
 */
class SelectChosenItemsAction extends AbstractAction {
    /**
     * Starts empty and is replaced by each confirmed dialog result; it is left unchanged when the
     * dialog is cancelled.
     */
    private Set<LabeledItem> selectedItems = new HashSet<LabeledItem>();
    final AssignmentBrowser panel;
    
    private static final String actionName;
    static {
        char ac[] = "".toCharArray();
        char c = '\"';
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
            case 0:
                mask = 0x5a;
                break;
            case 1:
                mask = 0x24;
                break;
            case 2:
                mask = 0x58;
                break;
            case 3:
                mask = 0x65;
                break;
            case 4:
                mask = 0xb;
                break;
            case 5:
                mask = 0x35;
                break;
            default:
                mask = 0x46;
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
    SelectChosenItemsAction(AssignmentBrowser target) {
        super();
        panel = target;
        Strings.setActionName(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] current = TypeInfo.currentSelection();
        ItemSelectionDialog dia = new ItemSelectionDialog(null,
                                                          AssignmentBrowser.getProject(panel), selectedItems, false,
                                                          AssignmentBrowser.getFrame(panel).getGraphicsConfiguration());
        // A cancelled dialog leaves the current tree selection as it was.
        if (!dia.isConfirmed())
            return;
        selectedItems = dia.getSelection();
        AssignmentBrowser.getClassTree(panel).clearSelection();
        // A confirmed empty choice still clears the tree, leaving nothing selected.
        if (selectedItems.isEmpty())
            return;
        Enumeration<?> en = AssignmentBrowser.getClassRoot(panel).preorderEnumeration();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            Object tag = node.getUserObject();
            if (tag instanceof MindMapNode) {
                MindMapNode item = (MindMapNode) tag;
                // Only leaves count: a node with children is skipped even when its links match.
                // Each match is scrolled into view, so the last one in preorder ends up visible.
                if (!item.hasChildren() && item.getLinkSetHolder().intersectsAny(selectedItems)) {
                    TreePath path = new TreePath(node.getPath());
                    AssignmentBrowser.getClassTree(panel).addSelectionPath(path);
                    AssignmentBrowser.getClassTree(panel).scrollPathToVisible(path);
                }
            }
            // With no current selection, the walk stops after the root node.
            if (current == null)
                break;
        }
    }
}
