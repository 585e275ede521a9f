/*
 * Rating at level 0, created once as Rating2.ZERO, which Rating2.fromRatio returns when either the
 * spent or the expected value is zero. It paints a white background and prints a fixed text that
 * is unscrambled when the class loads.
 */
package app.tree;

import java.awt.Color;

/** Used to indicate no incidence. */
final class ZeroRating extends Rating2 {
    ZeroRating(int item) {
        super(item, null);
    }

    @Override
    public Color getBackground() {
        return Color.WHITE;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Built once during class initialization, so every toString call returns this same string
     * instance.
     */
    private static final String text = decode("");

    /** Reverses the character scrambling of the stored text. */
    private static String decode(String scrambled) {
        char[] chars = scrambled.toCharArray();
        int i = 0;
        do {
            int mask;
            // The mask repeats every seven characters, so position 7 reuses the mask of position
            // 0; each character is XORed with 96 XOR that mask, and applying the same XOR again
            // restores it.
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (96 ^ mask));
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
