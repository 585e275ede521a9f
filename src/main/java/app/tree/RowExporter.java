/*
 * Exports rows of the viewer's rendered cards. dispatch picks exportRows or reportError from the
 * function name, and without a context each case falls through to the next. exportRows filters the
 * cards by a section and an indent limit and writes one bundle per selected row into output. Each
 * row bundle carries rank, color and category plus one total per requested section, in the order
 * ColumnText.getSections returns them.
 */
package app.tree;

import java.util.List;
import java.util.Map;

class RowExporter
{
   /**
    * The input node is stored as params, and every request value is read from it.
    */
   RowExporter(final DocumentViewer viewer, final Map<String, String> settings, final ConfigNode output,
               final ConfigNode input)
   {
      this.viewer   = viewer;
      this.settings = settings;
      this.output   = output;
      params        = input;
   }

   public void dispatch(final String fnName)
   {
      final String rc = ResultCodes.getContext();
      DebugLog.log(keys[10], fnName);

      if(ColumnText.checkViewer(viewer, settings, output))
      {
         return;
      }

      final int selected;

      if(fnName.equals(keys[8]))
      {
         selected = 0;
      }
      else if(fnName.equals(keys[9]))
      {
         selected = 1;
      }
      else
      {
         selected = -1;
      }

      // Without a context, each action falls through to the next one.
      switch(selected)
      {
         // With rc null a keys[8] call runs exportRows, then reportError, then the generic error
         // report; with rc set only exportRows runs.
         case 0:
            this.exportRows();
            if(rc != null)
            {
               return;
            }
         case 1:
            this.reportError();
            if(rc != null)
            {
               return;
            }
         default:
            ColumnText.reportError(settings, output, fnName);
      }
   }

   /**
    * Requires at least one section from ColumnText.getSections; that list sets which totals each
    * row gets and their order.
    */
   private void exportRows()
   {
      final Card[] cards = viewer.getRenderer()
            .getCards();
      final String rc       = ResultCodes.getContext();
      final List<Section> snl  = ColumnText.getSections(viewer, params);

      // No sections defined.
      if(snl.isEmpty())
      {
         // Missing sections are reported as a parameter error naming keys[0], and no row list is
         // written.
         ColumnText.reportParamError(settings, output, "", keys[0]);
         return;
      }

      // Get execution filter. If it is missing entirely, silently end.
      final Section filterSection =
         ColumnText.getSection(viewer, params, keys[5], Section.EMPTY);

      if(filterSection == null)
      {
         return;
      }

      // Get (optional) limit on indent level.
      final int indentLevel = params.getInt(keys[6], 20);
      // The indent limit defaults to 20 when keys[6] is absent, and it is set on the filter
      // together with flag 5 before PositionSelector uses the filter.
      final FilterSettings filter = new FilterSettings(viewer);

      // Set filter options to be used when selecting rows to return.
      filter.setFlag(5, true);
      filter.setIndent(indentLevel);
      // The selector works over the card array fetched at the start, so rows come only from those
      // cards.
      final PositionSelector selector = new PositionSelector(viewer, cards, filter);

      // Select all rows available for export.
      selector.selectPositions(filterSection);
      final ConfigNode rowList = ConfigNode.ofList();

      // Convert each selected row to a bundle value.
      for(final Card card : selector.getSelected())
      {
         rowList.add(rowToBundle(snl, card));

         // With rc null the method returns after the first row, so nothing is stored under
         // keys[4].
         if(rc == null)
         {
            return;
         }
      }

      output.put(keys[4], rowList);
   }

   /**
    * Reports the params value under keys[1] as the error name, so a caller can raise a chosen
    * error through dispatch.
    */
   private void reportError()
   {
      ColumnText.reportError(settings, output, params.getString(keys[1]));
   }

   /**
    * Adds one string per section, made by row.totalWith(section).toString(), so the values list
    * lines up index by index with seen; for sections A and B the list holds the total for A, then
    * the total for B.
    */
   private ConfigNode rowToBundle(final List<Section> seen, final Card row)
   {
      final ConfigNode result = ConfigNode.ofMap();
      final String rc      = ResultCodes.getContext();
      result.put(keys[11], row.getRank().getFullName());
      result.put(keys[2], row.getColor().getText());
      result.put(keys[7], row.getCategory().getName());
      final ConfigNode values = ConfigNode.ofList();

      for(final Section seenSection : seen)
      {
         values.add(row.totalWith(seenSection).toString());

         // With rc null the result is returned after one value and without a keys[3] entry,
         // keeping the rank, color and category fields.
         if(rc == null)
         {
            return result;
         }
      }

      result.put(keys[3], values);
      return result;
   }

   private final DocumentViewer   viewer;
   private final ConfigNode   params;
   private final ConfigNode   output;
   private final Map<String, String> settings;
   static private final String[] keys;

   // Decodes the masked key strings; each entry after the first is preceded by its length.
   static
   {
      // Twelve slots, decoded with the same loop as the other classes but with their own key and
      // mask constants.
      final String[] decoded = new String[12];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = 6;
      int pos = -1;
      int key = 105;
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
                  mask = 44;
                  break;
               case 1:
                  mask = 14;
                  break;
               case 2:
                  mask = 5;
                  break;
               case 3:
                  mask = 50;
                  break;
               case 4:
                  mask = 106;
                  break;
               case 5:
                  mask = 120;
                  break;
               default:
                  mask = 36;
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
         partLength = 18;
         pos = -1;
         key = 119;
         lastPart = true;
      }

      keys = decoded;
   }
}
