/*
 * Wraps a Slot so that equality and hashing delegate to it, which lets a column slot serve as a
 * map key.
 */
package app.tree;

public class ColumnKey {
	
	private Slot column;

	public ColumnKey(Slot column) {
		this.column = column;
	}

    @Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
        // Unequal hash codes rule out a match early, since equal keys share the Slot's hash.
        if (obj == null || this.hashCode() != obj.hashCode()) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		ColumnKey that = (ColumnKey)obj;
		return this.column.equals(that.column);
	}

    @Override
	public int hashCode() {
		return this.column.hashCode();
	}

	public AssetNode getColumn() {
		return this.column.getLevel();
	}

}
