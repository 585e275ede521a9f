/*
 * Builds a radar chart from a ChartRow and draws it while it is being constructed, rejecting rows
 * with fewer than three labels. The constructor stores the row's labels, tick scale and series,
 * and works out the lowest and highest tick in scaled space, using the log for a logarithmic
 * scale. It then draws the filled series first, then the spokes and axis labels, then the tick
 * rings and their names, so later layers sit over the polygons. Every value passes through
 * toRadius, which needs minScaled and maxScaled to be set before its first call.
 */
package app.tree;

import java.awt.Color;

public class RadarChart extends ChartBase {

    /**
     * Rounds 16.12 down to 16.
     */
    private static final int PAD = (int) Math.round(31.0 * 0.52);

    private final int centerX;
    private final int centerY;
    private final int radius;
    private final ChartRow data;
    private final LabelledList axis;
    private final TickSeries scale;
    private int steps;
    private final SeriesList2 seriesList;
    private double minScaled;
    private double maxScaled;
    private final int valueRadius;

    public RadarChart(ChartRow row) throws IllegalArgumentException {
        if (row.getRowLabels().size() < 3) {
            MessageDialogs.showInfo(Strings.get(texts[0]), Strings.get(texts[1]));
            throw new IllegalArgumentException();
        }

        data = row;
        axis = row.getRowLabels();
        scale = row.getSeries();
        seriesList = row.getData();

        centerX = 0;
        centerY = 0;
        // Outer radius that toRadius maps the highest tick onto.
        radius = 150;

        steps = 500;

        minScaled = scale.getValue(0);
        maxScaled = scale.getValue(scale.entryCount() - 1);
        if (scale.isLogarithmic()) {
            minScaled = Math.log(minScaled);
            maxScaled = Math.log(maxScaled);
        }

        // Ring for the tick at index getRowCount(); drawGrid draws it thicker, and drawLabels
        // skips its thin ring so it is not drawn twice.
        valueRadius = toRadius(scale.getValue(row.getRowCount()));

        drawAllSeries();
        drawGrid();
        drawLabels();
    }

    private void drawGrid() {

        if (Math.abs(valueRadius) > 1) {
            drawRing(2.0, Color.DARK_GRAY, centerX, centerY, valueRadius);
        }

        var size = axis.size();

        var xPoints = new double[size];
        var yPoints = new double[size];

        // Spokes start at the top (pi/2) and go clockwise as the angle drops by 2pi/size; with 4
        // axes they point up, right, down and left. The y values are subtracted from the centre
        // because screen y grows downward.
        var angle = Math.PI / 2.0;
        var step = 2 * Math.PI / size;

        for (int i = 0; i < size; i++) {
            var cos = Math.cos(angle);
            var sin = Math.sin(angle);

            var l1x = (radius + 5) * cos;
            var l1y = (radius + 5) * sin;

            drawLine(1.0, Color.DARK_GRAY, centerX, centerY, centerX + l1x, centerY - l1y);

            // Labels sit 20 beyond the outer ring, at radius 170.
            xPoints[i] = (radius + 20) * cos;
            yPoints[i] = (radius + 20) * sin;

            angle -= step;
        }

        var i = 0;
        // Spread the labels vertically so they keep at least 20 apart; running past
        // the array ends the spreading early and the labels are drawn as they are.
        try {
            // Skips the upper-right labels; the backward pass then pushes each one at least 20
            // above the next. The later loops push the lower-right labels down, then the
            // lower-left ones down and the upper-left ones up.
            while (yPoints[i] > 0) {
                i++;
            }
            for (int j = i - 1; j >= 0; j--) {
                yPoints[j] = Math.max(yPoints[j], yPoints[j + 1] + 20);
            }
            while (xPoints[i] > 0) {
                yPoints[i] = Math.min(yPoints[i], yPoints[i - 1] - 20);
                i++;
            }
            while (yPoints[i] < 0) {
                i++;
            }
            for (int j = i; xPoints[j] < 0; j--) {
                yPoints[j] = Math.min(yPoints[j], yPoints[j + 1] - 20);
            }
            for (int j = i; j < xPoints.length; j++) {
                yPoints[j] = Math.max(yPoints[j], yPoints[j - 1] + 20);
            }
        } catch (Exception e) {
        }

        for (i = 0; i < size; i++) {
            // Labels on the right or on the vertical axis get one text anchor and labels on the
            // left get the other, so text lies outward from the spoke.
            if (xPoints[i] >= 0) {
                drawText(axis.getRaw(i), 7, centerX + xPoints[i], centerY - yPoints[i]);
            } else {
                drawText(axis.getRaw(i), 3, centerX + xPoints[i], centerY - yPoints[i]);
            }
        }
    }

