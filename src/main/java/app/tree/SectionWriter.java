/*
 * Writes the file docProps/app.xml under a root folder: an Open XML extended-properties part that
 * lists each sheet's name, in list order, inside one vector. Sheet names pass through escape so
 * they can't break the markup.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/** Writes a bundle's document properties: how many sheets it has and their names. */
class SectionWriter {

	static void write(File root, List<Page> sheets) throws IOException {
		File props = new File(root, "docProps");
		props.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(props, "app.xml"), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			out.println("<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\""
					+ " xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">");
			// The size attribute must equal the number of lpstr entries the loop writes, so both
			// come from the same list.
			out.println("<TitlesOfParts><vt:vector size=\"" + sheets.size() + "\" baseType=\"lpstr\">");
			for (Page sheet : sheets)
				out.println("<vt:lpstr>" + escape(sheet.getName()) + "</vt:lpstr>");
			out.println("</vt:vector></TitlesOfParts>");
			out.println("</Properties>");
		}
	}

	/**
	 * Replaces the four characters <, >, & and " with entities and copies all others, so "A&B"
	 * becomes "A&amp;B".
	 */
	static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
