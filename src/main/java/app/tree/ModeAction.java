package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Opens the project's main view; mode 0 shows it with tabs, mode 1 without.
 */
class ModeAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final int mode;

    ModeAction(ActivationTarget owner, int mode) {
        // No text here; the text is set by Strings.localize(this) below.
        super(owner, null);
        this.owner = owner;
        this.mode = mode;
        Strings.localize(this);
    }

    /** In the topic window: shows its panels in the view mode given. */
    ModeAction(ContentParent owner, Filter mode) {
        super(null, Strings.lookup(mode.name()));
        this.owner = null;
        // The filter's ordinal serves as the mode number.
        this.mode = mode.ordinal();
        // With job set, actionPerformed runs it and never reaches super, so a null owner is not
        // used on this path.
        this.job = () -> ContentParent.applyMode(owner, mode);
    }

    /** In the page view: exports the project's report, mode 1 only its flagged part, with a wait cursor if asked. */
    ModeAction(MainFrame4 owner, int mode, boolean waitCursor) {
        super(null, Strings.lookup(mode == 1 ? "Export flagged report" : "Export report"));
        this.owner = null;
        this.mode = mode;
        this.job = () -> {
            JFrame frame = MainFrame4.getFrame(owner);
            if (waitCursor)
                WindowUtil.showWaitCursor(frame);
            try {
                // The export runs in the constructor; mode 1 asks for only the flagged part.
                new ReportExporter(MainFrame4.getSession(owner), mode == 1, frame.getGraphicsConfiguration());
            } catch (Exception ex) {
                // An exception is passed to DebugLog instead of escaping, so the cursor restore
                // below still runs.
                DebugLog.passThrough(ex);
            }
            if (waitCursor)
                WindowUtil.restoreCursor(frame);
        };
    }

    /** In the tree-table window: measures its table the way the mode given asks. */
    ModeAction(MainWindow5 owner, Filter mode) {
        super(null, Strings.lookup(mode.name()));
        this.owner = null;
        this.mode = mode.ordinal();
        this.job = () -> MainWindow5.invokeSetMode(owner, mode);
    }

    /** What the action does in a window other than the main window. */
    private Runnable job;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the three constructors that take other windows set job; the ActivationTarget form
        // falls through to super.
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
