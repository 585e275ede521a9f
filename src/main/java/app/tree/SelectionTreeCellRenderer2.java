/*
 * Renders each node of a SelectionTree2 as an opaque label showing the node's user object together
 * with a marker string from texts. The marker depends on how the node's leaves relate to the
 * owner's selected-leaf collection. getTreeCellRendererComponent sets striped or selection
 * colours, then picks the marker in order: a leaf's own membership, then whether every collected
 * leaf under the node is selected, then, through hasSelectedDescendant, whether any selected leaf
 * lies below. BaseTree.getFlags is read on every call and decides whether a case that matches
 * returns at once or falls through to the later checks.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class SelectionTreeCellRenderer2 extends JLabel implements TreeCellRenderer {
    /**
     * The tree whose selected and collected leaves are queried through SelectionTree2's static
     * helpers each time a row is rendered.
     */
    final SelectionTree2 owner;


    SelectionTreeCellRenderer2(SelectionTree2 owner) {
        this.owner = owner;
        // JLabel is transparent by default, so without this the per-row background colours set
        // below would never be painted.
        this.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Read once per call; whether it is null changes both the colours of a selected row and
        // whether each marker case stops early.
        int[] tmp = BaseTree.getFlags();
        // row & 1 takes the row's parity, so rows 0, 2 and 4 use rowColors[0] and rows 1 and 3 use
        // rowColors[1]. A selected row is blue on white only when getFlags returns null; otherwise
        // it is drawn like an unselected row.
        if (sel) {
            setBackground(Color.BLUE);
            setForeground(Color.WHITE);
            if (tmp != null) {
                setBackground(Strings.rowColors[row & 1]);
                setForeground(Color.DARK_GRAY);
            }
        } else {
            setBackground(Strings.rowColors[row & 1]);
            setForeground(Color.DARK_GRAY);
        }

        // The cast is unchecked, so the tree model must hold DefaultMutableTreeNode instances.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object obj = node.getUserObject();
        setText(obj.toString());
        // The root keeps its plain text with no marker.
        if (node.getParent() == null) {
            return this;
        }
        // texts[3] is the marker for a leaf outside the selection, and it stays for any other node
        // that no later case matches.
        String suffix = texts[3];

        // A leaf not in the owner's selection returns with texts[3]. A selected leaf switches to
        // texts[4] and returns there when getFlags is null; otherwise it also runs the group
        // checks below.
        if (node.isLeaf()) {
            if (!SelectionTree2.selectedLeavesOf(owner).contains(obj)) {
                setText(String.format(texts[2], suffix, obj.toString()));
                return this;
            }
            suffix = texts[4];
            if (tmp == null) {
                setText(String.format(texts[2], suffix, obj.toString()));
                return this;
            }
        }
        // texts[1] marks a node whose gathered leaves are all selected. With a non-null getFlags
        // result the method goes on, and a true hasSelectedDescendant then replaces texts[1] with
        // texts[0].
        if (SelectionTree2.selectedLeavesOf(owner).containsAll(SelectionTree2.collectLeavesOf(owner, node))) {
            suffix = texts[1];
            if (tmp == null) {
                setText(String.format(texts[2], suffix, obj.toString()));
                return this;
            }
        }
        if (hasSelectedDescendant(node)) {
            suffix = texts[0];
        }
        // texts[2] is a format that takes the marker first and the node text second.
        setText(String.format(texts[2], suffix, obj.toString()));
        return this;
    }

    /**
     * A leaf answers by direct membership in the owner's selection. An inner node walks its
     * subtree breadth first, starting with itself, and recurses into each element, so every inner
     * descendant repeats a walk of its own subtree.
     */
    private boolean hasSelectedDescendant(DefaultMutableTreeNode node) {
        int[] tmp = BaseTree.getFlags();

        if (node.isLeaf()) {
            return SelectionTree2.selectedLeavesOf(owner).contains(node.getUserObject());
        }
        Enumeration<?> e = node.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            try {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                // && binds tighter than ||, so the node itself is skipped only when getFlags is
                // null. Any other element is skipped when it has no selected leaf, and the first
                // element that has one ends the walk with true.
                if (n == node && tmp == null || !hasSelectedDescendant(n)) {
                    continue;
                }
                return true;
            } catch (Exception e1) {
                // A failed cast or check moves on to the next element when getFlags is null, and
                // otherwise ends the walk with false.
                if (tmp != null) {
                    break;
                }
            }
        }

        return false;
    }

    /**
     * Five strings filled once at class load by the block below: index 2 is the label format, and
     * indexes 0, 1, 3 and 4 are the markers.
     */
    private static final String[] texts;

    static {
        // Two passes fill the entries in order. The first starts with a 7-character chunk and key
        // 117, the second with a 6-character chunk and key 60, and lastBlock stops the loop after
        // the second pass. Each character's XOR value is key ^ mask, with mask chosen by the
        // character's position within its chunk.
        String[] strs = new String[5];
        int n = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int key = 117;
        boolean lastBlock = false;
        int pos = -1;
        // Each entry is a length-prefixed chunk whose characters are XOR-ed with the key and a seven-entry table.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strs[n++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after a chunk gives the next chunk's length; the pre-increment
            // at the loop top then steps pos past it.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            key = 60;
            lastBlock = true;
            pos = -1;
        }
        texts = strs;
    }
}
