/*
 * Collects values for an n×n matrix, where n is ColumnSet.count(). It keeps only a diagonal array
 * until the first off-diagonal set, then switches to a full array, so afterwards exactly one
 * getter returns non-null.
 */
package app.tree;

public class MatrixBuilder {

  private int[] diagonal = new int[ColumnSet.count()];
  private int[][] offDiagonal;

  public MatrixBuilder() { }

  public void set(final int row, final int col, final int n) {
    if (row != col && offDiagonal == null) {
      offDiagonal = new int[diagonal.length][diagonal.length];
      for (int i = 0; i < diagonal.length; i++) {
        // Earlier diagonal values are kept, e.g. set(2,2,5) then set(0,1,3) leaves
        // offDiagonal[2][2] at 5.
        offDiagonal[i][i] = diagonal[i];
      }
      diagonal = null;
    }
    if (diagonal != null) diagonal[row] = n;
    if (offDiagonal != null) offDiagonal[row][col] = n;
  }

  static int[] getDiagonal(final MatrixBuilder n) {
    return n.diagonal;
  }

  static int[][] getOffDiagonal(final MatrixBuilder n) {
    return n.offDiagonal;
  }
}
