/*
 * Draws every row of a CheckedHierarchyTree with a single reused IconLabel whose tri-state box
 * comes from the tree's own state for that node.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Renders the cells of a {@link CheckedHierarchyTree} with a tri-state box: chosen, partly chosen or not. */
class CheckedTreeCellRenderer implements TreeCellRenderer {

    private final CheckedHierarchyTree owner;
    private final IconLabel label = new IconLabel();

    CheckedTreeCellRenderer(CheckedHierarchyTree owner) {
        this.owner = owner;
        // Without opacity the label would not paint the backgrounds set on each call.
        label.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        label.setBackground(selected ? Color.blue : Color.white);
        label.setForeground(selected ? Color.white : Color.darkGray);
        // Value is cast unchecked, so every row of this tree must be a DefaultMutableTreeNode.
        label.setState(CheckedHierarchyTree.stateOfNode(owner, (DefaultMutableTreeNode) value));
        label.setText(value.toString());
        return label;
    }
}
