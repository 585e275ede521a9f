/*
 * Holds a fixed string that toString shows and getText returns unchanged.
 */
package app.tree;

class TextHolder
{
    private final String text;
    
    TextHolder(final String text) {
        this.text = text;
    }
    
    static String getText(final TextHolder holder) {
        return holder.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
