/*
 * Builds a chain of ScopeNode2 objects for a link by following parent ids through a shared id map,
 * and exposes the Category4 the link came from.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChainLink {
  private final Category4 source;
  private final String name;
  private final int parentId;
  private final String prefix;
  private final String value;

  ChainLink(Category4 source, String name, int parentId, String prefix, String value) {
    this.source = source;
    this.name = name;
    this.parentId = parentId;
    this.prefix = prefix;
    this.value = value;
  }

  /**
   * Walks parent ids upward until an id is missing from the map, prepending each link so the list
   * runs from the outermost ancestor down to this one; the first entry uses the name-based
   * constructor and each later one wraps the previous node, so the node returned is the outermost
   * ancestor, not this link.
   */
  ScopeNode2 toChain(Map<Integer, ChainLink> idMap) {
    ChainLink next = this;
    List<ChainLink> nestList = new ArrayList<ChainLink>();
    do {
      nestList.add(0, next);
      next = idMap.get(next.parentId);
    } while(next != null);
    ScopeNode2 currentScopeNode = null;
    ScopeNode2 topScopeNode = null;
    for(ChainLink nextLink : nestList) {
      if(currentScopeNode == null)
        topScopeNode = currentScopeNode = new ScopeNode2(nextLink.name, nextLink.value);
      else
        currentScopeNode = new ScopeNode2(currentScopeNode, nextLink.value, nextLink.prefix);
    }
    return topScopeNode;
  }

  static Category4 getSource(ChainLink link) {
    return link.source;
  }
}
