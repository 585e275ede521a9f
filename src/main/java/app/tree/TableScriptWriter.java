/*
 * Writes one section per table from the export's roots, giving each a header and one row per
 * unique key that has at least one matching card, with cells aggregated from those cards. The
 * constructor fetches tables, keys and columns from the ExportContext once, and generate then
 * reads the showTypes and showNames options, with names forced off in trial mode. In professional
 * mode it writes the layout-based form through writeBasicTableSection, returning afterwards when
 * the flag array is present; otherwise it writes the per-column form from the renderer's cards
 * through writeTableSection. Both section writers first scan all cards to collect qualifying keys,
 * then write the header lines, then rescan the cards for each collected key to fill its row.
 * writeHeader separately exports the root named by a config attribute together with the keys.
 */
package app.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class TableScriptWriter {
   private final ElementNode config;
   private final ExportContext source;
   /**
    * Root nodes; each becomes one section, written in list order.
    */
   private final List<TreeNode5> tables;
   /**
    * Unique keys in list order; rows follow this order but only for keys that a card selected.
    */
   private final List<AssetNode> uniqueKeys;
   /**
    * Columns of the per-column form; a card whose category is not in this list never contributes.
    */
   private final List<Column> columns;
   private final DocumentViewer schemaInfo;
   private final ReportWriter9 writer;
   /**
    * When set, each row gets an extra cell with the largest score among its cards.
    */
   private boolean showTypes;
   /**
    * When set, each column gets a total cell beside its percent cell; trial mode always clears it.
    */
   private boolean showNames;
   /**
    * Seven strings built by the static block, used as config attribute names and as keys for
    * localized header labels.
    */
   private static final String[] decodedStrings;

   static {
      // Same XOR scheme as elsewhere, reading two sources in turn: the first starts with chunk
      // length 6 and key 109, the second with chunk length 3 and key 76.
      String[] strings = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 6;
      int position = -1;
      int key = 109;
      boolean secondPass = false;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 125;
                  break;
               case 1:
                  mask = 9;
                  break;
               case 2:
                  mask = 89;
                  break;
               case 3:
                  mask = 18;
                  break;
               case 4:
                  mask = 55;
                  break;
               case 5:
                  mask = 2;
                  break;
               default:
                  mask = 75;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (secondPass) {
            break;
         }

         secondPass = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 3;
         position = -1;
         key = 76;
      }

      decodedStrings = strings;
   }

   /**
    * Tables, keys and columns are fetched here once and reused by every later call on this
    * instance.
    */
   TableScriptWriter(ExportContext source) {
      this.config = source.getConfig();
      this.source = source;
      this.schemaInfo = source.getViewer();
      this.writer = new ReportWriter9(source);
      this.tables = source.loadRoots(source.getRootNode());
      this.uniqueKeys = source.collectUniqueKeys(source.getAttributeFilter());
      this.columns = source.loadAttributes(source.getCurrencyFilter());
   }

   void writeHeader() {
      // The string returned for the attribute named by entry 3, with an empty string as second
      // argument, names the root that is exported along with the unique keys.
      String realRoot = this.config.setAttr(decodedStrings[3], "");
      this.source.export(realRoot, this.uniqueKeys);
   }

   void generate() {
      Strings[] array = ExportContext.getStringArray();
      // Both options are read with true as the second argument; trial mode then turns names off
      // regardless of the config.
      this.showTypes = this.config.getBooleanAttribute(decodedStrings[6], true);
      this.showNames = this.config.getBooleanAttribute(decodedStrings[5], true);
      if (AppEdition.isTrialMode()) {
         this.showNames = false;
      }

      if (AppEdition.isProfessionalMode()) {
         // One layout object is shared by every basic section written in this run.
         Layout layout = this.schemaInfo.getLayout();

         for (TreeNode5 table : this.tables) {
            this.writeBasicTableSection(table, this.uniqueKeys, layout);
            if (array == null) {
               return;
            }

            if (array == null) {
               break;
            }
         }

         if (array != null) {
            return;
         }
      }

      Resources2 resources = this.schemaInfo.getRenderer();

      for (TreeNode5 table : this.tables) {
         this.writeTableSection(table, this.columns, this.uniqueKeys, resources);
         if (array == null) {
            break;
         }
      }

   }

   /**
    * Writes one table's per-column section: two header lines, then one row per selected key
    * holding its label, an optional largest score, and for each column an optional merged total
    * and the highest rating.
    */
   private void writeTableSection(TreeNode5 table, List<Column> columns, List<AssetNode> uniqueKeys, Resources2 resources) {
      ItemSelection keys = new ItemSelection();
      Card[] events = resources.getCards();
      int eventCount = events.length;
      Strings[] array = ExportContext.getStringArray();
      int index = 0;
      int minIndex;

      // Without the flag array the scan stops at the first event and keeps that event's check result.
      while (true) {
         if (index < eventCount) {
            Card event = events[index];
            // With the flag array present, a card qualifies when its category is one of the
            // columns, its rank is not folded, the rank's source is this table and its suit is a
            // unique key; each qualifying suit is added to keys so that only those keys get rows.
            minIndex = columns.contains(event.getCategory()) ? 1 : 0;
            if (array == null) {
               break;
            }

            if (minIndex != 0 || array == null) {
               MindMapNode owner = event.getRank();
               if (!owner.isFolded() || array == null) {
                  if (owner.getSource() == table || array == null) {
                     AssetNode key = event.getSuit();
                     if (uniqueKeys.contains(key) || array == null) {
                        keys.add(key);
                     }
                  }
               }
            }

            ++index;
            if (array != null) {
               continue;
            }
         }

         // The status start index becomes minIndex, used to name and format scores, and the end
         // index below becomes maxIndex for formatting totals.
         minIndex = this.schemaInfo.getStatus().getStartIndex();
         break;
      }

      int maxIndex = this.schemaInfo.getStatus().getEndIndex();
      // Header labels are cut to 3, 3 and 6 chars by truncate, so a 10-char label keeps only its
      // first 3 chars.
      String typeNameShort = this.truncate(Magnitude.shortNameOf(minIndex), 3);
      String labelShort = this.truncate(Strings.get(decodedStrings[2]), 3);
      String nameShort = this.truncate(Strings.get(decodedStrings[1]), 6);
      HashMap totals = new HashMap();
      HashMap percents = new HashMap();
      this.writer.writeRaw(table.toString());
      // tableId equals the number of cells per row: one key cell, one percent cell per column, one
      // type cell if shown and one total cell per column if shown; 4 columns with both options on
      // give 1 + 4 + 1 + 4 = 10.
      int tableId = 1 + columns.size();
      if (this.showTypes) {
         ++tableId;
      }

      if (this.showNames) {
         tableId += columns.size();
      }

      // The first header line has blank key and type cells, then for each column an empty cell
      // when totals are shown followed by the column label, so each label sits over that column's
      // percent cell.
      this.writer.begin();
      this.writer.indent(tableId);
      this.writer.write(" ");
      if (this.showTypes) {
         this.writer.write(" ");
      }

      Iterator<Column> colIter = columns.iterator();
      boolean enabled;

      while(true) {
         if (colIter.hasNext()) {
            Column col = colIter.next();
            enabled = this.showNames;
            if (array == null) {
               break;
            }

            if (enabled) {
               this.writer.write("");
            }

            this.writer.write(TextQuoting.escape(col.getLabel()));
            if (array != null) {
               continue;
            }
         }

         this.writer.end();
         this.writer.indent(tableId);
         this.writer.write(" ");
         enabled = this.showTypes;
         break;
      }

      // The second header line puts the short type name over the score cell, then for each column
      // the short label over the total and the short name over the percent.
      if (enabled) {
         this.writer.write(TextQuoting.escape(typeNameShort));
      }

      for(int i = 0; i < columns.size(); ++i) {
         if (array == null) {
            break;
         }

         if (this.showNames) {
            this.writer.write(TextQuoting.escape(labelShort));
         }

         this.writer.write(TextQuoting.escape(nameShort));
      }

      this.writer.end();
      Iterator<AssetNode> keyIter = uniqueKeys.iterator();

      keyLoop:
      while(keyIter.hasNext()) {
         AssetNode key = keyIter.next();
         if (array == null) {
            return;
         }

         if (!keys.contains(key) && array != null) {
            continue;
         }

         this.writer.indent(tableId);
         this.writer.write(ValueFormatter.describeAsset(this.source.getLabelPattern(), key));
         // A key whose cards carry no larger score still shows NOT_APPLICABLE formatted with
         // minIndex.
         Magnitude typeMax = Magnitude.NOT_APPLICABLE;

         // Each column's total and rating are reset for every key so that values from the previous
         // key's row never carry over.
         for (Column col : columns) {
            totals.put(col.getId(), Bounds.EMPTY);
            percents.put(col.getId(), Rating2.BLANK);
            if (array == null) {
               continue keyLoop;
            }

            if (array == null) {
               break;
            }
         }

         Card[] keyEvents = resources.getCards();
         int keyEventCount = keyEvents.length;
         int eventIndex = 0;

         // This rescan applies the first scan's test and also requires the card's suit to be this
         // key; each match raises typeMax, merges its bounds into the column total and keeps the
         // larger rating.
         while (true) {
            if (eventIndex < keyEventCount) {
               Card event = keyEvents[eventIndex];
               enabled = columns.contains(event.getCategory());
               if (array == null) {
                  break;
               }

               if (enabled || array == null) {
                  MindMapNode owner = event.getRank();
                  if (!owner.isFolded() || array == null) {
                     if (owner.getSource() == table || array == null) {
                        if (event.getSuit() == key || array == null) {
                           typeMax = Magnitude.larger(typeMax, event.getScore());
                           int colId = event.getCategory().getId();
                           Bounds total = (Bounds)totals.get(colId);
                           Bounds value = event.getBounds();
                           totals.put(colId, Bounds.merge(total, value));
                           ColorScale percent = (ColorScale)percents.get(colId);
                           ColorScale pct = event.getRating();
                           percents.put(colId, Rating2.maxOf(percent, pct));
                        }
                     }
                  }
               }

               ++eventIndex;
               if (array != null) {
                  continue;
               }
            }

            enabled = this.showTypes;
            break;
         }

         if (enabled) {
            this.writer.write(TextQuoting.quote(typeMax.format(minIndex)));
         }

         for (Column col : columns) {
            int colId = col.getId();
            if (this.showNames) {
               // Totals are formatted with maxIndex, while ratings use their own toString; both
               // are quoted, unlike the escaped header texts.
               this.writer.write(TextQuoting.quote(Slot.formatValue((Bounds)totals.get(colId), maxIndex)));
            }

            this.writer.write(TextQuoting.quote(((ColorScale)percents.get(colId)).toString()));
            if (array == null) {
               break;
            }
         }

         this.writer.end();
      }

      this.writer.finish();
      this.writer.start();
   }

   /**
    * Writes one table's layout-based section, where each row has a key cell and one percent cell,
    * plus a type cell and a total cell when those options are on.
    */
   private void writeBasicTableSection(TreeNode5 table, List<AssetNode> keys, Layout layout) {
      ItemSelection selected = new ItemSelection();
      Strings[] array = ExportContext.getStringArray();
      Card[] events = layout.getCards();
      int eventCount = events.length;
      int index = 0;
      int minIndex;

      // Without the flag array the scan stops at the first event and keeps that event's check result.
      while (true) {
         if (index < eventCount) {
            Card event = events[index];
            MindMapNode owner = event.getRank();
            // Without any category test, a card qualifies here when its rank is not folded, the
            // rank's source is this table and its suit is in keys.
            minIndex = owner.isFolded() ? 1 : 0;
            if (array == null) {
               break;
            }

            if (minIndex == 0 || array == null) {
               if (owner.getSource() == table || array == null) {
                  AssetNode key = event.getSuit();
                  if (keys.contains(key) || array == null) {
                     selected.add(key);
                  }
               }
            }

            ++index;
            if (array != null) {
               continue;
            }
         }

         minIndex = this.schemaInfo.getStatus().getStartIndex();
         break;
      }

      String typeName = Magnitude.shortNameOf(minIndex);
      String nameLabel = Strings.get(decodedStrings[0]);
      String pctLabel = Strings.get(decodedStrings[4]);
      this.writer.writeRaw(table.toString());
      // The base count of 2 covers the key and percent cells, so both options on give 4 cells per
      // row.
      int tableId = 2;
      if (this.showTypes) {
         ++tableId;
      }

      if (this.showNames) {
         ++tableId;
      }

      this.writer.begin();
      this.writer.indent(tableId);
      this.writer.write(" ");
      if (this.showTypes) {
         this.writer.write(TextQuoting.escape(typeName));
      }

      if (this.showNames) {
         this.writer.write(TextQuoting.escape(nameLabel));
      }

      this.writer.write(TextQuoting.escape(pctLabel));
      this.writer.end();
      // One accumulator of each kind is created per section and reset for each key; the value
      // accumulator fills the total cell and the tally accumulator the percent cell.
      Accumulator total = new ValueAccumulator(this.schemaInfo);
      Accumulator percent = new TallyAccumulator(this.schemaInfo);

      for (AssetNode key : keys) {
         if (array == null) {
            return;
         }

         if (!selected.contains(key) && array != null) {
            continue;
         }

         this.writer.indent(tableId);
         this.writer.write(ValueFormatter.describeAsset(this.source.getLabelPattern(), key));
         Magnitude typeMax = Magnitude.NOT_APPLICABLE;
         total.reset();
         percent.reset();
         Card[] keyEvents = layout.getCards();
         int keyEventCount = keyEvents.length;
         int eventIndex = 0;
         boolean enabled;

         while (true) {
            if (eventIndex < keyEventCount) {
               Card event = keyEvents[eventIndex];
               MindMapNode owner = event.getRank();
               enabled = owner.isFolded();
               if (array == null) {
                  break;
               }

               // Same test as the first scan with the suit also required to be this key; each
               // match feeds both accumulators and raises typeMax.
               if ((!enabled || array == null) && (owner.getSource() == table || array == null) && (event.getSuit() == key || array == null)) {
                  typeMax = Magnitude.larger(typeMax, event.getScore());
                  total.add(event, null);
                  percent.add(event, null);
               }

               ++eventIndex;
               if (array != null) {
                  continue;
               }
            }

            enabled = this.showTypes;
            break;
         }

         if (enabled) {
            this.writer.write(TextQuoting.quote(typeMax.format(minIndex)));
         }

         if (this.showNames) {
            this.writer.write(TextQuoting.quote(total.getResult().toString()));
         }

         this.writer.write(TextQuoting.quote(percent.getResult().toString()));
         this.writer.end();
         if (array == null) {
            break;
         }
      }

      this.writer.finish();
      this.writer.start();
   }

   /**
    * Returns the string unchanged when it already fits, otherwise its first length chars; for
    * example ("Category", 3) gives "Cat".
    */
   private String truncate(String candidate, int length) {
      return candidate.length() <= length ? candidate : candidate.substring(0, length);
   }

}
