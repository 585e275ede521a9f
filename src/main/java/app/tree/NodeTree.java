package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NodeTree {

   private static final String description;

   protected final Map<String, Item> nodesByName;

   private final Map<String, Item> hiddenNodes;

   private final Map<String, ArrayModel> leafNodes;
   private final Map<String, Map<String, ArrayModel>> nestedNodes;
   private final List<Item> rootNodes = new ArrayList<>();

   private final OptionSet context;
   private Map<String, Item> namedNodes;
   private final SortedSet<String> tags;
   private ReferenceStore aliases;
   private List<Item> allNodesCache;
   private List<Item> unusedCache;
   private List<Item> plainNodesCache = null;
   private List<Item> nestedNodesCache = null;

   private boolean enabled;
   private boolean initialized;
   private final int depth;

   private DependencyGraph resolver;

   private Map<String, Item> aliasMap;
   private final Map<Category4, List<Item>> byKey;

   private static final String[] strings;

   // Decodes the string table used by this class.
   static {
       String[] decoded = new String[32];
       int count = 0;
       String encoded = "";
       int encodedLength = ""
               .length();
       char chunkLength = '\u0017';
       int position = -1;
       outer: while (true) {
           int key = 48;
           position++;
           String chunk = encoded.substring(position, position + chunkLength);
           int stage = -1;
           while (true) {
               int currentStage = stage;
               char[] chars = chunk.toCharArray();
               int charCount = chars.length;
               int index = 0;
               int chunkKey = key;
               boolean checkEnd;
               if (charCount <= 1) {
                   checkEnd = false;
               } else {
                   checkEnd = true;
               }
               while (true) {
                   if (checkEnd) {
                       if (charCount <= index) {
                           String value = new String(chars).intern();
                           switch (currentStage) {
                               case 0:
                                   decoded[count++] = value;
                                   if ((position += chunkLength) < encodedLength) {
                                       chunkLength = encoded.charAt(position);
                                       break;
                                   }
                                   strings = decoded;
                                   description = Strings.applyCase(NodeTree.strings[1], LetterCase.Upper);
                                   break outer;
                               default:
                                   decoded[count++] = value;
                                   if ((position += chunkLength) < encodedLength) {
                                       chunkLength = encoded.charAt(position);
                                       continue outer;
                                   }
                                   encoded = "";
                                   encodedLength = "".length();
                                   chunkLength = '\u0007';
                                   position = -1;
                                   break;
                           }
                           key = 52;
                           position++;
                           chunk = encoded.substring(position, position + chunkLength);
                           stage = 0;
                           break;
                       }
                       checkEnd = false;
                       continue;
                   }
                   int mixKey = chunkKey;
                   char[] target = chars;
                   int targetIndex = index;
                   while (true) {
                       char original = target[targetIndex];
                       int salt;
                       switch (index % 7) {
                           case 0:
                               salt = 37;
                               break;
                           case 1:
                               salt = 64;
                               break;
                           case 2:
                               salt = 107;
                               break;
                           case 3:
                               salt = 36;
                               break;
                           case 4:
                               salt = 74;
                               break;
                           case 5:
                               salt = 35;
                               break;
                           default:
                               salt = 5;
                               break;
                       }
                       target[targetIndex] = (char) (original ^ (mixKey ^ salt));
                       index++;
                       if (chunkKey != 0) {
                           checkEnd = true;
                           break;
                       }
                       mixKey = chunkKey;
                       target = chars;
                       targetIndex = chunkKey;
                   }
               }
           }
       }
   }

   public NodeTree() {
       this(0);
   }

   public NodeTree(int depth) {
       this.plainNodesCache = null;
       this.nestedNodesCache = null;
       this.resolver = new DependencyGraph();
       this.context = new OptionSet(null);
       this.namedNodes = new HashMap<String, Item>();
       this.tags = new TreeSet<String>();
       this.aliases = new ReferenceStore();
       this.aliasMap = new HashMap<String, Item>();
       this.byKey = new HashMap<Category4, List<Item>>();
       this.nodesByName = new HashMap<String, Item>();
       this.leafNodes = new HashMap<String, ArrayModel>();
       this.nestedNodes = new HashMap<String, Map<String, ArrayModel>>();
       this.hiddenNodes = new HashMap<String, Item>();
       this.depth = depth;
   }

   public void add(Item item) {
       if (item == null) {
           return;
       }
       this.register(item);
       this.rootNodes.add(item);
       this.nestedNodesCache = null;
       this.plainNodesCache = null;
       this.allNodesCache = null;
   }

   public void attach(Item parent, Item child) {
       if (child == null) {
           return;
       }
       if (parent == null) {
           this.add(child);
           return;
       }
       parent.attachChild(child);
       this.allNodesCache = null;
   }

   public void move(Item parent, Item child) {
       if (parent == null || child == null) {
           return;
       }
       parent.addChild(child);
       this.put(child.getKey(), child);
       this.allNodesCache = null;
   }

   public void reattach(Item parent, Item child) {
       this.attach(parent, child);
   }

   public void register(Item node) {
       if (node == null) {
           return;
       }
       this.put(node.getKey(), node);
   }

   public void put(String name, Item node) {
       if (StringUtils.isBlank(name)) {
           DebugLog.log(strings[7]);
       }
       else {
           if (node.isHidden()) {
               this.hiddenNodes.put(name, node);
               this.invalidate();
               return;
           }
           if (node.getClass() == Item.class) {
               this.nodesByName.put(name, node);
               this.invalidate();
               return;
           }
           if (node.getClass() == ScalarItem.class) {
               this.nodesByName.put(name, node);
               this.invalidate();
               return;
           }
           if (node.getClass() == ArrayModel.class) {
               this.putLeaf(name, (ArrayModel)node);
           }
           else {
               DebugLog.log(strings[24], (Object) name);
           }
           this.invalidate();
       }
   }

   public void putAll(final List<String> names, final Item node) {
       for (final String name : names) {
           this.put(name, node);
       }
   }

   private void putLeaf(String name, ArrayModel node) {
       if (node.getGroup() == null) {
           this.leafNodes.put(name.trim(), node);
           return;
       }
       this.putNested(node.getGroup(), name, node);
   }

   private void putNested(String category, String key, final ArrayModel value) {
       if (category == null) {
           this.putLeaf(key, value);
           return;
       }
       Map<String, ArrayModel> nested = this.nestedNodes.get(category);
       if (nested == null) {
           nested = new HashMap<String, ArrayModel>();
           this.nestedNodes.put(category, nested);
       }
       nested.put(key, value);
   }

   ArrayModel getLeaf(String group) {
       return this.leafNodes.get(group);
   }

   public ArrayModel getNested(String category, String key) {
       final Map<String, ArrayModel> nested = this.nestedNodes.get(category);
       if (nested == null) {
           return null;
       }
       return nested.get(key);
   }

   @Override
   public String toString() {
       return NodeTree.description;
   }

   public void load(Node source, FallbackResolver fallbackProvider) {
       this.clear();
       if (source == null) {
           return;
       }
       this.enabled = source.parseBooleanAttr(strings[30], DiagramRegistry.isEnabled());
       Node nodesElement = source.findElementByName(strings[17]);
       if (nodesElement == null) {
           nodesElement = source.findElementByName(strings[25]);
       }
       if (nodesElement == null) {
           return;
       }
       this.getContext().load(source);
       for (final Node item : nodesElement.getElementsByNames(new String[] {strings[8], strings[4]})) {
           final List<String> names = Item.namesOf(item);
           final Item newItem = new Item(names);
           newItem.init(this, null, item, fallbackProvider);
           this.putAll(names, newItem);
           this.add(newItem);
       }
       this.pruneHidden();
       final Node graphElement = source.findElementByName(strings[5]);
       if (graphElement != null) {
           for (final Node item : graphElement.getElementsByName(strings[15])) {
               final String nodeId = item.getAttrOr(strings[9], null);
               final String nameList = item.getAttrOr(strings[10], null);
               if (ContentProfile.isKnownPackage(strings[0])) {
                   Log.logValue(LogLevel.INFO, item);
               }
               for (final String name : Splitter.split(nameList)) {
                   this.resolver.addEdge(nodeId, name);
               }
           }
       }
       final List<Node> navItems = nodesElement.getElementsByName(strings[6]);
       if (navItems != null && navItems.size() > 0) {
           final List<Item> allItems = this.getAllNodes();
           for (final Item item2 : allItems) {
               item2.resetState();
           }
           for (final Node item : navItems) {
               final int pathOffset = item.getIntAttr(strings[14], 0);
               final String[] ids = item.getNodeName().split(strings[19]);
               for (final String name2 : ids) {
                   final Item item3 = this.getNode(name2);
                   if (item3 != null) {
                       item3.setLevel(pathOffset);
                   }
               }
           }
           this.context.add(new BindingModel(strings[13], null));
           this.context.add(new BindingModel(strings[31], null));
           this.context.add(new BindingModel(strings[18], null));
           this.collectFlagged();
           BindingModel bindingModel = null;
           for (final Node item : navItems) {
               final int sourceType = item.getIntAttr(strings[22], 0);
               if (sourceType == 0) {
                   bindingModel = this.context.find(strings[27]);
               }
               else if (sourceType == 1) {
                   bindingModel = this.context.find(strings[26]);
               }
               else {
                   bindingModel = this.context.find(strings[23]);
               }
               bindingModel.clear();
               final String[] ids2 = item.getNodeName().split(strings[20]);
               for (final String name3 : ids2) {
                   final Item collected = this.getNode(name3);
                   if (collected == null) {
                       continue;
                   }
                   // Adds every ancestor of the node, nearest first.
                   Item current = collected.getParent();
                   while (current != null) {
                       bindingModel.add(current);
                       current = current.getParent();
                   }
               }
           }
       }
       this.finishAll();
       this.finishLoading();
   }

   private void pruneHidden() {
       final List<String> toRemove = new ArrayList<String>();
       for (final Map.Entry<String, Item> entry : this.nodesByName.entrySet()) {
           final String key = entry.getKey();
           final Item item = entry.getValue();
           if (item.isHidden()) {
               toRemove.add(key);
               this.hiddenNodes.put(key, item);
           }
       }
       for (final String key : toRemove) {
           this.nodesByName.remove(key);
       }
       if (toRemove.isEmpty() || ContentProfile.isKnownPackage(strings[21])) {
           return;
       }
       final List<Item> toDetach = new ArrayList<Item>();
       for (final Item node : this.rootNodes) {
           node.refreshFlags();
           if (node.isFlagged()) {
               toDetach.add(node);
           }
       }
       this.rootNodes.removeAll(toDetach);
       this.nestedNodesCache = null;
       this.plainNodesCache = null;
   }

   private void collectFlagged() {
       final BindingModel bindingModel = this.context.find(strings[23]);
       if (bindingModel == null) {
           return;
       }
       for (final Item item : this.getAllNodes()) {
           if (item.isSelectable()) {
               bindingModel.add(item);
           }
       }
   }

   void normalizeLevels() {
       int maxOffset = 0;
       for (final Item item : this.getNodes()) {
           if (!item.isHidden()) {
               maxOffset = Math.max(maxOffset, item.getLevel());
           }
       }
       for (final Item item : this.getNodes()) {
           if (!item.isHidden()) {
               item.setOffset(item.getLevel() - maxOffset);
           }
       }
   }

   public Item getNode(String query) {
       if (query == null || query.length() == 0) {
           return null;
       }
       final String nodeID = query.trim();
       if (nodeID.length() == 0) {
           return null;
       }
       final Item item = this.nodesByName.get(nodeID);
       if (item != null) {
           return item;
       }
       return this.getByName(nodeID);
   }

   /** The item with this key, else the one with this name; null when neither finds one. */
   public Item lookup(String key, String name) {
       final Item item = this.getNode(key);
       return item != null ? item : this.getNode(name);
   }

   public Item findFirst(final List<String> names) {
       if (names == null || names.isEmpty()) {
           return null;
       }
       for (final String name : names) {
           final Item item = this.nodesByName.get(name.trim());
           if (item != null) {
               return item;
           }
       }
       return null;
   }

   public Item findById(String nodeId) {
       if (nodeId == null) {
           return null;
       }
       final String targetId = nodeId.trim();
       if (targetId.length() == 0) {
           return null;
       }
       for (final Item item : this.getAllNodes()) {
           final String keyId = item.getStringKey();
           if (keyId != null) {
               if (keyId.equals(targetId)) {
                   return item;
               }
           }
           else {
               DebugLog.log(strings[2], (Object) item.getKey());
           }
       }
       return null;
   }

   /** Every item of the catalog, the roots and all below them. */
   public List<Item> getItems() {
       return this.getAllNodes();
   }

   public List<Item> getNodes() {
       return this.rootNodes;
   }

   /** The names of the root items, which the usage options choose among. */
   public List<String> getNames() {
       final List<String> names = new ArrayList<String>();
       for (final Item item : this.rootNodes) {
           names.add(item.getName());
       }
       return names;
   }

   public List<Item> getNodesFor(final DocumentViewer project) {
       if (this.depth > 0) {
           return this.rootNodes;
       }
       final ProfileSettings capabilities = project.getCapabilities();
       final List<Item> result = new ArrayList<Item>();
       for (final Item item : this.rootNodes) {
           if (capabilities.isBit2Set(Method.PILAR) && item.isPilar()) {
               result.add(item);
           }
           if (capabilities.isBit2Set(Method.NIST) && item.isNist()) {
               result.add(item);
           }
       }
       return result;
   }

   /** The root items of the PILAR catalogue. */
   public List<Item> getSecondaryProvider() {
       final List<Item> result = new ArrayList<Item>();
       for (final Item item : this.rootNodes) {
           if (item.isPilar()) {
               result.add(item);
           }
       }
       return result;
   }

   /** The root items of the NIST catalogue. */
   public List<Item> getPhysCatalog() {
       final List<Item> result = new ArrayList<Item>();
       for (final Item item : this.rootNodes) {
           if (item.isNist()) {
               result.add(item);
           }
       }
       return result;
   }

   public List<Item> getPlainNodes() {
       if (this.plainNodesCache == null) {
           this.plainNodesCache = new ArrayList<Item>();
           for (final Item item : this.rootNodes) {
               if (!item.isNist()) {
                   this.plainNodesCache.add(item);
               }
           }
       }
       return this.plainNodesCache;
   }

   public List<Item> getNestedNodes() {
       if (this.nestedNodesCache == null) {
           this.nestedNodesCache = new ArrayList<Item>();
           for (final Item item : this.rootNodes) {
               if (item.isNist()) {
                   this.nestedNodesCache.add(item);
               }
           }
       }
       return this.nestedNodesCache;
   }

   public List<Item> getAllNodes() {
       if (this.allNodesCache == null) {
           this.allNodesCache = new ArrayList<Item>();
           for (final Item root : this.rootNodes) {
               this.collectTree(this.allNodesCache, root);
           }
       }
       return this.allNodesCache;
   }

   private void collectTree(final List<Item> result, final Item root) {
       result.add(root);
       if (root instanceof ScalarItem) {
           return;
       }
       for (final Item child : root.getChildren()) {
           this.collectTree(result, child);
       }
   }

   boolean isEnabled() {
       return this.enabled;
   }

   BitSet toBitSet(AssetNode asset)
   {
       return null;
   }

   public boolean apply(final SelectionTracker selection, final Metric metric) {
       for (final Item item : this.getNodesFor(metric.getViewer())) {
           if (item.apply(selection, metric)) {
               return true;
           }
       }
       return false;
   }

   public Item findNode(final String name, String encodedId) {
       Item node = null;
       try {
           return this.getNode(HexCodec.decode(encodedId));
       }
       catch (Exception ex) {
           if (encodedId == null || encodedId.isEmpty()) {
               node = this.findById(name);
           }
           if (node == null) {
               node = this.getNode(name);
           }
           return node;
       }
   }

   public int size() {
       return this.nodesByName.size();
   }

   public OptionSet getContext() {
       return this.context;
   }

   private void finishLoading() {
       final Item[] children = new Item[0];
       for (final Item node : this.rootNodes) {
           node.setChildren(node.getChildren().toArray(children));
       }
   }

   void registerName(final String name, final Item node) {
       final Item existing = this.namedNodes.get(name);
       if (existing != null) {
           DebugLog.log(strings[3], (Object) name);
       }
       this.namedNodes.put(name, node);
   }

   public Item getByName(String name) {
       if (name == null || name.isEmpty()) {
           return null;
       }
       return this.namedNodes.get(name);
   }

   public void visit(final Propagator visitor, final Section section, final Score score, final boolean deep) {
       for (final Item item : this.rootNodes) {
           visitor.propagate(item, section, score, deep);
       }
   }

   public void visitAll(final Propagator visitor, final Section section) {
       for (final Item item : this.rootNodes) {
           visitor.refresh(item, section);
       }
   }

   public void clear() {
       this.rootNodes.clear();
       this.nestedNodesCache = null;
       this.plainNodesCache = null;
       this.nodesByName.clear();
       this.invalidate();
   }

   public void invalidate() {
       this.allNodesCache = null;
       this.unusedCache = null;
   }

   public Map<String, List<Item>> getNodeMap() {
       return null;
   }

   boolean check(final Item item, final Metric metric) {
       if (!this.initialized) {
           final ItemSelection selection = new ItemSelection(AssetRegistry.getFlatList());
           for (final Item node : this.getNodes()) {
               node.addTo(selection);
           }
           this.initialized = true;
       }
       return item.accepts(metric.getContext());
   }

   public void putAlias(final String name, final Item node) {
       this.aliasMap.put(name, node);
   }

   public Item getAlias(final String name) {
       return this.aliasMap.get(name);
   }

   public void onAttach(final Category4 category, final Item item) {
   }

   public void addTag(final String tag) {
       this.tags.add(TagName.parse(tag).getName());
   }

   public void addAlias(final String alias) {
       this.aliases.add(alias);
   }

   public Collection<String> getAliases() {
       return this.aliases.getAll();
   }

   public void validate() {
       for (final Item item : this.getAllNodes()) {
           final List<String> names = item.getNames();
           String mismatch = "";
           if (names == null) {
               mismatch = strings[16];
           }
           else {
               for (final String node : names) {
                   mismatch += node + " ";
               }
           }
           DebugLog.logFormat(strings[12], item.getKey(), mismatch);
       }
       for (final Item item : this.getAllNodes()) {
           final Set<AssetNode> assets = item.getAssets();
           String mismatch = "";
           if (assets == null) {
               mismatch = strings[28];
           }
           else {
               for (final AssetNode node : assets) {
                   mismatch += node.getKey() + " ";
               }
           }
           DebugLog.logFormat(strings[11], item.getKey(), mismatch);
       }
       for (final Item item : this.getAllNodes()) {
           final Set<Column> columns = item.getColumns();
           String mismatch = "";
           if (columns == null) {
               mismatch = strings[28];
           }
           else {
               for (final Column column : columns) {
                   mismatch += column.getLabel() + " ";
               }
           }
           DebugLog.logFormat(strings[29], item.getKey(), mismatch);
       }
   }

   private void finishAll() {
       for (final Item item : this.rootNodes) {
           if (!item.isHidden()) {
               item.resolveLinks(null);
           }
       }
   }

   /** Gives every item of the tree the level in the section, through the view that evaluates them. */
   public void applyLevel(OutcomeTreeView view, Section section, Score level, boolean backup) {
      for (final Item item : this.getNodesFor(view.getModel())) {
         view.propagate(item, section, level, backup);
      }
   }
}
