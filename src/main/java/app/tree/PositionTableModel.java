/*
 * A Swing table model that shows the cards from a PositionSelector's list as rows. Column 0 is a
 * check box, columns 1 to 4 have fixed headers, and each section from the viewer's search groups
 * gets a column from index 5 on. setState picks a sort key, hands the row list and a key buffer to
 * ArraySorter, and then fires a data-changed event so the table repaints. The checked cards are
 * kept in a set of their own, apart from row positions, and a ChainWriter export writes the same
 * rows in their current order.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class PositionTableModel extends AbstractTableModel implements Exportable {
   /**
    * Gives the search groups that become columns, and the mode flag that picks between rate and
    * bonusWith for section cells.
    */
   private final DocumentViewer context;
   /**
    * Rows are read through getSelected() on every call, so row count, cell values and sorting all
    * follow whatever list this selector holds at that moment.
    */
   private final PositionSelector query;
   /**
    * Indexed by table column: slots 0 to 4 stay null and section i sits at 5 + i, so a column
    * number can index the array directly.
    */
   private final Section[] groups;
   /**
    * Holds checked cards, not row indexes, so a check stays with its card when the rows are sorted
    * again.
    */
   private final Set<Card> selected;
   /**
    * Five fixed columns plus one per section, so three sections give 8 columns, with sections at
    * 5, 6 and 7.
    */
   private final int columnCount;
   /**
    * The last sort code stored by setState, which reload replays.
    */
   private int state;
   private static final String[] texts;

   // Decodes the obfuscated string table: two blobs of length-prefixed chunks, each with its own key.
   static {
      String[] decoded = new String[5];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      int chunkLength = 4;
      int position = -1;
      int key = 88;
      boolean lastBlob = false;

      while(true) {
         ++position;
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 26;
               break;
            case 1:
               mask = 100;
               break;
            case 2:
               mask = 109;
               break;
            case 3:
               mask = 36;
               break;
            case 4:
               mask = 86;
               break;
            case 5:
               mask = 48;
               break;
            default:
               mask = 114;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if(position < blobLength) {
            chunkLength = blob.charAt(position);
            continue;
         }

         if(lastBlob) {
            break;
         }

         blob = "";
         blobLength = "".length();
         chunkLength = 5;
         position = -1;
         key = 63;
         lastBlob = true;
      }

      texts = decoded;
   }

   /**
    * When the guard is null, the loop returns after the first section, before any sort runs.
    * Otherwise the rows are sorted once by setState(-28), which maps to sort code 4.
    */
   public PositionTableModel(DocumentViewer context, PositionSelector query) {
      this.selected = new HashSet();
      this.context = context;
      this.query = query;
      String[] guard = Resources2.exist();
      List sections = context.getSearch().getGroups();
      int sectionCount = sections.size();
      this.columnCount = 5 + sectionCount;
      this.groups = new Section[this.columnCount];
      int index = 0;

      while(index < sectionCount) {
         this.groups[5 + index] = (Section)sections.get(index);
         ++index;
         if(guard == null) {
            return;
         }
      }

      this.setState(-28);
   }

   /**
    * Clears every check and runs the current sort again, and that sort also fires the data-changed
    * event.
    */
   void reload() {
      this.selected.clear();
      this.setState(this.state);
   }

   public List<Card> getRows() {
      return this.query.getSelected();
   }

   /**
    * Boolean for column 0 makes a JTable draw check boxes there; every other column is text.
    */
   @Override
   public Class getColumnClass(int column) {
      if(column == 0) {
         return Boolean.class;
      }

      return String.class;
   }

   @Override
   public int getColumnCount() {
      return this.columnCount;
   }

   /**
    * Column 0 has an empty header, columns 1 to 4 take localized texts from the string table, and
    * any higher column takes its section's name.
    */
   @Override
   public String getColumnName(int column) {
      switch(column) {
      case 0:
         return "";
      case 1:
         return Strings.localize(texts[3]);
      case 2:
         return Strings.localize(texts[2]);
      case 3:
         return Strings.localize(texts[4]);
      case 4:
         return Strings.localize(texts[0]);
      default:
         return this.groups[column].getName();
      }
   }

   @Override
   public int getRowCount() {
      return this.query.getSelected().size();
   }

   Card getRow(int row) {
      return (Card)this.query.getSelected().get(row);
   }

   /**
    * Any exception is logged and the cell shows an empty string, so one bad card does not stop the
    * table painting; a null card gives a null cell.
    */
   @Override
   public Object getValueAt(int row, int column) {
      try {
         Card card = (Card)this.query.getSelected().get(row);
         if(card == null) {
            return null;
         }

         if(column == 0) {
            return Boolean.valueOf(this.selected.contains(card));
         }

         // The cast picks the overload, so a PremiumCalculation shows its own describe() text in
         // column 2 instead of a color name.
         if(card instanceof PremiumCalculation) {
            return this.cellValue((PremiumCalculation)card, column);
         }

         return this.cellValue(card, column);
      } catch (Exception e) {
         AppLog.logException(e, texts[1]);
         return "";
      }
   }

   /**
    * Columns 1 to 3 come from the card itself; any other column looks up its section in groups and
    * uses rate in mode one, or bonusWith otherwise.
    */
   private Object cellValue(Card card, int column) {
      if(column == 1) {
         return card.getRank().toString();
      }

      if(column == 2) {
         return card.getColor().getName();
      }

      if(column == 3) {
         return this.describe(card.getCategory());
      }

      if(this.context.isModeOne()) {
         return card.rate(this.groups[column]);
      }

      return card.bonusWith(this.groups[column]);
   }

   private Object cellValue(PremiumCalculation calculation, int column) {
      if(column == 1) {
         return calculation.getRank().toString();
      }

      if(column == 2) {
         return calculation.describe();
      }

      if(column == 3) {
         return this.describe(calculation.getCategory());
      }

      if(this.context.isModeOne()) {
         return calculation.rate(this.groups[column]);
      }

      return calculation.bonusWith(this.groups[column]);
   }

   /**
    * Codes 1 to 4 and their negative aliases pick the same fixed sorts and store the positive
    * code, while -19 and -21 keep their negative value. With a non-null guard each case stops
    * after its own sort. Any other value is taken as a column index: setState(6) stores 6 and
    * sorts by groups[6]. Every path ends by firing a data-changed event.
    */
   void setState(int newState) {
      String[] guard = Resources2.exist();
      // Without a guard value each case falls through into the next one.
      switch(newState) {
      case -11:
      case 1:
         this.state = 1;
         this.sortByName();
         if(guard != null) {
            break;
         }
      case -12:
      case 2:
         this.state = 2;
         this.sortByAttribute();
         if(guard != null) {
            break;
         }
      case -15:
      case 3:
         this.state = 3;
         this.sortByDetail();
         if(guard != null) {
            break;
         }
      case -19:
         this.state = -19;
         this.sortByScore((Section)null);
         if(guard != null) {
            break;
         }
      case -21:
         this.state = -21;
         this.sortByWeight((Section)null);
         if(guard != null) {
            break;
         }
      case -28:
      case 4:
         this.state = 4;
         this.sortByColumn((Section)null);
         if(guard != null) {
            break;
         }
      default:
         this.state = newState;
         // newState must index groups, and an index of 0 to 4 passes a null section.
         this.sortByColumn(this.groups[newState]);
      }

      this.fireTableDataChanged();
   }

   /**
    * Sorts ascending by each card's rank order; with a null guard it returns after the first key,
    * leaving the order unchanged.
    */
   private void sortByName() {
      List rows = this.query.getSelected();
      int size = rows.size();
      int[] keys = ArraySorter.ensureIntBuffer(size);
      String[] guard = Resources2.exist();
      int index = 0;

      while(index < size) {
         keys[index] = ((Card)rows.get(index)).getRank().getOrder();
         ++index;
         if(guard == null) {
            return;
         }
      }

      ArraySorter.sortIntsAscendingList(size, keys, rows);
   }

   /**
    * Sorts ascending by suit index, and writes a key only for cards that have a suit.
    */
   private void sortByAttribute() {
      String[] guard = Resources2.exist();
      List rows = this.query.getSelected();
      int size = rows.size();
      int[] keys = ArraySorter.ensureIntBuffer(size);
      int index = 0;

      while(index < size) {
         Card card = (Card)rows.get(index);
         if(guard == null) {
            return;
         }

         if(card.getSuit() != null) {
            keys[index] = card.getSuit().getIndex();
         }

         ++index;
      }

      ArraySorter.sortIntsAscendingList(size, keys, rows);
   }

   /**
    * A card with no category gets the key -1, so it sorts ahead of any category whose index is 0
    * or more.
    */
   private void sortByDetail() {
      List rows = this.query.getSelected();
      int size = rows.size();
      int[] keys = ArraySorter.ensureIntBuffer(size);
      String[] guard = Resources2.exist();
      int index = 0;

      while(index < size) {
         Card card = (Card)rows.get(index);
         if(guard == null) {
            return;
         }

         keys[index] = card.getCategory() == null?-1:card.getCategory().getIndex();
         ++index;
      }

      ArraySorter.sortIntsAscendingList(size, keys, rows);
   }

   /**
    * Sorts ascending by scoreWith(section); a card whose score throws gets the key 0.0 and is not
    * dropped.
    */
   private void sortByScore(Section section) {
      List rows = this.query.getSelected();
      String[] guard = Resources2.exist();
      int size = rows.size();
      double[] keys = ArraySorter.ensureDoubleBuffer(size);
      int index = 0;

      while(index < size) {
         try {
            keys[index] = ((Card)rows.get(index)).scoreWith(section).getValue();
            if(guard == null) {
               return;
            }
         } catch (Exception e) {
            keys[index] = 0.0D;
         }

         ++index;
      }

      ArraySorter.sortDoublesAscendingList(size, keys, rows);
   }

   /**
    * Same as the score sort, but keyed by totalWith(section), with 0.0 for a card that fails.
    */
   private void sortByWeight(Section section) {
      String[] guard = Resources2.exist();
      List rows = this.query.getSelected();
      int size = rows.size();
      double[] keys = ArraySorter.ensureDoubleBuffer(size);
      int index = 0;

      while(index < size) {
         try {
            keys[index] = ((Card)rows.get(index)).totalWith(section).getValue();
            if(guard == null) {
               return;
            }
         } catch (Exception e) {
            keys[index] = 0.0D;
         }

         ++index;
      }

      ArraySorter.sortDoublesAscendingList(size, keys, rows);
   }

   /**
    * Mode one sorts by integer rating level and every other mode by a double bonus value.
    */
   private void sortByColumn(Section section) {
      String[] guard = Resources2.exist();
      if(this.context.isModeOne()) {
         this.sortByColumnInt(section);
         if(guard != null) {
            return;
         }
      }

      this.sortByColumnDouble(section);
   }

   /**
    * The only descending sort here, so the highest rating level comes first; a failing card gets
    * level 0.
    */
   private void sortByColumnInt(Section section) {
      List rows = this.query.getSelected();
      String[] guard = Resources2.exist();
      int size = rows.size();
      int[] keys = ArraySorter.ensureIntBuffer(size);
      int index = 0;

      while(index < size) {
         try {
            keys[index] = ((Card)rows.get(index)).rate(section).getLevel();
            if(guard == null) {
               return;
            }
         } catch (Exception e) {
            keys[index] = 0;
         }

         ++index;
      }

      ArraySorter.sortIntsDescendingList(size, keys, rows);
   }

   /**
    * Ascending by bonus value, the opposite direction to the mode-one rating sort; a failing card
    * gets 0.0.
    */
   private void sortByColumnDouble(Section section) {
      List rows = this.query.getSelected();
      int size = rows.size();
      String[] guard = Resources2.exist();
      double[] keys = ArraySorter.ensureDoubleBuffer(size);
      int index = 0;

      while(index < size) {
         try {
            keys[index] = ((Card)rows.get(index)).bonusWith(section).getValue();
            if(guard == null) {
               return;
            }
         } catch (Exception e) {
            keys[index] = 0.0D;
         }

         ++index;
      }

      ArraySorter.sortDoublesAscendingList(size, keys, rows);
   }

   /**
    * Writes a header of columns 1 onward, skipping the check box, then one line per card in the
    * current sort order. Each line has rank, color and category, then the section values from
    * index 4 on, using rate or bonusWith by mode as the cells do.
    */
   void writeTo(ChainWriter writer) {
      String[] guard = Resources2.exist();
      List rows = this.query.getSelected();
      int column = 1;

      while(true) {
         if(column < this.getColumnCount()) {
            writer.appendString(this.getColumnName(column));
            ++column;
            if(guard == null) {
               break;
            }
            continue;
         }

         writer.newline();
         break;
      }

      Iterator iterator = rows.iterator();

      rowLoop:
      while(true) {
         boolean hasNext = iterator.hasNext();

         while(hasNext) {
            Card card = (Card)iterator.next();
            writer.appendObject(card.getRank());
            writer.appendObject(card.getColor());
            writer.appendString(this.describe(card.getCategory()));
            int index = 4;

            while(true) {
               if(index < this.columnCount) {
                  // hasNext is reused here to hold the mode flag; continue rowLoop reads
                  // iterator.hasNext() again before the variable is next tested.
                  hasNext = this.context.isModeOne();
                  if(guard == null) {
                     break;
                  }

                  if(hasNext) {
                     writer.appendObject(card.rate(this.groups[index]));
                  } else {
                     writer.appendObject(card.bonusWith(this.groups[index]));
                  }

                  ++index;
                  continue;
               }

               writer.newline();
               continue rowLoop;
            }
         }

         return;
      }
   }

   /**
    * A null category becomes an empty string, so the category cell and export never hold null.
    */
   private String describe(Column column) {
      return column == null?"":column.getText();
   }

   public int getState() {
      return this.state;
   }

   /**
    * Works as a toggle: with 5 rows and 2 checked, all 5 become checked; with 5 checked, every
    * check is cleared.
    */
   public void selectAll() {
      List rows = this.query.getSelected();
      String[] guard = Resources2.exist();
      int size = rows.size();
      if(this.selected.size() < size) {
         this.selected.addAll(rows);
         if(guard != null) {
            return;
         }
      }

      this.selected.clear();
   }

   /**
    * Removes the check if the card has one, and otherwise adds it.
    */
   public void toggleRow(int row) {
      String[] guard = Resources2.exist();
      Card card = (Card)this.query.getSelected().get(row);
      if(this.selected.contains(card)) {
         this.selected.remove(card);
         if(guard != null) {
            return;
         }
      }

      this.selected.add(card);
   }

   /**
    * The XOR keeps checked cards when selectedOnly is true, since true ^ false gives true. It
    * keeps unchecked cards when it is false, since false ^ true gives true. Either way the result
    * keeps row order.
    */
   public ArrayList<Card> filterRows(boolean selectedOnly) {
      List rows = this.query.getSelected();
      String[] guard = Resources2.exist();
      ArrayList result = new ArrayList();
      Iterator iterator = rows.iterator();

      while(iterator.hasNext()) {
         Card card = (Card)iterator.next();
         if(selectedOnly ^ !this.selected.contains(card)) {
            result.add(card);
         }

         if(guard == null) {
            break;
         }
      }

      return result;
   }

   /**
    * Looks the card up by its current row, so the answer follows the row after a sort.
    */
   public boolean isSelected(int row) {
      Card card = (Card)this.query.getSelected().get(row);
      return this.selected.contains(card);
   }

   /**
    * true adds the row's card to the checked set and false removes it; adding twice has no further
    * effect because the set holds each card once.
    */
   public void setSelected(int row, boolean value) {
      String[] guard = Resources2.exist();
      Card card = (Card)this.query.getSelected().get(row);
      if(value) {
         this.selected.add(card);
         if(guard != null) {
            return;
         }
      }

      this.selected.remove(card);
   }

   /**
    * Removing a card that is not checked leaves the set unchanged.
    */
   public void deselectRow(int row) {
      Card card = (Card)this.query.getSelected().get(row);
      this.selected.remove(card);
   }

   /** Checks the row's card when it is not, and takes the check off when it is. */
   public void replaceSelection(int row) {
      toggleRow(row);
   }

   /** The sort the rows are in: the column sorted by, or the sort's state. */
   public int getColumn() {
      return getState();
   }

   /** Takes all checks off and sorts the rows again. */
   public void reset() {
      reload();
   }

   /**
    * The number goes straight to setState, so 1 to 4 pick the fixed sorts and 5 or more pick a
    * section column.
    */
   public void setSortColumn(int column) {
      setState(column);
   }
}
