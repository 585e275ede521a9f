package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Performs close procedure.
 */
class DialogCloseAction extends AbstractAction {
    final ConfirmDialog dialog;

    /**
     * Construct close operation for the dialog.
     * @param target dialog
     * @param title label on closing button
     */
    DialogCloseAction(ConfirmDialog target, String title) {
        super(title);
        dialog = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog.isCloseable()) {
            ConfirmDialog.setCancelled(dialog, false);
            dialog.dispose();
        }
    }
}
