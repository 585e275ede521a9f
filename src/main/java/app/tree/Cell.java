/*
 * Immutable row and column pair used as a matrix map key; it does not override equals or hashCode,
 * so keys match by identity and callers must reuse one instance per position.
 */
package app.tree;

class Cell {

  private final int row;
  private final int col;

  private static final String format;
  static {
    // XOR-decodes the format string in place
    char[] chars = "".toCharArray();
    int j = 0;
    do {
      chars[j] = (char)(chars[j] ^ (54 ^
        (j % 7 == 0 ? 1 : j % 7 == 1 ? 111 : j % 7 == 2 ? 105 : j % 7 == 3 ? 115 : j % 7 == 4 ? 64 : j % 7 == 5 ? 47 : 72)));
      j++;
    } while (j < chars.length);
    format = new String(chars).intern();
  }


  Cell(final int row, final int col) { this.row = row; this.col = col; }

  @Override
  public String toString() {
    // Row fills the first format argument and column the second.
    return String.format(format, row, col);
  }

  static int getCol(final Cell n) {
    return n.col;
  }

  static int getRow(final Cell n) {
    return n.row;
  }
}
