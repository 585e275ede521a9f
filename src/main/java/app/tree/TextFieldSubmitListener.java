/*
 * On a mouse press, submits the trimmed text of the dialog's field with the replace mode fixed for
 * this listener. It then puts focus back on the field and keeps the dialog visible.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextFieldSubmitListener extends MouseAdapter {
    private final boolean replaceText;

    final TextInputDialog dialog;

    TextFieldSubmitListener(TextInputDialog dialog, boolean replaceText) {
        this.dialog = dialog;
        this.replaceText = replaceText;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        try {
            String input = TextInputDialog.getTextField(dialog).getText().trim();
            // The replace flag must be set before submit so that submit reads this listener's
            // mode.
            TextInputDialog.setReplace(dialog, replaceText);
            dialog.submit(input);

            TextInputDialog.getTextField(dialog).requestFocusInWindow();
            TextInputDialog.getDialog(dialog).setVisible(true);
        } catch (Exception ex) {
            // Exceptions from reading, submitting or refocusing are handed to
            // DebugLog.passThrough.
            DebugLog.passThrough(ex);
        }
    }
}
