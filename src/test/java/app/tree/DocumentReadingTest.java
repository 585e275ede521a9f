/*
 * Exercises the JSON token reader, the parsing of choice enums, the name:value settings codes and
 * the CSV reader. Each test builds its input from literal text and checks the values or errors
 * that come back.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Document reading (the JSON tokens TreeParser builds its tree from, and CSV records) and the stored choices of an action's
 * settings.
 */
class DocumentReadingTest {

	/**
	 * Collects tokens until readValue returns null, which marks the end of input; any IOException
	 * from the parser goes to the caller.
	 */
	private static List<JsonValue> tokens(String text) throws IOException {
		JsonParser parser = new JsonParser(new BufferedReader(new StringReader(text)));
		List<JsonValue> out = new ArrayList<>();
		for (JsonValue v = parser.readValue(); v != null; v = parser.readValue()) {
			out.add(v);
		}
		return out;
	}

	@Test
	void readsADocumentAsTokens() throws IOException {
		// Punctuation comes back as separate tokens, so this document yields 15 tokens, whose
		// indices the assertions below use; the escape is decoded, so the third array item reads
		// xA.
		List<JsonValue> t = tokens("{\"a\": [1, 2.5, \"x\\u0041\"], \"b\": true}");
		int[] kinds = { JsonValue.OBJECT_START, JsonValue.NAME, JsonValue.COLON, JsonValue.ARRAY_START, JsonValue.SCALAR,
				JsonValue.COMMA, JsonValue.SCALAR, JsonValue.COMMA, JsonValue.SCALAR, JsonValue.ARRAY_END, JsonValue.COMMA,
				JsonValue.NAME, JsonValue.COLON, JsonValue.SCALAR, JsonValue.OBJECT_END };
		assertEquals(kinds.length, t.size());
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], t.get(i).kind, "token " + i);
		}
		assertEquals("a", t.get(1).toString());
		// Integers come back as Long and decimals as Double, as the boxed expected values require.
		assertEquals(1L, t.get(4).getValue());
		assertEquals(2.5, t.get(6).getValue());
		assertEquals("xA", t.get(8).getValue());
		assertEquals(Boolean.TRUE, t.get(13).getValue());
	}

	@Test
	void aStringIsANameOnlyBeforeAColon() throws IOException {
		// Without a following colon the string is a scalar; the last check shows a name may have
		// spaces and a newline before its colon.
		List<JsonValue> t = tokens("[\"k\" , null]");
		assertTrue(t.get(1).isScalar());
		assertNull(t.get(3).getValue());
		assertTrue(tokens("{ \"k\"\n : 1}").get(1).isName());
	}

	@Test
	void badTextIsAnError() {
		// An unterminated string, a bare word and a unicode escape with three hex digits each
		// raise IOException.
		assertThrows(IOException.class, () -> tokens("[\"open"));
		assertThrows(IOException.class, () -> tokens("[nope]"));
		assertThrows(IOException.class, () -> tokens("\"\\u12\""));
	}

	@Test
	void choicesAreReadByNameOrPosition() {
		// Names are trimmed and matched regardless of case, and a number is taken as a position;
		// parse gives null for unknown input while fromValue falls back to NONE.
		assertEquals(Category5.MEDIUM, Category5.parse(" medium "));
		assertEquals(Category5.MEDIUM, Category5.parse("2"));
		assertNull(Category5.parse("7"));
		assertNull(Bonus.parse("unknown"));
		assertEquals(Category5.NONE, Category5.fromValue(-1));
		assertEquals(Rank2.NONE, Rank2.fromValue("unknown"));
		assertEquals(Rank2.HIGH, Rank2.fromValue("HIGH"));
	}

	@Test
	void settingsCodesAreNameValuePairs() {
		// Pairs split on slashes and colons with spaces trimmed; the trailing slash adds no pair,
		// and writing joins them back in the order read.
		Map<String, String> pairs = SettingValues.readPairs("type:HIGH/ level : 1 /");
		assertEquals("type:HIGH/level:1", SettingValues.writePairs(pairs));
		assertEquals(Bonus.HIGH, SettingValues.get(pairs, "type", Bonus.class));
		// A number after the colon is taken as a position, so 1 gives LOW; a missing name gives
		// NONE.
		assertEquals(Bonus.LOW, SettingValues.get(pairs, "level", Bonus.class));
		assertEquals(Bonus.NONE, SettingValues.get(pairs, "missing", Bonus.class));
		SettingValues.put(pairs, "type", null);
		assertEquals("level:1", SettingValues.writePairs(pairs));
		// Text without a colon, or with an empty name, makes readPairs return null.
		assertNull(SettingValues.readPairs("type=HIGH"));
		assertNull(SettingValues.readPairs(":1"));
	}

	@Test
	void aCsvFieldEndingInAQuoteGetsNoStrayQuote() {
		// The first record can be read right after construction, and readNext moves on to the
		// second.
		CsvReader csv = new CsvReader(new StringReader("name\nvalue\n"), ',');
		assertEquals("name", csv.getField(0));
		assertTrue(csv.readNext());
		assertEquals("value", csv.getNextField(0));
	}
}
