package app.tree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHideListener extends FocusAdapter {
    final ConfigWindow owner;

    FocusHideListener(ConfigWindow instance) {
        this.owner = instance;
    }

    @Override
    public void focusLost(FocusEvent e) {
        ConfigWindow.getDialog(owner).setVisible(false);
    }
}
