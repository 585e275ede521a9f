package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A sheet of a bundle: its name and its rows of cells. Texts that are not
 * numbers go to the bundle's shared texts (the manifest).
 */
public class Page {
    private static Strings[] localizers;

    private final String name;
    private final Document2 manifest;
    /** Per row: the number of cells up to the last filled one, null for an empty row. */
    private final List<Integer> counts = new ArrayList<>();
    /** Per row: the cells by column, null for an empty row. */
    private final List<Map<Integer, CellValue>> cells = new ArrayList<>();

    public Page(String name, Document2 manifest) {
        this.name = name;
        this.manifest = manifest;
    }

    public String getName() {
        return name;
    }

    /**
     * An inline cell, one read as a number, stays out of the shared texts; any other contents are
     * added there first.
     */
    public void setCell(int row, int column, String contents) {
        CellValue cell = CellValue.parse(contents);
        if (!cell.isInline()) {
            manifest.add(contents);
        }
        put(row, column, cell);
    }

    private void put(int row, int column, CellValue cell) {
        // Pads with null rows up to the target, so a row skipped in the input stays empty and its
        // index still matches its place.
        while (cells.size() <= row) {
            cells.add(null);
            counts.add(null);
        }
        Map<Integer, CellValue> rowCells = cells.get(row);
        if (rowCells == null) {
            rowCells = new HashMap<>();
            cells.set(row, rowCells);
        }
        rowCells.put(column, cell);
        Integer count = counts.get(row);
        // The count only grows. Cells put at columns 4 and then 1 leave it at 5.
        if (count == null || count <= column) {
            counts.set(row, column + 1);
        }
    }

    public Iterator<Row> rows() {
        return SectionEntryIterator.over(this);
    }

    public Iterator<Row> rowIterator() {
        return rows();
    }

    static int rowCount(Page page) {
        return page.cells.size();
    }

    /**
     * The live list, not a copy, like getCells below.
     */
    static List<Integer> getCounts(Page page) {
        return page.counts;
    }

    static List<Map<Integer, CellValue>> getCells(Page page) {
        return page.cells;
    }

    public static Strings[] getLocalizers() {
        return localizers;
    }

    /**
     * Reads the sheet's file: its row elements, each with cells that name
     * their place ("B3") and hold a number, an index into the shared texts
     * (type "s") or a text of their own (type "inlineStr").
     */
    void load(File file) throws IOException {
        int rowIndex = -1;
        for (Element row : children(parseXml(file), "row", true)) {
            String r = row.getAttribute("r");
            // The "r" attribute is 1-based, so "3" gives row 2. Without it the row follows the one
            // before; the first such row is 0 because the index starts at -1.
            rowIndex = r.isEmpty() ? rowIndex + 1 : Integer.parseInt(r) - 1;
            int column = -1;
            for (Element c : children(row, "c", false)) {
                String ref = c.getAttribute("r");
                // Same rule for cells: "B3" gives column 1, and a cell without a reference takes
                // the column after the previous one.
                column = ref.isEmpty() ? column + 1 : columnOf(ref);
                String type = c.getAttribute("t");
                List<Element> v = children(c, "v", false);
                String value = v.isEmpty() ? null : v.get(0).getTextContent();
                // An inline text sits in an "is" element, not in "v", so its value replaces
                // whatever "v" gave.
                if (type.equals("inlineStr")) {
                    List<Element> is = children(c, "is", false);
                    value = is.isEmpty() ? null : is.get(0).getTextContent();
                }
                // A cell with no value is not stored and does not extend its row's count.
                if (value == null) {
                    continue;
                }
                if (type.equals("s")) {
                    // The value is an index into the shared texts. It is trimmed first, and a
                    // value that is not a number makes parseInt throw NumberFormatException.
                    put(rowIndex, column, new CellValue(manifest.get(Integer.parseInt(value.trim())), false));
                } else if (type.isEmpty() || type.equals("n")) {
                    put(rowIndex, column, new CellValue(value, true));
                } else {
                    // Any other type, inlineStr included, is kept as text and added to the shared
                    // texts.
                    manifest.add(value);
                    put(rowIndex, column, new CellValue(value, false));
                }
            }
        }
    }

    /** The column of a cell reference: A is 0, Z is 25, AA is 26. */
    static int columnOf(String ref) {
        int column = 0;
        for (int i = 0; i < ref.length() && Character.isLetter(ref.charAt(i)); i++) {
            // Letters work as base-26 digits from 1 to 26, so "AA" gives 1 * 26 + 1 = 27, then 26
            // after the final minus one.
            column = column * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
        }
        // The scan stops at the first non-letter, so "B3" reads only "B" and gives 1. A reference
        // with no leading letter gives -1.
        return column - 1;
    }

    private static List<Element> children(Element parent, String localName, boolean deep) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Matches the local name, so a namespace prefix on the element makes no difference.
            if (localName.equals(n.getLocalName())) {
                out.add((Element) n);
            } else if (deep) {
                // A deep search goes down only through elements that do not match; it never looks
                // inside a match.
                out.addAll(children((Element) n, localName, true));
            }
        }
        return out;
    }

    static Element parseXml(File file) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getLocalName returns null and children would match no
            // element.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(file).getDocumentElement();
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            // Parser errors become IOException and carry the file's name, so callers deal with a
            // single exception type.
            throw new IOException(file.getName() + ": " + e.getMessage(), e);
        }
    }
}
