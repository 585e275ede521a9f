package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A block of a topic: a named node of the topic's tree that stands for an
 * item of the catalog. It holds its texts, tags, keys, the importance and
 * priority read from the topic's definition, and the three sets a profile
 * edits (names, elements and items).
 */
public class TopicNode extends TreeNode4 {

	private final Topic store;
	private String name;
	private String text;
	private String summary;
	private String tooltip;
	private String nodeName;
	private Item item;
	private Importance importance;
	private Condition painter;
	private KeyValueList values;
	private int depth;
	private int priority;
	private boolean hidden;
	/** The tag the block was read with. */
	public String tag;
	private final Set<String> tags = new LinkedHashSet<>();
	private final List<FilterKey> keys = new ArrayList<>();
	private Set<NameNode> firstSet = new HashSet<>();
	private Set<AssetElement> secondSet = new HashSet<>();
	private Set<Item> thirdSet = new HashSet<>();

	public TopicNode(Topic store, String name, Flag style) {
		this.store = store;
		this.name = name;
		// The display text starts out equal to the name until setText changes it.
		this.text = name;
		setStyle(style);
	}

	/** A copy of a block for another topic. */
	public TopicNode(DocumentViewer owner, Topic store, TopicNode original) {
		// The sets are copied into new ones so edits to the copy do not reach the original; item,
		// importance, painter, values and the keys themselves are shared.
		this(store, original.name, original.getStyle());
		setTitle(original.getTitle());
		text = original.text;
		summary = original.summary;
		tooltip = original.tooltip;
		nodeName = original.nodeName;
		item = original.item;
		importance = original.importance;
		painter = original.painter;
		values = original.values;
		depth = original.depth;
		priority = original.priority;
		hidden = original.hidden;
		tag = original.tag;
		tags.addAll(original.tags);
		keys.addAll(original.keys);
		firstSet = new HashSet<>(original.firstSet);
		secondSet = new HashSet<>(original.secondSet);
		thirdSet = new HashSet<>(original.thirdSet);
		// The original's attributes are loaded last, after all fields are copied.
		loadProperties(original.getAttributes());
	}

	/** The block stored in a topic under a key. */
	public static TreeNode4 lookup(Topic topic, String key) {
		// A null topic gives null rather than a lookup.
		return topic == null ? null : topic.getItem(key);
	}

