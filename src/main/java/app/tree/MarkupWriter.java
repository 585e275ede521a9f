/*
 * Writes a styled document as markup text straight to a PrintWriter as each StyledWriter callback
 * arrives, so nothing is buffered for getResult. Literal markup pieces come from a string table
 * built once in the static initializer and picked by fixed index. Three pieces of shared state
 * decide how insertToken wraps each run: boxed (set by setOffset, cleared by beginRow), depth with
 * its stack (setIndent pushes, endLine pops) and highlighted (cleared by beginBlock, set by
 * endBlock). Width and position calls push a CellFormat that closeSection pops, and a PageSize
 * must be set before the cell and mark methods read its title, subtitle or footer.
 */
package app.tree;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Stack;

/**
 * Markup extension of {@link StyledWriter}
 * backed by a PrintWriter. */
public class MarkupWriter extends StyledWriter{
    /**
     * Every write goes to this writer at once; the class never closes or flushes it.
     */
    private PrintWriter out;
    /**
     * When true, insertToken adds an extra style piece to runs written outside boxed and indented
     * mode.
     */
    private boolean highlighted = false;

    /**
     * Current indent level from setIndent; -1 means no indent is active, and any value of 0 or
     * more makes insertToken use the indented wrapping.
     */
    private int depth = -1;
    /**
     * Saves the enclosing depth on each setIndent so that endLine can restore it, which lets
     * indents nest.
     */
    private final Stack<Integer> depthStack=new Stack<>();
    private final int limit = 200;
    /**
     * True between setOffset and the next beginRow; it takes priority over depth in insertToken.
     */
    private boolean boxed = false;

    private int pendingIndex = -1;

    private String prefix = "";
    private int counter = 0;
    /**
     * When true, writeNumbered writes the concatenated counter prefix; when false the prefix stays
     * empty.
     */
    private boolean numbered = true;

    /**
     * One running count per numbering level, so writeNumbered accepts levels 1 to 10 only.
     */
    private int[] counters = new int[10];
    /**
     * Lines that writeText prints in order after the title, in groups separated by empty strings;
     * this instance initializer reads the static table, which is already filled because static
     * initialization runs before any constructor.
     */
    private String[] headerLines = new String[]{
            strings[0],
            strings[99],
            strings[24],
            strings[55],
            strings[51],
            strings[14],
            "",
            strings[17],
            strings[70],
            strings[110],
            strings[100],
            strings[71],
            strings[75],
            "",
            strings[11],
            strings[3],
            strings[94],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[80],
            strings[3],
            strings[29],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[1],
            strings[3],
            strings[4],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[86],
            strings[3],
            strings[39],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[87],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[77],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[34],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[92],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[44],
            strings[3],
            strings[49],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[97],
            strings[3],
            strings[81],
            strings[82],
            strings[53],
            strings[57],
            "",
            strings[38],
            strings[3],
            strings[101],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[12],
            strings[3],
            strings[61],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[41],
            strings[3],
            strings[81],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[26],
            strings[3],
            strings[31],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[40],
            strings[3],
            strings[5],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[102],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[19],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[108],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[65],
            strings[3],
            strings[27],
            strings[82],
            strings[83],
            strings[57],
            "",
            strings[91]
    };

    /**
     * Built lazily by formatIndex as 20 NUL characters and then reused for every later call.
     */
    private String padding;

