/*
 * Stores an n×n integer matrix as a map of its nonzero cells and implements the Percentage
 * operations over it. orWith merges two matrices cell by cell, while andWith forms a matrix
 * product. Both send their results through canonical, which turns empty results into NONE and
 * identity results into FULL, and otherwise hands out one shared instance per distinct map. Each
 * instance memoizes its results per argument, and all keys come from one lazily built Cell grid.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class SparseMatrix extends Percentage {
  /**
   * Grid of shared Cell keys built on the first cellAt call; because Cell equality is identity,
   * every lookup must go through these instances.
   */
  private static Cell cells[][];
  /**
   * Maps each entry map to the single SparseMatrix that canonical returns for it.
   */
  private static Map<Map<Cell, Integer>, SparseMatrix> interned;
  private Map<Cell, Integer> entries = new HashMap<Cell, Integer>();

  /**
   * Per-instance memo of orWith results keyed by argument; joinCache does the same for andWith.
   */
  private Map<Percentage, Percentage> meetCache = new HashMap<Percentage, Percentage>();
  private Map<Percentage, Percentage> joinCache = new HashMap<Percentage, Percentage>();

  private static final String[] delimiters ;
  static {
    String[] strings = new String[2];
    byte count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int i = -1;
    int l = 2;

    // Each segment is XOR-decoded in place; the char after a segment holds the next segment's length.
    while (true) {
      i++;
      char[] chars = encoded.substring(i, i + l).toCharArray();
      int k = 0;
      do {
        chars[k] = (char)(chars[k] ^ (127 ^
          (k % 7 == 0 ? 68 : k % 7 == 1 ? 48 : k % 7 == 2 ? 93 : k % 7 == 3 ? 43 : k % 7 == 4 ? 29 : k % 7 == 5 ? 83 : 49)));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      if ((i += l) >= encodedLength) break;
      l = encoded.charAt(i);
    }
    // toString joins row and column with delimiters[1] and ends each entry with delimiters[0].
    delimiters = strings;

    interned = new HashMap<Map<Cell, Integer>, SparseMatrix>();
  }

  private static void initCells() {
    final int n = ColumnSet.count();
    cells = new Cell[n][n];
    for (int row = 0; row < cells.length; row++) {
      for (int col = 0; col < cells[row].length; col++) {
        cells[row][col] = new Cell(row, col);
      }
    }
  }

  private static Cell cellAt(final int row, final int col) {
    // The grid is built on first use, so its size follows ColumnSet.count() at that moment, and
    // indices outside it throw.
    if (cells == null) initCells();

    return cells[row][col];
  } 

  SparseMatrix() { }

  SparseMatrix(final int[] a) {
    for (int i = 0; i < a.length; i++) {
      // Only nonzero values are stored, and combine reports absent cells as 0.
      if (a[i] != 0) {
        final Cell n = cellAt(i, i);
        entries.put(n, a[i]);
      }
    }
  }

  SparseMatrix(final int[][] a) {
    for (int i = 0; i < a.length; i++) {
      for (int j = 0; j < a[i].length; j++) {
        if (a[i][j] != 0) {
          final Cell n = cellAt(i, j);
          entries.put(n, a[i][j]);
        }
      }
    }
  }

  SparseMatrix(final Percentage a) {
    final int n = ColumnSet.count(); 
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        // Copies any Percentage by reading all n×n values through combine.
        final int v = a.combine(i, j);
        if (v != 0) {
          final Cell cell = cellAt(i, j);
          entries.put(cell, v);
        }
      }
    }
  }

  private SparseMatrix(final Map<Cell, Integer> entries) {
    this.entries = entries;
  }

  @Override
  public int compare(final Column a, final Column b) {
    return combine(a.getIndex(), b.getIndex());
  }

  @Override
  public int combine(final int row, final int col) {
    final Cell n = cellAt(row, col);
    final Integer i = entries.get(n);
    return (i == null ? 0 : i);
  }

  void setValue(final int row, final int col, final int value) {
    final Cell n = cellAt(row, col);
    entries.put(n, value);
  }

  @Override
  public Percentage combineWeighted(final int row, final int col, final int weight) {
    final Cell n = cellAt(row, col);
    final Integer i = entries.get(n);
    // An unchanged value returns this instance; otherwise a copy is edited, so a receiver that may
    // be shared through interning or caches stays as it is.
    if (i != null && i == weight) return this;

    final SparseMatrix b = new SparseMatrix(this);
    // A weight of zero removes the cell so the copy still holds only nonzero values; e.g. weight 0
    // on a cell holding 7 yields a copy without that key.
    if (weight == 0) {
      b.entries.remove(n);
      return b;
    }
    b.entries.put(n, weight);
    return b; 
  }

  @Override
  public Percentage inverse() {
    // Same as orWith(FULL): each diagonal cell becomes 100 and off-diagonal cells are kept.
    return orWith(FULL);
  }

  @Override
  public Percentage orWith(final Percentage a) {
    if (a == NONE) return this;

    final Percentage c = meetCache.get(a);
    if (c != null) return c;
    // Also checks the argument's own cache, so the operation is treated as symmetric; if the
    // argument is not a SparseMatrix, the cast throws and this lookup is skipped.
    try {
      final Percentage d = ((SparseMatrix)a).meetCache.get(this);
      if (d != null) return d;
    } catch (Exception ex) { }

    final int n = ColumnSet.count();
    final Map<Cell, Integer> newEntries = new HashMap<Cell, Integer>();
    boolean changed = false;
    // FULL is handled without reading a: the entries are copied and every diagonal value other
    // than 100 is set to 100, e.g. a diagonal value of 40 becomes 100.
    if (a == FULL) {
      newEntries.putAll(entries);
      for (int i = 0; i < n; i++) {
        int x = combine(i, i);
        if (x != 100) {
          newEntries.put(cellAt(i, i), 100);
          changed = true;
        }
      }
    } else {

      for (int i = 0; i < n; i++) {
        for (int j = 0; j < n; j++) {
          final int o = combine(i, j);
          final int x = orValue(o, a.combine(i, j));
          if (x != 0) newEntries.put(cellAt(i, j), x);
          // Because changed tracks whether any cell differs, an unchanged result returns this
          // instead of a new instance.
          if (x != o) changed = true;
        }
      }
    }

    final Percentage result = (changed ? canonical(newEntries) : this);
    meetCache.put(a, result);
    return result;
  }

  @Override
  public Percentage andWith(final Percentage a) {
    if (a == NONE) return NONE;
    if (a == FULL) return this;

    final Percentage c = joinCache.get(a);
    if (c != null) return c;

    final int n = ColumnSet.count();
    final Map<Cell, Integer> newEntries = new HashMap<Cell, Integer>();
    boolean changed = false;

    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        int v = 0;
        // Cell (i, j) folds andValue(this[i][k], a[k][j]) over k with orValue, starting from 0,
        // which takes O(n³) combine calls in all.
        for (int k = 0; k < n; k++) {
          final int x = andValue(combine(i, k), a.combine(k, j));
          v = orValue(v, x);
        }
        if (v != 0) newEntries.put(cellAt(i, j), v);
        if (v != combine(i, j)) changed = true;
      }
    }

    final Percentage result = (changed ? canonical(newEntries) : this);
    joinCache.put(a, result);
    return result;
  }

  private static Percentage canonical(final Map<Cell, Integer> map) {
    // An empty map becomes NONE before the identity check runs.
    if (map.size() == 0) {
      return NONE;
    } else if (isIdentity(map)) {
      return FULL;
    } else {
      // The lookup relies on Map equality over shared Cell keys, so equal maps give the same
      // instance.
      final SparseMatrix m = interned.get(map);
      if (m != null) return m;

      final SparseMatrix n = new SparseMatrix(map);
      interned.put(map, n);
      return n;
    }
  }

  private static boolean isIdentity(Map<Cell, Integer> map) {
    final int n = ColumnSet.count();
    // If there are n entries and all sit on the diagonal at 100, no off-diagonal entry can exist;
    // e.g. for n=3, the entries (0,0), (1,1), (0,1) fail at the missing (2,2).
    if (map.size() != n) return false;
    for (int i=0; i<n; i++) {
      final Integer v = map.get(cellAt(i, i));
      if (v == null || v.intValue() != 100) return false;
    }

    return true;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    // Prints positions only, in HashMap iteration order, without their values.
    for (Cell n: entries.keySet()) {
      sb.append(Cell.getRow(n)).append(delimiters[1]).append(Cell.getCol(n)).append(delimiters[0]);
    }
    return sb.toString();
  }

  @Override
  public boolean isNone() {
    return entries.isEmpty();
  }

  @Override
  public boolean isFull() {
    final int n = ColumnSet.count();
    // Same test as isIdentity, applied to this instance's entries.
    if (entries.size() != n) return false;
    for (int i=0; i<n; i++) {
      if (combine(i, i) != 100) return false;
    }
    return true;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SparseMatrix n = (SparseMatrix) o;
    // Equality and hashCode follow the entry map, which matches how interned keys are compared.
    return entries.equals(n.entries);
  }

  @Override
  public int hashCode() {
    return entries.hashCode();
  }
}
