/*
 * Hides the owning DetailPanel's popup when the listened component loses focus, and does nothing
 * if the panel has no popup.
 */
package app.tree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PopupHideListener extends FocusAdapter {
    PopupHideListener(DetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (DetailPanel.popupOf(this.owner) != null) {
            DetailPanel.popupOf(this.owner).setVisible(false);
        }
    }

    final DetailPanel owner;
}
