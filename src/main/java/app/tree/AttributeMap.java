package app.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AttributeMap {
   private final Map<String, Selector> entries;
   private static final String[] strings;

   public AttributeMap(Node node) {
      String basePath = Expression.getBasePath();
      String base = basePath;
      entries = new HashMap<>();
      Node folder = node.findElementByName(strings[0]);
      if (folder == null) {
         folder = node;
      }

      Iterator children = folder.getElementsByName(strings[5]).iterator();

      while(children.hasNext()) {
         Node child = (Node)children.next();
         this.loadEntry(child);
         if (base == null) {
            break;
         }
      }

   }

   private void loadEntry(Node node) {
      String key = node.getAttr(strings[1]);
      if (key == null || key.isEmpty()) {
         return;
      }

      Selector value = this.parseValue(node);
      if (value == null) {
         return;
      }

      this.entries.put(key, value);
   }

   private Selector parseValue(Node node) {
      String basePath = Expression.getBasePath();
      String base = basePath;
      Iterator children = node.getChildElements().iterator();

      while(children.hasNext()) {
         Node element = (Node)children.next();
         Selector expr = Selector.createFromElement(element);
         if (expr != null) {
            return expr;
         }
         if (base == null) {
            break;
         }
      }

      return null;
   }

   public int size() {
      return this.entries.size();
   }

   @Override
   public String toString() {
      String basePath = Expression.getBasePath();
      if (this.size() == 0) {
         return "";
      } else {
         StringBuilder sb = new StringBuilder();
         Set<String> keys = this.entries.keySet();
         Iterator keyIterator = keys.iterator();

         StringBuilder result;
         while(true) {
            if (keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               sb.append(strings[2]).append(key).append(strings[3]).append("\n");
               sb.append(this.entries.get(key).toString()).append("\n");
               result = sb.append(strings[4]).append("\n");
               if (basePath == null) {
                  break;
               }

               if (basePath != null) {
                  continue;
               }
            }

            result = sb;
            break;
         }

         return result.toString();
      }
   }

   public void writeTo(FlagScope scope) {
      String basePath = Expression.getBasePath();
      Iterator keyIterator = this.entries.keySet().iterator();

      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         Selector selector = this.entries.get(key);
         boolean match = selector.matches(scope);
         scope.setFlag(key, match);
         if (basePath == null) {
            break;
         }
      }

   }

   static {
      String[] decoded = new String[6];
      int count = 0;
      String source = "";
      int sourceLength = source.length();
      char chunkLength = '\u000b';
      int position = -1;
      int key = 44;
      boolean secondPart = false;

      // Each chunk is XOR-decoded with the current key and a 7-entry mask.
      while (true) {
         ++position;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 10;
               break;
            case 1:
               mask = 105;
               break;
            case 2:
               mask = 23;
               break;
            case 3:
               mask = 57;
               break;
            case 4:
               mask = 109;
               break;
            case 5:
               mask = 113;
               break;
            default:
               mask = 1;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < sourceLength) {
            chunkLength = source.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         source = "";
         sourceLength = source.length();
         chunkLength = '\t';
         position = -1;
         key = 64;
         secondPart = true;
      }

      strings = decoded;
   }
}
