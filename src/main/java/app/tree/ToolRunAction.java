package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the portfolio window that chooses below which share of each value's range a row counts as empty, and turns that filter on. */
class ToolRunAction extends AbstractAction {
    private final MainWindow3 owner;

    ToolRunAction(MainWindow3 owner) {
        super(Strings.localize("Limits..."));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Limits use the fourth filter action, the one that sets the share of a range below which
        // rows count as empty.
        MainWindow3.fourthActionOf(owner).choose(MainWindow3.frameOf(owner), MainWindow3.projectOf(owner));
    }
}
