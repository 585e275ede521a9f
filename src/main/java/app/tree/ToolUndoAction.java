package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the portfolio window that chooses the groups its filter keeps, and turns that filter on. */
class ToolUndoAction extends AbstractAction {
    private final MainWindow3 owner;

    ToolUndoAction(MainWindow3 owner) {
        super(Strings.localize("Groups..."));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Groups use the second filter action; favorites use the first, types the third and limits
        // the fourth.
        MainWindow3.secondActionOf(owner).choose(MainWindow3.frameOf(owner), MainWindow3.projectOf(owner));
    }
}
