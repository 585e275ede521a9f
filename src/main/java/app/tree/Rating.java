/*
 * Holds a score computed from input statistics, lowered once per modifier step, and a level
 * derived as round(score / 1.1) kept within 1-10, except for the shared zero rating with level 0.
 * The level selects one of five colors, a tier, and a tag-dependent tier. Labels and colors are
 * set up in the static initializer. The description methods hand off to DescriptionBuilder.
 */
package app.tree;

import java.awt.Color;

/**
 * Rating built from a score and a modifier; the level is clamped to 1-10.
 */
public class Rating {

    private static final Color lowColor;
    private static final Color mediumLowColor;
    private static final Color mediumColor;
    private static final Color mediumHighColor;
    private static final Color highColor;
    /**
     * The sign drives isPositive/isNegative and the suffix in toString. The magnitude is the
     * number of divisions applied to the score.
     */
    private final int modifier;
    private double score;
    private int level;
    /**
     * Built on the first toString call and then reused.
     */
    private String cachedText;
    /**
     * Created lazily by fromStats and shared by every caller that gets a ratio below 1.
     */
    private static Rating zeroInstance;

    /**
     * Copies modifier, score and level but not cachedText, so the copy rebuilds its text on first
     * use.
     */
    public Rating(Rating rating) {
        this.modifier = rating.modifier;
        this.score = rating.score;
        this.level = rating.level;
    }

    /**
     * Used only for the zero rating, with modifier 0.
     */
    private Rating(int score, int level) {
        this.modifier = 0;
        this.score = score;
        this.level = level;
    }

    public static Rating create(Importance imp, int coverageCount, double ratio, int mod) {
        return new Rating(imp, coverageCount, ratio, mod);
    }

