/*
 * Checks text lookup and formatting in Strings, its case, accent and padding helpers, and the
 * number settings it reads from system properties; then the level ranges of Context2 and the key
 * lookup of FallbackResolver. The number test sets system properties and clears them in a finally
 * block, so other tests never see them.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TextsAndSettingsTest {

	enum Style { Upper, Lower, Title, Sentence }

	@Test
	void textsStandForTheirKeysAndTakeArguments() {
		// A missing key yields the key itself through lookup, and null through lookupRaw.
		assertEquals("no.such.key", Strings.lookup("no.such.key"));
		assertNull(Strings.lookupRaw("no.such.key"));
		assertEquals("a {0} b", Strings.fill("a {0} b"));
		// {n} marks take arguments by position, and the quotes around {1} stay in the text.
		assertEquals("copy x of 'y'", Strings.fill("copy {0} of '{1}'", "x", "y"));
		assertEquals("n=3", Strings.fill("n=%s", 3));
		// Arguments that have no mark are appended after a space; the empty one adds nothing.
		assertEquals("Saved file.txt", Strings.fill("Saved", "file.txt", ""));
		// The % sign of 100% is kept as it is.
		assertEquals("100% x", Strings.fill("100%", "x"));
	}

	@Test
	void caseAndMatchingForms() {
		assertEquals("OPEN FILE", Strings.applyCase("open file", Style.Upper));
		assertEquals("Open File", Strings.applyCase("open file", Style.Title));
		assertEquals("Open file", Strings.applyCase("open file", Style.Sentence));
		assertEquals("", Strings.applyCase("", Style.Upper));
		assertEquals("cafe aerea", Strings.normalize("Café Aérea"));
		// pad fills up to the width with spaces and cuts longer text down to it.
		assertEquals("ab     ", Strings.pad("ab", 7));
		assertEquals("abc", Strings.pad("abcdef", 3));
	}

	@Test
	void numberSettingsFallBack() {
		System.setProperty("texts.test.n", "12");
		System.setProperty("texts.test.bad", "x");
		try {
			assertEquals(12, Strings.lookupInt("texts.test.n", -1));
			// A value that is not a number gives the default.
			assertEquals(-1, Strings.lookupInt("texts.test.bad", -1));
			// A limit that is not set means no limit: Integer.MAX_VALUE.
			assertEquals(Integer.MAX_VALUE, Strings.getLimit("texts.test.none"));
		} finally {
			System.clearProperty("texts.test.n");
			System.clearProperty("texts.test.bad");
		}
	}

	@Test
	void rangesScaleLevelsOutsideThem() {
		// For 20-60, scale gives 0 inside the range and the distance past the nearest end outside
		// it: 10 is 10 below, 75 is 15 above.
		Context2 r = new Context2("20-60");
		assertEquals(0, r.scale(40));
		assertEquals(-10, r.scale(10));
		assertEquals(15, r.scale(75));
		assertEquals("20-60", r.toString());
		// -50 has no lower end, so -80 lies inside; 55 is 5 above 50.
		assertEquals(0, new Context2("-50").scale(-80));
		assertEquals(5, new Context2("-50").scale(55));
		// 30- has no upper end, so 100 lies inside.
		assertEquals(0, new Context2("30-").scale(100));
		assertEquals("30", new Context2("30").toString());
		// A range that can't be read scales 100 to 0.
		assertEquals(0, new Context2("x").scale(100));
	}

	@Test
	void resolverFallsBack() {
		FallbackResolver r = new FallbackResolver();
		r.register("dir", "/tmp/a");
		assertEquals("/tmp/a", r.resolve("dir"));
		assertNull(r.resolve("other"));
		assertEquals("", r.resolve("other", ""));
		// translate with a null key returns the given default.
		assertEquals("d", r.translate(null, "d"));
	}
}
