package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a document records for each of its categories and sections: the
 * clauses, items and tree nodes applied there and the scores given to items.
 * It counts its changes and keeps the history they are undone from.
 */
public class Document3 {

	/** Guard the callers' loops test at each step; never null while they run normally. */
	private static final String MARKER = "";

	private final UndoHistory undoHistory = new UndoHistory();

	/**
	 * Only ever grows. A rollback adds one too.
	 */
	private long changeCount;

	/**
	 * Category, then section, then the nodes applied there. A node is held once per section.
	 */
	private Map<TreeNode5, Map<Section, Set<Object>>> applied = new HashMap<TreeNode5, Map<Section, Set<Object>>>();

	private Map<TreeNode5, Map<Section, Map<Object, Score>>> scores = new HashMap<TreeNode5, Map<Section, Map<Object, Score>>>();

	/** The records as an edit session began, to go back to; null outside a session. */
	private Document3 saved;

	public static String getStamp() {
		return MARKER;
	}

	public static String getFlag() {
		return MARKER;
	}

	public static String getEntrySeparator() {
		return MARKER;
	}

	/** Grows with every change, so that a view can tell whether the document changed since it looked. */
	public long getChangeCount() {
		return changeCount;
	}

	public UndoHistory getUndoHistory() {
		return undoHistory;
	}

	public UndoHistory getHistory() {
		return undoHistory;
	}

	/** The history, emptied, for an editor that starts afresh. */
	public UndoHistory createHistory() {
		// The same history object is emptied, so everyone already holding it sees it empty.
		undoHistory.clear();
		return undoHistory;
	}

	/** Starts an edit session: what is recorded now is what {@link #rollback} goes back to. */
	public void begin() {
		// The maps and sets are copied but the nodes and scores in them are shared. A second begin
		// replaces the earlier snapshot.
		saved = new Document3();
		saved.applied = copyApplied(applied);
		saved.scores = copyScores(scores);
	}

	public void prepare() {
		begin();
	}

	public void reset() {
		begin();
	}

	/** Ends the edit session, keeping its changes. */
	public void commit() {
		saved = null;
	}

	/** Ends the edit session, going back to what was recorded as it began. */
	public void rollback() {
		// Without a session this does nothing, and the count stays.
		if (saved == null)
			return;
		// The snapshot maps become the live ones. Clearing saved makes a second rollback do
		// nothing.
		applied = saved.applied;
		scores = saved.scores;
		saved = null;
		// Counted even when nothing differed, so views always redraw after a rollback.
		changeCount++;
	}

	/** Ends the edit session, keeping its changes, before they are worked on further. */
	public void flush() {
		commit();
	}

	public void refreshContext() {
		rollback();
	}

	/** Ends the edit session, keeping its changes, and forgets what could be undone. */
	public void clear() {
		commit();
		// The session ends before the history is emptied, so its changes stay but can no longer be
		// undone.
		undoHistory.clear();
	}

	private static Map<TreeNode5, Map<Section, Set<Object>>> copyApplied(Map<TreeNode5, Map<Section, Set<Object>>> from) {
		Map<TreeNode5, Map<Section, Set<Object>>> copy = new HashMap<TreeNode5, Map<Section, Set<Object>>>();
		for (Map.Entry<TreeNode5, Map<Section, Set<Object>>> c : from.entrySet()) {
			Map<Section, Set<Object>> bySection = new HashMap<Section, Set<Object>>();
			for (Map.Entry<Section, Set<Object>> s : c.getValue().entrySet())
				bySection.put(s.getKey(), new HashSet<Object>(s.getValue()));
			copy.put(c.getKey(), bySection);
		}
		return copy;
	}

	private static Map<TreeNode5, Map<Section, Map<Object, Score>>> copyScores(
			Map<TreeNode5, Map<Section, Map<Object, Score>>> from) {
		Map<TreeNode5, Map<Section, Map<Object, Score>>> copy = new HashMap<TreeNode5, Map<Section, Map<Object, Score>>>();
		for (Map.Entry<TreeNode5, Map<Section, Map<Object, Score>>> c : from.entrySet()) {
			Map<Section, Map<Object, Score>> bySection = new HashMap<Section, Map<Object, Score>>();
			for (Map.Entry<Section, Map<Object, Score>> s : c.getValue().entrySet())
				bySection.put(s.getKey(), new HashMap<Object, Score>(s.getValue()));
			copy.put(c.getKey(), bySection);
		}
		return copy;
	}

	private Set<Object> appliedAt(TreeNode5 category, Section section) {
		// Makes the maps on demand, so it is used only for writing. Reads go through appliedIn,
		// which creates nothing.
		return applied.computeIfAbsent(category, c -> new HashMap<Section, Set<Object>>())
				.computeIfAbsent(section, s -> new HashSet<Object>());
	}

