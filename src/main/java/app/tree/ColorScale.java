package app.tree;

import java.awt.Color;

public abstract class ColorScale {
    /**
     * Identifies the foreground and background colors associated with the value.
     * @return foreground and background colors
     */
    public abstract Color[] getGradient();

    /**
     * Identifies the foreground color to be associated with a value.
     * @return foreground color for the specified value
     */
    public abstract Color getForeground();

    /**
     * Identifies the background color to be associated with a value.
     * @return background color for the specified value
     */
    public abstract Color getBackground();

    /**
     * Internal encoded representation of the value.
     * @return 0 if {@code this} has value {@code ZERO_LEVEL}
     */
    public abstract int getLevel();

    /**
     * Returns a printable form of the value.
     * @return the appropriate string
     */
    public abstract String getLabel();

    /**
     * Finds maximum rating over the active cards of a set.
     * @param cards the cards to be examined
     * @return highest rating among the active cards, or {@code NONE}
     *      if there is none
     */
    public static ColorScale maxOfCards(CardSet cards) {
        if ((cards == null) || cards.allRemoved()) {
            return ColorScale.NONE;
        }
        ColorScale max = ColorScale.NONE;
        for (Card crd : cards) {
            max = ColorScale.maxOf(max, crd.getRating());
        }
        return max;
    }

    public static ColorScale maxOf(ColorScale test, ColorScale lim) {
        if (test == null) {
            return lim;
        } else if (lim == null) {
            return test;
        }
        return (test.getLevel() > lim.getLevel()) ? test : lim;
    }

    /** Indicates that no rating is defined. */
    public static final ColorScale LOW = new Marker7(-2);

    /** Level used to indicate a suppressed display. */
    public static final ColorScale NONE = new Marker7(-1);

    /** Level used to indicate no incidence. */
    public static final ColorScale ZERO_LEVEL = new Marker7(0);
}
