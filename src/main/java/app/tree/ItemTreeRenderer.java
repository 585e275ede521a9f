package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Custom TreeCellRenderer for SelectionTree.
 *
 * Uses a reusable IconLabel component (iconLabel) that shows a three-state Visibility value:
 *  - Y — all members of the row are selected
 *  - N — no members of the row are selected (or the row has none)
 *  - H — some members are selected
 */
class ItemTreeRenderer implements TreeCellRenderer {

    // -------------------------------------------------------------------------
    // Fields
    private final JLabel        label;     // fallback label
    private final IconLabel   iconLabel;     // reused for all tree items
    final SelectionTree selectionTree;

    // -------------------------------------------------------------------------
    /**
     * Constructs the renderer attached to the given SelectionTree.
     */
    ItemTreeRenderer(SelectionTree tree) {
        this.selectionTree = tree;

        // Plain label (fallback)
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(Theme.getBackground());
        label.setForeground(Theme.getForeground());

        iconLabel = new IconLabel();
        iconLabel.setOpaque(true);
        iconLabel.setBackground(Theme.getBackground());
        iconLabel.setForeground(Theme.getForeground());
    }

    // -------------------------------------------------------------------------
    /**
     * TreeCellRenderer entry point — called by the JTree paint loop.
     *
     * @param tree     the owner JTree
     * @param value    the tree node object (a DefaultMutableTreeNode)
     * @param sel      whether the row is currently selected in the JTree
     * @param expanded whether the node is expanded
     * @param leaf     whether the node is a leaf
     * @param row      the row index
     * @param hasFocus whether the tree has focus
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        selectionTree.setBackground(Color.WHITE);

        // Selected rows are white on blue
        setColors(iconLabel, sel);
        setColors(label, sel);

        try {
            DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) value;
            Object item = defaultMutableTreeNode.getUserObject();
            if (item instanceof OutlineTree) {
                // Root item: state based on overall selection
                return configure(rootVisibility(), value.toString());
            }
            if (item instanceof NamedElement) {
                // Group item
                return configure(visibilityOf((NamedElement) item), value.toString());
            }
            if (item instanceof MindMapNode) {
                // Individual item
                return configure(visibilityOf((MindMapNode) item), value.toString());
            }
        } catch (Exception ex) {
            // Log and fall back to the plain label
            DebugLog.passThrough(ex);
        }

        // Fallback: plain label
        label.setText(value.toString());
        return label;
    }

    // -------------------------------------------------------------------------
    /**
     * Sets the background/foreground colours of a component based on selection.
     *
     * @param comp     the component to configure
     * @param selected true if the row is selected (blue highlight)
     */
    private void setColors(JComponent comp, boolean selected) {
        Strings[] strings = TreeNode5.getFlags();
        if (selected) {
            comp.setBackground(Color.blue);
            comp.setForeground(Color.white);
            if (strings == null) return;
        }
        // Default: white background, dark-gray text
        comp.setBackground(Color.white);
        comp.setForeground(Color.darkGray);
    }

    // -------------------------------------------------------------------------
    /**
     * Configures and returns the shared iconLabel component for the given state.
     *
     * @param visibility the three-state visibility value
     * @param text   the text to display
     * @return the iconLabel (same object, reconfigured)
     */
    Component configure(Visibility visibility, String text) {
        iconLabel.setVisibility(visibility);
        iconLabel.setText(text);
        return iconLabel;
    }

    // -------------------------------------------------------------------------
    /**
     * Determines the root-item state based on the overall selection set.
     *
     * - Y if all members are selected.
     * - N if nothing is selected.
     * - H if only some items are selected.
     *
     * @return the visibility enum for the root row
     */
    Visibility rootVisibility() {
        if (SelectionTree.selectionOf(selectionTree).isEmpty())
            return Visibility.N;                     // nothing selected
        if (SelectionTree.selectionOf(selectionTree).containsAll(SelectionTree.allMembersOf(selectionTree)))
            return Visibility.Y;                    // everything selected
        return Visibility.H;                       // partial selection
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the state for a group row.
     *
     * @param element the group object
     * @return Y / H / N
     */
    private Visibility visibilityOf(NamedElement element) {
        Collection<?> members = SelectionTree.groupMembers(selectionTree, element);
        if (members.isEmpty())
            return Visibility.N;                     // group has no members
        if (SelectionTree.selectionOf(selectionTree).containsAll(members))
            return Visibility.Y;                    // all members selected
        if (Collections.disjoint(SelectionTree.selectionOf(selectionTree), members))
            return Visibility.N;                     // no members selected
        return Visibility.H;                       // some members selected
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the state for a node row.
     *
     * @param node the individual item node
     * @return Y / H / N
     */
    private Visibility visibilityOf(MindMapNode node) {
        Collection<?> leaves = SelectionTree.memberLeaves(selectionTree, node);
        if (leaves.isEmpty())
            return Visibility.N;                     // node has no members
        if (SelectionTree.selectionOf(selectionTree).containsAll(leaves))
            return Visibility.Y;                    // all members selected
        if (Collections.disjoint(SelectionTree.selectionOf(selectionTree), leaves))
            return Visibility.N;                     // no members selected
        return Visibility.H;                       // some members selected
    }
}
