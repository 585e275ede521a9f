/*
 * Holds a weighted level whose full name comes from a localized resource keyed by track and rank,
 * with a formatted fallback. The short name is the trimmed text before the first dash in the full
 * name. The band index is computed once from the weight.
 */
package app.tree;

public class LevelValue extends Magnitude {

    private final String shortName;

    private final String fullName;

    private final double weight;

    private int cachedIndex = -1;

    public LevelValue(int track, int rank, double value) {

        weight = value;
        String candidate = null;
        String prefix = tagFor(track);
        if (Strings.hasKey(prefix)) {
            // For example, prefix P with rank 3 gives the key P.3, which is looked up only when P
            // itself is a key.
            String combined = prefix + "." + rank;
            if (Strings.hasKey(combined)) {
                candidate = Strings.getString(combined);
            }
        }
        if (candidate == null) {
            // Fallback text: rank 3 gives "3 - level 3".
            fullName = String.format("%d - level %d", rank, rank);
        } else {
            fullName = candidate;
        }
        int pos = fullName.indexOf('-');
        if (pos < 0) {
            shortName = String.format("", rank);
        } else {
            // Text before the first dash, trimmed, so "3 - level 3" yields "3".
            shortName = fullName.substring(0, pos).trim();
        }

    }

    @Override
    public double getValue() {
        return weight;
    }

    @Override
    public String getName() {
        return shortName;
    }

    @Override
    public String toString() {
        return fullName;
    }

    @Override
    public void render(ChainWriter writer, int ignoredMode) {
        writer.appendString(shortName);
    }

    @Override
    public int getIndex() {
        if (cachedIndex < 0) {
            // Computed on first call and reused after that, because -1 marks it as not yet set.
            cachedIndex = bandOf(weight);
        }
        return cachedIndex;
    }

}
