/*
 * Wraps an action for display: toString shows the action's current label and getSource returns the
 * action itself.
 */
package app.tree;

class SourceHolder
{
    private final Action source;
    
    SourceHolder(final Action source) {
        this.source = source;
    }
    
    static Action getSource(final SourceHolder holder) {
        return holder.source;
    }

    @Override
    public String toString() {
        return this.source.getLabel();
    }
}
