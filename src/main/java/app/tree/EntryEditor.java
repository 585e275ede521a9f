/*
 * Edits the viewer's registry of named groups on request: dispatch maps an action string onto
 * removing groups, listing them, updating one or creating one. Each handler reads request values
 * from params and writes results or errors into output. Every action first passes
 * ColumnText.checkViewer, and the three that change groups also stop when ColumnText.isLocked
 * reports the document as not editable. Action names and parameter keys are indexes into the keys
 * table built once in the static initializer. The rc value from ResultCodes.getContext decides
 * whether the dispatch switch and the handler loops stop early or carry on.
 */
package app.tree;

import java.util.Map;

class EntryEditor
{
   /**
    * Keeps references to the four collaborators; params is where request values are read from and
    * output is where results and error reports go.
    */
   EntryEditor(final DocumentViewer viewer, final Map<String, String> settings, final ConfigNode output,
               final ConfigNode params)
   {
      this.viewer   = viewer;
      this.settings = settings;
      this.output   = output;
      this.params   = params;
   }

   /**
    * Resolves the action to an index 0 to 3 by comparing it with four keys entries, then runs the
    * matching handler; an unmatched action gets -1 and goes straight to the default branch, which
    * reports the action name as an error.
    */
   public void dispatch(final String action)
   {
      final String rc = ResultCodes.getContext();
      DebugLog.log(keys[0], action);

      // A true return from checkViewer ends dispatch before any handler runs.
      if(ColumnText.checkViewer(viewer, settings, output))
      {
         return;
      }

      final int selected;

      if(action.equals(keys[4]))
      {
         selected = 0;
      }
      else if(action.equals(keys[12]))
      {
         selected = 1;
      }
      else if(action.equals(keys[13]))
      {
         selected = 2;
      }
      else if(action.equals(keys[1]))
      {
         selected = 3;
      }
      else
      {
         selected = -1;
      }

      // Without a context, each action falls through to the next one.
      switch(selected)
      {

      // For example, with rc null, action keys[4] runs removeNodes, listNodes, updateNode and
      // createNode in turn and then reaches reportError, while with rc set it runs removeNodes
      // alone.
      case 0:
         this.removeNodes();
         if(rc != null)
         {
            return;
         }

      case 1:
         this.listNodes();
         if(rc != null)
         {
            return;
         }

      case 2:
         this.updateNode();
         if(rc != null)
         {
            return;
         }

      case 3:
         this.createNode();
         if(rc != null)
         {
            return;
         }

      default:
         ColumnText.reportError(settings, output, action);
         break;
      }
   }

   /**
    * Looks up each id in the keys[8] string set and clears every group found through the registry;
    * ids that match nothing are skipped without an error.
    */
   private void removeNodes()
   {
      final String rc = ResultCodes.getContext();

      // Stop immediately if the document may not be edited.
      if(ColumnText.isLocked(settings, output, viewer))
      {
         return;
      }

      // Loop through all group identifiers in param.
      for(final String id : params.getStringSet(keys[8]))
      {
         final NamedElement group = Lookup.findNamedElement(viewer, id);

         if(group != null)
         {
            final OutlineTree registry = viewer.getRegistry();
            registry.clearGroup(group);
         }

         // With rc null the loop ends after the first id, whether or not it matched.
         if(rc == null)
         {
            break;
         }
      }
   }

   /**
    * Builds a list with one bundle per registry group, in the order getGroups returns them, and
    * stores it in output under keys[3].
    */
   private void listNodes()
   {
      final ConfigNode result = ConfigNode.ofList();
      final String rc      = ResultCodes.getContext();

      for(final NamedElement group : viewer.getRegistry()
            .getGroups())
      {
         result.add(nodeToBundle(group));

         // With rc null this returns after the first group is added, so output receives no list at
         // all.
         if(rc == null)
         {
            return;
         }
      }

      output.put(keys[3], result);
   }

   /**
    * Applies the supplied fields to an existing group; each field changes only when its parameter
    * is present, so omitted fields keep their current values.
    */
   private void updateNode()
   {
      final String rc = ResultCodes.getContext();

      // Stop immediately if the document may not be edited.
      if(ColumnText.isLocked(settings, output, viewer))
      {
         return;
      }

      // Verify group exists.
      final String id         = params.getString(keys[2]);
      final NamedElement group = Lookup.findNamedElement(viewer, id);

      // Stop if qualified name not found.
      if(group == null)
      {
         // An unknown id ends the update silently, with nothing written to output.
         return;
      }

      // Update group name; ignore null or empty values.
      final String name = params.getString(keys[16]);

      if(!ColumnText.isNullOrEmpty(name))
      {
         group.setName(name);
      }

      // Update group label.
      final String label = params.getString(keys[9]);

      // Unlike the name, a label is applied even when it is empty.
      if(label != null)
      {
         group.setLabel(label);
      }

      // Update group categories.
      if(AppEdition.isPaidMode() && params.hasKey(keys[7]))
      {
         // Clear pre-existing groups.
         final ItemSelection2 targets = group.getSettings();
         // Existing categories are cleared before any tag is looked up, so a tag set with no
         // matching entries leaves the group with no categories.
         targets.clear();

         // Add each category tag found.
         for(final String tag : params.getStringSet(keys[6]))
         {
            // Verify that tag exists.
            final LabeledItem target = Lookup.findItem(viewer, tag);

            // With rc null the method returns after the first lookup, before that tag is added and
            // before the comment step.
            if(rc == null)
            {
               return;
            }

            if(target != null)
            {
               targets.add(target);
            }
         }
      }

      // Update comment.
      if(params.hasKey(keys[11]))
      {
         // The comment is set only when params has keys[11], and its text is taken from keys[5].
         group.setComment(params.getString(keys[5]));
      }
   }

