/*
 * Draws each row of the selection tree with one of two reused components. A node whose user object
 * is a String gets a check box, ticked when that name is in the owner panel's selected names;
 * every other node gets a plain label. Colors are set again on both components at each call, so
 * the theme colors from the constructor are replaced at the first render.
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

class TreeNodeRenderer3 implements TreeCellRenderer {

    private final JLabel label;
    private final JCheckBox checkBox;
    final TreeSelectPanel owner;

    TreeNodeRenderer3(TreeSelectPanel owner) {
        this.owner = owner;
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(Theme.background());
        label.setForeground(Theme.foreground());
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setBackground(Theme.background());
        checkBox.setForeground(Theme.foreground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        applyColors(checkBox, sel);
        applyColors(label, sel);
        try {
            // Any failure here, such as a value that is not a DefaultMutableTreeNode, is logged,
            // and the row falls back to the label.
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
            Object d = n.getUserObject();
            if (d instanceof String) {
                String name = (String) d;
                checkBox.setSelected(TreeSelectPanel.selectedNamesOf(owner).contains(name));
                checkBox.setText(value.toString());
                return checkBox;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        label.setText(value.toString());
        return label;
    }

    private void applyColors(JComponent c, boolean sel) {
        String[] defaults = WindowLayout.defaults();
        // Selected rows get white on blue while WindowLayout.defaults() is non-null; otherwise
        // selected and unselected rows alike get dark gray on white.
        if (sel) {
            c.setBackground(Color.blue);
            c.setForeground(Color.white);
            if (defaults != null) {
                return;
            }
        }
        c.setBackground(Color.white);
        c.setForeground(Color.darkGray);
    }
}
