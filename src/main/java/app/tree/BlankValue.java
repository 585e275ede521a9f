/*
 * Stands for an empty entry: it shows as a single space, has value 0.0 and index 0, and renders by
 * asking the writer to duplicate instead of appending text.
 */
package app.tree;

class BlankValue extends Magnitude {

    private BlankValue() {
    }

    /** The text of a blank value. */
    static String get() {
        // Builds a throwaway instance only to return its text, a single space.
        return new BlankValue().toString();
    }

    @Override
    public String toString() {
        return " ";
    }

    @Override
    public double getValue() {
        return 0.0;
    }

    @Override
    public String getName() {
        return " ";
    }

    @Override
    public void render(ChainWriter writer, int mode) {
        writer.duplicate();
    }

    @Override
    public int getIndex() {
        return 0;
    }

    /**
     * Package-level route to the private constructor; the tag argument is not used.
     */
    BlankValue(ConstructorTag params) {
        this();
    }

}
