/*
 * Keeps a list of Key objects sorted by ascending rank, with at most one key per rank. insert
 * places each key before the first with a higher rank and hands back the existing key when the
 * rank is taken; addAll and load feed keys through it. load reads keys by name from a node and
 * sets their enabled flags, and save writes them back in list order. toString returns a fixed
 * display name upper-cased from the string table.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Sequence {
   private static final String displayName;
   private static final String[] keys;
   /**
    * Sorted with unique ranks only while entries arrive through insert; getItems and getKeys
    * expose this live list, so outside changes bypass that order.
    */
   private final List<Key> items = new ArrayList<Key>();

   @Override
   public String toString() {
      return displayName;
   }

   /**
    * Example: with ranks [1, 3], inserting rank 2 gives [1, 2, 3]; inserting another rank-3 key
    * leaves the list unchanged and returns the key already there, so callers should keep the
    * returned key.
    */
   public Key insert(Key keymap) {
      int precedence = keymap.rank();
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      int i = 0;

      while (i < items.size()) {
         Key existing = items.get(i);
         int priority = existing.rank();
         if (__temp_seed_holder == null) {
            return keymap;
         }

         if (priority == precedence) {
            return existing;
         }

         if (priority > precedence) {
            items.add(i, keymap);
            return keymap;
         }

         ++i;
         if (__temp_seed_holder == null) {
            break;
         }
      }

      items.add(keymap);
      return keymap;
   }

   /** The texts of the keys, in order, separated by commas. */
   public String getText() {
      StringBuilder text = new StringBuilder();
      for (Key key : items) {
         if (text.length() > 0) {
            text.append(", ");
         }
         text.append(key.getText());
      }
      return text.toString();
   }

   public int size() {
      return this.items.size();
   }

   public List<Key> getItems() {
      return this.items;
   }

   public List<Key> getKeys() {
      return getItems();
   }

   /**
    * An empty list gives Key.EMPTY.
    */
   public Key first() {
      return this.items.size() == 0 ? Key.EMPTY : this.items.get(0);
   }

   /** The region a cell has when none is set: the first of the sequence. */
   public Key getDefaultRegion() {
      return first();
   }

   /**
    * On an empty list get(-1) throws and the catch returns Key.FALLBACK, a different sentinel from
    * the one first uses.
    */
   public Key last() {
      try {
         return this.items.get(this.items.size() - 1);
      } catch (Exception e) {
         return Key.FALLBACK;
      }
   }

   /**
    * Throws IndexOutOfBoundsException outside 0 to size minus one.
    */
   public Key get(int index) {
      return this.items.get(index);
   }

   /**
    * Keys whose rank is already present are dropped; between two new keys of one rank, the one
    * iterated first wins.
    */
   public void addAll(Set<Key> newKeys) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      Iterator iterator = newKeys.iterator();

      while (iterator.hasNext()) {
         Key keymap = (Key)iterator.next();
         this.insert(keymap);
         if (__temp_seed_holder == null) {
            break;
         }
      }
   }

   /**
    * Does nothing when the node has no sequence child. Each key child is looked up by name and
    * unknown names are logged. The enabled attribute defaults to true and is applied before
    * insert, so a key turned away for a taken rank still has its flag changed.
    */
   void load(Node node) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      Node seqNode = node.findElementByName(keys[3]);
      if (seqNode == null) {
         return;
      }

      Iterator iterator = seqNode.nodeIterator(keys[2]);

      while (iterator.hasNext()) {
         Node keyNode = (Node)iterator.next();
         String name = keyNode.setAttr("", "");
         Key keymap = Key.find(name);
         if (keymap == null) {
            Log.logErrorS(name);
            if (__temp_seed_holder != null) {
               continue;
            }
         }

         keymap.setEnabled(keyNode.parseBooleanAttr(keys[0], true));
         this.insert(keymap);
         if (__temp_seed_holder == null) {
            break;
         }
      }
   }

   /**
    * Wraps each key's own written output in one object, in rank order.
    */
   void save(CompactXmlWriter writer) {
      int[] __temp_seed_holder = DocumentViewer.getSeed();
      writer.beginObject(keys[1]);
      Iterator iterator = this.getItems().iterator();

      while (iterator.hasNext()) {
         Key keymap = (Key)iterator.next();
         keymap.write(writer);
         if (__temp_seed_holder == null) {
            return;
         }

         if (__temp_seed_holder == null) {
            break;
         }
      }

      writer.endObject();
   }

   static {
      // Unpacks the string table: each chunk is preceded by its length; a second table follows with its own key.
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 2;
      int pos = -1;
      int key = 67;
      boolean secondPart = false;

      while (true) {
         ++pos;
         decoded[count++] = deobfuscate(packed.substring(pos, pos + chunkLength), key);
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = 4;
         pos = -1;
         key = 113;
         secondPart = true;
      }

      keys = decoded;
      // Upper-cased once at class load; toString returns this text.
      displayName = TextUtil.convertCase(keys[3], LetterCase.Upper);
   }

   /**
    * XORs each character with the key combined with a mask chosen by its position modulo 7, then
    * interns the text.
    */
   private static String deobfuscate(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 13;
            break;
         case 1:
            mask = 103;
            break;
         case 2:
            mask = 104;
            break;
         case 3:
            mask = 88;
            break;
         case 4:
            mask = 101;
            break;
         case 5:
            mask = 24;
            break;
         default:
            mask = 49;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
         ++index;
      } while(index < chars.length);

      return new String(chars).intern();
   }
}