   /**
    * Builds the group completely, with label, categories and comment, before registry.addGroup, so
    * an early return or an exception part way through leaves the registry unchanged.
    */
   private void createNode()
   {
      final String rc = ResultCodes.getContext();

      try
      {
         // Stop immediately if the document may not be edited.
         if(ColumnText.isLocked(settings, output, viewer))
         {
            return;
         }

         // Verify new node name param.
         final String id = params.getString(keys[14]);

         if(ColumnText.isMissingValue(settings, output, id, keys[14]))
         {
            return;
         }

         // Verify node does not already exist.
         final OutlineTree registry          = viewer.getRegistry();
         final NamedElement preExistingGroup = registry.findGroup(id);

         // If node was found, return error.
         if(preExistingGroup != null)
         {
            // A duplicate id is refused with ResultCodes.errorCode1443 and the id, so this method
            // never replaces an existing group.
            ColumnText.reportError(settings, output, ResultCodes.errorCode1443, id);
            return;
         }

         // Get node label; just accept "".
         final String label = params.getStringOr(keys[10], "");

         // Create new node with label.
         final NamedElement newNode = new NamedElement(registry, id, label);

         // Add submitted categories if configured.
         try
         {
            // Skip unless the app is paid and the param is present.
            if(AppEdition.isPaidMode() && params.hasKey(keys[6]))
            {
               // Clear pre-existing groups
               final ItemSelection2 targets = newNode.getSettings();
               targets.clear();

               // Add each category tag found.
               for(final String tag : params.getStringSet(keys[6]))
               {
                  // Verify that tag exists.
                  final LabeledItem target = Lookup.findItem(viewer, tag);

                  // With rc null creation returns after the first tag lookup, so the new node is
                  // never added to the registry.
                  if(rc == null)
                  {
                     return;
                  }

                  if(target != null)
                  {
                     targets.add(target);
                  }
               }
            }
         }
         catch(Exception e)
         {
            throw e;
         }

         try
         {
            if(params.hasKey(keys[5]))
            {
               newNode.setComment(params.getString(keys[5]));
            }
         }
         catch(Exception e)
         {
            throw e;
         }

         // Registration comes last, after every optional field has been set.
         registry.addGroup(newNode);
      }
      catch(Exception e)
      {
         // Any exception from the steps above, including those rethrown by the inner blocks, ends
         // here: its stack trace is printed and nothing is registered or written to output.
         e.printStackTrace();
      }
   }

   /**
    * Converts one group into a map bundle with its name under keys[14], its label under keys[15]
    * and its categories copied through ColumnText.copyTags.
    */
   private ConfigNode nodeToBundle(final NamedElement group)
   {
      final ConfigNode bundle = ConfigNode.ofMap();

      // Include node name.
      bundle.put(keys[14], group.getName());

      // Include node label.
      bundle.put(keys[15], group.getLabel());

      // Include categories.
      ColumnText.copyTags(bundle, group.getSettings());

      // Include comment only if configured.
      final String comment = group.getComment();

      // A null or empty comment leaves keys[5] out of the bundle rather than storing an empty
      // value.
      if(!ColumnText.isNullOrEmpty(comment))
      {
         bundle.put(keys[5], comment);
      }

      return bundle;
   }

   private final DocumentViewer   viewer;
   private final ConfigNode   params;
   private final ConfigNode   output;
   private final Map<String, String> settings;
   /**
    * Filled once by the static initializer; every action name and parameter key above is an index
    * into it.
    */
   static private final String[] keys;

   // Decodes the masked key strings; each entry after the first is preceded by its length.
   static
   {
      // Seventeen slots; count advances once per decoded part.
      final String[] decoded = new String[17];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = 20;
      int pos = -1;
      int key = 90;
      boolean lastPart = false;

      while(true)
      {
         // Each pass steps over the one-character length prefix, takes partLength characters and
         // XORs each with key ^ mask, where mask cycles through seven fixed values by position.
         pos++;
         final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         do
         {
            final int mask;

            switch(index % 7)
            {
               case 0:
                  mask = 107;
                  break;
               case 1:
                  mask = 15;
                  break;
               case 2:
                  mask = 53;
                  break;
               case 3:
                  mask = 16;
                  break;
               case 4:
                  mask = 103;
                  break;
               case 5:
                  mask = 84;
                  break;
               default:
                  mask = 51;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;

         // While packed has characters left, the one at pos is read as the next part's length;
         // once it runs out the loop either stops or switches to a second packed string with its
         // own first length and key.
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
         partLength = 4;
         pos = -1;
         key = 50;
         lastPart = true;
      }

      keys = decoded;
   }
}
