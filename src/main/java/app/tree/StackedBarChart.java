/*
 * Draws one stacked column per series, with each category contributing a coloured segment. The
 * segments are piled upward from a fixed baseline at y=400. The value range comes from the first
 * and last tick. Segment heights come from clampScale, which maps values in range linearly onto
 * 0..350 pixels. The X axis is labelled with the series names, and the Y axis has only two ticks,
 * at the bottom and top of the band.
 */
package app.tree;

import java.awt.Color;

public class StackedBarChart extends ChartBase
{
   private final LabelledList categories;
   private final SeriesList2 series;

   private double minValue, maxValue;

   private final double originY;

   private static final int GOLDEN_RATIO = (int) Math.round(10 + 6.18);

   private double spacing;

   private int height = 400;

   public StackedBarChart(final ChartRow panel)
   {
      this.categories = panel.getRowLabels();
      TickSeries values = panel.getSeries();
      this.series = panel.getData();

      this.spacing = 42;

      // Each tick value adds 42 pixels to the stored height, after a 60-pixel margin.
      this.height = round(60 + values.entryCount() * this.spacing);

      minValue = values.getValue(0);
      maxValue = values.getValue(values.entryCount() - 1);

      originY = 400;

      drawStacked();

      drawXAxis();
      drawYAxis();
   }

   private void drawXAxis()
   {
      // X axis
      drawLine(2f, Color.BLACK, 55, originY, 60 + this.spacing * series.size() + 5, originY);

      for (int i = 0; i < series.size(); i++) {
         double x = 60 + this.spacing * i;

         DataSeries s = series.get(i);

         drawLine(1f, Color.BLACK, x + this.spacing, originY - 5, x + this.spacing, originY + 5);
         drawText(s.getName(), 8, x, originY - 10, -Math.PI/2);
      }
   }

   private void drawYAxis()
   {
      // Y axis

      drawLine(2f, Color.BLACK, 60, 405, 60, 45);

      // The two ticks at 50 and 400 mark the ends of the mapped band.
      drawLine(1f, Color.BLACK, 55, 50, 65, 50);

      drawLine(1f, Color.BLACK, 55, 400, 65, 400);
   }

   private void drawStacked()
   {
      for (int i = 0; i < series.size(); i++) {
         // A new ColorCycle is made for each series, so every column starts from the cycle's first
         // colour.
         ColorCycle colors = new ColorCycle();

         DataSeries line = series.get(i);

         // Each column is 20 pixels wide, inset 20 pixels into its 42-pixel slot.
         double x = 60 + this.spacing * i + 20;
         double y = this.originY;

        for (int j = 0; j < categories.size(); j++) {
            Color color = colors.next();

            // Each value is first divided by the category count. With 4 categories and a range of
            // 0 to 100, a value of 200 becomes 50, giving 350 * 0.5 = 175 pixels.
            double h = clampScale(line.getValue(j)/categories.size());

            fillBar(color, x, y - h, 20, h);

            // Moving the running top up by h makes the next segment sit directly on this one.
            y -= h;
         }
      }
   }

   private double clampScale(double y)
   {
      if (y <= minValue) {
         return minValue;
      }

      if (y >= maxValue) {
         return maxValue;
      }

      return 350*((y - this.minValue)/(this.maxValue - this.minValue));
   }

   private int round(double value)
   {
      return (int) Math.round(value);
   }
}
