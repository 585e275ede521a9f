/*
 * Renders tree cells with one of two reused components. A node whose user object is a Section gets
 * a check box, ticked when the panel's checked set contains that section. Every other node gets an
 * opaque label. Both components are recolored on each call, based on the selection state, before
 * either is returned.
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
 * Renders either a plain label or a checkbox for item group nodes.
 */
class TreeNodeRenderer4 implements TreeCellRenderer
{
    private final JLabel textLabel;
    private final JCheckBox checkBox;
    final ItemTreePanel panel;

    /**
     * The theme colors set here are overwritten by applyColors on the first render, because both
     * components are recolored on every call.
     */
    TreeNodeRenderer4( ItemTreePanel panel )
    {
        this.panel = panel;
        textLabel = new JLabel();
        textLabel.setOpaque( true );
        textLabel.setBackground( Theme.background() );
        textLabel.setForeground( Theme.foreground() );

        checkBox = new JCheckBox();
        checkBox.setOpaque( true );
        checkBox.setBackground( Theme.background() );
        checkBox.setForeground( Theme.foreground() );
    }

    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
        // The same two components draw every row, so they are recolored on each call. Otherwise a
        // row would keep the colors left by the previous row.
        applyColors( checkBox, selected );
        applyColors( textLabel, selected );

        try
        {
            // A value that is not a DefaultMutableTreeNode throws ClassCastException. The
            // exception is swallowed and the cell falls back to the label.
            DefaultMutableTreeNode treeNode = ( DefaultMutableTreeNode )value;
            Object userObject = treeNode.getUserObject();
            if( userObject instanceof Section )
            {
                Section group = ( Section ) userObject;

                checkBox.setSelected( ItemTreePanel.checkedOf( panel ).contains( group ) );
                // The text comes from the tree node's toString, not from the section object.
                checkBox.setText( value.toString() );
                return checkBox;
            }
        }
        catch( Exception ignored )
        {
        }

        // This is reached for any user object that is not a Section, and after any exception
        // above.
        textLabel.setText( value.toString() );
        return textLabel;
    }

    /**
     * Applies colors to the component depending on selection state
     * @param component the component to update
     * @param selected true if the node is selected
     */
    private void applyColors( JComponent component, boolean selected )
    {
        // Selected cells first get a blue background and white text. They keep these colors only
        // when WindowLayout's string array is not null. Otherwise they fall through to the same
        // white and dark gray used for unselected cells.
        String[] strings = WindowLayout.getStrings();

        if( selected )
        {
            component.setBackground( Color.blue );
            component.setForeground( Color.white );
            if( strings != null )
            {
                return;
            }
        }
        component.setBackground( Color.white );
        component.setForeground( Color.darkGray );
    }
}
