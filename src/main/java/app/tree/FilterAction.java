package app.tree;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/**
 * Entry that shows the nodes of a project through a filter.
 */
class FilterAction extends AbstractAction {

    private final Consumer<ActionEvent> job;

    private FilterAction(Consumer<ActionEvent> job) {
        this.job = job;
    }

    /** Opens the filtered detail window of the main window's project. */
    FilterAction(ActivationTarget owner) {
        // The window is built inside ProjectViewAction.run, with a title worked out from the event
        // and placed on the main frame's screen.
        this(e -> ProjectViewAction.run(owner, () -> {
            new DetailWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }));
    }

    /** In the tag list window: builds its tree anew, showing what each item is filed under now. */
    FilterAction(TreeListWindow owner) {
        this(e -> TreeListWindow.accessResetTreeModel(owner));
        // Only this form sets a localized label here; the project form sets none.
        Strings.localize(this, "Refresh tree");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each constructor picks the job, and a press only hands the event on to it.
        job.accept(e);
    }
}
