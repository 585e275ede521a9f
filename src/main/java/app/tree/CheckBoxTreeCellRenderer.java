/*
 * Draws tree nodes whose user object is a JCheckBox or JRadioButton as that button itself, and
 * every other node as text on one reused label in the theme's colours.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class CheckBoxTreeCellRenderer implements TreeCellRenderer {
  private final JLabel plainLabel;

  CheckBoxTreeCellRenderer() {
    plainLabel = new JLabel();
    plainLabel.setOpaque(true);
    plainLabel.setBackground(Theme.getPanelBackground());
    plainLabel.setForeground(Theme.getTextColor());
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean focused) {
    try {
      DefaultMutableTreeNode mytreNode = (DefaultMutableTreeNode)value;
      Object nodeObj = mytreNode.getUserObject();
      // Returning the stored button means its current selected state is what gets painted.
      if(nodeObj instanceof JCheckBox)
        return (JCheckBox)nodeObj;
      else if(nodeObj instanceof JRadioButton)
        return (JRadioButton)nodeObj;
    } catch(Exception e) {
    }
    // Reached for non-button user objects and when the cast fails; the label shows the node's
    // toString.
    plainLabel.setText(value.toString());
    return plainLabel;
  }
}
