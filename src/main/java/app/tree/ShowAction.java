package app.tree;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Brings the program's minimised windows back and the project's top window to the front.
 */
class ShowAction extends ProjectViewAction {

    final ActivationTarget owner;

    ShowAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        for (Frame frame : Frame.getFrames()) {
            // getFrames also lists hidden frames; only visible ones are activated.
            if (frame.isVisible()) {
                WindowUtil.activate(frame);
            }
        }
        // Done last, so the project's top window ends in front of the others.
        WindowStack.focusTop(ActivationTarget.projectOf(owner));
    }
}
