package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the portfolio window that chooses the types its filter keeps, and turns that filter on. */
class ToolRedoAction extends AbstractAction {
    private final MainWindow3 owner;

    ToolRedoAction(MainWindow3 owner) {
        super(Strings.localize("Types..."));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Types use the third filter action; groups use the second, favorites the first and limits
        // the fourth.
        MainWindow3.thirdActionOf(owner).choose(MainWindow3.frameOf(owner), MainWindow3.projectOf(owner));
    }
}
