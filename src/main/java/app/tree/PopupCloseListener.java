/*
 * On close, stores -1 as the ScrollDialog's result and then disposes its dialog, so closing the
 * window leaves -1 as the result.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PopupCloseListener extends WindowAdapter {

    final ScrollDialog owner;

    PopupCloseListener(ScrollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ScrollDialog.setResult(this.owner, -1);
        ScrollDialog.getDialog(this.owner).dispose();
    }
}
