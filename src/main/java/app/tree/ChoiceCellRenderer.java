/*
 * Renders the rows of a NodeTreePanel tree: a node whose user object is a SeriesItem is drawn as a
 * check box, ticked when the panel's checked set holds that item, and any other node is drawn as a
 * plain label. One label and one check box are built once and reused for every row, so each call
 * resets their colors, text and tick before returning one of them.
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

class ChoiceCellRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;
    final NodeTreePanel owner;

    /**
     * The theme colors set here last only until the first render, because applyColors sets the
     * colors of both components on every call.
     */
    ChoiceCellRenderer(NodeTreePanel panel) {
        owner = panel;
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
            // A value that is not a DefaultMutableTreeNode fails this cast and lands in the catch,
            // so it is drawn as a label from its toString.
            DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)value;
            Object object = defaultMutableTreeNode.getUserObject();
            if (object instanceof SeriesItem) {
                SeriesItem seriesItem = (SeriesItem)object;
                // The tick comes from the panel's checked set, not from the selected flag, so
                // highlighting a row and checking an item stay separate.
                checkBox.setSelected(NodeTreePanel.getCheckedSet(owner).contains(seriesItem));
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
     * A selected row gets white text on blue, and an unselected one gets dark gray on white.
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
