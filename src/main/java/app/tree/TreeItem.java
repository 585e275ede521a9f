/*
 * Abstract base for tree entries whose default methods tell concrete kinds apart with `instanceof`
 * (`Item`, `TreeNode4`, `TopicNode`, `DeferredLink`, `ArrayModel`). Most rendering, measuring and
 * content helpers try `getNode()` first and then `getBlock()`. Selection travels through a
 * `SeriesItem`, which gives one `SelectionState2` per `TreeNode5`. `propagate` pushes this item's
 * status down into descendant nodes, and `propagateUp` copies the parent node's status into the
 * current one. The static helpers build indented or plain ancestor paths into a `StringBuilder`,
 * and they use strings from `TEXTS` for log messages, format patterns and a fallback label.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public abstract class TreeItem {

    /**
     * Index 0 and 4 are format patterns for the depth dumps, 1, 2 and 5 are log messages, and 3 is
     * the fallback label of `getLabel`.
     */
    private static final String[] TEXTS;

    static
    {
        // `count` moves forward once per chunk over both blocks, so the two blocks together fill
        // the six slots in order.
        String[] decoded = new String[6];
        int count = 0;
        // two packed blocks; every chunk after the first of a block is preceded by its length
        String packed = "";
        int packedLength = packed.length();
        // The first chunk of each block has the fixed length of this character literal. Each later
        // length is read from the packed string itself.
        int chunkLength = '"';
        // `pos` starts one before the data because the loop adds one first, and that same step
        // later skips the length character that comes before each following chunk.
        int pos = -1;
        int seed = 86;
        boolean lastBlock = false;
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do
            {
                int key;
                // The key runs in a cycle of seven over the position in the chunk and is mixed
                // with the block's seed, so the same stored character gives different results by
                // position and by block.
                switch (i % 7)
                {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            }
            while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If data remain, the character at `pos` is the next chunk's length, and the loop's
            // `pos++` steps past it.
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the second block the loop ends. After the first, it resets `pos`, the length
            // and the seed for the second block.
            if (lastBlock)
                break;
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '"';
            pos = -1;
            seed = 94;
        }
        TEXTS = decoded;
    }

    // ── abstract methods ──────────────────────────────
    public abstract boolean isResolved();
    public abstract ItemSelection2 resolveFor(TreeNode5 node);
    public abstract int getIndex();
    public abstract TreeItem getParent();
    public abstract TopicNode getBlock();
    public abstract Item getNode();
    public abstract boolean isVisible();
    public abstract boolean isEnabled();

    public abstract Status getContext();
    public abstract void setState(SelectionState2 chooser, TreeNode5 node, boolean silent);
    public abstract Flag getStyle();
    public abstract String getText();
    public abstract String getTitle();
    public abstract Icon getIcon();
    public abstract String getKey();
    public abstract void applyTo(Status source);
    public abstract void attach(Category3 item);
    public abstract void bind(TreeNode5 node, ItemSelection2 sel);
    public abstract void reset(TreeNode5 node);
    public abstract void rename(CompactXmlWriter ui, String newName);
    public abstract void accept(Context2 visitor);
    public abstract int getValueAt(int col);
    public abstract void setStyle(Flag style);
    public abstract int getDepth();

    // ── default methods ──────────────────────────────
    /** Writes a reference to the item: its key, under the attribute or under "key" when none is named. */
    public void writeTo(CompactXmlWriter writer, String attribute)
    {
        // `writeRef` delegates here too, so a null attribute also falls back to "key".
        rename(writer, attribute != null ? attribute : "key");
    }

    public void writeRef(CompactXmlWriter writer, String attribute)
    {
        writeTo(writer, attribute);
    }

    public boolean isLeaf()
    {
        return false;
    }

    /**
     * Each `as…` helper returns this object narrowed to the type, or null when it is not one, so
     * callers test for null rather than casting.
     */
    public TreeNode4 asLeaf()
    {
        return this instanceof TreeNode4 ? (TreeNode4) this : null;
    }

    /** The item itself when it is a plain item (not a special one), else null. */
    public Item docKey()
    {
        return this instanceof Item && !(this instanceof ArrayModel) ? (Item) this : null;
    }

    public TopicNode getTopicItem()
    {
        return this instanceof TopicNode ? (TopicNode) this : null;
    }

    public DeferredLink asGroup()
    {
        return this instanceof DeferredLink ? (DeferredLink) this : null;
    }

    public ArrayModel asSpecial()
    {
        return this instanceof ArrayModel ? (ArrayModel) this : null;
    }

    /**
     * With no hint, the status already stored for this item in the node's state is used. A YES or
     * NO hint is first written into that state. A definite status is then copied into the child
     * nodes, and the item's children are handled again with their own stored status.
     */
    public final void propagate(SeriesItem chooser, TreeNode5 node, Answer hint)
    {
        int[] guard = DocumentViewer.getSeed();

        // Every read and write of selection for `node` goes through this per-node state from the
        // chooser.
        SelectionState2 state = chooser.attributeFor(node);

        Answer status = hint;
        if (status == null) {
            status = state.getStatus(this);
        } else if (status == Answer.YES) {
            state.setSelected(this, true);
        } else if (status == Answer.NO) {
            state.setSelected(this, false);
            if (guard == null)
                status = state.getStatus(this);
        }

        if (status == Answer.YES) {
            propagateDown(chooser, node, status);
            if (guard != null)
                return;
        }

        if (status == Answer.NO) {
            propagateDown(chooser, node, status);
            if (guard != null)
                return;
        }

        for (TreeItem child : childrenOf(this)) {
            child.propagate(chooser, node, state.getStatus(child));
            if (guard == null)
                break;
        }
    }

    /**
     * Walks `node`'s child nodes depth-first and marks this item as selected in each one unless
     * the status is NO. Any other value, null included, counts as selected.
     */
    private void propagateDown(SeriesItem chooser, TreeNode5 node, Answer status)
    {
        int[] guard = DocumentViewer.getSeed();


        for (TreeNode5 child : node.getChildren())
        {
            SelectionState2 s = chooser.attributeFor(child);
            s.setSelected(this, status != Answer.NO);
            propagateDown(chooser, child, status);
            if(guard == null)
                break;
        }
    }

    /**
     * Copies a definite YES or NO for this item from the parent node's state into this node's
     * state, then repeats this for the item's children against the same node.
     */
    public final void propagateUp(SeriesItem chooser, TreeNode5 node)
    {
        int[] guard = DocumentViewer.getSeed();

        TopicNode block = getBlock();
        // Items whose block is skipped are left as they are.
        if (block != null && block.isSkipped())
            return;

        TreeNode5 parentNode = node.getParent();
        // A root node has no parent state to copy from.
        if (parentNode == null)
            return;

        SelectionState2 parentState = chooser.attributeFor(parentNode);
        SelectionState2 curState = chooser.attributeFor(node);

        Answer status = parentState.getStatus(this);

        // Any status other than YES or NO leaves the current state unchanged.
        if (status == Answer.YES)
            curState.setSelected(this, true);
        if (status == Answer.NO)
            curState.setSelected(this, false);

        for (TreeItem child : childrenOf(this)) {
            child.propagateUp(chooser, node);
            if(guard == null)
                break;
        }
    }

    /**
     * Updates the node through the renderer and the block through the layout, either one or both
     * when present. `dirty` reaches only the block.
     */
    public void render(AbstractTreeView ui, Section section, boolean dirty, boolean indexChanged)
    {
        Item f = getNode();
        if (f != null)
        {
            ui.getRenderer().updateNode(f, section, indexChanged);
        }

        TopicNode b = getBlock();
        if (b != null)
        {
            b.update(ui.getLayout(), section, dirty, indexChanged);
        }
    }

    public void renderWith(AbstractTreeView ui, Section section, Score metrics)
    {
        Item f = getNode();
        if (f != null)
        {
            ui.getRenderer().updateNodeWith(f, section, metrics,false);
        }

        TopicNode b = getBlock();
        if (b != null)
        {
            b.renderWith(ui.getLayout(), section, metrics);
        }
    }

    /**
     * A node's score wins over the block's. The result is null when the item has neither.
     */
    public Score measure(AbstractTreeView ui, Section section)
    {
        Item f = getNode();
        if (f != null)
        {
            return ui.getRenderer().scoreNode(f, section);
        }

        TopicNode b = getBlock();
        if (b != null)
        {
            return b.findScore(ui.getLayout(), section);
        }

        return null;
    }

    /**
     * Any exception while measuring is swallowed, so a failure gives 0, just as an item with
     * neither node nor block does.
     */
    public double computeSize(AbstractEvaluator engine, Section section)
    {
        try {
            Item f = getNode();
            if (f != null)
            {
                return engine.getRenderer().measureNode(f, section);
            }

            TopicNode b = getBlock();
            if (b != null)
            {
                return b.estimate(engine, section);
            }
        } catch (Exception ignored) {}

        return 0;
    }

    public static boolean isBlockEnabled(TreeItem item)
    {

        if (item == null)
            return false;

        if (item.getBlock() == null)
            return false;

        return item.getBlock().isEditable();
    }

    /**
     * The checks run in order: a null item, then a viewer whose status count is zero, then a
     * non-empty child array on the node, or else non-empty ancestors on the block.
     */
    public static boolean hasContent(TreeItem item, DocumentViewer ui)
    {
        if (item == null)
            return false;

        if (ui.getStatus().getCount() == 0)
            return false;

        Item f = item.getNode();
        if (f != null)
            return f.getChildArray().length > 0;

        TopicNode b = item.getBlock();
        if (b != null)
            return b.getAncestors().length > 0;

        return false;
    }

    /** Whether the item has content in the document, as {@link #hasContent} tells. */
    public static boolean matchesContext(TreeItem item, DocumentViewer ui)
    {
        return hasContent(item, ui);
    }

    public static boolean isPresent(TreeItem item, TreeNode5 node)
    {
        if (item == null)
            return false;

        // A category node with no keys counts as absent before content is checked against its
        // owning viewer.
        if (node.hasNoKeys())
            return false;

        return TreeItem.hasContent(item, node.getOwner());
    }

    /** Whether the item's cells may not be changed: no item, or one that is not enabled. */
    public static boolean isFixed(TreeItem item)
    {
        return item == null || !item.isEnabled();
    }

    /** Whether the item has content in the category, so that it can be applied there. */
    public static boolean isApplicable(TreeItem item, TreeNode5 node)
    {
        return item != null && isPresent(item, node);
    }

    /**
     * `item` must not be null. The node is resolved first, then the block. Anything else is logged
     * with its class and gives null.
     */
    public static ItemSelection2 resolve(TreeItem item, TreeNode5 node)
    {
        Item f = item.getNode();
        if (f != null)
            return f.resolveFor(node);

        TopicNode b = item.getBlock();
        if (b != null)
            return b.resolveFor(node);

        DebugLog.log(TEXTS[1], item.getClass());

        return null;
    }

    /**
     * Appends the item's ancestor chain, root first, one entry per line. An item without a node
     * must be a `TreeNode4`, or the cast fails.
     */
    public static void appendTree(StringBuilder sb, TreeItem item)
    {
        if (item == null)
            return;

        Item f = item.getNode();
        if (f != null) {
            appendNode(sb, f);
        } else {
            TreeNode4 n = (TreeNode4) item;
            // Control, Question and See print the leaf chain. Reference prints the chain of the
            // referenced node. ControlLink and VRerefence recurse on the block. Any other style
            // appends nothing.
            switch (n.getStyle()) {
                case Control:
                case Question:
                case See:
                    appendLeaf(sb, n);
                    break;
                case Reference:
                    appendNode(sb, n.getNode());
                    break;
                case ControlLink:
                case VRerefence:
                    appendTree(sb, n.getBlock());
                    break;
            }
        }
    }

    private static void appendNode(StringBuilder sb, Item f)
    {
        // The recursion reaches the root before appending, so the lines come out from the root
        // down to `f`.
        Item p = f.getParent();
        if (p != null)
        {
            appendNode(sb, p);
        }
        sb.append(f).append('\n');
    }

    private static void appendLeaf(StringBuilder sb, TreeNode4 n)
    {
        TreeNode4 p = n.getParent();
        if (p != null)
        {
            appendLeaf(sb, p);
        }
        sb.append(n).append('\n');
    }

    /**
     * Same dispatch as `appendTree`, but it tests `instanceof Item` rather than `getNode()`, and
     * it returns the item's depth, where the root is 0.
     */
    public static int appendTreeDepth(StringBuilder sb, TreeItem item)
    {
        if (item == null)
            return 0;

        if (item instanceof Item) {
            return appendNodeDepth(sb, (Item) item);
        } else {
            TreeNode4 n = (TreeNode4) item;
            switch (n.getStyle()) {
                case Control:
                case Question:
                case See:
                    return appendLeafDepth(sb, n);
                case Reference:
                    return appendNodeDepth(sb, n.getNode());
                case ControlLink:
                case VRerefence:
                    return appendLeafDepth(sb, n.getBlock());
            }
        }
        return 0;
    }

    private static int appendNodeDepth(StringBuilder sb, Item f)
    {
        int depth = 0;

        Item p = f.getParent();
        if (p != null)
        {
            depth = 1 + appendNodeDepth(sb, p);
        }

        // The indent argument grows by 30 per level: the root gets 0, its child 30, a grandchild
        // 60. The returned depth for that grandchild is 2.
        sb.append(String.format(TEXTS[4], depth * 30, f));
        return depth;
    }

    private static int appendLeafDepth(StringBuilder sb, TreeNode4 n)
    {
        int depth = 0;

        TreeNode4 p = n.getParent();
        if (p != null)
        {
            depth = 1 + appendLeafDepth(sb, p);
        }

        sb.append(String.format(TEXTS[0], depth * 30, n));
        return depth;
    }

