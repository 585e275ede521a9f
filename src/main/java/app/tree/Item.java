package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * An item of the project's item tree: it has one or more names, a title and
 * a description read from its definition, child items, the assets it covers,
 * the blocks (topics) attached to it, and, per tree node, the selection of
 * labels bound to it and the scores given to it.
 */
public class Item extends TreeItem implements Comparable<Item>, Evaluable {

	/** Attributes of an item's definition. */
	static final String NAME = "name";
	static final String TITLE = "title";
	static final String DESCRIPTION = "description";
	static final String VALUE = "value";
	static final String TYPE = "type";
	static final String DATE = "date";
	static final String ICON = "icon";

	private static int nextIndex;
	private static Item noneItem;

	/**
	 * Ids follow the order in which items are built and are never reused. The shared "none" item
	 * also takes one.
	 */
	private final int index = nextIndex++;
	private final List<String> names = new ArrayList<>();
	private String text;
	private String title;
	private String alias;
	private String tooltip;
	private String value;
	private String nodeName;
	private Node source;
	private Item owner;
	private final List<Item> children = new ArrayList<>();
	private final List<TopicNode> topics = new ArrayList<>();
	private final List<ItemLink> links = new ArrayList<>();
	private final Set<AssetNode> assets = new HashSet<>();
	private final Set<Category3> kinds = new HashSet<>();
	private final Map<TreeNode5, ItemSelection2> selections = new HashMap<>();
	private final Map<Section, Score> scores = new LinkedHashMap<>();
	private TopicNode block;
	private Criterion details;
	private Importance importance;
	private Ratio ratio;
	private Flag style;
	private Status context;
	private Context2 range;
	private int level;
	private int offset;
	private int priority;
	private int order;
	private int width;
	private boolean hidden;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean marked;

	public Item(String name) {
		this.text = name;
		if (name != null) {
			names.add(name);
		}
	}

	public Item(List<String> names) {
		// The first name becomes the item's text and key. The other names are kept as further
		// names, and an empty list gives an item with no name.
		this(names.isEmpty() ? null : names.get(0));
		for (int i = 1; i < names.size(); i++) {
			this.names.add(names.get(i));
		}
	}

	/** The names an item definition gives: its name attribute, split at commas. */
	public static List<String> namesOf(Node node) {
		List<String> out = new ArrayList<>();
		String list = node == null ? null : node.getAttr(NAME);
		if (list != null) {
			// Blank entries are dropped and the others trimmed, so "a, ,b " gives [a, b].
			for (String name : list.split(",")) {
				if (!name.trim().isEmpty()) {
					out.add(name.trim());
				}
			}
		}
		return out;
	}

	/** The item that stands for "no item". */
	public static synchronized Item getNoneItem() {
		// A single shared, hidden instance, built on first use. The method is synchronized so that
		// two threads cannot each build one.
		if (noneItem == null) {
			noneItem = new Item(Strings.lookup("item.none"));
			noneItem.setHidden(true);
		}
		return noneItem;
	}

	// ── loading ──────────────────────────────

	/** Reads the item from its definition, with the items defined inside it. */
	public void init(NodeTree tree, Item parent, Node node, FallbackResolver rules) {
		apply(tree, parent, node, rules);
	}

	public void apply(NodeTree tree, Item parent, Node node, FallbackResolver rules) {
		if (parent != null) {
			// The item is attached before it is read. If the parent already has a child with this
			// key, the item is not added, but it is still read and builds its own children.
			parent.attachChild(this);
		}
		load(node, rules);
		if (node == null) {
			return;
		}
		for (Node sub : node.getChildElements()) {
			List<String> subNames = namesOf(sub);
			// A child element without a name is skipped together with everything inside it.
			if (subNames.isEmpty()) {
				continue;
			}
			Item child = new Item(subNames);
			child.init(tree, this, sub, rules);
			if (tree != null) {
				// The child is registered under each of its names only after its own subtree has
				// been read, so its descendants are registered before it.
				tree.putAll(subNames, child);
			}
		}
	}

	void load(Node node, FallbackResolver rules) {
		this.source = node;
		if (node == null) {
			return;
		}
		nodeName = node.getNodeName();
		title = node.getAttr(TITLE);
		if (title == null && rules != null) {
			title = rules.resolve(getKey());
		}
		value = node.getAttr(VALUE);
		// When the definition has no hidden attribute, the current flag is kept.
		hidden = node.parseBooleanAttr("hidden", hidden);
	}

	private String attr(String name) {
		return source == null ? null : source.getAttr(name);
	}

	private boolean attrFlag(String name) {
		return source != null && source.parseBooleanAttr(name, false);
	}