    /**
     * Shared table of markup fragments, filled once by the static block and read by index
     * throughout.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two encoded segments
        String[] decoded = new String[114];
        // Decoder state: the segment being read, the next table slot, the chunk length, a cursor
        // starting at -1 so the first pre-increment lands on 0, the XOR key, and which segment is
        // active.
        int currentIndex = 0;
        String currentString = "";
        int currentLength = currentString.length();
        char partLength = 23;
        int p = -1;
        int key = 121;
        boolean secondSegment = false;
        for (;;) {
            // The pre-increment skips the length character that follows each chunk, so p always
            // points at the first character of the chunk being read.
            String string = currentString.substring(++p, p + partLength);
            char[] chars = string.toCharArray();
            int n = 0;
            do {
                int currentMask;
                // The mask cycles through seven values by position within the chunk, and each
                // character is XORed with key ^ mask, so the two segments, which use different
                // keys, decode differently.
                switch (n % 7) {
                    case 0:
                        currentMask = 20;
                        break;
                    case 1:
                        currentMask = 112;
                        break;
                    case 2:
                        currentMask = 90;
                        break;
                    case 3:
                        currentMask = 13;
                        break;
                    case 4:
                        currentMask = 69;
                        break;
                    case 5:
                        currentMask = 57;
                        break;
                    default:
                        currentMask = 114;
                }
                chars[n] = (char) (chars[n] ^ (key ^ currentMask));
                n++;
            } while (n < chars.length);
            decoded[currentIndex++] = new String(chars).intern();
            // Moves p onto the character after the chunk; if it is still inside the segment, that
            // character's code gives the next chunk's length.
            if ((p += partLength) < currentLength) {
                partLength = currentString.charAt(p);
                continue;
            }
            if (secondSegment) {
                break;
            }
            // After the first segment runs out, the loop restarts on the second with its own first
            // chunk length and key, and stops once that segment is also used up.
            currentString = "";
            currentLength = currentString.length();
            partLength = 3;
            p = -1;
            key = 53;
            secondSegment = true;
        }
        strings = decoded;
    }

    public MarkupWriter(PrintWriter out) {
        super();
        this.out = out;
    }

    @Override
    public String formatIndex(int index) {
        // Index 0 and 1 give empty strings, 2 to 4 give table entries, and higher values give that
        // many NUL characters; an index above 20 or below 0 makes substring throw.
        if (padding == null) {
            char[] chars = new char[20];
            Arrays.fill(chars, (char) 0);
            padding = new String(chars);
        }
        switch (index) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return strings[42];
            case 3:
                return strings[16];
            case 4:
                return strings[15];
            default:
                return padding.substring(0, index);
        }
    }


    @Override
    public String getResult() {
        // Output has already been written to the PrintWriter, so no collected result remains to
        // return.
        return "";
    }

    @Override
    public void writeField(String key, String value, String style) {
        // no-op
    }

    @Override
    public void writeEntry(String entry, String type, String page) {
        // no-op
    }


    @Override
    public void writeText(String text) {
        // Prints fixed opening lines, then the escaped text between two table fragments, then
        // every headerLines entry, then closing lines.
        out.println(strings[90]);
        out.println(strings[20]);
        out.println(strings[48]);
        out.println(strings[10]);
        out.println(strings[98] + escapeHtml(text) + strings[43]);
        for (String h : headerLines) {
            out.println(h);
        }
        out.println(strings[73]);
        out.println("");
        out.println(strings[2]);
    }

    @Override
    public void writeName(String text) {
        out.println(strings[59] + escapeHtml(text) + strings[46]);
    }
    @Override
    public void writeValue(String value) {
        out.println(strings[76] + escapeHtml(value) + strings[105]);
    }
    @Override
    public void writeNumbered(int level, String text) {
        // The label is the level itself, and the level must be 1 to 10 because it indexes counters
        // at level - 1.
        String label = "" + level;
        counters[level - 1]++;
        String prefix = "";
        if (numbered) {
            // Joins the counts of levels 1 through level with no separator; for example calls at
            // levels 1, 2, 2 and 1 give prefixes "1", "11", "12" and "2".
            for (int n = 0; n < level; n ++)
                prefix += counters[n] + "";
        }
        out.printf(
              strings[25],
              label,
              prefix,
              escapeHtml(text),
              label);
        // Resets every deeper level, so a new heading at level 1 makes the next level 2 heading
        // count from 1 again.
        for (int n = level; n < counters.length; n++)
            counters[n] = 0;
    }

    @Override
    public void writeTagged(int level, String text) {
        // Builds a class-like name from a table fragment plus the level and passes it with the
        // escaped text to a printf format from the table.
        String s = strings[69] + level + "";
        out.printf(strings[103], s, escapeHtml(text));
    }


    @Override
    public void beginBlock() {
        highlighted = false;
    }

    @Override
    public void endBlock() {
        highlighted = true;
    }


    @Override
    public void setWidth(double width) {
        // Copies the current state, sets its left value to width times 72/2.54 rounded (2.5 gives
        // 70.87, so 71), and pushes it so that closeSection can restore the previous state.
        CellFormat newFormat = new CellFormat(state);
        newFormat.setLeft((int) Math.round(width * 28.346456692913385));
        pushState(newFormat);
    }


    @Override
    public void moveTo(double left, double right) {
        // Both arguments are scaled by the same factor as in setWidth and stored in the copied
        // format before it is pushed.
        CellFormat newFormat = new CellFormat(state);
        newFormat.setRight((int) Math.round(left * 28.346456692913385));
        newFormat.setLeft((int) Math.round(right * 28.346456692913385));
        pushState(newFormat);
    }

    @Override
    public void closeSection() {
        popState();
    }

    @Override
    public void setIndent(int indent) {
        // Saves the old depth before replacing it, so a matching endLine can return to it.
        depthStack.push(depth);
        depth = indent;
        out.println(strings[6]);
    }

    @Override
    public void endLine() {
        out.println(strings[9]);
        // An endLine with no matching setIndent resets depth to -1 instead of failing on an empty
        // stack.
        if (depthStack.empty()) {
            depth = -1;
            return;
        }
        depth = depthStack.pop();
    }



    @Override
    public ReportItem createRun() {
        return createRunWith(state);
    }

    @Override
    public ReportItem createRunWith(CellFormat newFormat) {
        return new TextBuilder(newFormat);}

    /**
     * Set by writeStyleHeader, beginItem and setOffset; the cell and mark methods read its strings
     * and use charIndex and colorIndex to step through them.
     */
    private PageSize currentStyle;
    private int charIndex, colorIndex;