	/** The nodes applied in the category and section, or null. */
	private Set<Object> appliedIn(TreeNode5 category, Section section) {
		Map<Section, Set<Object>> bySection = applied.get(category);
		return bySection == null ? null : bySection.get(section);
	}

	private void add(TreeNode5 category, Section section, Object node) {
		// A null node is ignored. The count grows only when the node is new in that section.
		if (node != null && appliedAt(category, section).add(node))
			changeCount++;
	}

	public void recordClause(TreeNode5 category, Section section, Clause clause) {
		add(category, section, clause);
	}

	/** Records a path node read for the category and section. */
	public void recordClause(TreeNode5 category, Section section, TreeNode4 node) {
		add(category, section, node);
	}

	public void record(TreeNode5 category, Section section, Item item) {
		add(category, section, item);
	}

	public void apply(TreeNode5 category, Section section, Clause clause) {
		add(category, section, clause);
	}

	public void apply(TreeNode5 category, Section section, TreeNode4 node) {
		add(category, section, node);
	}

	/** Records a value (an item, a block or a clause) given to a category in a section. */
	public void assign(TreeNode5 category, Section section, Object value) {
		add(category, section, value);
	}

	/** The clause found before for the category and section among the owner's children, or null. */
	public Clause getCached(Clause owner, TreeNode5 category, Section section) {
		// The first of the owner's children, in the owner's order, that is applied.
		Set<Object> nodes = appliedIn(category, section);
		if (nodes != null)
			for (Clause c : owner.getChildren())
				if (nodes.contains(c))
					return c;
		return null;
	}

	public void putCached(TreeNode5 category, Section section, Clause clause) {
		recordClause(category, section, clause);
	}

	/** The child of the parent item that is applied in the category and section, or null. */
	public Item lookup(Item parent, TreeNode5 category, Section section) {
		// If several children match, the one returned follows the set's order, which is not fixed.
		Set<Object> nodes = appliedIn(category, section);
		if (nodes != null)
			for (Object n : nodes)
				if (n instanceof Item && ((Item) n).getParent() == parent)
					return (Item) n;
		return null;
	}

	public Item findTarget(Item parent, TreeNode5 category, Section section) {
		return lookup(parent, category, section);
	}

	/** The child of the parent node that is applied in the category and section, or null. */
	public TreeNode4 findMemberPart(TreeNode4 parent, TreeNode5 category, Section section) {
		Set<Object> nodes = appliedIn(category, section);
		if (nodes != null)
			for (Object n : nodes)
				if (n instanceof TreeNode4 && ((TreeNode4) n).getParent() == parent)
					return (TreeNode4) n;
		return null;
	}

	public boolean allows(TreeNode5 category, Section section, TreeItem row) {
		return permits(category, section, row);
	}

	/** True when the row's item, or its block, is applied in the category and section. */
	public boolean permits(TreeNode5 category, Section section, TreeItem row) {
		Set<Object> nodes = appliedIn(category, section);
		if (nodes == null)
			return false;
		// The row counts if it, its node or its block is applied.
		return nodes.contains(row) || nodes.contains(row.getNode()) || nodes.contains(row.getBlock());
	}

	private Score scoreOf(TreeNode5 category, Section section, Object node) {
		Map<Section, Map<Object, Score>> bySection = scores.get(category);
		Map<Object, Score> byItem = bySection == null ? null : bySection.get(section);
		// Any missing level gives null.
		return byItem == null ? null : byItem.get(node);
	}

	public Score getItemScore(TreeNode5 category, Section section, Item item) {
		return scoreOf(category, section, item);
	}

	public Score getScore(TreeNode5 category, Section section, Item item) {
		return scoreOf(category, section, item);
	}

	public Score getMemberScore(TreeNode5 category, Section section, TreeNode4 member) {
		return scoreOf(category, section, member);
	}

	/** The score recorded for a member, or NS where none is. */
	public Score describe(TreeNode5 category, Section section, TreeNode4 member) {
		Score s = getMemberScore(category, section, member);
		// Callers never get null; a missing score reads as NS.
		return s == null ? Score.NS : s;
	}

	public void setItemScore(Item item, TreeNode5 category, Section section, Score score) {
		setScore(item, category, section, score);
	}

	public void clearScore(Item item, TreeNode5 category, Section section) {
		setScore(item, category, section, null);
	}

	public void applyItemScore(Item item, TreeNode5 category, Section section, Score score) {
		setScore(item, category, section, score);
	}

