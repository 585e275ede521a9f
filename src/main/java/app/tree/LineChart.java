/*
 * Draws a multi-series line chart with the categories spaced 40 pixels apart along X and values
 * mapped onto the fixed band y=400..50. The constructor takes its value range from the first and
 * last tick and draws the axes before the series. toPixel applies the log itself on logarithmic
 * scales, so the stored range is kept in log space to match.
 */
package app.tree;

import java.awt.Color;

public class LineChart extends ChartBase
{
   private final LabelledList categories;
   private final TickSeries values;
   private final SeriesList2 series;

   private double minValue, maxValue;

   private final int originY;

   public LineChart(final ChartRow panel)
   {
      this.categories = panel.getRowLabels();
      this.values = panel.getSeries();
      this.series = panel.getData();

      this.minValue = values.getValue(0);
      this.maxValue = values.getValue(values.entryCount() - 1);

      if (values.isLogarithmic()) {
         this.minValue = Math.log(this.minValue);
         this.maxValue = Math.log(this.maxValue);         
      }

      // The X axis is drawn at the pixel row of the tick at index getRowCount().
      this.originY = toPixel(values.getValue(panel.getRowCount()));

      drawXAxis();
      drawYAxis();
      drawSeries();
   }

   private void drawXAxis()
   {
      // X axis
      drawLine(2f, Color.BLACK, 55, originY, 60 + 40 * (categories.size() + 1), originY);

      for (int i = 0; i < categories.size(); i++) {
         // Category i's tick is at 60 + 40 * (i + 1), so the first one falls at 100, where
         // drawLine starts each series.
         int x = 60 + 40 * (i + 1);

         drawLine(1f, Color.BLACK, x, originY - 5, x, originY + 5);
         drawText(categories.getDisplay(i), 4, x, originY + 20, -Math.PI/3);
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
         drawLine(line, line.getColor());
      }
   }

   private void drawLine(DataSeries line, Color color)
   {
      try {
         int x0 = 100;
         // If the first value throws, the outer catch skips the whole series.
         int y0 = toPixel(line.getValue(0));

         for (int i = 1; i < categories.size(); i++) {
            try {
               // The segment runs from the last point drawn to the next 40-pixel step.
               int x1 = x0 + 40;
               int y1 = toPixel(line.getValue(i));

               // This three-argument call is the inherited drawing primitive, not a recursive call
               // to this two-argument overload.
               drawLine(3f, color, x0, y0, x1, y1);

               x0 = x1;
               y0 = y1;

            } catch (Exception e) {
               // skip entries that cannot be drawn

               continue;
            }
         }
      } catch (Exception e) {
         // no start point for the line
      }
   }

   private int toPixel(double y)
   {
      if (values.isLogarithmic()) y = Math.log(y);

      // Values at or below the minimum clamp to the bottom row 400, and values at or above the
      // maximum clamp to the top row 50.
      if (y <= minValue) {
         return 400;
      }

      if (y >= maxValue) {
         return 50;
      }

      return (int) Math.round(400 - 350 * ((y - this.minValue)/(this.maxValue - this.minValue)));
   }
}
