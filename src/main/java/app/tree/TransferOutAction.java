package app.tree;

import java.awt.event.ActionEvent;

/**
 * Exports the model of the active project to a file chosen by the user.
 */
class TransferOutAction extends ProjectViewAction {

    final ActivationTarget owner;

    TransferOutAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // The chooser and export use the owner frame's graphics configuration, so the dialog opens
        // on that frame's screen.
        ReportExporter2.exportModel(ActivationTarget.projectOf(owner), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
