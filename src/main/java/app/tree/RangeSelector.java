/*
 * Lets the user pick two search sections and a direction in a confirm dialog, then moves a Swing
 * tree's selection to the next item whose single-valued outcomes for those sections rise or fall
 * that way. attach can stop at several checks, and only after all of them pass does it bind tree,
 * root and table and call selectRange. refresh reuses the chosen pair, or falls back to
 * selectFirst, which tests every search group for a rise or fall instead. Both paths pick a start
 * node from the selection, then the last hit, then the root, and share a walk that wraps once to
 * the root and never returns the start node.
 */
package app.tree;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class RangeSelector extends TreeNavigator {
   private final DocumentViewer context;
   /**
    * Parent window for the selection dialog.
    */
   private final Window owner;
   private AbstractViewPanel host;
   private TreeComponent tree;
   private DefaultMutableTreeNode root;
   private RowHeightTable table;
   private Evaluator filter;
   private DefaultMutableTreeNode lastNode = null;
   /**
    * Null until a dialog choice is stored; refresh picks its path by whether both are set.
    */
   private Section fromCriterion;
   private Section toCriterion;
   /**
    * Both flags can be true. matchesRange then uses ascending only, while matches accepts either a
    * rise or a fall.
    */
   private boolean ascending;
   private boolean descending;
   private GridModel2 model;
   /**
    * Resource key passed to Strings.lookup for the dialog's title.
    */
   private static final String dialogTitle;

   static {
      // Decodes the title key with a repeating seven-value XOR key.
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 68;
               break;
            case 1:
               key = 78;
               break;
            case 2:
               key = 120;
               break;
            case 3:
               key = 13;
               break;
            case 4:
               key = 55;
               break;
            case 5:
               key = 114;
               break;
            default:
               key = 19;
               break;
         }
         chars[index] = (char)(chars[index] ^ (110 ^ key));
         index++;
      } while (index < chars.length);
      dialogTitle = new String(chars).intern();
   }

   RangeSelector(Window owner, DocumentViewer context) {
      this.owner = owner;
      this.context = context;
   }

   @Override
   public void attach(AbstractViewPanel host) {
      this.host = host;
      if (host == null) {
         return;
      }
      this.model = (GridModel2)host.getToolbar().getModel();
      this.filter = host.getDocument();
      // With fewer than two sections there is nothing to compare, so no dialog opens and the
      // earlier criteria are kept.
      if (this.context.getSearch().getSections().size() < 2) {
         return;
      }
      SelectDialog dialog = new SelectDialog(this.context, this.model.getFromChoices(), this.model.getToChoices());
      // Only OK continues; cancelling or closing keeps the earlier criteria.
      if (JOptionPane.showConfirmDialog(this.owner, dialog, Strings.lookup(dialogTitle), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
         return;
      }
      // The choices are stored before they are checked, so a null or identical pair still replaces
      // the earlier one. refresh then takes selectFirst for a null, and selectRange returns at
      // once for an identical pair.
      this.fromCriterion = dialog.getFrom();
      this.toCriterion = dialog.getTo();
      if (this.fromCriterion == null || this.toCriterion == null) {
         return;
      }
      if (this.fromCriterion == this.toCriterion) {
         return;
      }
      this.ascending = dialog.isAscending();
      this.descending = dialog.isDescending();
      // With neither direction the flags stay false, so matchesRange can never succeed.
      if (!this.ascending && !this.descending) {
         return;
      }

      // Tree, root and table are bound only here, after a valid choice; until then refresh returns
      // at its first guard.
      this.tree = host.getCursorState();
      this.root = (DefaultMutableTreeNode)((DefaultTreeModel)this.tree.getModel()).getRoot();
      this.table = host.getToolbar();
      this.selectRange(this.fromCriterion, this.toCriterion);
   }

   @Override
   public void refresh() {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      if (this.tree == null || this.table == null) {
         return;
      }
      // Without both criteria, the all-groups search in selectFirst is used instead of the range
      // search.
      if (this.fromCriterion == null || this.toCriterion == null) {
         this.selectFirst();
         if (buffers == null) {
            return;
         }
      }
      this.selectRange(this.fromCriterion, this.toCriterion);
   }

   /**
    * Needs at least two groups to compare. It otherwise follows the same start-node choice and
    * selection steps as selectRange, but searches with the single-argument findNext.
    */
   private void selectFirst() {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      if (this.context.getSearch().getGroups().size() < 2) {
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
      boolean wrapped = false;
      DefaultMutableTreeNode current = from;
      Strings[] buffers = AbstractViewPanel.getBuffers();
      // The start node's flag comes from the all-groups isAcceptable, even in the range walk
      // below.
      boolean acceptable = this.isAcceptable(from);

      try {
         while (true) {
            // Null marks the end of the tree: wrap to the root once, then give up.
            current = this.nextNode(current, acceptable);
            if (current == null) {
               if (wrapped) {
                  return null;
               }

               current = this.root;
               wrapped = true;
            }

            while (true) {
               // Back at the start node after a full cycle means no match.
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
    * Hidden items count as acceptable. A visible item passes if it is present under the filter key
    * and passes allMatch, otherwise matches decides. Any exception gives false.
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
               throw unwrap(e);
            }

            return this.matches(item);
         }
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   /**
    * False for hidden items, for present items that pass allMatch, and on any exception; otherwise
    * it is the result of matches.
    */
   private boolean isRejected(DefaultMutableTreeNode node) {
      boolean matches;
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

         matches = this.matches(item);
      } catch (Exception e) {
         return false;
      }

      if (matches) {
         return true;
      }

      return false;
   }

   /**
    * Walks the groups in order. Any outcome that is not single-valued before a qualifying change
    * gives false. Otherwise the result is true at the first weight that rises (ascending) or falls
    * (descending) from the previous group. For example, weights 1 then 3 with ascending give true
    * at the second group; 2, 2, 2 give false.
    */
   private boolean matches(Item item) {
      Score previous = null;
      Strings[] buffers = AbstractViewPanel.getBuffers();

      for (Section section : this.context.getSearch().getGroups()) {
         Rating3 outcome = this.filter.getOutcome(item, section);
         if (outcome.requireLow() != outcome.getHigh()) {
            return false;
         }

         if (previous != null) {
            if (this.ascending && previous.getWeight() < outcome.requireLow().getWeight()) {
               return true;
            }
            if (this.descending && previous.getWeight() > outcome.requireLow().getWeight()) {
               return true;
            }
         }

         previous = outcome.requireLow();
         if (buffers != null) {
            break;
         }
      }

      return false;
   }

   /**
    * Identical sections give nothing to compare, so nothing is selected. Otherwise the start node
    * is chosen as in selectFirst and the two-section walk is used.
    */
   private void selectRange(Section from, Section to) {
      Strings[] buffers = AbstractViewPanel.getBuffers();
      if (from == to) {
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

      DefaultMutableTreeNode next = this.findNext(node, from, to);
      if (next != null) {
         // Remembered as the start for the next call when the tree's selection is gone.
         this.lastNode = next;
         path = new TreePath(next.getPath());
         this.tree.makeVisible(path);
         this.tree.setSelectionPath(path);
         this.host.clear();
         TreeUtils.scrollRowIntoView(path, this.model.rowIndex, this.tree, this.table);
      }
   }

   // Same walk as findNext(node), but tests each node against the two chosen criteria.
   private DefaultMutableTreeNode findNext(DefaultMutableTreeNode from, Section first, Section second) {
      boolean wrapped = false;
      DefaultMutableTreeNode current = from;
      Strings[] buffers = AbstractViewPanel.getBuffers();
      boolean acceptable = this.isAcceptable(from);

      try {
         while (true) {
            current = this.nextNode(current, acceptable);
            if (current == null) {
               if (wrapped) {
                  return null;
               }

               current = this.root;
               wrapped = true;
            }

            while (true) {
               if (current == from) {
                  return null;
               }

               acceptable = this.isAcceptableInRange(current, first, second);
               if (!this.isRejectedInRange(current, first, second)) {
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
    * Hidden items count as acceptable. A visible item passes if it is present under the filter key
    * and matchesBoth holds for the two sections, otherwise matchesRange decides. Any exception
    * gives false.
    */
   private boolean isAcceptableInRange(DefaultMutableTreeNode node, Section first, Section second) {
      try {
         Item item = (Item)node.getUserObject();
         if (this.filter.isVisible(item)) {
            try {
               if (TreeItem.isPresent(item, this.filter.getKey()) && matchesBoth(this.filter, item, first, second)) {
                  return true;
               }
            } catch (Exception e) {
               throw unwrap(e);
            }

            return this.matchesRange(item, first, second);
         }
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   /**
    * False for hidden items, for present items where matchesBoth holds, and on any exception;
    * otherwise it is the result of matchesRange.
    */
   private boolean isRejectedInRange(DefaultMutableTreeNode node, Section first, Section second) {
      boolean matches;
      try {
         Item item = (Item)node.getUserObject();
         if (!this.filter.isVisible(item)) {
            return false;
         }

         try {
            if (TreeItem.isPresent(item, this.filter.getKey()) && matchesBoth(this.filter, item, first, second)) {
               return false;
            }
         } catch (Exception e) {
            throw unwrap(e);
         }

         matches = this.matchesRange(item, first, second);
      } catch (Exception e) {
         return false;
      }

      if (matches) {
         return true;
      }

      return false;
   }

   /**
    * Both sections' outcomes must be single-valued. Ascending is tested first, so with both flags
    * set the descending check is never reached. For example, a first weight of 2 and a second of 5
    * give true for ascending and false for descending only; equal weights give false either way.
    */
   private boolean matchesRange(Item item, Section first, Section second) {
      Rating3 firstOutcome = this.filter.getOutcome(item, first);
      if (firstOutcome.requireLow() != firstOutcome.getHigh()) {
         return false;
      }

      Rating3 secondOutcome = this.filter.getOutcome(item, second);
      if (secondOutcome.requireLow() != secondOutcome.getHigh()) {
         return false;
      }

      if (this.ascending) {
         return firstOutcome.requireLow().getWeight() < secondOutcome.requireLow().getWeight();
      }
      if (this.descending) {
         return firstOutcome.requireLow().getWeight() > secondOutcome.requireLow().getWeight();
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
