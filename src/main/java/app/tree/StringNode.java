/*
 * Wraps a string as a tree user object whose toString gives the text shown for that node.
 */
package app.tree;

class StringNode {

    private final String text;

    public StringNode(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    static String getText(StringNode o) {
        return o.text;
    }
}
