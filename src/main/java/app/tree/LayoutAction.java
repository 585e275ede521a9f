package app.tree;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/**
 * Entry that shows the rows of a project.
 */
class LayoutAction extends AbstractAction {

    private final Consumer<ActionEvent> job;

    private LayoutAction(Consumer<ActionEvent> job) {
        this.job = job;
    }

    /** Opens the row table of the main window's project. */
    LayoutAction(ActivationTarget owner) {
        this(e -> ProjectViewAction.run(owner, () -> {
            new RowTableDialog(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.accept(e);
    }
}