// ── Internos ──────────────────────────────────────────────────────────────

    public static List<? extends TreeItem> childrenOf(TreeItem t)
    {
        if (t instanceof Item)
            return ((Item) t).getChildren();
        if (t instanceof TreeNode4)
            return ((TreeNode4) t).getChildren();
        DebugLog.log(TEXTS[5], t.getClass());
        return Collections.emptyList();
    }

    public static boolean hasChildren(TreeItem t)
    {
        return !childrenOf(t).isEmpty();
    }

    public static String getLabel(TreeItem t)
    {
        if (t instanceof Item)
            return ((Item) t).getTitle();
        if (t instanceof TreeNode4)
            return ((TreeNode4) t).getTitle();
        // The label falls back to a fixed string after logging the unknown class, so callers never
        // get null here.
        DebugLog.log(TEXTS[2], t.getClass());
        return TEXTS[3];
    }

    /** Gives the item, or the tree node, the score in the evaluator's category and the section. */
    public void setScore(RuleEvaluator evaluator, Section section, Score score) {
        // The category key comes from `evaluator.getKey()`. Subclasses that are neither kind are
        // ignored without notice.
        Document3 document = evaluator.getModel().getContext();
        if (this instanceof Item)
            document.setItemScore((Item) this, evaluator.getKey(), section, score);
        else if (this instanceof TreeNode4)
            document.setMemberScore((TreeNode4) this, evaluator.getKey(), section, score);
    }

}
