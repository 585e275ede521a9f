/*
 * Represents one node of an outline tree held by a DocumentViewer: its parent and children, text,
 * label, note, version, flags, links, categories, tracks, per-asset states and per-section item
 * kinds. The node is built by fromXml, by the copy constructor or by the factory methods, and
 * write turns it back into XML. Style data lives in either a StyleState or a SettingSolver, and
 * each call picks one by AppEdition.isProfessionalMode(). Links sit in the map's edge graph, and
 * the dependency sets and weights drawn from them are cached until invalidateDependencies or
 * resetDependencies clears them. Many mutators first call isEditable and silently return when it
 * fails, and saveState/restoreState and the other save/restore pairs must be called in that order.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.Icon;

/**
 * A node of an outline tree with its flags, links, dependencies and per-node
 * settings.
 */
public class MindMapNode {

	/**
	 * Owning document; the node reaches its registry, log catalog, edge graph, icon store,
	 * channels and pricers through it.
	 */
	public final DocumentViewer map;
	/**
	 * Registry of the document's nodes; setLabel, insertChild, detach and delete register or
	 * unregister nodes here, and computeRelatedNodes scans its nodes.
	 */
	private final OutlineTree model;
	/**
	 * Grouped name/value pairs; fromXml stores event entries here and writeEvents reads a group
	 * back out.
	 */
	private final AttributeStore attributes = new AttributeStore();

	/**
	 * Read only on the topmost node of a chain, because getRootContainer walks up to the ancestor
	 * without a parent and returns that ancestor's field.
	 */
	private NamedElement rootContainer = null;

	public void setRootContainer(NamedElement rootContainer) {
		this.rootContainer = rootContainer;
	}

	public NamedElement getRootContainer() {
		// Recurses to the top of the parent chain, so a value set on an inner node is never
		// returned by this method.
		if (parent == null)
			return rootContainer;
		return parent.getRootContainer();
	}

	private MindMapNode parent = null;

	/**
	 * The shared immutable empty list marks a leaf; hasChildren compares by identity, so a node
	 * holding its own empty ArrayList counts as a group. Code that adds children must first swap
	 * this sentinel for a real list.
	 */
	private List<MindMapNode> children = EMPTY_CHILDREN;
	private static final List<MindMapNode> EMPTY_CHILDREN = Collections.emptyList();

	/**
	 * Category the node is filed under; getSource falls back to the plugin root when it is null.
	 */
	private TreeNode5 mapSource;
	/**
	 * Used when professional mode is off; layoutState serves the same calls when it is on.
	 */
	private final StyleState styleState;
	private final SettingSolver layoutState;
	/**
	 * Replaced as a whole by readAttributes through setIconRegistry; the copy constructor copies
	 * its entries one by one.
	 */
	private Attributes iconRegistry = new Attributes();
	private final ItemSelection2 linkSet;
	private final Project flagSet;

	private String text = "";
	private String note;
	private String label = "";

	/**
	 * Name caches filled lazily by getFullName and buildNames and cleared by clearCaches; the full
	 * name also depends on ancestors, so it is cleared down the subtree.
	 */
	private String cachedFullName = null;
	private String cachedShortName = null;
	private String cachedDisplayName = null;
	private String cachedTitle = null;
	/**
	 * Position in the list built by flatten; stays -1 until the node has been flattened.
	 */
	private int depth = -1;

	/**
	 * Builds a root node: it is the only constructor that sets isRoot, and it assigns the source
	 * directly, so no editability check, source substitution, logging or structure notification
	 * happens.
	 */
	public MindMapNode(TreeNode5 category) {
		// Ids come from a static counter bumped once per constructed node; fromXml may overwrite
		// the id afterwards with setId.
		id = nextId++;
		isRoot = true;
		this.map = category.map;
		this.mapSource = category;
		this.model = map.getRegistry();
		flagSet = new Project(this);
		styleState = new StyleState(this);
		layoutState = new SettingSolver(this);
		linkSet = new ItemSelection2(map);
	}

	/**
	 * Saves this node's parent and child list, then its style data, then recurses into the current
	 * children so the whole subtree can later be rolled back by restoreState.
	 */
	public void saveState() {
		saveSnapshot();
		if (AppEdition.isProfessionalMode()) {
			// In professional mode the saved step clears the layout settings instead of copying
			// them.
			layoutState.clearAll();
		}
		else
			styleState.saveState();
		for (MindMapNode child : this.children)
			child.saveState();
	}

	/**
	 * Rolls back what saveState recorded for the subtree.
	 */
	public void restoreState() {
		// Runs before the recursion so the loop below walks the restored child list, reaching the
		// children that existed at save time rather than any added since.
		restoreSnapshot();
		if (AppEdition.isProfessionalMode()) {
			layoutState.reload();
		}
		else
			styleState.restoreState();
		for (MindMapNode child : this.children) {
			child.restoreState();
		}
		// A sort order saved after the snapshot no longer fits the restored children, so it is
		// discarded.
		this.savedOrder = null;
	}

	/**
	 * Snapshot fields written by saveSnapshot and read by restoreSnapshot; childrenSaved tells
	 * group from leaf so restore can bring back the sentinel.
	 */
	private MindMapNode savedParent;
	private boolean childrenSaved;
	private List<MindMapNode> savedChildren = null;
	/**
	 * Further categories beside the source; stays null until addCategory, readCategories or
	 * setCategories fills it.
	 */
	private Set<TreeNode5> categories;
	/**
	 * Child order captured by the first sort after it was last cleared, used by restoreOrder.
	 */
	private List<MindMapNode> savedOrder;
	private Set<AttributeBinding> assignments;

	/**
	 * Copies the child references into a list reused across saves; a leaf leaves the old list
	 * untouched because childrenSaved is false and restore will not read it.
	 */
	private void saveSnapshot() {
		savedParent = parent;
		childrenSaved = this.hasChildren();
		if (this.hasChildren()) {
			if (this.savedChildren == null) {
				savedChildren = new ArrayList<MindMapNode>(this.children.size());
			}
			else {
				savedChildren.clear();
			}
			savedChildren.addAll(this.children);
		}
	}

	/**
	 * Restores only this node's own links; the parent's child list is put back when the parent
	 * runs its own restoreSnapshot.
	 */
	private void restoreSnapshot() {
		parent = savedParent;
		if (this.childrenSaved) {
			// The empty sentinel is immutable, so a restored group needs a fresh list before the
			// saved children can be added.
			if (this.children == EMPTY_CHILDREN) {
				this.children = new ArrayList<MindMapNode>();
			}
			else {
				this.children.clear();
			}
			this.children.addAll(savedChildren);
		}
		else {
			this.children = EMPTY_CHILDREN;
		}
		this.savedOrder = null;
		// Parents may have changed, so full names of the whole restored subtree are rebuilt on
		// next use.
		clearFullNameCache();
	}

	/**
	 * Builds a node and its subtree from an XML element: attributes first, then the source,
	 * categories, attributes, links, asset states, icons, flags, text and version, then children,
	 * then events. Each node is entered into mapNodeRestorer under a path key made from its
	 * ancestors' labels. filterValues is passed unchanged to every recursive call.
	 */
	public static MindMapNode fromXml(DocumentViewer viewer, Node xmlElement, String id, Map<String, MindMapNode> mapNodeRestorer, Map<MindMapNode, BitSet> filterValues) {
		MindMapNode node = new MindMapNode(viewer);
		// The label is assigned directly, so this node is not registered with the model here;
		// children are registered when addChild attaches them.
		node.label = xmlElement.getAttribute("", strings[7]);
		final int idFromXml = xmlElement.getIntAttr(strings[45], -1);
		// Negative values, including the -1 default for a missing attribute, keep the id from the
		// counter.
		if (idFromXml >= 0)
			node.setId(idFromXml);
		if (xmlElement.hasAttr(strings[0]))
			node.setFolded(xmlElement.getBoolean(strings[36]));
		if (xmlElement.hasAttr(strings[10]))
			node.setVisible(xmlElement.getBooleanAttribute(strings[71], true));
		if (xmlElement.hasAttr(strings[37]))
			node.setActive(xmlElement.getBooleanAttribute(strings[25], true));
		if (xmlElement.hasAttr(strings[26]))
			node.setIncluded(xmlElement.getBooleanAttribute(strings[70], true));
		if (xmlElement.hasAttr(strings[22]))
			viewer.setPricer(node, viewer.findPricer(xmlElement.getAttr(strings[68])));
		// The key joins the parent's key with this node's label; a top node is keyed by its label
		// alone.
		id = id == null ? node.label : id + "" + node.label;
		if (mapNodeRestorer != null)
			mapNodeRestorer.put(id, node);

		node.readMapSource(xmlElement);
		node.readCategories(xmlElement);
		node.readAttributes(xmlElement);
		node.linkSet.readFrom(xmlElement);
		readAssetStates(node, xmlElement);
		node.readIcons(xmlElement);
		node.readFlags(xmlElement);
		node.setText(xmlElement.getText());
		node.readVersion(xmlElement);

		// Child elements may use either of two element names.
		List<Node> childNodes = xmlElement.getElementsByNames(strings[32], strings[24]);
		final boolean show = xmlElement.getBoolean(strings[63]) || xmlElement.getBoolean(strings[34]);
		// A node gets a real child list when either flag is set or child elements exist, so a
		// flagged element with no children still becomes an empty group.
		if (show || !childNodes.isEmpty()) {
			node.children = new ArrayList<MindMapNode>(childNodes.size());
			for (Node child : childNodes) {
				// addChild goes through insertChild, so children are attached and registered only
				// when this node passes isEditable.
				node.addChild(MindMapNode.fromXml(viewer, child, id, mapNodeRestorer, filterValues));
			}
		}

		// Each event element supplies a name and a value; the value comes from an attribute when
		// present and non-empty, else from the element's text.
		for (Node eventNode : xmlElement.getChildren(strings[9])) {
			final String name = eventNode.getAttr(strings[54]);
			final String event = eventNode.getAttr(strings[65]);
			String value;
			if (event != null && !event.isEmpty())
				value = event;
			else
				value = eventNode.getText();
			node.getAttributes().put(strings[33], name, value);
		}

		// Logged after the whole subtree is built, so every child is logged before its parent.
		viewer.getLogCatalog().logAssetCreated(node);
		return node;
	}

