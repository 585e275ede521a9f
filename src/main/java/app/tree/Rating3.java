/*
 * Holds a rating as a low and a high Score plus a flag and a level, and turns it into labels and
 * formatted text for display. The static factories map null, ANY, NA and UNK to shared
 * RatingConstant instances and build a new rating for any other score. The numeric value comes
 * from a ScoreTally fed with both bounds, labels are cached per pair of scores, and the static
 * formatting helpers turn any exception into empty text.
 */
package app.tree;

public class Rating3
{
    public static final Rating3 UNKNOWN;
    public static final Rating3 NOT_APPLICABLE;
    public static final Rating3 NOT_SET;
    public static final Rating3 ANY;

    private static final String[] strings;
    static
    {
        // Decodes the string table; the second part uses another key
        String[] out = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 22;
        int pos = -1;
        int seed = 23;
        boolean secondPart = false;

        while (true)
        {
            pos++;
            char[] cipher = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                cipher[index] = (char) (cipher[index] ^ (seed ^ key(index % 7)));
                index++;
            }
            while (index < cipher.length);

            out[count++] = new String(cipher).intern();
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the first part ends, the loop restarts on the second part with chunk length 2
            // and seed 55, and it stops once the second part ends.
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            pos = -1;
            seed = 55;
            secondPart = true;
        }

