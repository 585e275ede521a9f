/*
 * Connects an ActivationTarget to its window. Closing asks the target to confirm, passing the
 * GraphicsConfiguration of the screen its frame is on. Activation marks the target active; nothing
 * here sets it back to false.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowActivationListener extends WindowAdapter {

    final ActivationTarget owner;

    WindowActivationListener(ActivationTarget owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ActivationTarget.confirmCloseFor(this.owner,
                ActivationTarget.frameOf(this.owner).getGraphicsConfiguration());
    }

    @Override
    public void windowActivated(WindowEvent event) {
        ActivationTarget.setActive(this.owner, true);
    }
}
