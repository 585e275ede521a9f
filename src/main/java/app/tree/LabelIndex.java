package app.tree;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A chart of the course of chart entries over the sections: one line per entry, marked with the
 * entry's label, which the entry table beside the chart (see {@link #getLabel(int)}) explains.
 */
public class LabelIndex extends ChartBase {

	private static final Color[] COLORS = { Color.BLUE, Color.RED, new Color(0, 140, 0), Color.MAGENTA,
			Color.ORANGE, Color.CYAN.darker(), Color.GRAY, Color.PINK.darker() };
	private static final int LEFT = 60, TOP = 30, WIDTH = 100, HEIGHT = 300;

	private final List<Section> sections;
	/**
	 * One row per entry and one column per section. They are filled once, in the constructor, so
	 * later changes to the document do not show.
	 */
	private final double[][] values;
	private double maximum = -1;
	private String title;
	private int depth;
	private boolean drawn;

	public LabelIndex(DocumentViewer document, List<Section> sections, List<SeriesEntry> entries) {
		this.sections = sections;
		values = new double[entries.size()][sections.size()];
		for (int i = 0; i < entries.size(); i++) {
			SeriesEntry entry = entries.get(i);
			for (int s = 0; s < sections.size(); s++) {
				values[i][s] = Measure.toDouble(document.getRenderCache().getMeasure(sections.get(s),
						entry.getTopic(), entry.getAsset(), null, entry.getMetric(), null));
			}
		}
	}

	/** The label of the entry at the given place: its number, counted from one. */
	public static String getLabel(int index) {
		return String.valueOf(index + 1);
	}

	public static String labelOf(int index) {
		return getLabel(index);
	}

	public static String toLabel(int index) {
		return getLabel(index);
	}

	/** Sets the number of decimals of the value scale. */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/** Sets the top of the value scale (found from the values when not above zero) and the title. */
	public void configure(double maximum, String title) {
		this.maximum = maximum;
		this.title = title;
	}

	/** Draws the chart with the given stretch of the section and value axes and paints it. */
	public BufferedImage buildRows(double scaleX, double scaleY) {
		draw(scaleX, scaleY);
		// render calls draw(1.0, 1.0) again, which returns at once because the stretched drawing
		// is already done.
		return render(1.0);
	}

	@Override
	public BufferedImage render(double scale) {
		// Without an earlier buildRows, the chart is drawn at its unstretched size.
		draw(1.0, 1.0);
		return super.render(scale);
	}

	private void draw(double scaleX, double scaleY) {
		// Draws only once; the first call's scales hold for all later renders.
		if (drawn) {
			return;
		}
		drawn = true;
		double top = maximum;
		// A top of zero or less means the largest value is used instead.
		if (top <= 0) {
			for (double[] row : values) {
				for (double v : row) {
					top = Math.max(top, v);
				}
			}
		}
		// When no value is above zero either, 1 keeps the division below from dividing by zero.
		if (top <= 0) {
			top = 1;
		}
		double width = WIDTH * scaleX, height = HEIGHT * scaleY;
		double bottom = TOP + height;
		if (title != null) {
			drawText(title, 0, LEFT, TOP - 20);
		}
		drawLine(2.0, Color.BLACK, LEFT, TOP, LEFT, bottom);
		// The axis is at least one section wide, even when there are no sections.
		drawLine(2.0, Color.BLACK, LEFT, bottom, LEFT + width * Math.max(1, sections.size()), bottom);
		for (int t = 0; t <= 4; t++) {
			// Five ticks, at 0, ¼, ½, ¾ and all of the top: a top of 8 gives labels 0, 2, 4, 6 and
			// 8, with depth decimals.
			double y = bottom - height * t / 4;
			drawLine(1.0, Color.BLACK, LEFT - 5, y, LEFT, y);
			drawText(String.format("%." + depth + "f", top * t / 4), 3, LEFT - 8, y);
		}
		for (int s = 0; s < sections.size(); s++) {
			drawText(String.valueOf(sections.get(s)), 1, LEFT + width * (s + 0.5), bottom + 12);
		}
		for (int i = 0; i < values.length; i++) {
			// Colours repeat after eight entries; the labels tell lines of the same colour apart.
			Color color = COLORS[i % COLORS.length];
			double lastX = 0, lastY = 0;
			for (int s = 0; s < values[i].length; s++) {
				// Each point sits in the middle of its section; unstretched, the first is at 60 +
				// 100 × 0.5 = 110.
				double x = LEFT + width * (s + 0.5);
				// Values above the top are drawn at the top. With a top of 10 and a height of 300,
				// a value of 5 sits at 330 - 150 = 180.
				double y = bottom - height * Math.min(values[i][s], top) / top;
				if (s > 0) {
					drawLine(1.5, color, lastX, lastY, x, y);
				}
				lastX = x;
				lastY = y;
			}
			if (values[i].length > 0) {
				// The label is placed 6 to the right of the line's last point.
				drawText(getLabel(i), 7, lastX + 6, lastY);
			}
		}
	}
}
