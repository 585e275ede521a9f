package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the value window that builds its tabs again from the project's current values. */
class TabModeAction extends AbstractAction {
    private final MainWindow4 owner;

    TabModeAction(MainWindow4 owner) {
        // The label is localized when the button is built; the reload itself is the owner's.
        super(Strings.localize("Refresh"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow4.reloadOf(owner);
    }
}
