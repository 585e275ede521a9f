/*
 * Draws each tree row with a label that shows a visibility state beside the text, reusing one of
 * two labels. A String user object gets a state summarised over all registry roots, and an
 * AssetNode gets its own state. Anything else, or any exception along the way, falls back to the
 * plain label. Node states are looked up in the owner's cache and computed recursively on a miss,
 * so computing one node stores states for its whole subtree.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree cells with a tri-state box derived from the cached state of
 * each node.
 */
class ColoredTreeCellRenderer implements TreeCellRenderer {

    final HierarchyTree owner;

    private final JLabel plainLabel;
    private final IconLabel richLabel;

    ColoredTreeCellRenderer(HierarchyTree owner) {
        this.owner = owner;
        this.plainLabel = new JLabel();
        this.plainLabel.setOpaque(true);
        this.plainLabel.setBackground(Theme.getBackground());
        this.plainLabel.setForeground(Theme.getForeground());
        this.richLabel = new IconLabel();
        this.richLabel.setOpaque(true);
        this.richLabel.setBackground(Theme.getBackground());
        this.richLabel.setForeground(Theme.getForeground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Sets the owning tree's background again on every render call.
        owner.setBackground(Color.WHITE);

        // Both labels are reused across rows, so their colours are reset on each call; this
        // replaces the theme colours set in the constructor.
        applySelection(richLabel, selected);
        applySelection(plainLabel, selected);

        try {
            Object obj = ((DefaultMutableTreeNode) value).getUserObject();

            if (obj instanceof String) {
                return renderRich(summarizeState(), value.toString());
            }

            if (obj instanceof AssetNode) {
                AssetNode node = (AssetNode) obj;
                return renderRich(stateOf(node), node.toString());
            }
        } catch (Exception ignored) {
        }

        plainLabel.setText(value.toString());
        return plainLabel;
    }

    /** Apply selection colors. */
    private void applySelection(JComponent c, boolean selected) {
        if (selected) {
            c.setBackground(Color.blue);
            c.setForeground(Color.white);
        } else {
            c.setBackground(Color.white);
            c.setForeground(Color.darkGray);
        }
    }

    /** Show the state box next to the text. */
    Component renderRich(Visibility state, String text) {
        richLabel.setVisibility(state);
        richLabel.setText(text);
        return richLabel;
    }

    /** State of the root node, derived from the states of all roots. */
    Visibility summarizeState() {
        // The summary itself is not cached and is recomputed each time the root row is drawn.
        List<AssetNode> roots = AssetRegistry.getRoots();
        int hidden = 0, shown = 0;
        for (AssetNode root : roots) {
            Visibility s = stateOf(root);
            if (s == Visibility.H) {
                hidden++;
            }
            if (s == Visibility.Y) {
                shown++;
            }
        }
        // Example: roots in states Y, Y and N give shown 2 of 3, so the result is H; all Y gives
        // Y; no Y or H, including an empty root list, gives N.
        if (hidden == 0 && shown == 0) {
            return Visibility.N;
        }
        return shown == roots.size() ? Visibility.Y : Visibility.H;
    }

    /** Cached state, computed once per node. */
    private Visibility stateOf(AssetNode node) {
        // This class adds entries and never removes them, so a stored state stays until the
        // owner's cache changes.
        Visibility state = (Visibility) HierarchyTree.cacheOf(owner).get(node);
        if (state == null) {
            state = computeState(node);
            HierarchyTree.cacheOf(owner).put(node, state);
        }
        return state;
    }

    private Visibility computeState(AssetNode node) {
        // A node in the owner's options is Y whatever its children are, and its children are not
        // visited.
        if (HierarchyTree.optionsOf(owner).contains(node)) {
            return Visibility.Y; 
        }
        if (node.hasChildren()) {
            List<AssetNode> children = node.getChildren();
            int hidden = 0, shown = 0;
            for (AssetNode child : children) {
                Visibility cs = stateOf(child);
                if (cs == Visibility.H) {
                    hidden++;
                }
                if (cs == Visibility.Y) {
                    shown++;
                }
            }
            // Example: children in states Y, N and N count shown 1 and hidden 0, giving H, while
            // children N and N give N.
            if (hidden == 0 && shown == 0) {
                return Visibility.N;
            }
            return shown == children.size() ? Visibility.Y : Visibility.H;
        }
        // A node without children that is not in the options is N.
        return Visibility.N;
    }
}
