/*
 * Runs as a project view action on its owner: each visible frame of the process other than the
 * owner's own frame is iconified, and the owner's frame is left as it is.
 */
package app.tree;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Minimises the program's open windows except the main window.
 */
class HideAction extends ProjectViewAction {

    final ActivationTarget owner;

    HideAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && frame != ActivationTarget.frameOf(owner)) {
                // ICONIFIED is added to the frame's existing state bits rather than replacing
                // them, so bits such as maximised stay set.
                frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
            }
        }
    }
}
