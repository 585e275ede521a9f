package app.tree;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/**
 * Entry that shows the rows of a project.
 */
class LayoutAction extends AbstractAction {

    /**
     * What the entry does when picked; each public constructor supplies its own.
     */
    private final Consumer<ActionEvent> job;

    private LayoutAction(Consumer<ActionEvent> job) {
        this.job = job;
    }

    /** Opens the row table of the main window's project. */
    LayoutAction(ActivationTarget owner) {
        // The dialog is built inside the callback handed to ProjectViewAction.run, not when the
        // action is made.
        this(e -> ProjectViewAction.run(owner, () -> {
            new RowTableDialog(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }));
    }

    /** In the explorer window: shows the tree's items the way given (0, 1 or 2). */
    LayoutAction(ExplorerWindow owner, int mode) {
        this(e -> {
            ExplorerWindow.getTree(owner).setDepth(mode);
            ExplorerWindow.getTree(owner).repaint();
        });
        // The caption is 1-based: mode 0 reads "Layout 1".
        Strings.localize(this, "Layout " + (mode + 1));
    }

    /** In a graph dialog of a {@link GraphPanel}: lays the graph out in layers, vertically or on a circle. */
    LayoutAction(GraphDialog owner, LayoutKind kind) {
        this(e -> GraphDialog.graphPanelOf(owner).setLayoutKind(kind));
        // The caption is the constant's name with only its first letter upper case: VERT gives
        // "Vert".
        Strings.localize(this, kind.name().charAt(0) + kind.name().substring(1).toLowerCase());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.accept(e);
    }
}
