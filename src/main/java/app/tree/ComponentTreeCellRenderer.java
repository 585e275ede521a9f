/*
 * Renders tree nodes whose user object is a check box or radio button as that control itself, and
 * every other node as text in one shared opaque label.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Renderer to display tree cells that include component controls as user objects */
class ComponentTreeCellRenderer implements TreeCellRenderer
   {
   private final JLabel label;

   ComponentTreeCellRenderer()
      {
      this.label = new JLabel();
      label.setOpaque(true);
      label.setBackground(Theme.background());
      label.setForeground(Theme.foreground());
      }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value,
         boolean selected, boolean expanded, boolean leaf, int row, boolean focused)
      {
      try
         {
         // A value that isn't a DefaultMutableTreeNode throws here, and the catch sends it to the
         // label path.
         final Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
         if (userObject instanceof JCheckBox) return (JCheckBox) userObject;
         if (userObject instanceof JRadioButton) return (JRadioButton) userObject;
         }
      catch (final Exception e)
         {
         // nothing
         }
      // Selection and focus don't change the label; its colours are fixed from Theme at
      // construction.
      label.setText(value.toString());
      return this.label;
      }
   }
