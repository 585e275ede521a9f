package app.tree;

/** A whole-number weight: a level, a count or a percentage. */
public final class Weight2 {

    /** No weight given. */
    public static final Weight2 NONE = new Weight2(0);

    private final int amount;

    private Weight2(int amount) {
        this.amount = amount;
    }

    public static Weight2 of(int amount) {
        return new Weight2(amount);
    }

    public int getAmount() {
        return amount;
    }

    public int getValue() {
        return amount;
    }

    /** The value taken this many times. */
    public double applyTo(double value) {
        return value * amount;
    }

    /** The share of the value that the weight, read as a percentage, gives. */
    public double apply(double value) {
        // The amount is read as a percentage: a weight of 25 applied to 80 gives 20.
        return applyTo(value) / 100.0;
    }

    /** The weight as cell text: empty when there is none; whole numbers read the same in every format. */
    public String format(int format) {
        return amount <= 0 ? "" : String.valueOf(amount);
    }

    /** Reads a weight as it is written (a number, maybe with decimals); null when there is no text. */
    public static Weight2 parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Decimals round half up, so 2.5 becomes 3 and 2.4 becomes 2. Text that is not a number
        // throws NumberFormatException.
        return of((int) Math.round(Double.parseDouble(text.trim())));
    }

    @Override
    public boolean equals(Object other) {
        // Two weights are equal only when their amounts are equal, matching hashCode. of always
        // makes a new instance, so compare with equals, not ==.
        return other instanceof Weight2 && ((Weight2) other).amount == amount;
    }

    @Override
    public int hashCode() {
        return amount;
    }

    @Override
    public String toString() {
        return String.valueOf(amount);
    }
}
