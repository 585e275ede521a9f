package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

/**
 * The open project: the document it was loaded from, its state (name, read-only,
 * unsaved changes) and the parts that the windows, exports and reports work on.
 */
public class DocumentViewer {

    /** Guard the callers' loops test at each step; they stop early when it is null. */
    private static final int[] seed = new int[0];

    private final ChoiceDialog source;
    private String name;
    private String version;
    private boolean loading;
    private boolean readOnly;
    private boolean encrypted;
    private boolean modified;
    private JFrame frame;
    private int updates;
    private boolean refreshPending;
    /** How values are written: 1 with their units, 2 as plain numbers. */
    private int mode = 1;
    private final List<Column> rules = new ArrayList<Column>();
    private final List<AssetNode> tags = new ArrayList<AssetNode>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private final Bundle2 search = new Bundle2();
    private final Resources2 renderer = new Resources2();
    private final Engine renderCache = new Engine();
    private final Map<Category4, EntryRegistry> channels = new EnumMap<Category4, EntryRegistry>(Category4.class);
    private Sequence preferences;
    private TileCache printer;
    private SeriesList timer;
    private ItemRegistry2 logger;
    private ItemList2 session;
    private NodeTree3 plugins;
    private TagStore worker;
    private ActionRegistry fileWatcher;
    private EntryRegistry2 dispatcher;
    private ModifierRegistry display;
    private GraphStore index;
    private Interpolator saver;
    private ValueCache valueCache;
    private ProjectTreeBuilder provider;
    private ProfileSettings capabilities;
    private FileChooser2 loader;
    /**
     * All field initializers and the instance blocks below run before the constructor body.
     * Registry, context, renderer and render cache are therefore already linked to this viewer
     * when the load in the constructor runs.
     */
    private final OutlineTree registry = new OutlineTree(this);
    private final Document3 context = new Document3();
    private final PropertyConsumer status = new PropertyConsumer();
    private Attributes options = new Attributes();
    private final LookupIndex buffer = new LookupIndex();
    private String comment = "";
    private final Action refresher = new AbstractAction("\u21bb") {
        @Override
        public void actionPerformed(ActionEvent e) {
            refreshAll();
        }
    };

    /**
     * Loads the project from the given document.
     * @param source the document the project is loaded from and saved to
     * @param flag handed on to the document's loader
     * @throws ActionException when the document could not be loaded
     */
    public DocumentViewer(ChoiceDialog source, boolean flag, GraphicsConfiguration gc) throws ActionException {
        this.source = source;
        // A failed load ends the constructor by throwing, so no half-loaded viewer is returned.
        if (!source.confirmAction(this, flag, gc)) {
            throw new ActionException();
        }
        // Clears whatever change the load recorded, so a freshly loaded project opens unchanged.
        modified = false;
    }

    /** The outline of the project: its groups and the registry of its items. */
    public OutlineTree getRegistry() {
        return registry;
    }

    /** The outline, under the name the graph views use. */
    public OutlineTree getTree() {
        return getRegistry();
    }

    private GraphBoxes diagnostics;

    /** The boxes of the items in the project's graph views, kept between showings. */
    public GraphBoxes getDiagnostics() {
        // Like the other lazy getters, this creates the part on first use and then returns the
        // same instance.
        if (diagnostics == null)
            diagnostics = new GraphBoxes();
        return diagnostics;
    }

    /** The links' graph, which tells of a path that a new link would close into a loop. */
    public EdgeGraph getAudit() {
        return getEdgeGraph();
    }

    /** What the project records per category and section, with its change history. */
    public Document3 getContext() {
        return context;
    }

    /** What the project records per category and section, under the name its callers use. */
    public Document3 getSettings() {
        return context;
    }

    /** What the project records per category and section: its score tables among them. */
    public Document3 getScoreTables() {
        return context;
    }

    {
        context.setViewer(this);
    }

    /** The project's status and settings, saved with it. */
    public PropertyConsumer getStatus() {
        return status;
    }

    /** The settings the reports lay their pages and values out by: the project's settings. */
    public PropertyConsumer getPageSettings() {
        return status;
    }

    /** The project's options, the rows of the settings dialog's table. */
    public Attributes getOptions() {
        return options;
    }

    public void setOptions(Attributes options) {
        this.options = options;
    }

