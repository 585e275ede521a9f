/*
 * Node filter that resolves each accepted node to an Action through the owning registry's context,
 * compares every key of that action with every key of the name-to-pages map using
 * VersionUtils.sameVersion, and queues the matching entry's pages, bound to the action, on the
 * shared Inheritance queue.
 */
package app.tree;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ActionPageMatcher implements NodeFilter3 {
    final ActionRegistry owner;
    final Map patterns;
    final Inheritance queue;

    ActionPageMatcher(ActionRegistry actionRegistry, Map map, Inheritance queue) {
        this.owner = actionRegistry;
        this.patterns = map;
        this.queue = queue;
    }

    @Override
    public boolean accept(Node node) {
        boolean matches;
        int[] flags = Action.getFlags();
        // Nodes that resolve to no action are rejected before any matching.
        Action action = Action.find(ActionRegistry.getContext(this.owner), node);
        if (action == null) {
            return false;
        }
        Iterator<String> iterator = action.getKeys().iterator();
        while ((matches = iterator.hasNext())) {
            String string = iterator.next();
            Iterator iterator2 = this.patterns.entrySet().iterator();
            while ((matches = iterator2.hasNext())) {
                Map.Entry entry = (Map.Entry)iterator2.next();
                // A map key matches when sameVersion holds for it and the action's key.
                matches = VersionUtils.sameVersion((String)entry.getKey(), string);
                if (flags == null) break;
                if (!matches) continue;
                ActionRegistry.queuePagesForActionOf(this.owner, this.queue, (List)entry.getValue(), action);
                if (flags == null) continue;
            }
            if (flags == null) return false;
        }
        // Every path returns false, so matches show up only as queued pages.
        return false;
    }
}
