package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeTree3 {
   private static final String displayName;
   private final DocumentViewer context;
   private final TreeNode5 root;
   private final List<TreeNode5> children = new ArrayList();
   private final Map<String, TreeNode5> nodesByName = new HashMap();
   private List<TreeNode5> savedChildren;
   private final Map<String, TreeNode5> savedNodesByName = new HashMap();
   private final List<TreeNode5> cachedNodes = new ArrayList();
   private final Catalog2 tracker;
   private static final String[] strings;

   @Override
   public String toString() {
      return displayName;
   }

   public void saveSnapshot() {
      Strings[] flags = TreeNode5.getFlags();
      if (!DocumentViewer.isAllowed(this.context)) {
          return;
      }

      this.savedChildren = new ArrayList(this.children);
      this.savedNodesByName.clear();
      this.savedNodesByName.putAll(this.nodesByName);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         TreeNode5 node = (TreeNode5)iterator.next();
         node.saveState();
         if (flags != null) {
            break;
         }
      }

   }

   public void restoreSnapshot() {
      Strings[] flags = TreeNode5.getFlags();
      if (this.savedChildren == null) {
         DebugLog.log(strings[18]);
         return;
      }

      if (!DocumentViewer.isAllowed(this.context)) {
          return;
      }

      this.children.clear();
      this.children.addAll(this.savedChildren);
      this.savedChildren = null;
      Iterator iterator = this.children.iterator();

      while(true) {
         if (iterator.hasNext()) {
            TreeNode5 savedNode = (TreeNode5)iterator.next();
            savedNode.setParent(null);
            if (flags != null) {
               break;
            }

            continue;
         }

         this.nodesByName.clear();
         this.nodesByName.putAll(this.savedNodesByName);
         break;
      }

      Iterator restoreIterator = this.children.iterator();

      while(restoreIterator.hasNext()) {
         TreeNode5 node = (TreeNode5)restoreIterator.next();
         node.restoreState();
         if (flags != null) {
            return;
         }

         if (flags != null) {
            break;
         }
      }

      this.cachedNodes.clear();
   }

   public NodeTree3(DocumentViewer context) {
      this.context = context;
      this.root = new TreeNode5(context, strings[26], Strings.lookupRaw(strings[22]));
      this.children.add(this.root);
      this.nodesByName.put(this.root.getName(), this.root);
      this.tracker = new Catalog2(context);
   }

   public List<TreeNode5> getNodes() {
      if (this.cachedNodes.isEmpty()) {
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            TreeNode5 child = (TreeNode5)iterator.next();
            child.collectSubtree(this.cachedNodes);
         }
      }

      return this.cachedNodes;
   }

   public TreeNode5 addNode(String name, String description) {
      if (TreeNode5.isPrefixed(name)) {
         DebugLog.log(strings[10], name);
      }

      if (this.nodesByName.get(name) != null) {
         MessageDialogs.showWarningWithOwner(
            Strings.lookupRaw(strings[29]), this.context,
            Strings.get(strings[3], name)
         );
         return null;
      }
      else {
         TreeNode5 node = new TreeNode5(this.context, name, description);
         this.nodesByName.put(name, node);
         this.children.add(node);
         this.cachedNodes.clear();
         return node;
      }
   }

   public int getNodeCount() {
      return this.getNodes().size();
   }

   /** All the categories, as the merge and selection trees list them. */
   public List<TreeNode5> getItems() {
      return getNodes();
   }

   public TreeNode5 getRoot() {
      return this.root;
   }

   /** The categories at the top of the tree: those without a parent. */
   public List<TreeNode5> getRootPlanes() {
      List<TreeNode5> planes = new ArrayList<TreeNode5>();
      for (TreeNode5 node : this.children) {
         if (node.getParent() == null) {
            planes.add(node);
         }
      }
      return planes;
   }

   /** The category used when no other is named: the root. */
   public TreeNode5 getDefaultNode() {
      return this.root;
   }

   public TreeNode5 getDefaultCategory() {
      return getDefaultNode();
   }

   public TreeNode5 getNode(String name) {
      return this.nodesByName.get(name);
   }

   /** The names of all categories, in tree order. */
   public List<String> names() {
      List<String> names = new ArrayList<String>();
      for (TreeNode5 node : this.getNodes()) {
         names.add(node.getName());
      }
      return names;
   }

   public List<String> getNames() {
      return names();
   }

   /** Whether a category has the name. */
   public boolean matches(String name) {
      return this.nodesByName.containsKey(name);
   }

   public void loadFromConfig(Node base, final Map<Object, Policy> permissions) {
      Strings[] flags = TreeNode5.getFlags();
      Node tag = base.findElementByNames(new String[]{strings[25], strings[14]});
      if (tag != null) {
         base = tag;
      }

      if (base.hasAttr(strings[24])) {
         return;
      }

      Iterator iterator = base.getElementsByNames(new String[]{strings[16], strings[21]}).iterator();
      Node entryElement = null;
      String name = null;
      String rawName = null;
      Object current = null;
      int state;

      // First pass: create the nodes and their dependency links
      entries:
      while(true) {
         if (iterator.hasNext()) {
            entryElement = (Node)iterator.next();
            name = entryElement.setAttr("", (String) null);
            rawName = name;
            if (flags != null) {
               state = 2;
               break;
            }

            if (rawName == null) {
               name = entryElement.setAttr("", strings[9]);
            }

            String description = "";
            Node descriptionNode = entryElement.findElementByNames(new String[]{strings[0], strings[13]});
            if (descriptionNode != null) {
               description = descriptionNode.getNodeName();
            }

            Node noteNode = entryElement.findElementByNames(new String[]{strings[27], strings[6]});
            String note = null;
            if (noteNode != null) {
               note = noteNode.getNodeName();
            }

            TreeNode5 node = this.getRoot();
            if (entryElement.parseBooleanAttr(strings[30], false) || TreeNode5.isPrefixed(name)) {
               PlaceholderNode placeholder = new PlaceholderNode(this.context, name);
               this.context.addHandler(placeholder);
               if (flags == null) {
                  continue;
               }
            }

            if (!name.equalsIgnoreCase(strings[26])) {
               node = this.addNode(name, description);
            }

            if (node == null && flags == null) {
               continue;
            }

            node.setDescription(description);
            node.setNote(note);
            node.getSettings().readFrom(name, entryElement);
            node.getTags().readFrom(entryElement);
            if (permissions != null) {
               permissions.put(node, Policy.fromNode(entryElement, strings[1]));
            }

            Node types = entryElement.findElementByName(strings[11]);
            if (types != null) {
               node.setSecurityLevel(EntryType.of(types.getNodeName()));
            }

            for (Node dependency : entryElement.getElementsByName(strings[17])) {
               String linkName = dependency.getAttr(strings[7]);
               DependencyLink link = this.context.getCatalog().find(linkName);
               current = link;
               if (flags != null) {
                  state = 1;
                  break entries;
               }

               if (current == null) {
                  link = new DependencyLink(this, linkName);
                  this.context.getCatalog().add(link);
               }

               link.link(node, true);
               if (flags != null) {
                  break;
               }
            }

            if (flags == null) {
               continue;
            }
         }

         iterator = base.getElementsByNames(new String[]{strings[2], strings[12]}).iterator();
         state = 0;
         break;
      }

      // Second pass: attach each referenced node to its parent
      while(true) {
         switch(state) {
            case 0:
               if (iterator.hasNext()) {
                  current = iterator.next();
                  state = 1;
                  continue;
               }
               break;
            case 1:
               entryElement = (Node)current;
               name = entryElement.setAttr("", (String) null);
               rawName = name;
               state = 2;
               continue;
            default: {
               if (rawName == null) {
                  name = entryElement.setAttr("", strings[26]);
               }

               TreeNode5 node = this.getNode(name);
               String parentName = entryElement.setAttr(strings[20], (String) null);
               if (parentName == null && flags == null) {
                  state = 0;
                  continue;
               }

               TreeNode5 parentNode = this.getNode(parentName);
               resolve: {
                  if (parentNode == null) {
                     Log.logIssueP(parentName);
                     if (flags == null) {
                        break resolve;
                     }
                  }

                  if (parentNode.isDescendantOf(node)) {
                     Log.logFormatted(
                        LogLevel.ERROR, strings[8], name, parentName, name
                     );
                     if (flags != null) {
                        this.context.getPlugins().moveNode(parentNode, node);
                     }
                  } else {
                     this.context.getPlugins().moveNode(parentNode, node);
                  }
               }

               if (flags != null) {
                  break;
               }

               state = 0;
               continue;
            }
         }

         return;
      }
   }

   /** The category with this name, or null. */
   public TreeNode5 findNode(String name) {
      return getNode(name);
   }

   /** Makes a new top-level category; null, after a warning, when the name is taken. */
   public TreeNode5 createNode(String name, String description) {
      return addNode(name, description);
   }

   /** Registers a category made elsewhere at the top of the tree, unless the tree holds it already. */
   public void addNode(TreeNode5 node) {
      if (node == null || containsNode(node)) {
         return;
      }
      this.nodesByName.put(node.getName(), node);
      this.children.add(node);
      this.cachedNodes.clear();
   }

   /** Moves the node under the parent (to the top level when the parent is null). */
   public void attach(TreeNode5 parent, TreeNode5 node) {
      moveNode(parent, node);
   }

   public void link(TreeNode5 parent, TreeNode5 node) {
      moveNode(parent, node);
   }

   public boolean containsNode(TreeNode5 node) {
      return this.getNodes().contains(node);
   }

   public void refreshAll() {
      Strings[] flags = TreeNode5.getFlags();
      Iterator iterator = this.getNodes().iterator();

      while(iterator.hasNext()) {
         TreeNode5 node = (TreeNode5)iterator.next();
         node.clearCache();
         if (flags != null) {
            break;
         }
      }

   }

   void renameNode(final TreeNode5 curNode, final String newName) {
      Strings[] flags = TreeNode5.getFlags();
      List<String> keysToRemove = new ArrayList();
      Iterator iterator = nodesByName.entrySet().iterator();
      boolean matches = false;
      boolean checkMatch;

      while (true) {
         if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            matches = ((TreeNode5)entry.getValue()).equals(curNode);
            if (flags != null) {
               checkMatch = true;
               break;
            }

            if (matches) {
               keysToRemove.add((String)entry.getKey());
            }

            if (flags == null) {
               continue;
            }
         }

         iterator = keysToRemove.iterator();
         checkMatch = false;
         break;
      }

      while (true) {
         if (checkMatch) {
            if (matches) {
               String key = (String)iterator.next();
               nodesByName.remove(key);
               if (flags != null) {
                  return;
               }

               checkMatch = false;
               continue;
            }

            nodesByName.put(newName, curNode);
            return;
         }

         matches = iterator.hasNext();
         checkMatch = true;
      }
   }

   public List<TreeNode5> getChildren() {
      return this.children;
   }

   public void moveNode(TreeNode5 newParent, final TreeNode5 movedNode) {
      Strings[] flags = TreeNode5.getFlags();
      if (TreeNode5.isPrefixed(movedNode.getName())) {
         DebugLog.log(strings[19], movedNode.getName());
      }
      else {
         if (movedNode.getParent() == null) {
            this.children.remove(movedNode);
            if (flags != null) {
               movedNode.getParent().getChildren().remove(movedNode);
            }
         }
         else {
            movedNode.getParent().getChildren().remove(movedNode);
         }

         List<TreeNode5> siblings;
         if (newParent == null) {
            siblings = this.children;
            if (flags != null) {
               siblings = newParent.getChildren();
            }
         }
         else {
            siblings = newParent.getChildren();
         }

         siblings.add(movedNode);
         movedNode.setParent(newParent);
         this.nodesByName.put(movedNode.getName(), movedNode);
         this.cachedNodes.clear();
      }
   }

   public void insertNode(int tag, TreeNode5 node, final TreeNode5 newNode) {
      Strings[] flags = TreeNode5.getFlags();
      if (TreeNode5.isPrefixed(newNode.getName())) {
         DebugLog.log(strings[5], newNode.getName());
         return;
      }

      if (newNode.getParent() == null) {
         this.children.remove(newNode);
         if (flags != null) {
            newNode.getParent().getChildren().remove(newNode);
         }
      } else {
         newNode.getParent().getChildren().remove(newNode);
      }

      List<TreeNode5> children;
      if (node == null) {
         children = this.children;
         if (flags != null) {
            children = node.getChildren();
         }
      } else {
         children = node.getChildren();
      }

      try {
         children.add(Math.max(tag, 0), newNode);
      } catch (Exception e) {
         children.add(newNode);
      }

      newNode.setParent(node);
      newNode.unfreeze();
      this.nodesByName.put(newNode.getName(), newNode);
      this.cachedNodes.clear();
   }

   public void removeNode(final TreeNode5 node) {
      Strings[] flags = TreeNode5.getFlags();
      if (node == this.root) {
         return;
      }

      if (node == null) {
         DebugLog.log(strings[4], strings[23]);
      }

      if (node == null) {
         return;
      }

      Collection<TreeNode5> targetNodes = node.getDescendants();
      if (node.getParent() == null) {
         this.children.remove(node);
         if (flags != null) {
            node.getParent().getChildren().remove(node);
         }
      }
      else {
         node.getParent().getChildren().remove(node);
      }

      node.freeze();
      this.cachedNodes.clear();
      List<String> keysToRemove = new ArrayList();
      Iterator iterator = this.nodesByName.entrySet().iterator();
      int matchCount;

      while(true) {
         if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            matchCount = targetNodes.contains(entry.getValue()) ? 1 : 0;
            if (flags != null) {
               break;
            }

            if (matchCount != 0) {
               keysToRemove.add((String)entry.getKey());
            }

            if (flags == null) {
               continue;
            }
         }

         matchCount = keysToRemove.size();
         break;
      }

      if (matchCount != 1) {
         DebugLog.log(strings[15], keysToRemove.size());
      }

      Iterator keyIterator = keysToRemove.iterator();

      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         this.nodesByName.remove(key);
         if (flags != null) {
            return;
         }

         if (flags != null) {
            break;
         }
      }

      if (!this.nodesByName.containsValue(this.root)) {
         this.children.add(this.root);
         this.nodesByName.put(this.root.getName(), this.root);
      }

      this.tracker.track(node);
   }

   public Catalog2 getTracker() {
      return this.tracker;
   }

   // Decodes the string table from two encoded blocks of length-prefixed parts
   static {
      String[] decoded = new String[31];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0004';
      int pos = -1;
      boolean lastBlock = false;

      while(true) {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 37;
               break;
            case 2:
               key = 99;
               break;
            case 3:
               key = 30;
               break;
            case 4:
               key = 125;
               break;
            case 5:
               key = 97;
               break;
            default:
               key = 71;
               break;
            }

            chars[index] = (char)(chars[index] ^ (103 ^ key));
            index++;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }

         if (lastBlock) {
            break;
         }

         lastBlock = true;
         data = "";
         dataLength = "".length();
         partLength = '\u0005';
         pos = -1;
      }

      strings = decoded;
      displayName = Strings.lookup(strings[28], TextStyle2.Sentence);
   }

   /** The category a target prompt starts on: the default one. */
   public TreeNode5 getCurrentTarget() {
      return getDefaultNode();
   }
}
