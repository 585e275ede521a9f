/*
 * Draws each tree row as a check box when its user object is a MindMapNode, ticked if the owning
 * panel's selection set holds that node, and as a plain label otherwise. One check box and one
 * label are built once and reused for every row.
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

class SelectableTreeCellRenderer implements TreeCellRenderer {
    final SingleSelectTreePanel owner;
    private final JCheckBox checkBox;
    private final JLabel label;

    SelectableTreeCellRenderer(SingleSelectTreePanel owner_) {
        owner = owner_;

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
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Both components get their colors up front because either may be returned, and each keeps
        // the previous row's state until reset.
        applyColors(checkBox, sel);
        applyColors(label, sel);
        try {
            // The cast expects DefaultMutableTreeNode values; a failed cast or selection lookup is
            // logged and the row falls back to the label.
            Object object = ((DefaultMutableTreeNode) value).getUserObject();
            if (object instanceof MindMapNode) {
                MindMapNode mindMapNode = (MindMapNode) object;
                // The tick follows the owner's selection set, not the JTree selection, which the
                // selection listener clears after every change.
                checkBox.setSelected(SingleSelectTreePanel.getSelectionFrom(owner).contains(mindMapNode));
                checkBox.setText(value.toString());
                return checkBox;
            }
        } catch (Exception err) {
            DebugLog.log((Object) err);
        }
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent jComponent, boolean flag) {
        String[] flags = WindowLayout.getFlags();
        if (flag) {
            jComponent.setBackground(Color.blue);
            jComponent.setForeground(Color.white);
            if (flags != null)
                return;
        }
        jComponent.setBackground(Color.white);
        jComponent.setForeground(Color.darkGray);
    }
}