	/** Records the score an evaluation gave the row in the category and section. */
	public void record(TreeNode4 row, TreeNode5 category, Section section, Score score) {
		setScore(row, category, section, score);
	}

	public void recordCategory(Item item, TreeNode5 category, Section section, Score score) {
		setScore(item, category, section, score);
	}

	/** Records the score read for an item of a category that a node of the outline links to. */
	public void recordPlaceholder(Item item, TreeNode5 category, Section section, Score score) {
		setScore(item, category, section, score);
	}

	/** The viewer of the project this records for; the state table and the rule cache work through it. */
	private DocumentViewer viewer;

	/** The states, options, decisions and paths kept per category and section; made when first asked for. */
	private StateTable stateTable;
	private RuleCache ruleCache;

	/** Ties the record to the viewer of its project, as the viewer is made. */
	void setViewer(DocumentViewer viewer) {
		// Must be set before the state table, the rule cache or readFrom are first used, since
		// these are built from or look through the viewer.
		this.viewer = viewer;
	}

	private StateTable stateTable() {
		// Made once, on first use, and reports its changes to the undo history.
		if (stateTable == null) {
			stateTable = new StateTable(viewer);
			stateTable.setListener(undoHistory);
		}
		return stateTable;
	}

	private RuleCache ruleCache() {
		if (ruleCache == null) {
			ruleCache = new RuleCache(viewer);
			ruleCache.setListener(undoHistory);
		}
		return ruleCache;
	}

	/** Sets, in each category's bits, the items with a state in one of the sections, and the items above them. */
	public void fill(Map<TreeNode5, BitSet> bitsByNode, List<Section> sections) {
		stateTable().collectBits(bitsByNode, sections);
	}

	/** The states given to items per category and section. */
	public Map<MethodKey, Score> getMethodScores() {
		return stateTable().getStates();
	}

	/** The decisions taken on fields per category and section. */
	public Map<FieldKey, Score> getFieldScores() {
		return ruleCache().getDecisions();
	}

	/** The options chosen per category and section. */
	public Map<ScopeKey, ScopeValue> getScopeValues() {
		return stateTable().getEntries();
	}

	/** The paths taken per category and section. */
	public Map<ScopeKey, ScopeValues> getScopeEntries() {
		return ruleCache().getPaths();
	}

	public void setMemberScore(TreeNode4 member, TreeNode5 category, Section section, Score score) {
		setScore(member, category, section, score);
	}

	/** Gives the node its score in the category and section; a null score takes it away. */
	private void setScore(Object item, TreeNode5 category, Section section, Score score) {
		// The maps are made even to take a score away, so an empty section map can remain; it
		// writes nothing.
		Map<Object, Score> byItem = scores.computeIfAbsent(category, c -> new HashMap<Section, Map<Object, Score>>())
				.computeIfAbsent(section, s -> new HashMap<Object, Score>());
		// Compared by reference: giving the same Score object again does not count, and neither
		// does removing a score that is absent.
		Score old = score == null ? byItem.remove(item) : byItem.put(item, score);
		if (old != score)
			changeCount++;
	}

	/** Copies what the other document records for its category and section to this one's. */
	public void copyEntryValues(TreeNode5 category, Section section, TreeNode5 fromCategory, Section fromSection,
			Document3 from) {
		// A null topic copies every node.
		copyTopicValues(null, category, section, fromCategory, fromSection, from);
	}

	/**
	 * Copies what the other document records for its category and section to this one's, for the
	 * nodes of the topic only (all nodes without one): those whose text names a node of the topic.
	 */
	public void copyTopicValues(Topic topic, TreeNode5 category, Section section, TreeNode5 fromCategory,
			Section fromSection, Document3 from) {
		Map<Section, Set<Object>> nodes = from.applied.get(fromCategory);
		// Adds to what this document already records; nothing is cleared first.
		if (nodes != null && nodes.containsKey(fromSection)) {
			for (Object node : nodes.get(fromSection))
				if (inTopic(topic, node))
					add(category, section, node);
		}
		Map<Section, Map<Object, Score>> given = from.scores.get(fromCategory);
		if (given != null && given.containsKey(fromSection)) {
			for (Map.Entry<Object, Score> e : given.get(fromSection).entrySet())
				if (inTopic(topic, e.getKey()))
					setScore(e.getKey(), category, section, e.getValue());
		}
	}

	private static boolean inTopic(Topic topic, Object node) {
		// With a topic, only tree nodes whose text the topic names are copied; items and clauses
		// are not.
		return topic == null || node instanceof TreeNode4 && topic.getItem(((TreeNode4) node).getText()) != null;
	}

