/*
 * Hides the dialog obtained through TreeTableFinder.getDialog for the owning finder whenever the
 * watched component loses focus.
 */
package app.tree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHideListener extends FocusAdapter {
    final TreeTableFinder owner;

    FocusHideListener(TreeTableFinder instance) {
        this.owner = instance;
    }

    @Override
    public void focusLost(FocusEvent e) {
        TreeTableFinder.getDialog(owner).setVisible(false);
    }
}
