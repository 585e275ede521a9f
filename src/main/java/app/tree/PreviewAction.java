package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the window that reviews the pending changes of the project.
 */
class PreviewAction extends ProjectViewAction {

    final ActivationTarget owner;

    PreviewAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The frame's graphics configuration opens the review window on the main window's screen.
        new ChangeReviewFrame(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
