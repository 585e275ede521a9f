/*
 * Represents one path through a tree of resources, from a root that is bound to a named source
 * down to this node. Each child is built from its parent: it shares the parent's source, tags and
 * index, extends the parent's per-depth arrays by one entry, and registers itself in the parent's
 * children list. Three per-section value maps hold nonzero values, can be snapshotted and
 * restored, are written out root-first, and are read back through load. The capacity and score
 * methods recurse from the root's weight downward, capping each level by the step's own maximum.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathNode {

	/**
	 * Shared counter behind each node's id, so ids follow creation order across the whole process.
	 */
	private static int nextId = 0;
	private final int id = nextId++;

	private final DocumentViewer engine;

	/**
	 * Per-depth arrays of length depth + 1, where index 0 is the root and the last index is this
	 * node; the root's step and slot entries are null.
	 */
	private final Resource[] nodes;
	private final MindMapNode[] steps;
	private final AssetNode[] slots;

	private final PathNode parent;
	private final MindMapNode step;
	private final NameNode source;
	private final Resource node;
	/**
	 * The same set instance is shared by every node under one root, because children copy the
	 * reference rather than the contents.
	 */
	private final Set<ScopeNode> tags;
	private final ResourceIndex table;
	private final List<PathNode> children = new ArrayList<>();
	private final BoundEntry segment;
	private final PathKey statsA;
	private final ResourcePath statsB;

	private TileCache cacheInfo;

	private final Collection<PremiumCalculation> attachments = new HashSet<>();

	/**
	 * These maps hold only nonzero values, because the put methods remove an entry instead of
	 * storing a zero.
	 */
	private final Map<Section, Attribute> valuesA = new HashMap<>();
	private final Map<Section, Modifier> valuesB = new HashMap<>();
	private final Map<Section, TertiaryScore> valuesC = new HashMap<>();

	/**
	 * Snapshot copies filled by saveBackup and copied back by restoreBackup.
	 */
	private final Map<Section, Attribute> backupA = new HashMap<>();
	private final Map<Section, Modifier> backupB = new HashMap<>();
	private final Map<Section, TertiaryScore> backupC = new HashMap<>();

	/**
	 * Returns null when the registry has no index for the source, or when construction throws; the
	 * exception is passed to the debug log.
	 */
	public static PathNode create(NameNode source, Resource node) {
		try {
			ResourceIndex table = DiagramRegistry.getRegistry().getFileSource(source);
			if (table == null)
				return null;
			return new PathNode(source, node, table);
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		return null;
	}

	/**
	 * Builds one child per route of the cell link, all sharing the same segment and resource. If
	 * any construction throws, null is returned, but the children built so far remain attached to
	 * the parent, because each constructor registers itself.
	 */
	public static List<PathNode> createChildren(PathNode parent, CellLink cells, BoundEntry segment, Resource node) {
		try {
			List<PathNode> list = new ArrayList<>();
			for (MindMapNode step : cells.getRoutes())
				list.add(new PathNode(parent, step, segment, node));
			return list;
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		return null;
	}

	/**
	 * Root constructor: it has no parent, step or segment, and each per-depth array holds only
	 * index 0.
	 */
	private PathNode(NameNode source, Resource node, ResourceIndex table) {
		this.engine = node.store;

		this.source = source;
		this.tags = node.getTags();
		this.table = table;

		this.parent = null;
		this.step = null;
		this.node = node;
		this.segment = null;

		this.statsA = new PathKey(node);
		this.statsB = new ResourcePath(node);

		steps = new MindMapNode[1];
		steps[0] = null;
		slots = new AssetNode[1];
		slots[0] = null;
		nodes = new Resource[1];
		nodes[0] = node;
	}

	/**
	 * The child registers with the parent and has its bindings applied by the link table before
	 * its arrays are filled. The arrays copy the parent's entries and append this level. For
	 * example, a parent with 2 entries gives arrays of length 3.
	 */
	private PathNode(PathNode parent, MindMapNode step, BoundEntry segment, Resource node) {
		this.engine = node.store;

		this.source = parent.source;
		this.tags = parent.tags;
		this.table = parent.table;

		this.parent = parent;
		this.step = step;
		this.segment = segment;

		this.statsA = new PathKey(parent.statsA, segment.getItem(), node);
		this.statsB = new ResourcePath(parent.statsB, node);

		this.node = node;
		parent.addChild(this);

		node.store.getChannel(node.getKind()).getLinkTable().applyBindings(this);
		// Because validateSlot returns early on any node that has a parent, only first-level
		// children have their slot checked against the root's weights.
		parent.validateSlot(getSlot());

		int length = parent.getStepCount() + 1;

		steps = new MindMapNode[length];
		System.arraycopy(parent.steps, 0, steps, 0, parent.getStepCount());
		steps[length - 1] = step;

		slots = new AssetNode[length];
		System.arraycopy(parent.slots, 0, slots, 0, parent.getStepCount());
		slots[length - 1] = segment.getItem();

		nodes = new Resource[length];
		System.arraycopy(parent.nodes, 0, nodes, 0, parent.nodes.length);
		nodes[length - 1] = node;
	}

	/**
	 * Logs, without failing, when the index has no weight for the slot under this node's kind.
	 */
	private void validateSlot(AssetNode slot) {
		if (parent != null)
			return;
		FlowValue flow = table.getWeights(DiagramRegistry.getSource(node.getKind())).get(slot);
		if (flow == null) {
			DebugLog.log(strings[3], slot);
		}
	}

	public int getId() {
		return id;
	}

	private void addChild(PathNode child) {
		children.add(child);
	}

	/**
	 * Compares by identity, walking from this node up to the root, so a resource is found if it
	 * appears anywhere on the path.
	 */
	public boolean hasNode(Resource other) {
		if (node == other)
			return true;
		if (parent != null)
			return parent.hasNode(other);
		else
			return false;
	}

	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder();
			appendPath(sb);
			return sb.toString();
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		// Falls back to a fixed entry of the string table when building the path text throws.
		return strings[23];
	}

	/**
	 * Recurses to the root first, so labels appear root-first with a separator after each one; the
	 * root adds nothing because its step is null.
	 */
	private void appendPath(StringBuilder sb) {
		try {
			if (parent != null)
				parent.appendPath(sb);
			if (step != null)
				sb.append(step.getLabel()).append(strings[8]);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Resource getNode() {
		return node;
	}

	/**
	 * Unlike appendPath, the separator goes before each label, and the root contributes nothing.
	 */
	public void describePath(StringBuilder builder) {
		if (parent == null)
			return;
		parent.describePath(builder);
		builder.append(strings[1]).append(step.getLabel());
	}

	public MindMapNode getStep() {
		return step;
	}

	public PathNode getParent() {
		return parent;
	}

	/**
	 * Root nodes ignore writes, so values exist only below the root.
	 */
	void putValuesA(Section section, Attribute value) {
		if (parent == null)
			return;
		if (value.isZero())
			valuesA.remove(section);
		else
			valuesA.put(section, value);
	}

	void putValuesB(Section section, Modifier value) {
		if (parent == null)
			return;
		if (value.isZero())
			valuesB.remove(section);
		else
			valuesB.put(section, value);
	}

	void putValuesC(Section section, TertiaryScore value) {
		if (parent == null)
			return;
		if (value.isZero())
			valuesC.remove(section);
		else
			valuesC.put(section, value);
	}

	/**
	 * On the root this returns NONE, while getValueB and getValueC return null there. Callers such
	 * as resolveB and writeValues treat null the same as zero.
	 */
	Attribute getValueA(Section section) {
		if (parent == null)
			return Attribute.NONE;
		Attribute result = valuesA.get(section);
		if (result == null)
			return Attribute.NONE;
		return result;
	}

	Modifier getValueB(Section section) {
		if (parent == null)
			return null;
		Modifier result = valuesB.get(section);
		if (result == null)
			return Modifier.NONE;
		return result;
	}

	TertiaryScore getValueC(Section section) {
		if (parent == null)
			return null;
		TertiaryScore result = valuesC.get(section);
		if (result == null)
			return TertiaryScore.NONE;
		return result;
	}

	/**
	 * Looks up the section on this node. If the value is missing or zero, it moves to the
	 * section's visible parent, and returns NONE once the chain of sections runs out.
	 */
	Attribute resolveA(Section section) {
		if (section == null)
			return Attribute.NONE;
		Attribute value = getValueA(section);
		if (value == null || value.isZero()) {
			return resolveA(section.getVisibleParent());
		} else {
			return value;
		}
	}

	Modifier resolveB(Section section) {
		if (section == null)
			return Modifier.NONE;
		Modifier value = getValueB(section);
		if (value == null || value.isZero()) {
			return resolveB(section.getVisibleParent());
		} else {
			return value;
		}
	}

	TertiaryScore resolveC(Section section) {
		if (section == null)
			return TertiaryScore.NONE;
		TertiaryScore value = getValueC(section);
		if (value == null || value.isZero()) {
			return resolveC(section.getVisibleParent());
		} else {
			return value;
		}
	}

	List<PathNode> getChildren() {
		return children;
	}

	public ResourceIndex getCache() {
		return table;
	}

	public AssetNode getSlot() {
		if (segment == null)
			return null;
		return segment.getItem();
	}

	public NameNode getSource() {
		return source;
	}

	/**
	 * Created lazily on the first call; the workbook passed to later calls is ignored.
	 */
	public TileCache getCacheInfo(DocumentViewer workbook) {
		if (cacheInfo == null) {
			cacheInfo = new TileCache(workbook, this);
		}
		return cacheInfo;
	}

	public BoundEntry getSegment() {
		return segment;
	}

	public void addAttachments(Collection<PremiumCalculation> transforms) {
		attachments.addAll(transforms);
	}

	public Collection<PremiumCalculation> getAttachments() {
		return attachments;
	}

	/**
	 * The root writes nothing. Other nodes write their kind and source name, then the values for
	 * every level from the root down.
	 */
	public void writeTo(CompactXmlWriter writer, boolean externalNames) {
		if (parent == null)
			return;
		writer.beginObject(strings[19]);
		writer.putObject(strings[11], node.getKind());
		writer.putString(strings[15], source.getName());
		writeValues(writer, externalNames);
		writer.endObject();
	}

	/**
	 * Recurses to the parent first, so containers are written in root-to-leaf order. For each
	 * section of the store's search, only nonzero values are written.
	 */
	private void writeValues(CompactXmlWriter writer, boolean externalNames) {
		if (parent != null) {
			parent.writeValues(writer, externalNames);
		}
		writer.beginObject(strings[6]);
		writer.putString(strings[12], node.label(externalNames));
		if (segment != null)
			writer.putString("", segment.getItem().getKey());
		for (Section section : node.store.getSearch().getSections()) {
			Attribute valueA = getValueA(section);
			if (valueA != null && !valueA.isZero()) {
				writer.beginObject(strings[22]);
				writer.putString(strings[9], section.getDisplayName(externalNames));
				writer.putObject("", valueA);
				writer.endObject();
			}
			Modifier valueB = getValueB(section);
			if (valueB != null && !valueB.isZero()) {
				writer.beginObject(strings[21]);
				writer.putString(strings[17], section.getDisplayName(externalNames));
				writer.putObject("", valueB);
				writer.endObject();
			}
			TertiaryScore valueC = getValueC(section);
			if (valueC != null && !valueC.isZero()) {
				writer.beginObject(strings[2]);
				writer.putString(strings[17], section.getDisplayName(externalNames));
				writer.putObject("", valueC);
				writer.endObject();
			}
		}
		writer.endArray(strings[25]);
	}

	/**
	 * Returns without doing anything when the kind or source attribute is missing. Each values
	 * container extends a chain of ScopeNode2 from the previous one, and the head of the chain is
	 * handed to the link table. Sections that cannot be found are skipped, and so are zero values.
	 */
	public static void load(DocumentViewer workbook, Node element) {
		Category4 kind = Resource.parseKind(element.getAttr(strings[13]));
		if (kind == null)
			return;
		String sourceName = element.getAttr(strings[4]);
		if (sourceName == null)
			return;
		BindingTable table = workbook.getChannel(kind).getLinkTable();
		ScopeNode2 groups = null;
		ScopeNode2 list = null;
		for (Node valuesContainer : element.getElementsByName(strings[25])) {
			String slot = valuesContainer.getAttr(strings[0]);
			String id = valuesContainer.getAttr("");

			if (groups == null) {
				groups = new ScopeNode2(sourceName, slot);
				list = groups;
				// The first container only starts the chain; its values are not read.
				continue;
			} else {
				list = new ScopeNode2(list, slot, id);
			}
			for (Node valueElement : valuesContainer.getElementsByNames(strings[24], strings[5],
					strings[14])) {
				Section section = Lookup.findSection(workbook, valueElement.getAttr(strings[17]));
				if (section == null)
					continue;
				// Only this element name is matched case-sensitively; the other two are matched
				// with equalsIgnoreCase.
				if (valueElement.getName().equals(strings[24])) {
					Attribute valueA = Attribute.parse(valueElement.getAttr(""));
					if (!valueA.isZero())
						list.putValueA(section, valueA);
				}
				if (valueElement.getName().equalsIgnoreCase(strings[5])) {
					Modifier valueB = Modifier.parse(valueElement.getAttr(""));
					if (!valueB.isZero())
						list.putValueB(section, valueB);
				}
				if (valueElement.getName().equalsIgnoreCase(strings[14])) {
					TertiaryScore valueC = TertiaryScore.parse(valueElement.getAttr(""));
					if (!valueC.isZero())
						list.putValueC(section, valueC);
				}
			}
		}
		table.recordBinding(groups);
	}

	/**
	 * Copies the current maps, replacing any earlier snapshot.
	 */
	public void saveBackup() {
		backupA.clear();
		backupA.putAll(valuesA);
		backupB.clear();
		backupB.putAll(valuesB);
		backupC.clear();
		backupC.putAll(valuesC);
	}

	public void restoreBackup() {
		valuesA.clear();
		valuesA.putAll(backupA);

		valuesB.clear();
		valuesB.putAll(backupB);

		valuesC.clear();
		valuesC.putAll(backupC);
	}

	/**
	 * Returns an empty string for kinds other than PHYS and null on the root. Otherwise the
	 * resolved values choose a format entry in this order: an unknown first value, then a zero
	 * second or third value, then an unknown second or third value, and finally the sign of first
	 * − (second + third).
	 */
	public String describe(Section section) {
		if (node.getKind() != Category4.PHYS)
			return "";

		if (getParent() == null)
			return null;

		Attribute valueA = resolveA(section);
		Modifier valueB = resolveB(section);
		TertiaryScore valueC = resolveC(section);

		if (valueA == null)
			valueA = Attribute.NONE;
		if (valueB == null)
			valueB = Modifier.NONE;
		if (valueC == null)
			valueC = TertiaryScore.NONE;

		if (valueA.isUnknown()) {
			return String.format(strings[18], valueA, valueB, valueC);
		}
		if (valueB.isZero() || valueC.isZero()) {
			return String.format(strings[20], valueA, valueB, valueC);
		}
		if (valueB.isUnknown() || valueC.isUnknown()) {
			return String.format(strings[10], valueA, valueB, valueC);
		}

		// For example, 100 − (40 + 60) = 0 selects the equality format, and 100 − (70 + 40) = −10
		// selects the same format as the unknown case.
		int val = valueA.getValue() - (valueB.getValue() + valueC.getValue());
		if (val < 0)
			return String.format(strings[10], valueA, valueB, valueC);
		else if (val == 0)
			return String.format(strings[7], valueA, valueB, valueC);
		else
			return String.format(strings[16], valueA, valueB, valueC);
	}

	/**
	 * Returns 1 while the store is not unlocked, or whenever a needed value is zero or unknown,
	 * except for an unknown first value, which gives 0. Otherwise the result is (second + third) /
	 * first. For example, 50 and 30 over 200 gives 0.4.
	 */
	double getRatio(Section section) {
		if (!node.store.getStatus().isUnlocked())
			return 1;
		Attribute valueA = resolveA(section);
		if (valueA.isZero() || valueA.getValue() <= 0)
			return 1;
		else if (valueA.isUnknown())
			return 0;

		Modifier valueB = resolveB(section);
		if (valueB.isZero() || valueB.isUnknown())
			return 1;

		TertiaryScore valueC = resolveC(section);
		if (valueC.isZero() || valueC.isUnknown())
			return 1;

		return (valueB.getValue() + valueC.getValue()) / (double) valueA.getValue();
	}

	PathKey getStatsA() {
		return statsA;
	}

	ResourcePath getStatsB() {
		return statsB;
	}

	/**
	 * Lists the path from the root down to and including this node.
	 */
	ArrayList<PathNode> collectPath() {
		ArrayList<PathNode> result = new ArrayList<>();
		collectInto(result);
		return result;
	}

	private void collectInto(ArrayList<PathNode> list) {
		if (parent != null)
			parent.collectInto(list);
		list.add(this);
	}

	/**
	 * Treats each tag level as a percent change and multiplies the changes together. For example,
	 * levels 20 and −50 give 1.2 × 0.5 = 0.6. Any level of −100 or lower makes the result 0 at
	 * once.
	 */
	public float getMultiplier() {
		float multiplier = 1;
		for (ScopeNode scope : tags) {
			int delta = scope.getLevel();
			if (delta <= -100)
				return 0;
			multiplier *= 1 + (delta / 100f);
		}
		return multiplier;
	}

	public int getStepCount() {
		return nodes.length;
	}

	/**
	 * Any negative depth returns the last entry, that is, this node, not an offset from the end.
	 */
	public Resource getNodeAt(int depth) {
		return depth < 0 ? nodes[nodes.length - 1] : nodes[depth];
	}

	public MindMapNode getStepAt(int depth) {
		return depth < 0 ? steps[steps.length - 1] : steps[depth];
	}

	public AssetNode getSlotAt(int depth) {
		return depth < 0 ? slots[slots.length - 1] : slots[depth];
	}

	public Resource getRootNode() {
		return getNodeAt(0);
	}

	/**
	 * A negative depth counts from the end: −1 becomes getStepCount() − 1. Depth 0 is the root
	 * weight for this node's slot, and 0 is returned if there is none. Each deeper level is
	 * min(previous × √(d−1), step max) / √d. For example, a weight of 100 with step maxima 80 and
	 * 90 gives 80 at depth 1 and min(80, 90) / √2 ≈ 56.6 at depth 2.
	 */
	public double getMaxValue(int depth) {
		if (depth < 0)
			depth = getStepCount() + depth;

		if (depth == 0) {
			FlowValue flow = table.getWeights(
					DiagramRegistry.getSource(node.getKind())).get(
					getSlot());
			if (flow == null)
				return 0;
			return flow.getValue();
		} else {
			double parentCount = getMaxValue(depth - 1);
			double parentFactor = depth > 1 ? Math.sqrt(depth - 1) : 1;
			double nodeFactor = Math.sqrt(depth);
			double stepCount = CellLink.maxValue(
					getStepAt(depth),
					source, getSlot());
			return Math.min(parentCount * parentFactor, stepCount)
					/ nodeFactor;
		}
	}

	/**
	 * Falls back to getMaxValue when the section is absent. Otherwise the same recursion is used,
	 * but a positive conversion factor shrinks each step's maximum. For example, a factor of 0.25
	 * leaves 75 % of it.
	 */
	double computeLimit(int depth, Section sectionG) {
		if (depth < 0)
			depth = getStepCount() + depth;

		if (Section.isAbsent(sectionG))
			return getMaxValue(depth);

		if (depth == 0) {
			FlowValue flow = table.getWeights(
					DiagramRegistry.getSource(node.getKind())).get(
					getSlot());
			if (flow == null)
				return 0;
			return flow.getValue();
		} else {
			double parentCount = computeLimit(depth - 1, sectionG);
			double parentFactor = depth > 1 ? Math.sqrt(depth - 1) : 1;
			double nodeFactor = Math.sqrt(depth);

			MindMapNode step = getStepAt(depth);
			double convertionFactor = CellLink.valueAt(
					node.getKind(),
					step, getSlot(), sectionG);
			double stepCount = CellLink.maxValue(
					step, source, getSlot());
			if (convertionFactor > 0) stepCount *= 1 - convertionFactor;
			return Math.min(parentCount * parentFactor, stepCount)
					/ nodeFactor;
		}
	}

	/**
	 * Same recursion as getMaxValue, starting from the root's count in the chosen column divided
	 * by 100. For example, a count of 250 gives 2.5 at depth 0.
	 */
	public double computeScore(Column countColumn, int depth) {
		if (depth < 0)
			depth = getStepCount() + depth;

		if (depth == 0) {
			FlowValue flow = table.getWeights(
					DiagramRegistry.getSource(node.getKind())).get(
					getSlot());
			if (flow == null) {
				return 0;
			}
			return flow.getCounts()[countColumn.getIndex()] / 100d;
		} else {
			double parentCount = computeScore(countColumn, depth - 1);
			double parentFactor = depth > 1 ? Math.sqrt(depth - 1) : 1;
			double nodeFactor = Math.sqrt(depth);
			double stepCount = CellLink.maxScore(
					getStepAt(depth),
					source, getSlot(),
					countColumn);
			return Math.min(parentCount * parentFactor, stepCount)
					/ nodeFactor;
		}
	}

	/**
	 * Falls back to computeScore when the section is absent. Otherwise each step's maximum score
	 * is reduced by a positive conversion factor, as in computeLimit.
	 */
	double computeScoreWith(Column countColumn, int depth, Section sectionG) {
		if (depth < 0)
			depth = getStepCount() + depth;

		if (Section.isAbsent(sectionG))
			return computeScore(countColumn, depth);

		if (depth == 0) {
			FlowValue flow = table.getWeights(
					DiagramRegistry.getSource(node.getKind())).get(
					getSlot());
			if (flow == null) {
				return 0;
			}
			return flow.getCounts()[countColumn.getIndex()] / 100d;
		} else {
			double parentCount = computeScoreWith(countColumn, depth - 1, sectionG);
			double parentFactor = depth > 1 ? Math.sqrt(depth - 1) : 1;
			double nodeFactor = Math.sqrt(depth);

			MindMapNode step = getStepAt(depth);
			double convertionFactor = CellLink.valueAt(
					node.getKind(),
					step, getSlot(), sectionG);
			double stepCount = CellLink.maxScore(
					step, source, getSlot(),
					countColumn);
			if (convertionFactor > 0) stepCount *= 1 - convertionFactor;
			return Math.min(parentCount * parentFactor, stepCount)
					/ nodeFactor;
		}
	}

	/**
	 * Filled once by the static block when the class loads; its entries serve as element names,
	 * attribute names, separators and format patterns throughout the class.
	 */
	private final static String[] strings;

	static {
		// Decodes the string table from two packed keys, each split into length-prefixed chunks.
		String key = "";
		int index = 0;
		int keyLength = key.length();
		String[] raws = new String[26];
		int limit = 4, mask = 77, i = -1;
		boolean lastKey = false;
		char[] data;
		int index2;

		while (true) {
			String string = key.substring(++i, i + limit);
			data = string.toCharArray();
			index2 = 0;
			do {
				int salt = switch (index2 % 7) {
				case 0 -> 39;
				case 1 -> 66;
				case 2 -> 6;
				case 3 -> 78;
				case 4 -> 43;
				case 5 -> 31;
				default -> 116;
				};
				data[index2] = (char) (data[index2] ^ (mask ^ salt));
				index2++;
			} while (index2 < data.length);

			raws[index++] = new String(data).intern();
			// The character that follows each chunk gives the length of the next chunk; when the
			// first key ends, the loop restarts on the second key with a new starting length and
			// mask.
			if ((i += limit) < keyLength) {
				limit = key.charAt(i);
				continue;
			}
			if (lastKey)
				break;
			lastKey = true;
			key = "";
			keyLength = key.length();
			limit = 6;
			mask = 27;
			i = -1;
		}

		strings = raws;
	}
}
