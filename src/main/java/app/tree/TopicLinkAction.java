package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collections;

/**
 * Writes the report of a linked pair of topics: the source topic, below the target.
 */
class TopicLinkAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final TopicLink link;

    TopicLinkAction(ActivationTarget owner, TopicLink link) {
        super(owner, null);
        this.owner = owner;
        this.link = link;
    }

    @Override
    void performAction(ActionEvent e) {
        // The target is passed as the only related object; BELOW_TARGET puts the source's report
        // beneath it.
        new ReportRenderer(ActivationTarget.projectOf(owner), link.getSource(), null, Collections.<Object>singleton(link.getTarget()), ReportMode2.BELOW_TARGET, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
