/*
 * Collapses a list of records into one `RecordGroup` per distinct (row, column) pair, but only
 * when the summarize key matches a fixed key ignoring case; otherwise the same list is returned
 * untouched. `groupRecords` walks the records, drops any that lack a row or a column, and
 * `addRecord` finds or creates the matching group and folds the record into it. Groups stay in
 * first-seen order. Lookup is a linear scan, so n records over g groups costs O(n·g).
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordGrouper
{
  private final DocumentViewer document;
  private final Section context;
  private static final String groupKey;

  public RecordGrouper(DocumentViewer f, Section ctx) {
    this.document = f;
    this.context = ctx;
  }

  public List groupIfKey(String summarizeKey, List recs) {
    // A null `summarizeKey` compares as false, so the input list comes back.
    if (groupKey.equalsIgnoreCase(summarizeKey)) {
      return groupRecords(recs);
    }
    // The caller gets the same list instance, not a copy.
    return recs;
  }

  private List groupRecords(List recs)
  {
    // Holds `RecordGroup` objects, not records, so the element type of the result depends on the
    // key.
    List groups = new ArrayList();
    Strings[] guard = ConfigSource.getStrings();

    for (Iterator entryI = recs.iterator(); entryI.hasNext(); ) {
      Object entry = null;
      entry = entryI.next();
      MindMapNode row = RowFilter.getEntryKey(entry);
      if (row == null && (guard != null))
        continue;
      AssetNode column = RowFilter.getEntryValue(entry);
      if (column == null && (guard != null))
        continue;
      addRecord(groups, row, column, entry);
      if (guard==null)
      {
    	  break;
      }
    }
    return groups;
  }

  private void addRecord(List<RecordGroup> groups, MindMapNode row, AssetNode column, Object rec)
  {
    RecordGroup recGroup = null;
    for (RecordGroup candidate : groups) {
      // Matching uses `equals` on both parts; the caller has already ensured that row and column
      // are non-null.
      if ((row.equals(candidate.key)) && (column.equals(candidate.group))) {
        recGroup = candidate;
        break;
      }
    }

    if (recGroup == null) {
      // Every new group shares this grouper's context as its options.
      recGroup = new RecordGroup(row, column, this.context, null);
      groups.add(recGroup);
    }
    recGroup.accumulate(rec);
  }

  /**
   * Builds `groupKey` by XORing each char with 13 combined with a value that cycles every seven
   * positions.
   */
  static
  {
	  char[] ch = "".toCharArray();
	  for (int n = 0; n < ch.length; n++)
	  {
	    int radix;
	    switch (n % 7)
	    {
	    case 0: 
	      radix = 124;
	      break;
	    case 1: 
	      radix = 25;
	      break;
	    case 2: 
	      radix = 7;
	      break;
	    case 3: 
	      radix = 97;
	      break;
	    case 4: 
	      radix = 13;
	      break;
	    case 5: 
	      radix = 50;
	      break;
	    default: 
	      radix = 50;
	    }
	    
	    ch[n] = ((char)(ch[n] ^ (13 ^ radix)));
	  }
	  
	  groupKey = new String(ch).intern();
  }
}
