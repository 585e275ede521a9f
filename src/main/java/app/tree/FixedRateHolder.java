/*
 * Cell value with Score.ANY whose getRating always returns one PercentRate built once from the
 * given percent.
 */
package app.tree;

class FixedRateHolder extends CellValue4
{
    private final PercentRate fixedRate;

    FixedRateHolder(int percent)
    {
        super(Score.ANY, false, 0);
        fixedRate = new PercentRate(percent);
    }

    @Override
    public Rating3 getRating()
    {
        return fixedRate;
    }
}
