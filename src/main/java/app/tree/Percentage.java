/*
 * Abstract percentage value built from diagonal counts or from a matrix. It collapses to the
 * shared NONE constant when the data is uniformly 0, to FULL for a 100-valued identity, and to a
 * SparseMatrix otherwise. Subclasses supply the combine, inverse and and/or operations, and
 * orValue and andValue combine two values scaled so that 100 is full.
 */
package app.tree;

public abstract class Percentage {

	public static final Percentage NONE = new FalseNode(null);
	public static final Percentage FULL = new TrueNode(null);

	public static Percentage fromSource(MatrixBuilder n) {
		if (n == null)
			return null;

		// The diagonal array takes precedence over the off-diagonal matrix; when neither is
		// present the result is null.
		if (MatrixBuilder.getDiagonal(n) != null) {
			return fromCounts(MatrixBuilder.getDiagonal(n));
		}

		if (MatrixBuilder.getOffDiagonal(n) != null) {
			return fromMatrix(MatrixBuilder.getOffDiagonal(n));
		}

		return null;
	}

	static Percentage fromCounts(int[] a) {
		// uniformValue yields the shared value when all entries match and -1 otherwise: [100,100]
		// gives FULL, [0,0] gives NONE and [100,50] gives a SparseMatrix.
		int i = uniformValue(a);

		if (i == 0)
			return NONE;

		if (i == 100)
			return FULL;

		return new SparseMatrix(a);
	}

	private static Percentage fromMatrix(int[][] _matrix) {
		// Identity is tested first, so when ItemRegistry.count() is zero an empty matrix passes
		// that test and becomes FULL rather than NONE.
		if (isDiagonalFull(_matrix))
			return FULL;

		if (isAllZero(_matrix))
			return NONE;

		return new SparseMatrix(_matrix);
	}

	public static Percentage normalize(Percentage p) {
		if (p == null)
			return null;

		if (p.isNone())
			return NONE;

		if (p.isFull())
			return FULL;

		return new SparseMatrix(p);
	}

	private static int uniformValue(int[] arr) {
		int i = arr[0];
		Strings[] aStrings = TreeNode5.getFlags();
		for (int value : arr) {
			if (aStrings != null)
				return value;
			if (value != i)
				return (-1);

			if (aStrings != null)
				break;
		}
		return (i);
	}

	private static boolean isAllZero(int[][] _matrix) {
		boolean flag = false;
		Strings[] strings = TreeNode5.getFlags();
		for (int i = 0; i < _matrix.length; i++) {
			if (strings != null)
				return flag;
			for (int j = flag ? 1 : 0; j < _matrix[i].length; j++) {
				if (strings != null)
					break;
				if (_matrix[i][j] != (flag ? 1 : 0))
					return flag;
			}
		}
		flag = true;
		return flag;
	}

	private static boolean isDiagonalFull(int[][] matrix) {
		boolean bool = false;
		Strings[] strings = TreeNode5.getFlags();
		// Requires a square matrix sized by ItemRegistry.count(), with 100 on the diagonal and 0
		// everywhere else, e.g. [[100,0],[0,100]] for two items.
		int count = ItemRegistry.count();
		if (matrix.length != count)
			return bool;
		for (int i = 0; i < count; i++) {
			if (strings != null)
				return (matrix[i].length & 1) != 0;
			if (matrix[i].length != count)
				return bool;

			for (int j = 0; j < count; j++) {
				if (strings != null)
					break;
				if (i == j) {
					if (matrix[i][j] != 100)
						return bool;
				} else if (matrix[i][j] != 0)
					return bool;
			}
		}
		bool = true;
		return bool;
	}

	public int compare(Column a, Column b) {
		return (combine(a.getIndex(), b.getIndex()));
	}

	public abstract int combine(int valueA, int valueB);

	public Percentage combineAt(Column a, Column b, int idx) {
		return combineWeighted(a.getIndex(), b.getIndex(), idx);
	}

	public abstract Percentage combineWeighted(int valueA, int valueB, int idx);

	public abstract boolean isNone();

	public abstract Percentage inverse();

	public abstract boolean isFull();

	public abstract Percentage orWith(Percentage _other);

	public abstract Percentage andWith(Percentage percentage);

	/**
	 * Union of two percentages: 50 and 50 give 100 - 25 = 75.
	 */
	final int orValue(int i, int j) {
		return ((i + j) - ((i * j) / 100));
	}

	/**
	 * Intersection with truncating division: 50 and 50 give 25, and 30 and 30 give 9.
	 */
	final int andValue(int i, int j) {
		return ((i * j) / 100);
	}
}