	public void setNodeName(String name) {
		this.nodeName = name;
	}

	/** Takes the links of the item's definition that the resolver knows. */
	public void resolveLinks(FallbackResolver rules) {
		// Children get their titles first. A title already set is never replaced.
		for (Item child : children) {
			child.resolveLinks(rules);
		}
		if (title == null && rules != null) {
			title = rules.resolve(getKey());
		}
	}

	// ── names and texts ──────────────────────────────

	@Override
	public String getText() {
		return text;
	}

	public String getName() {
		return text;
	}

	public List<String> getNames() {
		return Collections.unmodifiableList(names);
	}

	@Override
	public String getKey() {
		// The text is the key only when the item has no names, which happens when it was built
		// with a null name.
		return names.isEmpty() ? text : names.get(0);
	}

	public String getStringKey() {
		return getKey();
	}

	public int getId() {
		return index;
	}

	@Override
	public String getTitle() {
		return title != null ? title : text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return getTitle();
	}

	public String getShortName() {
		return alias != null ? alias : text;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		// An item built without a name has no names, so its alias becomes its key.
		if (alias != null && !names.contains(alias)) {
			names.add(alias);
		}
	}

	/** The names of the item's ancestors and its own, joined by dots. */
	public String getFullName() {
		// One step per ancestor, so a root "a" with a child "b" and grandchild "c" gives "a.b.c".
		return owner == null ? getKey() : owner.getFullName() + "." + getKey();
	}

	public String getQualifiedName() {
		return getFullName();
	}

	public String getTraceName() {
		return getFullName();
	}

	public String getDescription() {
		return attr(DESCRIPTION);
	}

	public String getDetail() {
		return getDescription();
	}

	/** The description, else the title. */
	public String getSummary() {
		String d = getDescription();
		return d != null ? d : getTitle();
	}

	public String getPrimaryText() {
		return getTitle();
	}

	public String getSecondaryText() {
		return getDescription();
	}

	public String getTypeName() {
		String type = attr(TYPE);
		return type != null ? type : nodeName;
	}

	/** The kind, type, status and marker numbers of the item's definition; 0 when it gives none. */
	public int getKind() {
		return source == null ? 0 : source.getIntAttr("kind", 0);
	}

	public int getType() {
		return source == null ? 0 : source.getIntAttr(TYPE, 0);
	}

	public int getStatus() {
		return source == null ? 0 : source.getIntAttr("status", 0);
	}

	public int getMarker() {
		return source == null ? 0 : source.getIntAttr("marker", 0);
	}

	public boolean hasMarker() {
		return getMarker() != 0;
	}

	public String getDate() {
		return attr(DATE);
	}

