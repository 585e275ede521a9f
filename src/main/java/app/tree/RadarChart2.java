/*
 * Draws a radar chart as one closed outline per series. The constructor pulls categories, value
 * ticks and series from a ChartRow and sets the value range from the first and last tick, logged
 * on a logarithmic axis. It then draws spokes with category labels, tick rings with names, and a
 * 3-unit polyline per series in that series' colour. Points run clockwise from straight up, one
 * per category, at distances given by toRadius. For that reason minValue and maxValue must be set
 * before any drawing. Errors while plotting a series are passed to DebugLog instead of aborting
 * the chart.
 */
package app.tree;

import java.awt.Color;

public class RadarChart2 extends ChartBase
{
    private final int centerX;
    private final int centerY;
    private final int radius;
    private int width;
    private static final int ROUNDED_RATIO;
    private final ChartRow data;
    private final LabelledList categoryAxis;
    private final TickSeries valueAxis;
    private final SeriesList2 seriesList;
    /**
     * These bounds are in log space for a logarithmic axis, matching how toRadius transforms its
     * input.
     */
    private double minValue;
    private double maxValue;
    /**
     * Radius of the tick at index getRowCount(); drawGridLines gives it a 2-unit ring and
     * drawAxisLabels leaves its ring out.
     */
    private final int selectedOffset;
    private static final String[] strings;

    // Unpacks the string table: each chunk is prefixed by its length and XOR-masked per position
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 8;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (68 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        strings = decoded;
        ROUNDED_RATIO = (int) Math.round(16.18);
    }

    public RadarChart2(ChartRow data2) throws IllegalArgumentException {
        // At least three categories are required; smaller rows are rejected before any field is
        // assigned.
        if (data2.getRowLabels().size() < 3) {
            MessageDialogs.showInfoInOwner(((Metric) null).getViewer(), Strings.localize(RadarChart2.strings[0]), Strings.localize(RadarChart2.strings[1]));
            throw new IllegalArgumentException();
        }
        this.data = data2;
        this.categoryAxis = data2.getRowLabels();
        this.valueAxis = data2.getSeries();
        this.seriesList = data2.getData();
        this.centerX = 0;
        this.centerY = 0;
        this.radius = 150;
        this.width = 5100;
        this.minValue = this.valueAxis.getValue(0);
        this.maxValue = this.valueAxis.getValue(this.valueAxis.entryCount() - 1);
        if (this.valueAxis.isLogarithmic()) {
            this.minValue = Math.log(this.minValue);
            this.maxValue = Math.log(this.maxValue);
        }
        // toRadius needs both bounds, so this must follow their setup; grid, labels and series are
        // then issued in that order.
        this.selectedOffset = toRadius(this.valueAxis.getValue(data2.getRowCount()));
        drawGridLines();
        drawAxisLabels();
        drawAllSeries();
    }

