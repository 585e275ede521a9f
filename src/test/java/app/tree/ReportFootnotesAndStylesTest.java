package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The reports, their option panel and their document writers all load hidden
 * text tables; the tests go through what the reports' tables rest on: the numbering of the
 * footnotes a report writes under its attribute table, and the cell formats a styled cell
 * is derived from.
 */
class ReportFootnotesAndStylesTest {

	@Test
	void footnotesAreNumberedOnceEachInTheOrderMet() {
		StringIndex notes = new StringIndex();
		// Numbers start at 1, and a repeated text gets its first number back.
		assertEquals(1, notes.addOrGetIndex("fixed"));
		assertEquals(2, notes.addOrGetIndex("shared"));
		assertEquals(1, notes.addOrGetIndex("fixed"));
		assertEquals(2, notes.size());
		assertEquals("shared", notes.valueAt(2));
	}

	@Test
	void aFootnoteNumberOutsideTheIndexHasNoText() {
		StringIndex notes = new StringIndex();
		notes.addOrGetIndex("fixed");
		// valueAt counts from 1; 0 and numbers past the size give an empty string.
		assertEquals("", notes.valueAt(0));
		assertEquals("", notes.valueAt(2));
	}

	@Test
	void aStyledCellLeavesTheFormatItIsDerivedFromAlone() {
		// The copy gets its own style, so making it bold leaves the shared PLAIN format plain.
		CellFormat bold = new CellFormat(CellFormat.PLAIN);
		bold.getStyle().setBold(true);
		bold.setSeparator('r');
		assertTrue(bold.getStyle().isBold());
		assertFalse(CellFormat.PLAIN.getStyle().isBold());
		assertEquals('l', CellFormat.PLAIN.getSeparator());
		// The size is taken over from the source format.
		assertEquals(CellFormat.PLAIN.getSize(), bold.getSize());
	}
}
