/*
 * Holds a set of selected NameNode keys for an optional MindMapNode project and derives from it,
 * on demand, a resolved closure and its roots. The closure holds everything reachable from a
 * selected key through parents, enclosing nodes and references, plus the resolved set of the
 * project parent's flags; recompute rebuilds it whenever a query finds computed false. Methods
 * that change selected then call invalidate, which drops caches, notifies listeners and clears
 * project dependencies, and the listener added for a project invalidates its children's flags, so
 * changes flow down the tree. A saved copy supports snapshot and restore.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeatureSelection {
   /**
    * Names used by writeXml for its elements and by toString as its log message.
    */
   private static final String[] keys;
   private final MindMapNode project;
   /**
    * Keys chosen directly; the only state that equals, hashCode and writeXml look at.
    */
   private final Set<NameNode> selected;
   /**
    * Closure of selected built by recompute; it matches selected only while computed is true.
    */
   private final Set<NameNode> resolved;
   /**
    * Members of resolved that are the parent, at any depth, of no other member.
    */
   private final Set<NameNode> roots;
   /**
    * Last result of computeRange, dropped by invalidate and clearCache.
    */
   private Percentage cachedRange;
   private String cachedString;
   /**
    * Set by recompute and reset by invalidate; each query recomputes first when it is false.
    */
   private boolean computed;
   /**
    * Snapshot of selected taken by revert and revertAndUpdate, copied back by commit and compared
    * by isModified.
    */
   private final Set<NameNode> saved;
   private final SymbolRegistry provider;
   private final List<ProjectListener> listeners;
   /**
    * Shared by all instances and built lazily by the static getters below.
    */
   private static Percentage highRange;
   private static Percentage normalRange;
   private static Percentage lowRange;

   public FeatureSelection() {
      this(DiagramRegistry.getPrimaryProvider(), (MindMapNode)null);
   }

   public FeatureSelection(MindMapNode project) {
      this(DiagramRegistry.getPrimaryProvider(), project);
   }

   public FeatureSelection(SymbolRegistry provider) {
      this(provider, (MindMapNode)null);
   }

   /**
    * The listener is attached only when a project exists: for a non-null changed node it
    * invalidates the flags of that node's children between beginUpdate and endUpdate on its map,
    * so child selections, which pull in their parent's resolved set, recompute on their next
    * query.
    */
   private FeatureSelection(SymbolRegistry provider, MindMapNode project) {
      this.selected = new HashSet();
      this.resolved = new HashSet();
      this.roots = new HashSet();
      this.computed = false;
      this.saved = new HashSet();
      this.listeners = new ArrayList();
      this.provider = provider;
      this.project = project;
      if (project != null) {
         ProjectListener listener = (node) -> {
            int[] __temp_seed_holder = DocumentViewer.getSeed();
            if (node == null) {
               return;
            }

            node.map.beginUpdate();

            for (MindMapNode child : node.getChildren()) {
               child.getFlags().invalidate();
               if (__temp_seed_holder == null) {
                  return;
               }

               if (__temp_seed_holder == null) {
                  break;
               }
            }

            node.map.endUpdate();
         };
         this.addListener(listener);
      }

   }

   /**
    * Copies selected into saved, making the current selection the point that commit returns to; no
    * cache is touched.
    */
   public void revert() {
      this.saved.clear();
      this.saved.addAll(this.selected);
   }

   /**
    * Takes the same snapshot as revert, then invalidates so listeners are notified.
    */
   public void revertAndUpdate() {
      this.saved.clear();
      this.saved.addAll(this.selected);
      this.invalidate();
   }

   /**
    * Replaces selected with the saved snapshot and invalidates, after which isModified is false.
    */
   public void commit() {
      this.selected.clear();
      this.selected.addAll(this.saved);
      this.invalidate();
   }

   /**
    * Acts only while a computation is current, so repeated calls between queries notify listeners
    * once. Listeners run after computed is reset but before cachedRange is cleared and project
    * dependencies are dropped.
    */
   public void invalidate() {
      if (this.computed) {
         this.cachedString = null;
         this.computed = false;

         for (ProjectListener listener : this.listeners) {
            listener.projectChanged(this.project);
         }

         this.cachedRange = null;
         if (this.project != null) {
            this.project.clearDependencies();
         }

      }
   }

   /**
    * Drops only the range cache; resolved, roots and the string cache stay.
    */
   public void clearCache() {
      this.cachedRange = null;
   }

   /**
    * Null keys and a non-editable project are ignored; the key is enabled only when a project is
    * attached, and re-adding a present key still invalidates.
    */
   public void select(NameNode key) {
      if (key != null) {
         if (this.project == null || this.project.isEditable()) {
            this.selected.add(key);
            if (this.project != null) {
               key.enable();
            }

            this.invalidate();
         }
      }
   }

   /**
    * Copies the other selection's selected set, not its closure; with a project each copied key is
    * enabled. others must not be null.
    */
   public void addAllFrom(FeatureSelection others) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      if (this.project == null || this.project.isEditable()) {
         this.selected.addAll(others.selected);
         if (this.project != null) {
            Iterator iterator = others.selected.iterator();

            do {
               if (!iterator.hasNext()) {
                  break;
               }

               NameNode key = (NameNode)iterator.next();
               key.enable();
               if (__temp_seed_holder == null) {
                  return;
               }
            } while(__temp_seed_holder != null);
         }

         this.invalidate();
      }
   }

   /**
    * Removes the key and, recursively, its exposed descendants, each level calling invalidate;
    * only the first such call has an effect because the rest find computed false.
    */
   public void deselect(NameNode key) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      if (key != null) {
         if (this.project == null || this.project.isEditable()) {
            this.selected.remove(key);
            if (key.hasExposedChildren()) {
               Iterator iterator = key.getExposedChildren().iterator();

               do {
                  if (!iterator.hasNext()) {
                     break;
                  }

                  NameNode child = (NameNode)iterator.next();
                  this.deselect(child);
                  if (__temp_seed_holder == null) {
                     return;
                  }
               } while(__temp_seed_holder != null);
            }

            this.invalidate();
         }
      }
   }

   /**
    * Unlike deselect, removes only this key and leaves its exposed children selected.
    */
   public void remove(NameNode nameNode) {
      if (nameNode != null) {
         if (this.project == null || this.project.isEditable()) {
            this.selected.remove(nameNode);
            this.invalidate();
         }
      }
   }

   public void clearSelection() {
      if (this.project == null || this.project.isEditable()) {
         this.selected.clear();
         this.invalidate();
      }
   }

   /**
    * Rebuilds resolved from scratch, then roots. Example: with resolved {A, B, C}, B's parent A
    * and C's parent B, walking each member's parent chain removes A and B, leaving roots {C}.
    * Resetting cachedString keeps toString from returning text for the old closure.
    */
   private void recompute() {
      this.resolved.clear();

      for (NameNode key : this.selected) {
         this.visit(key);
      }

      // A child project inherits the parent project's resolved keys.
      if (this.project != null) {
         MindMapNode p = this.project.getParent();
         if (p != null) {
            this.resolved.addAll(p.getFlags().getResolved());
         }
      }

      // Roots are found through getParent only; enclosing and referenced nodes do not remove
      // anything here.
      this.roots.clear();
      this.roots.addAll(this.resolved);
      Iterator iterator = this.resolved.iterator();

      while (iterator.hasNext()) {
         for (NameNode parent = ((NameNode)iterator.next()).getParent(); parent != null; parent = parent.getParent()) {
            this.roots.remove(parent);
         }
      }

      this.computed = true;
      this.cachedString = null;
   }

   /**
    * Resolves the key, then walks its enclosing chain; the enclosing node is visited even when the
    * key was already resolved.
    */
   private void visit(NameNode key) {
      if (key != null) {
         this.visitRelated(key);
         if (key.getEnclosing() != null) {
            this.visit(key.getEnclosing());
         }

      }
   }

   /**
    * The contains check stops a key from being expanded twice, which keeps reference cycles from
    * recursing without end; each new key pulls in its ancestors and its references.
    */
   private void visitRelated(NameNode key) {
      if (!this.resolved.contains(key)) {
         this.resolved.add(key);

         for (NameNode ancestor = key.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            this.visit(ancestor);
         }

         Set related = key.getReferences();
         if (related != null && !related.isEmpty()) {
            for (NameNode r : (Set<NameNode>)related) {
               this.visit(r);
            }
         }

      }
   }

   /**
    * Recomputes when stale, yet answers from selected, so a key reached only through the closure
    * gives false; isResolved tests the closure.
    */
   public boolean contains(NameNode key) {
      if (!this.computed) {
         this.recompute();
      }

      return this.selected.contains(key);
   }

   /**
    * Answers from selected, not from the closure, after recomputing when stale.
    */
   public boolean isEmpty() {
      if (!this.computed) {
         this.recompute();
      }

      return this.selected.isEmpty();
   }

   /**
    * Keeps only selected keys that are roots, dropping any that is the parent of another resolved
    * key. Example: with A and its child B selected, only B stays.
    */
   public void retainResolved() {
      if (!this.computed) {
         this.recompute();
      }

      this.selected.retainAll(this.roots);
      this.invalidate();
   }

   /**
    * Removes selected keys that have a selected exposed descendant, keeping the descendants, then
    * invalidates.
    */
   public void deselectWithChildren(NameNode key) {
      if (!this.computed) {
         this.recompute();
      }

      this.pruneChildren(key);
      this.invalidate();
   }

   /**
    * Returns true when the key or one of its exposed descendants is still selected. A selected key
    * is removed when a descendant returned true. Example: A selected with selected child B: B
    * returns true, so A is removed and A still returns true.
    */
   private boolean pruneChildren(NameNode key) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      boolean removed = false;
      Iterator iterator = key.getExposedChildren().iterator();

      while (true) {
         if (iterator.hasNext()) {
            NameNode child = (NameNode)iterator.next();
            removed |= this.pruneChildren(child);
            if (__temp_seed_holder == null) {
               break;
            }

            if (__temp_seed_holder != null) {
               continue;
            }
         }

         if (this.selected.contains(key) && removed) {
            this.selected.remove(key);
         }

         this.cachedString = null;
         break;
      }

      return removed || this.selected.contains(key);
   }

   /**
    * Returns the live set, not a copy; the next recompute clears and refills it, and changes made
    * through it alter this closure until then.
    */
   public Set<NameNode> getResolved() {
      if (!this.computed) {
         this.recompute();
      }

      return this.resolved;
   }

   /**
    * A null key gives false without recomputing.
    */
   public boolean isResolved(NameNode key) {
      if (key == null) {
         return false;
      } else {
         if (!this.computed) {
            this.recompute();
         }

         return this.resolved.contains(key);
      }
   }

   /**
    * True as soon as one tag is in the closure; null or empty tags give false without recomputing.
    */
   public boolean containsAny(Set<NameNode> tags) {
      if (tags != null && !tags.isEmpty()) {
         if (!this.computed) {
            this.recompute();
         }

         for (NameNode tag : tags) {
            if (this.resolved.contains(tag)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Live set, refilled by each recompute.
    */
   public Set<NameNode> getRoots() {
      if (!this.computed) {
         this.recompute();
      }

      return this.roots;
   }

   public int resolvedCount() {
      if (!this.computed) {
         this.recompute();
      }

      return this.resolved.size();
   }

   /**
    * Writes nothing for an empty selection; otherwise one outer object with a nested object per
    * selected key holding its name, in HashSet order, so the order of keys in the output can
    * differ between runs.
    */
   public void writeXml(CompactXmlWriter writer) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      if (!this.selected.isEmpty()) {
         writer.beginObject(keys[0]);

         for (NameNode key : this.selected) {
            writer.beginObject(keys[2]);
            writer.putString("", key.getName());
            writer.endObject();
            if (__temp_seed_holder == null) {
               return;
            }

            if (__temp_seed_holder == null) {
               break;
            }
         }

         writer.endObject();
      }
   }

   /**
    * Compares only selected; saved, caches, project, provider and listeners are ignored.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         FeatureSelection state = (FeatureSelection)other;
         return this.selected.equals(state.selected);
      } else {
         return false;
      }
   }

   /**
    * Follows selected, so it changes with each selection change; an instance stored in a
    * hash-based collection is lost to lookups once its selection changes.
    */
   @Override
   public int hashCode() {
      return this.selected.hashCode();
   }

   /**
    * Logs when the closure is stale, then describes resolved through the provider; the text is
    * cached until the next invalidate or recompute.
    */
   @Override
   public String toString() {
      if (!this.computed) {
         DebugLog.log(keys[1]);
         this.recompute();
      }

      if (this.cachedString == null) {
         this.cachedString = this.provider.describeSet(this.resolved);
      }

      return this.cachedString;
   }

   /**
    * An empty selection yields FULL without touching the closure. Otherwise scopes are folded into
    * NONE: a null scope inverts what has accumulated so far and any other scope is ORed in, so the
    * result can depend on where an unscoped key falls in the set's iteration order.
    */
   public Percentage computeRange() {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      if (this.cachedRange != null) {
         return this.cachedRange;
      } else if (this.selected.isEmpty()) {
         this.cachedRange = Percentage.FULL;
         return this.cachedRange;
      } else {
         this.cachedRange = Percentage.NONE;
         Iterator iterator = this.selected.iterator();
         Percentage keyScope;

         while (true) {
            if (iterator.hasNext()) {
               NameNode key = (NameNode)iterator.next();
               keyScope = key.getScope();
               if (__temp_seed_holder == null) {
                  break;
               }

               scope: {
                  if (keyScope == null) {
                     this.cachedRange = this.cachedRange.inverse();
                     if (__temp_seed_holder != null) {
                        break scope;
                     }
                  }

                  this.cachedRange = this.cachedRange.orWith(key.getScope());
               }

               if (__temp_seed_holder != null) {
                  continue;
               }
            }

            // Each provider node found in the closure narrows the range with its shared range; the
            // isResolved calls recompute the closure when stale, and a resolved main node replaces
            // the result with NONE.
            if (this.usesFirstRoot()) {
               this.cachedRange = this.cachedRange.andWith(getHighRange());
            }

            if (this.usesSecondRoot()) {
               this.cachedRange = this.cachedRange.andWith(getNormalRange());
            }

            if (this.usesThirdRoot()) {
               this.cachedRange = this.cachedRange.andWith(getLowRange());
            }

            if (this.usesFourthRoot()) {
               this.cachedRange = Percentage.NONE;
            }

            keyScope = this.cachedRange;
            break;
         }

         // A full result is swapped for the FULL constant itself.
         if (keyScope.isFull()) {
            this.cachedRange = Percentage.FULL;
         }

         return this.cachedRange;
      }
   }

   public SymbolRegistry getProvider() {
      return this.provider;
   }

   public void addListener(ProjectListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(ProjectListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * Built once on first use from the default item and then shared by all selections; nothing
    * locks the lazy check.
    */
   private static Percentage getHighRange() {
      if (highRange == null) {
         Column item = ItemRegistry.getDefaultItem();
         highRange = Percentage.FULL.combineAt(item, item, 10);
      }

      return highRange;
   }

   private static Percentage getNormalRange() {
      if (normalRange == null) {
         Column item = ItemRegistry.getDefaultItem();
         normalRange = Percentage.FULL.combineAt(item, item, 0);
      }

      return normalRange;
   }

   private static Percentage getLowRange() {
      if (lowRange == null) {
         Column item = ItemRegistry.getDefaultItem();
         lowRange = Percentage.NONE.combineAt(item, item, 100);
      }

      return lowRange;
   }

   /**
    * True when the provider's top node is in this closure; the other three checks below work the
    * same way with their own provider node.
    */
   private boolean usesFirstRoot() {
      return this.isResolved(this.provider.getTopNode());
   }

   private boolean usesSecondRoot() {
      return this.isResolved(this.provider.getCommonNode());
   }

   private boolean usesThirdRoot() {
      return this.isResolved(this.provider.getBaseNode());
   }

   private boolean usesFourthRoot() {
      return this.isResolved(this.provider.getMainNode());
   }

   /**
    * True when selected differs from saved; before any snapshot saved is empty, so a non-empty
    * selection counts as modified.
    */
   public boolean isModified() {
      return !this.selected.equals(this.saved);
   }

   static {
      // Unpacks the string table: each chunk is preceded by its length.
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 7;
      int pos = -1;

      while (true) {
         ++pos;
         decoded[count++] = deobfuscate(packed.substring(pos, pos + chunkLength), 105);
         if ((pos += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      keys = decoded;
   }

   /**
    * XORs each character with the key combined with a mask chosen by the character's position
    * modulo 7, then interns the text.
    */
   private static String deobfuscate(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 31;
            break;
         case 1:
            mask = 44;
            break;
         case 2:
            mask = 70;
            break;
         case 3:
            mask = 89;
            break;
         case 4:
            mask = 54;
            break;
         case 5:
            mask = 99;
            break;
         default:
            mask = 1;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
         ++index;
      } while(index < chars.length);

      return new String(chars).intern();
   }
}
