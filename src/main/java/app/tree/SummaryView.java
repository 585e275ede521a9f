package app.tree;

import javax.swing.JFrame;

// -----------------------------------------------------------------------
// SummaryView — panel of measures looked up per section and column
// -----------------------------------------------------------------------
public final class SummaryView extends BasePanel2 {
 private final Resources2   settings;
 static {
  title = decode("");
 }
 private static final String title;
 public SummaryView(JFrame f,
    DocumentViewer viewer, IndexCallback callback,
    String lbl) {
  super(viewer, callback, Strings.get(title), f, lbl);
  settings = viewer.getRenderer();
 }
 public SummaryView(DocumentViewer viewer) {
  super(viewer);
  settings = viewer.getRenderer();
 }
 @Override
 Object getValueFor(Section section, Column column) {
  Measure l = totalOf(section, column);
  if (l == null) return Measure.EMPTY;
  return l;
 }
 /** The sum of the totals of the document's cards of the column, in the section; null when it has none. */
 private Measure totalOf(Section section, Column column) {
  Measure sum = null;
  for (Card card : viewer.getDispatcher().getAllPostings()) {
   if (card.getCategory() == column)
    sum = sum == null ? card.totalWith(section) : Measure.sum(viewer, sum, card.totalWith(section));
  }
  return sum;
 }
 // The title key is stored XOR-encoded.
 private static String decode(String s) {
  final int[] mask = {96, 51, 107, 36, 44, 102, 92};
  char[] chars = s.toCharArray();
  int i = 0;
  do {
   chars[i] = (char) (chars[i] ^ (1 ^ mask[i % 7]));
   i++;
  } while (i < chars.length);
  return new String(chars).intern();
 }
}
