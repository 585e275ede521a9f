/*
 * Tests four pieces: FilterField's clamping of its level and its switch from added listeners to a
 * single selection listener, the three ways EntryType handles a name it does not know, the split
 * of every Category3 value under exactly one of three headings, and a Catalog read from the
 * "sample-help" kind with its topics, groups, names, notes and fallbacks.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FiltersLevelsAndCatalogTest {

	@Test
	void filterFieldKeepsItsMinimumAndTellsItsListeners() {
		FilterField field = new FilterField(1, 1);
		List<Integer> heard = new ArrayList<>();
		field.addListener(e -> heard.add(((FilterField) e.getSource()).getLevel()));
		// The listener hears 3 from setLevel and then 1 after setMode(-2), and the value stays at
		// the minimum of 1.
		field.setLevel(3);
		field.setMode(-2);
		assertEquals(1, field.getValue());
		assertEquals(Arrays.asList(3, 1), heard);

		List<Integer> replaced = new ArrayList<>();
		// Once a selection listener is set, the listener added earlier hears nothing more: the
		// first list stays [3, 1] while the new one gets 2.
		field.setSelectionListener(e -> replaced.add(field.getDepth()));
		field.setLevel(2);
		assertEquals(Arrays.asList(3, 1), heard);
		assertEquals(Arrays.asList(2), replaced);
	}

	@Test
	void securityLevelsParseCodesAndLabels() {
		// parse trims and ignores case, and also takes the display label.
		assertSame(EntryType.TOP_SECRET, EntryType.parse(" top secret "));
		assertSame(EntryType.TOP_SECRET, EntryType.parse(EntryType.TOP_SECRET.getLabel()));
		assertEquals("Top Secret", EntryType.TOP_SECRET.getLabel());
		// For an unknown name, parse returns null, of falls back to SYSTEM_HIGH, and fromName
		// throws.
		assertNull(EntryType.parse("public"));
		assertSame(EntryType.SYSTEM_HIGH, EntryType.of("public"));
		assertSame(EntryType.SECRET, EntryType.of("secret"));
		assertThrows(IllegalArgumentException.class, () -> EntryType.fromName("public"));
	}

	@Test
	void categoriesFallUnderExactlyOneHeading() {
		EnumSet<Category3> all = EnumSet.noneOf(Category3.class);
		for (List<Category3> heading : Arrays.asList(Category3.itemsOfFirst(), Category3.itemsOfSecond(),
				Category3.itemsOfThird())) {
			assertFalse(heading.isEmpty());
			// EnumSet.add returns false for a value already present, so a category under two
			// headings fails here; the check after the loop catches one under none.
			for (Category3 c : heading)
				assertTrue(all.add(c));
		}
		assertEquals(EnumSet.allOf(Category3.class), all);
		// of trims the code; an unknown code throws instead of returning null.
		assertSame(Category3.PROC, Category3.of(" proc"));
		assertThrows(IllegalArgumentException.class, () -> Category3.of("XX"));
	}

	@Test
	void catalogReadsItsTreeOfEntries() throws ExportException {
		// exists and contains answer for a kind without loading it, while load fails with
		// ExportException for a missing one.
		assertTrue(Catalog.exists("sample-help"));
		assertFalse(Catalog.contains("missing-help"));
		assertThrows(ExportException.class, () -> Catalog.load("missing-help"));

		Catalog help = Catalog.forKind("sample-help");
		// forKind and open hand back the same instance for a kind.
		assertSame(help, Catalog.open("sample-help"));
		assertEquals("Help", help.getTitle());
		assertEquals(Arrays.asList("start", "open", "tools", "print"), help.getTopics());
		assertTrue(help.isGroup("start"));
		assertFalse(help.isGroup("open"));
		assertEquals("Getting started", help.getTopicName("start"));
		// A topic with no name of its own gives its key as its title; lookup does the same for an
		// unknown key.
		assertEquals("tools", help.getTitle("tools"));
		assertEquals("Needs a printer.", help.getNote("print"));
		// A topic with only a note has an empty body, not null.
		assertEquals("", help.getBody("print"));
		assertEquals("Opening", Catalog.lookup("open").getLabel());
		assertEquals("unknown", Catalog.lookup("unknown").getLabel());
	}
}
