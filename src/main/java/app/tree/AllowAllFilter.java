/*
 * A NodeFilter whose accepts returns true for every item, ignoring the marker.
 */
package app.tree;

class AllowAllFilter extends NodeFilter {
    private AllowAllFilter() {
        super();
    }

    AllowAllFilter(AccessMarker3 marker) {
        this();
    }

    @Override
    public boolean accepts(WeightedSplit item) {
        return true;
    }
}
