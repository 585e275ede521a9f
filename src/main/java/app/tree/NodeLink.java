package app.tree;

import java.util.List;

import javax.swing.Icon;

/**
 * Wrapper node that refers to another tree model node
 * and delegates most of its behaviour to it.
 *
 */
public class NodeLink extends TreeNode4 {
   
   private final TreeNode4 delegate;
       
   private int depth3;
   
   private String label3;
   
   /**
    * Constructor - Creates node with given delegate source.
    * 
    * @param label the given label
    * @param node the delegate node 
    */
   public NodeLink(String label, TreeNode4 node) {
      super();
      delegate = node;
      delegate.addLink(this);
   }
   
   public void linkTo(String label, TopicNode aNode) {
      setParent(aNode);
      int offset = 1;
      depth3 = (aNode == null ? 1 : aNode.childCount() + offset);
      label3 = label;
   }
   
   @Override
   public TopicNode getBlock() {
      if (delegate instanceof TopicNode) {
         return (TopicNode) delegate;
      }
      return null;   // not its own block
   }
   
   @Override
   public Item getNode() {
      if (delegate == null) {
         return null;
      }
      return delegate.getNode();   
   }
   
   @Override
   public String getTitle() {
      return getDelegate().getTitle();
   }
   
   @Override
   public boolean isVisible() {
      if (getDelegate() != null) {
         return getDelegate().isVisible();
      }
      return false;
   }
   
   @Override
   public void update(AbstractEvaluator service, Section region, boolean isWithinFold, boolean highlightOn) {
      getDelegate().update(service, region, isWithinFold, highlightOn);
   }
   
   @Override
   public void rebuild() {
      DebugLog.log(NodeLink.messages3[3]);
   }
   
   @Override
   protected void install(ItemSet itemSet) {
      DebugLog.log(NodeLink.messages3[1]);
   }
   
   @Override
   public void repaint() {
      DebugLog.log(NodeLink.messages3[6]);
   }
   
   @Override
   public double computeWeight(TreeNode5 node, Section section) {
      return getDelegate().computeWeight(node, section);
   }
   
   @Override
   public void layout(TreeNode5 node, Section region, Score weight, AbstractEvaluator service) {
      getDelegate().layout(node, region, weight, service);
   }
   
   @Override
   public void setTitle(String title) {
      // this class uses the underlying delegate title
   }
   
   @Override
   public String getKey() {
      if (label3 != null && label3.length() > 0) {
         return label3;
      }
      return getDelegate().getKey();
   }
   
   @Override
   public String toString() {
      Strings[] guard = getRegistry();
      StringBuilder buf3;
      if (label3 != null) {
         buf3 = new StringBuilder();
         if (ContentProfile.isKnownPackage(NodeLink.messages3[2])) {
            buf3.append(NodeLink.messages3[5]);
         }
         if (label3 == null) {
            buf3.append(delegate.toString());
            if (guard == null) {
               String key = expandPattern(label3, delegate.getKey());
               buf3.append('[').append(delegate.getTitle()).append(NodeLink.messages3[7]).append(key);
            }
         } else {
            String key = expandPattern(label3, delegate.getKey());
            buf3.append('[').append(delegate.getTitle()).append(NodeLink.messages3[7]).append(key);
         }
         return buf3.toString();
      } else {
         if (ContentProfile.isKnownPackage(NodeLink.messages3[0])) {
            return NodeLink.messages3[8] + delegate.toString();
         } else {
            return delegate.toString();
         }
      }
   }
 
   /**
    * Expand any $X(name) fields in the key string of the node; $F(name) resolves a qualified
    * name, $C(name) the key of a stored node and an empty $C() the given value.
    * A backslash skips itself and the following character.
    * 
    * @param key the possibly parameterized string of the node
    * @param value a concrete value string of the node
    * @return the expanded string, or the key itself when it holds no such field
    */
   private String expandPattern(String key,String value) {
      int ord = 1;
      char c;
      Strings[] guard = getRegistry();
      int p = 0;
      while (true) {
         if (p < key.length()) {
            char ch = key.charAt(p++);
            c = ch;
            if (guard == null) {
               break;
            }
            if (c == '\\')
               p ++;
            if (ch == '$') 
               ord = 0;
            continue;
         }
         c = (char) ord;
         break;
      }
      if (c != '\0') {
         return key;
      }
      StringBuilder buf = new StringBuilder();
      try {
         p = 0;
         while (p < key.length()) {
            char ch = key.charAt(p++);
            if (guard == null) {
               break;
            }
            if (ch == '\\') {
               p ++;
            } else if (ch == '$')  {
               p = appendToken(buf, key, p,
                  value);
            } else {
               buf.append(ch);
            }
         }
      } catch (Exception e) {
         DebugLog.passThrough(e);
      }
      return buf.toString();
   }
   
   /**
    * Append the token to the given buffer
    * 
    * @param buffer the buffer receiving the expanded text
    * @param key the string of the node
    * @param p the offset just behind the '$'
    * @param suggest the text used for an empty $C() field
    * @return the offset behind the token
    */
   private int appendToken(StringBuilder buffer, String key, int p, String suggest) {
      Strings[] guard = getRegistry();
      char c = key.charAt(p++);
      char wasKM = c;
      char c2 = key.charAt(p++);
      wasKM = c2;
      if (wasKM != '(') {
         buffer.append('$').append(c).append(c2);
         return p;
      }
      String value = "";
      do {
         char c3 = key.charAt(p++);
         if (guard == null || guard != null) {
            if (c3 == ')')
               break;
       value += c3;
         }
      } while (guard != null);
      if (c == 'F') {
         NameNode qual = Registry.getPrimaryProvider().getOrCreate(value);
         buffer.append(qual == null ? value : qual.getQualifiedName());
      } else if (c == 'C' && value.length() == 0) {
         buffer.append(suggest);
         if (guard != null) {
            return p;
         }
      }
      if (c == 'C') {
         TreeNode4 item2 = getStore().getOrAddItem(value);
         buffer.append((item2 == null ? value : item2.getKey()));
      }
      return p;
   }
   
