/*
 * Iterates a NameSet in the registry's node-list order: the constructor copies that list, and
 * advance pops nodes from its front until one is in the set's store, so next() returns that node
 * and prefetches the following one.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NameSetIterator implements Iterator<NameNode>
{
  final  NameSet       set;
  private NameNode        next;
  private final List<NameNode> pending;

  NameSetIterator(NameSet ns)
  {
    this.set = ns;
    pending  = new ArrayList<NameNode>(NameSet.storeOf(set).getProvider().getNodeList());
    advance();
  }


  private void advance()
  {
    try
    {
      while ( true )
      {
        // Once pending is empty, remove(0) throws and the catch sets next to null, which ends
        // iteration.
        next = pending.remove(0);
        if ( NameSet.storeOf(set).contains(next) )
        {
          break;
        }
      }
    }
    catch (Exception e)
    {
      next = null;
    }    
  }


  @Override
  public boolean hasNext() { return next != null; }
  @Override
  public NameNode next()
  {
    NameNode n = next;
    advance();
    return n;
  }
  @Override
  public void remove() { throw new UnsupportedOperationException(); }
}
