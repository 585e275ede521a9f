package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

/**
 * Closes the active project without saving and shows another project file,
 * chosen by the user, in the same window.
 */
class ReplaceAction extends ProjectViewAction {

    final ActivationTarget owner;

    ReplaceAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) throws Exception {
        GraphicsConfiguration gc = ActivationTarget.frameOf(owner).getGraphicsConfiguration();
        ChoiceDialog doc = new FileChooser2().chooseFile(0, gc);
        // Cancelling the chooser leaves the open project untouched.
        if (doc == null) {
            return;
        }
        DocumentViewer old = ActivationTarget.projectOf(owner);
        // The old project is released and discarded without saving, and the owner is cleared,
        // before the new one opens.
        old.release(gc);
        old.discard();
        ActivationTarget.setProjectFor(owner, null, gc);
        OpenOtherAction.open(owner, doc, gc);
    }
}
