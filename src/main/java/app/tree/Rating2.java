package app.tree;

import java.awt.Color;
import java.text.DecimalFormatSymbols;

/**
 * Displayable level and interpretation of significance along the scale.<br>
 * Maximum number of levels is {@code SHORT_LABELS.length}
 */
public class Rating2 extends ColorScale {

    /** Texts used for labels and messages, decoded at class load. */
    private static final String[] TEXT = decodeText();

    /** Indicates that no rating is defined. */
    public static final Rating2 NO_DATA = new NoneRating(-2);

    /** Level used to indicate a suppressed display. */
    public static final Rating2 BLANK = new BlankRating(-1);

    /** Level used to indicate no incidence. */
    public static final Rating2 ZERO = new ZeroRating(0);

    /** The internal value represented by this rating. */
    private final int value;

    /** Text to be displayed for the rating. */
    private final String label;

    /** Palette colors associated with each rating. */
    private static final Color[][] PALETTE = new Color[][] {
        { Color.BLACK, new Color(0xFF, 0xFF, 0xFF) },   // White
        { Color.BLACK, new Color(0xFF, 0xFA, 0xCD) },   // Lemon Chiffon
        { Color.BLACK, new Color(0xFF, 0xFF,    0) },   // Yellow
        { Color.BLACK, new Color(0xFF, 0xD7,    0) },   // Gold
        { Color.BLACK, new Color(0xFF, 0x96, 0x1E) },   // Light Orange
        { Color.WHITE, new Color(0xFF, 0x63, 0x47) },   // Tomato
        { Color.WHITE, new Color(0xFF, 0x45,    0) },   // Orange Red
        { Color.WHITE, new Color(0xFF,    0,    0) },   // Red
        { Color.WHITE, new Color(0xB2, 0x22, 0x22) },   // Firebrick
        { Color.WHITE, new Color(0x8B,    0,    0) }    // Dark Red
    };

    /** Short description of the level. */
    private static final String[] SHORT_LABELS;

    /** Full description of the level. */
    private static final String[] NAMES;

    /** Cache of the ratings with levels above 99. */
    private static final Rating2[] HIGH_CACHE;

    /** Cache of the ratings with levels up to 99. */
    private static final Rating2[] LOW_CACHE;

    private Rating2(int value) {
        this.value = value;
        if (value <= 0) {
            label = TEXT[2];
        } else if (value > 99) {
            label = String.format(TEXT[1],
                            value / 100, DECIMAL_SEPARATOR, (value / 10) % 10);
        } else {
            label = String.format(TEXT[7],
                            DECIMAL_SEPARATOR, value / 10, value % 10);
        }
    }

    Rating2(int value, NoneRating tag) {
        this(value);
    }

    public static int paletteSize() {
        return PALETTE.length;
    }

    public static Color colorAt(int index) {
        return PALETTE[index][1];
    }

    /**
     * Identifies the foreground and background colors for the value.
     * @return foreground and background for the level
     */
    @Override
    public Color[] getGradient() {
        if (value < 0) {
            return PALETTE[0];
        } else {
            return PALETTE[Math.min(PALETTE.length - 1, value / 100)];
        }
    }

    @Override
    public Color getForeground() {
        if (value < 0) {
            return Color.BLACK;
        } else {
            return PALETTE[Math.min(PALETTE.length - 1, value / 100)][0];
        }
    }

