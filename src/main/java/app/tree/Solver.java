/*
 * Rates the items of a topic for one category node. The constructor filters the option cards by
 * the node, and searches only when the topic is not null and some card remains. The search visits
 * each topic item, starting at score 0.5, through FilterVisitor, which reports back through
 * putRating. Ratings are stored by the item's block, and a later rating is merged with any earlier
 * one by Rating.pickHigher; getResult reads the map back.
 */
package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class Solver {

	private final Topic      topic;
	private final TreeNode5       node;
	private final Map<TreeNode4, Rating> ratings = new HashMap<TreeNode4, Rating>();
    private final BitSet              visited = new BitSet();
    private final Map<Integer, String> labels  = new HashMap<Integer, String>();

    private static final LogFilter logFilter = new LogFilter();

    public Solver(Topic topic, TreeNode5 node) {
        // The default options are built from the settings of the owner's renderer.
        this(topic, node, newOptionsProfile(node.getOwner()));
    }

    private static CardSet newOptionsProfile(DocumentViewer owner) {
        Resources2 t = owner.getRenderer();
        return new CardSet(t.getSettings());
    }

    public Solver(Topic tree, TreeNode5 node, CardSet options) {

        this.topic = tree;
        this.node  = node;

        if (tree == null) {
            return;
        }

        // Filtering comes before the emptiness check, which then decides whether any search runs.
        options.filterBy(node);

        if (options.allRemoved()) {
            return;
        }

        search(options, new FlagScope(node));
    }

    public void search(CardSet options, FlagScope flags) {

        // Checked again here because search is public and can be called with other cards.
        if (options.allRemoved()) {
            return;
        }


        for (TreeNode4 item : topic.getItems()) {
            visit(item, options, 0.5d, flags);
        }

    }

    private void visit(TreeNode4 item, CardSet options, double score, FlagScope flags) {
        FilterVisitor.visit(this, item, options, score, flags);
    }

    public void putRating(TreeNode4 item, Rating rating) {

        TopicNode block = item.getBlock();

        logFilter.log(block, rating);

        // This is null the first time a block is rated.
        Rating existing = ratings.get(block);

        // Merging keeps the higher rating, so when several items of one block are rated, their
        // visit order cannot lower the block's stored result.
        ratings.put(block, Rating.pickHigher(existing, rating));
    }

    public boolean isVisited(TreeItem item) {
        return visited.get(item.getIndex());
    }

    public boolean hasLabel(TreeItem item) {
        String label = labels.get(item.getIndex());
        return label != null && !label.isEmpty();
    }

    public String getLabel(TreeItem item) {
        String label = labels.get(item.getIndex());
        return label == null ? "" : label;
    }

    public Rating getResult(TreeNode4 item) {
        return ratings.get(item);
    }
}