    /** The project's description, written with it. */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        // A null comment is stored as an empty string, so getComment never returns null.
        this.comment = comment == null ? "" : comment;
    }

    /** The project's named sets of values, such as the choices made in its help pages. */
    public LookupIndex getBuffer() {
        return buffer;
    }

    /** Whether values are written with their units. */
    public boolean isModeOne() {
        // setMode takes any number. A mode other than 1 or 2 makes both this test and isModeTwo
        // false.
        return mode == 1;
    }

    /** Whether values are written as plain numbers. */
    public boolean isModeTwo() {
        return mode == 2;
    }

    /** The project's columns. */
    public List<Column> getRules() {
        return rules;
    }

    public List<Column> getColumns() {
        return rules;
    }

    public List<Column> allColumns() {
        return rules;
    }

    /** The assets the project is tagged with. */
    public List<AssetNode> getTags() {
        return tags;
    }

    public List<AssetNode> getAssets() {
        return tags;
    }

    /** A lazy calculation over the project's sections starts; the debug log notes it. */
    public void startViewer() {
        DebugLog.log("calculating in " + getName());
    }

    /** A node's yearly count for an asset up to a section, from the project's schedules; null where none is known. */
    public Magnitude resolve(MindMapNode node, AssetNode asset, Section section) {
        if (valueCache == null) {
            // resolve and setMagnitude share one lazily made cache, so a value set from a model
            // file is what resolve reads back.
            valueCache = new ValueCache(this);
        }
        return valueCache.getRecentCount(node, asset, section);
    }

    /** The sections the project's scores are given for. */
    public Bundle2 getGroupsRegistry() {
        return getSearch();
    }

    /** Whether the profile lets the entry's rules be used. */
    public boolean isPermitted(Topic entry) {
        return getCapabilities().isEnabled(entry);
    }

    /** The evaluator of an entry's rules for a tree node. */
    public AbstractEvaluator lookupResult(Topic entry, TreeNode5 node) {
        // A new evaluator is made on every call. Nothing is kept.
        return new RuleEvaluator(ShrinkBase.create(node, entry, DiagramRegistry.getDefaultCatalog()));
    }

    public AbstractEvaluator resolveWith(TreeNode5 node, Topic entry) {
        // Takes the same arguments as lookupResult, in the reverse order.
        return lookupResult(entry, node);
    }

    /** Whether the node still belongs to the project's tree (it was not deleted). */
    public boolean isOpenable(MindMapNode node) {
        return node != null && getRegistry().isRegistered(node);
    }

    /** Whether the given asset, or one below it, is among the project's tags. */
    public boolean hasTagInTree(AssetNode asset) {
        // Checks the asset itself before its subtree, depth first, and stops at the first hit.
        if (tags.contains(asset)) {
            return true;
        }
        for (AssetNode child : asset.getChildren()) {
            if (hasTagInTree(child)) {
                return true;
            }
        }
        return false;
    }

    /** The project's topics. */
    public List<Topic> getAllEntries() {
        return topics;
    }

    /** The topics the project covers, as the main window's board shows them: its own topics. */
    public List<Topic> getScope() {
        return topics;
    }

    /** The project's topic of the given name, or null when there is none. */
    public Topic findEntry(String name) {
        for (Topic topic : topics) {
            // With two topics of the same name, the first one in the list wins.
            if (topic.getName().equals(name)) {
                return topic;
            }
        }
        return null;
    }

    /** The project's own topic for the given one: found by name, or copied into the project. */
    public Topic resolveEntry(Topic topic) {
        Topic own = findEntry(topic.getName());
        if (own == null) {
            // The copy is added under the given name, so a second call with the same topic finds
            // the copy and does not add another.
            own = new Topic(this, topic);
            topics.add(own);
        }
        return own;
    }

    /** The project's categories. */
    public List<TreeNode5> getPluginList() {
        return getPlugins().getNodes();
    }

    public List<TreeNode5> getPlanes() {
        return getPlugins().getNodes();
    }

    /** The project's own categories, which the schema export joins to the plug-ins'. */
    public List<TreeNode5> getHandlers() {
        return getPlugins().getNodes();
    }

    /** The categories whose bindings the schema export writes. */
    public List<TreeNode5> getPages() {
        return getPlugins().getNodes();
    }

    /** The categories the project's items are levelled in, one for a plain project. */
    public List<TreeNode5> getParentChain() {
        return getPlugins().getNodes();
    }

    public List<TreeNode5> getAllPlugins() {
        return getPlugins().getNodes();
    }

    /** The category written under the key, by its name or its code name. */
    public TreeNode5 findPlugin(String key) {
        for (TreeNode5 plugin : getPlugins().getNodes()) {
            // Name and code name are both tried. The first category in node order that matches
            // either one is returned.
            if (plugin.getDisplayName(false).equals(key) || plugin.getDisplayName(true).equals(key)) {
                return plugin;
            }
        }
        return null;
    }

    /** The project's sections, whose items a node merge joins. */
    public Bundle2 getExtras() {
        return getSearch();
    }

    /** The levels the project uses, as the node merge walks them. */
    public Sequence getLabels() {
        return getPreferences();
    }

    /** The project's sections. */
    public Bundle2 getSearch() {
        return search;
    }

    /** The project's table of evaluated cards. */
    public Resources2 getRenderer() {
        return renderer;
    }

    public Engine getRenderCache() {
        return renderCache;
    }

    /** The levels the project uses, in their order. */
    public Sequence getPreferences() {
        if (preferences == null) {
            preferences = new Sequence();
        }
        return preferences;
    }

    /** The entries the project keeps in the given channel. */
    public EntryRegistry getChannel(Category4 channel) {
        EntryRegistry entries = channels.get(channel);
        // Asking for a channel always creates and keeps it. isChannelEnabled reads the map
        // directly, so checking a channel does not create one.
        if (entries == null) {
            entries = new EntryRegistry(channel, this);
            channels.put(channel, entries);
        }
        return entries;
    }

    /** Whether the given channel is shown: it is one of the default ones, or the project has entries in it. */
    public boolean isChannelEnabled(Category4 channel) {
        if (Resource.defaultKinds.contains(channel)) {
            return true;
        }
        EntryRegistry entries = channels.get(channel);
        // A channel that was created but holds no entries stays hidden unless it is a default one.
        return entries != null && !entries.getEntries().isEmpty();
    }

    public TileCache getPrinter() {
        if (printer == null) {
            printer = new TileCache(this);
        }
        return printer;
    }

    public TileCache getTileCache() {
        return getPrinter();
    }

    /** The series the views mark as chosen: the series list's selected one. */
    public List<SeriesItem> getStatusBar() {
        // The list always has exactly one element.
        return java.util.Collections.singletonList(getTimer().getSelectedItem());
    }

    public SeriesList getTimer() {
        if (timer == null) {
            timer = new SeriesList(this);
        }
        return timer;
    }

    /** The measure that sums and maxima over the document start from: none. */
    public Measure getListener() {
        return Measure.ZERO;
    }

    public ItemList2 getSession() {
        if (session == null) {
            session = new ItemList2(this);
        }
        return session;
    }

    public ItemList2 getItemList() {
        return getSession();
    }

    /** The labeled items (tag types), as the options dialog reads them. */
    public ItemRegistry2 getItemRegistry() {
        return getLogger();
    }

    public ItemRegistry2 getLogger() {
        if (logger == null) {
            logger = new ItemRegistry2();
        }
        return logger;
    }

    public NodeTree3 getPlugins() {
        if (plugins == null) {
            plugins = new NodeTree3(this);
        }
        return plugins;
    }

    /** The categories that items may be filed under, by name. */
    public NodeTree3 getMonitor() {
        return getPlugins();
    }

    /** The further categories each item is filed under, as the tag list window changes them. */
    public TagStore getWorker() {
        if (worker == null) {
            worker = new TagStore(this);
        }
        return worker;
    }

    /** The document's dependency links. */
    public Catalog2 getCatalog() {
        return getPlugins().getTracker();
    }

    public ActionRegistry getFileWatcher() {
        if (fileWatcher == null) {
            fileWatcher = new ActionRegistry(this);
        }
        return fileWatcher;
    }

    private Inheritance browser;

    /** The bindings of the project's actions to its nodes. */
    public Inheritance getBrowser() {
        if (browser == null) {
            browser = new Inheritance(this);
        }
        return browser;
    }

    public Inheritance getInheritance() {
        return getBrowser();
    }

    /** The project's actions, which the bindings' templates are. */
    public ActionRegistry getTemplateRegistry() {
        return getFileWatcher();
    }

    public EntryRegistry2 getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new EntryRegistry2(this);
        }
        return dispatcher;
    }

    public ModifierRegistry getDisplay() {
        if (display == null) {
            display = new ModifierRegistry(this);
        }
        return display;
    }

    public GraphStore getIndex() {
        if (index == null) {
            index = new GraphStore(this);
        }
        return index;
    }

    public Interpolator getSaver() {
        if (saver == null) {
            saver = new Interpolator(this);
        }
        return saver;
    }

    /** The profile's settings of the project: its methods, and the state of each topic. */
    public ProfileSettings getCapabilities() {
        if (capabilities == null) {
            capabilities = new ProfileSettings(this);
        }
        return capabilities;
    }

    /** Drops the project tree, to be built anew with the profile's settings. */
    public void clearProvider() {
        // The next getProvider call builds a new tree. A builder a caller already holds keeps the
        // old one.
        provider = null;
    }

    /** Drops the plug-in categories, to be read anew. */
    public void releasePlugins() {
        // The next getPlugins call reads the categories anew. Lists taken from the old tree are
        // not updated.
        plugins = null;
    }

    public ProjectTreeBuilder getProvider() {
        if (provider == null) {
            provider = new ProjectTreeBuilder(this);
        }
        return provider;
    }

    /** Chooses the files the project is saved to, exported to and read from, starting beside its document. */
    public FileChooser2 getLoader() {
        if (loader == null) {
            loader = new FileChooser2(source);
        }
        return loader;
    }

    /**
     * Both getters return the one shared empty array. It is never null.
     */
    public static int[] getSeed() {
        return seed;
    }

    public static int[] getFlags() {
        return seed;
    }

    /** Whether another session holds the project's document too: its document then has a message for the user. */
    public boolean isShared() {
        // A null source counts as not shared.
        return source != null && source.getMessage() != null;
    }

    /** Whether the given project may be changed. */
    public static boolean isAllowed(DocumentViewer project) {
        // A null project is never allowed changes.
        return project != null && !project.readOnly;
    }

    public static boolean isEditable(DocumentViewer project) {
        return isAllowed(project);
    }

    /** Whether the project is only shown, not changed: the views then take no edits. */
    public boolean isDebug() {
        return readOnly;
    }

    /** Whether the given project may be saved back to its document. */
    public static boolean isWritable(DocumentViewer project) {
        // Writing also needs a document to write to.
        return isAllowed(project) && project.source != null;
    }

    /**
     * Takes the document for this session: unless the project is read-only the
     * document is marked as held, so that others are told when they open it.
     */
    public void open(GraphicsConfiguration gc) {
        // Open and release both test writability. If read-only changes between them, the hold is
        // not given back, or is given back without having been taken.
        if (isWritable(this)) {
            source.onShow(gc);
        }
    }

    /**
     * Writes the project back to its document.
     * @return whether it was written
     */
    public boolean save(GraphicsConfiguration gc) {
        // canProceed is not asked for a project that cannot be written. The changed mark is
        // cleared only when the write went through.
        if (!isWritable(this) || !source.canProceed(this, gc)) {
            return false;
        }
        setModified(false);
        return true;
    }

    /** Gives the document back, so that others may edit it. */
    public void release(GraphicsConfiguration gc) {
        if (isWritable(this)) {
            source.onHide(gc);
        }
    }

    /** Drops the unsaved changes of a project that is closed without saving. */
    public void discard() {
        setModified(false);
        // Dropping the frame means later changes no longer touch the closed window's mark.
        frame = null;
    }

    /** Binds the project to the window that shows it; the window tells of unsaved changes. */
    public void attach(JFrame frame) {
        this.frame = frame;
        // Puts the current changed state on the new window at once.
        setModified(modified);
    }

    /** Records a change that is not saved yet. */
    public void markDirty() {
        // Changes made while loading are not recorded.
        if (!loading) {
            setModified(true);
        }
    }

    public boolean isModified() {
        return modified;
    }

    private void setModified(boolean modified) {
        this.modified = modified;
        if (frame != null) {
            // On macOS this root pane property marks the window's close button as unsaved.
            frame.getRootPane().putClientProperty("Window.documentModified", modified);
        }
    }

    /** Starts a run of changes; the windows are refreshed once, when the run ends. */
    public void beginUpdate() {
        updates++;
    }

    public void endUpdate() {
        // Runs may nest, and each beginUpdate needs one endUpdate. For example: begin, begin,
        // refreshAll (deferred), end leaves 1, end leaves 0 and repaints once. An extra endUpdate
        // at 0 does nothing.
        if (updates > 0 && --updates == 0 && refreshPending) {
            refreshAll();
        }
    }

    /** Repaints the open windows, or notes that they are to be, during a run of changes. */
    public void refreshAll() {
        if (updates > 0) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        // Repaints every showing window of the application, not only the windows of this project.
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                window.repaint();
            }
        }
    }

    /** The action that refreshes the windows of the project, for their tool bars. */
    public Action getRefresher() {
        return refresher;
    }

    /** Records that nodes were added, moved or removed. */
    public void structureChanged() {
        markDirty();
        refreshAll();
    }

    /** Records that the project's settings changed. */
    public void settingsChanged() {
        markDirty();
        refreshAll();
    }

    public void layersChanged() {
        settingsChanged();
    }

    public void slotsChanged() {
        structureChanged();
    }

    public void statesChanged() {
        structureChanged();
    }

    /** Drops what was worked out from the project before a change, so that the windows work it out anew. */
    public void clearCaches() {
        // Nothing is held here to drop; clearing is a refresh, and it is deferred during a run.
        refreshAll();
    }

    /** A category dropped its worked-out data: the windows work their views out anew. */
    public void flushQueue() {
        clearCaches();
    }

    public void releaseResources() {
        clearCaches();
    }

    /** A window starts editing the project; the other windows are refreshed when it ends. */
    public void onStart() {
        // Each onStart must be ended by exactly one onStop or onClose. Otherwise updates stay
        // above 0 and every later refresh stays deferred.
        beginUpdate();
    }

    /** The editing window keeps its changes. */
    public void onStop() {
        // The refresh asked for by clearCaches is still deferred here. endUpdate then repaints
        // once for the whole edit.
        markDirty();
        clearCaches();
        endUpdate();
    }

    /** The editing window drops its changes. */
    public void onClose() {
        // Dropped changes are not marked. A repaint happens only if one was noted during the run.
        endUpdate();
    }

    /** Records that nodes were folded or unfolded; the project itself is unchanged. */
    public void foldingChanged() {
        // Not marked as a change, so folding never asks for a save.
        refreshAll();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Whether the document is stored encrypted. */
    public void setEnabled(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return source.getTitle();
    }

    private Actions actions;

    /** The texts the document keeps for its items, per category and section. */
    /** The nodes marked in the project, as the selection dialog picks them. */
    private final Set<NameNode> marks = new LinkedHashSet<NameNode>();

    public boolean hasMarker(NameNode node) {
        return marks.contains(node);
    }

    /** Writes the marked nodes into the project file. */
    public void registerPendingA(CompactXmlWriter writer) {
        // Marks are kept in the order they were made, once each, and are written in that order.
        for (NameNode node : marks) {
            writer.element("mark", node.getName());
        }
    }

    /** Marks again the nodes that {@link #registerPendingA} writes under the project element. */
    public void readPendingA(Node project) {
        for (Node mark : project.getElementsByName("mark")) {
            NameNode node = Lookup.findNameNode(mark.getText());
            // Names that no longer resolve are skipped. putMarker calls markDirty, which stays
            // silent only while loading is set.
            if (node != null)
                putMarker(node, true);
        }
    }

    /** The channel's entries, whose state the project file keeps. */
    public EntryRegistry getChannelState(Category4 channel) {
        return getChannel(channel);
    }

    /** The nodes marked in the project. */
    public Set<NameNode> getMarks() {
        // Callers cannot change the set directly. Every change goes through putMarker, which keeps
        // the changed mark right.
        return Collections.unmodifiableSet(marks);
    }

    /** Marks the node, or takes its mark off. */
    public void putMarker(NameNode node, boolean marked) {
        // markDirty is called only when the set actually changed. Marking a node that is already
        // marked records nothing.
        if (marked ? marks.add(node) : marks.remove(node)) {
            markDirty();
        }
    }

    public void apply(NameNode node, boolean marked) {
        putMarker(node, marked);
    }

    /** Whether the node is marked, and so written by the selection dialog's export. */
    public boolean isIncluded(NameNode node) {
        return hasMarker(node);
    }

    /** The texts the project keeps per item and section, with the log of its section changes. */
    public Actions getHistory() {
        return getActions();
    }

    public Actions getActions() {
        if (actions == null)
            actions = new Actions(this);
        return actions;
    }

    /** Accepts what is not an item, and the items up to the status's level when it sets one. */
    public Change getItemFilter() {
        return o -> {
            // The level is read at each test, not when the filter is made, so a later change of
            // level applies to filters already handed out. A level of 0 or less means no limit.
            // With level 2, items of level 1 and 2 pass.
            int max = getStatus().getLevel();
            return !(o instanceof Item) || max <= 0 || ((Item) o).getLevel() <= max;
        };
    }

    private NodeIndex handlers;

    /** Keeps a category that stands in for one that was deleted or is not loaded. */
    public void addHandler(PlaceholderNode placeholder) {
        if (handlers == null)
            handlers = new NodeIndex(this);
        handlers.addNode(placeholder);
    }

    private ActivityList activityList;

    /** The activities (tracks) of the document. */
    public ActivityList getActivityList() {
        if (activityList == null) {
            activityList = new ActivityList(this);
        }
        return activityList;
    }

    private ItemStore network;

    /** The document's named bindings. */
    public ItemStore getNetwork() {
        if (network == null)
            network = new ItemStore();
        return network;
    }

    private Layout layout;

    /** The cards the project lays out, with the candidates the reports rank. */
    public Layout getLayoutCache() {
        return getLayout();
    }

    public Layout getLayout() {
        if (layout == null)
            layout = new Layout(this);
        return layout;
    }

    private final CopyFlags bookmarks = new CopyFlags(java.util.EnumSet.allOf(CopyFlags.Part.class));

    /** The parts of an outline node that a copy of it takes over: all of them. */
    public CopyFlags getBookmarks() {
        return bookmarks;
    }

    private AuditLogger logCatalog;

    /** The log of the changes made to the outline nodes. */
    public AuditLogger getLogCatalog() {
        if (logCatalog == null)
            logCatalog = new AuditLogger(this);
        return logCatalog;
    }

    /** The change log under the name the labeled items report to it by. */
    public AuditLogger getReporter() {
        return getLogCatalog();
    }

    private final IconStore iconStore = new IconStore();

    /** The icons the outline nodes show. */
    public IconStore getIconStore() {
        return iconStore;
    }

    private EdgeGraph edgeGraph;

    /** The weighted links between the outline nodes. */
    public EdgeGraph getEdgeGraph() {
        if (edgeGraph == null)
            edgeGraph = new EdgeGraph(this);
        return edgeGraph;
    }

    private final Map<MindMapNode, NamedElement> pricers = new java.util.HashMap<MindMapNode, NamedElement>();

    /** The group an outline node is priced under, or null. */
    public NamedElement getPricer(MindMapNode node) {
        return pricers.get(node);
    }

    /** The group the node's parent is priced under, which the node falls back to, or null. */
    public NamedElement getSecondaryPricer(MindMapNode node) {
        // A node without a parent has no fallback group.
        return node.getParent() == null ? null : getPricer(node.getParent());
    }

    public void setPricer(MindMapNode node, NamedElement group) {
        // A null group removes the node's entry, so getPricer then returns null.
        if (group == null)
            pricers.remove(node);
        else
            pricers.put(node, group);
    }

    /** The group with this id: its name, or its position among the groups. */
    public NamedElement findPricer(String id) {
        if (id == null)
            return null;
        // A group named by the id wins over the position. For example, " 1 " finds no name, is
        // trimmed, and gives the second group. A position outside the list gives null.
        NamedElement group = getRegistry().findGroup(id);
        if (group != null)
            return group;
        try {
            int index = Integer.parseInt(id.trim());
            return index >= 0 && index < getRegistry().getGroups().size() ? getRegistry().getGroup(index) : null;
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    private DeprecationNotifier security;

    /** The notifier that checks the project after edits and shows its alert messages. */
    public DeprecationNotifier getSecurity() {
        if (security == null) {
            security = new DeprecationNotifier(this);
        }
        return security;
    }

    /** The chooser of the files the project's exports are written to. */
    public FileChooser2 getFileChooser() {
        return getLoader();
    }

    /** The assets the project is tagged with, as the match window walks them. */
    public List<AssetNode> getAllNodes() {
        return tags;
    }

    /** Whether the project is tagged with the asset itself. */
    public boolean contains(AssetNode asset) {
        return tags.contains(asset);
    }

    /** Whether the category is one of the project's own, whose rules the project shows and writes. */
    public boolean canShow(TreeNode5 category) {
        return category != null && getPlugins().getNodes().contains(category);
    }

    /** Whether the project uses the column: it is one of the project's columns. */
    public boolean removeRule(Column column) {
        // Only tests membership. The column is not removed.
        return column != null && rules.contains(column);
    }

    /** Whether the project can use the tag: it is not deprecated and its level is on the project's scale. */
    public boolean removeToken(ClassNode2 tag) {
        // The owner index must be below the size of the scale table.
        return tag != null && !tag.isDeprecated() && tag.getOwnerIndex() < ScaleTable.size();
    }

    private final Map<Category4, LinkRegistry> backends = new EnumMap<Category4, LinkRegistry>(Category4.class);

    /** The links between the entries of the channel, over the routes of the outline. */
    public LinkRegistry getBackend(Category4 channel) {
        LinkRegistry links = backends.get(channel);
        if (links == null) {
            links = new LinkRegistry(this, channel);
            backends.put(channel, links);
        }
        return links;
    }

    /** Ends the channels' edit session: their current entries become the ones to go back to. */
    public void stopChannels() {
        // Only channels created so far are saved. A channel never asked for has no entries to
        // save.
        for (EntryRegistry entries : channels.values())
            entries.saveEntries();
    }

    private ExclusionSets exclusions;

    /** The project's named exclusion sets, by their names. */
    public ExclusionSets getExclusionSets() {
        if (exclusions == null) {
            exclusions = new ExclusionSets();
        }
        return exclusions;
    }

    /** The project's named exclusion sets, by the items they exclude. */
    public ExclusionSets getExclusions() {
        return getExclusionSets();
    }

    private ResourceIndex target;

    /** The resource index the project's own categories weigh against, or null for the program's. */
    public ResourceIndex getTarget() {
        return target;
    }

    public void setTarget(ResourceIndex target) {
        this.target = target;
    }

    /** The project's resource index, else the program's. */
    public ResourceIndex getTargetOrDefault() {
        // Never null as long as the program's options are set.
        return target != null ? target : DiagramRegistry.getOptions();
    }

    /** The project's outline: its groups and items, as the model files read and write them. */
    public OutlineTree getOutline() {
        return getRegistry();
    }

    /** Whether the exports give each value's rating (mode one) rather than its secondary amount. */
    public boolean isDetailed() {
        return isModeOne();
    }

    /** The project's sections, as the model files read and write them. */
    public Bundle2 getSections() {
        return getSearch();
    }

    private ItemStates states;
    private ItemComments comments;

    /** The states the project gives its catalog items, per category and section. */
    public ItemStates getStates() {
        if (states == null) {
            states = new ItemStates();
        }
        return states;
    }

    /** The project's comments on its catalog items and workflow steps. */
    public ItemComments getComments() {
        if (comments == null) {
            comments = new ItemComments();
        }
        return comments;
    }

    /** Where the category stands in the workflow, from the project's item states. */
    public WorkflowResult getWorkflowResult(Workflow workflow, TreeNode5 category) {
        return new WorkflowResult(this, workflow, category);
    }

    /** Sets a node's count for an asset at a section, as a model file gives it. */
    public void setMagnitude(MindMapNode node, AssetNode asset, Section section, Magnitude magnitude) {
        if (valueCache == null) {
            valueCache = new ValueCache(this);
        }
        valueCache.put(node, asset, section, magnitude);
    }

    private final UndoStack jobs = new UndoStack();

    /** The project's date schedules, which the schedule window edits. */
    public UndoStack getJobs() {
        return jobs;
    }

    /** The series a report's series prompts offer. */
    public SeriesList getSeries() {
        return getTimer();
    }

    /** The categories a report's target prompts offer: the nodes of the plug-in tree. */
    public List<TreeNode5> getTargets() {
        return getPlugins().getNodes();
    }

    public NodeTree3 getTargetModel() {
        return getPlugins();
    }

    {
        renderer.setProject(this);
        renderCache.setProject(this);
    }

    /** Sets how values are written: 1 with their units, 2 as plain numbers. */
    public void setMode(int mode) {
        // The mode is not checked. See isModeOne and isModeTwo for values other than 1 and 2.
        this.mode = mode;
    }
}
