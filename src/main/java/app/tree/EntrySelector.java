/*
 * Names a key inside a scope, with a separator character and an index, and resolves them against a
 * DocumentViewer.
 */
package app.tree;

public class EntrySelector {
   final String scope;
   final String key;
   final char separator;
   final int index;

   EntrySelector(String scope, String key, char separator, int index) {
      this.scope = scope;
      this.key = key;
      // Stored in upper case, so 'x' and 'X' give equal selectors.
      this.separator = Character.toUpperCase(separator);
      this.index = index;
   }

   public Topic findScope(DocumentViewer viewer) {
      return viewer.findEntry(scope);
   }

   /**
    * Returns null when the scope has no entry, without looking up the key.
    */
   public TreeItem findValue(DocumentViewer viewer) {
      Topic topic = findScope(viewer);
      if (topic == null) {
         return null;
      }
      return topic.getItem(key);
   }

   public char getSeparator() {
      return separator;
   }

   public int getIndex() {
      return index;
   }
}
