/*
 * Moves a Swing tree's selection forward to the next node whose item the Evaluator flags against
 * the search groups. attach binds the host's toolbar model, document evaluator, tree, root and
 * table into fields and then calls refresh, so refresh does nothing until attach has run with a
 * non-null host. refresh picks a start node and asks findNext for a hit. It then remembers the
 * hit, expands and selects its path, clears the host and scrolls the table row into view. findNext
 * steps with the inherited nextNode, feeding it the isAcceptable result of the node just tested,
 * and stops on a node for which isRejected is true.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FilteredSelector extends TreeNavigator {
   /**
    * Search object fetched once at construction; its groups are the sections matchesAny checks.
    */
   private final Bundle2 criteria;
   private AbstractViewPanel host;
   private TreeComponent tree;
   private DefaultMutableTreeNode root;
   private RowHeightTable table;
   /**
    * Node chosen by the previous refresh; it becomes the start point when the tree has no
    * selection, so repeated refreshes keep moving onward.
    */
   private DefaultMutableTreeNode lastNode = null;
   private GridModel2 model;
   private Evaluator filter;

   FilteredSelector(DocumentViewer ctx) {
      this.criteria = ctx.getSearch();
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
      // Assumes a DefaultTreeModel with DefaultMutableTreeNode nodes; any other model throws
      // ClassCastException here.
      this.root = (DefaultMutableTreeNode)((DefaultTreeModel)this.tree.getModel()).getRoot();
      this.table = host.getToolbar();
      this.refresh();
   }

   @Override
   public void refresh() {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      // Guards against refresh before attach, or after attach(null).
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

      // With no selection and no earlier hit, the search starts at the root. The start node itself
      // is never returned, because findNext gives up when it comes back to it.
      if (node == null) {
         node = this.root;
      }

      DefaultMutableTreeNode next = this.findNext(node);
      if (next != null) {
         this.lastNode = next;
         path = new TreePath(next.getPath());
         // makeVisible expands the ancestors, so the selected row is shown rather than collapsed.
         this.tree.makeVisible(path);
         this.tree.setSelectionPath(path);
         this.host.clear();
         TreeUtils.scrollRowIntoView(path, this.model.rowIndex, this.tree, this.table);
      }
   }

   // Walks forward from the given node, wrapping around to the root once; returns null when nothing qualifies.
   private DefaultMutableTreeNode findNext(DefaultMutableTreeNode from) {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      boolean wrapped = false;
      DefaultMutableTreeNode current = from;
      // The start node's acceptability is what the first nextNode step receives; after that each
      // step gets the flag of the node just tested.
      boolean acceptable = this.isAcceptable(from);

      try {
         while (true) {
            current = this.nextNode(current, acceptable);
            // A null step means the end of the tree: the first time the walk restarts at the root,
            // and the second time it gives up, so it wraps at most once.
            if (current == null) {
               if (wrapped) {
                  return null;
               }

               current = this.root;
               wrapped = true;
            }

            while (true) {
               // Coming back to the start node means a full cycle found nothing.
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
         // Any failure, such as a user object that is not an Item, ends the search with no result.
         return null;
      }
   }

   /**
    * Hidden items count as acceptable. A visible item passes if its key is present and allMatch
    * holds, and otherwise matchesAny decides. Any exception yields false.
    */
   private boolean isAcceptable(DefaultMutableTreeNode node) {
      try {
         Item item = (Item)node.getUserObject();
         if (this.filter.isVisible(item)) {
            try {
               if (TreeItem.isPresent(item, this.filter.getKey()) && allMatch(this.filter, item)) {
                  return true;
               }
            } catch (Exception e) {
               // unwrap hands back the same exception, so it lands in the outer catch and the
               // method returns false.
               throw unwrap(e);
            }

            return this.matchesAny(item);
         }
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   /**
    * Unlike isAcceptable, this never checks visibility. It is false for items that are present
    * under the filter key and pass allMatch, otherwise it gives the result of matchesAny, and it
    * is false on any exception.
    */
   private boolean isRejected(DefaultMutableTreeNode node) {
      boolean matches;
      try {
         Item item = (Item)node.getUserObject();

         try {
            if (TreeItem.isPresent(item, this.filter.getKey()) && allMatch(this.filter, item)) {
               return false;
            }
         } catch (Exception e) {
            throw unwrap(e);
         }

         matches = this.matchesAny(item);
      } catch (Exception e) {
         return false;
      }

      if (matches) {
         return true;
      }

      return false;
   }

   /**
    * True when the Evaluator answers NO for the item against the timer's selected series item, or
    * when any search group's outcome is not applicable. False when neither holds, including when
    * there are no groups.
    */
   private boolean matchesAny(Item item) {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      SeriesItem key = this.filter.getModel().getTimer().getSelectedItem();
      if (this.filter.evaluate(item, key) == Answer.NO) {
         return true;
      }

      boolean notApplicable;
      for (Section section : this.criteria.getGroups()) {
         notApplicable = Rating3.isNotApplicable(this.filter.getOutcome(item, section));
         if (buffers != null) {
            return notApplicable;
         }

         if (notApplicable) {
            return true;
         }

         if (buffers != null) {
            break;
         }
      }

      notApplicable = false;
      return notApplicable;
   }

   /**
    * Identity; rethrowing its result just reaches the enclosing catch block.
    */
   private static Exception unwrap(Exception e) {
      return e;
   }
}
