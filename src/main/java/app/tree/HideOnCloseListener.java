/*
 * Calls HelpDialog.dismiss on the owner whenever a close request arrives.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseListener extends WindowAdapter {
    final HelpDialog owner;

    @Override
    public void windowClosing(WindowEvent event) {
        HelpDialog.dismiss(owner);
    }

    private HideOnCloseListener(HelpDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * This delegates to the private constructor and stores only owner.
     */
    HideOnCloseListener(HelpDialog owner, HelpOwner outref) {
        this(owner);
    }
}
