/*
 * Checks four static helpers behind the graph and zoom dialogs and the entry list window: the zoom
 * that fits a drawing into a view, the group box under a click, the parsing of imported series
 * lines, and the numbering of a new series title when the title is taken.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Rules the graph and zoom dialogs and the entry list window rest on. */
class GraphZoomAndSeriesTest {

	@Test
	void zoomToFitTakesTheTighterDirectionAndKeepsTheZoomForEmptySizes() {
		// drawn 400x100 at 200%: the width allows half of that, the height twice
		assertEquals(1.0, ZoomFitAction.fitZoom(2.0, new Dimension(400, 100), new Dimension(200, 200)), 1e-9);
		// Drawn 100×50 at 100% into 300×600: the width allows 3, the height 12, and the smaller 3
		// is taken.
		assertEquals(3.0, ZoomFitAction.fitZoom(1.0, new Dimension(100, 50), new Dimension(300, 600)), 1e-9);
		// A zero width or height on either side keeps the current zoom of 1.5.
		assertEquals(1.5, ZoomFitAction.fitZoom(1.5, new Dimension(0, 50), new Dimension(300, 600)), 1e-9);
		assertEquals(1.5, ZoomFitAction.fitZoom(1.5, new Dimension(10, 50), new Dimension(300, 0)), 1e-9);
	}

	@Test
	void groupClickPicksTheBoxUnderThePointOrNone() {
		Map<String, NodeBounds> boxes = new LinkedHashMap<String, NodeBounds>();
		boxes.put("first", new NodeBounds(null, 20, 20, 80));
		boxes.put("second", new NodeBounds(null, 110, 65, 100));
		assertEquals("first", GraphClickListener.groupAt(boxes, 60, 50));
		assertEquals("second", GraphClickListener.groupAt(boxes, 210, 65));
		// (60, 51) falls just outside the first box and (105, 70) between the two, so both give
		// null.
		assertNull(GraphClickListener.groupAt(boxes, 60, 51));
		assertNull(GraphClickListener.groupAt(boxes, 105, 70));
	}

	@Test
	void seriesImportSplitsTitleAndNoteAndSkipsTitlesTaken() {
		// Lines split at the tab and are trimmed; the empty line and the one with no title are
		// dropped, "Known" is already taken, and the second "Costs" repeats a title from the same
		// import, which leaves two rows.
		List<String[]> added = ImportAction2.parse(
				Arrays.asList(" Costs \t per year ", "", "\tno title", "Known", "Costs\tagain", "Plain"),
				Arrays.asList("Known"));
		assertEquals(2, added.size());
		assertArrayEquals(new String[] { "Costs", "per year" }, added.get(0));
		assertArrayEquals(new String[] { "Plain", "" }, added.get(1));
	}

	@Test
	void newSeriesTitlesAreNumbered() {
		List<String> titles = Arrays.asList("Series", "Series 2", "Other");
		// "Series" and "Series 2" are taken, so the next free number is 3; a title not taken comes
		// back as given.
		assertEquals("Series 3", NewItemAction.freeTitle("Series", titles));
		assertEquals("Fresh", NewItemAction.freeTitle("Fresh", titles));
	}
}
