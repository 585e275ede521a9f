/*
 * On close, stores -1 as the ScrollDialog's result and then disposes its dialog, so a close leaves
 * -1 as the result.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogDisposeListener2 extends WindowAdapter {

    final ScrollDialog owner;

    DialogDisposeListener2(ScrollDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ScrollDialog.setResult(this.owner, -1);
        ScrollDialog.getDialog(this.owner).dispose();
    }
}
