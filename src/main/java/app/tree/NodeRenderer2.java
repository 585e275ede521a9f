/*
 * Draws each tree row as a check box when its node holds a Resource, ticked if the panel's
 * selected-resource collection contains it, and as a plain label otherwise. One label and one
 * check box are built once and reused for every row, so each call resets their colours and text
 * before returning one of them.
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

/** Renders resource nodes as check boxes showing whether they are selected, other nodes as labels. */
class NodeRenderer2 implements TreeCellRenderer {

  private final JLabel label;

  private final JCheckBox checkBox;

  final FilterTreePanel panel;

  NodeRenderer2(FilterTreePanel panel) {
    this.panel = panel;
    label = new JLabel();
    label.setOpaque(true);

    // These theme colours are replaced by applyColors on every render call.
    label.setBackground(Theme.getBackground());
    label.setForeground(Theme.getForeground());

    checkBox = new JCheckBox();
    checkBox.setOpaque(true);

    checkBox.setBackground(Theme.getBackground());
    checkBox.setForeground(Theme.getForeground());
  }

  @Override
  public Component getTreeCellRendererComponent(
      JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
      boolean cellHasFocus) {

    applyColors(checkBox, selected);
    applyColors(label, selected);

    // A value that is not a DefaultMutableTreeNode makes the cast throw; the exception is logged
    // and the row is drawn as a label.
    try {
      DefaultMutableTreeNode m = (DefaultMutableTreeNode) value;
      Object userObject = m.getUserObject();
      if (userObject instanceof Resource) {
        Resource r = (Resource) userObject;
        checkBox.setSelected(FilterTreePanel.getSelectedResources(panel).contains(r));
        checkBox.setText(value.toString());
        return checkBox;
      }
    } catch (Exception e) {
      DebugLog.log(e);
    }

    label.setText(value.toString());
    return label;
  }

  private void applyColors(JComponent c, boolean selected) {
    String[] strings = WindowLayout.getStrings();
    // When getStrings() returns null, selected rows fall through and also get the unselected white
    // background and dark grey text.
    if (selected) {
      c.setBackground(Color.blue);
      c.setForeground(Color.white);
      if (strings != null) {
        return;
      }
    }
    c.setBackground(Color.white);
    c.setForeground(Color.darkGray);
  }
}
