/*
 * On a mouse press, takes the trimmed text of the dialog's text field, sets the dialog's replace
 * flag from this listener's fixed value and submits the text. It then puts focus back on the field
 * and shows the dialog again.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextFieldSubmitAltListener extends MouseAdapter {
    private final boolean replaceText;

    final TextInputDialogB dialog;

    TextFieldSubmitAltListener(TextInputDialogB dialog, boolean replaceText) {
        this.dialog = dialog;
        this.replaceText = replaceText;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        try {
            String input = TextInputDialogB.getTextField(dialog).getText().trim();
            // The flag is set before submit, so submit sees this listener's mode.
            TextInputDialogB.setReplace(dialog, replaceText);
            dialog.submit(input);

            TextInputDialogB.getTextField(dialog).requestFocusInWindow();
            TextInputDialogB.getDialog(dialog).setVisible(true);
        } catch (Exception ex) {
            // Any exception from these steps goes to DebugLog.passThrough instead of reaching the
            // event thread.
            DebugLog.passThrough(ex);
        }
    }
}