    private void drawGridLines() {
        // An offset of at most one pixel draws no heavy ring.
        if (Math.abs(this.selectedOffset) > 1) {
            drawTick(2.0d, Color.DARK_GRAY, this.centerX, this.centerY, this.selectedOffset);
        }
        int count = this.categoryAxis.size();
        double[] xs = new double[count];
        double[] ys = new double[count];
        // Angles start at π/2, straight up, and decrease by 2π/count, so spokes go clockwise. The
        // sine is subtracted from centerY because screen y grows downward.
        double theta = 1.5707963267948966d;
        double delta = 6.283185307179586d / ((double) count);
        for (int k = 0; k < count; k++) {
            double cos = Math.cos(theta);
            double sinTheta = Math.sin(theta);
            double cosRadPad = (((double) this.radius) + 5.0d) * cos;
            double sinRadPad = (((double) this.radius) + 5.0d) * sinTheta;
            drawLine(1.0d, Color.DARK_GRAY, (double) this.centerX, (double) this.centerY, ((double) this.centerX) + cosRadPad, ((double) this.centerY) - sinRadPad);
            // Label anchors lie 20 units past the rim; spokes stop 5 units past it.
            xs[k] = (((double) this.radius) + 20.0d) * cos;
            ys[k] = (((double) this.radius) + 20.0d) * sinTheta;
            theta -= delta;
        }
        // Spread the label positions so neighbouring labels stay at least 20 units apart vertically
        try {
            // Each pass walks until a sign change in ys or xs and keeps neighbours at least 20
            // units apart vertically. Any index past either end throws, and the catch leaves later
            // passes undone.
            int i = 0;
            while (ys[i] > 0.0d) {
                i++;
            }
            int k2 = i - 1;
            while (k2 >= 0) {
                ys[k2] = Math.max(ys[k2], ys[k2 + 1] + 20.0d);
                k2--;
            }
            while (xs[i] > 0.0d) {
                ys[i] = Math.min(ys[i], ys[i - 1] - 20.0d);
                i++;
            }
            while (ys[i] < 0.0d) {
                i++;
            }
            k2 = i;
            while (xs[k2] < 0.0d) {
                ys[k2] = Math.min(ys[k2], ys[k2 + 1] - 20.0d);
                k2--;
            }
            k2 = i;
            while (k2 < xs.length) {
                ys[k2] = Math.max(ys[k2], ys[k2 - 1] + 20.0d);
                k2++;
            }
        } catch (Exception e) {
            // positions not yet adjusted keep their original placement
        }
        for (int k3 = 0; k3 < count; k3++) {
            // Right-half labels use anchor code 7 and left-half ones code 3.
            if (xs[k3] >= 0.0d) {
                drawText(this.categoryAxis.getRaw(k3), 7, ((double) this.centerX) + xs[k3], ((double) this.centerY) - ys[k3]);
            } else {
                drawText(this.categoryAxis.getRaw(k3), 3, ((double) this.centerX) + xs[k3], ((double) this.centerY) - ys[k3]);
            }
        }
    }

    private void drawAxisLabels() {
        for (int k = 0; k < this.valueAxis.entryCount(); k++) {
            int radius2 = toRadius(this.valueAxis.getValue(k));
            // This tick's ring was already drawn heavier, so only its name is added.
            if (k != this.data.getRowCount()) {
                drawTick(1.0d, Color.DARK_GRAY, this.centerX, this.centerY, radius2);
            }
            drawText(this.valueAxis.getName(k), 4, this.centerX - 5, this.centerY - radius2 - 5);
        }
    }

    private void drawAllSeries() {
        for (int k2 = 0; k2 < this.seriesList.size(); k2++) {
            DataSeries series = this.seriesList.get(k2);
            drawSeries(series, series.getColor());
        }
    }

    private void drawSeries(DataSeries series, Color color) {
        try {
            // The outline begins at the top point for category 0, which lies directly above the
            // centre.
            int startR = toRadius(series.getValue(0));
            double x1 = (double) this.centerX;
            double y1 = ((double) this.centerY) - ((double) startR);
            int count = this.categoryAxis.size();
            double theta = 1.5707963267948966d;
            double delta = 6.283185307179586d / ((double) count);
            // k runs up to count so that k % count wraps back to 0 and the last segment closes the
            // shape. With 3 categories the segments go 0→1, 1→2 and 2→0.
            for (int k = 1; k <= count; k++) {
                theta -= delta;
                // A failing point is logged and skipped. x1 and y1 keep the last good point, so
                // the next segment bridges the gap.
                try {
                    int radius2 = toRadius(series.getValue(k % count));
                    double x2 = ((double) this.centerX) + (Math.cos(theta) * ((double) radius2));
                    double y2 = ((double) this.centerY) - (Math.sin(theta) * ((double) radius2));
                    drawLine(3.0d, color, x1, y1, x2, y2);
                    x1 = x2;
                    y1 = y2;
                } catch (Exception e) {
                    DebugLog.passThrough(e);
                }
            }
        } catch (Exception e) {
            // A failure before the loop, such as reading value 0, drops the whole series.
            DebugLog.passThrough(e);
        }
    }

    /**
     * A negative value on a logarithmic axis becomes NaN, fails both clamps and rounds to 0. A
     * zero value becomes negative infinity and clamps to 0. For example, min 0, max 100 and value
     * 60 give round(150 × 0.6) = 90.
     */
    private int toRadius(double value) {
        if (this.valueAxis.isLogarithmic()) {
            value = Math.log(value);
        }
        if (value <= this.minValue) {
            return 0;
        }
        if (value >= this.maxValue) {
            return this.radius;
        }
        return (int) Math.round(((double) this.radius) * ((value - this.minValue) / (this.maxValue - this.minValue)));
    }
}
