/*
 * Rating at level -2, created once as Rating2.NO_DATA, with the default background and the shared
 * rating title as its text.
 */
package app.tree;

import java.awt.Color;

/** Indicates that no rating is defined. */
final class NoneRating extends Rating2 {
    NoneRating(int item) {
        super(item, null);
    }

    @Override
    public Color getBackground() {
        return Strings.DEFAULT_BACKGROUND;
    }

    @Override
    public String toString() {
        return Rating2.getTitle();
    }
}
