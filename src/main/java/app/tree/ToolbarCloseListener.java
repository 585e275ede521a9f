/*
 * On close, sets the BorderedDialog's result to -1 and then disposes its dialog, so closing the
 * window leaves -1 as the result.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolbarCloseListener extends WindowAdapter {

    final BorderedDialog owner;

    ToolbarCloseListener(BorderedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        BorderedDialog.setResult(this.owner, -1);
        BorderedDialog.getDialog(this.owner).dispose();
    }
}
