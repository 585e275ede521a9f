package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The outline node, the symbol registry, the relation editor, the
 * resource index and its loaders, the bundle and ReportWriter6 all load hidden
 * text tables; the tests go through what they rest on: the package parts a
 * saved bundle gets beside ReportWriter6's, and the cell places its sheets name.
 */
class CellPlaceTest {

	/**
	 * Hands back the root element, so the tests read attributes straight off the parsed part.
	 */
	private static Element parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	@Test
	void savedBundleNamesEachSheetAndItsWorkbook(@TempDir Path dir) throws Exception {
		// Two sheets are asked for, so the content types must name sheet1 and sheet2 and nothing
		// for a third.
		CountWriter.write(dir.toFile(), 2);
		StructureWriter.write(dir.toFile());
		NodeList overrides = parse(new File(dir.toFile(), "[Content_Types].xml")).getElementsByTagName("Override");
		StringBuilder parts = new StringBuilder();
		for (int i = 0; i < overrides.getLength(); i++)
			parts.append(((Element) overrides.item(i)).getAttribute("PartName")).append(' ');
		// The trailing space makes the match end at a whole part name, and the order shows sheet1
		// is listed before sheet2.
		assertTrue(parts.toString().contains("/xl/worksheets/sheet1.xml /xl/worksheets/sheet2.xml "));
		assertFalse(parts.toString().contains("sheet3"));
		Element rels = parse(new File(dir.toFile(), "_rels/.rels"));
		assertEquals("xl/workbook.xml", ((Element) rels.getElementsByTagName("Relationship").item(0)).getAttribute("Target"));
	}

	@Test
	void cellPlacesCountColumnsInLettersAndRowsFromOne() {
		// Columns count from 0 with no zero digit: 25 is Z, 26 is AA, 51 is AZ, 52 is BA, 701 is
		// ZZ and 702 is AAA. Rows count from 0 and print one higher, so 9 prints as 10.
		assertEquals("A1", new CellRef(0, 0).toString());
		assertEquals("Z3", new CellRef(25, 2).toString());
		assertEquals("AA1", new CellRef(26, 0).toString());
		assertEquals("AZ1", new CellRef(51, 0).toString());
		assertEquals("BA10", new CellRef(52, 9).toString());
		assertEquals("ZZ1", new CellRef(701, 0).toString());
		assertEquals("AAA1", new CellRef(702, 0).toString());
	}
}
