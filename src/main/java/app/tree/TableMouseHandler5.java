/*
 * Routes mouse presses on the tree table by the model column under the pointer: the selection,
 * details, row header, edit, cell, choice, comment and remaining data columns each go to their own
 * handler. mousePressed records the event, row, model column and Item at that row in fields. The
 * handlers and the menu items built with this handler read those fields through the static
 * getters, so each new press replaces the state the menus act on. The row, cell and blank-column
 * popups are built on first use and reused, while the apply menu for choice columns is rebuilt on
 * every press. Labels are unmasked in a static initializer from two packed segments.
 */
package app.tree;

import static app.tree.TreeTablePanel3.getConfig;
import static app.tree.TreeTablePanel3.getDocument;
import static app.tree.TreeTablePanel3.isReadOnly;
import static app.tree.TreeTablePanel3.getNodeFilter;
import static app.tree.TreeTablePanel3.getProject;
import static app.tree.TreeTablePanel3.getTable;
import static app.tree.TreeTablePanel3.getTableModel;
import static app.tree.TreeTablePanel3.getTree;
import static app.tree.TreeTablePanel3.setModified;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class TableMouseHandler5 extends MouseAdapter {

   final TreeTablePanel3 owner;
   /**
    * Both come from the latest press; column is a model index, not a view index, so it stays valid
    * when columns are reordered.
    */
   private int row, column;
   private JPopupMenu rowMenu, editMenu, blankMenu;
   private ToggleItem enabledItem;
   private JMenu tagMenu;
   /**
    * Kept so menu items created with this handler can read the triggering event through
    * getPressEvent.
    */
   private MouseEvent pressEvent;
   /**
    * Null when the row's node is not an Item; several actions then fall back to the default
    * catalog or do nothing.
    */
   private Item selectedItem;
   /**
    * Row of the last plain click in the select column; it stays -1 until such a click, so a
    * shift-click before then does nothing.
    */
   private int anchorRow = -1;

   TableMouseHandler5(TreeTablePanel3 owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(final MouseEvent me) {
      pressEvent = me;
      Point p = me.getPoint();
      row = getTable(owner).rowAtPoint(p);
      // rowAtPoint gives -1 outside any row, so column and selectedItem keep their values from the
      // previous press.
      if (row < 0) {
         return;
      }
      // columnAtPoint returns a view index; converting it lets the result be compared with the
      // model's column constants below.
      column = getTable(owner).convertColumnIndexToModel(getTable(owner).columnAtPoint(p));
      // Reset first, so a non-Item node leaves this null instead of keeping the previous press's
      // item.
      selectedItem = null;
      Object obj = getTableModel(owner).getNodeAt(row);
      if (obj instanceof Item) {
         selectedItem = (Item)obj;
      }

      // The checks run in order and each one returns, so a column that matches an earlier constant
      // never reaches a later branch.
      if (column == getTableModel(owner).selectColumn) {
         extendSelection();
         return;
      }

      if (column == getTableModel(owner).detailsColumn) {
         showDetails(pressEvent);
         return;
      }

      if (column == getTableModel(owner).rowColumn) {
         handleRowClick();
         return;
      }

      if (column == getTableModel(owner).editColumn) {
         beginEdit();
         return;
      }

      if (column == getTableModel(owner).cellColumn) {
         handleCellClick();
         return;
      }

      // Any column that has a choice gets the apply menu, using that choice's selection state for
      // the current project.
      if (getTableModel(owner).getChoiceAt(column) != null) {
         SelectionState2 state = getTableModel(owner).getChoiceAt(column).attributeFor(getProject(owner));
         showApplyMenu(state);
         return;
      }

      if (column == getTableModel(owner).commentColumn) {
         openComment();
         return;
      }

      // Reached only by columns that none of the branches above matched.
      if (getTableModel(owner).getColumnAt(column) != null) {
         showBlankMenu();
      }
   }

   private void extendSelection() {
      // Shift-click sets every row between the click and the anchor row like the anchor node
      if ((pressEvent.getModifiersEx()&MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
         if (anchorRow < 0) {
            return;
         }
         Object obj = getTableModel(owner).getNodeAt(anchorRow);
         if (obj == null) {
            return;
         }
         if (!(obj instanceof Item)) {
            return;
         }
         // The value written across the range is whether the anchor node is selectable, not the
         // clicked row's own state.
         boolean selected = getTableModel(owner).isSelectable((Item) obj);
         // Example: with the anchor at 2, a click at 5 runs the second loop over rows 5, 4 and 3,
         // and a click at 0 runs the first loop over rows 0 and 1; the anchor row itself is never
         // rewritten.
         if (row < anchorRow) {
            for (int i = row; i < anchorRow; i++) {
               getTableModel(owner).setSelectedAt(i, selected);
            }
         }
         if (anchorRow < row) {
            for (int i = row; i > anchorRow; i--) {
               getTableModel(owner).setSelectedAt(i, selected);
            }
         }
      }
      else {
         // A plain click selects only this row's node and makes it the anchor for later
         // shift-clicks.
         getTableModel(owner).selectNode(getTableModel(owner).getNodeAt(row));
         anchorRow = row;
      }
      // A single data-changed event repaints the table after either branch, as long as no early
      // return fired.
      getTableModel(owner).fireTableDataChanged();
   }

   private void handleRowClick() {
      if (pressEvent.getButton() == MouseEvent.BUTTON1) {
         // The table is refreshed only when handleMouseSelection returns true.
         if (!getTree(owner).handleMouseSelection(pressEvent, getTable(owner), row)) {
            return;
         }
         getTableModel(owner).fireTableDataChanged();
         return;
      }

      if (pressEvent.getButton() == MouseEvent.BUTTON3) {
         if (selectedItem == null) {
            return;
         }
         // The row is selected before the menu appears, so the selection matches the row the menu
         // was opened on.
         getTree(owner).selectRow(getTable(owner), row);
         // Built once, so the edition check and the package check are evaluated only on the first
         // right-click.
         if (rowMenu == null) {
            rowMenu = new JPopupMenu();
            if (!AppEdition.isEnterpriseMode()) {
               rowMenu.add(new ExcludeItem(this));
            }
            rowMenu.add(new SortItem(this));
            rowMenu.add(new FilterItem(this));
            rowMenu.add(new GroupItem(this));
            rowMenu.add(new CopyItem(this));
            rowMenu.add(new ColumnVisibilityItem(getTree(owner), getTable(owner)));
            rowMenu.add(new ColumnOrderItem(getTree(owner), getTable(owner)));
            tagMenu = new JMenu(menuLabels[2]);
            rowMenu.add(tagMenu);
            rowMenu.add(new ResetItem(this));
            if (isExtraMenuEnabled()) {
               rowMenu.add(new ApplyItem(this, false));
               rowMenu.add(new ApplyItem(this, true));
            }
            if (ContentProfile.isKnownPackage(menuLabels[9])) {
               rowMenu.add(new ManageItem(this));
            }
         }
         // The tag submenu is refilled on every right-click so that it reflects this press's
         // selectedItem.
         MenuUtil.populate(tagMenu, selectedItem, getProject(owner));
         rowMenu.show(getTable(owner), pressEvent.getX(), pressEvent.getY());
      }
   }

   private boolean isExtraMenuEnabled() {
      return false;
   }

   private void beginEdit() {
      if (selectedItem == null) {
         return;
      }
      if (isReadOnly(owner)) {
         return;
      }
      // Toggling the node always marks the panel as modified.
      getTableModel(owner).toggleNode(selectedItem);
      setModified(owner, true);
   }

   private void handleCellClick() {
      if (pressEvent.getButton() == MouseEvent.BUTTON1) {
         // Only a double left-click on an Item opens the selection dialog.
         if (pressEvent.getClickCount() < 2 || (selectedItem == null)) {
            return;
         }
         ItemSelection2 list = selectedItem.resolveFor(getProject(owner));
         // When the selection can't be modified, the dialog opens read-only and its result is not
         // applied.
         boolean editable = list.canModify();
         ItemSelectionDialog dialog = new ItemSelectionDialog(selectedItem.toString(), getDocument(owner),
               list.getItems(), !editable, Strings.locationOf(pressEvent));
         if (editable && dialog.isConfirmed()) {
            // A confirmed selection replaces the item's whole list, after which the panel's clear
            // method is called.
            selectedItem.resolveFor(getProject(owner)).replaceAll(dialog.getSelection());
            owner.clear();
         }
         return;
      }

      if (pressEvent.getButton() == MouseEvent.BUTTON3) {
         // Built once and reused; its show and hide entries are the item objects held by the
         // panel's config.
         if (editMenu == null) {
            editMenu = new JPopupMenu();
            editMenu.add(new ExpandItem(this));
            editMenu.add(getConfig(owner).showItem);
            editMenu.add(getConfig(owner).hideItem);
            if (!AppEdition.isEnterpriseMode()) {
               editMenu.add(new HideItem(this));
               editMenu.add(new ShowItem(this));
            }
         }
         editMenu.show(getTable(owner), pressEvent.getX(), pressEvent.getY());
      }
   }

   private void showApplyMenu(final SelectionState2 state) {
      if (isReadOnly(owner)) {
         return;
      }
      // A left click applies the state to the item at once; only the other buttons open the menu.
      if (SwingUtilities.isLeftMouseButton(pressEvent)) {
         getTableModel(owner).applyState(state, selectedItem);
         return;
      }
      // This popup is rebuilt on every press because its listeners capture the state argument;
      // selectedItem, by contrast, is read when an entry fires.
      JPopupMenu popup = new JPopupMenu();

      JMenuItem menuItem = new JMenuItem(Strings.get(menuLabels[4]));
      popup.add(menuItem);
      // Each entry acts on selectedItem when a press found one, and otherwise on the default
      // catalog.
      menuItem.addActionListener(e -> {
         if (selectedItem == null) {
            getTableModel(owner).applyState(state, DiagramRegistry.getDefaultCatalog(), true);
         }
         else {
            getTableModel(owner).applyState(state, selectedItem, true);
         }
      });

      menuItem = new JMenuItem(Strings.get(menuLabels[6]));
      popup.add(menuItem);
      menuItem.addActionListener(e -> {
         if (selectedItem == null) {
            getTableModel(owner).applyState(state, DiagramRegistry.getDefaultCatalog());
         }
         else {
            getTableModel(owner).clearState(state, selectedItem);
         }
      });

      menuItem = new JMenuItem(Strings.get(menuLabels[3]));
      popup.add(menuItem);
      menuItem.addActionListener(e -> {
         // The dialog starts from an empty tree panel; cancelling, or confirming with nothing
         // selected, leaves the state untouched.
         MultiSelectTreePanel treePanel = new MultiSelectTreePanel(Collections.emptyList(), -1);
         int res = JOptionPane.showConfirmDialog((Component) e.getSource(),
               new SizedScrollPane19(this, treePanel, treePanel),
               Strings.get(menuLabels[10]), JOptionPane.OK_CANCEL_OPTION, -1);
         if (res != JOptionPane.OK_OPTION) {
            return;
         }
         if (treePanel.getSelection().isEmpty()) {
            return;
         }
         // The chosen entries are turned into visibility bits, which are passed to applyStates
         // along with the state.
         VisibilityCalculator vu = new VisibilityCalculator();
         vu.updateVisibility(treePanel.getSelection());
         if (selectedItem == null) {
            getTableModel(owner).applyStates(state, DiagramRegistry.getDefaultCatalog(), vu.getVisibleBits());
            return;
         }
         getTableModel(owner).applyStates(state, selectedItem, vu.getVisibleBits());
      });

      // This entry exists only when a package check on a decoded label passes.
      if (ContentProfile.isKnownPackage(menuLabels[8])) {
         menuItem = new JMenuItem(Strings.get(menuLabels[0]));
         popup.add(menuItem);
         menuItem.addActionListener(e -> {
            MultiSelectTreePanel treePanel = new MultiSelectTreePanel(Collections.emptyList(), -1);
            MultiSelectTreePanel selectablePanel = treePanel;
            SizedScrollPane20 scrollPane = new SizedScrollPane20(this, treePanel, selectablePanel);
            int res = JOptionPane.showConfirmDialog((Component) e.getSource(), scrollPane,
                  Strings.get(menuLabels[11]), JOptionPane.OK_CANCEL_OPTION, -1);
            if (res != JOptionPane.OK_OPTION) {
               return;
            }
            if (treePanel.getSelection().isEmpty()) {
               return;
            }
            VisibilityCalculator vu = new VisibilityCalculator();
            vu.updateVisibility(treePanel.getSelection());
            if (selectedItem == null) {
               getTableModel(owner).clearStates(state, DiagramRegistry.getDefaultCatalog(), vu.getVisibleBits());
               return;
            }
            getTableModel(owner).clearStates(state, selectedItem, vu.getVisibleBits());
         });
      }

      menuItem = new JMenuItem(Strings.get(menuLabels[5]));
      popup.add(menuItem);
      menuItem.addActionListener(e -> {
         if (selectedItem == null) {
            getTableModel(owner).applyState(state, DiagramRegistry.getDefaultCatalog(), false);
            return;
         }
         getTableModel(owner).applyState(state, selectedItem, false);
      });

      menuItem = new JMenuItem(Strings.get(menuLabels[7]));
      popup.add(menuItem);
      menuItem.addActionListener(e -> {
         // The choice is looked up again from column when the entry fires, not captured when the
         // menu is built.
         final SeriesItem choice = getTableModel(owner).getChoiceAt(column);
         if (selectedItem == null) {
            // Without an item, every node of the default catalog propagates the choice, and the
            // table is refreshed once after the loop.
            for (Item node : DiagramRegistry.getDefaultCatalog().getNodes()) {
               node.propagate(choice, getProject(owner), null);
            }
         }
         else {
            selectedItem.propagate(choice, getProject(owner), null);
         }
         getTableModel(owner).fireTableDataChanged();
      });

      menuItem = new JMenuItem(Strings.get(menuLabels[1]));
      popup.add(menuItem);
      menuItem.addActionListener(e -> {
         final SeriesItem choice = getTableModel(owner).getChoiceAt(column);
         if (selectedItem == null) {
            for (Item node : DiagramRegistry.getDefaultCatalog().getNodes()) {
               // Same shape as the entry above, but it pushes the choice upward with propagateUp.
               node.propagateUp(choice, getProject(owner));
            }
         }
         else {
            selectedItem.propagateUp(choice, getProject(owner));
         }
         getTableModel(owner).fireTableDataChanged();
      });

      popup.show(getTable(owner), pressEvent.getX(), pressEvent.getY());
   }

   private void openComment() {
      if (selectedItem == null) {
         return;
      }
      // Editing is allowed only when the panel is not read-only, and the callback refreshes the
      // table only when the editor reports true.
      getDocument(owner).getActions().editComment(
            getDocument(owner),
            selectedItem,
            CommentMode.DEFAULT,
            getProject(owner),
            null,
            !isReadOnly(owner),
            res -> {
               if (res) {
                  getTableModel(owner).refreshAll();
               }
            },
            owner.getGraphicsConfiguration());
   }

   private void showDetails(MouseEvent me) {
      try {
         if (selectedItem == null) {
            return;
         }
         // The cast expects selectedItem to be a TreeItem; any exception in this block is caught
         // below and handed to DebugLog.
         Rating tree = getNodeFilter(owner).get((TreeItem) selectedItem);
         // A node with no rating gets no details dialog.
         if (tree == null) {
            return;
         }
         String report = tree.describeDetails(selectedItem, getDocument(owner));
         new BorderedDialog(selectedItem.getTitle(), report, Strings.locationOf(me)).display();
      }
      catch (Exception e) {
         DebugLog.passThrough(e);
      }
   }

   private void showBlankMenu() {
      if (isReadOnly(owner)) {
         return;
      }
      if (pressEvent.getButton() != MouseEvent.BUTTON3) {
         return;
      }
      // Built once; the toggle entry is added only if the document's timer count is 1 at that
      // moment, and enabledItem stays null otherwise.
      if (blankMenu == null) {
         blankMenu = new JPopupMenu();
         blankMenu.add(new TitleItem(this, ""));
         blankMenu.add(new JSeparator());
         blankMenu.add(new LevelItem(this, Score.L0));
         blankMenu.add(new LevelItem(this, Score.L1));
         blankMenu.add(new LevelItem(this, Score.L2));
         blankMenu.add(new LevelItem(this, Score.L3));
         blankMenu.add(new LevelItem(this, Score.L4));
         blankMenu.add(new LevelItem(this, Score.L5));
         blankMenu.add(new LevelItem(this, Score.NA));
         if (getDocument(owner).getTimer().count() == 1) {
            blankMenu.add(enabledItem = new ToggleItem(this));
         }
         blankMenu.add(getConfig(owner).showItem);
         blankMenu.add(getConfig(owner).hideItem);
         if (!AppEdition.isEnterpriseMode()) {
            blankMenu.add(new HideItem(this));
            blankMenu.add(new ShowItem(this));
         }
      }
      // Removable columns get a reduced popup in place of the blank menu.
      if (getTableModel(owner).getColumnAt(column).isRemovable()) {
         JPopupMenu popup = new JPopupMenu();
         popup.add(getConfig(owner).showItem);
         if (!AppEdition.isEnterpriseMode()) {
            popup.add(new HideItem(this));
         }
         popup.show(getTable(owner), pressEvent.getX(), pressEvent.getY());
         return;
      }
      // The toggle is disabled first, so each showing starts from off; it is enabled only when
      // selectedItem is present under the node filter's key.
      if (enabledItem != null) {
         enabledItem.setEnabled(false);
         if (TreeItem.isPresent(selectedItem, getNodeFilter(owner).getKey())) {
            enabledItem.setEnabled(true);
         }
      }
      blankMenu.show(getTable(owner), pressEvent.getX(), pressEvent.getY());
   }

   /**
    * These static accessors let menu items built with this handler read the item, event and column
    * of the last press.
    */
   static Item getSelected(TableMouseHandler5 handler) {
      return handler.selectedItem;
   }

   static MouseEvent getPressEvent(TableMouseHandler5 handler) {
      return handler.pressEvent;
   }

   static int getColumn(TableMouseHandler5 handler) {
      return handler.column;
   }

   private static final String[] menuLabels;

   static {
      // Twelve slots: the first call fills from index 0 and returns the next free index, and the
      // second call continues from there.
      String[] labels = new String[12];
      int count = decodeLabels("", 11, 36, labels, 0);
      decodeLabels("", 3, 47, labels, count);
      menuLabels = labels;
   }

   // Unpacks masked labels: each segment after the first is preceded by its length char
   private static int decodeLabels(String packed, int firstLength, int key, String[] labels, int count) {
      int[] mask = {88, 96, 70, 67, 78, 98, 46};
      int segmentLength = firstLength;
      int pos = 0;
      while (true) {
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int i = 0;
         do {
            // Each char is XORed with key combined with mask[i % 7], so the mask repeats every
            // seven positions.
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
         } while (i < chars.length);
         labels[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos >= packed.length()) {
            return count;
         }
         // The char after a segment gives the length of the next segment, and pos then skips that
         // char.
         segmentLength = packed.charAt(pos);
         pos++;
      }
   }
}
