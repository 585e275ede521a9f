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

    /** In the topic window: shows its panels in the view mode given. */
    ModeAction(ContentParent owner, Filter mode) {
        super(null, Strings.lookup(mode.name()));
        this.owner = null;
        this.mode = mode.ordinal();
        this.job = () -> ContentParent.applyMode(owner, mode);
    }

    /** What the action does in a window other than the main window. */
    private Runnable job;

    @Override
    public void actionPerformed(ActionEvent e) {
        if (job != null) {
            job.run();
            return;
        }
        super.actionPerformed(e);
    }

    @Override
    void performAction(ActionEvent e) {
        new MainWindow3(ActivationTarget.projectOf(owner), mode, ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
