/*
 * Swing action that uses the tags selected in the right tree to pick items in the left tree. It
 * first clears the left selection. Next it gathers the LabeledItem user objects of the selected
 * right-tree nodes into a set. Then it walks the root item's categories and reveals each unfolded
 * one whose link set contains any gathered tag.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SelectMatchingAction extends AbstractAction {
    final ToolWindow owner;
    private static final String actionName;

    static {
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        int key = 40;
        // XOR-decodes the encrypted name; the first character is decoded before the length is checked
        do {
            chars[i] = (char)(chars[i] ^ (key ^ masker(i)));
            ++i;
        } while (i < limit);
        String decoded = new String(chars).intern();
        actionName = decoded;
    }

    SelectMatchingAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.install(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The left selection is cleared before the null check, so an empty right-tree selection
        // still leaves the left tree with nothing selected.
        ToolWindow.getLeftTree(owner).clearSelection();
        TreePath[] paths = ToolWindow.getRightTree(owner).getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, so both null and empty are
        // handled.
        if(paths == null || paths.length == 0) return;
        Set<LabeledItem> vals = new HashSet<LabeledItem>();
        for(TreePath path:paths) {
            // Each path's last node is cast to DefaultMutableTreeNode, and user objects that are
            // not LabeledItem are ignored.
            Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            if(o instanceof LabeledItem tag) collect(vals,tag);
        }
        for(MindMapNode item:ToolWindow.getRootItem(owner).getCategories()) {
            // Folded categories are skipped even when they carry a matching tag.
            if(item.isFolded()) continue;
            ItemSelection2 tags = item.getLinkSetHolder();
            // An item holding two gathered tags gets revealNode called twice, once per match.
            for(LabeledItem tag:vals) {
                if(tags.contains(tag)) {
                    ToolWindow.getLeftTree(owner).revealNode(item);
                }
            }
        }
    }

    /**
     * The set is a HashSet, so a tag selected on two paths is kept only once.
     */
    private void collect(Set<LabeledItem> vals, LabeledItem tag) {
        vals.add(tag);
    }

    /**
     * Returns one of seven fixed values picked by i % 7, so the sequence repeats every seven
     * indices.
     */
    private static int masker(int i) { switch (i % 7) {
        case 0: return 53;
        case 1: return 58;
        case 2: return 110;
        case 3: return 45;
        case 4: return 24;
        case 5: return 42;
        default: return 92;
        }
    }
}
