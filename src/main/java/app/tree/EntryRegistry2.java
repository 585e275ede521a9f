/*
 * Keeps the viewer's list of portfolio entries and a cache of the cards they produce, grouped by
 * each card's rank node. getAllPostings fills the cache from the entries that are still openable
 * and rebuilds the per-node index; getPostingsFor, getPostingsForCurrency and findBindings all
 * read through it. clearPostings empties the cache so that the next read rebuilds it. stagePending
 * copies the postings aside and commitPending puts that copy back. writeTo and readFrom save and
 * load the entries as child elements of one named XML element.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//-----------------------------------------------------------------------
//EntryRegistry2 — named portfolio entries registry
//-----------------------------------------------------------------------
public class EntryRegistry2 {
 /**
  * The viewer is used to test whether a rank can still be opened and as the owner of error
  * dialogs.
  */
 private final DocumentViewer ledger;
 private final List<PortfolioModel> entries = new ArrayList<PortfolioModel>();
 private final List<Card> postings = new ArrayList<Card>();
 private final List<Card> pendingPostings = new ArrayList<Card>();
 /**
  * Index of postings by their rank node; it is rebuilt only when getAllPostings fills postings
  * from empty.
  */
 private final Map<MindMapNode,List<Card>> postingsByAccount
  = new HashMap<MindMapNode,List<Card>>();
 /**
  * Tags read once from the viewer's search when the registry is built.
  */
 private final List<Section>   dates;
 public EntryRegistry2(DocumentViewer viewer) {
  ledger = viewer;
  dates  = ledger.getSearch().getTags();
 }
 /**
  * Replaces any earlier pending copy with the current postings.
  */
 public void stagePending() {
  pendingPostings.clear();
  pendingPostings.addAll(postings);
 }
 public void clearPending()  { pendingPostings.clear(); }
 public void commitPending() {
  postings.clear();
  postings.addAll(pendingPostings);
  pendingPostings.clear();
 }
 /**
  * With postings empty, the next getAllPostings rebuilds both the list and the index from the
  * entries.
  */
 public void clearPostings() {
  postings.clear();
  postingsByAccount.clear();
 }
 /** Next available unique name for a new entry. */
 public String nextId() {
  // Counting starts at the entry count, or at 1 if there are none, and rises until no entry has
  // that name. With entries named "2" and "5", the count starts at 2, which is taken, so "3" is
  // returned.
  int n = Math.max(1, entries.size());
  while (findEntry(String.valueOf(n)) != null) n++;
  return String.valueOf(n);
 }
 /** Removes entries whose rank is no longer openable and returns the rest. */
 public List<PortfolioModel> pruneEntries() {
  // Removal waits until the loop ends so the list is not changed while it is iterated; the live
  // list is returned, not a copy.
  List<PortfolioModel> toRemove = new ArrayList<PortfolioModel>();
  for (PortfolioModel pe : entries)
   if (!ledger.isOpenable(pe.getRank()))
    toRemove.add(pe);
  entries.removeAll(toRemove);
  return entries;
 }
 public void addEntry(PortfolioModel pe) { entries.add(pe); }
 public int  getEntryCount()               { return entries.size(); }
 public PortfolioModel getEntry(int i) {
  // An index out of range gives null instead of an exception.
  try { return entries.get(i); } catch (Exception e) { return null; }
 }
 public PortfolioModel findEntry(String name) {
  // Returns the first entry whose name matches; any exception, such as an entry with a null name,
  // ends the search with null.
  try {
   for (PortfolioModel pe : entries)
    if (pe.getName().equals(name)) return pe;
  } catch (Exception e) { }
  return null;
 }
 private static final String[] xmlNames;
 // Names are stored XOR-encoded in length-prefixed segments, in two parts with different keys.
 static {
  // pos starts at -1 and steps over one length character before each segment. After a segment, the
  // character at pos gives the next segment's length. When the first part runs out, the second
  // part is read with its own first length and key; the four names fill the array.
  String[] names = new String[4];
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  int segmentLength = 11;
  int key = 22;
  int pos = -1;
  boolean lastPart = false;
  while (true) {
   pos++;
   names[count++] = decode(packed.substring(pos, pos + segmentLength), key);
   pos += segmentLength;
   if (pos < packedLength) {
    segmentLength = packed.charAt(pos);
    continue;
   }
   if (lastPart) break;
   lastPart = true;
   packed = "";
   packedLength = packed.length();
   segmentLength = 4;
   key = 61;
   pos = -1;
  }
  xmlNames = names;
 }
 /**
  * Each character is XORed with key ^ mask[i % 7], so the mask repeats every seven characters. The
  * result is interned.
  */
 private static String decode(String s, int key) {
  final int[] mask = {1, 83, 25, 122, 75, 74, 28};
  char[] chars = s.toCharArray();
  int i = 0;
  do {
   chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
   i++;
  } while (i < chars.length);
  return new String(chars).intern();
 }
 /**
  * Pruning runs first, so only entries with openable ranks are written. An exception from any
  * entry shows an error dialog, and endElement still runs to close the element.
  */
 public void writeTo(CompactXmlWriter writer, boolean diag) {
  writer.beginObject(xmlNames[0]);
  try {
   for (PortfolioModel pe : pruneEntries())
    pe.writeTo(writer, diag);
  } catch (Exception e) {
   MessageDialogs.showErrorInOwner(ledger, xmlNames[1], e);
  }
  writer.endElement(xmlNames[0]);
 }
 /** Reads the entries back from the element that {@link #writeTo} writes under the project element. */
 public void load(Node project) {
  readFrom(project.findElementByName(xmlNames[0]));
 }
 /**
  * A null node reads nothing. Entries that fail to parse come back as null and are skipped, and
  * the rest are appended to the existing list.
  */
 public void readFrom(Node node) {
  if (node != null)
   for (Node child : node.getElementsByName(xmlNames[2])) {
    PortfolioModel pe = PortfolioModel.readFrom(ledger, child);
    if (pe != null) entries.add(pe);
   }
 }
 public List<Card> getAllPostings() {
  // A non-empty cache is returned as it is; an empty one is rebuilt on every call.
  if (!postings.isEmpty())
   return postings;
  for (PortfolioModel pe : pruneEntries())
   postings.addAll(pe.buildEvaluations());
  postingsByAccount.clear();
  // Cards c1, c2 and c3 with ranks A, B and A give A→[c1, c3] and B→[c2], keeping list order.
  for (Card pe : postings) {
   MindMapNode k = pe.getRank();
   List<Card> rows = postingsByAccount.get(k);
   if   (rows == null) {
    rows = new ArrayList<Card>();
    postingsByAccount.put(k, rows);
   }
   rows.add(pe);
  }
  return postings;
 }
 /**
  * Returns the live list from the index, or an immutable empty list for a node with no cards.
  */
 public List<Card> getPostingsFor(MindMapNode key) {
  getAllPostings();
  List<Card> rows = postingsByAccount.get(key);
  return rows == null ? Collections.<Card>emptyList() : rows;
 }
 public List<Card> getPostingsForCurrency(MindMapNode key,
                                             Column column) {
  List<Card> all = getPostingsFor(key);
  if (all.isEmpty()) return Collections.emptyList();
  List<Card> result = new ArrayList<Card>();
  // Columns are matched by identity, not by equals.
  for (Card pe : all)
   if (pe.getCategory() == column) result.add(pe);
  return result;
 }
 /** The entries a node's cards in the column give, as the evaluation sees them. */
 public List<TreeItem2> findBindings(MindMapNode key, Column column) {
  List<TreeItem2> items = new ArrayList<TreeItem2>();
  for (Card pe : getPostingsForCurrency(key, column)) items.add(new PositionMetrics(key, column, pe));
  return items;
 }
 /**
  * The selection is taken as ascending and contiguous. The card just above it moves to the last
  * selected index, so the block moves up by one: with sel {2,3}, index 1 is removed and reinserted
  * at 3. A selection that starts at 0 throws, and the exception is silently ignored.
  */
 public void movePostingUp(int[] sel) {
  try {
   Card removed = postings.remove(sel[0] - 1);
   postings.add(sel[sel.length - 1], removed);
  } catch (Exception ex) { }
 }
 /**
  * The card just below the selection moves to its first index: with sel {1,2}, index 3 is removed
  * and reinserted at 1, leaving the block at 2 and 3.
  */
 public void movePostingDown(int[] sel) {
  try {
   Card removed = postings.remove(sel[sel.length - 1] + 1);
   postings.add(sel[0], removed);
  } catch (Exception ex) { }
 }
}
