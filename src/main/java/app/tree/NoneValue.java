package app.tree;

/**
 * A special {@link TertiaryScore} to denote the absence of a value.
 * Shown as a dash.
 */
final class NoneValue extends TertiaryScore {

    NoneValue() {
        super(null);
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public String toString() {
        return "-";
    }

}
