package app.tree;

class SourceHolder
{
    private final SourceEntry source;
    
    SourceHolder(final SourceEntry source) {
        this.source = source;
    }
    
    @Override
    public String toString() {
        return this.source.getLabel();
    }
}
