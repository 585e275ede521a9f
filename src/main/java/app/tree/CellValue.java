package app.tree;

/**
 * A cell of a sheet: a number is written in the cell itself (inline), any
 * other text is kept once in the bundle's shared texts.
 */
public class CellValue {
    private final String value;
    private final boolean inline;

    CellValue(String value, boolean inline) {
        this.value = value;
        this.inline = inline;
    }

    /** The cell for a text put in by hand: inline when it is a number. */
    static CellValue parse(String contents) {
        try {
            return new CellValue(contents, Double.isFinite(Double.parseDouble(contents.trim())));
        } catch (NumberFormatException | NullPointerException e) {
            return new CellValue(contents, false);
        }
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return value;
    }

    public boolean hasValue() {
        return value != null && !value.isEmpty();
    }

    public boolean isInline() {
        return inline;
    }

    @Override
    public String toString() {
        return value;
    }
}
