/*
 * Rating that stands for one special Score; Rating3 creates four shared instances of it. It calls
 * the no-argument Rating3 constructor, so the inherited bounds and tally stay empty. Every getter,
 * check, label and value is instead answered from the single stored score. Equality is by
 * identity, the level is always 0, the flag is always false, and put only logs without storing
 * anything.
 */
package app.tree;

/**
 * Shared rating that stands for a single special score.
 */
class RatingConstant extends Rating3
{
    private static final String[] strings;
    static
    {
        // Decodes the string table
        String[] out = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 23;
        int pos = -1;

        while (true)
        {
            pos++;
            char[] cipher = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                cipher[index] = (char) (cipher[index] ^ (82 ^ key(index % 7)));
                index++;
            }
            while (index < cipher.length);

            out[count++] = new String(cipher).intern();
            // The character after each chunk is the next chunk's length; pos++ at the top of the
            // loop then steps over it.
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            strings = out;
            break;
        }
    }

    /**
     * The one score this constant stands for; the overrides use it as both low and high.
     */
    private final Score rating;

    private static int key(int index)
    {
        int value;
        switch (index)
        {
            case 0:
                value = 0x7d;
                break;
            case 1:
                value = 0x7c;
                break;
            case 2:
                value = 0xb;
                break;
            case 3:
                value = 0x3e;
                break;
            case 4:
                value = 0x17;
                break;
            case 5:
                value = 0x53;
                break;
            default:
                value = 0x10;
        }
        return value;
    }

    /**
     * No bounds reach Rating3 here, so its own fields stay null and the overrides below answer
     * every read from rating instead.
     */
    RatingConstant(Score rating)
    {
        this.rating = rating;
    }

    @Override
    public String toString()
    {
        // An unknown score is logged before its text is returned.
        if (rating == Score.UNK)
        {
            DebugLog.logTagged(strings[2], rating.toString());
        }

        return rating.toString();
    }

    @Override
    public String describe()
    {
        return rating.toString();
    }

    @Override
    public Score getLow()
    {
        return rating;
    }

    @Override
    public boolean isFlagged()
    {
        return false;
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public Rating3 withLevel(int level)
    {
        // The constant is never changed, so its level stays 0.
        return this;
    }

    @Override
    public Score requireLow()
    {
        return rating;
    }

    @Override
    public Score getHigh()
    {
        return rating;
    }

    @Override
    protected boolean checkNotSet()
    {
        return rating == Score.NS;
    }

    @Override
    boolean checkUnknown()
    {
        return rating == Score.UNK;
    }

    @Override
    protected boolean checkNotApplicable()
    {
        // Only NA counts here, while the base check also accepts NS; the NOT_SET constant
        // therefore reports not set but not not-applicable.
        return rating == Score.NA;
    }

    @Override
    boolean checkAny()
    {
        return rating == Score.ANY;
    }

    @Override
    public boolean equals(Object o)
    {
        // Only identity counts, so two constants for the same score are equal only when they are
        // the same object.
        return o == this;
    }

    @Override
    public int hashCode()
    {
        return rating.hashCode();
    }

    @Override
    public double getValue()
    {
        return rating.getValue();
    }

    @Override
    public void put(int unitScore, double value)
    {
        // Nothing is stored; the score position and value are only written to the log.
        DebugLog.log(strings[0], String.format(strings[1], unitScore, value));
    }

}
