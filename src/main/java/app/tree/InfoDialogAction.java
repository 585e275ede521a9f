package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Shows the system information dialog over the given frame.
 */
class InfoDialogAction extends AbstractAction {

    private final JFrame frame;

    InfoDialogAction(JFrame frame) {
        this.frame = frame;
        Strings.localize(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The frame given when the action was made is always the parent.
        SystemInfoDialog.showSystemInfo(frame);
    }
}
