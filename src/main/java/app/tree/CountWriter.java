/*
 * Writes the Office Open XML content types part, [Content_Types].xml, into the given directory:
 * default types for .rels and .xml parts, then overrides for the workbook, each numbered
 * worksheet, shared strings, styles and the extended properties part.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes a bundle's content types part: the types of its parts, with one entry per sheet. */
class CountWriter {

	static void write(File root, int sheets) throws IOException {
		// Opened as UTF-8 to match the declaration printed next; only opening can throw here, as
		// PrintWriter records later write errors instead of throwing them.
		try (PrintWriter out = new PrintWriter(new File(root, "[Content_Types].xml"), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			out.println("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
			out.println("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
			out.println("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
			out.println("<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
			// Worksheets are numbered from 1: sheets = 3 gives sheet1.xml, sheet2.xml and
			// sheet3.xml; 0 or less gives none.
			for (int i = 1; i <= sheets; i++)
				out.println("<Override PartName=\"/xl/worksheets/sheet" + i + ".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
			out.println("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>");
			out.println("<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>");
			out.println("<Override PartName=\"/docProps/app.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.extended-properties+xml\"/>");
			out.println("</Types>");
		}
	}
}