	/**
	 * Reads per-asset states: one section lists assets to switch off; the other lists flag entries
	 * that can mark an asset manual, off, or both. Assets that Lookup cannot find are skipped.
	 */
	private static void readAssetStates(MindMapNode mapNode, Node xmlNode) {
		Node idsNode;
		if ((idsNode = xmlNode.getChild(strings[64])) != null) {
			for (Node iconNode : idsNode.getChildren(strings[5])) {
				final AssetNode icon = Lookup.findAsset(iconNode.getText());
				if (icon != null)
					mapNode.setAssetOff(icon);
			}
		}
		Node flagsNode;
		if ((flagsNode = xmlNode.getChild(strings[31])) != null) {
			for (Node flagNode : flagsNode.getChildren(strings[21])) {
				// The asset location is taken from an attribute, falling back to the element text
				// when the attribute is absent.
				String flagLocation = flagNode.getAttr("");
				if (flagLocation == null)
					flagLocation = flagNode.getText();
				AssetNode flag = Lookup.findAsset(flagLocation);
				if (flag == null)
					continue;
				// Both states go into the same map key, so an entry with both flags set ends as
				// OFF because that put runs second.
				if (flagNode.getBooleanAttribute(strings[66], false))
					mapNode.setAssetManual(flag);
				if (flagNode.getBooleanAttribute(strings[36], false))
					mapNode.setAssetOff(flag);
			}
		}
	}

	/**
	 * Builds a non-root node; isRoot stays false and the source is set to the plugin root through
	 * setMapSource.
	 */
	private MindMapNode(DocumentViewer map) {
		id = nextId++;
		this.map = map;
		this.model = map.getRegistry();
		// Called before flagSet and linkSet are assigned; isEditable reads linkSet as null at this
		// point and skips its link-set check.
		setMapSource(map.getPlugins().getRoot());
		flagSet = new Project(this);
		styleState = new StyleState(this);
		layoutState = new SettingSolver(this);
		linkSet = new ItemSelection2(map);
	}

	public static MindMapNode create(DocumentViewer map) {
		return new MindMapNode(map);
	}

	/** A new node of the document, filed nowhere: a key of its own, e.g. for a group in a view. */
	public static MindMapNode rootOf(DocumentViewer map) {
		return create(map);
	}

	public static MindMapNode createGroup(DocumentViewer map) {
		// A fresh empty ArrayList instead of the sentinel makes hasChildren true, so the node
		// counts as a group even with no children.
		MindMapNode node = new MindMapNode(map);
		node.children = new ArrayList<MindMapNode>();
		return node;
	}

	/**
	 * Copies a node without its parent or children: the text and version always, a label made
	 * unique by the model, and, as the document's CopyFlags choose, icon entries, link items,
	 * flags, references in both directions, style state, render-cache slots and item kinds. The
	 * copy gets a new id and is not registered with the model.
	 */
	public MindMapNode(MindMapNode original) {
		id = nextId++;

		this.map = original.map;
		this.model = this.map.getRegistry();
		this.flagSet = new Project(this);
		this.linkSet = new ItemSelection2(map);

		CopyFlags flags = this.map.getBookmarks();

		this.text = original.text;
		this.version = original.version;
		this.label = this.model.uniqueLabel(original.label);
		this.depth = -1;
		this.cachedFullName = null;

		this.rootContainer = original.rootContainer;
		this.mapSource = original.mapSource;

		if (flags.copyIcons()) {
			for (KeyValue pair : original.iconRegistry.getEntries())
				this.iconRegistry.put(pair.getGroup(), pair.getKey(), pair.getValue());
		}

		if (flags.copyLinks()) {
			// The link and flag copies are bracketed by snapshot and diff calls on the log
			// catalog, so only what the copy adds is logged.
			map.getLogCatalog().snapshotAssetSets(this);
			for (LabeledItem link : original.linkSet)
				this.linkSet.add(link);
			map.getLogCatalog().diffAssetSets(this);
		}
		if (flags.copyFlags()) {
			map.getLogCatalog().snapshotAssetLinks(original);
			flagSet.copyFrom(original.flagSet);
			map.getLogCatalog().diffAssetLinks(original);
		}

		if (flags.copyReferences()) {
			// Each node that linked to the original gets a new link to the copy, built from its
			// old link as a template.
			for (Map.Entry<MindMapNode, WeightedSplit> entry : original.getIncomingLinks().entrySet()) {
				final MindMapNode ref = entry.getKey();
				final WeightedSplit refOld = entry.getValue();
				ref.linkTo(this, new WeightedSplit(ref, this, refOld));
			}

			for (Map.Entry<MindMapNode, WeightedSplit> entry : original.getOutgoingLinks().entrySet()) {
				WeightedSplit refOld = entry.getValue();
				WeightedSplit refNew = new WeightedSplit(this, refOld.getTarget(), refOld);
				linkTo(refOld.getTarget(), refNew);
			}
		}

		// Both style holders are final and must be assigned before setChildrenLoaded below, which
		// clears column values through styleState.
		if (flags.copyStyle()) {
			this.styleState = new StyleState(this, original.styleState);
			this.layoutState = new SettingSolver(this, original.layoutState);
		}
		else {
			this.styleState = new StyleState(this);
			this.layoutState = new SettingSolver(this);
		}

		// A group copy gets an empty child list and a leaf copy keeps the sentinel; the original's
		// children are not copied.
		this.setChildrenLoaded(original.hasChildren());
		if (flags.copyRenderCache()) {
			TileCache tileCache = map.getTileCache();
			// Only assets with a cached slot for the original get a slot for the copy.
			for (AssetNode p : AssetRegistry.getFlatList()) {
				Slot cacheItem = tileCache.findSlot(original, p);
				if (cacheItem == null)
					continue;
				tileCache.createSlot(this, p).copyFrom(cacheItem);
			}
		}
		if (flags.copyItemKinds()) {
			for (final Map.Entry<Section, ItemKind> entry : original.itemKinds.entrySet()) {
				final Section key = entry.getKey();
				ItemKind item = entry.getValue();
				if (item != null) {
					// Item kinds are rebuilt bound to the copy, keeping the key, score and
					// lifetime.
					item = new ItemKind(this, key, item.getKey(), item.getScore(), item.getLifetime());
					this.itemKinds.put(key, item);
				}
			}
		}
	}

	/**
	 * Element and attribute names, format patterns and message texts used by reading, writing and
	 * naming; the indexes are fixed and filled once by the static block.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[75];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 3;
		int position = -1;
		int key = 83;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 51;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 80;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			segmentLength = 11;
			position = -1;
			key = 100;
			lastPart = true;
		}
		strings = decoded;
		// The marker nodes are looked up once at class load and reused by the flag tests below;
		// the last four are created in the registry when absent.
		final SymbolRegistry registry = DiagramRegistry.getPrimaryProvider();
		secondaryNode = registry.getSecondaryNode();
		tertiaryNode = registry.getTertiaryNode();
		quaternaryNode = registry.getTopNode();
		quinaryNode = registry.getCommonNode();
		hiddenNode = registry.getOrCreate(strings[28]);
		deletedNode = registry.getOrCreate(strings[55]);
		omittedNode = registry.getOrCreate(strings[1]);
		foldedNode = registry.getOrCreate(strings[14]);
	}

	/**
	 * The source element may use either of two names; a missing element, a blank id or an unknown
	 * category leaves the source chosen by the constructor.
	 */
	private void readMapSource(Node element) {
		Node sourceNode = element.findElementByNames(strings[8], strings[4]);
		if (sourceNode == null)
			return;
		String sourceId = sourceNode.getText();
		if (sourceId != null && !sourceId.isEmpty()) {
			TreeNode5 source = Lookup.findCategory(map, sourceId);
			if (source != null)
				setMapSource(source);
		}
	}

	/**
	 * Entries without an id or naming an unknown category are skipped; addCategory also drops the
	 * node's own source.
	 */
	private void readCategories(Node element) {
		Node categoriesNode = element.findElementByNames(strings[74]);
		if (categoriesNode == null)
			return;
		for (Node categoryNode : categoriesNode.getChildren(strings[8])) {
			String categoryId = categoryNode.getAttribute("", null);
			if (categoryId == null)
				continue;
			TreeNode5 category = Lookup.findCategory(map, categoryId);
			if (category != null)
				addCategory(category);
		}
	}

	/**
	 * Builds a new registry from two optional child texts plus a loaded block, then replaces the
	 * current one; when the node is not editable the old registry stays.
	 */
	private void readAttributes(Node element) {
		Attributes registry = new Attributes();
		Node first = element.getChild(strings[61]);
		if (first != null)
			registry.put(strings[18], strings[73], first.getText());
		Node second = element.getChild(strings[2]);
		if (second != null)
			registry.put(strings[23], strings[67], second.getText());
		registry.load(element.getChild(strings[19]));
		setIconRegistry(registry);
	}

	/**
	 * Blank icon texts are dropped by addIcon.
	 */
	private void readIcons(Node element) {
		Node iconsNode = element.getChild(strings[58]);
		if (iconsNode == null)
			return;
		for (Node iconNode : iconsNode.getChildren(strings[13]))
			addIcon(iconNode.getText());
	}

	/**
	 * One flag may come from the element itself and more from a list element whose entries use
	 * either of two names; null names are ignored by addFlag.
	 */
	private void readFlags(Node element) {
		addFlag(element.getAttribute("", null));
		Node flagsNode = element.findElementByNames(strings[52], strings[53]);
		if (flagsNode == null)
			return;
		for (Node flagNode : flagsNode.getElementsByNames(strings[30], strings[3]))
			addFlag(flagNode.getAttribute("", null));
	}

	/**
	 * Normalizes the name, finds or creates the marker and adds it; a marker under the unit node
	 * logs a warning but is still added.
	 */
	private void addFlag(String flagName) {
		if (flagName == null)
			return;
		String normalized = DiagramRegistry.getPrimaryProvider().normalizeName(flagName);
		NameNode flag = DiagramRegistry.getPrimaryProvider().find(normalized);
		if (flag == null)
			flag = DiagramRegistry.getPrimaryProvider().getOrCreate(normalized);
		if (flag.isWithin(DiagramRegistry.getPrimaryProvider().getUnitNode()))
			Log.logFormatted(LogLevel.WARNING, strings[47], label, normalized);
		flagSet.add(flag);
	}

	/**
	 * Sets the field directly rather than through setVersion, so no editability check runs and an
	 * empty text stays empty instead of becoming null.
	 */
	private void readVersion(Node element) {
		Node versionNode = element.getChild(strings[42]);
		if (versionNode != null)
			version = versionNode.getText();
	}

