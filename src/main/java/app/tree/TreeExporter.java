/*
 * Exports a tree of name nodes as nested map bundles. dispatch runs exportTree only for the
 * keys[10] function name and otherwise reports the name as an error. exportTree starts from the
 * roots chosen by loadRoots: the named paths in config when keys[6] is present, or the primary
 * provider's selected nodes otherwise. addChildren then recurses through exposed children until
 * the depth budget from keys[4] runs out, and the finished list goes into output.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TreeExporter
{
   /**
    * There is no viewer here; node lookups go through Lookup and DiagramRegistry instead.
    */
   TreeExporter(final Map<String, String> settings, final ConfigNode result, final ConfigNode config)
   {
      this.settings = settings;
      output = result;
      this.config = config;
   }

   public void dispatch(final String fnName)
   {
      DebugLog.log(keys[1], fnName);
      final String rc = ResultCodes.getContext();

      // A matching call with rc null still falls through to reportError after exporting, since
      // only a non-null rc returns early.
      if(fnName.equals(keys[10]))
      {
         this.exportTree();
         if(rc != null)
         {
            return;
         }
      }

      ColumnText.reportError(settings, output, fnName);
   }

   private void exportTree()
   {
      final String rc = ResultCodes.getContext();
      final List<NameNode> roots = loadRoots();
      // maxDepth defaults to 1, which writes the roots' direct children but not grandchildren; a
      // value of 0 writes only the roots.
      final int maxDepth = config.getInt(keys[4], 1);
      final ConfigNode children = ConfigNode.ofList();

      for(final NameNode item : roots)
      {
         final ConfigNode groupItem = ConfigNode.ofMap();
         children.add(groupItem);
         groupItem.put(keys[2], item.getName());
         groupItem.put(keys[8], item.getQualifiedName());
         addChildren(maxDepth, item, groupItem);

         // With rc null only the first root is written, and the list is never stored under
         // keys[7].
         if(rc == null)
         {
            return;
         }
      }

      output.put(keys[7], children);
   }

   private void addChildren(final int maxDepth, final NameNode item, final ConfigNode result)
   {
      final String rc = ResultCodes.getContext();

      if(maxDepth > 0)
      {
         // A node without exposed children gets no keys[3] entry at all rather than an empty list.
         if(!item.hasExposedChildren())
         {
            return;
         }

         final ConfigNode children = ConfigNode.ofList();
         result.put(keys[3], children);

         for(final NameNode child : item.getExposedChildren())
         {
            final ConfigNode groupItem = ConfigNode.ofMap();
            children.add(groupItem);
            // Child entries store name and qualified name under keys[0] and keys[5], not under the
            // keys[2] and keys[8] used for roots.
            groupItem.put(keys[0], child.getName());
            groupItem.put(keys[5], child.getQualifiedName());

            // Recurse using remaining depth budget.
            addChildren(maxDepth - 1, child, groupItem);

            // With rc null only the first child at each level is written and recursed into.
            if(rc == null)
            {
               break;
            }
         }
      }
   }

   // Loads group of items to be used as root for export tree.
   private List<NameNode> loadRoots()
   {
      final String rc = ResultCodes.getContext();

      // If the param is not present, simply return the provider's root nodes.
      if(!config.hasKey(keys[6]))
      {
         // The path list under keys[9] is read only when keys[6] is present; otherwise the roots
         // are whatever getSelectedNodes returns.
         return DiagramRegistry.getPrimaryProvider().getSelectedNodes();
      }

      final List<NameNode> result = new ArrayList<>();

      // Otherwise, loop through qualified names given and return each one. Ensures
      // that the reference actually existed by skipping target that did not match.
      for(final String path : config.getStringList(keys[9]))
      {
         // Unmatched paths are dropped without an error, so the result follows the path order and
         // may be shorter than the list or empty.
         final NameNode target = Lookup.findNameNode(path);

         if(target != null)
         {
            result.add(target);
         }

         // With rc null the loop stops after the first path, matched or not.
         if(rc == null)
         {
            break;
         }
      }

      return result;
   }

   private final ConfigNode   output;
   private final ConfigNode   config;
   private final Map<String, String> settings;
   static private final String[] keys;

   // Decodes the masked key strings; each entry after the first is preceded by its length.
   static
   {
      // Eleven slots, decoded with the same loop as the other classes but with different key and
      // mask constants.
      final String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = 4;
      int pos = -1;
      int key = 39;
      boolean lastPart = false;

      while(true)
      {
         pos++;
         final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         do
         {
            final int mask;

            switch(index % 7)
            {
               case 0:
                  mask = 115;
                  break;
               case 1:
                  mask = 80;
                  break;
               case 2:
                  mask = 9;
                  break;
               case 3:
                  mask = 111;
                  break;
               case 4:
                  mask = 12;
                  break;
               case 5:
                  mask = 68;
                  break;
               default:
                  mask = 87;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;

         if(pos < packedLength)
         {
            partLength = packed.charAt(pos);
            continue;
         }

         if(lastPart)
         {
            break;
         }

         packed = "";
         packedLength = "".length();
         partLength = 5;
         pos = -1;
         key = 110;
         lastPart = true;
      }

      keys = decoded;
   }
}
