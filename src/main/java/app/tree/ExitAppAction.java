package app.tree;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Ends the program: asks every open window to close, so that each one asks
 * about its unsaved changes; the program exits with the last window.
 * The menu entry also takes the accelerator, the toolbar button does not.
 */
class ExitAppAction extends AbstractAction {

    final ActivationTarget owner;

    ExitAppAction(ActivationTarget owner, boolean inMenu) {
        this.owner = owner;
        Strings.localize(this);
        if (inMenu) {
            // Ctrl+Q is bound only when the action sits in the menu.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Frame frame : Frame.getFrames()) {
            // Skips frames already disposed and the main window, which is handled last.
            if (frame.isDisplayable() && frame != ActivationTarget.frameOf(owner)) {
                // A closing event rather than dispose, so each window's own handler asks about
                // unsaved changes.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        }
        // The main window comes last, after every other window has had its chance to ask.
        ActivationTarget.confirmCloseFor(owner, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
