package app.tree;

import java.awt.Color;

/** Level used to indicate a suppressed display. */
final class BlankRating extends Rating2 {
    BlankRating(int item) {
        super(item, null);
    }

    @Override
    public Color getBackground() {
        return Color.WHITE;
    }

    @Override
    public String toString() {
        return "";
    }
}
