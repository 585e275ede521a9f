package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of an export while it walks its template: the project, the
 * writer the output goes to, the template element being done, the values
 * given to the export, the named lists chosen for it and the text written
 * for the current element. A context made for a child element sees the
 * values, lists and writer of its parent.
 */
public class ExportContext {

	/* Shared by the parts of the program that run exports; set once. */
	private static final Strings[] localizers = new Strings[0];

	/**
	 * Null only for a whole export; every lookup walks parent links until it reaches null.
	 */
	private final ExportContext parent;
	private final DocumentViewer viewer;
	/**
	 * Shared with the parent, so a child context writes to the same writer.
	 */
	private final ChainWriter writer;
	private final ElementNode element;
	/**
	 * Filled only by the whole-export constructor; child contexts read values through their
	 * parents.
	 */
	private final Map<String, String> values = new HashMap<>();
	private final Map<String, List<?>> lists = new HashMap<>();
	/**
	 * Holds only this context's text, never shared with parent or child contexts.
	 */
	private final StringBuilder output = new StringBuilder();
	private String key;
	private String label;
	private MindMapNode category;
	/**
	 * Not final, so setPrinter can redirect this context and those made from it.
	 */
	private ReportSink printer;

	/** The context of a whole export: its project, writer and given values. */
	public ExportContext(DocumentViewer viewer, ChainWriter writer, Map<String, String> variables) {
		this.parent = null;
		this.viewer = viewer;
		this.writer = writer;
		this.element = null;
		// Null variables give an export with no values.
		if (variables != null) {
			values.putAll(variables);
		}
	}

	/** The context of a whole export written as a report (rtf) by a printer. */
	public ExportContext(DocumentViewer viewer, ReportSink printer, Map<String, String> variables) {
		// The cast selects the writer constructor; an export built this way has no writer, only a
		// printer.
		this(viewer, (ChainWriter) null, variables);
		this.printer = printer;
	}

	/** The context of one element of the template, inside another context. */
	public ExportContext(ExportContext parent, ElementNode element) {
		this.parent = parent;
		this.viewer = parent.viewer;
		// A child shares its parent's viewer and writer; its values, lists, output and
		// registrations start empty and fall back to the parent's.
		this.writer = parent.writer;
		this.element = element;
	}

	/**
	 * All seven of these getters return the same shared array.
	 */
	public static Strings[] getLocalizers() {
		return localizers;
	}

	public static Strings[] loadStrings() {
		return localizers;
	}

	public static Strings[] getStrings() {
		return localizers;
	}

	public static Strings[] getStringArray() {
		return localizers;
	}

	public static Strings[] getFlags() {
		return localizers;
	}

	public static Strings[] flags() {
		return localizers;
	}

	public static Strings[] controlFlags() {
		return localizers;
	}

	// ── project and writer ──────────────────────────────

	public DocumentViewer getViewer() {
		return viewer;
	}

	public DocumentViewer getAppContext() {
		return viewer;
	}

	public DocumentViewer getAnalysis() {
		return viewer;
	}

	public DocumentViewer getContext() {
		return viewer;
	}

	/** Writes to every output of the context at once: its printer, csv or html writer. */
	public ReportWriter9 getWriter() {
		// Builds a new object on every call, based on this context.
		return new ReportWriter9(this);
	}

