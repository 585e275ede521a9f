package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the dialog that shows the values as a colour scale.
 */
class ColorAction extends ProjectViewAction {

    final ActivationTarget owner;

    ColorAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The new dialog is not kept here; the event is described with no extra texts.
        new ValueEditorDialog(ActivationTarget.frameOf(owner), ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]));
    }
}
