/*
 * Wraps a resource locator whose value is read once, at construction, as the label. toString shows
 * that cached label and getSource returns the locator.
 */
package app.tree;

class LabelHolder
{
    private final ResourceLocator source;
    private final String label;
    
    LabelHolder(final ResourceLocator source) {
        this.source = source;
        this.label = source.getValue();
    }
    
    static ResourceLocator getSource(final LabelHolder holder) {
        return holder.source;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
