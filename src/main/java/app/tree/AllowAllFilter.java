package app.tree;

class AllowAllFilter extends NodeFilter {
    private AllowAllFilter() {
        super();
    }

    @Override
    public boolean accepts(WeightedSplit item) {
        return true;
    }
}
