/*
 * Draws a horizontal bar chart. The constructor reads the labels, tick scale and series from a
 * ChartRow, fixes the value range from the first and last tick, and places the origin. It then
 * draws the bars, the axes and the value scale in that order, so later drawings lie over earlier
 * ones. scaleToX maps each value linearly into pixels 20 to 600, and every draw method shares the
 * origin and the category band spacing.
 */
package app.tree;

import java.awt.Color;

public class GridPlot extends ChartBase 
    {
    private final LabelledList categories;
    private final TickSeries values;
    private final SeriesList2 series;

    private final int plotLeft;
    private final int plotRight;
    private final int plotWidth;

    private int defaultBarWidth = 40;
    private int barWidth;
    private double barSpacing;

    private static final int goldenSize = (int) Math.round(16.18);

    private double minValue, maxValue;
    final private int originX;

    public GridPlot(ChartRow rs)
	{
	this.categories = rs.getRowLabels();
	this.values = rs.getSeries();
	this.series = rs.getData();

	plotLeft = 20;
	plotWidth = 600;
	plotRight = plotWidth;

	// Each category band is 20 pixels plus 14 per series; for example, 3 series give 20 + 42 = 62.
	barSpacing = 20 + series.size()*(12+2);
	// For example, 5 categories with a spacing of 62 give 60 + 310 = 370.
	barWidth = roundToInt(plotLeft*3 + categories.size()*barSpacing);
	defaultBarWidth = barWidth;

	// The range ends are the first and last ticks. On a log axis both are logged here, and
	// scaleToX logs each value, so the comparisons stay in the same space.
	minValue = values.getValue(0);
	maxValue = values.getValue(values.entryCount() - 1);

	if(values.isLogarithmic())
	    {
	    minValue = Math.log(minValue);
	    maxValue = Math.log(maxValue);
	    }

	// The bar origin is the scaled value of the tick whose index equals the row count.
	originX = scaleToX(values.getValue(rs.getRowCount()));

	drawAllSeries();
	drawAxes();
	drawValueScale();
	}

    private void drawAxes() 
	{
	// y-axis
	this.drawLine(2.0,Color.BLACK,
		originX, plotLeft*2 + 15, 
		originX, plotLeft*2 + 20 + barSpacing*categories.size() + 5);

	for(int label = 0; label < categories.size(); label += 1)
	    {
	    // y-axis tick marks
	    final int y = roundToInt(plotLeft*2 + 20 + barSpacing*label);
	    this.drawLine(1.0,Color.BLACK,
	    	originX-5, y+barSpacing, 
	    	originX+5, y+barSpacing);
	    // also labels
	    this.drawText(categories.getDisplay(label),
		    8, originX+10,
		    y);
	    }
	}

    private void drawValueScale() 
	{
	// x-axis
	this.drawLine(2.0,Color.BLACK, 
		plotLeft-(plotLeft/4), 60, 
		plotWidth+(plotLeft/4), 60);

	for(int t = 0; t < values.entryCount(); t += 1)
	    {
	    final int x = scaleToX(values.getValue(t));

	    // x-axis tick marks
	    this.drawLine(1.0,Color.BLACK,
		x, 55, 
		x, 65);

	    // also labels
	    this.drawText(values.getName(t),
		5, // font size
		x, 50);
	    }
	}

    private void drawAllSeries() 
	{
	for(int index = 0; index < series.size(); index += 1) 
	    {
	    final DataSeries ds = series.get(index);
	    this.drawSeries(index,ds,ds.getColor());
	    }
	}

    // this is a horizontal bar graph, so the dependent variable (bar length) is the X axis
    private void drawSeries(int index, DataSeries y, Color color)
	{
	for(int i = 0; i < categories.size(); i += 1)
	    {
	    try
		{
		final int barLeft = scaleToX(y.getValue(i));
		// Within a band, series `index` is offset 20 + 14*index. Bars are 12 high (goldenSize-4),
		// which leaves the 2-pixel gap counted in barSpacing.
		final int barTop = roundToInt(plotLeft*2 + 20 + barSpacing*i + 20 + 14*index);

		// Bars grow from the origin toward the value on either side, so the width passed is never
		// negative.
		if(barLeft < originX)
		    {
		    this.fillRect(color,
			    barLeft, barTop,
			    originX-barLeft, goldenSize-4);
		    }
		else
		    {
		    this.fillRect(color,
			    originX, barTop, 
			    barLeft-originX, goldenSize-4);
		    }
		}
	    catch(Exception e) { }
	    }
	}

    private int scaleToX(double value)
	{
	// if this is a logarithmic axis
	if(values.isLogarithmic())
	    {
	    // compute as logarithm
	    value = Math.log(value);
	    }
	// Values are clamped to the plot ends. Between them the mapping is linear; for example, with
	// min 0 and max 100, the value 25 maps to 20 + 580*0.25 = 165.
	if(value <= minValue) return plotLeft;
	if(value >= maxValue) return plotWidth;
	final int valueRange = plotWidth - plotLeft; 
	final double thisValue = value - minValue;
	final double sizeRatio = thisValue / (maxValue - minValue);
	return roundToInt(plotLeft + valueRange*sizeRatio);
	}

    private int roundToInt(double scaledValue)
	{
	return (int) Math.round(scaledValue);
	}

    }
