/*
 * Draws each tree row as either a check box or a plain label, and reuses one instance of each for
 * every row. A row whose node holds a Column shows a check box that is ticked when the owning
 * SelectionTreePanel's checked collection contains that column. CheckSelectionListener toggles
 * that collection on click. Every other row, and any row whose rendering throws, falls back to the
 * label. Both components switch to inverted colors while their row is selected.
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

/**
 * Rendering each cell of the tree
 */
class CheckCellRenderer implements TreeCellRenderer 
{
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object content, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {
        // A content that is not a DefaultMutableTreeNode throws ClassCastException here. The
        // exception is logged and the row falls through to the label.
        try
        {
            //color both candidate components by selection state
            applyColors(checkBox, selected);
            applyColors(label, selected);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) content;
            Object uo = node.getUserObject();

            if (uo instanceof Column)
            {
                //set the appropriate look
                Column column = (Column) uo;
                // This must be set on every call because the same check box is stamped for all
                // rows. Otherwise a previous row's tick would carry over.
                checkBox.setSelected(SelectionTreePanel.checkedOf(owner).contains(column));
                checkBox.setText(content.toString());
                return checkBox;
            }
        }
        catch (Exception ex)
        {
            DebugLog.log(ex);
        }

        //any other node
        label.setText(content.toString());
        return label;
    }
    
    private void applyColors(JComponent c, boolean selected) 
    {
        //turn to regular or inverted colors depending on the selection state
        if (selected) 
        {
            c.setBackground(Color.blue);
            c.setForeground(Color.white);
        } 
        else 
        {
            c.setBackground(Color.white);
            c.setForeground(Color.darkGray);
        }
    }

    final SelectionTreePanel owner;
    private final JCheckBox checkBox;
    private final JLabel label; // need a label for regular nodes

    CheckCellRenderer(SelectionTreePanel owner)
    {
        this.owner = owner;
        label = new javax.swing.JLabel();
        label.setOpaque(true);
        label.setBackground(Theme.background());
        label.setForeground(Theme.foreground());
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setBackground(Theme.background());
        checkBox.setForeground(Theme.foreground());
    }
}
