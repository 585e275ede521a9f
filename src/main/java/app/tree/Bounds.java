package app.tree;

/**
 * The value of a cell: a measured amount, or a whole-number weight where no
 * amount is known; neither when the cell has no value.
 */
public final class Bounds {

    /** No value. */
    public static final Bounds NONE = new Bounds(null, null);
    /**
     * Other names for NONE, the very same object.
     */
    public static final Bounds EMPTY = NONE;
    public static final Bounds DEFAULT = NONE;
    /** A value that could not be worked out. */
    public static final Bounds UNKNOWN = new Bounds(null, null);

    private final Measure measure;
    private final Weight2 weight;

    public Bounds(Measure measure) {
        this(measure, null);
    }

    private Bounds(Measure measure, Weight2 weight) {
        this.measure = measure;
        this.weight = weight;
    }

    public static Bounds of(int weight) {
        return of(Weight2.of(weight));
    }

    public static Bounds of(Weight2 weight) {
        return new Bounds(null, weight);
    }

    public Measure getMeasure() {
        return measure;
    }

    public Weight2 getWeight() {
        return weight;
    }

    /** The whole-number weight, as the slot code names it; the same as {@link #getWeight()}. */
    public Weight2 getAmount() {
        return weight;
    }

    /** The measured amount, as the slot code names it; the same as {@link #getMeasure()}. */
    public Measure getTarget() {
        return measure;
    }

    /**
     * The larger of two values; either may be null. An amount outweighs a
     * weight; two weights are compared by their amounts.
     */
    public static Bounds merge(Bounds a, Bounds b) {
        // An empty or null side gives the other side. Two nulls give null; a null and an empty
        // value give the empty one.
        if (a == null || a.isEmpty()) {
            return b == null ? a : b;
        }
        if (b == null || b.isEmpty()) {
            return a;
        }
        if (a.measure != null && b.measure != null) {
            // Both sides are measured amounts: the larger wins, and ties keep a.
            return b.measure.getValue() > a.measure.getValue() ? b : a;
        }
        if (a.measure != null) {
            return a;
        }
        if (b.measure != null) {
            return b;
        }
        // Both hold weights here: the larger amount wins and ties keep a. Weights 3 and 5 give the
        // one of 5.
        return b.weight.getAmount() > a.weight.getAmount() ? b : a;
    }

    private boolean isEmpty() {
        return measure == null && weight == null;
    }

    @Override
    public String toString() {
        if (measure != null) {
            return measure.toString();
        }
        // A value with neither part prints as an empty string.
        return weight == null ? "" : weight.toString();
    }
}