	public Node getSource() {
		return source;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRawValue() {
		return value;
	}

	/** The value, else the title. */
	public String getDisplayValue() {
		return value != null ? value : getTitle();
	}

	public String getSuffix() {
		return attr("suffix");
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/** A line naming the item and its place, for logs. */
	public String describe() {
		// An item with id 7 and a tooltip reads, for example, "a.b [7] tip".
		return getFullName() + " [" + index + "]" + (tooltip != null ? " " + tooltip : "");
	}

	@Override
	public Icon getIcon() {
		return Strings.icon(attr(ICON));
	}

	@Override
	public String toString() {
		return getTitle();
	}

	@Override
	public int compareTo(Item other) {
		// String.valueOf makes a null title compare as "null" instead of throwing.
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(getTitle()), String.valueOf(other.getTitle()));
	}

	// ── tree ──────────────────────────────

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public Item getParent() {
		return owner;
	}

	public void setOwner(Item parent) {
		this.owner = parent;
	}

	public Item getItem() {
		return this;
	}

	public Item getInner() {
		return this;
	}

	public Item unwrap() {
		return getInner();
	}

	@Override
	public Item getNode() {
		return this;
	}

	public List<Item> getChildren() {
		// The live list is returned, so items added through it get no owner.
		return children;
	}

	public List<Item> getMembers() {
		return getChildren();
	}

	public Item[] getChildArray() {
		// This is a copy, and changing it does not change the children.
		return getChildren().toArray(new Item[0]);
	}

	public Item[] getRequirements() {
		return getChildArray();
	}

	public int childCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	@Override
	public boolean isLeaf() {
		return getChildren().isEmpty();
	}

	public boolean isGroup() {
		return hasChildren();
	}

	public boolean isFolder() {
		return hasChildren();
	}

	public boolean isExpandable() {
		return hasChildren();
	}

	public boolean isEmpty() {
		// An item is empty only when it has neither children nor a value.
		return !hasChildren() && value == null;
	}

	public boolean isRoot() {
		return owner == null;
	}

	public void addChild(Item child) {
		if (child == null) {
			return;
		}
		// The child is not taken out of a former owner's list. Only its owner is changed.
		children.add(child);
		child.setOwner(this);
	}

	public void insertChild(int index, Item child) {
		if (child == null) {
			return;
		}
		// An index outside 0 to the child count throws IndexOutOfBoundsException.
		children.add(index, child);
		child.setOwner(this);
	}

	public void addChild(int index, Item child) {
		insertChild(index, child);
	}

	public void insert(int index, Item child) {
		insertChild(index, child);
	}

	/** Adds a child unless one with its key is there already. */
	public void attachChild(Item child) {
		for (Item c : children) {
			// A child with a null key never counts as a match, so a child with a null key is
			// always added.
			if (c.getKey() != null && c.getKey().equals(child.getKey())) {
				return;
			}
		}
		addChild(child);
	}

	public void removeChild(Item child) {
		if (children.remove(child)) {
			child.setOwner(null);
		}
	}

	public void removeChildByName(String key) {
		for (Item c : children) {
			// The match is on the text, not on the key or an alias, and only the first child that
			// matches is removed.
			if (c.getText() != null && c.getText().equals(key)) {
				removeChild(c);
				return;
			}
		}
	}

	void clearChildren() {
		for (Item c : children) {
			c.setOwner(null);
		}
		children.clear();
	}

	void setChildren(Item[] childItems) {
		clearChildren();
		for (Item c : childItems) {
			addChild(c);
		}
	}

	/** The sibling after this item, or null. */
	public Item getNextItem() {
		if (owner == null) {
			return null;
		}
		List<Item> siblings = owner.getChildren();
		int i = siblings.indexOf(this);
		// An item that is not in its owner's list has no next sibling.
		return i >= 0 && i + 1 < siblings.size() ? siblings.get(i + 1) : null;
	}

	@Override
	public int getDepth() {
		return owner == null ? 0 : owner.getDepth() + 1;
	}

	/** The items from the root down to this one. */
	public Item[] getPath() {
		List<Item> path = new ArrayList<>();
		for (Item i = this; i != null; i = i.getParent()) {
			// Each step prepends an item, so the root comes first and this item last.
			path.add(0, i);
		}
		return path.toArray(new Item[0]);
	}

	public int getLevel() {
		return level;
	}

	/** Whether a tree cut down to the level shows the item closed: it stands at that level and holds others. */
	public boolean isCollapsedAt(int level) {
		// This uses the level that was set, not the depth in the tree.
		return this.level == level && hasChildren();
	}

	void setLevel(int level) {
		this.level = level;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getPriority() {
		return priority;
	}

	void setPriority(int priority) {
		this.priority = priority;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** The item's value in a column: its level, priority, order, width or offset. */
	@Override
	public int getValueAt(int column) {
		switch (column) {
			case 0:
				return level;
			case 1:
				return priority;
			case 2:
				return order;
			case 3:
				return width;
			default:
				// Any other column, negative ones included, gives the offset.
				return offset;
		}
	}

	// ── blocks ──────────────────────────────

	@Override
	public TopicNode getBlock() {
		return block;
	}

	/** Makes a block the one this item belongs to. */
	public void attachChild(TopicNode parent) {
		// This replaces the block even when one is already set, whereas addTopic sets the block
		// only when there is none.
		this.block = parent;
		addTopic(parent);
	}

	public void addTopic(TopicNode topic) {
		if (topic != null && !topics.contains(topic)) {
			topics.add(topic);
			if (block == null) {
				block = topic;
			}
		}
	}

	/** The blocks attached to the item. */
	public TopicNode[] getHooks() {
		return topics.toArray(new TopicNode[0]);
	}

	public TreeNode5 getCategory() {
		if (block != null) {
			return block.getCategory();
		}
		// Without a block of its own, the item takes the category of its nearest ancestor with a
		// block. At a root without a block, the result is null.
		return owner == null ? null : owner.getCategory();
	}

	void attachLink(ItemLink link) {
		links.add(link);
	}

	// ── flags ──────────────────────────────

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isVisible() {
		// Being hidden overrides being visible.
		return visible && !hidden;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/** How many items of this subtree are marked. */
	public int countMarks() {
		int n = marked ? 1 : 0;
		for (Item c : getChildren()) {
			n += c.countMarks();
		}
		return n;
	}

	public boolean isSelectable() {
		return enabled && !hidden;
	}

	public boolean isDraggable() {
		return owner != null && enabled;
	}

	public boolean isDroppable() {
		return enabled;
	}

	public boolean isPinned() {
		return attrFlag("pinned");
	}

	public boolean isLocked() {
		return attrFlag("locked");
	}

	public boolean isFixed() {
		return attrFlag("fixed");
	}

	public boolean isShadow() {
		return attrFlag("shadow");
	}

	public boolean isSkipped() {
		return attrFlag("skipped");
	}

	public boolean isExcluded() {
		return hidden || attrFlag("excluded");
	}

	public boolean isPreferred() {
		return attrFlag("preferred");
	}

	public boolean isNistType() {
		return isNist();
	}

	public boolean isNist() {
		return attrFlag("nist");
	}

	public boolean isPilar() {
		return attrFlag("pilar");
	}

	/** An item is vague at a depth below which it has no children to tell apart. */
	public boolean isVague(int depth) {
		return getDepth() < depth && !hasChildren();
	}

	public boolean isDecorated() {
		return style != null;
	}

	/** Whether the item was read from a definition. */
	@Override
	public boolean isResolved() {
		return source != null;
	}

	public boolean isMissing() {
		return source == null;
	}

	public boolean isUnset() {
		return value == null;
	}

	public boolean isComputed() {
		return details != null;
	}

	public boolean isFlagged() {
		return !kinds.isEmpty();
	}

	public boolean checkFlag(int flag) {
		return (getFlags() & flag) != 0;
	}

	/** The kinds attached to the item as bits, one per kind. */
	public int getFlags() {
		int f = 0;
		for (Category3 k : kinds) {
			// Each kind sets the bit of its ordinal. An int keeps distinct bits only for ordinals
			// 0 to 31, because Java shifts an int by the ordinal mod 32.
			f |= 1 << k.ordinal();
		}
		return f;
	}

	/** Takes the kinds of the child items into this one. */
	public void refreshFlags() {
		for (Item c : getChildren()) {
			// Each child gathers its own children's kinds first, so kinds reach up from the whole
			// subtree. Kinds are only ever added here, never removed.
			c.refreshFlags();
			kinds.addAll(c.kinds);
		}
	}

	@Override
	public void attach(Category3 kind) {
		kinds.add(kind);
	}

	/** The first kind attached to the item, or null when it has none. */
	public Category3 getAccessFlag() {
		// "First" follows the hash set's iteration order, not the order in which kinds were
		// attached.
		return kinds.isEmpty() ? null : kinds.iterator().next();
	}

	public Importance getImportance() {
		return importance;
	}

	public void setImportance(Importance importance) {
		this.importance = importance;
	}

	public Ratio getRatio() {
		return ratio;
	}

	public void setRatio(Ratio ratio) {
		this.ratio = ratio;
	}

	@Override
	public Flag getStyle() {
		return style;
	}

	@Override
	public void setStyle(Flag style) {
		this.style = style;
	}

	@Override
	public Status getContext() {
		return context;
	}

	/** Puts the item and its children in a context. */
	@Override
	public void applyTo(Status context) {
		this.context = context;
		for (Item c : getChildren()) {
			c.applyTo(context);
		}
	}

	/** Takes the range of values the item is scaled by. */
	@Override
	public void accept(Context2 range) {
		this.range = range;
	}

	// ── criterion and scores ──────────────────────────────

	public Criterion getDetails() {
		return details;
	}

	public void setDetails(Criterion details) {
		this.details = details;
	}

	public Criterion getCriterion() {
		return getDetails();
	}

	public Ranked getRanking() {
		return getDetails();
	}

	public Set<Column> getColumns() {
		return details == null ? Collections.<Column>emptySet() : details.getOutputs();
	}

	/** The weight of the item in a metric: its criterion's, else the given one. */
	public double measure(double weight, Metric metric) {
		// With weight 2 and a criterion weight of 0.5, the result is 1.
		return details == null ? weight : weight * details.weight(metric);
	}

	/** The item's value for a metric, or -1 when the metric does not take the item. */
	public double evaluate(double base, Metric metric) {
		// A null metric takes every item.
		if (metric != null && !metric.accepts(this)) {
			return -1.0;
		}
		return measure(base, metric);
	}

	/**
	 * The weight of the item under a node: the size of the selection bound
	 * for it, less the share by which the item's level lies outside its range.
	 */
	public double lookupWeight(TreeNode5 node, Section section) {
		ItemSelection2 s = resolveFor(node);
		if (s == null) {
			return 0.0;
		}
		// The scaled level counts by its size only and is capped at 100, so off lies between 0 and
		// 1. A scaled level of -30 with a selection of 10 gives 10 * 0.7 = 7, and 100 or more
		// gives 0.
		double off = range == null ? 0 : Math.min(100, Math.abs(range.applyScale(level))) / 100.0;
		return s.size() * (1 - off);
	}

	public Rating3 computeWeight(TreeNode5 node, Section section) {
		return Rating3.of(Score.fromValue(lookupWeight(node, section)), isFlagged(), level);
	}

	public void applyScore(Evaluator evaluator, Section section, Score score) {
		if (score == null) {
			// A null score removes the section's score instead of storing it.
			scores.remove(section);
		} else {
			scores.put(section, score);
		}
	}

	/** The mean of the scores given to the item, or null when it has none. */
	public Double getScore() {
		if (scores.isEmpty()) {
			return null;
		}
		double sum = 0;
		for (Score s : scores.values()) {
			sum += s.getValue();
		}
		// Scores of 2, 3 and 4 give 3.
		return sum / scores.size();
	}

	// ── assets ──────────────────────────────

	public Set<AssetNode> getAssets() {
		return assets;
	}

	void addItems(ItemSelection selection) {
		assets.addAll(selection.getItems());
	}

	public void addTo(ItemSelection selection) {
		// First the item's own assets are added, then those of each child's subtree.
		for (AssetNode a : assets) {
			selection.add(a);
		}
		for (Item c : getChildren()) {
			c.addTo(selection);
		}
	}

	public boolean matches(AssetNode asset) {
		return matchesAsset(asset);
	}

	boolean matchesAsset(AssetNode asset) {
		if (assets.contains(asset)) {
			return true;
		}
		for (Item c : getChildren()) {
			if (c.matchesAsset(asset)) {
				return true;
			}
		}
		return false;
	}

	// ── selections per tree node ──────────────────────────────

	@Override
	public void bind(TreeNode5 node, ItemSelection2 selection) {
		selections.put(node, selection);
	}

	/** The selection bound for a node, else for its nearest ancestor that has one. */
	@Override
	public ItemSelection2 resolveFor(TreeNode5 node) {
		// The walk goes up through the parents. A null node, or no binding anywhere up the chain,
		// gives null.
		for (TreeNode5 n = node; n != null; n = n.getParent()) {
			ItemSelection2 s = selections.get(n);
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	public ItemSelection2 selectionFor(TreeNode5 node) {
		return resolveFor(node);
	}

	public ItemSelection2 itemsFor(TreeNode5 node) {
		return resolveFor(node);
	}

	/** The selection of a node itself, made when it has none. */
	public ItemSelection2 getList(TreeNode5 node) {
		// Unlike resolveFor, this looks only at the node itself and never at its ancestors. A new
		// selection is made with the node's owner and kept for it.
		return selections.computeIfAbsent(node, n -> new ItemSelection2(n.getOwner()));
	}

	public ItemSelection2 getLabels(TreeNode5 node) {
		return getList(node);
	}

	public boolean matches(TreeNode5 node) {
		return resolveFor(node) != null;
	}

	public boolean canAccess(TreeNode5 node) {
		return node != null && node.canUseProperty(this);
	}

	@Override
	public void reset(TreeNode5 node) {
		selections.remove(node);
	}

	void resetState() {
		selections.clear();
		// Kinds, assets and blocks are left as they are.
		scores.clear();
		marked = false;
	}

	@Override
	public void setState(SelectionState2 state, TreeNode5 node, boolean selected) {
		state.setSelected(this, selected);
	}

	public boolean isSelectableWith(SelectionTracker tracker, Metric metric) {
		return isSelectable() && !tracker.isSelected(this) && (metric == null || metric.accepts(this));
	}

	/** Selects the item in the tracker when it can be; tells whether it was. */
	public boolean apply(SelectionTracker tracker, Metric metric) {
		// The tracker is left untouched when the item is hidden, disabled, already selected or
		// refused by the metric.
		if (!isSelectableWith(tracker, metric)) {
			return false;
		}
		tracker.select(this);
		return true;
	}

	/** Writes the item's key as the value of an attribute. */
	@Override
	public void rename(CompactXmlWriter writer, String attribute) {
		writer.putString(attribute, getKey());
	}

	/** Whether a project takes the item: its profile enables it. */
	public boolean accepts(DocumentViewer project) {
		// A null project takes every item.
		return project == null || project.getCapabilities().isItemEnabled(this);
	}

	/** The level nearest to the mean of the scores given to the item; ANY when it has none. */
	public Score getMaturity() {
		Double mean = getScore();
		return mean == null ? Score.ANY : Score.fromValue(mean);
	}
}
