/*
 * Renders JTree cells by reusing one opaque JLabel for every row. Each call first recolors the
 * label according to selection, then chooses an icon and text by the type of the node's user
 * object: outline tree, named element, or mind-map node. Any other content, or an exception while
 * reading the node, falls back to the node's toString text.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer2 implements TreeCellRenderer {

   /**
    * Shared across all cells, so its state carries over from the previous call. Each call
    * overwrites the colors and text.
    */
   private final JLabel label;

   TreeNodeRenderer2() {
      label = new JLabel();
      label.setOpaque(true);
      label.setBackground(Theme.background());
      label.setForeground(Theme.foreground());
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      label.setBackground(Strings.rowColors[row & 1]);
      applyColors(label, selected);
      // If obj is not a DefaultMutableTreeNode, the cast throws; the exception is logged, and the
      // fallback below still produces a label.
      try {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
         Object content = node.getUserObject();
         if (content instanceof OutlineTree) {
            return renderRoot((OutlineTree) content);
         }
         if (content instanceof NamedElement) {
            return renderCategory((NamedElement) content);
         }
         if (content instanceof MindMapNode) {
            return renderItem((MindMapNode) content, expanded);
         }
      } catch (Exception err) {
         DebugLog.logException(err);
      }
      label.setText(obj.toString());
      return label;
   }

   private void applyColors(JComponent comp, boolean highlight) {
      if (highlight) {
         comp.setBackground(Color.blue);
         comp.setForeground(Color.white);
      } else {
         comp.setBackground(Color.white);
         comp.setForeground(Color.darkGray);
      }
   }

   private Component renderRoot(OutlineTree tree) {
      label.setIcon(Icons.rootIcon());
      label.setText(tree.toString());
      return label;
   }

   private Component renderCategory(NamedElement category) {
      label.setIcon(Icons.categoryIcon());
      label.setText(category.toString());
      return label;
   }

   /**
    * The item supplies the icon, and the icon can differ between the expanded and collapsed
    * states.
    */
   private Component renderItem(MindMapNode item, boolean expanded) {
      label.setIcon(item.getIcon(expanded));
      label.setText(item.toString());
      return label;
   }
}
