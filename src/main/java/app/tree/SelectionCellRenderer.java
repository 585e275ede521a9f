/*
 * Draws each tree row as either a radio-style menu item or a plain label, using one shared
 * instance of each for all rows. A node holding an AssetNode becomes a radio that is on only when
 * it equals the owning CategoryTreePanel2's selected node, which SelectionListener2 sets on click.
 * Other nodes use the label. Selected rows get a blue background with white text, and all others a
 * white background with dark gray text.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Rendering each cell of the tree
 */
class SelectionCellRenderer implements TreeCellRenderer 
{
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object content, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {
        //color both candidate components by selection state
        applyColors(radio, selected);
        applyColors(label, selected);
        
        // Errors such as a content that is not a DefaultMutableTreeNode are silently swallowed,
        // and the row is then drawn as the label.
        try
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) content;
            Object uo = node.getUserObject();
            
            if (uo instanceof AssetNode) 
            {
                //set the appropriate look
                AssetNode assetNode = (AssetNode) uo;
                // This is set on each call because the radio is reused for every row. A null
                // selected node leaves all radios off.
                radio.setSelected(assetNode.equals(CategoryTreePanel2.selectedOf(owner)));
                radio.setText(content.toString());
                return radio;
            }        
        }
        catch (Exception ex) 
        {
            //fall back to the plain label
        }

        //any other node
        label.setText(content.toString());
        return label;
    }
    
    
    private void applyColors(JComponent c, boolean selected)
    {
        // turn to regular or inverted colors depending on the selection state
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
    
    final CategoryTreePanel2 owner;
    private final JRadioButtonMenuItem radio;
    private final JLabel label;

    SelectionCellRenderer(CategoryTreePanel2 owner)
    {
        this.owner = owner;
        label = new javax.swing.JLabel();
        label.setOpaque(true);
        label.setBackground(Theme.background());
        label.setForeground(Theme.foreground());
        radio = new JRadioButtonMenuItem();
        radio.setOpaque(true);
        radio.setBackground(Theme.background());
        radio.setForeground(Theme.foreground());
    }
}
