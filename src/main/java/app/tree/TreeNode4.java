package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * A node of a topic's tree: a block ({@link TopicNode}) or a link to one.
 * It has a parent and children, the topic that stores it, the item it stands
 * for, the links, views and hooks attached to it, the selections bound to it
 * per tree node, and the scores an evaluator gives it per section.
 */
public abstract class TreeNode4 extends TreeItem {

	/* Shared by the parts of the program that walk the topic trees; set once. */
	private static final Strings[] registry = new Strings[0];

	private static int nextIndex;

	/**
	 * Taken from a counter shared by every node, so indexes follow creation order and no two nodes
	 * share one.
	 */
	private final int index = nextIndex++;
	private TreeNode4 parent;
	private final List<TreeNode4> children = new ArrayList<>();
	private final List<NodeLink> nodeLinks = new ArrayList<>();
	private final List<Attachment> attachments = new ArrayList<>();
	private final Map<TreeNode5, ItemSelection2> selections = new HashMap<>();
	private final Map<Section, Score> scores = new HashMap<>();
	private final Map<String, String> properties = new HashMap<>();
	private Set<Item> links = new HashSet<>();
	private Set<AssetNode> views = new HashSet<>();
	private Set<NameNode> hooks = new HashSet<>();
	private final Set<Category3> kinds = new HashSet<>();
	private Status context;
	private Flag style;
	private Context2 range;
	private ItemSet view;
	private String title;
	private int width;
	private double ratio = 1.0;
	/**
	 * Starts true so the first getViewFactory call builds the view.
	 */
	private boolean dirty = true;
	private boolean expanded;

	protected TreeNode4() {
	}

	/**
	 * All four getters return this one shared array.
	 */
	public static Strings[] getRegistry() {
		return registry;
	}

	public static Strings[] getBindings() {
		return registry;
	}

	public static Strings[] getStrings() {
		return registry;
	}

	public static Strings[] getFlags() {
		return registry;
	}

	// ── names ──────────────────────────────

