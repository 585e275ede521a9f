/*
 * Writes a set of report files for a Bundle into a subdirectory of the given output directory: an
 * index, a readme, a notes file in its own folder, a columns file, one file per section in a pages
 * folder, and an entries file built from the manifest. writeReport first builds a list of names,
 * which writeIndex later searches to print each name's 1-based position, and then calls the
 * writers in a fixed order. Every file name, charset and line of text comes from the static
 * strings table, which the static initializer fills before any method can run.
 */
package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportWriter6 {
    /**
     * mkdirs creates any missing parents and leaves an existing directory as it is. An IOException
     * from one writer stops the writers after it.
     */
    public static void writeReport(File outputDir, Bundle bundle) throws IOException {
        Strings[] localizers = Page.getLocalizers();
        // Holds one name per section in section order, followed by two fixed names. writeIndex
        // turns a name's place in this list into a 1-based number, so this order decides the
        // numbers it prints.
        List list = new ArrayList();
        int i = 0;
        while (true) {
            if (i < bundle.getSections().size()) {
                // Section numbers are 1-based, so with three sections the names are built around
                // 1, 2 and 3.
                list.add(strings[53] + (1 + i) + strings[61]);
                i++;
                if (localizers != null) {
                    break;
                }
                continue;
            }
            list.add(strings[10]);
            // This is the same name writeEntries uses for its file, so the index can give that
            // file's position.
            list.add(strings[27]);
            break;
        }
        File file = new File(outputDir, strings[76]);
        file.mkdirs();
        // The same section list also drives writeColumns and writePages, so all three number the
        // sections by list position.
        writeIndex(file, bundle.getSections(), list);
        writeReadme(file);
        writeNotes(file);
        writeColumns(file, bundle.getSections());
        writePages(file, bundle.getSections(), bundle.getManifest());
        writeEntries(file, bundle.getManifest());
    }

    /**
     * Writes the index file inside its own subfolder, which mkdirs creates first so the
     * PrintWriter can open the file.
     */
    private static void writeIndex(File parent, List<Page> oldPages, List<String> newPages) throws FileNotFoundException, UnsupportedEncodingException {
        File file = new File(parent, strings[1]);
        file.mkdirs();
        File file1 = new File(file, strings[66]);
        PrintWriter printWriter = new PrintWriter(file1, strings[24]);
        Strings[] localizers = Page.getLocalizers();
        printWriter.println(strings[63]);
        printWriter.println(strings[50]);
        String name;
        int i = 0;
        while (true) {
            if (i < oldPages.size()) {
                name = String.format(strings[22], new Object[] { Integer.valueOf(1 + i) });
                if (localizers != null) {
                    break;
                }
                // indexOf returns -1 for a missing name, so such a name prints as position 0, and
                // a name at index 0 prints as 1. A match needs strings[22] to format exactly the
                // text that writeReport built.
                int position = newPages.indexOf(name) + 1;
                printWriter.printf(strings[42], new Object[] { Integer.valueOf(position), name });
                i++;
                continue;
            }
            name = strings[13];
            break;
        }
        // After the loop, name holds strings[13]. It and two more fixed names get their positions
        // the same way, each printed with its own format.
        String entry = name;
        int first = newPages.indexOf(entry) + 1;
        printWriter.printf(strings[21], new Object[] { Integer.valueOf(first), entry });

        entry = strings[45];
        int second = newPages.indexOf(entry) + 1;
        printWriter.printf(strings[14], new Object[] { Integer.valueOf(second), entry });
        entry = strings[59];
        int third = newPages.indexOf(entry) + 1;
        printWriter.printf(strings[60], new Object[] { Integer.valueOf(third), entry });
        printWriter.println(strings[7]);
        printWriter.close();
    }

    /**
     * Writes each manifest entry, escaped by Node.escape, between a header line and a closing
     * line. The header includes the entry count twice.
     */
    private static void writeEntries(File parent, Document2 manifest) throws FileNotFoundException, UnsupportedEncodingException {
        Strings[] localizers = Page.getLocalizers();
        int totalEntries = manifest.getCount();
        File file = new File(parent, strings[27]);
        PrintWriter printWriter = new PrintWriter(file, strings[24]);
        printWriter.println(strings[63]);
        printWriter.println(strings[70] + totalEntries + strings[20] + totalEntries + strings[4]);
        for (String entry : manifest.getEntries()) {
            printWriter.println(strings[49] + Node.escape(entry) + strings[37]);
            if (localizers != null) {
                return;
            }
        }
        printWriter.println(strings[35]);
        printWriter.close();
    }

    /**
     * Writes fixed text only: a header line and twelve further lines, with no data from the
     * bundle.
     */
    private static void writeReadme(File parent) throws FileNotFoundException, UnsupportedEncodingException {
        File file = new File(parent, strings[25]);
        PrintWriter printWriter = new PrintWriter(file, strings[24]);

        printWriter.println(strings[63]);

        printWriter.println(strings[28]);

        printWriter.println(strings[69]);
        printWriter.println(strings[5]);
        printWriter.println(strings[47]);
        printWriter.println(strings[36]);
        printWriter.println(strings[8]);
        printWriter.println(strings[11]);
        printWriter.println(strings[30]);
        printWriter.println(strings[26]);
        printWriter.println(strings[2]);
        printWriter.println(strings[29]);
        printWriter.println(strings[55]);
        printWriter.close();
    }

    /**
     * Writes six fixed lines into a notes subfolder. mkdirs runs first because the PrintWriter
     * constructor throws FileNotFoundException when the parent folder is missing.
     */
    private static void writeNotes(File parent) throws FileNotFoundException, UnsupportedEncodingException {
        File file = new File(parent, strings[44]);
        file.mkdirs();

        File file1 = new File(file, strings[0]);
        PrintWriter printWriter = new PrintWriter(file1, strings[24]);

        printWriter.println(strings[63]);
        printWriter.println(strings[75]);
        printWriter.println(strings[16]);
        printWriter.println(strings[41]);

        printWriter.println(strings[3]);
        printWriter.println(strings[33]);
        printWriter.close();
    }

    /**
     * Writes header lines, then one formatted line per page, then two closing lines.
     */
    private static void writeColumns(File parent, List<Page> pages) throws FileNotFoundException, UnsupportedEncodingException {
        Strings[] localizers = Page.getLocalizers();
        File file = new File(parent, strings[23]);
        PrintWriter printWriter = new PrintWriter(file, strings[24]);
        printWriter.println(strings[63]);

        printWriter.println(strings[38]);
        printWriter.println(strings[18]);
        printWriter.println(strings[6]);
        printWriter.println(strings[56]);
        printWriter.println(strings[31]);
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            String format = strings[39];
            String pageName = page.getName();
            // Each line receives the page name and the 1-based page number twice; for the third
            // page (i = 2) the arguments are its name, 3 and 3.
            printWriter.printf(format, new Object[] { pageName, Integer.valueOf(1 + i), Integer.valueOf(1 + i) });
            if (localizers != null) {
                return;
            }
        }

        printWriter.println(strings[32]);
        printWriter.println(strings[48]);
        printWriter.close();
    }

    /**
     * Writes one file per page into a pages subfolder, naming each file from two fixed parts
     * around the 1-based page number.
     */
    private static void writePages(File parent, List<Page> pages, Document2 manifest) throws FileNotFoundException, UnsupportedEncodingException {
        File file = new File(parent, strings[12]);
        file.mkdirs();
        Strings[] localizers = Page.getLocalizers();
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            File file1 = new File(file, strings[15] + (1 + i) + strings[74]);
            // Only the first page (i == 0) gets showHats set to true, so only that file contains
            // the extra line strings[34].
            writePage(file1, page, (i == 0), manifest);
            if (localizers != null) {
                break;
            }
        }
    }

    /**
     * Unlike the other writers, this one opens its file with the charset strings[71] instead of
     * strings[24]. It prints fixed opening lines, then one section per row, then closing lines.
     */
    private static void writePage(File out, Page page, boolean showHats, Document2 manifest) throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter printWriter = new PrintWriter(out, strings[71]);
        Strings[] localizers = Page.getLocalizers();

        printWriter.println(strings[9]);
        printWriter.println(strings[54]);
        printWriter.println(strings[64]);
        printWriter.println(strings[68]);
        printWriter.println(strings[40]);
        if (showHats) {
            printWriter.println(strings[34]);
        }

        printWriter.println(strings[67]);
        printWriter.println(strings[73]);
        printWriter.println(strings[65]);
        printWriter.println(strings[52]);
        printWriter.println(strings[17]);
        printWriter.println(strings[62]);
        for (Iterator iterator = page.rowIterator(); iterator.hasNext(); ) {
            // The iterator is raw, so each element is cast to Row, and an element of any other
            // type throws ClassCastException.
            Row row = (Row) iterator.next();
            writeSection(printWriter, row, manifest);
            if (localizers != null) {
                return;
            }
        }

        printWriter.println(strings[19]);
        printWriter.println(strings[58]);
        printWriter.println(strings[51]);
        printWriter.close();
    }

    /**
     * Writes one row: an opening line with the 1-based row index, then a line for each cell, then
     * a closing line.
     */
    private static void writeSection(PrintWriter p, Row r, Document2 manifest) {
        Strings[] localizers = Page.getLocalizers();
        p.printf(strings[72], new Object[] { Integer.valueOf(1 + r.getIndex()) });
        for (int i = 0; i < r.getCellCount(); i++) {
            CellValue cell = r.getCell(i);
            if (localizers != null) {
                return;
            }
            if (cell != null || localizers != null) {
                // CellRef takes the column first and the row second, so the cell in column 2 of
                // row 0 becomes CellRef(2, 0).
                CellRef cr = new CellRef(i, r.getIndex());
                if (cell.isInline()) {
                    // An inline cell prints its value through String.valueOf, which turns a null
                    // value into the text null.
                    String value = String.valueOf(cell.getValue());
                    p.printf(strings[57], new Object[] { cr, value });
                    if (localizers != null) {
                        int index = manifest.indexOf(cell.getText());
                        p.printf(strings[43], new Object[] { cr, Integer.valueOf(index) });
                    }
                } else {
                    // Any other cell prints its text's position in the manifest, exactly as
                    // indexOf returns it.
                    int index = manifest.indexOf(cell.getText());
                    p.printf(strings[43], new Object[] { cr, Integer.valueOf(index) });
                }
            }
            if (localizers != null) {
                break;
            }
        }
        p.println(strings[46]);
    }

    /**
     * The static initializer fills this once with 77 entries. Every method shares it for file
     * names, charsets and output text.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[77];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each chunk's length is stored as a char just before the chunk. This is the first chunk's
        // length, and pos starts at -1 so the increment at the top of the loop lands on the chunk
        // itself.
        char chunkLength = '\n';
        int pos = -1;
        int key = 4;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // The XOR value cycles through seven masks by position within the chunk and is
                // combined with the block's key. At n = 0 in the first block it is 4 ^ 49 = 53.
                switch (n % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            // Each decoded chunk becomes the next table entry and is interned, so equal entries
            // share one String instance.
            decoded[count++] = new String(chars).intern();
            // pos now points at the next chunk's length char. Once it passes the end of the block,
            // the loop either moves to the second block or stops.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block restarts with its own first length, pos set back to -1 and key 88.
            // Setting lastBlock makes the loop end after this block.
            data = "";
            dataLength = data.length();
            chunkLength = '_';
            pos = -1;
            key = 88;
            lastBlock = true;
        }
        strings = decoded;
    }
}
