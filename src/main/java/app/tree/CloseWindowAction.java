package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Closes the main window, asking first whether to save unsaved changes.
 * The menu entry also takes the accelerator, the toolbar button does not.
 */
class CloseWindowAction extends AbstractAction {

    final ActivationTarget owner;

    CloseWindowAction(ActivationTarget owner, boolean inMenu) {
        this.owner = owner;
        Strings.localize(this);
        // Only the menu entry gets Ctrl+W.
        if (inMenu) {
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Passes the frame's screen configuration along with the owner.
        ActivationTarget.confirmCloseFor(owner, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
