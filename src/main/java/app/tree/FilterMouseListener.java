/*
 * On any mouse press, opens an ItemSelectionDialog seeded from the query panel and the document,
 * and copies a confirmed selection into the panel's selected set unless the panel is read-only.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *    Opens the item selection dialog on a mouse press and stores the chosen items.
 */
class FilterMouseListener extends MouseAdapter {

   final DocumentViewer model;

   final EntryDialog panel;

   FilterMouseListener(EntryDialog queryPanel, DocumentViewer docModel) {
      panel = queryPanel;
      model = docModel;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      ItemSelectionDialog is = new ItemSelectionDialog(EntryDialog.getNameField(panel).getText(),
         model, EntryDialog.getSelectedSet(panel), EntryDialog.isReadOnly(panel), Strings.fromEvent(event));

      if(!EntryDialog.isReadOnly(panel) && is.isConfirmed()) {
         // The set is emptied and refilled in place, so holders of the same set see the new
         // selection.
         EntryDialog.getSelectedSet(panel).clear();
         EntryDialog.getSelectedSet(panel).addAll(is.getSelection());
      }
      // Also runs after a cancel, so the field is rebuilt from the unchanged set.
      EntryDialog.getTagsField(panel).setText(ItemSelection2.describe(model, EntryDialog.getSelectedSet(panel)));
   }

}
