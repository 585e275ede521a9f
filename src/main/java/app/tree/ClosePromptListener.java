/*
 * Reacts to each close request for a StatusWindow owner by calling setRunning with false, without
 * any prompt.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosePromptListener extends WindowAdapter {
    final StatusWindow owner;

    @Override
    public void windowClosing(WindowEvent event) {
        StatusWindow.setRunning(this.owner, false);
    }

    private ClosePromptListener(StatusWindow owner) {
        super();
        this.owner = owner;
    }

    ClosePromptListener(StatusWindow owner, RefreshTask outref) {
        this(owner);
    }
}