	// ── names and texts ──────────────────────────────

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return name;
	}

	/** The name without the number that ends it, to number new blocks after it. */
	public String getBaseName() {
		// Strips trailing digits only: "item12" gives "item", "12" gives "", "a1b" stays as is; a
		// null name gives "".
		int end = name == null ? 0 : name.length();
		while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
			end--;
		}
		return name == null ? "" : name.substring(0, end);
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public String getHint() {
		// The tooltip wins over the summary; with neither set the hint is null.
		return tooltip != null ? tooltip : summary;
	}

	public String getPrimaryText() {
		// Falls back to the title when no summary is set.
		return summary != null ? summary : getTitle();
	}

	public String ownerName() {
		return store == null ? null : store.getName();
	}

	/** The names of the sources the block's hint links to: its item's key and its topic's name. */
	public String[] resolveSourceNames() {
		// Either entry may be null: the first without an item, the second without a topic.
		return new String[] { item == null ? null : item.getKey(), ownerName() };
	}

	public void putProperties(Map<String, String> properties) {
		loadProperties(properties);
	}

	public void setValues(KeyValueList values) {
		this.values = values;
	}

	// ── place ──────────────────────────────

	@Override
	public Topic getStore() {
		return store;
	}

	@Override
	public TopicNode getBlock() {
		return this;
	}

	@Override
	public Item getNode() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	/** The block this one stands in. */
	@Override
	public TopicNode getParent() {
		TreeNode4 p = super.getParent();
		// The parent tree node is mapped to its block through getBlock, so the parent's type
		// decides what is returned.
		return p == null ? null : p.getBlock();
	}

	public TopicNode getParentNode() {
		return getParent();
	}

	/** The block's name qualified by the names of the blocks above it, joined by dots. */
	public String getLevelPrefix() {
		TopicNode p = getParent();
		String own = name == null ? "" : name;
		// Built from the top down: block "a" under "b" under "c" gives "c.b.a"; a null name counts
		// as "".
		return p == null ? own : p.getLevelPrefix() + "." + own;
	}

	/** The blocks above this one, the nearest first. */
	public TopicNode[] getAncestors() {
		List<TopicNode> out = new ArrayList<>();
		// Nearest first: parent, then grandparent; a block with no parent gives an empty array.
		for (TopicNode p = getParent(); p != null; p = p.getParent()) {
			out.add(p);
		}
		return out.toArray(new TopicNode[0]);
	}

	/** Places the block, read from an element of the given name, under a parent block. */
	public void attachTo(String nodeName, TopicNode parent) {
		// The element name is kept even when there is no parent; a null parent leaves the block
		// unattached.
		this.nodeName = nodeName;
		if (parent != null) {
			parent.attach(this);
		}
	}

	public void addChild(TopicNode child) {
		attach(child);
	}

	public void appendChild(TopicNode child) {
		attach(child);
	}

	public void removeChild(TreeNode4 child) {
		// Works on a copy and hands the new list to onChildrenChanged; a node that is not a child
		// changes nothing, and its parent is not cleared.
		List<TreeNode4> rest = new ArrayList<>(getChildren());
		if (rest.remove(child)) {
			child.setParent(null);
			onChildrenChanged(rest);
		}
	}

	/** Orders the children by priority, then by key. */
	public void refreshChildren() {
		List<TreeNode4> sorted = new ArrayList<>(getChildren());
		sorted.sort((a, b) -> {
			// Children that are not blocks count as priority 0; lower priorities come first.
			int pa = a instanceof TopicNode ? ((TopicNode) a).priority : 0;
			int pb = b instanceof TopicNode ? ((TopicNode) b).priority : 0;
			// Ties sort by key; String.valueOf lets a null key sort as "null" instead of throwing.
			return pa != pb ? Integer.compare(pa, pb)
					: String.valueOf(a.getKey()).compareTo(String.valueOf(b.getKey()));
		});
		onChildrenChanged(sorted);
	}

	/** A block is a group block when it was read from a block element or holds blocks. */
	public boolean isBlock() {
		// Either the element name "block" or one child block is enough; other kinds of children do
		// not count.
		if ("block".equals(nodeName)) {
			return true;
		}
		for (TreeNode4 c : getChildren()) {
			if (c instanceof TopicNode) {
				return true;
			}
		}
		return false;
	}

	/** Makes the block a group block. */
	public void initBlock() {
		nodeName = "block";
	}

	@Override
	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isVisible() {
		// Hidden overrides whatever the base class reports.
		return !hidden && super.isVisible();
	}

	public boolean isPinnable() {
		// Needs an item and must not be hidden; the base class's visibility is not consulted.
		return item != null && !hidden;
	}

	@Override
	public TreeNode5 getCategory() {
		TopicNode p = getParent();
		return p == null ? null : p.getCategory();
	}

	@Override
	public Importance getImportance() {
		return importance;
	}

	public void setImportance(Importance importance) {
		this.importance = importance;
	}

	@Override
	public Condition getPainter() {
		return painter;
	}

	public void setCondition(Condition condition) {
		painter = condition;
	}

	// ── tags and keys ──────────────────────────────

	/** Takes a tag the topic read for the block. */
	public void handle(TagName tag) {
		addTag(tag.getName());
	}

	public void addTag(String name) {
		// The linked set keeps tags in first-added order and ignores repeats.
		tags.add(name);
	}

	public void addTag(TopicNode block) {
		tags.add(block.getKey());
	}

	public void addKey(FilterKey key) {
		// Keys are kept in a list, so adding the same key twice keeps both.
		keys.add(key);
	}

	/** Takes the given blocks out of this block's tags. */
	public void clearLinks(TopicNode[] blocks) {
		for (TopicNode b : blocks) {
			// Removes by each block's key; keys that are not present are ignored.
			tags.remove(b.getKey());
		}
	}

	// ── the sets a profile edits ──────────────────────────────

	public Set<NameNode> getFirstSetItems() {
		// The view follows the current set only; after setFirstSet replaces it, a view taken
		// earlier still shows the old contents.
		return Collections.unmodifiableSet(firstSet);
	}

	public Set<AssetElement> getSecondSetItems() {
		return Collections.unmodifiableSet(secondSet);
	}

	public Set<Item> getThirdSetItems() {
		return Collections.unmodifiableSet(thirdSet);
	}

	/** The items of the last of the block's sets: those its rules take out of linked trees. */
	public Set<Item> getLastGroupRules() {
		return getThirdSetItems();
	}

	public void setFirstSet(Set<NameNode> set) {
		// Copied so the caller's later changes do not reach the block; a null set throws
		// NullPointerException.
		firstSet = new HashSet<>(set);
	}

	public void setSecondSet(Set<AssetElement> set) {
		secondSet = new HashSet<>(set);
	}

	public void setThirdSet(Set<Item> set) {
		thirdSet = new HashSet<>(set);
	}

	// ── selections and scores ──────────────────────────────

	/** The selection bound for a tree node, or the one of the block's item. */
	public ItemSelection2 itemsFor(TreeNode5 node) {
		ItemSelection2 s = resolveFor(node);
		// The block's own binding wins; the item's is asked only when the block has none and an
		// item is set.
		return s != null || item == null ? s : item.resolveFor(node);
	}

	/** The score the attribute group gives the block for the source of the section's tags; ANY without a group. */
	public Score resolveBy(Section section, AttributeGroup group) {
		// With a group, the section must not be null, since its source is read.
		return group == null ? Score.ANY : group.getValue(getKey(), section.getSource());
	}

	public Score findScore(AbstractEvaluator evaluator, Section section) {
		// findScore, evaluate, evaluateIn and rate only forward to the base class's findStyle and
		// lookup.
		return findStyle(evaluator, section);
	}

	public CellValue4 evaluate(AbstractEvaluator evaluator, Section section) {
		// evaluate, evaluateIn and rate all return the same lookup result.
		return lookup(evaluator, section);
	}

	public CellValue4 evaluateIn(AbstractEvaluator evaluator, Section section) {
		return lookup(evaluator, section);
	}

	public CellValue4 rate(AbstractEvaluator evaluator, Section section) {
		return lookup(evaluator, section);
	}
}
