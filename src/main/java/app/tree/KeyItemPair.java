/*
 * Pairs a name node with a path node and exposes only the path node.
 */
package app.tree;

public class KeyItemPair {
   private final NameNode key;
   private final PathNode item;

   public KeyItemPair(NameNode key, PathNode item) {
      this.key = key;
      this.item = item;
   }

   public PathNode getItem() {
      return this.item;
   }
}
