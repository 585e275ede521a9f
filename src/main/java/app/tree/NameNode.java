package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node in a hierarchy of dot-separated names.
 * <p>
 * Each node gets a unique ID when it is created. The {@code ancestorIds} BitSet holds the node's own ID,
 * the IDs of its ancestors and the IDs of any nodes added as references.
 */
public class NameNode
{
  private static int                           nextId;
  /**
   * This is the root node for the entire hierarchy.
   */
  public final static NameNode                 ROOT;
  private final static String[]                TEXT;

  static
  {
    // Unpacks the string table from length-prefixed segments, each XOR-masked with a seed and a 7-step key.
    String[] texts         = new String[14];
    int      count         = 0;
    String   packed        = "";
    int      packedLength  = "".length();
    char     segmentLength = '\u0007';
    int      seed          = 38;
    boolean  lastBlob      = false;
    int      pos           = -1;
    while ( true )
    {
      pos++;
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int key;
        switch ( index % 7 )
        {
          case 0:  key = 4;   break;
          case 1:  key = 22;  break;
          case 2:  key = 42;  break;
          case 3:  key = 95;  break;
          case 4:  key = 84;  break;
          case 5:  key = 24;  break;
          default: key = 113; break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      }
      while ( index < chars.length );
      texts[count++] = new String(chars).intern();
      if ( (pos += segmentLength) < packedLength )
      {
        segmentLength = packed.charAt(pos);
        continue;
      }
      if ( lastBlob )
        break;
      lastBlob      = true;
      packed        = "";
      packedLength  = "".length();
      segmentLength = '\u0006';
      seed          = 79;
      pos           = -1;
    }
    TEXT   = texts;
    nextId = 0;
    ROOT   = new NameNode(TEXT[10], Strings.get(TEXT[11]), Registry.getPrimaryProvider());
  }

  private final SymbolRegistry                 registry;
  private final int                            id;

  /**
   * Integer IDs of this node, its ancestors and any referenced nodes.
   */
  private final BitSet                         ancestorIds;
  private String                               simpleName;
  private String                               qualifiedName;
  private final List<String>                   names;
  private String                               display;
  /** The parent node in the hierarchy, or null for the root. */
  private NameNode                             parent;
  private int                                  depth;
  private final List<NameNode>                 children;
  private final List<NameNode>                 exposedChildren;
  private Attributes                           mappings;
  private boolean                              marked    = false;
  private Key                                  defaultValue = null;   
  private Percentage                           scope;
  private boolean                              enabled;
  private boolean                              hidden;
  private ResourceIndex                                   meta;
  private Set<NameNode>                        references;
  private boolean                              unset;
  private String                               rawValue;
  private String                               prefix;
  private String                               suffix;
  private double                               weight;
  
  public NameNode(String nameOrNull, String displayName, NameNode node)
  {
    ancestorIds     = new BitSet();
    names           = new ArrayList<String>(1);
    children        = new ArrayList<NameNode>(0);
    exposedChildren = new ArrayList<NameNode>(0);
    id              = nextId++;
    if ( node == null )
      Log.log(TEXT[2], (Object) nameOrNull);
    this.registry   = node == null ? Registry.getPrimaryProvider() : node.registry;

    addName(nameOrNull);
    init(displayName, node);
  }


  public NameNode(String nameOrNull, String displayName, SymbolRegistry provider)
  {
    ancestorIds     = new BitSet();
    names           = new ArrayList<String>(1);
    children        = new ArrayList<NameNode>(0);
    exposedChildren = new ArrayList<NameNode>(0);
    id              = nextId++;
    registry        = provider;
    parent          = null;
    
    
    addName(nameOrNull);
    init(displayName, parent);
  }


  public NameNode(List<String> names, String displayName, NameNode node)
  {
    this.ancestorIds     = new BitSet();
    this.names           = new ArrayList<String>(1);
    this.children        = new ArrayList<NameNode>(0);
    this.exposedChildren = new ArrayList<NameNode>(0);
    this.id              = nextId++;
    if ( node == null )
      Log.log(TEXT[5], (Object) names.get(0));
    this.registry        = node == null ? Registry.getPrimaryProvider() : node.registry;

    for ( String nameToAdd : names )
    {
      addName(nameToAdd);
    }
    init(displayName, node);
  }