        strings = out;
        // Four shared constants are built here; the factories return ANY, NOT_APPLICABLE and
        // UNKNOWN but never NOT_SET.
        ANY = new RatingConstant(Score.ANY);
        NOT_APPLICABLE = new RatingConstant(Score.NA);
        UNKNOWN = new RatingConstant(Score.UNK);
        NOT_SET = new RatingConstant(Score.NS);
    }

    private static int key(int index)
    {
        int value;
        switch (index)
        {
            case 0:
                value = 0x5e;
                break;
            case 1:
                value = 0x69;
                break;
            case 2:
                value = 0x38;
                break;
            case 3:
                value = 0x11;
                break;
            case 4:
                value = 0x7d;
                break;
            case 5:
                value = 0x27;
                break;
            default:
                value = 0x64;
                break;
        }
        return value;
    }

    // Labels cached by low and high score
    private static String[][] labelCache;
    /**
     * Fed with both bounds by the full constructor; getValue and put go through it.
     */
    private final ScoreTally tally;
    private Score low;
    private Score high;
    private boolean flagged;
    /**
     * Chooses the level text in toString; withLevel changes it in place.
     */
    private int level;

    /**
     * Gives empty text for a null rating or a null low score, one fixed label for any special
     * score, and otherwise the range label from describe.
     */
    public static String labelOf(Rating3 rating)
    {
        if (rating == null)
        {
            return "";
        }

        Score score = ratingOf(rating);
        if (score == null)
        {
            return "";
        }
        else if (score.isSpecial())
        {
            return strings[12];
        }
        else
        {
            return rating.describe();
        }
    }

    /**
     * For null, ANY, NA or UNK the shared constant is returned and flagged and level are dropped;
     * any other score, NS included, gives a new rating whose low and high are both that score.
     */
    public static Rating3 of(Score low, boolean flagged, int level)
    {
        if (low == null)
        {
            return ANY;
        }

        if (low == Score.ANY)
        {
            return ANY;
        }

        if (low == Score.NA)
        {
            return NOT_APPLICABLE;
        }

        if (low == Score.UNK)
        {
            return UNKNOWN;
        }

        return new Rating3(low, low, flagged, level);
    }

    /**
     * Only low is checked: a special high with an ordinary low still gives a new rating, and high
     * is ignored whenever low maps to a constant.
     */
    public static Rating3 of(Score low, Score high, boolean flagged, int level)
    {
        if (low == null)
        {
            return ANY;
        }

        if (low == Score.ANY)
        {
            return ANY;
        }

        if (low == Score.NA)
        {
            return NOT_APPLICABLE;
        }

        if (low == Score.UNK)
        {
            return UNKNOWN;
        }

        return new Rating3(low, high, flagged, level);
    }

    /**
     * Leaves low and high null, so checkAny is true and describe yields the empty text of
     * textOf(null).
     */
    public Rating3()
    {
        tally = new ScoreTally();
    }

    protected Rating3(Score low, Score high, boolean flagged, int level)
    {
        // The factories return NOT_APPLICABLE for NA, so NA gets here only when the constructor is
        // called directly; it is logged, not rejected.
        if (low == Score.NA)
        {
            DebugLog.log(strings[13] + low);
        }

        this.low = low;
        this.high = high;
        this.flagged = flagged;
        this.level = level;
        
        tally = new ScoreTally();
        // Both bounds go into the tally, so when low equals high the same score is added twice.
        tally.add(low);
        tally.add(high);
    }

    @Override
    public String toString()
    {
        String lp = Document3.getFlag();
        String label = describe();

        String levelString = strings[4];
        // Cases 0 to 2 fall through. With a flag, levels 0, 1 and 2 use strings 5, 7 and 8.
        // Without one, each falls on to strings 6, as level 3 does, and other levels keep strings
        // 4. For example, level 1 with a null flag passes cases 1 and 2 and ends with strings 6.
        switch (level)
        {
            case 0:
                levelString = strings[5];
                if (lp != null)
                {
                    return String.format(strings[3], label, flagged, levelString,
                            Badge.formatAmount(this.getValue()));
                }
            case 1:
                levelString = strings[7];
                if (lp != null)
                {
                    return String.format(strings[3], label, flagged, levelString, Badge.formatAmount(this.getValue()));
                }

            case 2:
                levelString = strings[8];
                if (lp != null)
                {
                    return String.format(strings[3], label, flagged, levelString, Badge.formatAmount(this.getValue()));
                }
                levelString = strings[6];
                return String.format(strings[3], label, flagged, levelString, 
                        Badge.formatAmount(this.getValue()));
            case 3:
                levelString = strings[6];
                return String.format(strings[3], label, flagged, levelString, 
                        Badge.formatAmount(this.getValue()));
            default:
                return String.format(strings[3], label, flagged, levelString,
                        Badge.formatAmount(this.getValue()));
        }
    }

    public String describe()
    {
        // Allocated on first use as a square table over all Score values and shared by every
        // instance.
        if (labelCache == null)
        {
            int length = Score.values().length;
            labelCache = new String[length][length];
        }

        // Null bounds have no ordinal, so such labels are composed on each call and never cached.
        if (low == null || high == null)
        {
            return composeLabel();
        }

        String label = labelCache[low.ordinal()][high.ordinal()];
        if (label == null)
        {
            label = labelCache[low.ordinal()][high.ordinal()] = composeLabel();
        }

        return label;
    }

    private String composeLabel()
    {
        // Equal bounds give one score's text. Otherwise an empty low text gives the prefix strings
        // 9 followed by the high text, and any other pair goes through the format strings 11.
        if (low == high)
        {
            return textOf(low);
        }

        String l = textOf(low);
        String h = textOf(high);

        if (l.length() == 0)
        {
            return strings[9] + h;
        }

        return String.format(strings[11], l, h);
    }

    private String textOf(Score score)
    {
        if (score == null)
        {
            return "";
        }
        // Scores with code -1 give empty text, which sends composeLabel to the prefix form when
        // such a score is the low bound.
        if (score.getCode() == -1)
        {
            return "";
        }
        return score.getLabel();
    }

    /**
     * A null rating counts as Score.ANY; a rating with a null low is logged and that null is still
     * returned.
     */
    public static Score ratingOf(Rating3 rating)
    {
        if (rating == null)
        {
            return Score.ANY;
        }
        Score low = rating.getLow();
        if (low == null)
        {
            DebugLog.log(strings[2]);
        }
        return low;
    }

    Score getLow()
    {
        return low;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public int getLevel()
    {
        return level;
    }

    /**
     * Changes this rating in place and returns the same object in both branches.
     */
    public Rating3 withLevel(int level)
    {
        if (this.level == level)
        {
            return this;
        }

        this.level = level;

        return this;
    }

    /**
     * An NA low is logged but still returned.
     */
    public Score requireLow()
    {
        if (low == Score.NA)
        {
            DebugLog.log(strings[0], low);
        }
        return low;
    }

    public Score getHigh()
    {
        return high;
    }

    public static boolean isNotSet(Rating3 rating)
    {
        return (rating != null) && rating.checkNotSet();
    }

    protected boolean checkNotSet()
    {
        return low == Score.NS;
    }

    public static boolean isUnknown(Rating3 rating)
    {
        return (rating != null) && rating.checkUnknown();
    }

    boolean checkUnknown()
    {
        return low == Score.UNK;
    }

    public static boolean isNotApplicable(Rating3 rating)
    {
        return (rating != null) && rating.checkNotApplicable();
    }

    /**
     * NS counts too, so a not-set rating also passes isNotApplicable; RatingConstant narrows this
     * check to NA alone.
     */
    protected boolean checkNotApplicable()
    {
        return (low == Score.NA) || (low == Score.NS);
    }

    public static boolean isAny(Rating3 rating)
    {
        // Unlike the other static checks, a null rating counts as matching here.
        return (rating == null) || rating.checkAny();
    }

    boolean checkAny()
    {
        // Each bound must be null or ANY, so a range with one ordinary bound is not any.
        return ((low == null) || (low == Score.ANY)) && ((high == null) || (high == Score.ANY));
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares the class and both bounds only; flagged and level are ignored, which matches
        // hashCode.
        if (o == null || getClass() != o.getClass()) return false;

        Rating3 that = (Rating3) o;

        if (low != that.low) return false;

        return high == that.high;
    }

    @Override
    public int hashCode()
    {
        int result = low != null ? low.hashCode() : 0;
        result = 31 * result + (high != null ? high.hashCode() : 0);
        return result;
    }

    public double getValue()
    {
        return tally.getValue();
    }

    public double average()
    {
        try
        {
            // Bound values 2 and 4 give 3; a null bound throws, and the catch returns 0.
            return (low.getValue() + high.getValue()) / 2.0F;
        }
        catch (Exception e)
        {
            return 0;
        }

    }

    public void put(int scorePositions, double value)
    {
        tally.put(scorePositions, value);
    }

    static String nameOf(Rating3 r)
    {
        try
        {
            return r.describe();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    static String valueText(Rating3 rating)
    {
        try
        {
            // The value is read before the checks, so a failing getValue gives empty text even for
            // special ratings.
            double value = rating.getValue();

            // Not set is tested before not applicable because the base not-applicable check also
            // accepts NS.
            if (rating.checkAny())
            {
                return "";
            }
            if (rating.checkNotSet())
            {
                return strings[1];
            }
            else if (rating.checkNotApplicable())
            {
                return Badge.NOT_APPLICABLE.toString();
            }
            else if (rating.checkUnknown())
            {
                return Badge.UNKNOWN.toString();
            }
            else
            {
                return Badge.formatValue(value);
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    static String amountText(Rating3 rating)
    {
        try
        {
            // Any rating, null included, is shown as the amount for -1.0.
            return (isAny(rating)) ? Badge.formatAmount(-1.0) : Badge.formatAmount(rating.getValue());
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String formatBy(Filter filter, Rating3 r)
    {
        try
        {
            // Each filter maps to one display mode and goes through the overload below. Other
            // filters are logged, and a null filter throws inside the switch, so both give empty
            // text.
            switch (filter)
            {
                case MATURITY:
                    return r.formatBy(DisplayMode._M, r);
                case MATURITY_A:
                    return r.formatBy(DisplayMode._MA, r);
                case PERCENT:
                    return r.formatBy(DisplayMode.P, r);
                default:
                    DebugLog.log(strings[10], filter);
                    return "";
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String formatBy(DisplayMode colMode, Rating3 rating)
    {
        try
        {
            // M, M_M and _M give the range label; MA, MA_MA, _MA and unlisted modes give the value
            // text; P, P_ and P_P give the formatted amount.
            switch (colMode)
            {
                case M:
                case M_M:
                case _M:
                    return nameOf(rating);

                case MA:
                case MA_MA:
                case _MA:
                    return valueText(rating);

                case P:
                case P_:
                case P_P:
                    return Badge.formatAmount(rating.getValue());

                default:
                    return valueText(rating);
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

}
