/*
 * Defines the always-full Percentage constant, which acts like an identity: combine gives 100
 * exactly when both arguments are equal, and inverse returns itself. Weighted combining returns
 * itself when the new value matches what it already implies. Otherwise it, like AND with a
 * non-constant, builds a SparseMatrix.
 */
package app.tree;

/**
 * Percentage constant that is always full.
 */
class TrueNode extends Percentage {
    
    private TrueNode() {}
    
    @Override
    public int combine(int a, int b) {
        return (a == b) ? 100 : 0;
    }
    
    @Override
    public Percentage combineWeighted(int oc, int hasOc, int add) {
        // No matrix is needed when the new value is 100 on the diagonal or 0 off it. For example,
        // (3, 3, 100) returns this, but (3, 4, 50) returns a new matrix.
        if ((oc == hasOc && add == 100) || (oc != hasOc && add == 0)) {
            return this;
        }
        SparseMatrix result = new SparseMatrix(this);
        result.setValue(oc, hasOc, add);
        return result;
    }

    @Override
    public Percentage orWith(Percentage other) {
        // For any other argument, the OR is handed to the argument's own orWith.
        if (other.isNone() || other.isFull()) return this;
        else return other.orWith(this);
    };
    
    @Override
    public Percentage andWith(Percentage other) {
        // AND with a full value equals the argument, so an empty or full argument maps to the
        // matching constant, and anything else is copied into a new matrix.
        if (other.isNone()) return NONE;
        else if (other.isFull()) return FULL;
        else return new SparseMatrix(other);
    };
    
    @Override
    public Percentage inverse() {
        return this;
    }
    
    @Override public boolean isNone() {return false;}
    @Override public boolean isFull() {return true;}

    /**
     * The marker argument is ignored.
     */
    TrueNode(NodeMarker marker) {
        this();
    }
}