    /**
     * Identifies the background color to be associated with a value.
     * @return background color for the specified value
     */
    @Override
    public Color getBackground() {
        if (value < 0) {
            return Color.WHITE;
        } else {
            return PALETTE[Math.min(PALETTE.length - 1, value / 100)][1];
        }
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     *
     * @return short text for the level
     */
    @Override
    public String getLabel() {
        if (value < 0) {
            return label;
        }
        if (value > 99) {
            return String.format(TEXT[6],
                            value / 100, (value / 10) % 10);
        }
        return String.format(TEXT[5], value / 10, value % 10);
    }

    /**
     * Returns a rating for {@code spent} against the value of {@code expected}.
     * If the value cannot be obtained, returns {@code BLANK}.
     * @param spent requested total
     * @param expected supplier of the expected value
     * @return rating for the pair
     */
    public static Rating2 fromRatio(double spent, Magnitude expected) {
        try {
            return Rating2.fromRatio(spent, expected.getValue());
        } catch (Exception ex) {
            return BLANK;
        }
    }

    /**
     * Returns a rating for {@code spent} against {@code expected}.
     * @param spent requested total
     * @param expected budgeted
     * @return {@code ZERO} if either value is zero, else the level of
     *      {@code (spent / base)^2 * expected} on the scale
     */
    public static Rating2 fromRatio(double spent, double expected) {
        if ((spent == 0.0) || (expected == 0.0)) {
            return ZERO;
        }
        if (scaleUp == null) {
            initScale();
        }
        double ratio = spent / base;
        double actualRatio = (ratio * ratio) * expected;
        if (actualRatio < midpoint) {
            if (actualRatio <= scaleDown[1]) {
                return Rating2.of(1);
            }
            int left = 0;
            for (int right = scaleDown.length; right > left; ) {
                int mid = (left + right) / 2;
                double below = scaleDown[mid - 1];
                int comp = (below < actualRatio) ? -1 : ((below == actualRatio) ? 0 : 1);
                if ((comp < 0) && (actualRatio <= scaleDown[mid])) {
                    return Rating2.of(mid);
                } else if (actualRatio < scaleDown[mid]) {
                    right = mid;
                } else {
                    left = mid + 1;
                }
            }
            return Rating2.of(left);
        } else {
            if (actualRatio > scaleUp[scaleUp.length - 1]) {
                return Rating2.of(999);
            }
            int left = 10;
            for (int right = scaleUp.length; right > left; ) {
                int mid = (left + right) / 2;
                double below = scaleUp[mid - 1];
                int comp = (below < actualRatio) ? -1 : ((below == actualRatio) ? 0 : 1);
                if ((comp < 0) && (actualRatio <= scaleUp[mid])) {
                    return Rating2.of(10 * mid);
                } else if (actualRatio < scaleUp[mid]) {
                    right = mid;
                } else {
                    left = mid + 1;
                }
            }
            return Rating2.of(10 * left);
        }
    }

    public static Rating2 of(int value) {
        if (value > 900) {
            DebugLog.log(TEXT[8], value);
        }
        if (value > 990) {
            return HIGH_CACHE[HIGH_CACHE.length - 1];
        } else if (value > 99) {
            Rating2 rating = HIGH_CACHE[value / 10];
            if (rating == null) {
                rating = new Rating2(value);
                HIGH_CACHE[value / 10] = rating;
            }
            return rating;
        } else {
            Rating2 rating = LOW_CACHE[value];
            if (rating == null) {
                rating = new Rating2(value);
                LOW_CACHE[value] = rating;
            }
            return rating;
        }
    }

    private static void initScale() {
        base = ScaleTable.minValue();
        double ratio = (ScaleTable.maxValue() / base);
        ratio = ratio * ratio;
        double step = Math.pow(ratio / 10.0, 1.0 / 50.0);
        scaleUp = new double[100];
        scaleUp[9] = 1.0;
        for (int i = 8; i >= 0; --i) {
            scaleUp[i] = scaleUp[i + 1] / step;
        }
        for (int i = 10; i < scaleUp.length; ++i) {
            scaleUp[i] = scaleUp[i - 1] * step;
        }
        step = Math.pow(step, 0.5);
        scaleDown = new double[100];
        double level = scaleUp[10];
        for (int i = 99; i > 0; --i) {
            level /= step;
            scaleDown[i] = level;
        }
        midpoint = Math.sqrt(scaleDown[99] * scaleUp[10]);
    }

    private static double[] scaleUp;
    private static double[] scaleDown;
    private static double base;
    private static double midpoint;
    private static final char DECIMAL_SEPARATOR;

    @Override
    public int getLevel() {
        return value;
    }

    /** The rating in percent of the base (its value counts hundredths); negative for the marker levels. */
    public double getPercent() {
        return value;
    }

    public static String nameAt(int index) {
        return (index < 0 || index >= PALETTE.length)
            ? ""
            : NAMES[index];
    }

    public static String labelAt(int index) {
        return (index < 0 || index >= PALETTE.length)
            ? ""
            : SHORT_LABELS[index];
    }

    static {
        TITLE = String.format(TEXT[4], Strings.localize(TEXT[3]));
        DECIMAL_SEPARATOR = (new DecimalFormatSymbols()).getDecimalSeparator();
        int level;
        SHORT_LABELS = new String[PALETTE.length];
        NAMES = new String[PALETTE.length];
        for (level = 0; level < PALETTE.length; ++level) {
            String tag = TEXT[9] + level;
            SHORT_LABELS[level] = String.format(TEXT[0], level);
            NAMES[level] = Strings.localize(tag);
            if (NAMES[level].equals(tag)) {
                NAMES[level] = "";
            }
        }
        LOW_CACHE = new Rating2[100];
        HIGH_CACHE = new Rating2[100];
        HIGH_CACHE[HIGH_CACHE.length - 1] = new Rating2(990);
    }

    static String getTitle() {
        return TITLE;
    }

    private static final String TITLE;

    static Color[][] getPalette() {
        return PALETTE;
    }

    static String[] getLabels() {
        return SHORT_LABELS;
    }

    static String[] getNames() {
        return NAMES;
    }

    /** Decodes the texts of this class from their two scrambled blocks. */
    private static String[] decodeText() {
        String[] text = new String[10];
        int count = decodeBlock(text, 0, "", 4, 111);
        decodeBlock(text, count, "", 19, 48);
        return text;
    }

    /**
     * Splits a block into chunks, each but the first preceded by a char
     * holding its length, and stores the unscrambled chunks.
     * @return index after the last stored text
     */
    private static int decodeBlock(String[] out, int count, String block,
                    int firstLength, int key) {
        int length = block.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = unscramble(block.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = block.charAt(pos);
            ++pos;
        }
    }

    /** Reverses the character scrambling of one chunk. */
    private static String unscramble(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
