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
    Localizer[] flags = Clause.localizers();
    if (item instanceof Topic)
      return true;
    ChildItem group = null;
    if (item.getClass() == ChildItem.class)
      group = (ChildItem) item;
    if (item.getClass() == DocLink.class)
      group = ((DocLink) item).getBlock();
    if (group == null)
      return false;
    for (Clause item2 : group.getChildren()) {
      if (item2.getClass() == ChildItem.class || item2.getClass() == DocLink.class)
        return true;
      if (flags == null)
        break;
    }
    return false;
  }
}
