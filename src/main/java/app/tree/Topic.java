/*
 * Loads topics from model documents into a tree of items and keeps a static registry of them,
 * findable by name or alias. loadFromFile reads and parses a file, then loadTopic obtains or
 * creates the registered topic and fills it in a set order: sections, platforms, attributes,
 * locator, overrides, items, relations, properties, extras and options. finishLoading then
 * rebuilds the items and registers the topic with Catalog2. Items sit in two places: the ordered
 * top-level list and a key map covering the whole tree. Flattened views and node-to-catalog
 * relations are cached and built on first use. Later calls filter, score, mark, bind and remove
 * items over that tree.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

public class Topic implements Comparable<Topic>, FlaggedTopic
{
  /**
   * Topics created by obtain. Because equality is by name only, the set holds at most one topic
   * per name.
   */
  private static final Set<Topic> registry = new HashSet<>();

  /**
   * Names for which obtain refuses to create a topic and returns null instead.
   */
  private static final Set<String> ignoredNames = new HashSet<>();

  /**
   * Null for topics made by the one-argument constructor; isRoot treats such a topic as the root.
   */
  private final DocumentViewer owner;

  private final String name;

  private String title;

  private String summary;

  /**
   * The topic this one derives from. The copy constructor points it at the first topic of a copy
   * chain, so chains stay one level deep. createLinkItem resolves link targets through it.
   */
  private Topic original;

  private final Attributes metadata = new Attributes();

  /**
   * Taken from the original topic when there is one; otherwise parsed from the entry while
   * loading.
   */
  private Condition locator;

  /**
   * Key-to-item map for the whole tree, not just the top level. getOrAddItem, getItemAs and
   * putItem fill it, and removeSubtree empties it by item text.
   */
  private final Map<String, TreeNode4> itemsByKey = new HashMap<>();

  /**
   * Top-level items only, in document order; children hang under their parents.
   */
  private final List<TreeNode4> items = new ArrayList<>();

  /**
   * Cache for getFlatItems. Null means it must be rebuilt, and clearItems, attachChild and
   * invalidateFlat reset it.
   */
  private List<TreeNode4> flatItems;

  private Icon icon;

  private OptionSet options;

  private String category;

  /**
   * Created on demand by getGroups; the copy constructor shares the same map instance.
   */
  private Map<String, List<TreeNode4>> groups;

  private ItemSet filters = new ItemSet();

  private ReferenceStore references = new ReferenceStore();

  private ResourceKeyList keywords;

  private Set<String> platforms = new HashSet<>();

  /**
   * Deferred links grouped by the name of their target, filled by addLink.
   */
  private final Map<String, List<DeferredLink>> linksByKey = new HashMap<>();

  /**
   * Every form under which findByName matches this topic, filled on the first getNames call. A
   * copy shares this set with its source.
   */
  private Set<String> matchNames = new HashSet<>();

  private final ProfileLoader2 attributes = new ProfileLoader2(this);

  /**
   * Sorted union of tags read by addTags and tags collected from item view factories in
   * finishLoading.
   */
  private final SortedSet<TagName> tags = new TreeSet<>();

  /**
   * Top-level section nodes from readSectionList; nested sections are children of these.
   */
  private List<TreeNode3> sections = new ArrayList<>();

  private ExtraMap extras = new ExtraMap();

  private boolean enabled = true;

  /**
   * Maps each indexed topic node to the catalog items bound to it. It stays null until the first
   * getBindings call runs buildRelations.
   */
  private Map<TopicNode, SelectionList> relations;


  /**
   * Scans the registry linearly and matches against each topic's getNames set, so "foo" finds a
   * topic named "Foo". Null or empty names give null without scanning.
   */
  public static Topic findByName( String name )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (name == null || name.isEmpty())
      return null;

    for (Topic topic : registry) {
      if (topic.getNames().contains( name ))
        return topic;
      if (guard == null)
        break;
    }

    return null;
  }


  /**
   * Get-or-create: reuses a topic that findByName resolves, including one found through an alias.
   * Otherwise it creates an ownerless topic and registers it, unless the name is in ignoredNames.
   */
  public static Topic obtain( String name )
  {
    if (name == null || name.isEmpty())
      return null;

    Topic ref = findByName( name );
    if (ref != null)
      return ref;

    if (ignoredNames.contains( name ))
      return null;

    ref = new Topic( name );
    registry.add( ref );
    return ref;
  }


  /**
   * Ownerless topic as made by obtain. The title stays null, so toString takes the one-argument
   * format.
   */
  protected Topic( String name )
  {
    this.owner = null;
    this.name = name;
    this.options = new OptionSet( null );
    this.keywords = new ResourceKeyList( name );
  }


  /**
   * Topic bound to a viewer, starting with an empty (not null) title.
   */
  public Topic( DocumentViewer owner, String name )
  {
    this.owner = owner;
    this.name = name;
    this.title = "";
    this.options = new OptionSet( owner );
    this.keywords = new ResourceKeyList( name );
  }


  /**
   * Copies a topic for another viewer. Many collections are shared by reference, not duplicated,
   * so changes through either topic show in both.
   */
  public Topic( DocumentViewer owner, Topic other )
  {
    Strings[] guard = TreeNode4.getRegistry();

    this.owner = owner;
    this.name = other.name;
    this.title = other.title;
    this.summary = other.summary;

    // Always points at the first ancestor: copying a copy refers back to that copy's original, not
    // to the intermediate topic.
    this.original = other.original;
    if (this.original == null) this.original = other;

    // Attribute lookups on the copy fall back to the source topic's attributes through the parent
    // link.
    getAttributes().setParent( other.getAttributes() );

    this.locator = other.locator;
    this.icon = other.icon;
    this.category = other.category;
    // From here on, groups, filters, references, platforms, match names, sections and extras are
    // the same instances as the source's.
    this.groups = other.groups;
    this.filters = other.filters;
    this.references = other.references;
    this.platforms = other.platforms;
    this.matchNames = other.matchNames;
    this.sections = other.sections;
    this.extras = other.getExtras();

    // Topic nodes are rebuilt so they belong to this topic and owner, while other item kinds are
    // shared with the source. itemsByKey is left empty, so key lookups on the copy find nothing
    // until items are put again.
    for (TreeNode4 item : other.items) {
      TopicNode topicNode = item.getTopicNode();
      if (guard == null)
        return;
      if (topicNode == null)
        items.add( item );
      else
        items.add( new TopicNode( owner, this, topicNode ) );
      if (guard == null)
        break;
    }

    // Options and keywords are fresh per copy, unlike the shared collections above.
    this.options = new OptionSet( owner );
    this.keywords = new ResourceKeyList( name );
  }


  /**
   * Creates the map on first call, so callers never receive null.
   */
  public Map<String, List<TreeNode4>> getGroups()
  {
    if (groups == null) groups = new HashMap<>();
    return groups;
  }


  /**
   * Rebuilds the item tree of an already-filled topic from its entry element. Because loadTopic
   * calls it after the overrides are applied, anything in the item maps from before is dropped
   * here.
   */
  private void readTopic( String title, Node node )
  {
    Strings[] guard = TreeNode4.getRegistry();

    // The icon is loaded before the title and items; a missing or broken icon only leaves the
    // previous icon in place.
    this.loadIcon( node.getAttr( strings[43] ) );

    this.title = title;

    // The clear must run before new items are added, or old keys and the cached flat list would
    // survive the reload.
    clearItems();
    metadata.load( node.findElementByName( strings[15] ) );

    Strings[] guard1 = guard;
    // Elements that createChild cannot turn into an item come back as null and are skipped.
    for (Node child : node.getChildElements()) {
      TreeNode4 item = createChild( null, child );
      if (item != null)
        items.add( item );
      if (guard1 == null)
        break;
    }
  }


  /**
   * A null or empty path is a no-op, and failures to load the icon are swallowed, so the current
   * icon stays.
   */
  private void loadIcon( String path )
  {
    if (path == null || path.isEmpty())
      return;

    try {
      this.icon = Strings.icon( path );
    }
    catch (Exception e) {
      // Игнорируем ошибку загрузки иконки
    }
  }


  private void clearItems()
  {
    this.itemsByKey.clear();
    this.items.clear();
    // Dropping the cache forces getFlatItems to walk the new tree on its next call.
    this.flatItems = null;
  }


  /**
   * Two formats are used: one taking only the name when the title is null, and one taking the name
   * and the title.
   */
  @Override
  public String toString()
  {
    if (title == null)
      return String.format( strings[35], getName() );

    return String.format( strings[7], getName(), title );
  }


  public String getTitle()
  {
    return title;
  }


  /**
   * Builds the set once. Later calls return the same set, so aliases registered after the first
   * call are not picked up.
   */
  public Collection<String> getNames()
  {
    Strings[] guard = TreeNode4.getRegistry();

    // For the name "Foo" the set gains "Foo", "foo" and the normalized form.
    if (matchNames.isEmpty()) {
      matchNames.add( name );
      matchNames.add( name.toLowerCase() );
      matchNames.add( Strings.normalize( name ) );

      // Any alias that resolves to this name, ignoring case, adds its own three forms in the same
      // way.
      for (String alias : StatusRegistry.aliasNames()) {
        if (StatusRegistry.resolveAlias( alias ).equalsIgnoreCase( name )) {
          matchNames.add( alias );
          matchNames.add( alias.toLowerCase() );
          matchNames.add( Strings.normalize( alias ) );
        }
        if (guard == null)
          break;
      }
    }

    return matchNames;
  }


  /**
   * Replaces any item already stored under the key.
   */
  public void putItem( String key, TreeNode4 item )
  {
    this.itemsByKey.put( key, item );
  }


  protected void removeItem( String key )
  {
    if (key == null) return;

    itemsByKey.remove( key );
  }


  public TreeNode4 getItem( String key )
  {
    if (key == null) return null;

    return itemsByKey.get( key );
  }


  /**
   * Never returns null. A missing key gets a new Control node, which is put in the key map but not
   * in items; attachTo or attachChild must place it in the tree.
   */
  public TreeNode4 getOrAddItem( String key )
  {
    TreeNode4 item = itemsByKey.get( key );
    if (item != null) return item;

    // New nodes default to Control style; getItemAs restyles them afterwards.
    TopicNode node = new TopicNode( this, key, Flag.Control );
    itemsByKey.put( key, node );
    return node;
  }


  /**
   * The style is applied on every call, so asking again with another flag restyles the existing
   * item.
   */
  public TreeNode4 getItemAs( String key, Flag flag )
  {
    TreeNode4 item = getOrAddItem( key );
    if (item != null)
      item.setStyle( flag );
    return item;
  }


  /**
   * Any failure shows a dialog for the file name and returns null, so callers only need to check
   * for null.
   */
  public static Topic loadFromFile( File file, GraphicsConfiguration gc )
  {
    String path = file.getName();

    try {
      // The file is read through CryptFile with the graphics configuration and parsed with the
      // file name as its source name.
      Node node = ModelLoader.load( path, new CryptFile( file ).read( gc ) );

      return loadTopic( node, file );
    }
    catch (IOException e) {
      MessageDialogs.showExceptionOnScreen( gc, path, e );
      return null;
    }
    catch (CodedException e) {
      MessageDialogs.showExceptionOnScreen( gc, path, e );
      return null;
    }
    catch (ParseException2 e) {
      MessageDialogs.showExceptionOnScreen( gc, path, e.getReason() );
      return null;
    }
    catch (Exception e) {
      MessageDialogs.showExceptionOnScreen( gc, path, e );
      return null;
    }
  }


  /**
   * Applies property entries whose whole key is one of this topic's name forms, passing the key
   * split into parts. An exception stops the remaining entries and is only logged.
   */
  private void loadProperties()
  {
    Strings[] guard = TreeNode4.getRegistry();

    try {
      Properties props = Strings.loadProperties();

      Strings[] guard1 = guard;
      // The key is split before the name check, so applyProperty receives the parts.
      for (String setting : props.stringPropertyNames()) {
        String[] pts = setting.split( strings[71] );
        if (guard1 == null)
          return;
        if (pts.length <= 0 && guard1 != null)
          continue;

        if (getNames().contains( setting )) {
          String value = props.getProperty( setting );
          applyProperty( pts, value );
        }
        if (guard1 == null)
          break;
      }
    }
    catch (Exception e) {
      DebugLog.logException( e );
    }
  }


  /**
   * A one-part key sets the topic's own summary. A longer key walks the item tree from its second
   * part. For ["Foo","A","B"] it finds a top-level node with text "A", then its child "B", and
   * sets that node's summary.
   */
  private void applyProperty( String[] pts, String value )
  {
    Strings[] guard = TreeNode4.getRegistry();

    // When the path is not found, nothing is changed.
    if (pts.length != 1) {
      TopicNode node = findItemPath( pts, 1, getItems() );
      if (node != null)
        node.setSummary( value );
      if (guard != null)
        return;
    }

    this.summary = value;
  }


  /**
   * Walks one path part per level, comparing case-insensitively. It returns null when the parts
   * run out or nothing matches.
   */
  private TopicNode findItemPath( String[] pts, int index, List<TreeNode4> list )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (pts.length <= index)
      return null;

    String name = pts[index];

    Strings[] guard1 = guard;
    for (TreeNode4 item : list) {
      // Items without a topic node are skipped, so they can never be part of a path.
      if (item.getTopicNode() == null && guard1 != null)
        continue;

      // Only the first item whose text matches is followed; a sibling with the same text is never
      // tried.
      if (item.getText().equalsIgnoreCase( name )) {
        if (pts.length - 1 == index)
          return item.getTopicNode();

        return findItemPath( pts, index + 1, item.getChildren() );
      }
      if (guard1 == null)
        break;
    }
    return null;
  }


  /**
   * Builds or updates the registered topic for a parsed document. It returns null when the entry,
   * its key, its package or its version is rejected, and it wraps any exception as
   * DetailedException.
   */
  public static Topic loadTopic( Node node, File file )
    throws DetailedException
  {
    Strings[] guard = TreeNode4.getRegistry();

    try {
      Node entry = node.findElementByName( strings[67] );
      if (entry == null) return null;

      // The key comes from one attribute, with a second attribute as fallback.
      String key = entry.getAttr( strings[63], null );
      if (key == null) key = entry.getAttr( "", strings[24] );
      if (key == null) return null;

      // Aliases are mapped to the canonical key, so an alias and its target load into the same
      // topic.
      String realKey = StatusRegistry.resolveAlias( key );
      if (realKey != null) key = realKey;

      // A topic already known under this key is only logged; obtain below returns that topic, and
      // the load continues into it.
      if (findByName( key ) != null)
        Log.logFormatted( LogLevel.INFO, strings[3], key, file.getAbsolutePath() );

      String pack = entry.getAttr( strings[9] );
      // A package attribute that ContentProfile does not know rejects the document; a missing
      // attribute passes.
      if (pack != null && !ContentProfile.isKnownPackage( pack ))
        return null;

      // The topic is registered from this point on, before the version and original checks below.
      Topic topic = obtain( key );
      if (topic == null)
        return null;

      // Загружаем группы разделов объекта

      topic.readSectionList( entry.findElementByName( strings[38] ) );

      // When the loop completes, text ends up as the entry's own text, and readTopic later uses it
      // as the title.
      String text = null;
      boolean linksInterrupted = false;
      for (Node link : node.getElementsByName( strings[34] )) {
        text = link.getNodeName();
        if (guard == null) {
          linksInterrupted = true;
          break;
        }
        linkChild( text, topic );
      }
      if (!linksInterrupted)
        text = entry.getNodeName();

      // The version attribute must equal DiagramRegistry.getTitle() exactly. A missing or
      // different version shows a warning with the key and the version, and returns null.
      String version = entry.getAttr( strings[32], null );
      if (version == null || !version.equals( DiagramRegistry.getTitle() )) {
        String message = Strings.message( strings[16] );
        MessageDialogs.showWarning( message, key + strings[36] + version );
        return null;
      }

      // Replaces any platforms from an earlier load.
      topic.platforms = readPlatforms( entry );

      // When an original is named, it is obtained or created like any other topic. A name that
      // obtain refuses shows a warning and rejects the document.
      if (entry.hasAttr( strings[62] )) {
        String originalKey = entry.getAttr( strings[62] );
        topic.original = obtain( originalKey );
        if (topic.original == null) {
          String message = Strings.message( strings[51] );
          MessageDialogs.showWarning( message, originalKey );
          return null;
        }
      }

      // Загрузить объединяемые атрибуты

      boolean attributesInterrupted = false;
      for (Node attrsNode : entry.getElementsByName( "" )) {
        topic.getAttributes().load( attrsNode );
        if (guard == null) {
          attributesInterrupted = true;
          break;
        }
      }

      // With an original, the locator is inherited from it instead of being parsed.
      if (!attributesInterrupted && topic.original == null)
        topic.locator = Condition.parse( entry.findElementByName( strings[45] ) );
      else
        topic.locator = topic.original.locator;

      // Overrides and relations are applied to the catalog under the key, before and after the
      // items are read.
      applyOverrides( key, node.findElementByName( strings[37] ) );

      // readTopic must run before loadProperties, because applyProperty walks the items it
      // creates.
      topic.readTopic( text, entry );

      // Relations may attach leaves to topic nodes that the catalog refers to.
      applyRelations( key, node.findElementByName( strings[59] ) );

      // Summaries from properties overwrite those from the document, as they are applied later.
      topic.loadProperties();

      // Extras and options read the whole document node, not only the entry.
      topic.getExtras().load( node );
      topic.getOptionsSet().load( node );
      topic.resetBindings();
      StatusRegistry.updateStatus( topic );

      // finishLoading registers the topic with Catalog2 once status and bindings are reset.
      topic.finishLoading();

      ModuleScanner ms = new ModuleScanner( topic );
      StatusRegistry.process( topic, ms );

      return topic;
    }
    catch (Exception e) {
      DebugLog.logException( e );
      String message = strings[8];
      throw new DetailedException( message );
    }
  }


  /**
   * The platform set comes from one of two forms. With a flag attribute present, the set is either
   * every item in ItemRegistry (when a boolean attribute is true) or empty. Otherwise a list
   * attribute is split, and names that ItemRegistry does not know are dropped.
   */
  private static Set<String> readPlatforms( Node entry )
  {
    Strings[] guard = TreeNode4.getRegistry();

    Set<String> platforms = new HashSet<>();

    // The list attribute is not read in this case.
    if (entry.hasAttr( strings[42] )) {
      if (entry.parseBooleanAttr( strings[66], false ))
        for (Column column : ItemRegistry.getItems()) {
          if (guard == null)
            break;
          platforms.add( column.getName() );
        }
      return platforms;
    }

    // A missing list gives an empty set, never null.
    String value = entry.getAttr( strings[54] );
    if (value == null) return platforms;

    Strings[] guard1 = guard;
    // Duplicates in the list collapse, because the result is a set.
    for (String item : Splitter.split( value )) {
      Column column = ItemRegistry.findItem( item );
      if (column != null)
        platforms.add( column.getName() );
      if (guard1 == null)
        break;
    }

    return platforms;
  }


  private static void linkChild( String name, Topic topic )
  {
  }


  public ProfileLoader2 getAttributes()
  {
    return attributes;
  }


  /**
   * Passes the override elements of a section to ArrayModel.applyElement under the topic key. A
   * missing section does nothing.
   */
  private static void applyOverrides( String key, Node node )
  {
    Strings[] guard = TreeNode4.getRegistry();
    if (node == null) return;

    // An attribute on the section can replace the key used for all of its overrides.
    key = node.hasAttr( strings[26] ) ? node.getAttr( strings[62] ) : key;

    Strings[] guard1 = guard;
    // Overrides are applied in document order, so a later element can change what an earlier one
    // set.
    for (Node override : node.getElementsByName( strings[21] )) {
      ArrayModel.applyElement( key, override );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Binds relation elements to catalog items. Targets are looked up within the key's scope first,
   * then globally. A missing target is logged once and skipped, and a failure in one element is
   * logged without stopping the rest.
   */
  private static void applyRelations( String key, Node node )
  {
    Strings[] guard = TreeNode4.getRegistry();
    if (node == null) return;

    // An attribute on the section replaces the scope key.
    key = node.hasAttr( strings[62] ) ? node.getAttr( strings[62] ) : key;

    NodeTree root = DiagramRegistry.getDefaultCatalog();

    Strings[] guard1 = guard;
    for (Node override : node.getElementsByName( strings[14] )) {
      try {
        String target = override.getAttr( strings[63] );
        if (target == null && guard1 != null)
          continue;

        // The scoped lookup wins over the global lookup when both find an item.
        Item item = root.getNested( key, target );
        if (item == null) item = root.getNode( target );

        if (item == null) {
          Log.logOnceX( target );
          if (guard1 != null)
            continue;
        }
        // ArrayModel targets are bound directly; other targets are first converted by toBinding.
        if (item instanceof ArrayModel) {
          bindItem( key, override, item );
          if (guard1 != null)
            continue;
        }
        // toBinding may return null here, which bindItem logs as a pair error.
        bindItem( key, override, toBinding( item ) );
      }
      catch (Exception e) {
        DebugLog.logException( e );
      }
      if (guard1 == null)
        break;
    }
  }


  /**
   * Converts only TopicNode items into new ArrayModel nodes; leaves, deferred links and other
   * types are logged and give null.
   */
  private static ArrayModel toBinding( TreeItem from )
  {
    Strings[] guard = TreeNode4.getRegistry();

    // Order matters: the ItemLeaf and DeferredLink checks come before the TopicNode check.
    if (from instanceof ItemLeaf) {
      DebugLog.log( strings[10], from );
      return null;
    }
    if (from instanceof DeferredLink) {
      DebugLog.log( strings[19], from );
      return null;
    }
    if (!(from instanceof TopicNode)) {
      DebugLog.log( strings[25], from );
      return null;
    }

    TopicNode node = (TopicNode)from;

    // The model takes the node's owner name, text and key.
    ArrayModel item = ArrayModel.create( node.ownerName(), node.getText() );
    item.setKey( node.getKey() );

    // For an expandable node, its children are converted recursively, children that convert to
    // null are dropped, and the new model is returned.
    if (node.isExpandable()) {
      for (TreeNode4 sub : node.getChildren()) {
        ArrayModel child = toBinding( (TreeItem)sub );
        if (guard == null)
          return child;
        if (child != null) item.addChild( child );
        if (guard == null)
          break;
      }
      if (guard != null)
        return item;
    }

    // A non-expandable node instead gets a leaf attached in its owning topic that points at the
    // new model, which also resets that topic's flat cache.
    Topic owner = node.getStore();

    ItemLeaf leaf = new ItemLeaf( owner, null, item );
    owner.attachChild( node, leaf );

    return item;
  }


  /**
   * Places an ArrayModel under a parent found by name. The model moves relative to a child with
   * the exact name or the find name, or otherwise goes first among the parent's children.
   */
  private static void bindItem( String key, Node override, Item source )
  {
    NodeTree root = DiagramRegistry.getDefaultCatalog();

    String placeName = override.getAttr( strings[30] );
    // A place attribute takes priority over the plain parent attribute.
    String parentName = placeName != null ? placeName : override.getAttr( strings[1] );
    String exactName = override.getAttr( strings[31] );
    String findName = override.getAttr( strings[49] );

    Item rootItem = null;
    // Scoped lookup first, then global; a parent that cannot be found is logged once and nothing
    // is bound.
    if (parentName != null) {
      rootItem = root.getNested( key, parentName );
      if (rootItem == null) rootItem = root.getNode( parentName );

      if (rootItem == null) {
        Log.logOnceX( parentName );
        return;
      }
    }

    // Only ArrayModel sources can be bound; anything else is logged with the key.
    Item model = source instanceof ArrayModel ? source : null;
    if (model == null) {
      Log.logPairError( key, source.getName() );
      return;
    }

    // The parent is prepared before its children are read.
    ItemPrep.prepare( rootItem );

    List<Item> children = rootItem.getChildren();

    // The exact name is tried before the find name; the first match stops the search.
    if (attachMatching( model, exactName, children ))
      return;
    if (attachMatching( model, findName, children ))
      return;

    // Index 0 puts an unmatched model ahead of the existing children.
    rootItem.insert( 0, model );
  }


  /**
   * Moves the source relative to the first child whose name equals exactName. A null exactName
   * never equals a name, so it matches nothing and returns false.
   */
  private static boolean attachMatching( Item from,
    String exactName, List<Item> children )
  {
    NodeTree root = DiagramRegistry.getDefaultCatalog();

    Strings[] guard = TreeNode4.getRegistry();

    for (Item child : children) {
      // Comparison is case-sensitive, and the child's name must not be null.
      boolean matches = child.getName().equals( exactName );
      if (guard == null)
        return matches;
      if (matches) {
        root.move( child, from );
        return true;
      }
    }
    return false;
  }


  /**
   * Sets widths relative to the highest importance among unresolved top-level items, then
   * recomputes their ratios.
   */
  void updateWeights()
  {
    Strings[] guard = TreeNode4.getRegistry();

    try {
      // Levels 1, 3 and 2 give a maximum of 3, so the widths become -2, 0 and -1; the most
      // important item gets 0.
      int maxPriority = 0;
      for (TreeNode4 item : getItems()) {
        boolean resolved = item.isResolved();
        if (guard == null)
          break;
        if (!resolved) {
          int priority = item.getImportance().getLevel();
          maxPriority = Math.max( maxPriority, priority );
        }
      }

      for (TreeNode4 item : getItems()) {
        boolean resolved = item.isResolved();
        if (guard == null)
          break;
        if (!resolved) {
          int priority = item.getImportance().getLevel();
          // Resolved items keep their width, and a failure while computing widths is only logged.
          item.setWidth( priority - maxPriority );
        }
      }
    }
    catch (Exception e) {
      DebugLog.logException( e );
    }

    int sum = 0;
    for (TreeNode4 item : getItems()) {
      boolean resolved = item.isResolved();
      if (guard == null)
        break;
      if (!resolved)
        sum += item.getImportance().getLevel();
    }

    // Every unresolved item gets the same ratio arguments (0.0, 0.0, 1).
    for (TreeNode4 item : getItems()) {
      boolean resolved = item.isResolved();
      if (!resolved)
        item.computeRatio( 0.0, 0.0, 1 );
      if (guard == null)
        return;
    }
  }


  /**
   * Builds a topic node and its subtree from an element and registers it under its name. Any
   * exception is logged and yields null, which createChild's callers skip.
   */
  private TopicNode createItem( TopicNode parent, Node node, Flag style )
  {
    Strings[] guard = TreeNode4.getRegistry();

    try {
      // The name falls back through two attributes, then to the parent's text joined with an
      // extension attribute; at the top level the extension alone is used.
      String name = node.getAttr( strings[13], null );
      if (name == null) name = node.getAttr( strings[63], null );
      if (name == null) {
        String ext = node.getAttr( "", strings[61] );
        name = parent == null ? ext : parent.getText() + "" + ext;
      }

      // getItemAs reuses a node already registered under this name, so a repeated name restyles
      // and re-reads the same node instead of creating a second one.
      TopicNode item = (TopicNode)getItemAs( name, style );

      String nodeName = node.getNodeName();
      // Attaching to the parent comes before the attributes and children are read.
      item.attachTo( nodeName, parent );

      readItemAttributes( node, item );

      Strings[] guard1 = guard;
      // Filter keys are created against the node before its children exist.
      for (Node entry : node.getElementsByName( strings[48] )) {
        FilterKey key = FilterKey.create( item, entry );
        item.addKey( key );
        if (guard1 == null)
          break;
      }

      Strings[] guard2 = guard;
      // Children are built recursively and attached through attachChild, which also resets the
      // flat cache.
      for (Node child : node.getChildElements()) {
        TreeNode4 sub = createChild( item, child );
        if (sub != null)
          attachChild( item, sub );
        if (guard2 == null)
          break;
      }

      return item;
    }
    catch (Exception e) {
      DebugLog.logException( e );
    }

    return null;
  }


  /**
   * Links a topic node with the catalog node named by the key. A null key is a no-op; an unknown
   * key is logged once.
   */
  private void bindEntry( TopicNode topicNode, String key )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (key == null) return;

    // When the catalog node is found, the topic node is added to it.
    Item item = DiagramRegistry.getDefaultCatalog().getNode( key );
    if (item == null) {
      Log.logOnceX( key );
      if (guard == null)
        item.addTopic( topicNode );
    }
    else
      item.addTopic( topicNode );

    // The topic node receives the lookup result even when it is null.
    topicNode.setItem( item );
  }


  /**
   * Copies an element's attributes, tags, values and locator onto a topic node. Depth and priority
   * default to 0.
   */
  private void readItemAttributes( Node node, TopicNode topicNode )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (node.hasAttr( strings[22] ))
      topicNode.setHidden( node.getBoolean( strings[65] ) );

    // Importance is only set when its attribute is present, and then it defaults to level 1 when
    // the number is missing.
    if (node.hasAttr( strings[17] ))
      topicNode.setImportance( Importance.parse( node.getIntAttr( strings[74], 1 ) ) );

    // A missing status attribute still yields a Status built from null.
    topicNode.setDepth( node.getIntAttr( strings[53], 0 ) );
    String status = node.getAttr( strings[2], null );
    topicNode.applyTo( new Status( status ) );
    topicNode.setPriority( node.getIntAttr( strings[5], 0 ) );
    topicNode.putProperties( node.getAttributes() );

    boolean interrupted = false;
    // Tags come from the text of children of a tag container, if there is one.
    Node sub = node.findElementByName( strings[11] );
    if (sub != null) {
      for (Node tagNode : sub.getElementsByName( strings[63] )) {
        topicNode.addTag( tagNode.getNodeName() );
        if (guard == null) {
          interrupted = true;
          break;
        }
      }
    }

    if (!interrupted) {
      // Category binding, source values and locator are read after the tags.
      String category = node.getAttr( strings[55] );
      bindEntry( topicNode, category );

      setSourceIcon( topicNode, node );
      setLocator( topicNode, node.findElementByName( strings[73] ) );
    }

    // The tag text and tooltip come from child elements, when they are present.
    Node tagNode = node.findElementByName( strings[47] );
    if (tagNode != null) topicNode.tag = tagNode.getNodeName();

    Node tooltipNode = node.findElementByName( strings[56] );
    if (tooltipNode != null) topicNode.setTooltip( tooltipNode.getNodeName() );

    // Tag groups are read first, then the element itself is scanned for tags directly.
    for (Node tagsNode : node.getElementsByName( strings[27] )) {
      addTags( topicNode, tagsNode );
      if (guard == null)
        return;
    }

    addTags( topicNode, node );
  }


  /**
   * Picks the node's value list by precedence: a parsed Criterion's spec, then the blank value
   * when a flag is set, then a child element read as a Selector, then that child's text.
   */
  private void setSourceIcon( TopicNode topicNode, Node node )
  {
    // A Criterion found in the element wins over everything below.
    Criterion item = Criterion.parse( node );

    if (item != null) {
      KeyValueList list = KeyValueList.fromSource( item.getSpec() );
      topicNode.setValues( list );
      return;
    }

    // The explicit comparison with true means only a true flag takes this branch.
    if (node.getBoolean( "" ) == true) {
      KeyValueList list = KeyValueList.fromString( BlankValue.get() );
      topicNode.setValues( list );
      return;
    }

    // Two child element names are tried in turn; with neither present, the values are left
    // untouched.
    Node child = node.findElementByName( strings[52] );
    if (child == null)
      child = node.findElementByName( strings[46] );
    if (child == null) return;


    Selector source = Selector.parse( child );

    if (source != null) {
      KeyValueList list = KeyValueList.fromSource( source );
      topicNode.setValues( list );
      return;
    }

    // Text that is not a valid Selector is kept as a literal list.
    KeyValueList list = KeyValueList.fromString( child.getNodeName() );
    topicNode.setValues( list );
  }


  /**
   * Sets a condition from a Selector when the element parses as one, and otherwise from the
   * element's text. A missing element leaves the condition untouched.
   */
  private void setLocator( TopicNode topicNode, Node node )
  {
    Strings[] guard = TreeNode4.getRegistry();
    if (node == null) return;

    // Parsing as a Selector is tried before the plain text.
    Selector source = Selector.parse( node );
    if (source != null) {
      Condition criterion = new Condition( source );
      topicNode.setCondition( criterion );
      if (guard != null)
        return;
    }

    // The text form covers elements that do not parse as a Selector.
    Condition criterion = new Condition( node.getNodeName() );
    topicNode.setCondition( criterion );
  }


  /**
   * Splits tag elements on commas and records every parsed tag in both the topic's tag set and the
   * node. The text "a,b" gives two tags.
   */
  private void addTags( TopicNode topicNode, Node tagsNode )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (tagsNode == null) return;

    for (Node tag : tagsNode.getElementsByName( strings[23] )) {
      String name = tag.getNodeName();

      // The tag set is sorted, so repeated tags across nodes are stored once at the topic level,
      // while the node still handles each occurrence.
      for (String tagName : Splitter.split( name, ',' )) {
        TagName value = TagName.parse( tagName );
        tags.add( value );
        topicNode.handle( value );
        if (guard == null)
          return;
      }
      if (guard == null)
        return;
    }
  }


  /**
   * Makes a leaf that points straight at a catalog item. It returns null, without throwing, when
   * the target attribute is missing or no catalog item matches.
   */
  private TreeNode4 createDirectItem( Node node )
  {
    // Two attributes are tried for the target; with both missing, an error is logged.
    String target = node.getAttr( "", null );
    if (target == null) target = node.getAttr( strings[63], null );

    if (target == null) {
      Log.logValue( LogLevel.ERROR, node );
      return null;
    }

    String text = node.getAttr( strings[68] );
    if (text == null) text = node.getAttr( strings[64] );
    // An empty or missing text becomes a fixed prefix followed by the target.
    if (text == null || text.isEmpty()) text = strings[57] + target;

    String icon = node.getNodeName();

    NodeTree catalog = DiagramRegistry.getDefaultCatalog();

    try {
      Item item = null;

      // With a scope attribute, the scoped lookup is tried first; otherwise only the global lookup
      // is used.
      if (node.hasAttr( strings[62] )) {
        String scope = node.getAttr( strings[62] );
        item = catalog.getNested( scope, target );
      }
      if (item == null) item = catalog.getNode( target );
      if (item == null) return null;


      // The element's own text becomes the leaf's title.
      ItemLeaf leaf = new ItemLeaf( this, text, item );
      leaf.setTitle( icon );

      return leaf;
    }
    catch (Exception e) {
      DebugLog.logException( e );
      return null;
    }
  }


  /**
   * Makes an item that stands for a target in the original topic. When original is null the call
   * throws, and createChild logs the exception and drops the element.
   */
  private TreeNode4 createLinkItem( TopicNode parent, Node node )
  {
    String target = node.getAttr( "", null );
    if (target == null) target = node.getAttr( strings[63], null );
    if (target == null) {
      Log.logValue( LogLevel.ERROR, node );
      return null;
    }

    String name = node.getAttr( strings[75] );
    if (name == null) name = node.getAttr( strings[0] );

    // getOrAddItem creates a Control node in the original topic when the target is missing there,
    // so this call also adds to the original's key map.
    TreeNode4 source = original.getOrAddItem( target );

    if (source == null) {
      Log.logSourced( original, target );
      return null;
    }

    // A leaf target is copied as a leaf pointing at the same catalog node; one without a catalog
    // node gives null.
    if (source instanceof ItemLeaf) {
      ItemLeaf host = (ItemLeaf)source;
      if (host.getNode() == null) return null;

      ItemLeaf leaf = new ItemLeaf( this, source.getText(), host.getNode() );
      return leaf;
    }

    // Other targets are wrapped in a NodeLink, registered under the name attribute and linked
    // below the parent.
    NodeLink link = new NodeLink( name, source );
    putItem( name, link );
    link.linkTo( node.getNodeName(), parent );

    return link;
  }


  /**
   * Parses a deferred link after checking that a target attribute exists. The parent must be
   * non-null, because its store is used; at the top level the call throws and createChild drops
   * the element.
   */
  private TreeNode4 createEntryItem( TopicNode parent, Node node )
  {
    String target = node.getAttr( "", null );
    if (target == null) target = node.getAttr( strings[63], null );
    if (target == null) {
      Log.logValue( LogLevel.ERROR, node );
      return null;
    }

    // The link belongs to the parent's store, which may differ from this topic.
    DeferredLink link = DeferredLink.parse( parent.getStore(), node );

    return link;
  }


  /**
   * Dispatches on the lowercased element name to one of the item builders. Unknown names and
   * builder exceptions give null, which callers skip.
   */
  private TreeNode4 createChild( TopicNode parent, Node node )
  {
    try {
      // Lowercasing makes the match case-insensitive.
      String tag = node.getName().toLowerCase();

      if (tag.equals( strings[70] ))
        return createItem( parent, node, Flag.Control );

      if (tag.equals( strings[29] ))
        return createItem( parent, node, Flag.Question );

      if (tag.equals( strings[50] ))
        return createItem( parent, node, Flag.See );

      if (tag.equals( strings[33] ))
        return createDirectItem( node );

      if (tag.equals( strings[18] ))
        return createDirectItem( node );

      if (tag.equals( strings[72] ))
        return createEntryItem( parent, node );

      if (tag.equals( strings[39] ))
        return createLinkItem( parent, node );
    }
    catch (Exception e) {
      DebugLog.logException( e );
    }
    // Reached for unknown element names as well as after a logged exception.
    return null;
  }


  public Condition getLocator()
  {
    return locator;
  }


  public String getName()
  {
    return name;
  }


  public List<TreeNode4> getItems()
  {
    return items;
  }


  /**
   * Returns the cached pre-order, depth-first list of the tree, building it on first use. Anything
   * that changes the tree must reset flatItems, or this returns stale items.
   */
  public List<TreeNode4> getFlatItems()
  {
    Strings[] guard = TreeNode4.getRegistry();

    // The cached list is returned as is, not copied, so callers share it.
    if (flatItems != null)
      return flatItems;

    List<TreeNode4> result = new ArrayList<>();

    for (TreeNode4 item : getItems()) {
      collectFlat( result, item );
      if (guard == null)
        return flatItems;
    }

    flatItems = result;
    return flatItems;
  }


  private void collectFlat( List<TreeNode4> out, TreeNode4 node )
  {
    Strings[] guard = TreeNode4.getRegistry();

    Checks.check( strings[40], out );

    // A node that is neither selectable, foldable nor draggable is dropped along with its whole
    // subtree, even if some descendants qualify.
    if (!node.isSelectable() &&
      !node.isFoldable() &&
      !node.isDraggable()) return;

    out.add( node );

    Strings[] guard1 = guard;
    for (TreeNode4 kid : node.getChildren()) {
      collectFlat( out, kid );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Collects nodes in pre-order that pass matchesFilter. This is not cached; a fresh list is built
   * on every call.
   */
  List<TreeNode4> filterItems( boolean selectable, boolean foldable,
    boolean links )
  {
    List<TreeNode4> result = new ArrayList<>();

    Strings[] guard = TreeNode4.getRegistry();

    Strings[] guard1 = guard;
    for (TreeNode4 item : getItems()) {
      collectFiltered( result, item, selectable, foldable, links );
      if (guard1 == null)
        break;
    }

    return result;
  }


  private void collectFiltered( List<TreeNode4> out, TreeNode4 node,
    boolean selectable, boolean foldable, boolean links)
  {
    Strings[] guard = TreeNode4.getRegistry();

    // A failing node prunes its whole subtree, so the flags act on the chain from the top down.
    if (!matchesFilter( node, selectable, foldable, links )) return;

    out.add( node );

    Strings[] guard1 = guard;
    for (TreeNode4 kid : node.getChildren()) {
      collectFiltered( out, kid, selectable, foldable, links );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Topic nodes pass on the selectable and foldable flags. Leaves pass only when links is true and
   * they point at an ArrayModel. Any other item never passes.
   */
  private boolean matchesFilter( TreeNode4 node, boolean selectable, boolean foldable,
    boolean links )
  {
    if (node.getTopicNode() != null) {
      TopicNode topicNode = node.getTopicNode();
      if (selectable && topicNode.isSelectable())
        return true;
      if (foldable && topicNode.isFoldable())
        return true;
      return false;
    }

    // The links flag is ignored for topic nodes.
    if (node instanceof ItemLeaf) {
      ItemLeaf leaf = (ItemLeaf)node;
      Item item = leaf.getNode();

      if (links && item instanceof ArrayModel)
        return true;

      return false;
    }

    return false;
  }


  /**
   * Sets a bit for the index of catalog items reachable from the tree, so callers can tell which
   * items are in use.
   */
  public void markUsed( BitSet todo )
  {
    Strings[] guard = TreeNode4.getRegistry();

    Strings[] guard1 = guard;
    for (TreeNode4 item : getItems()) {
      markItem( todo, item );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Reference nodes mark the catalog subtree of their leaf. Link kinds switch the walk to their
   * topic node. Control, Question and See nodes go straight on to their children.
   */
  private void markItem( BitSet todo, TreeNode4 node )
  {
    Strings[] guard = TreeNode4.getRegistry();

    switch (node.getKind()) {
    case Control:
    case Question:
    case See:
      if (guard != null) break;

    // Reference nodes are assumed to be ItemLeaf; a leaf without a catalog node marks nothing, but
    // its children are still walked.
    case Reference: {
      ItemLeaf leaf = (ItemLeaf)node;
      Item item = leaf.getNode();
      if (item == null) break;

      markSource( todo, item );
      if (guard != null) break;
    }

    // After the switch, the children are taken from the replacement node, not from the link.
    case ControlLink: {
      node = node.getTopicNode();
      if (guard != null) break;
    }

    case VRerefence: {
      node = node.getTopicNode();
      break;
    }

    default:
      break;
    }

    // The recursion covers the children of whichever node the switch left in place.
    for (TreeNode4 entry : node.getChildren()) {
      markItem( todo, entry );
      if (guard == null)
        break;
    }
  }


  /**
   * Sets the index bit for plain Item and ArrayModel nodes, and for the inner item of a NodeGroup
   * when there is one. Other types are logged. Children are always walked afterwards.
   */
  private void markSource( BitSet todo, Item item )
  {
    Strings[] guard = TreeNode4.getRegistry();

    Class sourceType = item.getClass();

    Strings[] guard1 = guard;
    mark:
    {
      // The exact-class checks mean subclasses of Item other than these three are not marked.
      if (sourceType == Item.class) {
        todo.set( item.getIndex() );
        if (guard1 != null)
          break mark;
      }
      if (sourceType == ArrayModel.class) {
        todo.set( ((ArrayModel)item).getIndex() );
        if (guard1 != null)
          break mark;
      }

      // A NodeGroup marks its inner item's index, not its own.
      if (sourceType == NodeGroup.class) {
        Item inner = ((NodeGroup)item).getInner();
        if (inner != null)
          todo.set( inner.getIndex() );
        if (guard1 == null)
          DebugLog.log( strings[69], sourceType );
      }
      else
        DebugLog.log( strings[69], sourceType );
    }

    Strings[] guard2 = guard;
    // The children of unmarked types are still visited.
    for (Item child : item.getChildren()) {
      markSource( todo, child );
      if (guard2 == null)
        break;
    }
  }


  public String getSummary()
  {
    return summary;
  }


  public Icon getIcon()
  {
    return icon;
  }


  /**
   * Identity is the name alone, so a copy and its source are equal and share a hash bucket; the
   * registry keeps at most one of them.
   */
  @Override
  public boolean equals( Object obj )
  {
    if (this == obj) return true;
    // The exact-class check keeps subclasses from being equal to a Topic with the same name.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    Topic that = (Topic)obj;
    return name.equals( that.name );
  }


  @Override
  public int hashCode()
  {
    return name.hashCode();
  }


  /**
   * Case-sensitive ordering by name, matching equals.
   */
  @Override
  public int compareTo( Topic that )
  {
    return this.name.compareTo( that.name );
  }


  public static Collection<Topic> getRegistry()
  {
    return registry;
  }


  public OptionSet getOptionsSet()
  {
    return options;
  }


  /** The items bound to the block: see {@link #getBindings}. */
  List<Item> itemsFor( TopicNode topicNode )
  {
    return getBindings( topicNode );
  }


  /**
   * Returns the items bound to a topic node, building all relations on the first call. A node that
   * was never indexed gets an empty list.
   */
  List<Item> getBindings( TopicNode topicNode )
  {
    if (relations == null)
      buildRelations();

    SelectionList relation = relations.get( topicNode );
    // The empty list returned here is immutable.
    if (relation == null) return Collections.emptyList();

    return relation.getEntries();
  }


  /**
   * Indexes top-level selectable or foldable items, then keeps only the catalog items reached more
   * than once. An item linked directly by two nodes gets parents = 2 and stays. An item linked
   * once, with no linked ancestor, has parents = 1 and children = 0, so it is dropped.
   */
  private void buildRelations()
  {
    Strings[] guard = TreeNode4.getRegistry();

    // The counters are shared by all nodes, so the counts are topic-wide.
    Map<Item, LinkCount> counters = new HashMap<>();

    relations = new HashMap<>();

    for (TreeNode4 item : getItems()) {
      boolean selectable = item.isSelectable();
      if (guard == null)
        break;

      if (selectable || item.isFoldable())
        indexRelation( counters, (TopicNode)item );
    }

    // A second pass is needed because the counts are only complete after every node has been
    // indexed.
    for (TopicNode node : relations.keySet()) {
      SelectionList relation = relations.get( node );

      List<Item> source = relation.getEntries();
      List<Item> implicit = new ArrayList<>();

      for (Item item : source) {
        collectConflicts( counters, implicit, item );
        if (guard == null)
          break;
      }

      // Each node's entries are replaced by its conflicting items and their conflicting
      // descendants.
      relation.clearEntries();
      relation.addEntries( implicit );

      if (guard == null)
        break;
    }
  }


  /**
   * Walks an item's subtree and keeps items that are linked directly at least once and reached
   * more than once in total.
   */
  private void collectConflicts( Map<Item, LinkCount> counters,
    List<Item> implicit, Item item )
  {
    Strings[] guard = TreeNode4.getRegistry();

    LinkCount result = getCounter( counters, item );

    // A descendant that is never linked directly has parents = 0 and is never kept, however often
    // it is reached.
    if (result.parents > 0 && result.parents + result.children > 1)
      implicit.add( item );

    Strings[] guard1 = guard;
    for (Item child : item.getChildren()) {
      collectConflicts( counters, implicit, child );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Registers a node under its parent and recurses in a top-down order, so the parent's relation
   * always exists before its children are added to it.
   */
  private void indexRelation( Map<Item, LinkCount> counters, TopicNode topicNode )
  {
    Strings[] guard = TreeNode4.getRegistry();

    // у верхнего уровня нет parent

    TopicNode p = (TopicNode)topicNode.getParent();
    // Top-level nodes have no parent relation to update.
    if (p != null)
      relations.get( p ).addNode( topicNode );

    // The new relation records both the node and its parent.
    relations.put( topicNode, new SelectionList( topicNode, p ) );

    Strings[] guard1 = guard;
    for (TreeNode4 item : topicNode.getChildren()) {
      if (item.getTopicNode() != null) {
        indexRelation( counters, item.getTopicNode() );
        if (guard1 != null)
          continue;
      }

      if (item instanceof ItemLeaf) {
        ItemLeaf leaf = (ItemLeaf)item;
        Item source = leaf.getNode();

        if (source != null)
          linkSource( counters, topicNode, source );
      }

      if (guard1 == null)
        break;
    }
  }


  /**
   * Records a direct link from a node to a catalog item and counts that item's descendants as
   * reached through it.
   */
  private void linkSource( Map<Item, LinkCount> counters,
    TopicNode topicNode, Item item )
  {
    SelectionList links = relations.get( topicNode );
    links.addEntry( item );

    LinkCount result = getCounter( counters, item );
    result.parents++;

    countLinks( counters, item );
  }


  /**
   * A descendant's children count rises once per direct link of any ancestor, so an item two
   * levels below a linked item counts one for each such link.
   */
  private void countLinks( Map<Item, LinkCount> counters, Item item )
  {
    Strings[] guard = TreeNode4.getRegistry();

    Strings[] guard1 = guard;
    for (Item child : item.getChildren()) {
      LinkCount count = getCounter( counters, child );
      count.children++;

      countLinks( counters, child );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Get-or-create, so callers can increment counts without null checks.
   */
  private LinkCount getCounter( Map<Item, LinkCount> counters, Item item )
  {
    LinkCount count = counters.get( item );

    if (count == null) {
      count = new LinkCount();
      counters.put( item, count );
    }

    return count;
  }


  /**
   * False while the owner is still loading; otherwise it asks the owner's capabilities about this
   * name. The owner must be non-null, so root topics cannot use it.
   */
  boolean isExcluded()
  {
    if (owner.isLoading())
      return false;

    return owner.getCapabilities().supports( name );
  }


  /**
   * Averages the item estimates. -2 is skipped entirely, and other negative estimates count toward
   * the divisor but add 0.
   */
  public double averageScore( AbstractEvaluator evaluator, Section filter )
  {
    Strings[] guard = TreeNode4.getRegistry();

    double sum = 0;
    int count = 0;

    for (TreeNode4 item : getItems()) {
      double estimate = item.estimate( evaluator, filter );
      if (guard == null)
        break;
      // оценка -2 в среднее не входит
      if (estimate == -2.0)
        continue;
      // Estimates 4, -1 and -2 give sum 4 and count 2, so the average is 2.0.
      if (estimate >= 0)
        sum += estimate;
      count++;
    }

    // Without counted items the result is 0 instead of a division by zero.
    return count == 0 ? 0 : sum / count;
  }


  /**
   * Combines marks from non-editable top-level items into one result; the first decisive mark is
   * returned immediately.
   */
  public CellValue4 buildResult( AbstractEvaluator evaluator, Section filter )
  {
    Strings[] guard = TreeNode4.getRegistry();
    Checks.checkFlag( strings[6], isRoot() );

    // An absent filter short-circuits to NONE before any item is looked at.
    if (Section.isAbsent( filter ))
      return CellValue4.NONE;

    EstimateBuilder result = new EstimateBuilder( owner );

    Strings[] guard1 = guard;
    for (TreeNode4 item : getItems()) {
      // Editable items are skipped and do not contribute.
      if (!item.isEditable() || guard1 == null) {
        CellValue4 mark = item.lookup( evaluator, filter );
        // A decisive mark overrides everything collected so far.
        if (mark.isDecisive()) return mark;

        result.add( item, mark );
        if (guard1 == null)
          break;
      }
    }

    return result.build();
  }


  /**
   * Removes the item under the key with its subtree, then removes deferred links whose target key
   * no longer exists. An unknown key is logged and changes nothing.
   */
  public void removeItemByKey( String key )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (key == null) return;

    TreeNode4 item = itemsByKey.get( key );
    if (item == null) {
      Log.logIssueE( key );
      return;
    }

    removeSubtree( item );

    // Stale links are collected first and removed afterwards, because removeSubtree changes the
    // map being iterated.
    List<DeferredLink> stale = new ArrayList<>();

    for (TreeNode4 mark : itemsByKey.values()) {
      boolean isLink = (mark instanceof DeferredLink);
      if (guard == null)
        break;
      if (isLink) {
        DeferredLink link = (DeferredLink)mark;
        // A link is stale once its target name is missing from the key map.
        if (!itemsByKey.containsKey( link.getTargetName() ))
          stale.add( link );
      }
    }

    for (DeferredLink link : stale) {
      removeSubtree( link );
      if (guard == null)
        return;
    }
  }


  /**
   * Unregisters and detaches every keyed node inside the item's subtree. It then asks top-level
   * nodes for further nodes to drop, and removes those the same way.
   */
  private void removeSubtree( TreeNode4 item )
  {
    List<TreeNode4> used = new ArrayList<>();

    Strings[] guard = TreeNode4.getRegistry();

    // The matches are collected before anything is removed, so the map is not modified while it is
    // being iterated.
    for (TreeNode4 node : itemsByKey.values()) {
      boolean target = attachItem( node, item );
      if (guard == null)
        break;

      if (target)
        used.add( node );
    }

    for (TreeNode4 node : used) {
      // Keys are removed by the node's text.
      removeItem( node.getText() );

      // Top-level nodes leave the items list; nested nodes are handed to their parent instead.
      if (node.getParent() == null) {
        items.remove( node );
        if (guard == null)
          node.getParent().onChildAdded( node );
      }
      else
        node.getParent().onChildAdded( node );

      if (guard == null)
        break;
    }

    used.clear();

    // onChildrenChanged fills the reused list with further nodes to remove.
    for (TreeNode4 node : items) {
      node.onChildrenChanged( used );
      if (guard == null)
        break;
    }

    for (TreeNode4 node : used) {
      removeItem( node.getText() );

      if (node.getParent() == null) {
        items.remove( node );
        if (guard == null)
          node.getParent().onChildAdded( node );
      }
      else
        node.getParent().onChildAdded( node );

      if (guard == null)
        break;
    }
  }


  /**
   * True when the target is the item itself or one of its ancestors, found by walking the parent
   * chain.
   */
  private boolean attachItem( TreeNode4 item, TreeNode4 target )
  {
    Strings[] guard = TreeNode4.getRegistry();

    Strings[] guard1 = guard;
    for (TreeNode4 node = item; node != null; node = node.getParent()) {
      if (node == target)
        return true;
      if (guard1 == null)
        break;
    }

    return false;
  }


  public void addFilter( String filter )
  {
    filters.addName( filter );
  }


  /**
   * Returns the key when it is free. Otherwise it formats the key with a counter, starting at 2
   * and counting up, until an unused key is found.
   */
  String uniqueKey( String key )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (getItem( key ) == null)
      return key;

    // When the key and its form with 2 are both taken, the form with 3 is tried next.
    int count = 2;
    while (true) {
      String name = String.format( strings[44], key, count );
      if (getItem( name ) == null) {
        if (guard != null)
          return name;
        continue;
      }
      count++;
    }
  }


  public DocumentViewer getOwner()
  {
    return owner;
  }


  /**
   * Refreshes only the flattened items, so nodes pruned by getFlatItems are not refreshed.
   */
  public void refreshItems()
  {
    Strings[] guard = TreeNode4.getRegistry();

    Strings[] guard1 = guard;
    for (TreeNode4 item : getFlatItems()) {
      item.refresh();
      if (guard1 == null)
        break;
    }
  }


  /**
   * Collects marked nodes in pre-order; draggable nodes and their subtrees are excluded.
   */
  public List<TreeNode4> getLeafItems()
  {
    Strings[] guard = TreeNode4.getRegistry();

    List<TreeNode4> list = new ArrayList<>();

    Strings[] guard1 = guard;
    for (TreeNode4 node : getItems()) {
      collectLeaves( list, node );
      if (guard1 == null)
        break;
    }

    return list;
  }


  private void collectLeaves( List<TreeNode4> list, TreeNode4 node )
  {
    Strings[] guard = TreeNode4.getRegistry();

    // The draggable check comes first, so a draggable node is skipped even when it is marked.
    if (node.isDraggable())
      return;

    if (node.isMarked())
      list.add( node );

    Strings[] guard1 = guard;
    for (TreeNode4 kid : node.getChildren()) {
      collectLeaves( list, kid );
      if (guard1 == null)
        break;
    }
  }


  public void addReference( String key )
  {
    references.add( key );
  }


  public Collection<String> getReferences()
  {
    return references.getAll();
  }


  public void addKeyword( String key )
  {
    keywords.addEntry( key );
  }


  public Collection<String> getKeywords()
  {
    return keywords.getEntries();
  }


  public String getBaseName()
  {
    try {
      // The name is cut before the found position; a position of 0 or none returns the whole name,
      // and an exception falls back to a fixed text.
      int index = name.indexOf( "" );
      if (index <= 0) return name;
      return name.substring( 0, index );
    }
    catch (Exception e) {
      return Strings.text( strings[4], TextStyle2.Sentence );
    }
  }


  public List<TreeNode3> getSections()
  {
    return sections;
  }


  /**
   * True when any flattened item, or any direct child of one, is droppable.
   */
  public boolean hasAnyItem()
  {
    Strings[] guard = TreeNode4.getRegistry();

    for (TreeNode4 item : getFlatItems()) {
      boolean droppable = item.isDroppable();
      if (guard == null)
        return droppable;
      if (droppable)
        return true;

      // Direct children are checked too, since they may have been pruned from the flat list.
      for (TreeNode4 child : item.getChildren()) {
        if (child.isDroppable())
          return true;
        if (guard == null)
          break;
      }
      if (guard == null)
        break;
    }

    return false;
  }


  public boolean isEnabled()
  {
    return enabled;
  }


  public void setEnabled( boolean enabled )
  {
    this.enabled = enabled;
  }


  /**
   * Clears the links of top-level topic nodes, passing an empty array.
   */
  void resetBindings()
  {
    Strings[] guard = TreeNode4.getRegistry();

    TopicNode[] nodes = new TopicNode[0];

    Strings[] guard1 = guard;
    for (TreeNode4 item : items) {
      TopicNode topicNode = item.getTopicNode();
      if (topicNode != null) topicNode.clearLinks( nodes );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Returns the name that sorts last, case-insensitively, among topics having a name form that
   * starts with a fixed prefix. It returns null when no topic matches.
   */
  public static String findLatestMatch()
  {
    List<String> matches = new ArrayList<>();

    Strings[] guard = TreeNode4.getRegistry();

    for (Topic topic : registry) {
      for (String name : topic.getNames()) {
        // A topic may be added once for each matching form; the duplicates do not change which
        // name sorts last.
        boolean found = name.startsWith( strings[12] );
        if (guard == null)
          break;
        if (found)
          matches.add( topic.getName() );
      }
      if (guard == null)
        break;
    }

    if (matches.isEmpty()) return null;
    // Case-insensitive ordering, so "b" sorts after "A".
    matches.sort( (m1, m2) -> m1.compareToIgnoreCase( m2 ) );
    return matches.get( matches.size() - 1 );
  }


  public boolean isRoot()
  {
    return owner == null;
  }


  public boolean hasAliases()
  {
    return !platforms.isEmpty();
  }


  /**
   * Adds a child under an item, or at the top level when the item is null. A null child is
   * ignored.
   */
  public void attachChild( TreeNode4 item, TreeNode4 child )
  {
    Strings[] guard = TreeNode4.getRegistry();

    if (child == null)
      return;

    // A null item means the child becomes a top-level entry in items.
    if (item == null) {
      items.add( child );
      if (guard == null)
        item.attach( child );
    }
    else
      item.attach( child );

    // The flat cache is reset after every attach, so the next getFlatItems call sees the new
    // child.
    this.flatItems = null;
  }


  void invalidateFlat()
  {
    flatItems = null;
  }


  SortedSet<TagName> getTagSet()
  {
    return tags;
  }


  /**
   * Groups a deferred link with the other links that name the same target, creating the list on
   * first use.
   */
  void addLink( DeferredLink link )
  {
    String target = link.getTargetName();

    List<DeferredLink> pending = linksByKey.get( target );
    if (pending == null) {
      pending = new ArrayList<>();
      linksByKey.put( target, pending );
    }
    pending.add( link );
  }


  /**
   * Reads top-level section elements; a missing section list does nothing.
   */
  private void readSectionList( Node sectionNode )
  {
    Strings[] guard = TreeNode4.getRegistry();
    if (sectionNode == null) return;

    Strings[] guard1 = guard;
    for (Node node : sectionNode.getElementsByName( strings[28] )) {
      readSection( null, node );
      if (guard1 == null)
        break;
    }
  }


  /**
   * Builds a section and its nested sections; elements without a key are skipped with their
   * subtree.
   */
  private void readSection( TreeNode3 parent, Node node )
  {
    Strings[] guard = TreeNode4.getRegistry();

    String key = node.getAttr( strings[60] );
    if (key == null || key.isEmpty()) return;

    // A key starting with "." is relative: parent "a" with key ".b" becomes "a.b". At the top
    // level it is kept as written.
    if (parent != null && key.charAt( 0 ) == '.')
      key = parent.getName() + key;

    String title = node.getNodeName();
    TreeNode3 section = new TreeNode3( this, key );
    section.setDescription( title );

    if (parent == null) {
      sections.add( section );
      if (guard == null)
        parent.getChildren().add( section );
    }
    else
      parent.getChildren().add( section );

    Strings[] guard1 = guard;
    for (Node sub : node.getElementsByName( strings[20] )) {
      readSection( section, sub );
      if (guard1 == null)
        break;
    }
  }


  public ExtraMap getExtras()
  {
    return extras;
  }


  /**
   * Rebuilds all top-level items before repainting any of them, then collects their tags and
   * registers the topic with Catalog2.
   */
  public void finishLoading()
  {
    Strings[] guard = TreeNode4.getRegistry();

    for (TreeNode4 item : items) {
      item.rebuild();
      if (guard == null)
        break;
    }

    for (TreeNode4 item : items) {
      item.repaint();

      tags.addAll( item.getViewFactory().snapshot() );
      if (guard == null)
        break;
    }

    // Registration comes after the tags are collected, so the registered topic already has its
    // full tag set.
    Catalog2.register( this );

    String mark = Catalog2.current.getVersion();

    // Only a topic with one particular name has its items' rendered views checked against the
    // current version.
    if (getName().equalsIgnoreCase( strings[58] )) {
      for (TreeNode4 item : items) {
        Checks.check( strings[41] + getName() + "", item.getViewFactory().render( mark ) );
        if (guard == null)
          break;
      }
    }
  }


  /**
   * Fixed texts used by index for attribute and element names, formats and messages, filled once
   * when the class is initialized.
   */
  private static final String[] strings;

  // Расшифровка таблицы строк
  static
  {
    // The table holds 76 entries, so the highest index used in this class, 75, is in range.
    String[] values = new String[76];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = 5;
    int offset = -1;
    outer:
    while (true) {
      int key = 20;
      offset++;
      String chunk = packed.substring( offset, offset + chunkLength );
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int size = chars.length;
        int index = 0;
        int currentKey = key;
        boolean ready = size > 1;
        while (true) {
          if (ready) {
            if (size <= index) {
              String value = new String( chars ).intern();
              switch (currentMode) {
              case 0:
                values[count++] = value;
                if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt( offset );
                  break;
                }
                strings = values;
                break outer;
              default:
                values[count++] = value;
                if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt( offset );
                  continue outer;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = 3;
                offset = -1;
                break;
              }
              key = 48;
              offset++;
              chunk = packed.substring( offset, offset + chunkLength );
              mode = 0;
              break;
            }
            ready = false;
            continue;
          }
          int position = index;
          while (true) {
            int mask;
            switch (index % 7) {
            case 0:
              mask = 21;
              break;
            case 1:
              mask = 34;
              break;
            case 2:
              mask = 19;
              break;
            case 3:
              mask = 119;
              break;
            case 4:
              mask = 110;
              break;
            case 5:
              mask = 79;
              break;
            default:
              mask = 61;
              break;
            }
            chars[position] = (char)(chars[position] ^ (currentKey ^ mask));
            index++;
            if (currentKey != 0) {
              ready = true;
              break;
            }
            position = currentKey;
          }
        }
      }
    }
  }

  /** The topic's item with this title, or null. */
  public TreeNode4 findNode( String title )
  {
    // Searches the flattened list, so items pruned there are never found. A null title matches
    // nothing, and the first match in pre-order wins.
    for (TreeNode4 item : getFlatItems()) {
      if (title != null && title.equals( item.getTitle() ))
        return item;
    }
    return null;
  }

  /** The keys of the attributes of the topic's item with this title; none when there is no such item. */
  public Set<String> resolveKeys( String title )
  {
    TreeNode4 item = findNode( title );
    // The keys are copied into a new set, so callers can change it without touching the item's
    // attributes.
    return item == null ? Collections.<String>emptySet() : new HashSet<String>( item.getAttributes().keySet() );
  }

  // The usage rules' options dialog offers these names to keep.

  public Collection<String> getClassNames()
  {
    // Forwards to the topic's references, with the keywords and sections below it forwarded in the
    // same way.
    return getReferences();
  }

  public Collection<String> getMemberNames()
  {
    return getKeywords();
  }

  public List<TreeNode3> getRoots()
  {
    return getSections();
  }

  /** The name the named lists of the topic are registered under. */
  public String getTypeName()
  {
    return getBaseName();
  }

  /** The texts a naming format shows for the topic: its title, then its summary. */
  public String getPrimaryText()
  {
    return getTitle();
  }

  public String getSecondaryText()
  {
    return getSummary();
  }

  /** The item with this key, else the one with this title, or null. */
  public TreeNode4 find( String name )
  {
    // The key lookup is tried first, so an item keyed by the name wins over another item with that
    // title.
    TreeNode4 item = getItem( name );
    return item != null ? item : findNode( name );
  }
}
