/*
 * Stands for zero: text and name are "0", value is 0.0, index is 0, and rendering appends the
 * integer 0.
 */
package app.tree;

class ZeroValue extends Magnitude {

    private ZeroValue() {
    }

    @Override
    public String toString() {
        return "0";
    }

    @Override
    public double getValue() {
        return 0.0;
    }

    @Override
    public String getName() {
        return "0";
    }

    @Override
    public void render(ChainWriter writer, int mode) {
        writer.appendInt(0);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    /**
     * Package-level route to the private constructor; the tag argument is not used.
     */
    ZeroValue(ConstructorTag params) {
        this();
    }

}