    @Override
    public void beginItem(int level) {
        // setOffset replaces this PageSize straight away with one built from the same level and an
        // offset of 0.0.
        currentStyle = new PageSize(0.0, 1, level, "", "", "");
        setOffset(level, 0.0);

    }
    @Override
    public void setOffset(int numbering, double offset) {
        currentStyle = new PageSize(offset,  1, numbering, "", "", "");
        // Switches insertToken into boxed mode until the next beginRow.
        boxed = true;
        out.println(strings[52]);
    }



    @Override
    public void beginRow() {
        boxed = false;
        out.println(strings[67]);
    }

    @Override
    public void endRow() {
        // Ending a row writes one cell and advances charIndex.
        writeCharacter();
    }

    @Override
    public void endTable() {
        writeRowEnd();
    }

    @Override
    public void writeLink(String data) {
        applyState(CellFormat.FORM_FEED, data);
    }

    @Override
    public void writeAnchor(String data) {
        applyState(CellFormat.CARRIAGE_RETURN, data);
    }

    @Override
    public void applyState(CellFormat format, String data) {
        // Wraps the data in a run with the given format and sends it through insertToken.
        ReportItem run = createRunWith(format);
        run.setText(data);
        appendToken(run);
    }

    @Override
    public void appendToken(ReportItem run) {
        insertToken(run);
    }

    @Override
    public void beginTable() {
        out.println(strings[107]);
        out.println(strings[88]);
    }

    @Override
    public void writeImage(String image) {
        // Written raw, without escapeHtml.
        out.write(image);
    }


    @Override
    ReportItem createToken() { return new TextBuilder(state);}

    @Override
    public void insertToken(ReportItem run) {
        // Picks the opening by mode in a fixed priority: boxed first, then indented, and otherwise
        // a styled opening built from the run's own format.
        if (boxed) out.print(strings[63]);
        else if (depth >= 0) out.print(strings[95]);
        else {
            CellFormat format = run.getFormat();

            String style = "";
            // A style prefix is added by whichever of the left, right or highlight pieces comes
            // first, and each present piece then appends its own fragment; when all are absent the
            // style stays empty.
            if (format.getLeft() != 0) {
                if (style.length() == 0)
                    style = strings[35];
                style += strings[96] + format.getLeft() + strings[28];
            }
            if (format.getRight() != 0) {
                if (style.length() == 0)
                    style = strings[50];
                style += strings[21] + format.getRight() + strings[109];
            }

            if (highlighted) {
                if (style.length() == 0)
                    style = strings[50];
                style += strings[7] + strings[36];
            }

            if (style.length() > 0)
                style += "";

            out.println(strings[37] + style + "");
        }
        // The run's text comes from its toString and is printed without escaping here.
        out.print(run.toString());

        // The closing fragment matches the opening chosen above under the same priority.
        if (boxed) out.println(strings[45]);
        else if (depth >= 0) out.println(strings[47]);
        else out.println(strings[105]);
    }



    public void writeStyleHeader(PageSize style) {

        currentStyle = style;
        // Builds one line from the size and left margin of the given style and makes it the
        // current style.
        String format = strings[22] + style.sizePoints + strings[106];
        String s1 = strings[23] + style.marginLeft + "";
        String s2 = strings[93] + format + " "
              + s1 + "";
        out.println(s2);
        // Resetting both indexes makes the next cell read the first title character and the next
        // mark the first subtitle or footer character.
        charIndex = 0;
        colorIndex = 0;
    }