	/**
	 * Writes what is recorded: the state table's and the rule cache's parts, then, by category and
	 * section, the nodes applied and the scores given; a local copy names categories and sections by position.
	 */
	public void writeTo(CompactXmlWriter writer, boolean local) {
		// The state table and the rule cache come first. readFrom reads the parts in this same
		// order.
		stateTable().applyChanges(writer, local);
		ruleCache().flush(writer, local);
		for (Map.Entry<TreeNode5, Map<Section, Set<Object>>> c : applied.entrySet()) {
			for (Map.Entry<Section, Set<Object>> s : c.getValue().entrySet()) {
				writer.beginObject("applied");
				// A local copy names the category and the section through getDisplayName(true).
				writer.putString("category", c.getKey().getDisplayName(local));
				writer.putString("section", s.getKey().getDisplayName(local));
				for (Object node : s.getValue()) {
					writer.beginObject("node");
					writer.putObject("name", node);
					writer.endObject();
				}
				writer.endObject();
			}
		}
		for (Map.Entry<TreeNode5, Map<Section, Map<Object, Score>>> c : scores.entrySet()) {
			for (Map.Entry<Section, Map<Object, Score>> s : c.getValue().entrySet()) {
				for (Map.Entry<Object, Score> e : s.getValue().entrySet()) {
					writer.beginObject("score");
					writer.putString("category", c.getKey().getDisplayName(local));
					writer.putString("section", s.getKey().getDisplayName(local));
					writer.putObject("node", e.getKey());
					writer.putObject("value", e.getValue());
					writer.endObject();
				}
			}
		}
	}

	/** Reads back, from the project element, what {@link #writeTo} writes there. */
	public void readFrom(Node project) {
		stateTable().applyAll(project);
		ruleCache().flushAll(project);
		for (Node e : project.getElementsByName("applied")) {
			TreeNode5 category = Lookup.findCategory2(viewer, e.getAttr("category"));
			Section section = Lookup.findGroup(viewer, e.getAttr("section"));
			// A category or section that cannot be found skips the whole element.
			if (category == null || section == null)
				continue;
			for (Node n : e.getElementsByName("node"))
				add(category, section, findNode(n.getAttr("name")));
		}
		for (Node e : project.getElementsByName("score")) {
			TreeNode5 category = Lookup.findCategory2(viewer, e.getAttr("category"));
			Section section = Lookup.findGroup(viewer, e.getAttr("section"));
			Object node = findNode(e.getAttr("node"));
			if (category != null && section != null && node != null)
				setScore(node, category, section, Score.parse(e.getAttr("value")));
		}
	}

	/** The item, else the topic node, that {@link #writeTo} names so; null when none is found. */
	private Object findNode(String name) {
		// Catalog items come first, then each topic in order; the first topic that resolves the
		// name wins.
		Item item = Registry.findItem(name);
		if (item != null)
			return item;
		for (Topic topic : viewer.getAllEntries()) {
			TreeNode4 node = Lookup.resolveItem(viewer, topic, name);
			if (node != null)
				return node;
		}
		return null;
	}

	/** Forgets all the section holds, in every category. */
	public void remove(Section section) {
		for (Map<Section, Set<Object>> bySection : applied.values()) {
			// Counted once for each category that held the section.
			if (bySection.remove(section) != null)
				changeCount++;
		}
		for (Map<Section, Map<Object, Score>> bySection : scores.values()) {
			if (bySection.remove(section) != null)
				changeCount++;
		}
	}

	/** Moves what the old section holds to its replacement, in every category. */
	public void replace(Section old, Section replacement) {
		for (Map<Section, Set<Object>> bySection : applied.values())
			move(bySection, old, replacement);
		for (Map<Section, Map<Object, Score>> bySection : scores.values())
			move(bySection, old, replacement);
	}

	/** Exchanges what the two sections hold, in every category. */
	public void swap(Section first, Section second) {
		for (Map<Section, Set<Object>> bySection : applied.values())
			exchange(bySection, first, second);
		for (Map<Section, Map<Object, Score>> bySection : scores.values())
			exchange(bySection, first, second);
	}

	private <V> void move(Map<Section, V> bySection, Section from, Section to) {
		// Whatever the replacement already held is overwritten, not merged.
		V value = bySection.remove(from);
		if (value == null)
			return;
		bySection.put(to, value);
		changeCount++;
	}

	private <V> void exchange(Map<Section, V> bySection, Section first, Section second) {
		// Both are taken out before either is put back, so neither overwrites the other. A section
		// given twice ends up where it was.
		V a = bySection.remove(first);
		V b = bySection.remove(second);
		if (a != null)
			bySection.put(second, a);
		if (b != null)
			bySection.put(first, b);
		// One count per category in which either section held something.
		if (a != null || b != null)
			changeCount++;
	}
}