    public double getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        if (cachedText == null) {
            cachedText = String.valueOf(level);
            if (isPositive())
                cachedText = cachedText + labels[7];
            if (isNegative())
                cachedText = cachedText + labels[3];
        }
        return cachedText;
    }

    /**
     * Levels 0-1 map to low, 2-3 to medium-low, 4-5 to medium, 6-7 to medium-high, and 8 and up to
     * high.
     */
    public java.awt.Color getColor() {
        if (level < 2)
            return lowColor;
        if (level < 4)
            return mediumLowColor;
        if (level < 6)
            return mediumColor;
        if (level < 8)
            return mediumHighColor;
        return highColor;
    }

    private Rating(Importance imp, int coverageCount, double ratio, int modifier) {
        this.modifier = modifier;
        // For example, coverageCount 0 and ratio 0.4 give 10/2 + 2.0 = 7.0. A modifier of 1 then
        // gives 7.0/1.4 = 5.0, and the level is round(4.545) = 5.
        this.score = (float) 10 / (2 - coverageCount) + 5.0 * ratio;
        // Only one of the two loops runs. A negative modifier divides by 1.6 per step and a
        // positive one by 1.4, so both directions lower the score.
        for (int i = 0; i < -this.modifier; ++i)
            score /= 1.6;
        for (int i = 0; i < this.modifier; ++i)
            score /= 1.4;
        this.level = (int) Math.max(1, Math.min(Math.round(score / 1.1f), 10));
        if (level >= 10)
            DebugLog.log(labels[5], score);
    }

    public static Rating fromStats(TreeNode4 node, double ratio, int modifier) {
        // The shared zero rating has score 0 and level 0, which getTier and resolveTier map to
        // ANY. Calling applyPenalty on it changes it for every holder.
        if (ratio < 1.0f)
            return zeroInstance == null ? (zeroInstance = new Rating(0, 0)) : zeroInstance;
        return new Rating(node, ratio, modifier);
    }

    private Rating(TreeNode4 node, double ratio, int modifier) {
        this.modifier = modifier;
        // For example, getRatio 150 and ratio 4 give 600/300 = 2.0. With modifier 0, the level is
        // round(1.818) = 2.
        this.score = node.getRatio() * ratio / 300.0f;
        for (int i = 0; i < -this.modifier; ++i)
            score /= 1.6;
        for (int i = 0; i < this.modifier; ++i)
            score /= 1.4;
        this.level = (int) Math.max(1, Math.min(Math.round(score / 1.1f), 10));
        if (level >= 10)
            DebugLog.log(labels[4], score);
    }

    /**
     * Always returns a new copy, never one of the arguments. When scores are equal, b is copied.
     */
    public static Rating pickHigher(Rating a, Rating b) {
        if (a == null && b == null)
            return null;
        if (a == null)
            return new Rating(b);
        if (b == null)
            return new Rating(a);
        return a.score > b.score ? new Rating(a) : new Rating(b);
    }

    public boolean isPositive() {
        return modifier > 0;
    }

    public boolean isNegative() {
        return modifier < 0;
    }

    /**
     * Levels 8-10 map to L5, 6-7 to L4, 3-5 to L3, 1-2 to L2, and 0 to ANY. These bands differ
     * from the color bands in getColor.
     */
    public Score getTier() {
        if (level > 7)
            return Score.L5;
        if (level > 5)
            return Score.L4;
        if (level > 2)
            return Score.L3;
        if (level > 0)
            return Score.L2;
        return Score.ANY;
    }

    public Score resolveTier(Paths paths, Section section, Score score) {
        Score base;
        if (level > 7)
            base = Score.L5;
        else if (level > 5)
            base = Score.L4;
        else if (level > 2)
            base = Score.L3;
        else if (level > 0)
            base = Score.L2;
        else
            return Score.ANY;
        // Level 0 has already returned ANY before any tag is checked. Tags are then tested in a
        // fixed order and the first match wins.
        if (!section.hasTags())
            return base;
        // With this tag under ENS_2022, the caller's score is returned unchanged, whatever the
        // base tier.
        if (section.hasTag(labels[0]) && paths == Paths.ENS_2022)
            return score;
        if (section.hasTag(labels[1]))
            return base;
        if (section.hasTag(labels[6]))
            return clamp(base, Score.ANY, score);
        if (section.hasTag(labels[2]))
            return clamp(base, Score.L2, Score.L4);
        if (section.hasTag(labels[8]))
            return clamp(base, Score.L2, Score.L4);
        if (section.hasTag(labels[9]))
            return clamp(base, Score.L2, Score.L4);
        if (section.hasTag(labels[10]))
            return clamp(base, Score.L3, Score.L4);
        return base;
    }

    /**
     * Bounds are compared with Score's compareTo ordering. The min test runs first, so if min is
     * above max, min is returned.
     */
    private Score clamp(Score value, Score min, Score max) {
        if (value.compareTo(min) < 0)
            return min;
        if (value.compareTo(max) > 0)
            return max;
        return value;
    }

    public String describeDetails(Item item, DocumentViewer document) {
        return DescriptionBuilder.buildDescription(item, document);
    }

    public String describeSummary(TopicNode branch, DocumentViewer document) {
        return DescriptionBuilder.buildSummary(branch, document);
    }

    public void applyPenalty(Double penalty) {
        if (penalty == null)
            return;
        // For penalty between 0 and 1, log10(1 - penalty) is negative, so the score rises. For
        // example, 0.9 adds 1.0. At exactly 1 the score becomes infinite and the level becomes 10.
        score -= Math.log10(1.0 - penalty);
        level = (int) Math.max(1, Math.min(Math.round(score / 1.1f), 10));
    }

    private static final String[] labels;

    static {
        // Labels are decoded before the colors are read. The colors come from Rating2.colorAt
        // indexes 0, 2, 3, 4 and 5.
        String[] decoded = new String[11];
        int count = decodeSection("", 3, 37, decoded, 0);
        decodeSection("", 3, 102, decoded, count);
        labels = decoded;
        lowColor = Rating2.colorAt(0);
        mediumLowColor = Rating2.colorAt(2);
        mediumColor = Rating2.colorAt(3);
        mediumHighColor = Rating2.colorAt(4);
        highColor = Rating2.colorAt(5);
    }

    /**
     * Splits a packed string into parts (each part followed by the length of the next one),
     * decodes every part into out starting at count and returns the new count.
     */
    private static int decodeSection(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int partLength = firstLength;
        int offset = -1;
        while (true) {
            // The same layout rule applies as in DescriptionBuilder: each part is followed by one
            // char whose code gives the next part's length.
            offset++;
            String part = packed.substring(offset, offset + partLength);
            out[count++] = decode(part, key);
            offset += partLength;
            if (offset >= length)
                return count;
            partLength = packed.charAt(offset);
        }
    }

    private static String decode(String part, int key) {
        // This mask table differs from DescriptionBuilder's, so keys and packed input are not
        // interchangeable between the two classes.
        int[] mask = {7, 122, 65, 122, 15, 119, 81};
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
            chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
