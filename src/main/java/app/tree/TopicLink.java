package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference from one topic of the registry to another.
 */
class TopicLink {

    private final Topic source;
    private final Topic target;

    TopicLink(Topic source, Topic target) {
        this.source = source;
        this.target = target;
    }

    Topic getSource() {
        return source;
    }

    Topic getTarget() {
        return target;
    }

    /** The references between the registered topics whose target is registered too. */
    static List<TopicLink> all() {
        List<TopicLink> links = new ArrayList<>();
        for (Topic source : Topic.getRegistry()) {
            for (String name : source.getReferences()) {
                Topic target = Topic.findByName(name);
                if (target != null) {
                    links.add(new TopicLink(source, target));
                }
            }
        }
        return links;
    }

    @Override
    public String toString() {
        // Printed as source, right arrow, target.
        return source + " \u2192 " + target;
    }
}
