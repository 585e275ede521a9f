/*
 * Evaluates tree items against one store and config, answering applicability, labels, cell states,
 * placement, sizes and weights, and handing item-backed entries to a NodeEvaluator delegate.
 * Per-node cell states are memoized in a TriStateTable, and the Solver is built lazily on first
 * use. refresh clears the delegate, settings, state cache and solver together, and every selection
 * or layout change ends by calling it. Those changes also set done, after which isTrivial reports
 * true.
 */
package app.tree;

import java.util.List;

public class RuleEvaluator extends AbstractEvaluator {

    private final TreeNode5 store;
    private final Document3 settings;
    private final Actions resolver;
    private final Topic config;
    private final TagFormat tagFormat;
    private CardSet rules;
    private final ShrinkBase context;
    private final NodeEvaluator delegate;
    private final String label;
    private boolean done = false;
    private final TriStateTable cache = new TriStateTable();
    private Solver evaluator;
    /** The document of the evaluator. */
    private final DocumentViewer appContext = super.model;

    /**
     * Passes null rules, so until onEvent supplies a card the solver comes from the store.
     */
    public RuleEvaluator(ShrinkBase context) {
        this(context, null);
    }

    public RuleEvaluator(ShrinkBase context, CardSet rules) {
        super(context.getOwner());
        this.context = context;
        this.store = context.getStore();
        this.config = context.getConfig();
        this.rules = rules;
        if (config.isRoot()) {
            DebugLog.log(messages[2]);
        }
        // The label built here is what toString returns; it is fixed at construction even if the
        // config is later renamed.
        this.label = String.format(messages[3], config.getName(), store.getName());
        // The delegate works on a context derived from this one and receives the rules as they are
        // at construction; onEvent later forwards each card to it as well.
        this.delegate = new NodeEvaluator(ShrinkBase.derive(context), rules);
        this.settings = appContext.getSettings();
        this.resolver = appContext.getActions();
        // Created last, after the other fields are assigned, because the format receives this
        // evaluator.
        this.tagFormat = TagFormat.create(this);
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Null and editable nodes never apply and group nodes defer to their topic. Otherwise a
     * non-empty rendered tag decides, or the solver's hasLabel when there is no tag format.
     */
    @Override
    public boolean isApplicable(TreeNode4 treeNode) {
        if (treeNode == null) {
            return false;
        } else if (treeNode.isEditable()) {
            return false;
        } else if (treeNode.asGroup() != null) {
            return isApplicable(treeNode.getTopic());
        } else if (tagFormat != null) {
            String s = tagFormat.renderElement(treeNode);
            return s != null && !s.isEmpty();
        } else
            return getFilter().hasLabel(treeNode);
    }

    /**
     * Follows the same order of cases as isApplicable, giving an empty string wherever that method
     * gives false.
     */
    @Override
    public String explain(TreeNode4 treeNode) {
        if (treeNode == null) {
            return "";
        } else if (treeNode.isEditable()) {
            return "";
        } else if (treeNode.asGroup() != null) {
            return explain(treeNode.getTopic());
        } else {
            TopicNode topic = treeNode.getTopic();
            if (tagFormat != null)
                return tagFormat.renderElement(topic);
            else
                return getFilter().getLabel(treeNode);
        }
    }

    /**
     * The solver is built once and kept until refresh or onEvent clears it. With no rules and null
     * flags the store's own solver is kept; in the other cases a Solver is built from the config,
     * store and rules.
     */
    @Override
    public Solver getFilter() {
        int[] flags = AbstractTreeView.getFlags();
        if (evaluator == null) {
            if (rules == null) {
                evaluator = store.createSolver(config);
                if (flags == null) {
                    return evaluator;
                }
            }
            evaluator = new Solver(config, store, rules);
        }
        return evaluator;
    }

    @Override
    public TagFormat getRecorder() {
        return tagFormat;
    }

    /**
     * Item-backed entries go to the delegate; array models and block-less items give null. The
     * store is prepared before the solver computes a topic's result.
     */
    @Override
    public Rating createViewFor(TreeItem treeItem) {
        Item node = treeItem.getNode();
        if (node == null) {
            if (treeItem instanceof ArrayModel) {
                return null;
            } else {
                TopicNode topic = treeItem.getBlock();
                if (topic == null)
                    return null;
                else {
                    store.prepare();
                    return getFilter().getResult(topic);
                }
            }
        } else
            return delegate.createViewFor((TreeItem) node);
    }

    /** The cards the rules are checked on. */
    public CardSet getCards() {
        return rules;
    }

    @Override
    public DocumentViewer getModel() {
        return appContext;
    }

    @Override
    public TreeNode5 getKey() {
        return store;
    }

    public LineEntries fetchRecord(TreeNode4 treeNode) {
        return resolver.lookup(store, treeNode);
    }

    /**
     * True once dispose or any selection or layout change has set done, or while the delegate is
     * dirty.
     */
    @Override
    public boolean isTrivial() {
        return done || delegate.isDirty();
    }

    @Override
    public void dispose() {
        done = true;
    }

    @Override
    public CellState getNodeState(Item node) {
        return delegate.getNodeState(node);
    }

    /**
     * Memoized per node; onChanged and refresh empty the cache, so states computed before a change
     * are not reused.
     */
    @Override
    public CellState getItemState(TreeNode4 treeNode) {
        CellState state = cache.stateOf(treeNode);
        if (state == null) {
            state = computeStatus(treeNode);
            cache.setState(treeNode, state);
        }
        return state;
    }

    /**
     * Nodes the context rejects are NONE and nodes passing checkState against the store are SOME.
     * Otherwise children are checked through getItemState, so their results are cached too. For
     * example, a failing node with children NONE then SOME yields OVER_SOME.
     */
    private CellState computeStatus(TreeNode4 treeNode) {
        int[] flags = AbstractTreeView.getFlags();
        if (!this.context.accepts(treeNode)) {
            return CellState.NONE;
        } else {
            if (treeNode.checkState(store)) {
                return CellState.SOME;
            } else {
                for (TreeNode4 child : treeNode.getChildren()) {
                    CellState itemState = getItemState(child);
                    if (flags != null)
                        return itemState;
                    if (itemState != CellState.NONE)
                        return CellState.OVER_SOME;
                    if (flags != null)
                        return CellState.NONE;
                }
                return CellState.NONE;
            }
        }
    }

    @Override
    public void onChanged(TreeItem treeItem) {
        // The item is reset against the store first, then every cached state is dropped, not only
        // this item's.
        treeItem.reset(store);
        cache.clearAll();
    }

    @Override
    public ItemSelection2 getItemsFor(TreeItem treeItem) {
        Item node = treeItem.getNode();
        TopicNode topic = treeItem.getBlock();
        if (node != null)
            return node.itemsFor(store);
        else if (topic != null)
            return topic.itemsFor(store);
        else
            return null;
    }

    /**
     * Clearing the solver here makes the next getFilter call rebuild it from the current rules.
     */
    @Override
    public void refresh() {
        delegate.refresh();
        settings.clear();
        cache.clearAll();
        evaluator = null;
    }

    /**
     * Item-backed entries ask the delegate and array models are NONE. For a topic, HERE from the
     * resolver is returned as is, a topic without children is NONE, and any child with a non-NONE
     * placement makes the topic BELOW. When flags are null, children that carry an item are
     * skipped.
     */
    public NodeStatus getPlacement(TreeItem treeItem) {
        int[] flags = AbstractTreeView.getFlags();
        Item node = treeItem.getNode();
        if (node != null) {
            return delegate.queryPosition(node);
        }
        if (treeItem instanceof ArrayModel) {
            return NodeStatus.NONE;
        } else {
            TopicNode topic = treeItem.getBlock();
            // A block-less item is logged before it is reported as NONE.
            if (topic == null)
                DebugLog.log(messages[1], treeItem);
            if (topic == null)
                return NodeStatus.NONE;
            else {
                NodeStatus status = resolver.locate(store, topic);
                if (status == NodeStatus.HERE)
                    return status;
                else if (!topic.hasChildren()) {
                    return NodeStatus.NONE;
                } else {
                    for (TreeNode4 child : topic.getChildren()) {
                        if (child.getItem() != null) {
                            if (flags == null)
                                continue;
                        }
                        NodeStatus status2 = getPlacement(child);
                        if (status2 != NodeStatus.NONE) {
                            return NodeStatus.BELOW;
                        }
                        if (flags != null) {
                            return NodeStatus.NONE;
                        }
                    }
                    return NodeStatus.NONE;
                }
            }
        }
    }

    /**
     * NONE gives an empty string, HERE the resolver's description, and BELOW a fixed message from
     * the table.
     */
    @Override
    public String describe(TreeItem treeItem) {
        NodeStatus status = getPlacement(treeItem);
        if (status == NodeStatus.NONE)
            return "";
        else if (status == NodeStatus.HERE)
            return resolver.describe(store, treeItem);
        else
            return messages[0];
    }

    /**
     * A leaf that the context rejects is ignored; otherwise the given flag is applied to the
     * subtree before refreshing.
     */
    @Override
    public void paintCell(SelectionState2 selection, TreeItem treeItem, boolean flag) {
        TreeNode4 treeNode = treeItem.asLeaf();
        if (treeNode != null && this.context != null && !this.context.accepts(treeNode))
            return;
        applyRecursive(selection, treeItem, flag);
        refresh();
        done = true;
    }

    @Override
    public void drawItem(SelectionState2 selection, TreeItem treeItem) {
        TreeNode4 treeNode = treeItem.asLeaf();
        if (treeNode != null && this.context != null && !this.context.accepts(treeNode))
            return;
        // Toggles the item: any status other than NO leads to deselecting, while NO leads to
        // selecting, so NO gives flag false and applies true.
        boolean flag = selection.getStatus(treeItem) != Answer.NO;
        applyRecursive(selection, treeItem, !flag);
        refresh();
        done = true;
    }

    /**
     * Non-leaf items and nodes the context rejects stop the walk. A node whose selected child list
     * is empty is set directly, and each child is visited with the same flag.
     */
    private void applyRecursive(SelectionState2 selection, TreeItem treeItem, boolean flag) {
        int[] flags = AbstractTreeView.getFlags();
        TreeNode4 treeNode = treeItem.asLeaf();
        if (treeNode == null)
            return;
        if (this.context != null && !this.context.accepts(treeNode))
            return;
        List<TreeNode4> children = treeNode.selectChildren(true, true, false, false);
        if (children.isEmpty()) {
            selection.setSelected(treeNode, flag);
            if (flags == null)
                return;
        }
        for (TreeNode4 child : children) {
            applyRecursive(selection, child, flag);
            if (flags != null)
                break;
        }
    }

    /**
     * Acts only when the parent's select mode is 2. It then hands the node to the delegate and
     * refreshes.
     */
    @Override
    public void layoutNode(Item node, Section section) {
        Item parent = node.getParent();
        if (parent != null) {
            if (selectMode(parent) == 2) {
                delegate.layoutNode(node, section);
                refresh();
                done = true;
            }
        }
    }

    /**
     * A null rect is replaced by a new one. Tagged sections force the MATURITY filter, so the
     * COMPLIANCE label path is reached only for sections without tags.
     */
    @Override
    public Measurement computeSize(Measurement rect1, TreeItem treeItem, Section section, Filter filter) {
        if (rect1 == null) {
            rect1 = new Measurement();
        }
        if (section.hasTags()) {
            filter = Filter.MATURITY;
        }
        Item node = treeItem.getNode();
        // Item-backed entries are sized by the delegate and array models return the rect
        // unchanged.
        if (node != null) {
            return getRenderer().computeSize(rect1, node, section, filter);
        } else if (treeItem instanceof ArrayModel) {
            return rect1;
        } else {
            try {
                TreeNode4 treeNode = treeItem.getBlock();
                appContext.getSearch();
                if (filter == Filter.COMPLIANCE) {
                    return rect1.setLabel(tagFormat.renderBlock(treeNode.getTopic(), section));
                } else {
                    // The node looks up its value with this evaluator, and the display mode chosen
                    // by the filter turns it into the rect's value.
                    CellValue4 displayValue = treeNode.lookup(this, section);
                    rect1.setValue(DisplayMode.forFilter(filter).evaluate(treeNode, displayValue));
                    return rect1;
                }
            } catch (Exception e) {
                return rect1.setValue(0.0);
            }
        }
    }

    @Override
    public Topic getRule() {
        return config;
    }

    @Override
    public boolean isVisible(TreeItem treeItem) {
        Item node = treeItem.getNode();
        TopicNode topic = treeItem.getBlock();
        // Item-backed entries ask the delegate, topics ask the context, and items with neither are
        // hidden.
        if (node != null)
            return delegate.isVisible(node);
        else if (topic != null)
            return this.context.includes(topic);
        else
            return false;
    }

    @Override
    public double getNodeWeight(Item node, Section section, Section section2) {
        return delegate.getNodeWeight(node, section, section2);
    }

    @Override
    public double getItemWeight(TreeNode4 treeNode, Section section, Section section2) {
        // The node computes its own weight, passing this evaluator and both sections.
        return treeNode.measureBoth(this, section, section2);
    }

    @Override
    public NodeEvaluator getRenderer() {
        return delegate;
    }

    @Override
    public ShrinkBase getUndoManager() {
        return context;
    }

    @Override
    public void clearCaches() {
        if (delegate != null)
            delegate.clearCaches();
    }

    @Override
    public void onEvent(Card card) {
        int[] flags = AbstractTreeView.getFlags();
        // The solver is dropped so the next getFilter call builds it with the new card.
        evaluator = null;
        // With no rules yet, a set holding just this card is created; otherwise the existing set
        // replaces its content with the card.
        if (rules == null) {
            rules = new CardSet(new Card[]{card});
            if (flags != null)
                rules.replaceWith(card);
        } else
            rules.replaceWith(card);
        delegate.onEvent(card);
    }

    @Override
    public void close() {
        delegate.close();
        // The delegate is closed and the context reset before refresh clears local caches.
        context.reset();
        refresh();
    }

    @Override
    public double minScore(Section section) {
        // Each call builds a new scorer over this evaluator, so no score is cached between calls.
        return new RuleScorer2(this).score(section);
    }

    @Override
    public double maxScore(Section section) {
        return new ScoreCalculator(this).calculate(section);
    }

    /**
     * Four strings filled once by the static block: index 0 is used by describe, 1 by
     * getPlacement's log, and 2 and 3 by the constructor.
     */
    private static final String[] messages;

    // Decodes the obfuscated string table.
    static {
        String[] data = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int pos = -1;
        int key = 84;
        boolean secondPass = false;
        while (true) {
            pos++;
            // Each chunk starts just after the previous one. The first chunk has a fixed length
            // and later lengths come from the character that follows each chunk.
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk and is combined
                // with the pass key before each character is XORed.
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count indexes the four-slot array, so more than four chunks across both passes would
            // throw ArrayIndexOutOfBoundsException.
            data[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first packed string is used up, the loop restarts on a second one with its
            // own key and first chunk length, and it ends once that string is also used up.
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 23;
            pos = -1;
            key = 57;
        }
        messages = data;
    }
}
