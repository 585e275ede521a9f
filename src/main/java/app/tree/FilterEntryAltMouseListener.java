/*
 * Opens an ItemSelectionDialog on a mouse press, seeded with the dialog's name text, its tags and
 * its read-only flag. If the dialog is not read-only and the selection is confirmed, the selection
 * replaces the tags. The value field is then always rebuilt from the tags.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterEntryAltMouseListener extends MouseAdapter {

    final EntryFieldDialog dialog;
    final DocumentViewer context;

    FilterEntryAltMouseListener(EntryFieldDialog dialog, DocumentViewer context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ItemSelectionDialog isd
                = new ItemSelectionDialog(EntryFieldDialog.getNameField(dialog).getText(),
                        context, EntryFieldDialog.getTags(dialog),
                        EntryFieldDialog.isReadOnly(dialog), Strings.ownerOf(e));

        // Clearing before addAll makes the selection replace the tags instead of merging into
        // them.
        if (!EntryFieldDialog.isReadOnly(dialog) && isd.isConfirmed()) {
            EntryFieldDialog.getTags(dialog).clear();
            EntryFieldDialog.getTags(dialog).addAll(isd.getSelection());
        }

        EntryFieldDialog.getValueField(dialog).setText(
                ItemSelection2.describe(context, EntryFieldDialog.getTags(dialog)));
    }
}
