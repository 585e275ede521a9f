package app.tree;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/**
 * Entry that lists the entries of a project.
 */
class ListAction extends AbstractAction {

    private final Consumer<ActionEvent> job;

    /**
     * Both package constructors put all their work into this job, so actionPerformed only passes
     * the event on.
     */
    private ListAction(Consumer<ActionEvent> job) {
        this.job = job;
    }

    /** Opens the entry list window of the main window's project. */
    ListAction(ActivationTarget owner) {
        // ProjectViewAction.run wraps the opening of the window; the event is described with no
        // extra arguments.
        this(e -> ProjectViewAction.run(owner, () -> {
            new EntryListFrame(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }));
    }

    /** In the tag list window: selects in the list the names the items selected in the tree are filed under. */
    ListAction(TreeListWindow owner) {
        this(e -> {
            // Clearing first means only the names of the items now selected end up selected; an
            // item filed under several names selects each of them.
            TreeListWindow.accessList(owner).clearSelection();
            for (MindMapNode item : TreeListWindow.accessSelectedItems(owner)) {
                for (String name : item.getCollectionNames())
                    TreeListWindow.accessSelectInList(owner, name);
            }
        });
        // Only the tag-list entry is given a localized label here.
        Strings.localize(this, "Show names");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.accept(e);
    }
}
