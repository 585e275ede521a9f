/*
 * Moves a Swing tree's selection to the next node whose item has single-valued outcomes whose
 * scores then drop from one search group to the next. attach binds the host's model, evaluator,
 * tree, root and table and runs refresh at once. refresh starts from the selection, then the last
 * hit, then the root, and selects what findNext returns. findNext walks via the inherited
 * nextNode, wrapping once to the root, and stops on a node for which isRejected is true.
 * isAcceptable supplies the flag each nextNode step receives. The search object is read from the
 * viewer on every check rather than stored.
 */
package app.tree;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FirstMatchSelector extends TreeNavigator {
   private final DocumentViewer context;
   private AbstractViewPanel host;
   private TreeComponent tree;
   private DefaultMutableTreeNode root;
   private RowHeightTable table;
   private DefaultMutableTreeNode lastNode = null;
   private GridModel2 model;
   private Evaluator filter;

   FirstMatchSelector(DocumentViewer context) {
      this.context = context;
   }

   @Override
   public void attach(AbstractViewPanel host) {
      this.host = host;
      if (host == null) {
         return;
      }
      // Assumes the toolbar's model is a GridModel2, whose rowIndex is read later for scrolling.
      this.model = (GridModel2)host.getToolbar().getModel();
      this.filter = host.getDocument();
      this.tree = host.getCursorState();
      this.root = (DefaultMutableTreeNode)((DefaultTreeModel)this.tree.getModel()).getRoot();
      this.table = host.getToolbar();
      this.refresh();
   }

   @Override
   public void refresh() {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      // Nothing is bound until attach runs with a non-null host.
      if (this.host == null || this.tree == null || this.table == null) {
         return;
      }

      DefaultMutableTreeNode node = null;
      TreePath path = this.tree.getSelectionPath();
      if (path == null) {
         node = this.lastNode;
         if (buffers != null) {
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
         }
      } else {
         node = (DefaultMutableTreeNode)path.getLastPathComponent();
      }

      if (node == null) {
         node = this.root;
      }

      DefaultMutableTreeNode next = this.findNext(node);
      if (next != null) {
         // Remembered so that the next refresh continues past this node when the tree has lost its
         // selection.
         this.lastNode = next;
         path = new TreePath(next.getPath());
         this.tree.makeVisible(path);
         this.tree.setSelectionPath(path);
         this.host.clear();
         TreeUtils.scrollRowIntoView(path, this.model.rowIndex, this.tree, this.table);
      }
   }

   // Walks forward from the given node, wrapping around to the root once; returns null when nothing qualifies.
   private DefaultMutableTreeNode findNext(DefaultMutableTreeNode from) {
      DefaultMutableTreeNode current = from;
      Strings[] buffers = AbstractViewPanel.getBuffers();
      boolean acceptable = this.isAcceptable(from);
      boolean wrapped = false;

      try {
         while (true) {
            // The first step uses the start node's acceptability; later steps use the flag of the
            // node tested last.
            current = this.nextNode(current, acceptable);
            // End of tree: restart at the root once, and return null on the second end.
            if (current == null) {
               if (wrapped) {
                  return null;
               }

               current = this.root;
               wrapped = true;
            }

            while (true) {
               // The start node is never returned; reaching it again means no match.
               if (current == from) {
                  return null;
               }

               acceptable = this.isAcceptable(current);
               if (!this.isRejected(current)) {
                  break;
               }

               if (buffers == null) {
                  return current;
               }

               wrapped = true;
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Hidden items, and items that are present under the filter key and pass allMatch, are
    * acceptable. Otherwise each search group's outcome must be single-valued (requireLow equal to
    * getHigh). The first group that is not single-valued gives false, and an empty group list
    * gives true. Any exception gives false.
    */
   private boolean isAcceptable(DefaultMutableTreeNode node) {
      Strings[] buffers = AbstractViewPanel.getBuffers();

      try {
         Item item = (Item)node.getUserObject();
         if (!this.filter.isVisible(item)) {
            return true;
         }

         try {
            if (TreeItem.isPresent(item, this.filter.getKey()) && allMatch(this.filter, item)) {
               return true;
            }
         } catch (Exception e) {
            throw unwrap(e);
         }

         Iterator iterator = this.context.getSearch().getGroups().iterator();

         do {
            if (!iterator.hasNext()) {
               return true;
            }

            Section section = (Section)iterator.next();
            Rating3 outcome = this.filter.getOutcome(item, section);
            if (outcome.requireLow() != outcome.getHigh()) {
               return false;
            }
         } while(buffers == null);

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * False for hidden items, for items present under the filter key that pass allMatch, and on any
    * exception; otherwise it is the result of matchesAll.
    */
   private boolean isRejected(DefaultMutableTreeNode node) {
      try {
         Item item = (Item)node.getUserObject();
         if (!this.filter.isVisible(item)) {
            return false;
         }

         try {
            if (TreeItem.isPresent(item, this.filter.getKey()) && allMatch(this.filter, item)) {
               return false;
            }
         } catch (Exception e) {
            throw unwrap(e);
         }

         if (this.matchesAll(item)) {
            return true;
         }

         return false;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Walks the groups' scores in order and is true at the first score whose weight is lower than
    * the previous counted one. ANY scores, and NA scores while getBuffers returns null, are
    * skipped and do not reset the previous weight. For example, weights 3, ANY, 1 give true (3
    * then 1), while 1, 2, 2 give false.
    */
   private boolean matchesAll(Item item) {
      // The starting value makes the first counted score a comparison only if its weight is below
      // -100.
      float previous = -100.0F;
      Strings[] buffers = AbstractViewPanel.getBuffers();

      for (Section section : this.context.getSearch().getGroups()) {
         Score score = Rating3.ratingOf(this.filter.getOutcome(item, section));
         if (score == Score.ANY || score == Score.NA && buffers == null) {
            continue;
         }

         if (previous > score.getWeight()) {
            return true;
         }

         previous = score.getWeight();
         if (buffers != null) {
            break;
         }
      }

      return false;
   }

   /**
    * Identity; the rethrow just reaches the enclosing catch, which returns false.
    */
   private static Exception unwrap(Exception e) {
      return e;
   }
}
