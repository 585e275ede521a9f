package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ModifierRegistry {
   private final DocumentViewer source;
   private long lastUpdate = Long.MIN_VALUE;
   private long pendingUpdate = Long.MIN_VALUE;
   private Map<TreeNode5, Set<ScopeNode>> entityModifiers = new HashMap<>();
   private Map<TreeNode5, Set<ScopeNode>> pendingEntityModifiers = new HashMap<>();
   private Map<ModifierKey, Set<ScopeNode>> keyModifiers = new HashMap<>();
   private Map<ModifierKey, Set<ScopeNode>> pendingKeyModifiers = new HashMap<>();
   private final ModifierKey scratchKey = new ModifierKey((PrivateTag)null);
   private static final String[] keys;

   static {
      String[] decoded = new String[12];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0006';
      int position = -1;
      int seed = 91;
      boolean secondPart = false;

      // Decodes length-prefixed chunks, first from one encoded string, then from a second one.
      while(true) {
         ++position;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 18;
               break;
            case 1:
               mask = 122;
               break;
            case 2:
               mask = 110;
               break;
            case 3:
               mask = 92;
               break;
            case 4:
               mask = 92;
               break;
            case 5:
               mask = 47;
               break;
            default:
               mask = 63;
               break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         if((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         if(secondPart) {
            break;
         }

         secondPart = true;
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u0006';
         position = -1;
         seed = 111;
      }

      keys = decoded;
   }

   public ModifierRegistry(DocumentViewer source) {
      this.source = source;
   }

   public void load(Node root) {
      String debugFlag = AppConfig.getDebugFlag();
      Node container = root.findElementByName(keys[7]);
      if(container == null) {
         return;
      } else {
         for(Node element : container.getElementsByName(keys[3])) {
            String name = element.setAttr(keys[10], (String)null);
            if(name != null) {
               this.loadEntity(name, element);
               if(debugFlag == null) {
                  continue;
               }
            }

            name = element.setAttr(keys[5], (String)null);
            if(name != null) {
               this.loadSlotModifier(name, element);
            }

            if(debugFlag != null) {
               break;
            }
         }
      }
   }

   private void loadEntity(String name, Node element) {
      TreeNode5 entity = Lookup.findTreeNode(this.source, name);
      if(entity == null) {
         return;
      } else {
         Set<ScopeNode> modifiers = parseModifiers(element.setAttr(keys[0], (String)null));
         if(modifiers != null && modifiers.size() > 0) {
            this.entityModifiers.put(entity, modifiers);
         }

      }
   }

   private void loadSlotModifier(String name, Node element) {
      MindMapNode target = Lookup.findMindMapNode(this.source, name);
      if(target == null) {
         return;
      } else {
         String conditionName = element.setAttr(keys[9], (String)null);
         if(conditionName == null) {
            return;
         } else {
            AssetNode condition = Lookup.findAssetNode(conditionName);
            if(condition == null) {
               return;
            } else {
               Set<ScopeNode> modifiers = parseModifiers(element.setAttr(keys[0], (String)null));
               if(modifiers != null && !modifiers.isEmpty()) {
                  ModifierKey key = new ModifierKey(target, condition);
                  this.keyModifiers.put(key, modifiers);
               }

            }
         }
      }
   }

   public static Set<ScopeNode> parseModifiers(String text) {
      String debugFlag = AppConfig.getDebugFlag();
      Set<ScopeNode> modifiers = new HashSet<>();

      for(String part : Splitter.split(text)) {
         ScopeNode modifier = Lookup.findScopeNode(part.trim());
         if(modifier != null) {
            modifiers.add(modifier);
         }

         if(debugFlag != null) {
            break;
         }
      }

      return modifiers;
   }

   public void save(CompactXmlWriter writer, boolean qualified) {
      String debugFlag = AppConfig.getDebugFlag();
      writer.beginObject(keys[2]);

      for(Map.Entry<TreeNode5, Set<ScopeNode>> entry : this.entityModifiers.entrySet()) {
         TreeNode5 entity = entry.getKey();
         boolean visible = this.source.canShow(entity);
         if(debugFlag != null) {
            if(!visible) {
               writer.endElement(keys[7]);
            }

            return;
         }

         if(!visible) {
            continue;
         }

         Set<ScopeNode> modifiers = entry.getValue();
         if(modifiers.size() > 0) {
            writer.beginObject(keys[8]);
            writer.putString(keys[1], entity.getDisplayName(qualified));
            writer.putString(keys[11], serialize(modifiers));
            writer.endObject();
         }
      }

      for(Map.Entry<ModifierKey, Set<ScopeNode>> entry : this.keyModifiers.entrySet()) {
         ModifierKey key = entry.getKey();
         Set<ScopeNode> modifiers = entry.getValue();
         if(debugFlag != null) {
            return;
         }

         if(modifiers.size() > 0) {
            writer.beginObject(keys[3]);
            writer.putString(keys[6], ModifierKey.getTarget(key).formatName(qualified));
            writer.putString(keys[4], ModifierKey.getCondition(key).getKey());
            writer.putString(keys[0], serialize(modifiers));
            writer.endObject();
         }
      }

      writer.endElement(keys[7]);
   }

   private static String serialize(Set<ScopeNode> modifiers) {
      String debugFlag = AppConfig.getDebugFlag();
      StringBuilder builder = new StringBuilder();

      for(ScopeNode modifier : modifiers) {
         builder.append(modifier.getName()).append(',');
         if(debugFlag != null) {
            break;
         }
      }

      return builder.toString();
   }

   public void snapshot() {
      String debugFlag = AppConfig.getDebugFlag();
      this.pendingUpdate = this.lastUpdate;
      this.pendingEntityModifiers.clear();

      for(Map.Entry<TreeNode5, Set<ScopeNode>> entry : this.entityModifiers.entrySet()) {
         TreeNode5 entity = entry.getKey();
         Set<ScopeNode> modifiers = entry.getValue();
         if(debugFlag != null) {
            return;
         }

         if(modifiers.size() > 0) {
            this.pendingEntityModifiers.put(entity, new HashSet<>(modifiers));
         }
      }

      this.pendingKeyModifiers.clear();

      for(Map.Entry<ModifierKey, Set<ScopeNode>> entry : this.keyModifiers.entrySet()) {
         ModifierKey key = entry.getKey();
         Set<ScopeNode> modifiers = entry.getValue();
         if(modifiers.size() > 0) {
            this.pendingKeyModifiers.put(new ModifierKey(key), new HashSet<>(modifiers));
         }

         if(debugFlag != null) {
            return;
         }
      }

   }

   public void commit() {
      this.lastUpdate = this.pendingUpdate;
      this.entityModifiers.clear();
      this.entityModifiers.putAll(this.pendingEntityModifiers);
      this.keyModifiers.clear();
      this.keyModifiers.putAll(this.pendingKeyModifiers);
   }

   long getLastUpdate() {
      return this.lastUpdate;
   }

   public void add(TreeNode5 entity, ScopeNode modifier) {
      Set<ScopeNode> modifiers = this.entityModifiers.get(entity);
      if(modifiers == null) {
         modifiers = new HashSet<>();
         this.entityModifiers.put(entity, modifiers);
      }

      if(modifier.getParent().isVarargs()) {
         modifiers.removeAll(modifier.getParent().getChildren());
      }

      modifiers.add(modifier);
      this.markUpdated();
   }

   public void addKeyModifier(MindMapNode target, AssetNode condition, ScopeNode modifier) {
      this.scratchKey.set(target, condition);
      Set<ScopeNode> modifiers = this.keyModifiers.get(this.scratchKey);
      if(modifiers == null) {
         modifiers = new HashSet<>();
         this.keyModifiers.put(new ModifierKey(this.scratchKey), modifiers);
      }

      modifiers.add(modifier);
      this.markUpdated();
   }

   private void markUpdated() {
      this.lastUpdate = Clock.now();
   }

   public void remove(TreeNode5 entity, ScopeNode modifier) {
      Set<ScopeNode> modifiers = this.entityModifiers.get(entity);
      if(modifiers != null) {
         modifiers.remove(modifier);
      }

      this.markUpdated();
   }

   public void removeKeyModifier(MindMapNode target, AssetNode condition, ScopeNode modifier) {
      this.scratchKey.set(target, condition);
      Set<ScopeNode> modifiers = this.keyModifiers.get(this.scratchKey);
      if(modifiers != null) {
         modifiers.remove(modifier);
      }

      this.markUpdated();
   }

   public boolean contains(TreeNode5 entity, ScopeNode modifier) {
      if(this.entityModifiers.isEmpty()) {
         return false;
      } else {
         Set<ScopeNode> modifiers = this.entityModifiers.get(entity);
         return modifiers != null && modifiers.contains(modifier);
      }
   }

   public boolean containsKeyModifier(MindMapNode target, AssetNode condition, ScopeNode modifier) {
      if(this.keyModifiers.isEmpty()) {
         return false;
      } else {
         this.scratchKey.set(target, condition);
         Set<ScopeNode> modifiers = this.keyModifiers.get(this.scratchKey);
         return modifiers != null && modifiers.contains(modifier);
      }
   }

   // Each matching modifier scales by its level in percent; a level of -100 or less yields zero.
   private float multiplier(TreeNode5 entity, AssetNode condition) {
      String debugFlag = AppConfig.getDebugFlag();
      if(this.entityModifiers.isEmpty()) {
         return 1.0F;
      } else {
         Set<ScopeNode> modifiers = this.entityModifiers.get(entity);
         if(modifiers != null && !modifiers.isEmpty()) {
            float result = 1.0F;

            for(ScopeNode modifier : modifiers) {
               if(modifier.accepts(condition)) {
                  int level = modifier.getLevel();
                  if(level <= -100) {
                     return 0.0F;
                  }

                  result *= 1.0F + (float)level / 100.0F;
               }

               if(debugFlag != null) {
                  break;
               }
            }

            return result;
         } else {
            return 1.0F;
         }
      }
   }

   float getKeyMultiplier(MindMapNode target, AssetNode condition) {
      String debugFlag = AppConfig.getDebugFlag();
      if(this.keyModifiers.isEmpty()) {
         return this.multiplier(target.getSource(), condition);
      } else {
         this.scratchKey.set(target, condition);
         Set<ScopeNode> modifiers = this.keyModifiers.get(this.scratchKey);
         if(modifiers != null && !modifiers.isEmpty()) {
            float result = this.multiplier(target.getSource(), condition);

            for(ScopeNode modifier : modifiers) {
               if(modifier.accepts(condition)) {
                  int level = modifier.getLevel();
                  if(level <= -100) {
                     return 0.0F;
                  }

                  result *= 1.0F + (float)level / 100.0F;
               }

               if(debugFlag != null) {
                  break;
               }
            }

            return result;
         } else {
            return this.multiplier(target.getSource(), condition);
         }
      }
   }

   boolean hasKeyOverride(MindMapNode target, AssetNode condition) {
      if(this.keyModifiers.isEmpty()) {
         return false;
      } else {
         this.scratchKey.set(target, condition);
         return this.keyModifiers.containsKey(this.scratchKey);
      }
   }

   float getSlotMultiplier(MindMapNode target, int slot) {
      String debugFlag = AppConfig.getDebugFlag();
      if(this.entityModifiers.isEmpty()) {
         return 1.0F;
      } else {
         TreeNode5 entity = target.getSource();
         Set<ScopeNode> modifiers = this.entityModifiers.get(entity);
         if(modifiers != null && !modifiers.isEmpty()) {
            float result = 1.0F;

            for(ScopeNode modifier : modifiers) {
               if(modifier.hasModifier(slot)) {
                  int level = modifier.getLevel();
                  if(level <= -100) {
                     return 0.0F;
                  }

                  result *= 1.0F + (float)level / 100.0F;
               }

               if(debugFlag != null) {
                  break;
               }
            }

            return result;
         } else {
            return 1.0F;
         }
      }
   }

   public int countEntityModifiers() {
      String debugFlag = AppConfig.getDebugFlag();
      int total = 0;

      for(TreeNode5 entity : this.entityModifiers.keySet()) {
         int sum = total + this.entityModifiers.get(entity).size();
         if(debugFlag != null) {
            return sum;
         }

         total = sum;
      }

      return total;
   }
}
