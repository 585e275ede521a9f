package app.tree;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Places the program's open windows one below the other, each a step
 * further down and to the right.
 */
class DistributeAction extends ProjectViewAction {

    final ActivationTarget owner;

    DistributeAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // getFrames also lists hidden frames; only visible ones are moved.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                // Each frame takes the next cascade place on its own screen.
                frame.setLocation(CascadeLocator.cascadeLocation(frame.getGraphicsConfiguration()));
                // Raised in list order, so the last frame moved ends on top.
                frame.toFront();
            }
        }
    }
}
