package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The charts. The chart classes load TickSeries, whose text table is hidden; the tests go through the data they draw. */
class ChartDataTest {

	@Test
	void histogramOrdersCategoriesByTheLastSeriesAscending() {
		// the steps HistogramPlot takes before it draws its bars
		LabelledList categories = new LabelledList("");
		categories.add("a");
		categories.add("b");
		categories.add("c");
		categories.add("d");
		DataSeries last = new DataSeries("s", 4);
		for (double v : new double[] { 3, 1, 4, 1.5 })
			last.add(v);
		// The order starts as the identity, and the keys are the last series' values. Sorting 3,
		// 1, 4, 1.5 moves the order to 1, 3, 0, 2.
		Integer[] order = { 0, 1, 2, 3 };
		double[] keys = { 3, 1, 4, 1.5 };
		ArraySorter.sortDoublesAscending(order.length, keys, order);
		// The categories and the series take the same permutation, so each label stays with its
		// value.
		categories.reorder(order);
		last.reorder(order);
		assertArrayEquals(new Integer[] { 1, 3, 0, 2 }, order);
		assertEquals("b", categories.getRaw(0));
		assertEquals("c", categories.getRaw(3));
		assertEquals(1.0, last.getValue(0));
		assertEquals(4.0, last.getValue(3));
	}

	@Test
	void seriesGetDistinctColoursButKeepTheirOwn() {
		SeriesList2 list = new SeriesList2();
		DataSeries first = new DataSeries("first", 0);
		DataSeries own = new DataSeries("own", 0);
		// This colour is set before the series is added, and the list must keep it.
		own.setColor(Color.PINK);
		DataSeries second = new DataSeries("second", 0);
		list.add(first);
		list.add(own);
		list.add(second);
		assertSame(Color.PINK, own.getColor());
		assertNotEquals(first.getColor(), second.getColor());
		// a second chart starts the colours over, so its series match the legend of the first
		SeriesList2 other = new SeriesList2();
		DataSeries again = new DataSeries("again", 0);
		other.add(again);
		assertEquals(first.getColor(), again.getColor());
	}
}