	/**
	 * Changes the source, logs the link and notifies the document; a same source or a node that
	 * fails isEditable makes it a no-op.
	 */
	public void setMapSource(TreeNode5 source) {
		// When printing is allowed every requested source is replaced by the plugin root.
		if (AppEdition.isPrintAllowed())
			source = map.getPlugins().getRoot();
		if (this.mapSource == source)
			return;
		if (!isEditable())
			return;
		this.mapSource = source;
		map.getLogCatalog().logAssetLinked(this, source);
		map.structureChanged();
	}

	/**
	 * Fills a missing source with the plugin root, and in print-allowed mode forces the field to
	 * it, so this getter can change state.
	 */
	public TreeNode5 getSource() {
		if (mapSource == null)
			mapSource = map.getPlugins().getRoot();
		if (AppEdition.isPrintAllowed())
			mapSource = map.getPlugins().getRoot();
		return mapSource;
	}

	public void setIconRegistry(Attributes registry) {
		if (!isEditable())
			return;
		this.iconRegistry = registry;
	}

	public Attributes getMarkerSet() {
		return iconRegistry;
	}

	public String getText() {
		return text;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		if (!isEditable())
			return;
		this.note = note;
	}

	/**
	 * Compares null-safely, so setting the current text, or null over null, does nothing and logs
	 * nothing.
	 */
	public void setText(String text) {
		if (text == null ? this.text == null : text.equals(this.text))
			return;
		if (!isEditable())
			return;
		// Logged while the field still holds the old text.
		map.getLogCatalog().logAssetChanged(this, text);
		this.text = text;
		clearCaches();
	}

