package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of the detail window that closes it, asking first whether changes are kept. */
class CloseDetailAction extends AbstractAction {
    final DetailWindow window;

    CloseDetailAction(DetailWindow window) {
        this.window = window;
        Strings.localize(this, "Close");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through CloseAction.close, which does nothing when the frame is null.
        CloseAction.close(DetailWindow.getFrame(window));
    }
}
