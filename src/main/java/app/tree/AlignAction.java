/*
 * Tiles frames in equal-width, full-height columns, left to right, across the screen that holds
 * the owner's frame.
 */
package app.tree;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays the program's open windows side by side over the screen of the main window.
 */
class AlignAction extends ProjectViewAction {

    final ActivationTarget owner;

    AlignAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        List<Frame> frames = new ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            // Only visible frames in the normal state take part; maximized or iconified frames
            // keep their bounds.
            if (frame.isVisible() && frame.getExtendedState() == Frame.NORMAL) {
                frames.add(frame);
            }
        }
        Rectangle screen = ActivationTarget.frameOf(owner).getGraphicsConfiguration().getBounds();
        // Math.max avoids dividing by zero when no frame qualifies; e.g. a 1920-pixel screen and 3
        // frames give 640 each, and any remainder stays uncovered at the right edge.
        int width = screen.width / Math.max(1, frames.size());
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).setBounds(screen.x + i * width, screen.y, width, screen.height);
        }
    }
}