	/**
	 * Rejects null or empty labels and unchanged ones before checking editability.
	 */
	public void setLabel(String label) {
		if (label == null || label.isEmpty())
			return;
		if (label.equals(this.label))
			return;
		if (!isEditable())
			return;
		// The node leaves the model before the change and is registered again after it, so the
		// model never holds it across the switch.
		model.unregister(this);
		map.getLogCatalog().logAssetUpdated(this, label);
		this.label = label;
		model.register(this);
		clearCaches();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The indexed form puts a table prefix before the flatten position, which is -1 for a node
	 * never flattened; write uses it for local targets.
	 */
	public String formatName(boolean indexed) {
		return indexed ? strings[43] + depth : label;
	}

	private static int nextId = 1;

	/**
	 * Sets the label without editability checks or change notification.
	 */
	void setLabelInternal(String name) {
		label = name;
		clearCaches();
	}

	/**
	 * Recursive because every descendant's full name includes this node's.
	 */
	private void clearFullNameCache() {
		cachedFullName = null;
		for (MindMapNode child : children)
			child.clearFullNameCache();
	}

	/**
	 * Builds the name from the top down: a node whose parent is missing or has a null or empty
	 * full name uses its own label, others join the parent's full name with the label. The result
	 * is cached until clearFullNameCache reaches this node.
	 */
	public String getFullName() {
		if (cachedFullName == null) {
			if (parent == null || parent.getFullName() == null || parent.getFullName().isEmpty())
				cachedFullName = label;
			else {
				cachedFullName = parent.getFullName() + "" + label;
			}
		}
		return cachedFullName;
	}

	public String getShortName() {
		if (cachedShortName == null) {
			buildNames();
		}
		return cachedShortName;
	}

	public String getDisplayName() {
		if (cachedDisplayName == null) {
			buildNames();
		}
		return cachedDisplayName;
	}

	public String getTitle() {
		if (cachedTitle == null) {
			buildNames();
		}
		return cachedTitle;
	}

	/**
	 * Fills all three name caches at once. A root formats its source name into all three; other
	 * nodes build the display name from label and text and the title from full name and text.
	 */
	private void buildNames() {
		if (isRoot) {
			cachedShortName = String.format(strings[56], mapSource.getName());
			cachedDisplayName = cachedShortName;
			cachedTitle = cachedDisplayName;
			return;
		}
		cachedDisplayName = String.format(strings[15], label, text);
		cachedTitle = String.format(strings[29], getFullName(), text);
		// The short name is the title up to and including its first ']'; for a title like "a]b" i
		// is 1 and the short name is "a]". Without a ']' indexOf gives -1 and the short name is
		// empty.
		final int i = cachedTitle.indexOf(']');
		cachedShortName = cachedTitle.substring(0, i + 1);
	}

	private void clearCaches() {
		cachedShortName = null;
		cachedDisplayName = null;
		cachedTitle = null;
		clearFullNameCache();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	/**
	 * Moves a node under this one at an index. The node is first removed from its old parent, even
	 * when that is this node, so indexes count after the removal. Negative indexes count from the
	 * end: with three children -1 becomes 3 (append) and -2 becomes 2 (before the last). An index
	 * out of range throws inside the try and the node is appended instead.
	 */
	public void insertChild(int idx, MindMapNode e2) {
		if (e2 == null)
			return;
		if (!isEditable())
			return;
		if (e2.parent != null)
			e2.parent.children.remove(e2);
		e2.parent = this;
		// A leaf's sentinel list cannot take additions, so it is replaced before the first insert.
		if (this.children == EMPTY_CHILDREN)
			this.children = new ArrayList<MindMapNode>();
		try {
			if (idx < 0) {
				idx = this.children.size() + 1 + idx;
			}
			this.children.add(idx, e2);
		}
		catch (Exception ex) {
			this.children.add(e2);
		}
		this.map.getLogCatalog().logAssetOwner(e2);
		// A kept sort order no longer covers the changed child list.
		savedOrder = null;

		// The moved subtree has new ancestors, so its full names are rebuilt and its flags
		// refreshed before it is registered.
		e2.clearFullNameCache();
		e2.getFlags().refresh();
		this.model.register(e2);
	}

	public void addChild(MindMapNode e) {
		insertChild(-1, e);
	}

	/** What the item hangs under in the project's tree: its parent item, else its group. */
	public Object getParentChain() {
		return parent != null ? parent : getRootContainer();
	}

	/**
	 * Takes the node out of the model, its own root container's node list and its parent's
	 * children; its own children stay attached under it.
	 */
	public void detach() {
		if (!isEditable())
			return;
		model.unregister(this);
		map.getLogCatalog().logAssetRemoved(this);
		if (this.rootContainer != null)
			this.rootContainer.getNodes().remove(this);
		if (this.parent != null) {
			this.parent.children.remove(this);
			// The parent's saved sort order would no longer match its child count.
			this.parent.savedOrder = null;
		}
		this.parent = null;
		clearFullNameCache();
	}

	/**
	 * Deletes the subtree bottom-up: children first, then this node leaves the model and the edge
	 * graph. The node stays in its parent's child list.
	 */
	public void delete() {
		if (!isEditable())
			return;
		deleteChildren();
		model.unregister(this);
		this.savedOrder = null;
		map.getEdgeGraph().removeNode(this);
	}

	private void deleteChildren() {
		if (children.isEmpty())
			return;
		if (!isEditable())
			return;
		// Loops over a copy so changes to the child list during deletion do not break the
		// iteration.
		for (MindMapNode child : new ArrayList<MindMapNode>(children)) {
			child.delete();
		}
	}

	public int getLevel() {
		// Zero for a node without a parent, one more for each ancestor.
		return parent == null ? 0 : (1 + parent.getLevel());
	}

	public boolean hasChildren() {
		return this.children != EMPTY_CHILDREN;
	}

	/**
	 * Turns a leaf into a group or back. Becoming a group first clears every column's value. Going
	 * back to a leaf happens only when the list is empty; otherwise the call does nothing. The
	 * document is notified only when the state really changes.
	 */
	public void setChildrenLoaded(boolean load) {
		if (hasChildren() == load)
			return;
		if (load) {
			for (Column s : ColumnSet.getItems())
				setValue(s, null);
			this.children = new ArrayList<MindMapNode>();
		}
		else {
			if (!this.children.isEmpty())
				return;
			this.children = EMPTY_CHILDREN;
		}
		this.map.structureChanged();
	}

	/**
	 * Returns the live list; for a leaf this is the immutable empty list, which throws on add.
	 */
	public List<MindMapNode> getChildren() {
		return children;
	}

	/**
	 * Adds this node and all nodes below it to the list, parents first.
	 */
	void collectNodes(List<MindMapNode> list) {
		list.add(this);
		for (MindMapNode child : children) {
			child.collectNodes(list);
		}
	}

	/**
	 * The items filed under this node: its children.
	 */
	public List<MindMapNode> getItems() {
		return children;
	}

	/**
	 * The position of this node among its parent's children, or -1 for a node
	 * without a parent.
	 */
	public int getIndex() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	/** Takes the node back into the outline (see {@link #setIncluded(boolean)}). */
	void enable() {
		setIncluded(true);
	}

	/** Leaves the node out of the outline (see {@link #setIncluded(boolean)}). */
	void disable() {
		setIncluded(false);
	}

	/**
	 * Numbers the subtree in pre-order: a root flattened into an empty list gets 0, its first
	 * child 1, that child's first child 2, and the root's second child comes after all of them, so
	 * depth is a list position, not a tree level.
	 */
	void flatten(List<MindMapNode> list) {
		this.depth = list.size();
		list.add(this);
		for (MindMapNode child : children) {
			child.flatten(list);
		}
	}

	/**
	 * Writes the node and its subtree as one element. getRootContainer must be non-null here.
	 * Hidden, deleted and omitted states are written as false values under the same attribute
	 * names fromXml reads. Text, version and the attribute registry are written only when
	 * localTarget is false. Children are nested before the source, category and event elements.
	 */
	void write(CompactXmlWriter w, boolean localTarget) {
		w.startElement(strings[46]);
		w.intAttribute(strings[48], getId());
		if (hasChildren())
			w.booleanAttribute(strings[20], true);
		w.attribute(strings[16], getRootContainer().getId(localTarget));
		w.attribute("", formatName(localTarget));
		if (isFolded())
			w.booleanAttribute(strings[36], true);
		if (isHidden())
			w.booleanAttribute(strings[71], false);
		if (isDeleted())
			w.booleanAttribute(strings[25], false);
		if (isOmitted())
			w.booleanAttribute(strings[70], false);
		if (getPricer() != null)
			w.attribute(strings[68], getPricer().getId(localTarget));
		if (!localTarget) {
			if (text != null && !text.isEmpty())
				w.text(text);
			w.optionalAttribute(strings[60], version);
		}
		linkSet.writeTo(w, localTarget);
		writeIcons(w);
		flagSet.write(w);
		writeAssetStates(w);
		if (!localTarget && iconRegistry != null)
			iconRegistry.write(w);
		for (MindMapNode mn : this.children)
			mn.write(w, localTarget);
		w.element(strings[8], getSource().getId(localTarget));
		if (categories != null && !categories.isEmpty()) {
			writeCategories(w, localTarget);
		}
		writeEvents(w);
		w.endElement(strings[46]);
	}

	/**
	 * Each event is keyed by a time stamp and holds a name; entries with a null or empty name are
	 * skipped.
	 */
	private void writeEvents(CompactXmlWriter writer) {
		Map<String, String> events = getAttributes().getGroup(strings[59]);
		if (events.isEmpty())
			return;
		for (String timeStamp : events.keySet()) {
			String name = events.get(timeStamp);
			if (name == null || name.isEmpty())
				continue;
			writer.startElement(strings[50]);
			writer.attribute(strings[12], timeStamp);
			writer.text(name);
			writer.endElement(strings[50]);
		}
	}

	/**
	 * Writes two sections in restricted-off editions: first the names of assets switched off, then
	 * an entry for every asset not in the ON state with a manual or off attribute. Both sections
	 * are written, even empty, once any state exists.
	 */
	private void writeAssetStates(CompactXmlWriter w) {
		if (AppEdition.isRestricted())
			return;
		if (this.iconStates.isEmpty())
			return;
		w.startElement(strings[49]);
		boolean supported = false;
		Iterator<AssetNode> it = this.iconStates.keySet().iterator();
		for (; it.hasNext();) {
			final AssetNode current = it.next();
			supported = isAssetOff(current);
			if (supported)
				w.element(strings[21], current.getName());
		}

		w.closeElement();
		w.startElement(strings[11]);
		it = this.iconStates.keySet().iterator();
		for (; it.hasNext();) {
			final AssetNode current = it.next();
			IconState state = this.iconStates.get(current);
			if (state == IconState.ON)
				continue;
			w.startElement(strings[21]);
			w.attribute("", current.getName());
			if (state == IconState.MANUAL)
				w.booleanAttribute(strings[69], true);
			if (state == IconState.OFF)
				w.booleanAttribute(strings[36], true);
			w.closeElement();
		}
		w.closeElement();
	}

	/**
	 * Writes one entry per further category with its id for the target.
	 */
	private void writeCategories(CompactXmlWriter writer, boolean useTabSpecificLocalId) {
		writer.startElement(strings[39]);
		for (TreeNode5 category : categories) {
			writer.startElement(strings[57]);
			writer.attribute("", category.getId(useTabSpecificLocalId));
			writer.closeElement();
		}
		writer.closeElement();
	}

	/**
	 * Icons are kept in the document's icon store, not on the node, so they are read from there.
	 */
	private void writeIcons(CompactXmlWriter writer) {
		Collection<String> icons = map.getIconStore().getIcons(this);
		if (icons == null || icons.isEmpty())
			return;
		writer.startElement(strings[17]);
		for (String id : icons)
			writer.element(strings[62], id);
		writer.closeElement();
	}

	/**
	 * Adds this node to the result if it needs an update, computing its
	 * dependency weights when none are known yet.
	 * 
	 * @param result
	 */
	void collectNodesToUpdate(List<MindMapNode> result) {
		// Weights are computed only while dependencyMap is empty, so a node keeps its weights
		// until invalidateDependencies or resetDependencies clears the map.
		if (!isDeleted() && needsUpdate()) {
			result.add(this);
			if (this.dependencyMap.isEmpty()) {
				computeDependencyWeights();
			}
		}
	}

	/**
	 * Computes the weighted reach of this node: every outgoing link is propagated through the
	 * graph, collecting weights per reached leaf. Entries outside the dependents set are then
	 * dropped, and entries outside the dependencies set have their weight replaced by a
	 * combination at the default column.
	 */
	private void computeDependencyWeights() {
		// Called for its side effect: it makes sure the dependents and dependencies sets exist
		// before they are used below.
		getDependents();
		Stack<MindMapNode> visited = new Stack<MindMapNode>();
		// The start node is on the stack so a path that links back to it is detected as a cycle.
		visited.push(this);
		for (Map.Entry<MindMapNode, WeightedSplit> toL : this.getOutgoingLinks().entrySet()) {
			final MindMapNode node = toL.getKey();
			if (node.isDeleted())
				continue;
			WeightedSplit link = toL.getValue();
			if (link != null)
				node.propagate(link, null, visited, dependencyMap);
		}

		List<MindMapNode> cleanUp = new ArrayList<MindMapNode>();
		Map<MindMapNode, Percentage> extraWeights = new HashMap<MindMapNode, Percentage>();
		final Column defaultColumn = ColumnSet.getDefaultItem();
		for (Map.Entry<MindMapNode, Percentage> toL : dependencyMap.entrySet()) {
			final MindMapNode node = toL.getKey();
			if (!dependents.contains(node)) {
				cleanUp.add(node);
			}
			if (!dependencies.contains(node)) {
				Percentage percentile = toL.getValue().combineAt(defaultColumn, defaultColumn, 0);
				extraWeights.put(node, percentile);
			}
		}
		// The replaced weights are stored before the removals, so a node outside both sets still
		// ends up removed.
		dependencyMap.putAll(extraWeights);
		for (MindMapNode p : cleanUp) {
			dependencyMap.remove(p);
		}
	}

	/**
	 * Deleted nodes never need an update; otherwise the edition decides which style holder
	 * answers.
	 */
	public boolean needsUpdate() {
		if (isDeleted())
			return false;
		if (AppEdition.isProfessionalMode())
			return layoutState.hasPositiveEntry();
		return styleState.needsUpdate();
	}

	public boolean isRelative() {
		if (isDeleted())
			return false;
		if (AppEdition.isProfessionalMode())
			return layoutState.hasPositiveValue();
		return styleState.isRelative();
	}

	/**
	 * Walks one link path depth-first. The stack holds only the current path: meeting a node
	 * already on it logs that cycle and stops. Groups hand the same link and multiplier to each
	 * child without being stored. A leaf combines the link's weight with the incoming multiplier,
	 * merges the result into its entry and carries it on along its own outgoing links.
	 */
	private void propagate(WeightedSplit link, Percentage multiplier, Stack<MindMapNode> done,
			Map<MindMapNode, Percentage> nodes) {
		if (link == null)
			return;
		if (done.contains(this)) {
			// Logs the part of the path from the first occurrence of this node to the top, which
			// is exactly the cycle.
			Log.logObject(LogLevel.ERROR, done.subList(done.indexOf(this), done.size()));
			return;
		}
		if (this.hasChildren()) {
			for (MindMapNode child : this.getChildren()) {
				child.propagate(link, multiplier, done, nodes);
			}
			return;
		}
		done.push(this);
		Percentage multiplierForNext = link.getWeight();
		if (multiplier != null)
			multiplierForNext = multiplierForNext.andWith(multiplier);
		// A combined weight of none ends the path here, so nothing beyond it is recorded.
		if (!multiplierForNext.isNone()) {
			Percentage sum = nodes.get(this);
			if (sum == null)
				nodes.put(this, multiplierForNext);
			else {
				nodes.put(this, sum.orWith(multiplierForNext));
			}
			Map<MindMapNode, WeightedSplit> refs = this.getOutgoingLinks();
			for (Map.Entry<MindMapNode, WeightedSplit> toL : refs.entrySet()) {
				final MindMapNode node = toL.getKey();
				if (node.isDeleted())
					continue;
				WeightedSplit fref = toL.getValue();
				if (fref != null)
					node.propagate(fref, multiplierForNext, done, nodes);
			}
		}
		// Popping after the children lets a node reached by two different paths be visited once
		// per path, its weights merged with orWith.
		done.pop();
	}

	public Map<MindMapNode, WeightedSplit> getIncomingLinks() {
		// Keyed by the nodes that link to this one.
		return map.getEdgeGraph().incomingOf(this);
	}

	public Map<MindMapNode, WeightedSplit> getOutgoingLinks() {
		// Keyed by the nodes this one links to.
		return map.getEdgeGraph().outgoingOf(this);
	}

	/**
	 * Adds a link to the edge graph; a link whose source is another node is refused with an error
	 * log, and a link to this node itself is dropped silently.
	 */
	public void addLink(WeightedSplit link) {
		if (link.getSource() != this) {
			Log.log(LogLevel.ERROR, strings[27]);
			return;
		}
		if (!isEditable())
			return;
		if (link.getTarget() == this)
			return;
		map.getEdgeGraph().addEdge(link);
	}

	/**
	 * Links this node to the given target, or removes the link when no template
	 * is given.
	 * 
	 * @param newChild
	 * @param reflector
	 */
	public void linkTo(MindMapNode newChild, WeightedSplit reflector) {
		// A null template means the link to the target is removed instead of created.
		if (reflector == null) {
			removeLink(newChild);
			return;
		}
		addLink(new WeightedSplit(this, newChild, reflector));
	}

	public void removeLink(MindMapNode child) {
		if (!isEditable())
			return;
		map.getEdgeGraph().removeEdge(this, child);
	}

	/**
	 * Returns the edge running from this node to the given one.
	 */
	public WeightedSplit getLinkFor(MindMapNode source) {
		return map.getEdgeGraph().getEdge(this, source);
	}

	/**
	 * Lazy caches built by computeRelatedNodes and dropped by invalidateDependencies; relatedFlags
	 * is refilled in place.
	 */
	private Set<MindMapNode> relatedNodes = null;
	private Set<MindMapNode> relatedNodesBack = null;
	private final Set<NameNode> relatedFlags = new HashSet<NameNode>();

	public Set<MindMapNode> getRelatedNodes() {
		if (relatedNodes == null) {
			computeRelatedNodes();
		}
		return relatedNodes;
	}

	/**
	 * Scans every model node: nodes whose dependents include this one go into relatedNodes, nodes
	 * whose dependencies include it go into relatedNodesBack. The flags are this node's markers
	 * plus those of each related node. A deleted node ends with empty sets and no flags, not even
	 * its own.
	 */
	private void computeRelatedNodes() {
		relatedNodes = new HashSet<MindMapNode>();
		relatedNodesBack = new HashSet<MindMapNode>();
		relatedFlags.clear();
		if (isDeleted()) // deleted
			return;
		for (MindMapNode node : model.getNodes()) {
			if (node.isDeleted())
				continue;
			if (node.getDependents().contains(this))
				relatedNodes.add(node);
			if (node.getDependencies().contains(this))
				relatedNodesBack.add(node);
		}
		this.relatedFlags.addAll(this.getFlags().getMarkers());
		for (MindMapNode related : relatedNodes)
			this.relatedFlags.addAll(related.getFlags().getMarkers());
	}

	private Set<MindMapNode> dependents = null;
	private Set<MindMapNode> dependencies;
	private final Map<MindMapNode, Percentage> dependencyMap = new HashMap<MindMapNode, Percentage>();

	public Set<MindMapNode> getDependents() {
		if (dependents == null)
			computeDependencies();
		return dependents;
	}

	public Set<MindMapNode> getDependencies() {
		if (dependencies == null)
			computeDependencies();
		return dependencies;
	}

	/**
	 * Builds both sets from scratch; an inactive node keeps both empty. Dependencies are collected
	 * only when dependents were found, and groups and roots are stripped from each. An exception
	 * is logged and leaves whatever was collected so far.
	 */
	private void computeDependencies() {
		try {
			dependents = new HashSet<MindMapNode>();
			dependencies = new HashSet<MindMapNode>();
			if (!isActive())
				return;
			collectDependents(dependents, this);
			removeGroupsAndRoots(dependents);
			if (!dependents.isEmpty()) {
				collectDependencies(dependencies, this, new Stack<MindMapNode>());
				removeGroupsAndRoots(dependencies);
			}
		}
		catch (final Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Groups contribute every active descendant through the child lists; leaves contribute their
	 * active link targets. A target is expanded only the first time it is added and only if it has
	 * outgoing links, which stops cycles through links.
	 */
	private static void collectDependents(Set<MindMapNode> nodes, MindMapNode node) {
		if (node.hasChildren()) {
			for (MindMapNode n : node.getChildren()) {
				if (!n.isActive())
					continue;
				nodes.add(n);
				collectDependents(nodes, n);
			}
		}
		else {
			for (MindMapNode n : node.getOutgoingLinks().keySet()) {
				if (!n.isActive())
					continue;
				if ((nodes.add(n) && hasOutgoingLinks(n)))
					collectDependents(nodes, n);
			}
		}
	}

	private static boolean hasOutgoingLinks(MindMapNode target) {
		return !target.getOutgoingLinks().isEmpty();
	}

	/**
	 * The stack holds the current path, so a node already on it is skipped and link cycles end;
	 * the node's group marker picks intersection instead of union.
	 */
	private static void collectDependencies(Set<MindMapNode> nodes, MindMapNode node, Stack<MindMapNode> visited) {
		if (visited.contains(node))
			return;
		visited.push(node);
		if (node.usesIntersection()) {
			collectIntersection(nodes, node, visited);
		}
		else {
			collectUnion(nodes, node, visited);
		}
		visited.pop();
	}

	/**
	 * Groups add each visible, non-deleted child and recurse into it. Leaves gather active,
	 * visible link targets, add each one and recurse only into those added for the first time that
	 * have outgoing links.
	 */
	private static void collectUnion(Set<MindMapNode> nodes, MindMapNode node, Stack<MindMapNode> visited) {
		if (node.hasChildren()) {
			for (MindMapNode n : node.getChildren()) {
				if (n.isDeleted() || n.isHidden())
					continue;
				nodes.add(n);
				collectDependencies(nodes, n, visited);
			}
		}
		else {
			Set<MindMapNode> dependencies = new HashSet<MindMapNode>();
			Map<MindMapNode, WeightedSplit> nodesOut = node.getOutgoingLinks();
			for (Map.Entry<MindMapNode, WeightedSplit> toL : nodesOut.entrySet()) {
				final MindMapNode target = toL.getKey();
				if (target.isActive() && target.isVisible())
					dependencies.add(target);
			}
			if (dependencies.isEmpty())
				return;
			for (MindMapNode target : dependencies) {
				if (target.isDeleted() || target.isHidden())
					continue;
				if (nodes.add(target) && hasOutgoingLinks(target)) {
					collectDependencies(nodes, target, visited);
				}
			}
		}
	}

	/**
	 * Groups are handled as in collectUnion. For a leaf each target's closure is computed on its
	 * own and only nodes reached from every target are kept: targets A and B reaching {A, C} and
	 * {B, C} add just {C}. Root targets bypass the intersection and are merged by union.
	 */
	private static void collectIntersection(Set<MindMapNode> depends, MindMapNode startNode, Stack<MindMapNode> visited) {
		if (startNode.hasChildren()) {
			for (MindMapNode p : startNode.getChildren()) {
				if (p.isDeleted() || p.isHidden())
					continue;
				depends.add(p);
				collectDependencies(depends, p, visited);
			}
		}
		else {
			// intersect the dependencies of all link targets
			Set<MindMapNode> dependencies = new HashSet<MindMapNode>();
			Map<MindMapNode, WeightedSplit> nodesOut = startNode.getOutgoingLinks();
			for (Map.Entry<MindMapNode, WeightedSplit> toL : nodesOut.entrySet()) {
				final MindMapNode target = toL.getKey();
				if (target.isActive() && target.isVisible())
					dependencies.add(target);
			}
			if (dependencies.isEmpty())
				return;
			// Stays null until the first non-root target, so a leaf whose targets are all roots
			// adds nothing here.
			Set<MindMapNode> sumNodes = null;
			for (MindMapNode target : dependencies) {
				if (target.isDeleted() || target.isHidden())
					continue;
				if (target.isRoot()) {
					collectUnion(depends, target, visited);
					continue;
				}
				Set<MindMapNode> tempNodes = new HashSet<MindMapNode>();
				if (tempNodes.add(target) && hasOutgoingLinks(target))
					collectDependencies(tempNodes, target, visited);
				if (sumNodes == null) {
					sumNodes = tempNodes;
				}
				else {
					sumNodes.retainAll(tempNodes);
				}
			}
			if (sumNodes != null)
				depends.addAll(sumNodes);

		}
	}

	/**
	 * Collects first and removes afterwards, since removing from the set while iterating it would
	 * break the loop.
	 */
	private static void removeGroupsAndRoots(Set<MindMapNode> nodes) {
		if (nodes == null || nodes.isEmpty())
			return;
		List<MindMapNode> nodes2Remove = new ArrayList<MindMapNode>();
		for (MindMapNode p : nodes) {
			if (p.hasChildren() || p.isRoot())
				nodes2Remove.add(p);
		}
		nodes.removeAll(nodes2Remove);
	}

	private boolean usesIntersection() {
		// The group marker on a node switches its dependency rule from union to intersection.
		return flagSet.contains(DiagramRegistry.getPrimaryProvider().getGroupNode());
	}

	public String getSummary() {
		if (AppEdition.isProfessionalMode())
			return Strings.get(strings[38]);

		return styleState.getSummary();
	}

	public BitSet getFilterBits() {
		// The model is validated before the bits are read.
		model.validate();
		if (AppEdition.isProfessionalMode())
			return layoutState.getMask();
		return styleState.getFilterBits();
	}

	public void setValue(Column column, Setting entry) {
		if (!isEditable())
			return;
		styleState.setValue(column, entry);
	}

	public void setAmount(Column column, Measure amount) {
		if (!isEditable())
			return;
		// Wraps the amount in a new Setting with no further parts before storing it.
		styleState.setValue(column, new Setting(map, amount, null, null));
	}

	public void setKeyValue(Key key, Setting entry) {
		if (!isEditable())
			return;
		this.layoutState.setEntry(key, entry);
	}

	public void setValueIndex(Column column, int index) {
		if (!isEditable())
			return;
		styleState.setIndex(column, index);
	}

	public Setting getValue(Column column) {
		// Deleted nodes and a null column both yield Setting.NONE.
		if (isDeleted())
			return Setting.NONE;
		if (column == null)
			return Setting.NONE;
		return styleState.getValue(column);
	}

	public Measure getAmount(Column column) {
		if (isDeleted())
			return Measure.EMPTY;
		if (column == null)
			return Measure.EMPTY;
		return styleState.getAmount(column);
	}

	/** The entry set for the column on this node. */
	public Setting getStyle(Column column) {
		return getValue(column);
	}

	/** The entry set for the key on this node. */
	public Setting getLabelStyle(Key key) {
		return getStyleFor(key);
	}

	/** The amount set for the column on this node, as the style chains sum it. */
	public Measure getRawStyle(Column column) {
		return getAmount(column);
	}

	void writeStyle(CompactXmlWriter writer, boolean localTarget) {
		styleState.write(writer, localTarget);
	}

	public void clearKeyValue(Key key) {
		if (!isEditable())
			return;
		this.layoutState.removeEntry(key);
	}

	public void setKeyAmount(Key key, Measure amount) {
		putKeyValue(key, new Setting(map, amount, null, null));
	}

	public void putKeyValue(Key key, Setting entry) {
		// Unlike setKeyValue, this writes without an editability check.
		this.layoutState.setEntry(key, entry);
	}

	public Setting getStyleFor(Key key) {
		// Returns null for a deleted node, where the column getters return Setting.NONE.
		if (isDeleted())
			return null;
		return this.layoutState.getEntry(key);
	}

	public Setting getValueFor(Key key) {
		if (key == null)
			return Setting.NONE;
		return getValueAt(key.getIndex());
	}

	public Setting getValueAt(int index) {
		if (isDeleted())
			return Setting.NONE;
		return layoutState.findEntryAt(index);
	}

	public Measure getAmountFor(Key key) {
		// The key's index is used as the lookup position; unlike getAmountAt there is no deleted
		// check.
		if (key == null)
			return Measure.EMPTY;
		return this.layoutState.valueAt((double) key.getIndex());
	}

	/** The amount set for the key on this node. */
	public Measure getFontStyle(Key key) {
		return getAmountFor(key);
	}

	public Measure getAmountAt(double position) {
		if (isDeleted())
			return Measure.EMPTY;
		return layoutState.valueAt(position);
	}

	public Measure getLayoutAmount() {
		if (isDeleted())
			return Measure.EMPTY;
		return layoutState.currentValue();
	}

	void writeLayout(CompactXmlWriter writer, boolean localTarget) {
		layoutState.writeEntries(writer, localTarget);
	}

	public void setEdges(Set<LabeledItem> edges) {
		// A null set is ignored and an equal set changes nothing; otherwise the link set's content
		// is replaced.
		if (edges == null)
			return;
		if (linkSet.getItems().equals(edges))
			return;
		if (!isEditable())
			return;
		linkSet.clear();
		linkSet.addAll(edges);
	}

	public void addEdge(LabeledItem edge) {
		if (edge == null)
			return;
		if (getLinkSetHolder().contains(edge))
			return;
		if (!isEditable())
			return;
		linkSet.add(edge);
	}

	public void addEdges(Set<LabeledItem> edges) {
		if (!isEditable())
			return;
		linkSet.addAll(edges);
	}

	public boolean hasEdge(LabeledItem edge) {
		return linkSet.contains(edge);
	}

	public ItemSelection2 getLinkSetHolder() {
		return linkSet;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Stores a copy of each item kind so later edits do not change the saved state.
	 */
	public void saveItemKinds() {
		savedAttributeMap.clear();
		for (Map.Entry<Section, ItemKind> entry : itemKinds.entrySet()) {
			savedAttributeMap.put(entry.getKey(), new ItemKind(entry.getValue()));
		}
	}

	public void restoreItemKinds() {
		// The saved objects themselves go back into the live map, so edits after a restore also
		// change what a second restore would bring back.
		itemKinds.clear();
		itemKinds.putAll(savedAttributeMap);
	}

	public ItemKind getItemKind(Section group) {
		if (isDeleted())
			return null;
		return itemKinds.get(group);
	}

	public Key findKey(Section group) {
		// Walks up the section's parents and returns the first key set on the way; null when none
		// is found.
		Section current = group;
		while (current != null) {
			ItemKind item = itemKinds.get(current);
			if (item != null && item.getKey() != null)
				return item.getKey();
			current = current.getParent();
		}
		return null;
	}

	public Score findScore(Section group) {
		// Same walk as findKey, but for the score, falling back to Score.ANY.
		Section current = group;
		while (current != null) {
			ItemKind item = itemKinds.get(current);
			if (item != null && item.getScore() != null)
				return item.getScore();
			current = current.getParent();
		}
		return Score.ANY;
	}

	public void putItemKind(ItemKind item) {
		if (item == null)
			return;
		if (!isEditable())
			return;
		// Keyed by the item's own group, replacing any item already stored for it.
		itemKinds.put(item.group, item);
	}

	public void removeItemKind(Section group) {
		if (!isEditable())
			return;
		itemKinds.remove(group);
	}

	void writeItemKinds(CompactXmlWriter writer, boolean localTarget) {
		for (ItemKind item : itemKinds.values()) {
			if (item != null)
				item.write(writer, localTarget);
		}
	}

	public Object getOwner() {
		// Expects a node with a parent: a child of a top node gets that top node's root container,
		// deeper nodes get their parent.
		if (parent.parent == null)
			return parent.rootContainer;
		return parent;
	}

	/**
	 * Restores the child order saved before the last sort, if still consistent.
	 */
	public void sortByLabel() {
		// Sorts the children by label; the pre-sort order is kept only when none is saved yet, so
		// after several sorts restoreOrder returns to the order before the first.
		if (!isEditable())
			return;
		if (savedOrder == null)
			savedOrder = new ArrayList<MindMapNode>(children);
		children.sort((first, second) -> first.getLabel().compareTo(second.getLabel()));
	}

	public void sortByText() {
		if (!isEditable())
			return;
		if (savedOrder == null)
			savedOrder = new ArrayList<MindMapNode>(children);
		// Same as sortByLabel, ordering by text instead.
		children.sort((first, second) -> first.getText().compareTo(second.getText()));
	}

	public void restoreOrder() {
		if (!isEditable())
			return;
		if (savedOrder == null)
			return;
		// A size change means children were added or removed since the sort, so the saved order is
		// dropped instead of applied.
		if (savedOrder.size() != children.size()) {
			savedOrder = null;
			return;
		}
		children.clear();
		children.addAll(savedOrder);
	}

	public boolean isRoot() {
		return isRoot;
	}

	public boolean isRootNode() {
		return isRoot();
	}

	public boolean isEditable() {
		// Checks in order the document, the source, the root container and the link set; each null
		// field is skipped, which lets the check run during construction.
		if (!DocumentViewer.isWritable(map))
			return false;
		if (mapSource != null && !mapSource.isEditable())
			return false;
		if (rootContainer != null && !rootContainer.isEditable())
			return false;
		if (linkSet != null && !linkSet.canModify()) {
			// A link set that cannot be modified is handed to the handler before the node reports
			// itself read-only.
			InvalidLinkHandler.handle(map, this);
			return false;
		}
		return true;
	}

	public void setAssignments(Set<AttributeBinding> assignments) {
		this.assignments = assignments;
	}

	public Set<AttributeBinding> getAssignments() {
		return assignments;
	}

	public Map<MindMapNode, Percentage> getDependencyMap() {
		return dependencyMap;
	}

	void resetStyle() {
		// Each of the three style steps below picks the holder by edition, so all three must run
		// under the same mode.
		if (AppEdition.isProfessionalMode()) {
			layoutState.reload();
		}
		else
			styleState.restoreState();
	}

	void adjustStyle() {
		if (AppEdition.isProfessionalMode()) {
			layoutState.recomputeValues();
		}
		else
			styleState.adjust();
	}

	void reapplyStyle() {
		if (isDeleted())
			return;
		if (AppEdition.isProfessionalMode()) {
			layoutState.propagate();
		}
		else
			styleState.reapply();
	}

	private boolean isRoot;

	public void addCategory(TreeNode5 tab) {
		// Ignores null and the node's own source, and creates the set on first use; duplicates are
		// absorbed by the set.
		if (tab == null || tab == getSource())
			return;
		if (categories == null)
			categories = new HashSet<TreeNode5>();
		this.categories.add(tab);
	}

	public boolean hasValue(Column style) {
		if (isDeleted())
			return false;
		// In professional mode the answer depends only on whether the layout is frozen, not on the
		// column.
		if (AppEdition.isProfessionalMode())
			return !layoutState.isFrozen();
		return !Measure.isEmpty(getValue(style).resolveValue());
	}

	public boolean isLayoutActive() {
		return !layoutState.isFrozen();
	}

	public void setLayoutActive(boolean isActive) {
		// Runs without an editability check and always notifies the document.
		layoutState.setFrozen(!isActive);
		map.structureChanged();
	}

	public void applySettings(Set<ClassNode2> props) {
		if (isDeleted())
			return;
		if (!AppEdition.isProfessionalMode()) {
			styleState.apply(props);
			return;
		}
		layoutState.collectTags(props);
	}

	public boolean hasAnyRelatedFlag(Set<NameNode> e) {
		// Called so relatedFlags is computed before it is searched.
		getRelatedNodes();
		for (NameNode marker : e) {
			if (this.relatedFlags.contains(marker))
				return true;
		}
		return false;
	}

	private String version;

	public OutlineTree getModel() {
		return model;
	}

	/**
	 * Merges the item kind stored under oldId into the one stored under newId.
	 * 
	 * @param oldId
	 *            The group to take the item kind from
	 * @param newId
	 *            The group to merge it into
	 */
	public void mergeItemKind(Section oldId, Section newId) {
		// Missing old entry: nothing changes. Missing new entry: the old object is stored under
		// newId too and stays under oldId. Otherwise a new item replaces the one under newId.
		ItemKind oldKind = itemKinds.get(oldId);
		if (oldKind == null)
			return; // Nothing to change
		ItemKind newKind = itemKinds.get(newId);
		if (newKind == null) { // Nothing to combine with
			newKind = oldKind;
			itemKinds.put(newId, newKind);
			return;
		}
		// Combine with oldKind's parameters
		Key newKey = newKind.getKey();
		if (newKey == null)
			newKey = oldKind.getKey();
		Score newScore = newKind.getScore();
		if (newScore == null || newScore == Score.ANY)
			newScore = oldKind.getScore();
		double newLifetime = newKind.getLifetime();
		if (newLifetime < 0)
			newLifetime = oldKind.getLifetime();
		newKind = new ItemKind(this, newId, newKey, newScore, newLifetime);
		itemKinds.put(newId, newKind);
	}

	public void dropItemKind(Section oldId) {
		itemKinds.remove(oldId);
	}

	public boolean hasSpecialMarker() {
		if (isDeleted()) {
			return false;
		}
		// Unlike the cached markers, the preferred markers are fetched from the provider on every
		// call.
		Set<NameNode> ids = DiagramRegistry.getPrimaryProvider().getPreferredNodes();
		return getFlags().containsAny(ids);
	}

	/** Whether the node carries one of the names among its flags. */
	public boolean hasAnyAttribute(Set<NameNode> names) {
		return getFlags().containsAny(names);
	}

	public boolean hasSecondaryMarker() {
		if (isDeleted())
			return false;
		NameNode flag = DiagramRegistry.getPrimaryProvider().getSecondaryNode();
		return getFlags().contains(flag);
	}

	public boolean hasTertiaryOrQuaternaryMarker() {
		if (isDeleted())
			return false;
		NameNode tertiaryMarker = DiagramRegistry.getPrimaryProvider().getTertiaryNode();
		NameNode topMarker = DiagramRegistry.getPrimaryProvider().getTopNode();
		return flagSet.contains(tertiaryMarker) || flagSet.contains(topMarker);
	}

	private static final NameNode secondaryNode;
	private static final NameNode tertiaryNode;
	private static final NameNode quaternaryNode;
	private static final NameNode quinaryNode;
	private static final NameNode hiddenNode;
	private static final NameNode deletedNode;
	private static final NameNode omittedNode;
	private static final NameNode foldedNode;

	/**
	 * Groups show a toggle icon chosen by the argument. Leaves check the secondary marker first,
	 * combined with the tertiary, top or common marker, then those three alone, then the three
	 * priority markers that hasPriorityMarker also tests, and finally a default icon.
	 */
	public Icon getIcon(boolean rest) {
		if (hasChildren())
			return Icons.toggleIconForKeys7And25(rest);
		if (flagSet.contains(secondaryNode)) {
			if (flagSet.contains(tertiaryNode)) {
				return Icons.iconForKey44();
			}
			else if (flagSet.contains(quaternaryNode)) {
				return Icons.iconForKey27();
			}
			else if (flagSet.contains(quinaryNode)) {
				return Icons.iconForKey12();
			}
			else {
				return Icons.iconForKey24();
			}
		}
		else if (flagSet.contains(tertiaryNode)) {
			return Icons.iconForKey42();
		}
		else if (flagSet.contains(quaternaryNode)) {
			return Icons.iconForKey46();
		}
		else if (flagSet.contains(quinaryNode)) {
			return Icons.iconForKey26();
		}
		NameNode markerNode = DiagramRegistry.getPrimaryProvider().getBaseNode();
		if (flagSet.contains(markerNode)) {
			return Icons.getLevelIcon(Importance.VERY_IMPORTANT);
		}
		markerNode = DiagramRegistry.getPrimaryProvider().getMainNode();
		if (flagSet.contains(markerNode)) {
			return Icons.getLevelIcon(Importance.VERY_IMPORTANT);
		}
		markerNode = DiagramRegistry.getPrimaryProvider().getDefaultRoot();
		if (flagSet.contains(markerNode)) {
			return Icons.getLevelIcon(Importance.VERY_IMPORTANT);
		}
		return Icons.iconForKey32();
	}

	public String getMarkerText() {
		// Only the secondary marker combined with one of the three others yields a table text;
		// every other case returns an empty string.
		if (flagSet.contains(secondaryNode)) {
			if (flagSet.contains(tertiaryNode)) {
				return strings[72];
			}
			else if (flagSet.contains(quaternaryNode)) {
				return strings[6];
			}
			else if (flagSet.contains(quinaryNode)) {
				return strings[40];
			}
			else {
				return "";
			}
		}
		else if (flagSet.contains(tertiaryNode)) {
			return "";
		}
		else if (flagSet.contains(quaternaryNode)) {
			return "";
		}
		else if (flagSet.contains(quinaryNode)) {
			return "";
		}
		return "";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		if (!isEditable())
			return;
		this.version = version;
		// An empty version is stored as null, so getVersion returns null for both cases.
		if (version != null && version.isEmpty())
			this.version = null;
	}

	public MindMapNode getParent() {
		return parent;
	}

	public Project getFlags() {
		return flagSet;
	}

	public ItemSelectionState resolveSource(TreeNode4 mSource) {
		// Delegates to the source field directly, without the default that getSource would fill
		// in.
		return mapSource.getMethodView(mSource);
	}

	public GroupSelectionState resolveItem(Item dpl) {
		return mapSource.getPropertyView(dpl);
	}

	public boolean hasIcons() {
		if (isDeleted())
			return false;
		return !map.getIconStore().getIcons(this).isEmpty();
	}

	public void addIcon(String icon) {
		if (TextUtil.isBlank(icon))
			return;
		if (!isEditable())
			return;
		map.getIconStore().addIcon(this, icon);
	}

	public void removeIcon(String toRemove) {
		if (TextUtil.isBlank(toRemove))
			return;
		if (!isEditable())
			return;
		map.getIconStore().removeIcon(this, toRemove);
	}

	public Collection<String> getIcons() {
		if (isDeleted())
			return Collections.emptySet();
		return map.getIconStore().getIcons(this);
	}

	public boolean isFolded() {
		// A deleted node always reports itself folded.
		if (isDeleted())
			return true;
		return getFlags().contains(foldedNode);
	}

	public boolean isUnfolded() {
		return !isFolded();
	}

	/**
	 * Sets or clears the folded marker on this node and each descendant; each level runs its own
	 * editability check, clears its caches and refreshes the document, so a subtree of n nodes
	 * triggers n refreshes.
	 */
	public void setFolded(boolean folded) {
		if (!isEditable())
			return;
		if (folded) {
			getFlags().add(foldedNode);
		}
		else {
			getFlags().remove(foldedNode);
		}

		if (hasChildren()) {
			for (MindMapNode child : children) {
				child.setFolded(folded);
			}
		}
		clearCaches();
		map.foldingChanged();
		map.refreshAll();
	}

	public boolean isHidden() {
		return getFlags().contains(hiddenNode);
	}

	public boolean isVisible() {
		return !isHidden();
	}

	/**
	 * Same recursive pattern as setFolded with the hidden marker, notifying a structure change per
	 * node.
	 */
	public void setVisible(boolean visible) {
		if (!isEditable())
			return;
		if (visible) {
			getFlags().remove(hiddenNode);
		}
		else {
			getFlags().add(hiddenNode);
		}

		if (hasChildren()) {
			for (MindMapNode child : children) {
				child.setVisible(visible);
			}
		}
		clearCaches();

		map.structureChanged();
	}

	public boolean isActive() {
		return !isDeleted();
	}

	public boolean isDeleted() {
		return getFlags().contains(deletedNode);
	}

	/**
	 * Deactivating adds the deleted marker recursively, so isActive and isDeleted are always
	 * opposites.
	 */
	public void setActive(boolean active) {
		if (!isEditable())
			return;
		if (active) {
			getFlags().remove(deletedNode);
		}
		else {
			getFlags().add(deletedNode);
		}

		if (hasChildren()) {
			for (MindMapNode child : children) {
				child.setActive(active);
			}
		}
		clearCaches();

		map.structureChanged();
	}

	public boolean isIncluded() {
		return !isOmitted();
	}

	public boolean isOmitted() {
		// A deleted node always counts as omitted.
		if (isDeleted())
			return true;
		return getFlags().contains(omittedNode);
	}

	/**
	 * Unlike the other setters, this runs without an editability check and without notifying the
	 * document.
	 */
	public void setIncluded(boolean included) {
		if (included) {
			getFlags().remove(omittedNode);
		}
		else {
			getFlags().add(omittedNode);
		}

		if (hasChildren()) {
			for (MindMapNode child : children) {
				child.setIncluded(included);
			}
		}
		clearCaches();
	}

	/**
	 * 
	 * @return The additional categories, may be null.
	 */
	public Set<TreeNode5> getCategories() {
		// In print-allowed mode the further categories are hidden and null is returned.
		return AppEdition.isPrintAllowed() ? null : this.categories;
	}

	/**
	 * Checks if the node is in the provided selected tab. Always returns false for
	 * deleted nodes.
	 */
	boolean isInCategory(TreeNode5 selectedTab) {
		if (isDeleted()) {
			return false;
		}
		// Compares the source field directly, so the print-mode substitution that getSource
		// applies is not used here.
		if (this.mapSource == selectedTab)
			return true;
		if (categories == null) {
			return false;
		}
		return categories.contains(selectedTab);
	}

	/**
	 * True when the node is filed under further categories beside its source.
	 */
	public boolean hasCollectedNames() {
		return categories != null && !categories.isEmpty();
	}

	/**
	 * The names of the further categories the node is filed under.
	 */
	public List<String> getCollectionNames() {
		List<String> names = new ArrayList<String>();
		if (categories != null) {
			for (TreeNode5 c : categories)
				names.add(c.getName());
		}
		return names;
	}

	/**
	 * A null or empty list clears the field to null; otherwise the set is refilled, skipping the
	 * node's own source.
	 */
	void setCategories(List<TreeNode5> categories) {
		if (categories == null || categories.isEmpty()) {
			this.categories = null;
			return;
		}
		if (this.categories == null)
			this.categories = new HashSet<TreeNode5>();
		else
			this.categories.clear();
		for (TreeNode5 c : categories) {
			if (c == mapSource)
				continue;
			this.categories.add(c);
		}
	}

	public Percentage getDependencyInfo(MindMapNode to) {
		// Reads the weight filled in by computeDependencyWeights; null for deleted or unreached
		// nodes.
		if (isDeleted())
			return null;
		return dependencyMap.get(to);
	}

	public NodePair getDependencyPair(MindMapNode to) {
		if (isDeleted())
			return null;
		Percentage link = dependencyMap.get(to);
		if (link == null)
			return null;
		return new NodePair(this, to, link);
	}

	protected StyleState getStyleState() {
		return styleState;
	}

	SettingSolver getStyleLayout() {
		return layoutState;
	}

	private int id;

	/**
	 * Resets every incoming link and empties the weight maps of this node and of each related
	 * node, computing the related nodes if needed.
	 */
	public void resetDependencies() {
		for (WeightedSplit w : getIncomingLinks().values())
			w.reset();
		dependencyMap.clear();
		for (MindMapNode p : this.getRelatedNodes())
			p.dependencyMap.clear();
	}

	public Measure getEffectiveAmount(Column style) {
		// The result is the column's resolved value on every path; the four looked-up columns only
		// decide which return runs.
		map.getSecurity();
		final Column innerPad = ColumnSet.findItem(strings[41]);
		final Column braceI = ColumnSet.findItem(strings[51]);
		final Column thisPad = ColumnSet.findItem(strings[35]);
		final Column braceT = ColumnSet.findItem(strings[44]);
		Measure overridePad = getValue(style).resolveValue();
		if (style == thisPad) {
			if (innerPad == null || braceI == null)
				return overridePad;
		}
		else if (style == braceT) {
			if (innerPad == null || braceI == null)
				return overridePad;
		}
		return overridePad;
	}

	public AttributeStore getAttributes() {
		return attributes;
	}

	public ResourceIndex getResourceIndex() {
		return getSource().getScope();
	}

	void copyItemKind(Section key, Section sourceGroup) {
		ItemKind w = itemKinds.get(sourceGroup);
		if (w != null) {
			w = new ItemKind(this, key, w.getKey(), w.getScore(), w.getLifetime());
			itemKinds.put(key, w);
		}
	}

	private final Map<Category4, Set<Resource>> attributeSets = new HashMap<Category4, Set<Resource>>();

	/**
	 * Creates and stores an empty set on first request, so a lookup through this method also adds
	 * an entry.
	 */
	private Set<Resource> getResourceSet(Category4 type) {
		Set<Resource> r = attributeSets.get(type);
		if (r == null) {
			r = new HashSet<Resource>();
			attributeSets.put(type, r);
		}
		return r;
	}

	/**
	 * An empty set is seeded with the channel's first entry, without an editability check or
	 * channel rebuild.
	 */
	public Set<Resource> getTracks(Category4 type) {
		Set<Resource> r = getResourceSet(type);
		if (r.isEmpty()) {
			r.add(map.getChannel(type).firstEntry());
		}
		return r;
	}

	public boolean hasTrack(Resource resource) {
		// Looks up without creating an entry, so an unknown kind gives false.
		Set<Resource> r = attributeSets.get(resource.getKind());
		return r == null ? false : r.contains(resource);
	}

	/**
	 * Adds the resource only when not already held, the node is editable and the resource is
	 * editable; the channel for its kind is then rebuilt.
	 */
	public void addTrack(Resource resource) {
		if (resource == null)
			return;
		Set<Resource> r = getResourceSet(resource.getKind());
		if (r.contains(resource))
			return;
		if (!isEditable())
			return; // read only
		if (!resource.isEditable())
			return;
		r.add(resource);
		map.getChannel(resource.getKind()).rebuild();
	}

	public void removeTrack(Resource resource) {
		if (resource == null)
			return;
		Set<Resource> r = getResourceSet(resource.getKind());
		if (!r.contains(resource))
			return;
		if (!isEditable())
			return; // read only
		if (!resource.isEditable())
			return;
		r.remove(resource);
		map.getChannel(resource.getKind()).rebuild();
	}

	/**
	 * Works out additions and removals against the current set first, then removes before adding,
	 * each through removeTrack or addTrack: from {A, B} to {B, C} removes A, then adds C,
	 * rebuilding the channel per change.
	 */
	public void setTracks(Category4 type, Set<Resource> collection) {
		if (collection == null)
			return;
		if (!isEditable())
			return; // read only
		Set<Resource> rs = getResourceSet(type);
		List<Resource> added = new ArrayList<Resource>();
		for (Resource r : collection)
			if (!rs.contains(r))
				added.add(r);
		List<Resource> removed = new ArrayList<Resource>();
		for (Resource r : rs)
			if (!collection.contains(r))
				removed.add(r);

		for (Resource r : removed)
			removeTrack(r);

		for (Resource r : added)
			addTrack(r);
	}

	public void clearTracks(Category4 type) {
		Set<Resource> rs = getResourceSet(type);
		if (rs.isEmpty())
			return;
		if (!isEditable())
			return; // read only
		// Iterates a copy because removeTrack changes the live set.
		final Set<Resource> temp = new HashSet<Resource>(rs);
		for (Resource r : temp)
			removeTrack(r);
	}

	public void clearAssetState(AssetNode asset) {
		iconStates.remove(asset);
	}

	public void setAssetManual(AssetNode asset) {
		// Unregistered assets are ignored; setAssetOff below has no such check.
		if (!asset.isRegistered())
			return;
		this.iconStates.put(asset, IconState.MANUAL);
	}

	public boolean isAssetManual(AssetNode asset) {
		// Unregistered assets are never manual; an unrestricted edition counts every registered
		// asset manual and a restricted one none.
		if (!asset.isRegistered())
			return false;
		if (AppEdition.isUnrestricted())
			return true;
		if (AppEdition.isRestricted())
			return false;
		return this.iconStates.get(asset) == IconState.MANUAL;
	}

	public boolean hasManualAssets() {
		if (AppEdition.isRestricted())
			return false;
		for (AssetNode asset : this.iconStates.keySet()) {
			IconState state = this.iconStates.get(asset);
			if (state == IconState.MANUAL)
				return true;
		}
		return false;
	}

	public void setAssetOff(AssetNode asset) {
		iconStates.put(asset, IconState.OFF);
	}

	public boolean isAssetOff(AssetNode asset) {
		if (AppEdition.isRestricted())

			return false;
		return this.iconStates.get(asset) == IconState.OFF;
	}

	/**
	 * Per-asset state; writeAssetStates writes only assets not ON, and an asset absent from the
	 * map has no state.
	 */
	private final Map<AssetNode, IconState> iconStates = new HashMap<AssetNode, IconState>();

	private final Map<Section, ItemKind> itemKinds = new HashMap<Section, ItemKind>();
	private final Map<AssetNode, IconState> savedIconStates = new HashMap<AssetNode, IconState>();
	private final Map<Section, ItemKind> savedAttributeMap = new HashMap<>();

	/**
	 * Copies the map's entries; restoreAssetStates puts them back over the current ones.
	 */
	public void saveAssetStates() {
		savedIconStates.clear();
		savedIconStates.putAll(this.iconStates);
	}

	public void restoreAssetStates() {
		this.iconStates.clear();
		this.iconStates.putAll(savedIconStates);
	}

	/**
	 * Drops every cached dependency result so the next getter recomputes from the current graph;
	 * relatedFlags stays until computeRelatedNodes refills it.
	 */
	public void invalidateDependencies() {
		relatedNodes = null;
		dependents = null;
		relatedNodesBack = null;
		dependencies = null;
		this.dependencyMap.clear();
	}

	public boolean hasPriorityMarker() {
		// Tests the same three markers that getIcon maps to the very important level icon.
		if (flagSet.contains(DiagramRegistry.getPrimaryProvider().getBaseNode()))
			return true;
		if (flagSet.contains(DiagramRegistry.getPrimaryProvider().getMainNode()))
			return true;
		if (flagSet.contains(DiagramRegistry.getPrimaryProvider().getDefaultRoot()))
			return true;
		return false;
	}

	public NamedElement getPricer() {
		return map.getPricer(this);
	}

	public NamedElement getSecondaryPricer() {
		return map.getSecondaryPricer(this);
	}

	public int getId() {
		return id;
	}

	public void setId(int idIntern) {
		this.id = idIntern;
	}

	private final AccessFlags accessFlags = new AccessFlags();

	public AccessFlags getAccessFlags() {
		return accessFlags;
	}

	/** Whether the node is folded (its children collapsed). */
	public boolean isCollapsedState() {
		return isFolded();
	}

	public boolean isNotOmitted() {
		return isIncluded();
	}

	/** Whether the node is taken into the outline (see {@link #enable()}). */
	public boolean isEnabled() {
		return isIncluded();
	}

	/** Whether the node is one of the outline's selectable rows: not left out. */
	public boolean isSelectable() {
		return isIncluded();
	}

	public boolean isLeaf() {
		return !hasChildren();
	}

	public boolean isVisibleLeaf() {
		// True only for a visible leaf; a visible group gives false.
		return isVisible() && !hasChildren();
	}

	/** Whether the node is a group: one that holds children. */
	public boolean isGroup() {
		return hasChildren();
	}

	public List<MindMapNode> getMembers() {
		return getChildren();
	}

	/** Whether the column has a value on this node. */
	public boolean isSet(Column column) {
		return hasValue(column);
	}

	/** Whether the node's layout settings are frozen, so that its computed values are left out. */
	public boolean isEditing() {
		return !isLayoutActive();
	}

	/** Whether the node is filed under the category, as its source or one of its further categories. */
	public boolean isInSource(TreeNode5 category) {
		return isInCategory(category);
	}

	public TreeNode5 getTreeNode() {
		return getSource();
	}

	public TreeNode5 getPlane() {
		return getSource();
	}

	public TreeNode5 getSector() {
		return getSource();
	}

	/** The category the node is linked through: its source. */
	public TreeNode5 getLink() {
		return getSource();
	}

	/** The further categories the node is linked through, may be null. */
	public Set<TreeNode5> getExtraLinks() {
		return getCategories();
	}

	/** The node's position in the flattened outline. */
	public int getOrder() {
		return getDepth();
	}

	public int getOrdinal() {
		return getDepth();
	}

	public String getName() {
		return getLabel();
	}

	public void setDisplayText(String text) {
		setText(text);
	}

	public String getNotes() {
		return getNote();
	}

	public boolean hasNotes() {
		// Both a null and an empty note count as no notes.
		return note != null && !note.isEmpty();
	}

	public void setSource(TreeNode5 source) {
		setMapSource(source);
	}

	public void setMarkerSet(Attributes markers) {
		setIconRegistry(markers);
	}

	/** The summary of the node's column settings. */
	public String getStyleName() {
		return getSummary();
	}

	public Setting getSetting(Column column) {
		return getValue(column);
	}

	public Setting getKeySetting(Key key) {
		return getStyleFor(key);
	}

	public void setStyle(Column column, Setting setting) {
		setValue(column, setting);
	}

	public void putStyle(Column column, Setting setting) {
		setValue(column, setting);
	}

	public void setTruth(Column column, Setting setting) {
		setValue(column, setting);
	}

	public void setLabelTruth(Key key, Setting setting) {
		setKeyValue(key, setting);
	}

	public void putNamedStyle(Key key, Setting setting) {
		putKeyValue(key, setting);
	}

	public void clearNamedStyle(Key key) {
		clearKeyValue(key);
	}

	/** The amount the node shows for the column. */
	public Measure getComputedStyle(Column column) {
		return getEffectiveAmount(column);
	}

	/** The amount set on the node for the default column. */
	public Measure getDefaultStyle() {
		return getAmount(ColumnSet.getDefaultItem());
	}

	/** Moves the column's setting by the number of levels (negative: down). */
	public void adjust(Column column, int levels) {
		setValue(column, getValue(column).offsetBy(map, levels));
	}

	/** Adds the tags of the node's settings to the set. */
	public void collectInto(Set<ClassNode2> tags) {
		applySettings(tags);
	}

	public ItemKind getState(Section group) {
		return getItemKind(group);
	}

	public void addConnector(ItemKind kind) {
		putItemKind(kind);
	}

	public void addTag(String name) {
		addIcon(name);
	}

	public void addLinkObject(WeightedSplit link) {
		addLink(link);
	}

	public void removeLinkTo(MindMapNode target) {
		removeLink(target);
	}

	/** The nodes linking to this one. */
	public Set<MindMapNode> getIncoming() {
		return getIncomingLinks().keySet();
	}

	/** The nodes this one links to. */
	public Set<MindMapNode> getOutgoing() {
		return getOutgoingLinks().keySet();
	}

	public Map<MindMapNode, WeightedSplit> getSources() {
		return getIncomingLinks();
	}

	public Map<MindMapNode, WeightedSplit> getTargets() {
		return getOutgoingLinks();
	}

	public Map<MindMapNode, WeightedSplit> getNeighbors() {
		return getOutgoingLinks();
	}

	/** Whether the node carries one of the priority markers. */
	public boolean isMarked() {
		return hasPriorityMarker();
	}

	public boolean isFavorite() {
		return hasSpecialMarker();
	}

	/** Whether the node starts a chain of links: it hangs at the top of the outline. */
	public boolean isStart() {
		return getParent() == null;
	}

	/** Whether the node ends a chain of links: it has no children. */
	public boolean isEnd() {
		return !hasChildren();
	}

	/** Whether the node is folded, so that nothing links into it from below. */
	public boolean isClosed() {
		return isFolded();
	}

	/** Whether the node is deleted and only stands in for links still pointing at it. */
	public boolean isGhost() {
		return isDeleted();
	}

	public void clearDependencies() {
		invalidateDependencies();
	}

	public static MindMapNode createRoot(DocumentViewer map) {
		// The node gets an empty child list and counts as a group, but isRoot stays false; only
		// the TreeNode5 constructor sets it.
		return createGroup(map);
	}

	/** The node's source category when it stands in for one the document names but lacks, else null. */
	public PlaceholderNode getPlaceholder() {
		TreeNode5 source = getSource();
		return source instanceof PlaceholderNode ? (PlaceholderNode) source : null;
	}

	public PlaceholderNode getSourceFor() {
		return getPlaceholder();
	}

}
