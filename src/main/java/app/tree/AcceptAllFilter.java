package app.tree;

/** Filter whose test is false for every node. */
public class AcceptAllFilter implements EntryFilter {
    @Override
    public boolean accept(ConfigNode node) {
        return false;
    }
}
