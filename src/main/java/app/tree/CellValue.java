package app.tree;

import java.awt.Color;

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

    /** The empty cell of a tree-table column. */
    public static final CellValue EMPTY = new CellValue("", false);

    /** The colours a tree-table shows the cell in; null where the table's own apply. */
    private Color background;
    private Color foreground;

    /**
     * The cell of a program's column in a tree-table: the item's rating in the section, red when
     * it fails, on yellow when it is marked, on pink when it is only shown on highlighting.
     */
    static CellValue of(TreeNode5 program, Section section, Item item, Rating3 rating) {
        // No rating, or the "any" rating, gives the shared EMPTY cell, which has no colours set.
        if (rating == null || Rating3.isAny(rating)) {
            return EMPTY;
        }
        CellValue cell = new CellValue(rating.describe(), false);
        // Level 1 gives yellow, 2 gives pink and 3 gives red text; any other level keeps the
        // default colours.
        switch (rating.getLevel()) {
        case 1:
            cell.background = Color.YELLOW;
            break;
        case 2:
            cell.background = Color.PINK;
            break;
        case 3:
            cell.foreground = Color.RED;
            break;
        default:
            break;
        }
        return cell;
    }

    public Color getBackgroundColor() {
        // Unset colours fall back to black text on white.
        return background != null ? background : Color.WHITE;
    }

    public Color getForegroundColor() {
        return foreground != null ? foreground : Color.BLACK;
    }

    public String getDisplayText() {
        return value == null ? "" : value;
    }

    /** The cell for a text put in by hand: inline when it is a number. */
    static CellValue parse(String contents) {
        try {
            // Only a finite number is inline, so "NaN", "Infinity" and null contents stay shared
            // text.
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
