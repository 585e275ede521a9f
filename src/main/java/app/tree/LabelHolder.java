package app.tree;

class LabelHolder
{
    private final ResourceLocator source;
    private final String label;
    
    LabelHolder(final ResourceLocator source) {
        this.source = source;
        this.label = source.getValue();
    }
    
    @Override
    public String toString() {
        return this.label;
    }
}
