/*
 * Builds chart legends as drawings, one row per data series or per row label, each row a colored
 * swatch with its text to the right and rows 20 pixels apart. It also hands out small swatch
 * images, one per color, which are drawn once and then kept in a shared static map.
 */
package app.tree;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class ColorLegend extends ChartBase 
{
    private ColorLegend()
	{
	// constructed internally
	}

    /**
     * Shared by all callers and keyed by Color; colorSwatch fills it on first request, and entries
     * are never removed.
     */
    private static Map<Color,BufferedImage> colorCache = new HashMap<Color,BufferedImage>();

    /**
     * 16.18 rounds to 16, so every swatch is 16 pixels wide and 10 high.
     */
    private static final int legendWidth = (int) Math.round(16.18);

    static ColorLegend seriesLegend(ChartRow rs)
	{
	ColorLegend map = new ColorLegend();
	final int x = 0;

	SeriesList2 list = rs.getData();

	int textIndent = 20;

	for(int i = 0; i < list.size(); i += 1)
	    {
	    // The swatch spans y-10 to y; for example, row 2 has y 40 and its swatch covers 30 to 40.
	    final int y = 20*i;
	    final DataSeries series = list.get(i);
	    map.fillRect(series.getColor(),
		    x, y-10,
		    legendWidth, 10);
	    map.drawText(series.getName(),
		    6, // font size 
		    x+textIndent, y); 
	    }

	return map;
	}

    static ColorLegend categoryLegend(ChartRow rs)
	{
	ColorLegend map = new ColorLegend();
	final ColorCycle color = new ColorCycle();

	final int x = 0;

	LabelledList labels = rs.getRowLabels();

	int textIndent = 20;

	for(int i = 0; i < labels.size(); i += 1)
	    {
	    final int y = 20*i;
	    // A fresh ColorCycle is made for each call, so the entry at index i always gets the i-th
	    // color of the cycle.
	    final Color entryColor = color.next(); 
	    map.fillRect(entryColor, 
		    x, y-10,
		    legendWidth, 10);
	    map.drawText(labels.getRaw(i),
		    6, // font size 
		    x+textIndent, y); 
	    }

	return map;
	}

    public static BufferedImage colorSwatch(Color c) 
	{
	// On a miss, the swatch is drawn on a new ChartBase and rendered at 16x10. Later calls for an
	// equal Color return that same cached image.
	if(colorCache.get(c)==null)
	    {
	    ChartBase s = new ChartBase();
	    s.fillRect(c,
		    0, 0,
		    legendWidth, 10);
	    colorCache.put(c,s.toImage(legendWidth, 10));
	    }
	return colorCache.get(c);
	}
}
