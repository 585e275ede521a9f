/*
 * Draws a vertical bar chart of the last data series sorted ascending, with a red line of the
 * running share of its total against a fixed 0-to-1 color scale on the right. Values map onto
 * screen y from 400 at the minimum tick up to 50 at the maximum, and the field originX holds the
 * baseline's y pixel. The color scale ticks live in a static TickSeries built by the first
 * constructor, with names taken from the static colorKeys table.
 */
package app.tree;

import java.awt.Color;

public class HistogramPlot extends ChartBase 
    {
    private final LabelledList categories;
    private final TickSeries values;

    private int plotHeight;
    private double barThickness;
    private int barHeight;

    /**
     * Built once by the first HistogramPlot and then reused by all later instances. Its five ticks
     * sit at 0, 0.25, 0.5, 0.75 and 1.
     */
    private static TickSeries colorScale;

    private static final int goldenSize = (int) Math.round(16.18);

    private double minValue, maxValue;
    final private int originX;

    private static final String[] colorKeys;

    static
	{
	colorKeys = new String[6];
	// unpack returns the next free slot, so the second call continues filling colorKeys where the
	// first stopped.
	int count = unpack("", 7, 71, colorKeys, 0);
	unpack("", 3, 106, colorKeys, count);
	}

    // splits a packed string into length-prefixed chunks and unmasks each chunk
    private static int unpack(String packed, int firstLength, int key, String[] out, int count)
	{
	// Each pass reads `length` characters from pos and XORs each with key ^ mask(i), where i
	// counts within the chunk. It stores the interned result at out[count]. The character after a
	// chunk gives the next chunk's length, and the loop ends when pos reaches the end, returning
	// the next free slot.
	int length = firstLength;
	int pos = 0;
	while(true)
	    {
	    final char[] chars = packed.substring(pos, pos + length).toCharArray();
	    for(int i = 0; i < chars.length; i += 1)
		{
		chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
		}
	    out[count++] = new String(chars).intern();
	    pos += length;
	    if(pos >= packed.length()) return count;
	    length = packed.charAt(pos);
	    pos += 1;
	    }
	}

    private static int mask(int position)
	{
	// The mask repeats every 7 positions within a chunk.
	switch(position % 7)
	    {
	    case 0: return 96;
	    case 1: return 90;
	    case 2: return 112;
	    case 3: return 98;
	    case 4: return 82;
	    case 5: return 98;
	    default: return 119;
	    }
	}

    public HistogramPlot(ChartRow rs)
	{
	plotHeight = 400;

	if(colorScale==null)
	    {
	    TickSeries ticks = new TickSeries(Strings.lookup(colorKeys[0]));
	    colorScale = ticks;
	    ticks.add(colorKeys[5],0.0);
	    ticks.add(colorKeys[2],0.25);
	    ticks.add(colorKeys[1],0.5);
	    ticks.add(colorKeys[4],0.75);
	    ticks.add(colorKeys[3],1.0);
	    }

	this.categories = new LabelledList(rs.getRowLabels());

	this.values = rs.getSeries();
	SeriesList2 sl = rs.getData();

	// bars are at most 40 wide and share 640 pixels between them
	if(categories.size()==0) barHeight = 40;
	else barHeight = Math.min(40,640/categories.size());
	// Thickness is capped at 15 and is at least 1; for example, 20 categories give a barHeight of
	// 32 and a thickness of 15, while 100 categories give 6 and 4.
	barThickness = Math.max(1,Math.min(15,barHeight-2));
	plotHeight = 60+barHeight*categories.size();

	minValue = values.getValue(0);
	maxValue = values.getValue(values.entryCount() - 1);

	if(values.isLogarithmic())
	    {
	    minValue = Math.log(minValue);
	    maxValue = Math.log(maxValue);
	    }

	// This is a y pixel: the baseline that bars grow from.
	originX = scaleToY(values.getValue(rs.getRowCount()));

	int ln = sl.size();
	// get the sort order based on the last series
	DataSeries y = new DataSeries(sl.get(ln-1));

	// order starts as 0..n-1 and is sorted along with the values. The same array then reorders
	// both categories and y, so each label stays with its value.
	Integer[] order = new Integer[categories.size()];
	double[] sp = new double[categories.size()]; 
	for(int i = 0; i < sp.length; i += 1) 
	    {
	    order[i] = i;
	    sp[i] = y.getValue(i);
	    }

	ArraySorter.sortDoublesAscending(order.length,sp,order);

	categories.reorder(order);
	y.reorder(order);

	// Bars go first so that the cumulative line, axes and scales are drawn over them.
	drawBars(y,Color.BLUE);
	drawCumulative(y,Color.RED);

	drawAxes();
	drawValueScale();
	drawColorScale();
	}

    private void drawAxes() 
	{
	// category axis through the origin
	int ly = 60 + barHeight*(1+categories.size());
	this.drawLine(2.0,Color.BLACK,
		55, originX,
		ly, originX);

	for(int label = 0; label < categories.size(); label += 1)
	    {
	    // category tick marks
	    final int y = 60 + barHeight*(label+1);
	    this.drawLine(1.0,Color.BLACK,
		    y, originX-5,
		    y, originX+5);

	    // also labels
	    this.drawRotatedText(categories.getRaw(label),
		    4,
		    y, originX+20, -Math.PI/3);
	    }
	}

    private void drawValueScale() 
	{
	// value axis on the left
	this.drawLine(2.0,Color.BLACK, 
		60,405,
		60,45);

	for(int t = 0; t < values.entryCount(); t += 1)
	    {
	    final int x = scaleToY(values.getValue(t));

	    // value tick marks
	    this.drawLine(1.0,Color.BLACK,
		55, x, 
		65, x
		);

	    this.drawText(values.getName(t),
		4, // font size
		50, x);
	    }
	}
	    
    private void drawColorScale() 
	{
	// The color scale axis sits at the right end of the category axis, and toY places its ticks so
	// that 0 is at y 400 and 1 at y 50.
	int x = 60+barHeight*(1+categories.size());

	// y-axis
	this.drawLine(2.0,Color.BLACK,
		    x, 405,
		    x, 45);

	for(int t = 0; t < colorScale.entryCount(); t += 1)
	    {
	    int y = toY((colorScale.getValue(t)));

	    this.drawLine(1.0,Color.BLACK,
		x-5, y,
		x+5, y);
	    this.drawText(colorScale.getName(t),
		6, // font size 
		x+10,y); 
	    }
	}

    private void drawBars(DataSeries values, Color color)
	{
	// Bars are right-aligned to their category tick; for example, a barHeight of 32 and a
	// thickness of 15 give a first bar from 77 to 92, and 92 is tick 0.
	int y = (int) Math.round(60+barHeight-barThickness);

	for(int i = 0; i < categories.size(); i += 1)
	    {
	    try
		{
		final int x = scaleToY(values.getValue(i));

		// vertical bars: the value runs along the Y axis
		if(x < originX) this.fillRect(color,
			    y, x,
			    barThickness, originX-x);
		else this.fillRect(color,
			    y, originX,
			    barThickness, x-originX);
		}
	    catch(Exception e) 
		{ 
		}

	    // The step happens even when a bar was skipped, so later bars stay in their slots.
	    y += barHeight;
	    }
	}

    // running share of the total, drawn against the right-hand scale
    private void drawCumulative(DataSeries y, Color color)
	{
	    {
	    double sum = 0.0;
	    int i = 0;
	    for(; i < categories.size(); i += 1)
		{
		sum += y.getValue(i);
		}
	    // A zero total would divide by zero, so no line is drawn in that case.
	    if(sum != 0.0)
		{
		// The line starts at the first category tick and rises, one slot per step, to each running
		// share. For example, the values 1, 1, 2 give shares 0.25, 0.5 and 1, which map to y 313,
		// 225 and 50.
		int comY = 60+barHeight;
		double comV = y.getValue(0);
		int comX = toY(comV/sum);

		for(int j = 1; j < categories.size(); j += 1)
		    {
		    try
			{
			int xx = comY+barHeight;
			comV += y.getValue(j);
			int yy = toY(comV/sum);

			drawLine(3.0, color,
			    comY, comX,
			    xx, yy);

			comY = xx;
			comX = yy;
			}
		    catch(Exception e) { }
		    }
		}
	    }
	}

    private int scaleToY(double value)
	{
	if(values.isLogarithmic())
	    {
	    value = Math.log(value);
	    }

	// Values are clamped to 400 and 50; between them, with min 0 and max 10, the value 4 maps to
	// 400 - 140 = 260.
	if(value <= minValue) return 400;
	if(value >= maxValue) return 50;
	    
	final double thisValue = value - minValue;
	final double sizeRatio = thisValue / (maxValue - minValue);
	return (int) Math.round(400 - 350*sizeRatio);
	}

    private int toY(double value)
	{
	// Maps a fraction from 0 to 1 onto the same 400-to-50 pixel span, with no clamping.
	return (int) Math.round(400 - 350*value);
	}

    }
