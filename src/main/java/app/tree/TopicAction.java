/*
 * Opens a window for one topic when triggered, passing the owner's project, the topic, the owner
 * and a title built from the event. The window opens on the owner frame's graphics configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window for one topic: mode 1 opens the topic's content,
 * mode 2 its configuration.
 */
class TopicAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final int mode;
    private final Topic topic;

    TopicAction(ActivationTarget owner, int mode, Topic topic) {
        super(owner, null);
        this.owner = owner;
        this.mode = mode;
        this.topic = topic;
    }

    @Override
    void performAction(ActionEvent e) {
        String title = ActivationTarget.describeEventFor(owner, e, new String[0]);
        // Only 1 opens the content; any other mode, not just 2, opens the configuration window.
        if (mode == 1) {
            new ContentParent(ActivationTarget.projectOf(owner), topic, ActivationTarget.selfOf(owner), title, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        } else {
            new ConfigWindow(ActivationTarget.projectOf(owner), topic, ActivationTarget.selfOf(owner), title, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }
    }
}
