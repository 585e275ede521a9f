package app.tree;

import java.awt.Color;

public class LinePlot extends ChartBase 
    {
    private final LabelledList categories;
    private final TickSeries values;
    private final SeriesList2 series;
    private int plotLeft;
    private final int plotRight;

    private double minValue, maxValue;
    private int originX;

    public LinePlot(ChartRow rs)
	{
	this.categories = rs.getRowLabels();
	this.values = rs.getSeries();
	this.series = rs.getData();

	plotLeft = 20;
	plotRight = 600;

	minValue = values.getValue(0);
	maxValue = values.getValue(values.entryCount() - 1);

	if(values.isLogarithmic())
	    {
	    minValue = Math.log(minValue);
	    maxValue = Math.log(maxValue);
	    }

	originX = scaleToX(values.getValue(rs.getRowCount()));
	// leave room for the category labels left of the origin
	if(originX < 100) { plotLeft += 100; originX = scaleToX(values.getValue(rs.getRowCount())); }

	drawAxes();
	drawValueScale();
	drawAllSeries();
	}

    private void drawAxes() 
	{
	// y-axis
	this.drawLine(2.0,Color.BLACK,
		originX,55,
		originX,60 + 40*(categories.size()+1));

	for(int label = 0; label < categories.size(); label += 1)
	    {
	    // y-axis tick marks
	    final int y = 60 + 40*(label+1);
	    this.drawLine(1.0,Color.BLACK,
		    originX-5, y,
		    originX+5, y);

	    // also labels
	    this.drawText(categories.getRaw(label),
		    4,
		    originX-10, y);
	    }
	}

    private void drawValueScale() 
	{
	// x-axis
	this.drawLine(2.0,Color.BLACK, 
		plotLeft-5,60,  plotRight+5, 60);

	for(int t = 0; t < values.entryCount(); t += 1)
	    {
	    final int x = scaleToX(values.getValue(t));

	    // x-axis tick marks
	    this.drawLine(1.0,Color.BLACK,
		x, 55, 
		x, 65
		);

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
	    this.drawLine(ds,ds.getColor());
	    }
	}

    private void drawLine(DataSeries y, Color color)
	{
	// first point ... set up previous position
	try
	    {
	    // will catch outofbounds if no values available
	    int lastX = scaleToX(y.getValue(0));
	    int lastY = 60 + 40;

	    for(int i = 1; i < categories.size(); i += 1)
		{
		try
		    {
		    // the value is on the X axis, categories run down the Y axis
		    final int thisX = scaleToX(y.getValue(i));
		    final int thisY = lastY + 40;
		    this.drawLine(3.0, color,
			    lastX, lastY,
			    thisX, thisY);
		    lastX = thisX;
		    lastY = thisY;
		    }
		catch(Exception e) { }
		}
	    }
	catch(Exception e) { }
	}

    private int scaleToX(double value)
	{
	// if this is a logarithmic axis
	if(values.isLogarithmic())
	    {
	    // compute as logarithm
	    value = Math.log(value);
	    }
	if(value <= minValue) return plotLeft;
	if(value >= maxValue) return plotRight;
	final int valueRange = plotRight - plotLeft; 
	final double thisValue = value - minValue;
	final double sizeRatio = thisValue / (maxValue - minValue);
	return (int) Math.round(plotLeft + valueRange*sizeRatio);
	}

    }
