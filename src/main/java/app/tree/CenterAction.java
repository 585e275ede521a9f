package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the value window that turns all its filters off, so that every entry is shown. */
class CenterAction extends AbstractAction {
    private final MainWindow4 owner;

    CenterAction(MainWindow4 owner) {
        super(Strings.localize("Show all"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event itself is not read; the owner given at construction decides what is shown.
        MainWindow4.showAll(owner);
    }
}
