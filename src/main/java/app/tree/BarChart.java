/*
 * Draws a grouped bar chart, one group of bars per category and one bar per series in each group,
 * with labelled X and Y axes. The constructor reads categories, tick values and series from the
 * panel and works out slot width and value range. It then draws the bars before the axes. toPixel
 * maps any value onto the fixed plot band from y=400 (range minimum) to y=50 (range maximum), in
 * log space when the ticks are logarithmic.
 */
package app.tree;

import java.awt.Color;

public class BarChart extends ChartBase
{
   private final LabelledList categories;
   private final TickSeries values;
   private final SeriesList2 series;

   private double minValue, maxValue;

   private final int originY;

   /**
    * Evaluates to 16.
    */
   private static final int GOLDEN_RATIO = (int) Math.round(10 + 6.18);

   private double spacing;

   private int width;
   private int height = 400;

   public BarChart(final ChartRow panel)
   {
      this.categories = panel.getRowLabels();
      this.values = panel.getSeries();
      this.series = panel.getData();

      // Each category slot holds a 20-pixel lead plus 14 pixels per series, so 2 series give a
      // slot of 48.
      this.spacing = 20 + 14 * this.series.size();

      // Adds 60 pixels of left margin before the first slot.
      this.width = round(60 + this.spacing * this.categories.size());

      this.height = width;

      // The first and last tick values set the value range, so the ticks are expected in ascending
      // order.
      this.minValue = values.getValue(0);
      this.maxValue = values.getValue(values.entryCount() - 1);

      if (values.isLogarithmic()) {
         // These are stored as logs because toPixel takes the log of its input before comparing it
         // with them.
         this.minValue = Math.log(this.minValue);
         this.maxValue = Math.log(this.maxValue);         
      }

      // The baseline that bars grow from is the pixel row of the tick at index getRowCount().
      this.originY = toPixel(values.getValue(panel.getRowCount()));

      drawSeries();
   
      drawXAxis();
      drawYAxis();
   }

   private void drawXAxis()
   {
      // X axis
      drawLine(2f, Color.BLACK, 55, originY, 60 + this.spacing * this.categories.size() + 5, originY);

      for (int i = 0; i < categories.size(); i++) {
         int x = round(60 + this.spacing * i);

         // Each tick sits at the right edge of its category slot.
         drawLine(1f, Color.BLACK, x + this.spacing, originY - 5, x + this.spacing, originY + 5);
         drawText(categories.getDisplay(i), 8, x, originY - 10, -Math.PI/2);
      }
   }

   private void drawYAxis()
   {
      // Y axis

      drawLine(2f, Color.BLACK, 60, 405, 60, 45);

      for (int i = 0; i < values.entryCount(); i++) {
         int y = toPixel(values.getValue(i));

         drawLine(1f, Color.BLACK, 55, y, 65, y);
         drawText(values.getName(i), 4, 50, y);
      }
   }

   private void drawSeries()
   {
      for (int i = 0; i < series.size(); i++) {
         DataSeries line = series.get(i);
         drawBars(i, line, line.getColor());
      }
   }

   private void drawBars(int index, DataSeries line, Color color)
   {
      for (int i = 0; i < categories.size(); i++) {
         try {
            // Worked example with 2 series (spacing 48): category 1, series 1 gives 60 + 48 + 20 +
            // 14 = 142, and each bar is 12 wide.
            int x = round(60 + this.spacing * i + 20 + 14 * index);
            int y = toPixel(line.getValue(i));

            // Bars above the baseline start at y, and bars below start at the baseline, so the
            // height passed is never negative.
            if (y < originY) fillBar(color, x, y, 12, originY - y);
            else
               fillBar(color, x, originY, 12, y - originY);
         } catch (Exception e) {
            // skip entries that cannot be drawn

            continue;
         }
      }
   }

   private int toPixel(double y)
   {
      if (values.isLogarithmic()) y = Math.log(y);

      if (y <= minValue) {
         return 400;
      }

      if (y >= maxValue) {
         return 50;
      }

      // For a range of 0 to 100, the value 50 maps to 400 - 350 * 0.5 = 225.
      return round(400 - 350 * ((y - this.minValue)/(this.maxValue - this.minValue)));
   }

   private int round(double value)
   {
      return (int) Math.round(value);
   }
}
