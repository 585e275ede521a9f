package app.tree;

import java.awt.event.ActionEvent;

/**
 * Opens the project's editing view; type 0 shows a single tab, type 1 lets
 * the user switch the tab mode.
 */
class EditModeAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final int type;

    EditModeAction(ActivationTarget owner, int type) {
        super(owner, null);
        this.owner = owner;
        this.type = type;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // Opens a new window on each use, passing the type unchanged.
        new MainWindow4(ActivationTarget.projectOf(owner), type, ActivationTarget.selfOf(owner), ActivationTarget.frameOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]));
    }
}
