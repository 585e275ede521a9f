package app.tree;

import java.util.Iterator;
import java.util.Set;

/**
 * A set of name nodes, backed by a feature selection.
 */
public class NameSet implements Iterable<NameNode>
{
  private final FeatureSelection store;
  private static final String[] TEXT;

  static
  {
    // Unpacks the string table from length-prefixed segments, each XOR-masked with a seed and a 7-step key.
    String[] texts         = new String[4];
    int      count         = 0;
    String   packed        = "";
    int      packedLength  = "".length();
    char     segmentLength = '\u0006';
    int      seed          = 111;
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
          case 0:  key = 103; break;
          case 1:  key = 86;  break;
          case 2:  key = 102; break;
          case 3:  key = 56;  break;
          case 4:  key = 42;  break;
          case 5:  key = 61;  break;
          default: key = 75;  break;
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
      segmentLength = '\b';
      pos           = -1;
    }
    TEXT = texts;
  }

  
  public NameSet(SymbolRegistry p)
  {
    store = new FeatureSelection(p);
  }
  
  
  public NameSet(NameSet referenceSet)
  {
    this.store   = new FeatureSelection(referenceSet.getRegistry());
    this.store.addAllFrom(referenceSet.store);
  }
  

  public int size()
  {
    return store.resolvedCount();
  }


  public boolean isEmpty() { return store.isEmpty(); }
  public void add(NameNode n) { if ( n == null ) return; store.select(n); }
  public void addAll(NameSet s) { store.addAllFrom(s.store); }
  public void clear() { store.clearSelection(); }
  public boolean contains(NameNode n) { return store.isResolved(n); }
  
  
  public boolean containsNamed(String ... names)
  {
    Set<NameNode> resolved = store.getResolved();
    for ( String name : names )
    {
      boolean containsName = false;
      for ( NameNode n : resolved )
      {
        containsName = n.getName().equals(name);
        if ( containsName ) return true;
      }
    }
    return false;
  }


  @Override
  public Iterator<NameNode> iterator()
  {
    return new NameSetIterator(this);
  }

  
  @Override
  public String toString()
  {
    return store.toString();
  }
  
  
  @Override
  public boolean equals(Object obj)
  {
    if ( this == obj )
      return true;
    if ( obj == null || getClass() != obj.getClass() )
      return false;
    NameSet other = (NameSet) obj;
    return store.equals(other.store);
  }

  @Override
  public int hashCode()
  {
    return store.hashCode();
  }


  /**
   * @param xml must not be null when the set is not empty
   */
  public void writeTo(CompactXmlWriter xml)
  {
    int size = store.resolvedCount();
    if ( size <= 0 )  return;
    xml.beginObject(TEXT[3]);
    for ( NameNode n : this )
    {
      xml.beginObject(TEXT[0]);
      xml.putString("", n.getName());
      xml.endObject();
    }
    xml.endObject();
  }


  /**
   * @param _name_ passed on when a listed set cannot be found
   * @param _tree_ the element to read from; null reads nothing
   */
  public void readFrom(String _name_, Node _tree_)
  {
    if ( _tree_  == null ) return;
    Node setList = _tree_.findElementByName(TEXT[2]);
    if ( setList == null ) return;
    for ( Node n : setList.getElementsByName(TEXT[1]) )
    {
      String name = n.setAttr("", (String) null);
      NameNode node = store.getProvider().find(name);
      if ( node == null )
      {
        Log.logPairWarning(name, _name_);
      }
      else
      {
        store.select(node);
      }
    }
  }


  public SymbolRegistry getRegistry()
  {
    return store.getProvider();
  }
  
  public FeatureSelection getStore()
  {
    return store;
  }


  static FeatureSelection storeOf(NameSet _name_)
  {
    return _name_.store;
  }
}
