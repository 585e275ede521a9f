/*
 * Renders the rows of a MultiSelectionModel tree: a node whose user object is a TreeNode5 is drawn
 * as a check box, ticked when the model's selected set holds that item, and any other node is
 * drawn as a label. One label and one check box are shared by all rows, so each call sets their
 * colors, text and tick again before returning one of them.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class ItemCellRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;
    final MultiSelectionModel owner;

    /**
     * These theme colors are replaced on the first render, because applyColors sets the colors of
     * both components on every call.
     */
    ItemCellRenderer(MultiSelectionModel selectionModel) {
        owner = selectionModel;
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(Theme.getBackground());
        label.setForeground(Theme.getForeground());
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setBackground(Theme.getBackground());
        checkBox.setForeground(Theme.getForeground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        this.applyColors(checkBox, selected);
        this.applyColors(label, selected);
        try {
            // If value is not a DefaultMutableTreeNode, the cast fails and the catch hands the row
            // to the label, which shows the value's toString.
            DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)value;
            Object object = defaultMutableTreeNode.getUserObject();
            if (object instanceof TreeNode5) {
                TreeNode5 treeNode5 = (TreeNode5)object;
                // The tick reflects the model's selected set, not the row highlight.
                checkBox.setSelected(MultiSelectionModel.selectedSetOf(owner).contains(treeNode5));
                checkBox.setText(value.toString());
                return checkBox;
            }
        }
        catch (Exception exception) {
            // fall back to the plain label
        }
        label.setText(value.toString());
        return label;
    }

    /**
     * Selected rows are white on blue, and other rows are dark gray on white.
     */
    private void applyColors(JComponent component, boolean selected) {
        String[] strings = WindowLayout.getStrings();
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (strings != null) return;
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }
}