   @Override
   public boolean isSelectable() {
      return delegate.isSelectable();
   }
   
   @Override
   public boolean isFoldable() {
      return delegate.isFoldable();
   }
   
   @Override
   public boolean accepts(TreeNode5 node) {
      return delegate.accepts(node);
   }

   @Override
   public Icon getIcon() {
      return delegate.getIcon();
   }

   @Override
   public ItemSelection2 resolveFor(TreeNode5 aNode) {
      return delegate.resolveFor(aNode);
   }

   @Override
   public void bind(TreeNode5 node, ItemSelection2 original) {
      delegate.bind(node, original);
   }

   @Override
   public int childCount() {
      return depth3;
   }

   @Override
   public void reset(TreeNode5 node) {
      delegate.reset(node);
   }
   
   @Override
   public boolean checkState(TreeNode5 node) {
      return delegate.checkState(node);
   }
   
   @Override
   public void attach(TreeNode4 child) {
      delegate.attach(child);
   }
   
   @Override
   public boolean isExpandable() {
      return delegate.isExpandable();
   }
   
   @Override
   public int getDepth() {
      return delegate.getDepth();
   }
   
   @Override
   public void refresh() {
      // do nothing
   }
   
   @Override
   public List<TreeNode4> getChildren() {
      return delegate.getChildren();
   }
   
   @Override
   public List<TreeNode4> selectChildren(boolean forSizing, boolean checked, boolean containsOne, boolean mayConsiderWeight) {
      return delegate.selectChildren(forSizing, checked, containsOne, mayConsiderWeight);
   }
   
   @Override
   public boolean isCertified() {
      return delegate.isCertified();
   }
   
   @Override
   public void applyTo(Status context) {
      delegate.applyTo(context);
   }
   
   @Override
   public void addAttachment(Attachment attachment) {
      delegate.addAttachment(attachment);
   }
   
   @Override
   public Status getContext() {
      return delegate.getContext();
   }
   
   @Override
   public TreeNode5 getCategory() {
      return delegate.getCategory();
   }
   
   @Override
   public Importance getImportance() {
      return delegate.getImportance();
   }
   
   @Override
   public boolean isResolved() {
      return delegate.isResolved();
   }
   
   @Override
   public boolean isEnabled() {
      return delegate.isEnabled();
   }
   
   @Override
   public String getText() {
      return delegate.getText();
   }

   /**
    * Returns the delegate tree model.
    * 
    * @return the delegate tree model
    */
   TreeNode4 getDelegate() {
      return delegate;
   }
   
   @Override
   public CellValue4 lookup(AbstractEvaluator service, Section region) {
      return getDelegate().lookup(service, region);
   }
   
   @Override
   public CellValue4 lookupWith(TreeNode5 node, Section region, AbstractEvaluator service) {
      return getDelegate().lookupWith(node, region, service);
   }
   
   @Override
   public double measureBoth(AbstractEvaluator service, Section region, Section parentRegion) {
      return getDelegate().measureBoth(service, region, parentRegion);
   }
   
   @Override
   public Condition getPainter() {
      return getDelegate().getPainter();
   }
   
   @Override
   public boolean matches(AssetNode asset) {
      return getDelegate().matches(asset);
   }
   
   @Override
   public double measure(double weight, Metric metric) {
      return getDelegate().measure(weight, metric);
   }
   
   @Override
   public void setWidth(int width) {
      // do nothing
   }
   
   @Override
   ItemSet buildView() {
      return getDelegate().buildView();
   }
   
   @Override
   public ItemSet getViewFactory() {
      return getDelegate().getViewFactory();
   }

   @Override
   public Flag getStyle() {
      return Flag.VRerefence;
   }
   
   @Override
   public void setStyle(Flag style) {
      DebugLog.log(NodeLink.messages3[4], style);
   }

   @Override
   public Topic getStore() {
      return getBlock().getStore();
   }
   
   @Override
   public void setState(SelectionState2 checked, TreeNode5 node, boolean selected) {
      getDelegate().setState(checked, node, selected);
   }

   @Override
   public void rename(CompactXmlWriter writer, String attributeName) {
      // do nothing
   }

   @Override
   public void bindAttribute(CompactXmlWriter writer, String attributeName) {
      // do nothing
   }

   public TreeNode4 getTarget() {
      return delegate;
   }
   
   @Override
   public void accept(Context2 context) {
      // do nothing
   }
   private static final String[] messages3;

   static {
      // two blocks of length-prefixed chunks, each character masked with the block key
      String[] decoded = new String[9];
      int count = 0;
      String block = "";
      int blockLength = "".length();
      int chunkLength = '\u0014';
      int pos = -1;
      int key = 105;
      boolean lastBlock = false;
      while (true) {
         pos++;
         char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
         int n = 0;
         do {
            int mask;
            switch (n % 7) {
               case 0:
                  mask = 46;
                  break;
               case 1:
                  mask = 10;
                  break;
               case 2:
                  mask = 86;
                  break;
               case 3:
                  mask = 13;
                  break;
               case 4:
                  mask = 102;
                  break;
               case 5:
                  mask = 116;
                  break;
               default:
                  mask = 64;
                  break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         } while (n < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < blockLength) {
            chunkLength = block.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         block = "";
         blockLength = "".length();
         chunkLength = '\u0002';
         pos = -1;
         key = 32;
         lastBlock = true;
      }
      messages3 = decoded;
   }
    
}
