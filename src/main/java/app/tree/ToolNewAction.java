package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar entry of the portfolio window that chooses the favorite items its filter keeps, and turns that filter on. */
class ToolNewAction extends AbstractAction {
    private final MainWindow3 owner;

    ToolNewAction(MainWindow3 owner) {
        super(Strings.localize("Favorites..."));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Favorites use the first filter action; the dialog is parented to the window's frame and
        // works on its project.
        MainWindow3.firstActionOf(owner).choose(MainWindow3.frameOf(owner), MainWindow3.projectOf(owner));
    }
}
