package app.tree;

/**
 * Rating with a fixed value given in percent.
 */
class PercentRate extends Rating3
{
    private final double rate;

    PercentRate(int percent)
    {
        super(Score.L0, Score.L5, false, 0);
        rate = percent / 100D;
    }

    @Override
    public double getValue()
    {
        return rate;
    }
}
