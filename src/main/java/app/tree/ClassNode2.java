package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassNode2 {
   private static final String[] encodedStrings;
   private String simpleName;
   private String fullName;
   private final Set<String> aliases = new HashSet();
   private String sourceFile;
   private String displayName;
   private BitSet tags;
   private Set<NameNode> modifiers;
   private boolean deprecated;
   private boolean synthetic;
   private int ownerIndex;
   private List<ClassNode2> children = null;
   private static int generation;
   private int createdGeneration;
   private boolean resolved;
   private final ClassNode2 parent;

   static {
      String[] decoded = new String[34];
      int count = decodeBlob(decoded, 0, "", '\u0005', 62);
      decodeBlob(decoded, count, "", '\u0004', 47);
      encodedStrings = decoded;
      generation = Integer.MIN_VALUE;
   }

   // Each chunk of the blob is preceded by its length; the first length is given separately.
   private static int decodeBlob(String[] target, int count, String blob, int firstLength, int seed) {
      int length = blob.length();
      int chunkLength = firstLength;
      int position = -1;

      while(true) {
         ++position;
         target[count++] = decodeChunk(blob.substring(position, position + chunkLength), seed);
         if((position += chunkLength) >= length) {
            return count;
         }

         chunkLength = blob.charAt(position);
      }
   }

   private static String decodeChunk(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int key;
         switch(index % 7) {
         case 0:
            key = 108;
            break;
         case 1:
            key = 37;
            break;
         case 2:
            key = 108;
            break;
         case 3:
            key = 46;
            break;
         case 4:
            key = 51;
            break;
         case 5:
            key = 62;
            break;
         default:
            key = 116;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         ++index;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   public ClassNode2(String name, String sourceFile, ClassNode2 parent, int ownerIndex) {
      this.createdGeneration = generation;
      this.sourceFile = sourceFile;
      this.parent = parent;
      if(ownerIndex >= 0) {
         this.ownerIndex = ownerIndex;
      } else if(parent != null) {
         this.ownerIndex = parent.ownerIndex;
      } else {
         this.ownerIndex = -1;
      }

      name = name.trim();
      if(name.startsWith("")) {
         name = name.substring(1).trim();
      }

      if(name.endsWith("")) {
         name = name.substring(0, name.length() - 1).trim();
      }

      this.fullName = name;
      this.simpleName = name;
      if(parent != null) {
         String prefix = parent.getFullName() + "";
         if(name.startsWith(prefix)) {
            this.simpleName = name.substring(prefix.length());
         }
      }

      this.synthetic = false;
   }

   public ClassNode2(ClassNode2 parent, Node element, FallbackResolver resolver) {
      Strings[] flags = TreeNode5.getFlags();
      this.createdGeneration = generation;
      this.parent = parent;
      this.ownerIndex = element.getIntAttr(encodedStrings[30], parent == null?-1:parent.ownerIndex);
      if(element.hasAttr(encodedStrings[22])) {
         this.fullName = element.setAttr(encodedStrings[8], "");
         this.simpleName = this.fullName;
         if(flags != null) {
            this.simpleName = element.setAttr("", "");
         }
      } else {
         this.simpleName = element.setAttr("", "");
      }

      this.sourceFile = this.resolveSourceFile(element, resolver);
      OptionRegistry.register(this.getFullName(), this);
      Object current = null;
      Iterator iterator;
      String alias;
      if(element.hasAttr(encodedStrings[28])) {
         iterator = Splitter.split(element.setAttr(encodedStrings[4], ""), ',').iterator();

         while(iterator.hasNext()) {
            alias = (String)iterator.next();
            current = alias;
            if(flags != null) {
               break;
            }

            if(current != null && !alias.isEmpty()) {
               OptionRegistry.register((String)current, this);
            }

            if(flags != null) {
               break;
            }
         }
      }

      this.readOptions(element);
      iterator = element.getElementsByNames(new String[]{encodedStrings[13], encodedStrings[0]}).iterator();

      while(iterator.hasNext()) {
         Node childElement = (Node)iterator.next();
         if(this.children == null) {
            this.children = new ArrayList();
         }

         this.children.add(new ClassNode2(this, childElement, resolver));
         if(flags != null) {
            break;
         }
      }
   }

   private void readOptions(Node element) {
      this.deprecated = element.getBoolean(encodedStrings[11]);
      this.synthetic = element.getBoolean(encodedStrings[21]);
      if(element.hasAttr("")) {
         this.setTags(Splitter.split(element.setAttr("", ""), ','));
      }

      if(element.hasAttr(encodedStrings[3])) {
         this.setTags(Splitter.split(element.setAttr(encodedStrings[25], ""), ','));
      }

      if(element.hasAttr(encodedStrings[23])) {
         this.setTags(Splitter.split(element.setAttr(encodedStrings[14], ""), ','));
      }

      if(element.hasAttr("")) {
         this.setModifiers(Splitter.split(element.setAttr("", ""), ','));
      }

      if(element.hasAttr(encodedStrings[1])) {
         this.setModifiers(Splitter.split(element.setAttr(encodedStrings[16], ""), ','));
      }

      if(element.hasAttr(encodedStrings[10])) {
         this.setModifiers(Splitter.split(element.setAttr(encodedStrings[6], ""), ','));
      }

   }

   static ClassNode2 loadNode(ClassNode2 parent, Node element) {
      Strings[] flags = TreeNode5.getFlags();
      String name = element.getAttr(encodedStrings[7]);
      Node sourceElement = element.findElementByName(encodedStrings[9]);
      String sourceFile;
      if(sourceElement != null) {
         sourceFile = sourceElement.getNodeName();
         if(flags != null) {
            sourceFile = element.getNodeName();
         }
      } else {
         sourceFile = element.getNodeName();
      }

      String text = element.getNodeName();
      // Without a name attribute the text must have the form "[name] source".
      if(name == null && (text == null || text.isEmpty() || text.charAt(0) != '[')) {
         Log.logAndRefreshMenu(LogLevel.ERROR, Strings.normalize(encodedStrings[26]) + encodedStrings[24] + Strings.normalize(encodedStrings[12]));
         Log.logValue(LogLevel.ERROR, element);
         return null;
      } else if(name == null) {
         int close = text.indexOf(']');
         if(close < 0) {
            Log.logAndRefreshMenu(LogLevel.ERROR, Strings.normalize(encodedStrings[5]) + encodedStrings[19] + Strings.normalize(encodedStrings[2]));
            Log.logValue(LogLevel.ERROR, element);
            return null;
         } else {
            name = text.substring(1, close).trim();
            sourceFile = text.substring(close + 1).trim();
            if(name.isEmpty()) {
               Log.logAndRefreshMenu(LogLevel.ERROR, Strings.normalize(encodedStrings[5]) + encodedStrings[19] + Strings.normalize(encodedStrings[2]));
               Log.logValue(LogLevel.ERROR, element);
               return null;
            } else {
               int ownerIndex = element.getIntAttr(encodedStrings[18], -1);
               if(ownerIndex < 0) {
                  ownerIndex = element.getIntAttr(encodedStrings[17], -1);
               }

               String[] names = name.split("");
               String firstName = names[0];
               if(firstName.charAt(0) == '.' && parent != null) {
                  firstName = parent.getFullName() + firstName;
               }

               ClassNode2 node = OptionRegistry.findItem(firstName);
               if(node == null) {
                  node = new ClassNode2(firstName, sourceFile, parent, ownerIndex);
               }

               registerNames(parent, names, node);
               if(node.getSourceFile().isEmpty()) {
                  node.sourceFile = sourceFile;
               }

               if(node.ownerIndex < 0) {
                  node.ownerIndex = ownerIndex;
               }

               node.readOptions(element);
               Iterator iterator = element.getElementsByName(encodedStrings[33]).iterator();

               while(iterator.hasNext()) {
                  Node childElement = (Node)iterator.next();
                  ClassNode2 child = loadNode(node, childElement);
                  if(flags != null) {
                     return child;
                  }

                  if(child != null) {
                     node.addChild(child);
                  }

                  if(flags != null) {
                     break;
                  }
               }

               return node;
            }
         }
      } else if(name.isEmpty()) {
         Log.logAndRefreshMenu(LogLevel.ERROR, Strings.normalize(encodedStrings[5]) + encodedStrings[19] + Strings.normalize(encodedStrings[2]));
         Log.logValue(LogLevel.ERROR, element);
         return null;
      } else {
         int ownerIndex = element.getIntAttr(encodedStrings[18], -1);
         if(ownerIndex < 0) {
            ownerIndex = element.getIntAttr(encodedStrings[17], -1);
         }

         String[] names = name.split("");
         String firstName = names[0];
         if(firstName.charAt(0) == '.' && parent != null) {
            firstName = parent.getFullName() + firstName;
         }

         ClassNode2 node = OptionRegistry.findItem(firstName);
         if(node == null) {
            node = new ClassNode2(firstName, sourceFile, parent, ownerIndex);
         }

         registerNames(parent, names, node);
         if(node.getSourceFile().isEmpty()) {
            node.sourceFile = sourceFile;
         }

         if(node.ownerIndex < 0) {
            node.ownerIndex = ownerIndex;
         }

         node.readOptions(element);
         Iterator iterator = element.getElementsByName(encodedStrings[33]).iterator();

         while(iterator.hasNext()) {
            Node childElement = (Node)iterator.next();
            ClassNode2 child = loadNode(node, childElement);
            if(flags != null) {
               return child;
            }

            if(child != null) {
               node.addChild(child);
            }

            if(flags != null) {
               break;
            }
         }

         return node;
      }
   }

   private static void registerNames(ClassNode2 parent, String[] names, ClassNode2 node) {
      Strings[] flags = TreeNode5.getFlags();
      String[] nameArray = names;
      int count = names.length;

      namesLoop:
      for(int index = 0; index < count; ++index) {
         String name = nameArray[index];
         // Relative names are registered under each of the parent's aliases.
         if(name.charAt(0) == '.' && parent != null) {
            Iterator iterator = parent.aliases.iterator();

            while(iterator.hasNext()) {
               String alias = (String)iterator.next();
               OptionRegistry.register(alias + name, node);
               if(flags != null) {
                  break namesLoop;
               }

               if(flags != null) {
                  break;
               }
            }

            if(flags != null) {
               OptionRegistry.register(name, node);
            }
         } else {
            OptionRegistry.register(name, node);
         }

         if(flags != null) {
            break;
         }
      }

   }

   private void setTags(List<String> names) {
      Strings[] flags = TreeNode5.getFlags();
      this.tags = new BitSet();
      Iterator iterator = names.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         Column column = Lookup.findColumn(name);
         if(column != null) {
            this.tags.set(column.getIndex());
         }

         if(flags != null) {
            break;
         }
      }

   }

   private void setModifiers(List<String> names) {
      this.modifiers = new HashSet();
      Strings[] flags = TreeNode5.getFlags();
      Iterator iterator = names.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         NameNode modifier = Lookup.findNameNode(name);
         if(modifier != null) {
            this.modifiers.add(modifier);
         }

         if(flags != null) {
            break;
         }
      }

   }

   private String resolveSourceFile(Node element, FallbackResolver resolver) {
      String result = element.getNodeName();
      if(result != null && !result.isEmpty()) {
         return result;
      } else {
         if(resolver != null) {
            result = resolver.resolve(this.getFullName());
         }

         return result != null && !result.isEmpty()?result:Strings.format(encodedStrings[15], this.getFullName());
      }
   }

   public void addChild(ClassNode2 child) {
      if(this.children == null) {
         this.children = new ArrayList();
      }

      this.children.add(child);
   }

   public int getChildCount() {
      return this.children == null?0:this.children.size();
   }

   public boolean hasChildren() {
      return this.children != null && !this.children.isEmpty();
   }

   public List<ClassNode2> getChildren() {
      return (List)(this.children == null?Collections.emptyList():this.children);
   }

   public String getDescriptor() {
      return String.format(encodedStrings[32], this.getFullName());
   }

   public String getLabel() {
      return this.toString();
   }

   /** The name shown for this node: its simple name. */
   public String getName() {
      return this.getSimpleName();
   }

   public String getLabelForOutput() {
      return this.toString();
   }

   @Override
   public String toString() {
      Strings[] flags = TreeNode5.getFlags();
      if(this.displayName == null) {
         ClassNode2 owner = OptionRegistry.itemAt(this.ownerIndex);
         if(owner == null) {
            this.displayName = this.sourceFile;
            if(flags != null) {
               this.displayName = String.format(encodedStrings[29], owner.getSimpleName(), this.sourceFile);
            }
         } else {
            this.displayName = String.format(encodedStrings[29], owner.getSimpleName(), this.sourceFile);
         }
      }

      return this.displayName;
   }

   public void collectTree(List<ClassNode2> result) {
      Strings[] flags = TreeNode5.getFlags();
      result.add(this);
      if(this.children != null) {
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            ClassNode2 child = (ClassNode2)iterator.next();
            child.collectTree(result);
            if(flags != null) {
               break;
            }
         }

      }
   }

   public boolean isDeprecated() {
      return this.deprecated;
   }

   public boolean isSynthetic() {
      return this.synthetic;
   }

   public static void nextGeneration() {
      ++generation;
   }

   public String getFullName() {
      if(this.fullName == null) {
         if(this.parent == null) {
            this.fullName = this.simpleName;
         } else {
            this.fullName = String.format(encodedStrings[27], this.parent.getFullName(), this.simpleName);
         }
      }

      return this.fullName;
   }

   public String getSimpleName() {
      Strings[] flags = TreeNode5.getFlags();
      if(this.simpleName == null) {
         int lastDot = this.fullName.lastIndexOf('.');
         if(lastDot < 0) {
            this.simpleName = this.fullName;
            if(flags != null) {
               this.simpleName = this.fullName.substring(lastDot + 1);
            }
         } else {
            this.simpleName = this.fullName.substring(lastDot + 1);
         }
      }

      return this.simpleName;
   }

   public void markResolved() {
      this.resolved = true;
   }

   public boolean isResolved() {
      return this.resolved;
   }

   public ClassNode2 getParent() {
      return this.parent;
   }

   public String getSourceFile() {
      return this.sourceFile;
   }

   public int getOwnerIndex() {
      return this.ownerIndex;
   }

   public boolean matchesTag(Column column) {
      return column == null?true:(this.tags != null && !this.tags.isEmpty()?this.tags.get(column.getIndex()):true);
   }

   public boolean hasTag(Column column) {
      return column == null?false:(this.tags != null && !this.tags.isEmpty()?this.tags.get(column.getIndex()):false);
   }

   static Set<ClassNode2> loadRoots(Node root, String context) {
      HashSet result = new HashSet();
      Strings[] flags = TreeNode5.getFlags();
      Iterator iterator = root.getElementsByNames(new String[]{encodedStrings[20], encodedStrings[31]}).iterator();

      while(iterator.hasNext()) {
         Node element = (Node)iterator.next();
         String name = element.setAttr("", (String)null);
         ClassNode2 node = OptionRegistry.findItem(name);
         if(node == null) {
            int index = element.getIntAttr(encodedStrings[30], 0);
            if(index < 0 && flags == null) {
               continue;
            }

            Log.logWarningCount(name, context, index);
            node = OptionRegistry.createEntry(name, index);
         }

         if(node != null) {
            result.add(node);
         }

         if(flags == null) {
            continue;
         }
         break;
      }

      return result;
   }

   void addAlias(String alias) {
      this.aliases.add(alias);
   }
}
