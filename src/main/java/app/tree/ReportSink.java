package app.tree;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ReportSink
{
    private final PrintStream out;

    public ReportSink(PrintStream ps)
    {
        this.out = ps;
    }

    /** Ends the report's output. */
    public void close()
    {
        this.out.close();
    }

    public void write(String t)
    {
        this.out.print(t);
    }

    public void writeEscaped(String t)
    {
        this.out.print(DocumentWriter2.escape(t));
    }

    /**
     * Writes the escaped text through a format.
     *
     * @param text the text
     */
    public void writeFormatted(String text)
    {
        this.out.printf(texts[15], DocumentWriter2.escape(text));
    }

    /**
     * Writes a fixed line.
     */
    public void newLine()
    {
        this.out.println(texts[40]);
    }

    /**
     * Writes a heading.
     *
     * @param text the heading text.
     */
    public void writeHeading(String text)
    {
        this.out.printf(texts[38], DocumentWriter2.escape(text));
    }

    /**
     * Writes the text with a size that is scaled by 567 and rounded.
     *
     * @param scaleFactor the size before scaling
     * @param text        the text
     */
    public void writeScaled(double scaleFactor, String text)
    {
        int size = (int) Math.round(scaleFactor * 567.0);
        this.out.printf(texts[11], size, DocumentWriter2.escape(text));
    }

    /**
     * Writes a note.
     *
     * @param t the note text
     */
    public void writeNote(String t)
    {
        this.out.printf(texts[8], DocumentWriter2.escape(t));
    }

    public void beginBlock()
    {
        // ignore
    }

    public void endBlock()
    {
        // ignore
    }

    /**
     * Writes the text with an offset of (lines + 1) * 200.
     *
     * @param lines the level
     * @param text  the text
     */
    public void writeIndexed(int lines, String text)
    {
        int v = (lines + 1) * 200;
        this.out.printf(texts[4], -200, v, v, DocumentWriter2.escape(text));
    }

    /**
     * Writes a row; both numbers are scaled by 567 and rounded.
     *
     * @param width     the width.
     * @param alignment the second value.
     * @param d3        text written as is.
     * @param d4        text written escaped.
     */
    public void writeRow(double width, int alignment, String d3, String d4)
    {
        int v = (int) Math.round(width * 567.0);
        String[] strings = TextStyle3.getStrings();

        int v3 = (int) Math.round(alignment * 567.0);
        this.out.printf(texts[17], v3, v, v, d3, DocumentWriter2.escape(d4));
        if (strings != null) {
            Strings.storeValues(new int[5]);
        }
    }

    /**
     * Writes a rule.
     */
    public void writeRule()
    {
        this.out.println(texts[6]);
    }

    public void writeBlankLine()
    {
        this.out.println(""); //$NON-NLS-1$
    }

    public void writeTree(List<StyledNode> rootElements)
    {
        this.writeHeader();
        String[] strings = TextStyle3.getStrings();
        for (int i = 0; i < rootElements.size(); i++) {
            if (strings != null) {
                break;
            }

            StyledNode e = rootElements.get(i);
            Color color = e.getColor();
            TextStyle3 style = e.getStyle();
            if (color == null && style != null) {
                color = style.getColor();
            }
            if (color != null) {
                int index = this.paletteIndex(color);
                this.out.printf(texts[48], 1 + index);
            }
            this.writeOpening(i);
        }
        for (StyledNode e : rootElements) {
            this.writeNode(e);
            if (strings != null) {
                return;
            }
        }
        this.writeFooter();
    }

    private void writeHeader()
    {
        this.out.print(texts[9]);
        this.out.print(texts[27]);
        this.out.print(texts[46]);
        this.out.print(texts[16]);
        this.out.print(texts[33]);
        this.out.print(texts[21]);
        this.out.print(texts[20]);
        this.out.print(texts[12]);
        this.out.print(texts[32]);
        this.out.print(texts[5]);
        this.out.print(texts[31]);
        this.out.print(texts[24]);
        this.out.print(texts[49]);
        this.out.print(texts[2]);
    }

    private void writeOpening(int i)
    {
        this.out.print(texts[0]);
        this.out.print(texts[10]);
        this.out.print(texts[29]);
        this.out.print(texts[18]);
        this.out.print(texts[19]);
    }

    public void writeRows(int numberOfRows)
    {
        this.writeHeader();
        String[] strings = TextStyle3.getStrings();
        for (int i = 0; i < numberOfRows; i++) {
            this.writeOpening(i);
            if (strings != null) {
                break;
            }
        }
    }

    public void writeFooter()
    {
        this.out.println(texts[26]);
    }

    public void writeLabel(String label)
    {
        this.out.printf(texts[23], DocumentWriter2.escape(label));
    }

    public void writeNode(StyledNode e)
    {
        String[] strings = TextStyle3.getStrings();
        if (e.getChildren() == null) {
            this.out.print(texts[28]);
            this.writeNodeDetails(e);
            this.out.printf(texts[13]);
            if (strings == null) {
                return;
            }
        }

        for (int i = 0; i < e.getChildren().size(); i++) {
            StyledNode child = e.getChildren().get(i);
            this.out.print(texts[41]);
            this.writeNodeDetails(child);
            if (i < e.getChildren().size() - 1) {
                this.out.printf(texts[44]);
                if (strings != null) {
                    this.out.printf(texts[42]);
                }
            } else {
                this.out.printf(texts[42]);
            }
            if (strings != null) {
                break;
            }
        }
    }

    private void writeNodeDetails(StyledNode e)
    {
        if (e.getStyle().isUnderlined()) {
            this.out.print(texts[37]);
        }
        this.out.printf(texts[35], e.getStyle().getWidth());
        if (e.getStyle().getIndent() != 0) {
            this.out.printf(texts[34], e.getStyle().getIndent());
        }
        if (e.getStyle().isBold()) {
            this.out.print(texts[39]);
        }
        if (e.getStyle().isItalic()) {
            this.out.print(texts[30]);
        }
        this.out.print(' ');
        this.out.print(DocumentWriter2.escape(e.getText()));
    }

    public void writePrompt()
    {
        this.out.print(texts[25]);
    }

    public void writeEndLine()
    {
        this.out.println(texts[22]);
    }

    private final static List<Color> palette;

    static {
        palette = new ArrayList<>();
        palette.add(Color.BLACK);
        palette.add(Color.DARK_GRAY);
        palette.add(Color.GRAY);
        palette.add(Color.LIGHT_GRAY);
        palette.add(Color.WHITE);
        palette.add(Color.RED);
        palette.add(Color.GREEN);
        palette.add(Color.BLUE);
    }

    public void setPalette(List<Color> colors)
    {
        palette.clear();
        palette.addAll(colors);
    }

    public void writeFirstColumns(GradientPair legend, List<String> texts)
    {
        GradientStops colors = legend.leftStops;
        this.writeEntries(colors, texts);
    }

    public void writeSecondColumns(GradientPair legend, List<String> texts)
    {
        GradientStops colors = legend.rightStops;
        this.writeEntries(colors, texts);
    }

    private void writeEntries(GradientStops colors, List<String> texts)
    {
        String[] strings = TextStyle3.getStrings();
        this.writeSection(colors, texts.size());
        for (int i = 0; i < texts.size(); i++) {
            this.writeCell(colors.getStop(i), texts.get(i));
            if (strings != null) {
                return;
            }
        }
        this.writeFooter();
    }

    public void writeSection(GradientStops colors, int numberOfColors)
    {
        String[] strings = TextStyle3.getStrings();
        this.writeHeader();
        for (int i = 0; i < numberOfColors; i++) {
            GradientStop e = colors.getStop(i);
            if (e.fromColor != null) {
                int index = this.paletteIndex(e.fromColor);
                out.printf(texts[45], 1 + index);
            }
            this.writeOpening(i);
            if (strings != null) {
                break;
            }
        }
    }

    private int paletteIndex(Color color)
    {
        if (color == null) {
            return paletteIndex(Color.WHITE);
        } else {
            int index = palette.indexOf(color);
            if (index < 0) {
                return paletteIndex(Color.WHITE);
            } else {
                return index;
            }
        }
    }

    private void writeCell(GradientStop column, String text)
    {
        this.out.print(texts[3]);
        String[] strings = TextStyle3.getStrings();
        TextStyle3 style = column.position;
        if (style.isUnderlined()) {
            this.out.print(texts[43]);
        }
        // underlined cells skip indent and width unless strings are set
        if (!style.isUnderlined() || strings != null) {
            if (style.getIndent() != 0) {
                this.out.printf(texts[47], style.getIndent());
            }
            this.out.printf(texts[1], style.getWidth());
        }
        this.out.print(""); //$NON-NLS-1$
        if (style.isBold()) {
            this.out.print(texts[36]);
        }
        if (style.isItalic()) {
            this.out.print(texts[7]);
        }
        this.out.printf(texts[14], DocumentWriter2.escape(text));
    }

    private static final String[] texts;

    static {
        String[] decoded = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int position = -1;
        int key = 119;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each char is xor-ed with the pass key and a mask that cycles over seven values
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 4;
            lastPass = true;
        }
        texts = decoded;
    }
}
