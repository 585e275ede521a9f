/*
 * Defines the always-empty Percentage constant: combine always yields 0, AND returns itself, and
 * inverse gives FULL. OR and weighted combining produce a new SparseMatrix whenever the result is
 * not a constant.
 */
package app.tree;

/**
 * Percentage constant that is always empty.
 */
class FalseNode extends Percentage {
    
    private FalseNode() {}
    
    @Override
    public int combine(int a, int b) {
        return 0;
    }
    
    @Override
    public Percentage combineWeighted(int oc, int hasOc, int add) {
        // Adding a zero weight keeps the constant empty, while a nonzero weight needs a matrix
        // that holds that single value.
        if (add == 0) return this;
        SparseMatrix result = new SparseMatrix();
        result.setValue(oc, hasOc, add);
        return result;
    }
    
    @Override
    public Percentage orWith(Percentage other) {
        // OR with an empty value stays empty and OR with a full one is full. Anything else is
        // copied into a new matrix, so the argument itself is not shared.
        if (other.isNone()) return this;
        else if (other.isFull()) return FULL;
        else return new SparseMatrix(other);
    }
    
    @Override
    public Percentage andWith(Percentage other) {
        return this;
    }
    
    @Override
    public Percentage inverse() {
        return FULL;
    }
    
    @Override public boolean isNone() {return true;}
    @Override public boolean isFull() {return false;}

    /**
     * The marker argument is ignored.
     */
    FalseNode(NodeMarker marker) {
        this();
    }
}
