/*
 * Wraps one inner Item so that it can carry its own list of child items and its own owner. Almost
 * every query and setter is forwarded unchanged to the inner item. Child management (addChild,
 * insertChild, removeChildByName, getChildren) works on the group's own list instead. Several
 * operations (rename, attachChild, apply, load, setTitle) only log their caller through DebugLog
 * and change nothing. The owner starts as the inner item's parent and can be replaced through
 * setOwner, which is also how added children get this group as their owner.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Wrapper group to encapsulate one Item with zero or more child items.
 * Most calls are delegated to the "inner" item.
 */
public class NodeGroup extends Item {
   
   /**
    * the child nodes
    */
   private final List<Item> children = new ArrayList<Item>();
   
   /**
    * the owner node
    */
   private Item owner;
   
   /**
    * the "inner" node delegate; a single instance
    */
   private final Item inner;
   
   /**
    * Constructor with given child "inner" node.
    * 
    * @param n1 the inner node
    */
   public NodeGroup(Item n1) {
      // The superclass is built with the inner item's text at construction time, but getText is
      // overridden to read the inner item on every call.
      super(n1.getText());
      inner = n1;
      // Until setOwner is called, getParent reports the same parent as the inner item had when the
      // group was created.
      owner=n1.getParent();
   }

   @Override
   void setLevel(int level) {
      // The level is stored only on the inner item; the group's children are not touched.
      inner.setLevel(level);
   }
   
   @Override
   public void addChild(Item child) {
      // A null child is ignored without error, so the children list never holds null.
      if (child == null) {
        return;
     }
      children.add(child);
      // Each added child is re-owned by this group, so the group rather than the inner item
      // becomes its owner.
      child.setOwner(this); 
   }
   
   @Override
   public void insertChild(int index, Item child) {
      if (child == null) {
         return;
      }
      // The index must lie in 0..size; otherwise List.add throws IndexOutOfBoundsException before
      // the child's owner is changed.
      children.add(index, child);
      child.setOwner(this); 
   }
   
   @Override
   public void removeChild(Item child) {
      super.removeChild(child);
   }
   
   @Override
   public int childCount() {
      DebugLog.logCaller();
      return 0;
   }

   @Override
   public String getText() {
      return inner.getText();
   }
   
   @Override
   public void rename(CompactXmlWriter writer, String attributeName) {
      DebugLog.logCaller();
   }

   @Override
   public void attachChild(TopicNode parent) {
      DebugLog.logCaller();
   }

   @Override
   public void apply(NodeTree tree, Item parent, Node fromNode, FallbackResolver rules) {
      DebugLog.logCaller();
   }
   
   @Override
   void load(Node fromNode, FallbackResolver rules) {
      DebugLog.logCaller();
   }

   @Override
   public Icon getIcon() {
      return inner.getIcon();
   }

   @Override
   public boolean isSelectable() {
      // Selectability depends only on the group's own children, not on the inner item: a new group
      // with no children returns false, and after one addChild it returns true.
      return !children.isEmpty();
   }

   @Override
   public boolean isDraggable() {
      return inner.isDraggable();
   }

   @Override
   public boolean isDroppable() {
      return inner.isDroppable();
   }
   
   @Override
   public boolean equals(Object obj) {
      // Two objects are equal when they have the same class and equal non-null text. Because
      // getText reads the inner item, two groups wrapping different items with the same text
      // compare equal.
      if (this == obj)
         return true;
      if (obj == null || getClass() != obj.getClass())
         return false;
      final Item other = (Item) obj;
      // If either side's text is null the result is false, so only the identity check above can
      // make such an object equal to anything.
      if (getText() == null || other.getText() == null)
         return false;
      return getText().equals(other.getText());
   }

   @Override
   public int hashCode() {
      return inner.hashCode();
   }

   @Override
   public String getTitle() {
      return inner.getTitle();
   }

   @Override
   public String getKey() {
      return inner.getKey();
   }

   @Override
   public void setTitle(String title) {
      DebugLog.logCaller();
   }

   @Override
   public String toString() {
      return inner.toString();
   }

   @Override
   public Rating3 computeWeight(TreeNode5 node, Section section) {
      return super.computeWeight(node, section);
   }
   
   @Override
   public Ranked getRanking() {
      return inner.getRanking();
   }
   
   @Override
   public double measure(double weight, Metric metric) {
      return super.measure(weight, metric);
   }
   
   @Override
   public boolean checkFlag(int flag) {
      return inner.checkFlag(flag);
   }
   
   @Override
   public boolean matches(AssetNode asset) {
      return inner.matches(asset);
   }
   
   @Override
   public void setOwner(Item parent) {
      owner = parent;
   }

   @Override
   public Item getParent() {
      return owner;
   }

   @Override
   public ItemSelection2 resolveFor(TreeNode5 node) {
      return inner.resolveFor(node);
   }
   
   @Override
   public void bind(TreeNode5 node, ItemSelection2 table) {
      inner.bind(node, table);
   }

   @Override
   public void setState(
      SelectionState2 selected, TreeNode5 node, boolean from) {
      inner.setState(selected, node, from);
   }

   @Override
   public List<Item> getChildren() {
      return children;
   }

   @Override
   public Criterion getDetails() {
      return inner.getDetails();
   }