	/** The printer the report is written by, set here or in an outer context; null for csv and html. */
	public ReportSink getSink() {
		// The nearest printer wins, so a printer set on a child applies to that child and the
		// contexts inside it.
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.printer != null) {
				return c.printer;
			}
		}
		return null;
	}

	public ReportSink getPrinter() {
		return getSink();
	}

	/** Sends the output of this context and those inside it to another printer. */
	public void setPrinter(ReportSink printer) {
		// Outer contexts keep their own printer; only this context and those made from it see the
		// new one.
		this.printer = printer;
	}

	/** The context around this one, or null for a whole export. */
	public ExportContext getParent() {
		return parent;
	}

	public CsvWriter getCsvWriter() {
		// a printer set for this context takes its output instead
		return writer instanceof CsvWriter && getSink() == null ? (CsvWriter) writer : null;
	}

	public HtmlTableWriter getHtmlWriter() {
		// As with the CSV writer, a printer anywhere up the chain hides the HTML writer.
		return writer instanceof HtmlTableWriter && getSink() == null ? (HtmlTableWriter) writer : null;
	}

	// ── template element ──────────────────────────────

	public ElementNode getElement() {
		return element;
	}

	public ElementNode getAlbum() {
		return element;
	}

	public ElementNode getElementNode() {
		return element;
	}

	/** The element whose attributes configure the report made in this context. */
	public ElementNode getRootNode() {
		return element;
	}

	public ElementNode getConfigElement() {
		return element;
	}

	public ElementNode getConfig() {
		return element;
	}

	public ElementNode getSettings() {
		return element;
	}

	/** The element of the outermost context below the whole export. */
	public ElementNode getRootElement() {
		// Stops below the whole export, whose element is null; a whole-export context returns its
		// own null element.
		ExportContext c = this;
		while (c.parent != null && c.parent.element != null) {
			c = c.parent;
		}
		return c.element;
	}

	/** An attribute of the nearest element that has it. */
	private String attribute(String name) {
		// The nearest element comes first, so an inner element's attribute hides an outer one's.
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.element != null && c.element.hasAttr(name)) {
				return c.element.getAttr(name);
			}
		}
		return null;
	}

	/**
	 * Each of these reads the nearest element that has the attribute, and is null when none has
	 * it.
	 */
	public String getDefaultName() {
		return attribute("name");
	}

	public String getDefaultTitle() {
		return attribute("title");
	}

	public String getClassFormat() {
		return attribute("classFormat");
	}

	public String getMemberFormat() {
		return attribute("memberFormat");
	}

	public String getMethodFormat() {
		return attribute("methodFormat");
	}

	public String getParamFormat() {
		return attribute("paramFormat");
	}

	// ── values ──────────────────────────────

	/** A value given to the export or set on the way, else an attribute of the template. */
	public String getValue(String name) {
		// Values are searched through the whole chain before any attribute, so a value given to
		// the export beats even an inner element's attribute.
		for (ExportContext c = this; c != null; c = c.parent) {
			String v = c.values.get(name);
			if (v != null) {
				return v;
			}
		}
		return attribute(name);
	}

	/**
	 * setOutput and setText replace the text; append and putValue add to its end.
	 */
	public void setOutput(String text) {
		output.setLength(0);
		output.append(text);
	}

	public void setText(String text) {
		setOutput(text);
	}

	public void append(String text) {
		output.append(text);
	}

	public void putValue(String text) {
		append(text);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The key and category the current element is about. */
	public void setKeyAndCategory(String key, MindMapNode category) {
		this.key = key;
		this.category = category;
	}

	/** The key set here or in an outer context. */
	public String currentKey() {
		// The nearest key wins; when no context up the chain has one, this context's own label is
		// used, not an outer one's.
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.key != null) {
				return c.key;
			}
		}
		return label;
	}

	public String getCurrentKey() {
		return currentKey();
	}

	/** The key of the outermost context that has one. */
	public String getRootKey() {
		// Keeps overwriting while walking outward, so the last key found belongs to the outermost
		// context.
		String k = null;
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.key != null) {
				k = c.key;
			}
		}
		return k;
	}

	public MindMapNode getCategory() {
		for (ExportContext c = this; c != null; c = c.parent) {
			if (c.category != null) {
				return c.category;
			}
		}
		return null;
	}

	// ── topics ──────────────────────────────

	/** The topic of a name; no name stands for the template's own topic. */
	public Topic findTopic(String name) {
		// Only a null name falls back to the "topic" attribute; any other name is looked up as
		// given.
		String key = name != null ? name : attribute("topic");
		return key == null ? null : Topic.findByName(key);
	}

	/** The topic the template names in its attribute "topic". */
	public Topic getTopic() {
		return findTopic(null);
	}

	public Topic getCurrentTopic() {
		return getTopic();
	}

	/** The topic of a name, else the template's. */
	public Topic getTopic(String name) {
		Topic t = findTopic(name);
		// An unknown name falls back to the template's topic, which may itself be null.
		return t != null ? t : getTopic();
	}

	public Topic loadTopic(String name) {
		return getTopic(name);
	}

	/** The node of a topic stored under a key. */
	public TreeNode4 findNode(Topic topic, String key) {
		// A null topic gives null without a lookup.
		return topic == null ? null : topic.getItem(key);
	}

	// ── named lists ──────────────────────────────

	private List<?> list(String kind, String name) {
		for (ExportContext c = this; c != null; c = c.parent) {
			// The key joins kind and name with ':', so each kind keeps its own names.
			List<?> l = c.lists.get(kind + ":" + name);
			if (l != null) {
				return l;
			}
		}
		// A fresh empty list when none is set; adding to it stores nothing.
		return new ArrayList<>();
	}

	public void setSections(String name, List<?> list) {
		// Stored on this context only, whereas storeList stores on the outermost element's
		// context.
		lists.put("section:" + name, list);
	}

	public void setTargets(String name, List<?> list) {
		lists.put("target:" + name, list);
	}

	public void setSeriesItems(String name, List<?> list) {
		lists.put("series:" + name, list);
	}

	/**
	 * Stores under the series kind, which getSeriesItemGroup and findSeriesItems read.
	 */
	public void putSection(String name, List<SeriesItem> list) {
		setSeriesItems(name, list);
	}

	public List<?> getSectionGroup(String name) {
		return list("section", name);
	}

	public List<?> getTargetGroup(String name) {
		return list("target", name);
	}

	public List<?> getSeriesItemGroup(String name) {
		return list("series", name);
	}

	// ── objects the report cells register ──────────────────────────────

	private final Map<String, Object> registered = new HashMap<>();

	/** Registers an object of a kind under a name (null: the current one of that kind). */
	private void register(String kind, String name, Object value) {
		// Registering again under the same kind and name replaces the earlier object.
		registered.put(kind + ":" + name, value);
	}

	/** The object of a kind registered under a name here or in an outer context, or null. */
	private Object registered(String kind, String name) {
		// The nearest registration wins, so an inner loop's context hides the outer loop's current
		// object.
		for (ExportContext c = this; c != null; c = c.parent) {
			Object v = c.registered.get(kind + ":" + name);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	public void addColumn(Column column) {
		register("column", null, column);
	}

	public Column getColumn() {
		return (Column) registered("column", null);
	}

	public Column getCurrency() {
		return getColumn();
	}

	public void addKey(Key key) {
		register("key", null, key);
	}

	/** The key whose style the cells of the current element show. */
	public Key getStyleKey() {
		return (Key) registered("key", null);
	}

	public void addCategory(MindMapNode category) {
		// Sets the category field rather than registering it, so getCategory sees it.
		this.category = category;
	}

	public void addCategory2(TreeNode5 node) {
		register("node", null, node);
	}

	public TreeNode5 getPreferredNode(String name) {
		return (TreeNode5) registered("node", name);
	}

	public void addAction(AssetNode action) {
		register("action", null, action);
	}

	public AssetNode getAction() {
		return (AssetNode) registered("action", null);
	}

	public void addGroup(Section section) {
		register("section", null, section);
	}

	public Section getSection() {
		return (Section) registered("section", null);
	}

	public Section getGroup() {
		return getSection();
	}

	public void addNode(Item node) {
		register("item", null, node);
	}

	public Item getItem(String name) {
		return (Item) registered("item", name);
	}

	/** The block registered here under the name, when it belongs to the topic; else null. */
	public TreeNode4 resolveClause(Topic topic, String name) {
		TopicNode block = (TopicNode) registered("block", name);
		// A null topic accepts a block from any store; otherwise the block's store must be that
		// same topic object.
		return block != null && (topic == null || block.getStore() == topic) ? block : null;
	}

	public void addAttribute(Topic topic) {
		register("topic", null, topic);
	}

	public void addChild(TopicNode block) {
		register("block", null, block);
	}

	public void addLedger(PortfolioModel ledger) {
		register("ledger", null, ledger);
	}

	public PortfolioModel getLedger() {
		return (PortfolioModel) registered("ledger", null);
	}

	/** The section registered here, else the document's last search result. */
	public Section getSectionOrLast() {
		// Falls back to the last search result, and gives null when the search has no results.
		Section section = getSection();
		if (section == null) {
			List<Section> results = viewer.getSearch().getResults();
			section = results.isEmpty() ? null : results.get(results.size() - 1);
		}
		return section;
	}

	public void addTrack(String name, Activity track) {
		register("track", name, track);
	}

	// ── what the document holds ──────────────────────────────

	/** The document's columns (the items its reports show). */
	public List<Column> getAllItems() {
		return viewer.getColumns();
	}

	/** The levels the document's keys run through. */
	public List<Key> getAllKeys() {
		return viewer.getPreferences().getItems();
	}

	/** The document's categories (its plug-in nodes). */
	public List<TreeNode5> getAllCategories() {
		return viewer.getPluginList();
	}

	public List<AssetNode> getAllAssets() {
		return viewer.getAssets();
	}

	/** The entries of every channel of the document. */
	public List<Resource> getAllResources() {
		List<Resource> all = new ArrayList<>();
		// Channels come in declaration order, and each channel's entries stay together.
		for (Category4 channel : Category4.values()) {
			all.addAll(viewer.getChannel(channel).getEntries());
		}
		return all;
	}

	public List<Section> getAllSections() {
		return viewer.getSearch().getSections();
	}

	public List<SeriesItem> getAllSeriesItems() {
		return viewer.getTimer().getItems();
	}

	/** The items of the document's outline, each before its children. */
	public List<MindMapNode> getAllNodes() {
		return viewer.getRegistry().getAllItems();
	}

	public List<NamedElement> getAllNamedElements() {
		return viewer.getRegistry().getGroups();
	}

	public List<Edge> getAllEdges() {
		// The list has a fixed size: adding or removing elements throws.
		return java.util.Arrays.asList(Edge.values());
	}

	// ── named lists that the template keeps ──────────────────────────────

	/** Keeps a list of a kind under a name for the elements after this one. */
	private void storeList(String kind, String name, List<?> list) {
		ExportContext c = this;
		// Climbs to the outermost context below the whole export, so sibling elements that share
		// it as an ancestor see the list; a whole-export context stores the list on itself.
		while (c.parent != null && c.parent.element != null) {
			c = c.parent;
		}
		c.lists.put(kind + ":" + name, list);
	}

	/** The list of a kind kept under a name here or in an outer context, or null. */
	@SuppressWarnings("unchecked")
	private <T> List<T> named(String kind, String name) {
		for (ExportContext c = this; c != null; c = c.parent) {
			List<?> l = c.lists.get(kind + ":" + name);
			if (l != null) {
				// Unchecked: the caller's element type must match what was stored under that kind.
				return (List<T>) l;
			}
		}
		// Null here, whereas list() gives an empty list.
		return null;
	}

	/** Keeps the items a report found under a name, for the elements after it. */
	public void storeItems(String name, List<Item> items) {
		storeList("item", name, items);
	}

	/** The items a report kept under the name with {@link #storeItems}, or null. */
	public List<Item> findStoredItems(String name) {
		return named("item", name);
	}

	/** The item the enclosing element chose, as a list to add to a report's rows; null when none was. */
	public List<Item> getExtraItems() {
		Item item = getItem(null);
		// The list is immutable and holds exactly one element.
		return item == null ? null : java.util.Collections.singletonList(item);
	}

	/** The rating a filtered report keeps the items below: the "below" value, else no bound. */
	public float getScoreLimit() {
		// Without a "below" attribute the limit is Float.MAX_VALUE, so no rating is cut.
		return getOptions().getFloatAttr("below", Float.MAX_VALUE);
	}

	public List<Column> findItems(String name) {
		return named("column", name);
	}

	public List<TreeNode5> findCategories(String name) {
		return named("category", name);
	}

	public List<AssetNode> findAssets(String name) {
		return named("asset", name);
	}

	public List<Resource> findResources(String name) {
		return named("resource", name);
	}

	public List<Section> findSections(String name) {
		List<Section> l = named("section", name);
		// Section lists fall back to target lists of the same name, so lists kept with keepTargets
		// are found here too.
		return l != null ? l : named("target", name);
	}

	public List<SeriesItem> findSeriesItems(String name) {
		return named("series", name);
	}

	/** The nodes kept under a name: outline items or categories. */
	public <T> List<T> findNodes(String name) {
		List<T> l = named("node", name);
		// Node lists come first, then the category lists that writeSection keeps.
		return l != null ? l : named("category", name);
	}

	// ── single things by name ──────────────────────────────

	public Section findSection(String name) {
		return Lookup.findSection(viewer, name);
	}

	public Section lookupSection(String name) {
		return findSection(name);
	}

	public Section getSortKeyByName(String name) {
		// A null name gives null without a lookup.
		return name == null ? null : findSection(name);
	}

	public Item findItem(String name) {
		return name == null ? null : Lookup.findItem(name);
	}

	public Column findColumn(String name) {
		return name == null ? null : ItemRegistry.findItem(name);
	}

	public MindMapNode findCategory(String name) {
		return name == null ? null : Lookup.findNode(viewer, name);
	}

	// ── what the template element selects ──────────────────────────────

	/** The element whose attributes configure the report made in this context. */
	public ElementNode getOptions() {
		// The nearest element up the chain; the same as getElement when this context has one.
		return element != null ? element : parent == null ? null : parent.getOptions();
	}

	public DocumentViewer getDocument() {
		return viewer;
	}

	/** The categories the element names, or null when it names none. */
	public List<TreeNode5> getNodes() {
		return SettingsParser.resolveCategories(this, getOptions());
	}

	/** The categories of a selection; all of the document's when there is none. */
	public List<TreeNode5> getNodes(List<TreeNode5> selection) {
		// Only a null selection means all categories; an empty selection stays empty.
		return selection != null ? selection : getAllCategories();
	}

	public List<TreeNode5> nodeFilter() {
		return getNodes();
	}

	public List<TreeNode5> getNodeSelection() {
		return getNodes();
	}

	public List<TreeNode5> getRoots() {
		return getNodes();
	}

	public List<TreeNode5> categoryKeys() {
		return getNodes();
	}

	public List<TreeNode5> filterNodes(List<TreeNode5> selection) {
		return getNodes(selection);
	}

	public List<TreeNode5> resolveNodes(List<TreeNode5> selection) {
		return getNodes(selection);
	}

	public List<TreeNode5> nodesFor(List<TreeNode5> selection) {
		return getNodes(selection);
	}

	public List<TreeNode5> loadCategories(List<TreeNode5> selection) {
		return getNodes(selection);
	}

	/** The sections the element names, or null when it names none. */
	public List<Section> getTypes() {
		return SettingsParser.parseSectionList(this, getOptions());
	}

	public List<Section> sectionFilter() {
		return getTypes();
	}

	public List<Section> getSectionSelection() {
		return getTypes();
	}

	public List<Section> levelKeys() {
		return getTypes();
	}

	/** The sections of a selection; all of the document's when there is none. */
	public List<Section> getSections(List<Section> selection) {
		// Only a null selection means all sections; an empty one stays empty.
		return selection != null ? selection : getAllSections();
	}

	public List<Section> resolveSections(List<Section> selection) {
		return getSections(selection);
	}

	public List<Section> loadLevels(List<Section> selection) {
		return getSections(selection);
	}

	/** The sections kept under a key, else those the element names. */
	public List<Section> sectionsFor(String key) {
		// A list kept under the key beats the element's selection, which beats all sections.
		List<Section> kept = key == null ? null : findSections(key);
		return kept != null ? kept : getSections(getTypes());
	}

	/** The name of the list the element reads its rows from. */
	public String getRowKeyName() {
		return getValue("rows");
	}

	public List<Section> readRows(String name) {
		return sectionsFor(name);
	}

	/** The outline items the element names, or null when it names none. */
	public List<MindMapNode> getCategories() {
		return SettingsParser.parseNodeList(this, getOptions());
	}

	public List<MindMapNode> toCategoryList(List<MindMapNode> selection) {
		return selection != null ? selection : getAllNodes();
	}

	public List<MindMapNode> getLinkedCategories() {
		return toCategoryList(getCategories());
	}

	public List<MindMapNode> getIncludedKeys() {
		return getCategories();
	}

	/** The columns the element names, or null when it names none. */
	public List<Column> getColumns() {
		return SettingsParser.parseItemList(this, getOptions());
	}

	public List<Column> getIds() {
		return getColumns();
	}

	public List<Column> toColumnList(List<Column> selection) {
		return selection != null ? selection : getAllItems();
	}

	/** The channel entries the element names, or null when it names none. */
	public List<Resource> getResources() {
		return SettingsParser.parseResourceList(this, getOptions());
	}

	public List<Resource> collectResources(List<Resource> selection) {
		return selection != null ? selection : getAllResources();
	}

	/** The assets the element names, or null when it names none. */
	public List<AssetNode> getRanges() {
		return SettingsParser.parseAssetList(this, getOptions());
	}

	public List<AssetNode> getSuits() {
		return getRanges();
	}

	/** The labels (links) of the document. */
	public List<LabeledItem> getLabels() {
		return viewer.getLogger().getItems();
	}

	public List<LabeledItem> getEdges() {
		return getLabels();
	}

	/** The series items kept under a key, else those the element names, else all. */
	public List<SeriesItem> choicesFor(String key) {
		// Tried in order: the list kept under the key, then the element's selection, then all
		// series items.
		List<SeriesItem> kept = key == null ? null : findSeriesItems(key);
		if (kept == null) {
			kept = SettingsParser.parseSeriesItemList(this, getOptions());
		}
		return kept != null ? kept : getAllSeriesItems();
	}

	/** The ledgers (portfolios) of the document. */
	public List<PortfolioModel> getAllLedgers() {
		EntryRegistry2 ledgers = viewer.getDispatcher();
		List<PortfolioModel> all = new ArrayList<>();
		// Copies the ledgers into a new list in the registry's index order.
		for (int i = 0; i < ledgers.getEntryCount(); i++) {
			all.add(ledgers.getEntry(i));
		}
		return all;
	}

	/** The ledger the loop around this context is at. */
	public PortfolioModel getPortfolio() {
		return getLedger();
	}

	/** The activity (track) the loop around this context is at. */
	public Activity getActivity() {
		return (Activity) registered("track", null);
	}

	/** Keeps a target list under a name for the elements after this one. */
	public void keepTargets(String name, List<?> list) {
		storeList("target", name, list);
	}

	// ── the formats that name each kind of value ──────────────────────────────

	/** The format the template names a LabeledItem by: its value or attribute "labeledItemFormat", or null. */
	public String getLabeledItemTemplate() {
		// Each format getter takes a value given to the export before the attribute, as getValue
		// does.
		return getValue("labeledItemFormat");
	}

	/** The format the template names a NamedElement by: its value or attribute "namedElementFormat", or null. */
	public String getNamedElementTemplate() {
		return getValue("namedElementFormat");
	}

	/** The format the template names a MindMapNode by: its value or attribute "mindMapNodeFormat", or null. */
	public String getMindMapNodeTemplate() {
		return getValue("mindMapNodeFormat");
	}

	/** The format the template names a Asset by: its value or attribute "assetFormat", or null. */
	public String getAssetTemplate() {
		return getValue("assetFormat");
	}

	/** The format the template names a Resource by: its value or attribute "resourceFormat", or null. */
	public String getResourceTemplate() {
		return getValue("resourceFormat");
	}

	/** The format the template names a Item by: its value or attribute "itemFormat", or null. */
	public String getItemTemplate() {
		return getValue("itemFormat");
	}

	/** The format the template names a TopicNode by: its value or attribute "topicNodeFormat", or null. */
	public String getTopicNodeTemplate() {
		return getValue("topicNodeFormat");
	}

	/** The format the template names a Column by: its value or attribute "columnFormat", or null. */
	public String getColumnTemplate() {
		return getValue("columnFormat");
	}

	/** The format the template names a Section by: its value or attribute "sectionFormat", or null. */
	public String getSectionTemplate() {
		return getValue("sectionFormat");
	}

	/** The format the template names a SeriesItem by: its value or attribute "seriesItemFormat", or null. */
	public String getSeriesItemTemplate() {
		return getValue("seriesItemFormat");
	}

	/** The format the template names a TreeNode by: its value or attribute "treeNodeFormat", or null. */
	public String getTreeNodeTemplate() {
		return getValue("treeNodeFormat");
	}

	/** The format the template names a Rating by: its value or attribute "ratingFormat", or null. */
	public String getRatingTemplate() {
		return getValue("ratingFormat");
	}

	/** The format the template names a NameNode by: its value or attribute "nameNodeFormat", or null. */
	public String getNameNodeTemplate() {
		return getValue("nameNodeFormat");
	}

	/** The key a profile element applies when it names none: the style key set around it. */
	public Key getFallback() {
		return getStyleKey();
	}

	/** The scope the template set for the elements after it (value or attribute "scope"). */
	public String getScope() {
		return getValue("scope");
	}

	/** The key the current element looks its item up under: the key of the loop around it. */
	public String getLookupKey() {
		// Falls back to this context's label when no key is set up the chain.
		return currentKey();
	}

	/** The format that labels are written in (value or attribute "format"). */
	public String getLabelPattern() {
		return getValue("format");
	}

	// ── the selections the member reports read from the element ──────────────────────────────

	/** The element whose attributes select the outline items of a member report. */
	public ElementNode getCategoryFilter() {
		return getOptions();
	}

	/** The element whose attributes select the columns of a member report. */
	public ElementNode getCurrencyFilter() {
		return getOptions();
	}

	/** The element whose attributes select the keys of a member report. */
	public ElementNode getAttributeFilter() {
		return getOptions();
	}

	/** The element whose attributes select the categories a member report starts from. */
	public ElementNode getRootFilter() {
		return getOptions();
	}

	public ElementNode getMemberSource() {
		return getRootFilter();
	}

	public ElementNode getInheritedSource() {
		return getCurrencyFilter();
	}

	public ElementNode getTypeRefSource() {
		return getAttributeFilter();
	}

	/** The outline items the element names; all of the document's when it names none. */
	public List<MindMapNode> loadCategories(ElementNode selection) {
		// A null element, or one that names no items, gives all of the document's items.
		List<MindMapNode> l = selection == null ? null : SettingsParser.parseNodeList(this, selection);
		return l != null ? l : getAllNodes();
	}

	/** The columns the element names; all of the document's when it names none. */
	public List<Column> loadAttributes(ElementNode selection) {
		List<Column> l = selection == null ? null : SettingsParser.parseItemList(this, selection);
		return l != null ? l : getAllItems();
	}

	/** The keys the element names; all of the document's when it names none. */
	public List<Key> loadKeys(ElementNode selection) {
		List<Key> l = selection == null ? null : SettingsParser.parseKeyList(this, selection);
		return l != null ? l : getAllKeys();
	}

	/** The categories the element names; all of the document's when it names none. */
	public List<TreeNode5> loadRoots(ElementNode selection) {
		List<TreeNode5> l = selection == null ? null : SettingsParser.resolveCategories(this, selection);
		return l != null ? l : getAllCategories();
	}

	public List<TreeNode5> resolveMembers(ElementNode selection) {
		return loadRoots(selection);
	}

	public List<Column> resolveInherited(ElementNode selection) {
		return loadAttributes(selection);
	}

	public List<Key> resolveTypeRefs(ElementNode selection) {
		return loadKeys(selection);
	}

	/** The groups the element names, in the order given; all given ones when it names none. */
	public List<NamedElement> filterGroups(List<NamedElement> groups) {
		List<NamedElement> named = SettingsParser.parseNamedElementList(this, getOptions());
		// When no names are given, the list passed in is returned itself, not a copy.
		if (named == null) {
			return groups;
		}
		List<NamedElement> kept = new ArrayList<>();
		for (NamedElement g : groups) {
			// The result keeps the order of the groups passed in.
			if (named.contains(g)) {
				kept.add(g);
			}
		}
		return kept;
	}

	/** Keeps the outline items a report selected under a name, for the elements after it. */
	public void save(String name, List<MindMapNode> nodes) {
		// A null or empty name keeps nothing.
		if (name != null && !name.isEmpty()) {
			storeList("node", name, nodes);
		}
	}

	/** Writes a section's title and keeps its categories under the title, for the elements after it. */
	public void writeSection(String title, List<TreeNode5> members) {
		// Without a title, nothing is written or kept.
		if (title == null || title.isEmpty()) {
			return;
		}
		// The title is written before its categories are kept.
		getWriter().writeLine(title);
		storeList("category", title, members);
	}

	/** The categories a prompt for several targets starts with checked: those the element names. */
	public java.util.Set<TreeNode5> getSelection() {
		List<TreeNode5> named = getNodes();
		// A new set on every call; when no categories are named the set is empty, so nothing
		// starts checked.
		return named == null ? new java.util.HashSet<TreeNode5>() : new java.util.HashSet<TreeNode5>(named);
	}

	/** The pair of sections the report's markers compare a row's levels between (attribute range), or null. */
	public SectionPair getMarkerSet() {
		return SettingsParser.parseRange(this, getOptions());
	}

	/** Keeps the nodes of a topic that a report selected under a name, for the elements after it. */
	public void exportTo(Topic topic, String name, List<TreeNode4> nodes) {
		// The topic is not used; the nodes are kept under the node kind, as save does.
		if (name != null && !name.isEmpty()) {
			storeList("node", name, nodes);
		}
	}

	/** The assets the element names; all of the document's when it names none. */
	public List<AssetNode> collectUniqueKeys(ElementNode selection) {
		List<AssetNode> l = selection == null ? null : SettingsParser.parseAssetList(this, selection);
		return l != null ? l : getAllAssets();
	}

	/** Keeps the assets a report wrote under a name, for the elements after it. */
	public void export(String name, List<AssetNode> assets) {
		// A null or empty name keeps nothing.
		if (name != null && !name.isEmpty()) {
			storeList("asset", name, assets);
		}
	}
}