  void addNames(List<String> names)
  {
    for ( String name : names )
    {
      addName(name);
    }
  }
  private void addName(String name)
  {
    if ( name == null )
    {
      name =     TEXT[6] + id;
    }
    String s = name;
    
    if ( this.simpleName == null )
      this.simpleName = lastSegment(name);

    if ( !names.contains(s) )
      names.add(s);
  }
  
  
  private String lastSegment(String name)
  {
    String s = name;
    try { s = name.substring(name.lastIndexOf('.') + 1); } catch (Exception e) {}
    return s;
  }
  
  
  private void init(String displayName, NameNode parent)
  {
    if ( simpleName.equalsIgnoreCase(TEXT[7]) )
    {
      if ( Strings.getAlias() != null )
      {
        addName(Strings.getAlias());
        displayName = Strings.getCanonicalName();
      }
    }
    this.parent             = parent;
    this.qualifiedName      = displayName;
    this.enabled            = (parent == null || parent.enabled);
    this.hidden             = parent != null && parent.hidden;
    this.depth              = parent == null ? 1 : parent.depth + 1;

    this.ancestorIds.set(id);
    if ( parent != null )
      this.ancestorIds.or(parent.ancestorIds);
    refresh();
  }  
  
  
  void refresh()
  {
    String name       = getName();
    String simpleName = getSimpleName();
    
    this.display   = String.format(TEXT[0], name, qualifiedName);
    this.prefix    = this.display.substring(0, name.length() + 2);
    this.suffix    = String.format(TEXT[13], simpleName, qualifiedName);
    for ( NameNode child : children )
    {
      child.refresh();
    }
  }
  
  
  /**
   * Gets the parent node in the hierarchy, or null for the root.
   *
   * @return the parent node in the hierarchy (or null for root)
   */
  public NameNode getParent() { return parent; }

  
  public String getSimpleName()
  {
    if ( simpleName == null )
      return TEXT[6] + id;

    return simpleName;
  }
  
  
  public String getName()
  {
    try
    {
      return names.get(0);
    }
    catch (Exception e)
    {
      return TEXT[12] + id;
    }
  }
  
  public int getDepth() { return depth; }
  /**
   * Returns the leading part of the display string: the name plus the two characters after it.
   *
   * @return the prefix substring of the display string
   */
  public String getPrefix() { return prefix; }

  public String getSuffix() { return suffix; }
    
  /**
   * Returns the display string built from the name and the qualified name.
   *
   * @return the complete display string
   */
  public String getDisplay() { return display; }
  
  /**
   * Returns the display string for this node.
   *
   * @return the display string
   */
  @Override
  public String toString()
  {
    return getDisplay();
  }
  
  
  /**
   * Removes a child node by reference.
   *
   * @param child the child node to remove
   */
  void removeChild(NameNode child)
  {
    if ( child == null ) return;
    removeChildByName(child.getName());
  }
  
  /**
   * Removes the last child with the given name from this node; a null or empty name does nothing.
   *
   * @param name the name identifying the child to remove
   */
  private void removeChildByName(String name)
  { 
    if ( name == null || name.isEmpty() )
      return;
    NameNode found = null;
    for ( NameNode child : children )
    {
      if ( name.equals(child.getName()) )
        found = child;
    }
    if ( found != null )
      children.remove(found);
    registry.reset();
  }
  
  
  /**
   * Removes all children of this node and resets the registry.
   */
  void clearChildren()
  {
    children.clear();
    registry.reset();
  }
  
  public List<NameNode> getExposedChildren()
  {
    if ( exposedChildren.isEmpty() )
    {
      for ( NameNode child : children )
      {
        if ( child.isVisible() )
          exposedChildren.add(child);
      }
    }
    return exposedChildren;
  }


  /**
   * Adds a child node to this node and updates its parent and depth.
   *
   * @param child the child node to add
   */
  void addChild(NameNode child)
  {
    child.init(child.qualifiedName, this);
    children.add(child);
    if ( parent != null )
      child.depth = depth + 1;
    registry.reset();
  }
  
  
  /**
   * Returns the number of visible children.
   *
   * @return the count of exposed children
   */
  public int countExposedChildren()
  {
    return getExposedChildren().size();
  }


  public boolean hasExposedChildren()
  {
    return !getExposedChildren().isEmpty();
  }


  public Attributes getMappings()
  {
    return mappings;
  }


  void registerNames(Map<String, NameNode> map)
  {
    if ( names.contains(TEXT[8]) )
      Log.log(TEXT[9], names);

    if ( parent != null )
    {
      String parentChildName = parent.getName() + "" + this.getSimpleName();
      if ( names.contains(parentChildName) )
      {
        names.remove(parentChildName);
      }
      names.add(0, parentChildName);
    }
    for ( String name : names )
      map.put(name, this);
    for ( NameNode child : children )
    {
      child.registerNames(map);
    }
  }


  /**
   * Adds this node and its visible descendants to the list; stops at nodes that are not visible.
   *
   * @param list the list to fill
   */
  void collectVisible(List<NameNode> list)
  {
    if ( !isVisible() )
      return;
    list.add(this);
    for ( NameNode child : children )
    {
      child.collectVisible(list);
    }
  }


  /**
   * Adds an entry to the mappings of this node, creating them on first use.
   *
   * @param key      the source value
   * @param target   the target value
   * @param unmapped the third value of the entry
   */
  public void addMapping(String key, String target, String unmapped)
  {
    if ( mappings == null )
      mappings = new Attributes();
    mappings.put(key, target, unmapped);
  }


  public int getId()
  {
    return id;
  }


  public String getQualifiedName()
  {
    return qualifiedName;
  }


  public boolean isMarked()
  {
    return marked;
  }


  public void mark()
  {
    marked = true;
  }