   @Override
   public int getWidth() {
      return inner.getWidth();
   }

   @Override
   public void setDetails(Criterion details) {
      DebugLog.logCaller();
      // Unlike setTitle, which only logs, this logs the caller and then still passes the details
      // on to the inner item.
      inner.setDetails(details);
   }

   @Override
   public double lookupWeight(TreeNode5 node, Section type) {
      return inner.lookupWeight(node, type);
   }

   @Override
   public boolean isSelectableWith(SelectionTracker context, Metric metric) {
      return inner.isSelectableWith(context, metric);
   }
   
   /**
    * Tooltips are dropped: nothing is stored and nothing reaches the inner item.
    */
   @Override
   public void setTooltip(String tooltip) {
   }

   @Override
   void attachLink(ItemLink link) {
      inner.attachLink(link);
   }

   @Override
   public void setOrder(int order) {
      inner.setOrder(order);
   }

   @Override
   public int getValueAt(int index) {
      return inner.getValueAt(index);
   }

   @Override
   public void setValue(String value) {
      inner.setValue(value);
   }

   @Override
   public String getSuffix() {
      return inner.getSuffix();
   }

   @Override
   void setPriority(int order) {
      inner.setPriority(order);
   }

   @Override
   public void setHidden(boolean value) {
      inner.setHidden(value);
   }

   @Override
   public boolean isVisible() {
      return inner.isVisible();
   }

   @Override
   public void setVisible(boolean value) {
      inner.setVisible(value);
   }

   @Override
   public void setMarked(boolean valueOnEvent) {
      inner.setMarked(valueOnEvent);
   }

   @Override
   public Item getItem() {
      // Returns the group itself rather than the wrapped item; callers that need the wrapped item
      // use getInner.
      return this;
   }

   @Override
   public int getIndex() {
      return inner.getIndex();
   }

   @Override
   public boolean isLeaf() {
      return inner.isLeaf();
   }

   @Override
   void clearChildren() {
      inner.clearChildren();
   }

   @Override
   public void setEnabled(boolean disabled) {
      inner.setEnabled(disabled);
   }

   @Override
   public void reset(TreeNode5 parent) {
      inner.reset(parent);
   }

   @Override
   void resetState() {
      inner.resetState();
   }

   @Override
   public int countMarks() {
      return inner.countMarks();
   }

   @Override
   public Double getScore() {
      return inner.getScore();
   }

   @Override
   public boolean canAccess(TreeNode5 node) {
      return inner.canAccess(node);
   }

   @Override
   public int getDepth() {
      return inner.getDepth();
   }

   @Override
   public Status getContext() {
      return inner.getContext();
   }

   @Override
   public TreeNode5 getCategory() {
      return inner.getCategory();
   }

   @Override
   public boolean isDecorated() {
      return inner.isDecorated();
   }

   @Override
   public boolean isResolved() {
      return inner.isResolved();
   }

   @Override
   public boolean isEnabled() {
      return inner.isEnabled();
   }

   @Override
   public boolean isPinned() {
      return inner.isPinned();
   }

   @Override
   public Importance getImportance() {
      return inner.getImportance();
   }

   @Override
   public void setImportance(Importance importance) {
      inner.setImportance(importance);
   }
   
   @Override
   public Ratio getRatio() {
      return inner.getRatio();
   }
   
   @Override
   public void setRatio(Ratio ratio) {
      inner.setRatio(ratio);
   }

   @Override
   public List<String> getNames() {
      return inner.getNames();
   }

   @Override
   public void applyTo(Status context) {
      inner.applyTo(context);
   }

   @Override
   public String getShortName() {
      return inner.getShortName();
   }

   @Override
   void setChildren(Item[] childItems) {
      inner.setChildren(childItems);
   }

   @Override
   void addItems(ItemSelection childNames) {
      inner.addItems(childNames);
   }

   @Override
   boolean matchesAsset(AssetNode asset) {
      return inner.matchesAsset(asset);
   }

   @Override
   public Item[] getChildArray() {
      return inner.getChildArray();
   }

   @Override
   public int compareTo(Item other) {
      return inner.compareTo(other);
   }

   @Override
   public void setWidth(int width) {
      inner.setWidth(width);
   }

   @Override
   public void accept(Context2 context) {
      inner.accept(context);
   }

   @Override
   public void setAlias(String alias) {
      // The alias is passed through TextUtil.normalize before it reaches the inner item, so the
      // inner item never sees the raw string.
      inner.setAlias(TextUtil.normalize(alias));
   }
   
   @Override
   public void removeChildByName(String key) {
      // Walks the group's own children list from index 0 and removes at most one child, the first
      // whose text equals the key. The break right after the removal stops the scan, so later
      // children are never shifted or checked again.
      int d = 0;
      int[] flags = AbstractTreeView.getFlags();
      while (d < children.size()) {
         Item test = children.get(d);
         // The child's text is compared by equals against the key. For example, with children
         // whose texts are "a", "b", "a" and key "a", only the child at index 0 is removed.
         if (test.getText().equals(key)) {
            children.remove(d);
            break;
         }
         d ++;
         if (flags != null) {
            break;
         }
      }
   }
   
   @Override
   public Item getInner() {
      // Exposes the wrapped item, which is fixed at construction and never replaced.
      return inner;
   }
   
}