	@Override
	public String getTitle() {
		return title != null ? title : getText();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getKey() {
		return getText();
	}

	public String getName() {
		return getText();
	}

	/** The tooltip property, else the title. */
	public String getHint() {
		String hint = properties.get("tooltip");
		return hint != null ? hint : getTitle();
	}

	public Map<String, String> getAttributes() {
		// Returns the map the node itself reads, so changes here alter its state flags and hint.
		return properties;
	}

	public void loadProperties(Map<String, String> values) {
		// Adds or replaces keys; keys not in values stay.
		properties.putAll(values);
	}

	@Override
	public String toString() {
		return getTitle();
	}

	@Override
	public Icon getIcon() {
		return Strings.icon(properties.get("icon"));
	}

	// ── tree ──────────────────────────────

	@Override
	public int getIndex() {
		return index;
	}

	public int getId() {
		return index;
	}

	@Override
	public TreeNode4 getParent() {
		return parent;
	}

	void setParent(TreeNode4 parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public List<TreeNode4> getChildren() {
		return children;
	}

	public int childCount() {
		return getChildren().size();
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	/** Adds a child node. */
	public void attach(TreeNode4 child) {
		// A null child or one already in the list is ignored; contains compares with equals.
		if (child == null || children.contains(child)) {
			return;
		}
		children.add(child);
		child.setParent(this);
		onChildAdded(child);
	}

	public void onChildAdded(TreeNode4 child) {
		dirty = true;
	}

	/** Takes a new list of children, in its order. */
	public void onChildrenChanged(List<TreeNode4> list) {
		// Children left out of the new list keep this node as their parent.
		children.clear();
		for (TreeNode4 c : list) {
			children.add(c);
			c.setParent(this);
		}
		dirty = true;
	}

	/**
	 * The children that pass: only selectable ones, only foldable ones, only
	 * visible ones, only ones with children, as asked.
	 */
	public List<TreeNode4> selectChildren(boolean selectable, boolean foldable, boolean visible, boolean nested) {
		List<TreeNode4> out = new ArrayList<>();
		for (TreeNode4 c : getChildren()) {
			// A false flag lets every child through, so all four false returns all children.
			if ((!selectable || c.isSelectable()) && (!foldable || c.isFoldable())
					&& (!visible || c.isVisible()) && (!nested || c.hasChildren())) {
				out.add(c);
			}
		}
		return out;
	}

	@Override
	public int getDepth() {
		// The root is at depth 0; the value comes from walking the whole parent chain.
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	/** The node's level in its topic's tree, counted from 1 at the top. */
	public int getLevel() {
		return getDepth() + 1;
	}

	// ── block, topic and item ──────────────────────────────

	/** The nearest block among this node and its ancestors. */
	@Override
	public TopicNode getBlock() {
		// Starts at the node itself, so a block returns itself.
		for (TreeNode4 n = this; n != null; n = n.getParent()) {
			if (n instanceof TopicNode) {
				return (TopicNode) n;
			}
		}
		return null;
	}

	public TopicNode getTopicNode() {
		return getBlock();
	}

	public TopicNode getTopic() {
		return getBlock();
	}

	public TopicNode getTopicItem() {
		return getBlock();
	}

	public TopicNode getChildItem() {
		return getBlock();
	}

	public TreeNode4 getChild() {
		return getBlock();
	}

	public TreeNode4 getConcept() {
		return getBlock();
	}

	/** The node this one stands for: itself, unless it links to another. */
	public TreeNode4 getTarget() {
		return this;
	}

	public TreeNode4 getReferenceTarget() {
		return getBlock();
	}

	/** The topic that stores the node's block. */
	public Topic getStore() {
		TopicNode b = getBlock();
		// Without the check on this, a block that does not override getStore would call itself
		// without end; such a block gets null.
		return b == null || b == this ? null : b.getStore();
	}

	/** The item the node's block stands for. */
	@Override
	public Item getNode() {
		TopicNode b = getBlock();
		// The check on this serves the same purpose as in getStore.
		return b == null || b == this ? null : b.getNode();
	}

	public Item getItem() {
		return getNode();
	}

	public Item getLink() {
		return getNode();
	}

	public Item toItem() {
		return getNode();
	}

	public TreeNode5 getCategory() {
		TopicNode b = getBlock();
		return b == null || b == this ? null : b.getCategory();
	}

	public Importance getImportance() {
		TopicNode b = getBlock();
		return b == null || b == this ? null : b.getImportance();
	}

	public void setImportance(Importance importance) {
		TopicNode b = getBlock();
		if (b != null && b != this) b.setImportance(importance);
	}

	public void addLink(NodeLink link) {
		nodeLinks.add(link);
	}

	public void addAttachment(Attachment attachment) {
		attachments.add(attachment);
	}

	/** The condition that paints the node: its block's. */
	public Condition getPainter() {
		TopicNode b = getBlock();
		return b == null || b == this ? null : b.getPainter();
	}

	// ── sets ──────────────────────────────

	public Set<Item> getLinks() {
		return links;
	}

	public void setLinks(Set<? extends Item> links) {
		this.links = links == null ? new HashSet<>() : new HashSet<>(links);
	}

	public Set<AssetNode> getViews() {
		return views;
	}

	public void setViews(Set<? extends AssetNode> views) {
		this.views = views == null ? new HashSet<>() : new HashSet<>(views);
	}

	public Set<NameNode> getHooks() {
		return hooks;
	}

	public void setHooks(Set<? extends NameNode> hooks) {
		this.hooks = hooks == null ? new HashSet<>() : new HashSet<>(hooks);
	}

	/** The links made to this node. */
	public List<NodeLink> getExtras() {
		return nodeLinks;
	}

	public List<Attachment> getObservers() {
		return attachments;
	}

	// ── state ──────────────────────────────

	private boolean property(String name) {
		// A missing value, or any text but "true" in any case, reads as false.
		return Boolean.parseBoolean(properties.get(name));
	}

	public boolean isEditable() {
		return property("editable");
	}

	public boolean isSelectable() {
		return isEnabled() && isVisible();
	}

	public boolean isFoldable() {
		return hasChildren();
	}

	public boolean isExpandable() {
		return hasChildren();
	}

	public boolean isExpanded() {
		// The expanded flag counts only while the node has children.
		return expanded && hasChildren();
	}

	public boolean isDraggable() {
		return parent != null;
	}

	public boolean isDroppable() {
		return isExpandable();
	}

	@Override
	public boolean isVisible() {
		return !property("hidden");
	}

	@Override
	public boolean isEnabled() {
		return !property("disabled");
	}

	@Override
	public boolean isResolved() {
		return getNode() != null;
	}

	public boolean isSelected() {
		return property("selected");
	}

	public boolean isMarked() {
		return !kinds.isEmpty();
	}

	public boolean isSkipped() {
		return property("skipped");
	}

	public boolean isPrimary() {
		// True at the root and wherever the node's nearest block differs from its parent's, as for
		// a block under another block.
		return parent == null || parent.getBlock() != getBlock();
	}

	public boolean isCertified() {
		return property("certified");
	}

	public boolean isDirty() {
		return dirty;
	}

	public Flag getFlag() {
		return getStyle();
	}

	public Flag getKind() {
		return getStyle();
	}

	/** The status code in the node's properties, 0 when there is none. */
	public int getStatus() {
		try {
			// Spaces around the number are allowed: " 3 " gives 3, while "x" gives 0.
			return Integer.parseInt(properties.getOrDefault("status", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void attach(Category3 kind) {
		kinds.add(kind);
	}

	public double getRatio() {
		return ratio;
	}

	/** The node's share: its weight over the total, split among the depth's nodes. */
	void computeRatio(double weight, double total, int depth) {
		// With a total of 0 or less the share is 0, which avoids dividing by zero. Depth 0 counts
		// as 1. Example: weight 2, total 8 and depth 2 give 2 / 8 / 2 = 0.125.
		ratio = total <= 0 ? 0 : weight / total / Math.max(1, depth);
	}

	void setWidth(int width) {
		this.width = width;
	}

	@Override
	public Status getContext() {
		return context;
	}

	@Override
	public void applyTo(Status context) {
		this.context = context;
		// The context is set on the whole subtree, not only on this node.
		for (TreeNode4 c : getChildren()) {
			c.applyTo(context);
		}
	}

	@Override
	public Flag getStyle() {
		return style;
	}

	@Override
	public void setStyle(Flag style) {
		this.style = style;
	}

	/** Sets the flag the node was read with, as {@link #setStyle}. */
	public void setKind(Flag kind) {
		setStyle(kind);
	}

	@Override
	public void accept(Context2 range) {
		this.range = range;
	}

	@Override
	public int getValueAt(int column) {
		// Column 0 is the depth and column 1 the child count; every other column gives the width.
		return column == 0 ? getDepth() : column == 1 ? childCount() : width;
	}

	// ── views ──────────────────────────────

	/** The names the node's view shows: its own and its children's keys. */
	ItemSet buildView() {
		ItemSet set = new ItemSet();
		set.addName(getKey());
		for (TreeNode4 c : getChildren()) {
			set.addName(c.getKey());
		}
		return set;
	}

	protected void install(ItemSet set) {
		this.view = set;
	}

	/** The node's view, built when first asked or after a change. */
	public ItemSet getViewFactory() {
		// The view is rebuilt only when asked for after a change, so refresh costs nothing until
		// then.
		if (view == null || dirty) {
			install(buildView());
			dirty = false;
		}
		return view;
	}

	public void refresh() {
		dirty = true;
	}

	public void rebuild() {
		install(buildView());
		dirty = false;
	}

	public void repaint() {
		for (NodeLink l : nodeLinks) {
			l.refresh();
		}
	}

	// ── selections per tree node ──────────────────────────────

	@Override
	public void bind(TreeNode5 node, ItemSelection2 selection) {
		selections.put(node, selection);
	}

	/** The selection bound for a node, else for its nearest ancestor that has one. */
	@Override
	public ItemSelection2 resolveFor(TreeNode5 node) {
		// A null node gives null; otherwise the walk climbs the tree node's parents until one has
		// a binding.
		for (TreeNode5 n = node; n != null; n = n.getParent()) {
			ItemSelection2 s = selections.get(n);
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	@Override
	public void reset(TreeNode5 node) {
		selections.remove(node);
	}

	/** Whether the node holds a selection for a tree node. */
	public boolean checkState(TreeNode5 node) {
		ItemSelection2 s = resolveFor(node);
		// A selection that is bound but empty counts as no state.
		return s != null && !s.isEmpty();
	}

	/** Whether a tree node may use this node. */
	public boolean accepts(TreeNode5 node) {
		// A null tree node is never accepted here.
		return node != null && node.canUseMethod(this);
	}

	public boolean matches(AssetNode asset) {
		return views.contains(asset);
	}

	@Override
	public void setState(SelectionState2 state, TreeNode5 node, boolean selected) {
		state.setSelected(this, selected);
	}

	// ── evaluation ──────────────────────────────

	/**
	 * The node's own weight between two sections, which a rule evaluator asks for: the weight
	 * of the item it stands for, else the mean of its children's (-2 left out, -1 as 0, -3 if
	 * any is -3), else -2.
	 */
	public double measureBoth(AbstractEvaluator evaluator, Section section, Section other) {
		// A node that stands for an item takes the item's weight, and its children are not asked.
		if (getNode() != null) {
			return evaluator.getNodeWeight(getNode(), section, other);
		}
		double total = 0;
		int count = 0;
		for (TreeNode4 child : getChildren()) {
			double w = evaluator.evaluate(child, section, other);
			// One child at -3 ends the walk at once and decides the result.
			if (w == -3) {
				return -3;
			}
			if (w != -2) {
				// Weights are clamped to 0..1, so -1 counts as 0. Example: children at -1, 0.5 and
				// -2 give (0 + 0.5) / 2 = 0.25.
				total += Math.min(1, Math.max(0, w));
				count++;
			}
		}
		// A leaf without an item, or children that are all -2, gives -2.
		return count == 0 ? -2 : total / count;
	}

	/** The weight an evaluator gives the node between two sections. */
	public double measure(AbstractEvaluator evaluator, Section section, Section other) {
		return evaluator.getItemWeight(this, section, other);
	}

	public double estimate(AbstractEvaluator evaluator, Section section) {
		return measure(evaluator, section, section);
	}

	public double weigh(AbstractEvaluator evaluator, Section section) {
		return estimate(evaluator, section);
	}

	/** A weight scaled by the node's share, less the share by which its depth lies outside its range. */
	public double measure(double weight, Metric metric) {
		// With no range nothing is cut. The cut is capped at 100 percent, so the factor stays
		// between 0 and 1. Example: a scale of -30, weight 10 and ratio 0.5 give 10 * 0.5 * 0.7 =
		// 3.5.
		double off = range == null ? 0 : Math.min(100, Math.abs(range.applyScale(getDepth()))) / 100.0;
		return weight * ratio * (1 - off);
	}

	/** The node's weight under a tree node: -2 where the tree node may not use it. */
	public double computeWeight(TreeNode5 node, Section section) {
		if (!accepts(node)) {
			return -2;
		}
		ItemSelection2 s = resolveFor(node);
		// With no bound selection the weight is 0; otherwise it is the selection size times the
		// share, so 4 items at 0.25 give 1.
		return s == null ? 0 : s.size() * ratio;
	}

	/** The score given to the node for a section, else the evaluator's. */
	public Score findStyle(AbstractEvaluator evaluator, Section section) {
		Score s = scores.get(section);
		// A score already stored wins; the evaluator is asked only when the section has none.
		return s != null ? s : Score.fromValue(estimate(evaluator, section));
	}

	public CellValue4 lookup(AbstractEvaluator evaluator, Section section) {
		return new CellValue4(findStyle(evaluator, section), isMarked(), getDepth());
	}

	public CellValue4 lookupWith(TreeNode5 node, Section section, AbstractEvaluator evaluator) {
		return accepts(node) ? lookup(evaluator, section) : CellValue4.NONE;
	}

	/** Takes the evaluator's score for a section when the node changed. */
	public void update(AbstractEvaluator evaluator, Section section, boolean changed, boolean reindexed) {
		// A stored score is kept unless the node changed or was reindexed.
		if (changed || reindexed || !scores.containsKey(section)) {
			scores.put(section, Score.fromValue(estimate(evaluator, section)));
		}
	}

	@Override
	public void renderWith(AbstractTreeView view, Section section, Score score) {
		scores.put(section, score);
	}

	public void layout(TreeNode5 node, Section section, Score score, AbstractEvaluator evaluator) {
		// Scores for tree nodes that may not use this node are dropped.
		if (accepts(node)) {
			scores.put(section, score);
		}
	}

	// ── writing ──────────────────────────────

	/** Writes the node's key as the value of an attribute. */
	@Override
	public void rename(CompactXmlWriter writer, String attribute) {
		// Writes the key, while bind below writes the title, which may differ.
		writer.putString(attribute, getKey());
	}

	/** Writes the node's title as the value of an attribute. */
	public void bind(CompactXmlWriter writer, String attribute) {
		writer.putString(attribute, getTitle());
	}

	public void bindAttribute(CompactXmlWriter writer, String attribute) {
		bind(writer, attribute);
	}

	/** The child that the view's document applies for the program in the section, or null. */
	public TreeNode4 resolveTarget(TreeNode5 program, Section section, AbstractTreeView view) {
		Document3 applied = view.getModel().getContext();
		// Children are tried in list order, and the first the document permits wins.
		for (TreeNode4 child : getChildren()) {
			if (applied.permits(program, section, child))
				return child;
		}
		return null;
	}
}
