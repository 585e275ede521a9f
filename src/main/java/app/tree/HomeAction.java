package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the value window that chooses below which share of each value's range an entry counts as empty, and turns that filter on. */
class HomeAction extends AbstractAction {
    private final MainWindow4 owner;

    HomeAction(MainWindow4 owner) {
        // The label is looked up once, when the action is made.
        super(Strings.localize("Limits..."));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The 4 is passed as it stands to the owner.
        MainWindow4.chooseFilter(owner, 4);
    }
}
