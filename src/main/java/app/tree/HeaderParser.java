/*
 * Reads a header row once to find the type column and the value column by their lowercased prefix.
 * It maps each other cell to an asset. Data rows are then read through those positions:
 * isSkippable filters rows by type, valueAt, getItem and parseAt read cells, and each returns null
 * or a default instead of throwing.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class HeaderParser {
   /**
    * Has one slot per header cell. A slot is null unless that cell names an asset found by Lookup.
    */
   private List<AssetNode> items;
   private int typeIndex;
   private int valueIndex;
   private static final String[] prefixes;

   HeaderParser(Row row) throws CodedException {
      String mode = RuntimeFlags.get();
      typeIndex = -1;
      valueIndex = -1;

     items = new ArrayList<>();

      for (int i = 0; i < row.getCellCount(); i++) {
        items.add(null);

         CellValue cell = row.getCell(i);
         // A set runtime mode stops the scan after the first cell.
         if (mode != null) {
            return;
         }

         if (cell == null || !cell.hasValue()) {
            continue;
         }

         String cellValue = cell.getValue().toLowerCase();

         // The type prefix is checked first, so a cell matching both prefixes becomes the type
         // column. A later matching cell overwrites an earlier one.
         if (cellValue.startsWith(prefixes[5])) {
            typeIndex = i;
            continue;
         }

         if (cellValue.startsWith(prefixes[4])) {
          valueIndex = i;
            continue;
         }

         AssetNode asset = Lookup.findAsset(cell.toString());
         if (asset != null) {
            items.set(i, asset);
         }
      }

      // A header with no value column is rejected.
      if (valueIndex < 0) {
         throw new DetailedException(row.toString());
      }
   }

   /**
    * Keeps a row only when its type equals one of five table entries, ignoring case. An empty
    * type, a missing cell or any exception marks the row as skippable.
    */
   public boolean isSkippable(Row row) {
      if (row.getCell(typeIndex) == null) {
         return true;
      }

      try {
         String type = row.getValue(typeIndex);
         if (type.length() == 0) {
            return true;
         }

         if (type.equalsIgnoreCase(prefixes[0])) {
            return false;
         }

         if (type.equalsIgnoreCase(prefixes[1])) {
            return false;
         }

         if (type.equalsIgnoreCase(prefixes[6])) {
            return false;
         }

         if (type.equalsIgnoreCase(prefixes[2])) {
            return false;
         }

         if (type.equalsIgnoreCase(prefixes[3])) {
            return false;
         }
      }
      catch (Exception e) {
         return true;
      }

      return true;
   }

   /**
    * Returns null when there is no value column, when the row is too short or when reading fails.
    */
   public String valueAt(Row row) {
      if (valueIndex < 0 || row.getCellCount() <= valueIndex) {
         return null;
      }
      try {
         return row.getValue(valueIndex);
      }
      catch (Exception ex) {
         return null;
      }
   }

   /**
    * An index out of range gives null instead of an exception.
    */
   public AssetNode getItem(int index) {
      try {
         return items.get(index);
      }
      catch (Exception ex) {
         return null;
      }
   }

   /**
    * Any failure, whether reading the cell or parsing it, gives Attribute.DEFAULT.
    */
   public Attribute parseAt(Row row, int index) {
      try {
         String str = row.getValue(index);
         return Attribute.parse(str);
      }
      catch (Exception ex) {
         return Attribute.DEFAULT;
      }
   }

   // Decodes the string table from two packed blobs of length-prefixed parts.
   static {
      String[] decoded = new String[7];
      int count = 0;

      String packed = "";
      int packedLength = packed.length();
      int partLength = 2;
      int pos = -1;
      int key = 71;
      boolean lastBlob = false;

      while (true) {
         pos += 1;
         char[] chars = packed.substring(pos, pos + partLength).toCharArray();

         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ key ^ switch (index % 7) {
               case 0 -> 20;
               case 1 -> 117;
               case 2 -> 37;
               case 3 -> 78;
               case 4 -> 127;
               case 5 -> 90;
               default -> 26;
            });
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         if (lastBlob) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         partLength = 3;
         pos = -1;
         key = 50;
         lastBlob = true;
      }

      prefixes = decoded;
   }
}
