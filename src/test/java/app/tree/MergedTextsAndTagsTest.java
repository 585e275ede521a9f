package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MergedTextsAndTagsTest {

	/** The node merge joins notes and attribute values of the merged nodes this way. */
	@Test
	void mergedTextsKeepEachPartOnce() {
		assertEquals("a; b", StringUtils.join("a", "b"));
		// A blank part is dropped and a null one gives the other part.
		assertEquals("b", StringUtils.join("  ", "b"));
		assertEquals("a", StringUtils.join("a", null));
		// A part already contained in the other is not repeated, whichever side it is on.
		assertEquals("red car", StringUtils.join("red car", "car"));
		assertEquals("red car", StringUtils.join("car", "red car"));
		// null with a blank part gives null, not an empty string.
		assertNull(StringUtils.join(null, " "));
		assertTrue(StringUtils.isBlank("\t"));
	}

	/** Option tags are read as "key:name"; one without a key has an empty key. */
	@Test
	void tagsSplitAtTheFirstColon() {
		// Only the first colon splits; null gives two empty strings.
		assertArrayEquals(new String[] {"k", "a:b"}, StringUtils.splitTag("k:a:b"));
		assertArrayEquals(new String[] {"", "plain"}, StringUtils.splitTag("plain"));
		assertArrayEquals(new String[] {"", ""}, StringUtils.splitTag(null));
	}
}