  void loadConfig(Node tree)
  {
    if ( scope == null )
    {
      if ( parent == null )
        scope   = Percentage.FULL;
      else
        scope   = Percentage.normalize(parent.getScope());
    }
    
    String   sets       = tree.setAttr(TEXT[1], (String) null);
    
    if ( sets == null )
      return;
    
    String   filters    = tree.setAttr(TEXT[4], (String) null);
    
    
    MatrixBuilder matrix = new MatrixBuilder();
    for ( String expr : Splitter.split(sets, ',') )
    {
      String setNames = expr.trim();
      if ( setNames.isEmpty() )
        continue;
      Column source   = Lookup.find(setNames);
      if ( source == null )
        continue;

      if ( filters == null )
      {
        matrix.set(source.getIndex(), source.getIndex(), 100);
      }
      else
      {
        for
        ( 
          String expr2 : Splitter.split(filters, ',') 
        )
        {
          String name   = expr2.trim();
          if ( name.isEmpty() )
            continue;
          Column column = Lookup.find(name);
          if ( column != null )
            matrix.set(column.getIndex(), source.getIndex(), 100);
        }
      }
    }
    mergeScope(Percentage.fromSource(matrix));
  }


  private void mergeScope(Percentage s)
  {
    if ( s == null )
      return;
    if ( scope == null )
      scope = s;
    else
      scope = scope.orWith(s);
  }


  void loadResolution(Node tree, String attribute)
  {
    String value = tree.getAttr(attribute);
    if ( value == null )
      return;
    try
    {
      defaultValue = Key.of(Integer.parseInt(value));
    }
    catch (Exception e)
    {
      defaultValue = Key.of(value);
    }
  }
  
  
  void loadRawValue(Node tree, String attribute)
  {
    String value = tree.getAttr(attribute);
    if ( value == null )
      return;
    rawValue = value;
    unset    = false;
  }


  public Percentage getScope()
  {
    if ( scope == null )
    {
      if ( parent != null )
        scope = parent.getScope();
    }
    return scope;
  }


  public void setHidden(boolean selected)
  {
    hidden |= selected;
  }


  public boolean isVisible()
  {
    if ( !enabled )
      return false;
    
    if ( this.hidden != true )
      return true;
    return ContentProfile.isKnownPackage(TEXT[3]);
  }


  public ResourceIndex getMeta()
  {
    return meta;
  }


  public void setMeta(ResourceIndex index)
  {
    this.meta = index;
  }


  public void addReference(NameNode c)
  {
    if ( references == null )
      references = new HashSet<NameNode>();
    references.add(c);
    ancestorIds.or(c.ancestorIds);
  }
  
  public Set<NameNode> getReferences()
  {
    return references;
  }


  /**
   * Returns all names for this node.
   *
   * @return live list of all known names for this node
   */
  public List<String> getNames() { return names; }


  /**
   * Returns true if this node's name equals the given node's name or starts with it followed by a '.'.
   * A null node or a node with an empty name contains every node.
   *
   * @param node the potential ancestor to test against
   * @return true if this node is within the subtree rooted at {@code node}
   */
  public boolean isWithin(NameNode node)
  {
    if ( node == null )
      return true;
    String name = node.getName();
    if ( name == null || name.isEmpty() )
      return true;
    String mine = getName();
    if ( mine.equals(name) )
      return true;
    if ( mine.length() <= name.length() )
      return false;
    if ( !mine.startsWith(name) )
      return false;
    if ( mine.charAt(name.length()) == '.' )
      return true;
    return false;
  }


  /**
   * Sets the qualified name for this node, updating the display string.
   *
   * @param qualifiedName the new qualified name; null or empty is ignored
   */
  public void setQualifiedName(String qualifiedName)
  {
    if ( qualifiedName == null || qualifiedName.isEmpty() )
      return;
    this.qualifiedName = qualifiedName;
    refresh();
  }


  /**
   * Always returns null.
   *
   * @return null
   */
  public NameNode getEnclosing()
  {
    return null;
  }


  public void setScope(Percentage p)
  {
    this.scope = p;    
  }


  /**
   * Disables this node and all its descendants, causing {@link #isVisible()} to return false.
   */
  void disable()
  {
    this.enabled = false;
    for ( NameNode c : this.children )
    {
      c.disable();
    }
  }


  /**
   * Enables this node and all its ancestors.
   */
  public void enable()
  {
    NameNode n = this;
    while ( n != null )
    {
      n.enabled = true;
      n         = n.parent;
    }
  }


  /**
   * Sets the weight for this node.
   *
   * @param percent the weight value
   */
  public void setWeight(double percent)
  {
    this.weight = percent;
  }


  /**
   * Clears the cached visible children of this node and of all its descendants.
   */
  public void resetExposed()
  {
    exposedChildren.clear();
    for ( NameNode child : children )
      child.resetExposed();
  }

  /** Adds this node, when visible, and its visible descendants to the list, parents first. */
  void collectExposed(List<NameNode> list)
  {
    if ( !isVisible() )
      return;
    list.add(this);
    for ( NameNode child : getExposedChildren() )
      child.collectExposed(list);
  }
}
