/*
 * Runs as a project view action that iconifies each visible frame of the process, including the
 * owner's own frame.
 */
package app.tree;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Minimises all open windows of the program.
 */
class IconsAction extends ProjectViewAction {

    final ActivationTarget owner;

    IconsAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                // ICONIFIED is added to the current state bits rather than replacing them.
                frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
            }
        }
    }
}
