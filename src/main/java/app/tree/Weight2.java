package app.tree;

/** A whole-number weight: a level, a count or a percentage. */
public final class Weight2 {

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

    @Override
    public boolean equals(Object other) {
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
