package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Rules the portfolio window's aggregation, the cell style tables and the report's value
 * filters rest on (the windows and exports themselves hold hidden text tables and can't load).
 */
class PortfolioAggregationTest {

	/** The portfolio aggregates cards by item, asset and column: each triple is one entry. */
	@Test
	void tripleKeyMapKeepsOneEntryPerTriple() {
		TripleKeyMap<String, String, String, Integer> map = new TripleKeyMap<>();
		assertNull(map.put("item", "asset", "column", 1));
		map.put("item", "asset", "other", 2);
		// Key order matters: swapping item and asset makes a separate entry.
		map.put("asset", "item", "column", 3);
		assertEquals(1, map.get("item", "asset", "column"));
		assertEquals(3, map.get("asset", "item", "column"));
		// put returns the value it replaced, null for a new triple.
		assertEquals(1, map.put("item", "asset", "column", 4));
		// Keys match by equals, not identity.
		assertEquals(4, map.get(new String("item"), "asset", "column"));
		// One value per triple: three after the replacement.
		assertEquals(3, map.values().size());
		// remove returns the removed value; the triple then reads null.
		assertEquals(2, map.remove("item", "asset", "other"));
		assertNull(map.get("item", "asset", "other"));
	}

	/** The extended style table tells the cells apart by their column too. */
	@Test
	void quadKeyMapTellsEntriesApartByEveryKey() {
		QuadKeyMap<String, String, String, String, String> map = new QuadKeyMap<>();
		map.put("source", "target", "layout", "q1", "first");
		map.put("source", "target", "layout", "q2", "second");
		// The same four keys replace the value, so q1 and q2 give two entries.
		map.put("source", "target", "layout", "q1", "replaced");
		assertEquals(2, map.size());
		assertEquals("replaced", map.get("source", "target", "layout", "q1"));
		assertEquals("second", map.get("source", "target", "layout", "q2"));
		// Swapping source and target finds nothing.
		assertNull(map.get("target", "source", "layout", "q1"));
	}

	/** The report keeps the cards whose totals lie in the range, both ends included. */
	@Test
	void rangeHoldsBothEnds() {
		Range range = new Range(1.0, 2.5);
		assertTrue(range.contains(1.0));
		assertTrue(range.contains(2.5));
		assertFalse(range.contains(0.99));
		assertFalse(range.contains(2.51));
		// An infinite lower end leaves the range open below.
		assertTrue(new Range(Double.NEGATIVE_INFINITY, 3.0).contains(-1e9));
	}
}
