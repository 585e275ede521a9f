package app.tree;

import java.awt.event.ActionEvent;

/**
 * Opens the project's main view; mode 0 shows it with tabs, mode 1 without.
 */
class ModeAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final int mode;

    ModeAction(ActivationTarget owner, int mode) {
        super(owner, null);
        this.owner = owner;
        this.mode = mode;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        new MainWindow3(ActivationTarget.projectOf(owner), mode, ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
