package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Part p08. The outline node, the symbol registry, the relation editor, the
 * resource index and its loaders, the bundle and ReportWriter6 all load hidden
 * text tables; the tests go through what they rest on: the package parts a
 * saved bundle gets beside ReportWriter6's, the cell places its sheets name,
 * and the element reading of saved attributes.
 */
class P08Test {

	private static Element parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	private static XmlElement element(String xml) throws Exception {
		return new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
	}

	@Test
	void savedBundleNamesEachSheetAndItsWorkbook(@TempDir Path dir) throws Exception {
		CountWriter.write(dir.toFile(), 2);
		StructureWriter.write(dir.toFile());
		NodeList overrides = parse(new File(dir.toFile(), "[Content_Types].xml")).getElementsByTagName("Override");
		StringBuilder parts = new StringBuilder();
		for (int i = 0; i < overrides.getLength(); i++)
			parts.append(((Element) overrides.item(i)).getAttribute("PartName")).append(' ');
		assertTrue(parts.toString().contains("/xl/worksheets/sheet1.xml /xl/worksheets/sheet2.xml "));
		assertFalse(parts.toString().contains("sheet3"));
		Element rels = parse(new File(dir.toFile(), "_rels/.rels"));
		assertEquals("xl/workbook.xml", ((Element) rels.getElementsByTagName("Relationship").item(0)).getAttribute("Target"));
	}

	@Test
	void cellPlacesCountColumnsInLettersAndRowsFromOne() {
		assertEquals("A1", new CellRef(0, 0).toString());
		assertEquals("Z3", new CellRef(25, 2).toString());
		assertEquals("AA1", new CellRef(26, 0).toString());
		assertEquals("AZ1", new CellRef(51, 0).toString());
		assertEquals("BA10", new CellRef(52, 9).toString());
		assertEquals("ZZ1", new CellRef(701, 0).toString());
		assertEquals("AAA1", new CellRef(702, 0).toString());
	}

	@Test
	void readElementGivesAttributesWithDefaults() throws Exception {
		XmlElement e = element("<n id='7' bad='x' on='Yes' off='0' odd='maybe'/>");
		assertEquals(7, e.getIntAttribute("id", -1));
		assertEquals(-1, e.getIntAttribute("bad", -1));
		assertEquals(-1, e.getIntAttribute("none", -1));
		assertTrue(e.isSet("on"));
		assertFalse(e.getBooleanAttribute("off", true));
		assertTrue(e.getBooleanAttribute("odd", true));
		assertFalse(e.isSet("none"));
		assertNull(e.getAttributeValue("none"));
		assertEquals("d", e.getAttribute("none", "d"));
	}

	@Test
	void readElementFindsChildrenInOrderAndKeepsItsOwnText() throws Exception {
		XmlElement e = element("<n> own <a k='1'>inner</a><b k='2'/><c/><a k='3'/></n>");
		assertEquals("own", e.getText());
		List<XmlElement> found = e.findChildren(new String[] { "b", "a" });
		assertEquals(3, found.size());
		assertEquals("1", found.get(0).getAttributeValue("k"));
		assertEquals("2", found.get(1).getAttributeValue("k"));
		assertEquals("inner", e.getChild("a").getText());
		assertEquals("2", e.findChild(new String[] { "x", "b" }).getAttributeValue("k"));
		assertNull(e.getChild("x"));
		assertTrue(e.getChildren("x").isEmpty());
	}
}