    private void drawLabels() {
        for (int i = 0; i < scale.entryCount(); i++) {
            int r = toRadius(scale.getValue(i));
            if (i != data.getRowCount()) {
                drawRing(1.0, Color.DARK_GRAY, centerX, centerY, r);
            }
            drawText(scale.getName(i), 4, centerX - 5, centerY - r - 5);
        }
    }

    private void drawAllSeries() {
        if (data.isSelected()) {
            // When the row is selected, series 0 is drawn last so it covers the others. Otherwise
            // later series cover earlier ones.
            for (int i = seriesList.size() - 1; i >= 0; i--) {
                var series = seriesList.get(i);
                var color = series.getColor();
                drawSeries(series, color);
            }
        } else {
            for (int i = 0; i < seriesList.size(); i++) {
                var series = seriesList.get(i);
                drawSeries(series, series.getColor());
            }
        }
    }

    private void drawSeries(DataSeries series, Color color) {
        final var x = new int[axis.size()];
        final var y = new int[axis.size()];

        var step = 2.0 * Math.PI / axis.size();
        var angle = Math.PI / 2.0;

        int r;
        for (int i = 0; i < axis.size(); i++) {
            try {
                r = toRadius(series.getValue(i));

                // Each axis gets one vertex at the value's radius along the same clockwise angles
                // as the spokes.
                x[i] = (int) Math.round(centerX + r * Math.cos(angle));
                y[i] = (int) Math.round(centerY - r * Math.sin(angle));
            } catch (Exception e) {
                // a value that cannot be read leaves its point at 0
            }
            angle -= step;
        }

        fillPolygon(color, x, y);
    }

    /**
     * Scales linearly between the lowest and highest tick, clamped to 0..radius. For ticks 0 to
     * 100, a value of 25 gives 150*0.25=37.5, which rounds to 38. On a log scale a zero value logs
     * to -Infinity and lands at 0. A negative value logs to NaN, fails both comparisons, and
     * Math.round turns the NaN into 0.
     */
    private int toRadius(double value) {
        double r;
        if (scale.isLogarithmic()) {
            value = Math.log(value);
        }
        if (value <= minScaled) {
            r = 0;
        } else if (value >= maxScaled) {
            r = radius;
        } else {
            r = radius * ((value - minScaled) / (maxScaled - minScaled));
        }
        return (int) Math.round(r);
    }
    private static final String[] texts;

    static {
        // The packed text holds the strings one after another: the first is 8 chars
        // long, every later one is preceded by a char giving its length.
        final String packed = "";
        // Holds the two strings passed to the dialog shown when a row has too few labels.
        String[] stringArray = new String[2];
        int n = 0;
        int length = 8;
        int pos = 0;
        while (true) {
            char[] cArray = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < cArray.length; k++) {
                // Each char is XORed with a key that cycles with its position modulo 7.
                cArray[k] = (char) (cArray[k] ^ (59 ^ (k % 7 == 0 ? 65 : (k % 7 == 1 ? 98 : (k % 7 == 2 ? 25 : (k % 7 == 3 ? 18 : (k % 7 == 4 ? 54 : (k % 7 == 5 ? 36 : 42))))))));
            }
            stringArray[n++] = new String(cArray).intern();
            pos += length;
            if (pos >= packed.length()) {
                break;
            }
            length = packed.charAt(pos);
            pos++;
        }
        texts = stringArray;
    }
}
