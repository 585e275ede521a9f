package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows where the program's log file is, for a request to the support.
 */
class SupportAction extends AbstractAction {

    final ActivationTarget owner;

    SupportAction(ActivationTarget owner) {
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This only shows the path, in a dialog on the owner's frame under the owner's title.
        MessageDialogs.showInfoOn(ActivationTarget.frameOf(owner), ActivationTarget.titleOf(owner), AppLog.getLogFilePath());
    }
}
