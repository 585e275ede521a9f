/*
 * Draws one horizontal bar per data series, split into one segment per category and laid end to
 * end from x 20. A new ColorCycle for each bar gives category k the same k-th color in every bar.
 * Segment widths come from scaleToX on the value divided by the category count. The axes label
 * each bar with its series name, and the value scale draws only the axis line and end ticks at 20
 * and 600, with no labels.
 */
package app.tree;

import java.awt.Color;

public class StackedBarPlot extends ChartBase 
    {
    private final LabelledList categories;
    private final TickSeries values;
    private final SeriesList2 series;

    private final int plotLeft;
    private final int plotRight;
    private final int plotEnd;

    private int defaultBarWidth = 40;
    private int barWidth;
    private double barSpacing;

    private static final int goldenSize = (int) Math.round(16.18);

    final private double minValue, maxValue;
    final private double originX;

    public StackedBarPlot(ChartRow rs)
	{
	this.categories = rs.getRowLabels();
	this.values = rs.getSeries();
	this.series = rs.getData();

	plotLeft = 20;
	plotRight = 600;
	plotEnd = plotRight;

	barSpacing = 42;
	// The width depends on the tick count; for example, 5 ticks give 60 + 210 = 270.
	barWidth = roundToInt(plotLeft*3 + values.entryCount()*barSpacing);
	defaultBarWidth = barWidth;

	minValue = values.getValue(0);
	maxValue = values.getValue(values.entryCount() - 1);

	// Every bar starts at the left plot edge, 20.
	originX = plotLeft;

	drawStackedBars();
	drawAxes();
	drawValueScale();
	}

    private void drawAxes() 
	{
	int n = series.size();

	// y-axis
	this.drawLine(2.0,Color.BLACK,
		originX, plotLeft*2 + 15, 
		originX, plotLeft*2 + 20 + barSpacing*n + 5);

	for(int label = 0; label < n; label += 1)
	    {
	    // y-axis tick marks
	    final double y = plotLeft*2 + 20 + barSpacing*label;
	    this.drawLine(1.0,Color.BLACK,
	    	originX-5, y+barSpacing, 
	    	originX+5, y+barSpacing);
	    // also labels
	    this.drawText(series.get(label).getName(),
		    8, originX+10,
		    y);
	    }
	}

    private void drawValueScale() 
	{
	// x-axis
	this.drawLine(2.0,Color.BLACK, 
		plotLeft-(plotLeft/4), 60, 
		plotRight+(plotLeft/4), 60);
	// left
	this.drawLine(1.0,Color.BLACK, 
		plotLeft, 55, 
		plotLeft, 65);
	// right
	this.drawLine(1.0,Color.BLACK, 
		plotRight, 55, 
		plotRight, 65);
	}

    private void drawStackedBars() 
	{
	for(int index = 0; index < series.size(); index += 1) 
	    {
	    final ColorCycle cycle = new ColorCycle();

	    final DataSeries ds = series.get(index);
	    double barLeft = originX;
	    // Bar tops are at 80 + 42*index, and each bar is 20 high.
	    final double y = plotLeft*2 + 20 + barSpacing*index + 20;
	    for(int category = 0; category < categories.size(); category += 1)
		{
		final Color color = cycle.next();
		final double vl = ds.getValue(category);
		// For example, with min 0 and max 100 and 4 categories, a value of 40 becomes 10 and gives
		// 580*0.1 = 58 pixels.
		final double width = scaleToX(vl/categories.size()) ;
		this.fillRect(color, 
			barLeft, y, 
			width, 20);
		barLeft += width;
		}
	    }
	}

    private double scaleToX(double value)
	{
	// Returns a width rather than a position, proportional to where the value lies in the range.
	// At or beyond the ends it returns minValue or maxValue as they are.
	if(value <= minValue) return minValue;
	if(value >= maxValue) return maxValue;
	final int valueRange = plotRight - plotLeft; 
	final double thisValue = value - minValue;
	final double sizeRatio = thisValue / (maxValue - minValue);
	return valueRange*sizeRatio;
	}

    private int roundToInt(double scaledValue)
	{
	return (int) Math.round(scaledValue);
	}

    }