    public void writeCharacter() {

        String s = strings[113];
        if (currentStyle != null) {
            // The index is clamped to the last character, so cells beyond the title's length reuse
            // its final character; an empty title makes charAt throw.
            int index = Math.min(charIndex, currentStyle.title.length() - 1);
            char c = currentStyle.title.charAt(index);
            s = strings[79];
            // A title character of 't', 'c' or 'b' adds a matching table fragment, and any other
            // character adds none.
            if (c == 't') s += strings[33];
            else if (c == 'c') s += strings[64];
            else if (c == 'b') s += strings[18];
            s += "";
        }
        out.println(strings[89] + s + "");
        charIndex ++;
        colorIndex = 0;
    }

    public void writeRowEnd() {
        out.println(strings[58]);
    }


    public void openMark() {
        writeOpenColor(null);
    }

    private void writeOpenColor(Color c) {
        // Reads the subtitle the same clamped way, so currentStyle must be set and its subtitle
        // non-empty before openMark.
        int e = Math.min(colorIndex, currentStyle.subtitle.length() - 1);
        String s1 = markFor(currentStyle.subtitle.charAt(e));
        // With a null color the color part is empty, so openMark writes only the alignment
        // fragment.
        String sf = formatColor(strings[8], c);
        String s = strings[112] + s1 + sf + "";

        out.print(s);
        colorIndex ++;
    }

    public void closeMark() {
        out.println(strings[30]);
    }

    public void openAltMark() {
        writeAltOpenColor(null);
    }

    private void writeAltOpenColor(Color c) {
        // Same scheme as writeOpenColor but reads the footer string and uses different fragments.
        int e = Math.min(colorIndex, currentStyle.footer.length() - 1);
        String s1 = markFor(currentStyle.footer.charAt(e));
        String sf = formatColor(strings[72], c);
        String s = strings[32] + s1 + sf + "";

        out.print(s);
        colorIndex ++;
    }

    public void closeAltMark() {
        out.println(strings[56]);
    }

    private void writeOpenBoth(Color c1, Color c2) {
        // Uses the footer's alignment character and two color parts; a null color leaves out its
        // part.
        int e = Math.min(colorIndex, currentStyle.footer.length() - 1);
        String style = markFor(currentStyle.footer.charAt(e));
        String format1 = formatColor(strings[72], c1);
        String format2 = formatColor(strings[111], c2);
        String s = strings[104] + style + format1 + format2 + "";
        out.print(s);
        colorIndex ++;
    }



    private String markFor(char kind) {

        // An 'l', 'c' or 'r' character adds its matching fragment to the base, and any other
        // character returns the base alone.
        String s = strings[60];
        if (kind == 'l') s += strings[66];
        else if (kind == 'c') s += strings[13];
        else if (kind == 'r') s += strings[68];
        return s + "";
    }

    public static String formatColor(String key, Color color) {
        if (color == null) return "";
        // Masks off the alpha byte, so only the 24 RGB bits are formatted; Color.RED's getRGB of
        // 0xFFFF0000 becomes 0xFF0000.
        return String.format(strings[62], key, color.getRGB() & 0xFFFFFF);
    }


    /**
     * Opens a mark, writes the escaped text and closes it; each call advances colorIndex by one.
     */
    public void writeMarked(String s) {
        openMark();
        out.print(escapeHtml(s));
        closeMark();
    }

    public void writeAltMarked(String s) {
        openAltMark();
        out.print(escapeHtml(s));
        closeAltMark();
    }

    /**
     * Closes with the same fragment as writeAltMarked because writeOpenBoth opens with the footer
     * alignment.
     */
    public void writeColored(String s, Color c1, Color c2) {
        writeOpenBoth(c1, c2);
        out.print(escapeHtml(s));
        closeAltMark();
    }

    static String escapeHtml(String str) {
        // A null input gives an empty string rather than an exception.
        if (str == null) return "";

        // The first pass only checks for any of the five special characters, so the common case
        // returns the input unchanged without building a copy.
        boolean bad = false;
        for (char ch : str.toCharArray()) {
            if (ch == '\0' || ch == 1 || ch == '<' || ch == '>' || ch == '&') {
                bad = true;
                break;
            }
        }

        if (!bad) return str;

        // Each special character is replaced by its table entry and all other characters are
        // copied as they are.
        StringBuilder result = new StringBuilder();
        for (char ch : str.toCharArray()) {
            if (ch == 0) {
                result.append(strings[85]);
            } else if (ch == 1) {
                result.append(strings[84]);
            } else if (ch == '<') {
                result.append(strings[74]);
            } else if (ch == '>') {
                result.append(strings[78]);
            } else if (ch == '&') {
                result.append(strings[54]);
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

}
