/*
 * Wraps a fixed double as a Magnitude. Name and text use format(2). Rendering writes the raw
 * double in mode 2 and localized text in the other modes, and the band index is computed once from
 * the value.
 */
package app.tree;

public class FixedValue extends Magnitude {

    private final double value;
    /**
     * -1 means the band index has not been computed yet; getIndex fills it on first call.
     */
    private int cachedIndex = -1;

    FixedValue(double param) {
        value = param;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getName() {
        return format(2);
    }

    @Override
    public void render(ChainWriter writer, int mode) {
        int[] magic = DocumentViewer.getSeed();
        // Mode 2 writes the raw double instead of formatted text.
        if (mode == 2) {
            writer.appendDouble(value);
            if (magic != null) {
                return;
            }
        }
        writer.appendString(formatLocalized(mode));
    }

    @Override
    public int getIndex() {
        if (cachedIndex < 0) {
            cachedIndex = bandOf(value);
        }
        return cachedIndex;
    }

    @Override
    public String toString() {
        return format(2);
    }

}
