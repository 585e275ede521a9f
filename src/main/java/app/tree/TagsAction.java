package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the window that adds labels to and removes them from the items.
 */
class TagsAction extends ProjectViewAction {

    final ActivationTarget owner;

    TagsAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // Each use builds a new window from the owner's project, its own object, a description of
        // the event with no extra values, and the frame's graphics configuration.
        new ToolWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
