/*
 * Checks the Page sheet model with its shared text store Document2, both filled cell by cell and
 * read from sheet XML, and the TagName hierarchy rule. A Page adds the value of each text cell to
 * the Document2 it was given, once per distinct text, while numbers stay inline in their cells.
 * Rows come back in index order, with empty rows in the gaps. A TagName covers itself and the
 * names below it after a dot, compared without regard to case.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SheetAndTagsTest {

	/** A sheet filled cell by cell: numbers stay in their cells, texts go to the shared texts once. */
	@Test
	void sheetKeepsRowsAndSharesTexts() {
		Document2 shared = new Document2();
		Page page = new Page("s", shared);
		page.setCell(0, 0, "name");
		page.setCell(0, 2, "12.5");
		// The second "name" reuses the shared entry, so the store ends up with one text.
		page.setCell(2, 1, "name");
		Iterator<Row> rows = page.rowIterator();
		Row first = rows.next();
		// Cells 0 to 2 count, including the unset cell 1, which reads as null.
		assertEquals(3, first.getCellCount());
		assertEquals("name", first.get(0));
		assertNull(first.getCell(1));
		// A negative index gives null rather than an exception.
		assertNull(first.getCell(-1));
		// The number 12.5 is kept inline, while the text cell refers into the shared store.
		assertTrue(first.getCell(2).isInline());
		assertFalse(first.getCell(0).isInline());
		assertEquals(0, rows.next().getCellCount());
		Row third = rows.next();
		assertEquals(2, third.getIndex());
		assertEquals("name", third.getValue(1));
		assertFalse(rows.hasNext());
		assertEquals(1, shared.getCount());
		assertEquals(0, shared.indexOf("name"));
		// Numbers never enter the shared texts, so 12.5 is not found.
		assertEquals(-1, shared.indexOf("12.5"));
	}

	/** A sheet read from its file: places from cell references, shared and own texts, numbers. */
	@Test
	void sheetFileIsRead(@TempDir Path dir) throws Exception {
		File sst = dir.resolve("sst.xml").toFile();
		Files.write(sst.toPath(), ("<sst xmlns=\"urn:x\"><si><t>alpha</t></si><si><t>beta</t></si></sst>")
				.getBytes(StandardCharsets.UTF_8));
		File sheet = dir.resolve("sheet1.xml").toFile();
		Files.write(sheet.toPath(), ("<worksheet xmlns=\"urn:x\"><sheetData>"
				+ "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>1</v></c><c r=\"C2\"><v>7</v></c>"
				+ "<c r=\"D2\" t=\"inlineStr\"><is><t>own</t></is></c></row>"
				+ "</sheetData></worksheet>").getBytes(StandardCharsets.UTF_8));
		// The store starts with alpha at 0 and beta at 1, read from the sst file.
		Document2 shared = new Document2(sst);
		Page page = new Page("p", shared);
		page.load(sheet);
		Iterator<Row> rows = page.rows();
		// The file's first row is r="2", so an empty row stands in front of it.
		assertEquals(0, rows.next().size());
		Row row = rows.next();
		// A cell with t="s" holds an index into the store: 1 points at beta.
		assertEquals("beta", row.get(0));
		// Column B has no c element, so index 1 is empty; C2 lands at index 2 by its reference,
		// not by its order in the row.
		assertNull(row.get(1));
		assertEquals("7", row.getValue(2));
		assertTrue(row.getCell(2).isInline());
		assertEquals("own", row.get(3));
		// An inline string is added to the store as well, after alpha and beta, so it gets index
		// 2.
		assertEquals(2, shared.indexOf("own"));
		// Column letters count in base 26: AB is column 1 * 26 + 2 = 28 counted from 1, that is
		// index 27.
		assertEquals(27, Page.columnOf("AB5"));
	}

	@Test
	void tagsCoverTheTagsBelowThem() {
		// The name is trimmed when parsed.
		TagName a = TagName.parse(" Net ");
		assertTrue(a.covers(TagName.parse("net.Web")));
		assertTrue(a.covers("NET"));
		// network is not covered, because coverage needs a dot after the base name.
		assertFalse(a.covers(TagName.parse("network")));
		assertFalse(TagName.parse("net.web").covers(a));
		assertEquals("net", TagName.parse("net.web.x").getBaseName());
	}
}
