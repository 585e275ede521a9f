package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the date schedule of the project.
 */
class NotesAction extends ProjectViewAction {

    final ActivationTarget owner;

    NotesAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The schedule opens on the same screen as the main window's frame.
        new ScheduleFrame(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
