package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class Filter {

	private final Topic      topic;
	private final TreeNode5       node;
	private Clause       root;
	private ScoreTable   scoreTable;
	private final Map<Clause, Rating> ratings = new HashMap<Clause, Rating>();
    private final BitSet              visited = new BitSet();
    private final Map<Integer, String> labels  = new HashMap<Integer, String>();
    private CardSet                   options;

    private static final LogFilter logFilter = new LogFilter();

    public Filter(Topic topic, TreeNode5 node) {
        this(topic, node, newOptionsProfile(node.getOwner()));
    }

    private static CardSet newOptionsProfile(DocumentViewer owner) {
        Resources2 t = owner.getRenderer();
        return new CardSet(t.getSettings());
    }

    public Filter(Topic tree, TreeNode5 node, CardSet options) {

        this.topic = tree;
        this.node  = node;

        if (tree == null) {
            return;
        }

        options.filterBy(node);

        if (options.allRemoved()) {
            return;
        }

        search(options, node.context.resolveWith(node, tree));
    }

    public void search(CardSet options, FlagScope flags) {

        if (options.allRemoved()) {
            return;
        }

        scoreTable = new ScoreTable(DiagramRegistry.getDefaultCatalog(), node, options);

        for (Clause item : topic.getItems()) {
            visit(item, options, 0.5d, flags);
        }

        // second pass over the same items
        for (Clause item : topic.getItems()) {
            visit(item, options, 0.5d, flags);
        }
    }

    private void visit(Clause item, CardSet options, double score, FlagScope flags) {
        FilterVisitor.visit(this, item, options, score, flags);
    }

    public void putRating(Clause item, Rating rating) {

        TopicNode block = item.getBlock();

        logFilter.log(block, rating);

        Rating existing = ratings.get(block);

        ratings.put(block, Rating.pickHigher(existing, rating));
    }

    public boolean isVisited(TreeItem item) {
        return visited.get(item.getIndex());
    }

    public boolean hasLabel(Clause item) {
        String label = labels.get(item.getIndex());
        return label != null && !label.isEmpty();
    }

    public String getLabel(Clause item) {
        String label = labels.get(item.getIndex());
        return label == null ? "" : label;
    }

    public Rating lookup(Item item) {
        return scoreTable.get(item);
    }

    public Rating getResult(Clause item) {
        if (item == null) {
            return null;
        }
        return ratings.get(item);
    }

    public Clause getRoot() {
        return root;
    }

    public void setOptions(CardSet options) {
        this.options = options;
    }
}
