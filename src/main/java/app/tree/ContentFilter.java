package app.tree;

/** Filter for topics and groups with child items */
class ContentFilter implements Change {
  final ContentParent owner;

  ContentFilter(ContentParent manager) {
    owner = manager;
  }

  /** Returns TRUE if item is accepted by filter*/
  @Override
  public boolean accepts(Object item) {
    Strings[] flags = Clause.getRegistry();
    if (item instanceof Topic)
      return true;
    TopicNode group = null;
    if (item.getClass() == TopicNode.class)
      group = (TopicNode) item;
    if (item.getClass() == NodeLink.class)
      group = ((NodeLink) item).getBlock();
    if (group == null)
      return false;
    for (TreeNode4 item2 : group.getChildren()) {
      if (item2.getClass() == TopicNode.class || item2.getClass() == NodeLink.class)
        return true;
      if (flags == null)
        break;
    }
    return false;
  }
}
