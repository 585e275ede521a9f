/*
 * Checks how ScoreTally averages rating levels, how Badge formats its numbers, and which mark
 * LabelRenderer shows for each coverage state.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The rules the tree-table views' rating cells rest on (Rating3 itself holds a hidden text table). */
class RatingCellTest {

	@Test
	void ratingValueIsTheMeanOfItsLevels() {
		ScoreTally tally = new ScoreTally();
		tally.add(Score.L1);
		tally.add(Score.L3);
		assertEquals(0.4, tally.getValue(), 1e-6);
		tally.put(3, 1.0);
		assertEquals(0.6, tally.getValue(), 1e-6);
	}

	@Test
	void ratingWithoutLevelsHasNoValue() {
		ScoreTally tally = new ScoreTally();
		tally.add(Score.NA);
		tally.add(null);
		assertEquals(-1.0, tally.getValue(), 0.0);
		// The -1.0 of a tally without levels formats as an empty string, so such a cell shows
		// blank.
		assertEquals("", Badge.formatAmount(tally.getValue()));
	}

	@Test
	void badgesShowMarksAndShares() {
		assertEquals("50%", Badge.formatAmount(0.5));
		// formatValue drops the decimal part of a whole number: 2.0 reads "2".
		assertEquals("2", Badge.formatValue(2.0));
		assertEquals("n/a", Badge.NOT_APPLICABLE.toString());
		assertEquals("?", Badge.UNKNOWN.toString());
	}

	@Test
	void coverageMarks() {
		assertEquals("\u25cf", LabelRenderer.markOf(CellState.SOME));
		assertEquals("\u25cb", LabelRenderer.markOf(CellState.OVER_SOME));
		assertEquals("", LabelRenderer.markOf(CellState.NONE));
	}
}
