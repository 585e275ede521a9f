/*
 * A tree user object whose text is its toString; TreeSelectionSync treats it as the toggle-all
 * node.
 */
package app.tree;

class LabelValue {

    private final String text;

    public LabelValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
