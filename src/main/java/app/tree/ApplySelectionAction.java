/*
 * Moves the flags of the tree's selected node onto each of its children. actionPerformed first
 * collects, in registry order, the registry items that the node currently carries. It then clears
 * the node's flags, adds every collected item to each child, and repaints the tree that the owning
 * listener supplies.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

class ApplySelectionAction extends AbstractAction {

    /**
     * Listener whose selected node and tree are read again every time the action fires.
     */
    final TreeMouseListener2 owner;

    /**
     * Label text, decoded once when the class loads and localized in the constructor.
     */
    private static final String text = decode("");

    ApplySelectionAction(TreeMouseListener2 scrollPaneMouseListener2) {
        owner = scrollPaneMouseListener2;
        Strings.configure(this, null, Strings.localize(text), null);
    }

    // XOR-decodes an embedded string
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 61;
                    break;
                case 5:
                    key = 11;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Strings[] dsp = TreeNode5.getFlags();
        // When no node is selected, or the selected node has no children, the method returns
        // without changing anything and without repainting.
        if (TreeMouseListener2.getSelectedItem(owner) == null || !TreeMouseListener2.getSelectedItem(owner).hasChildren()) {
            return;
        }

        boolean apply = false;
        boolean interrupted = false;
        Set selection = new HashSet();
        // Only items the registry lists are carried over, so a flag on the node that the registry
        // lacks is cleared below but never copied. For example, registry items A, B, C and node
        // flags {A, C, X} give the selection {A, C}.
        Iterator ite = DiagramRegistry.getPrimaryProvider().getSecondaryProvider().iterator();
        while (ite.hasNext()) {
            NameNode item = (NameNode)ite.next();
            apply = TreeMouseListener2.getSelectedItem(owner).getFlags().contains(item);
            if (dsp != null) {
                interrupted = true;
                break;
            }
            if (apply) {
                selection.add(item);
            }
        }

        if (!interrupted) {
            // The clear has to come after the scan, because the scan reads these same flags. Each
            // child then receives every selected item.
            TreeMouseListener2.getSelectedItem(owner).getFlags().clear();
            ite = TreeMouseListener2.getSelectedItem(owner).getChildren().iterator();
            apply = ite.hasNext();
        }
        while (apply) {
            MindMapNode node = (MindMapNode)ite.next();
            if (dsp != null) {
                return;
            }
            for (Iterator ite2 = selection.iterator(); ite2.hasNext();) {
                NameNode item = (NameNode)ite2.next();
                node.getFlags().add(item);
                if (dsp != null) {
                    break;
                }
            }
            apply = ite.hasNext();
        }
        TreeMouseListener2.getTree(owner).repaint();
    }

}
