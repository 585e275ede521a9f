/*
 * Opens an ItemSelectionDialog on a mouse press, seeded with the dialog's title text, tags and
 * read-only flag. A confirmed selection replaces the tags unless the dialog is read-only. The tags
 * field is then rebuilt from the tags in every case, so it also shows the unchanged tags after a
 * cancel.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterEntryMouseListener extends MouseAdapter {

    final EntryEditDialog2 dialog;
    final DocumentViewer context;

    FilterEntryMouseListener(EntryEditDialog2 dialog, DocumentViewer context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ItemSelectionDialog isd
                = new ItemSelectionDialog(EntryEditDialog2.getTitleField(dialog).getText(),
                        context, EntryEditDialog2.getTags(dialog),
                        EntryEditDialog2.isReadOnly(dialog), Strings.ownerOf(e));

        // On cancel or in read-only mode the tags keep their previous content.
        if (!EntryEditDialog2.isReadOnly(dialog) && isd.isConfirmed()) {
            EntryEditDialog2.getTags(dialog).clear();
            EntryEditDialog2.getTags(dialog).addAll(isd.getSelection());
        }

        EntryEditDialog2.getTagsField(dialog).setText(
                ItemSelection2.describe(context, EntryEditDialog2.getTags(dialog)));
    }
}
