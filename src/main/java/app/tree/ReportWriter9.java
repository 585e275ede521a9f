/*
 * Sends each report-writing call to up to three outputs taken from the ExportContext at
 * construction: a text sink, a CSV writer and an HTML table writer. Any of them may be null, and
 * every method checks each one before use, so a report goes only to the outputs the context
 * supplies. Cell-style methods pad with one duplicate() call per level, append the text, then call
 * open() on the table writers. Some calls, such as begin, indent, flush and finish, reach only the
 * text sink.
 */
package app.tree;

import java.util.List;

class ReportWriter9 {
    private final ReportSink text;
    private final CsvWriter csvWriter;
    private final HtmlTableWriter htmlWriter;

    /**
     * The three outputs are captured once in final fields, so this writer never picks up outputs
     * the context hands out later.
     */
    public ReportWriter9(ExportContext renderer) {
        text = renderer.getPrinter();
        csvWriter = renderer.getCsvWriter();
        htmlWriter = renderer.getHtmlWriter();
    }

    public void begin() {
        if (text != null)
            text.writeRule();
    }

    public void start() {
        if (text != null)
            text.newLine();
        if (csvWriter != null)
            csvWriter.open();
        if (htmlWriter != null)
            htmlWriter.open();
    }

    /**
     * For the CSV and HTML writers this makes the same open() call as start(). Only the text sink
     * differs, getting a footer instead of a new line.
     */
    public void end() {
        if (text != null)
            text.writeFooter();
        if (csvWriter != null)
            csvWriter.open();
        if (htmlWriter != null)
            htmlWriter.open();
    }

    public void write(String text) {
        if (this.text != null)
            this.text.writeLabel(text);
        if (csvWriter != null)
            csvWriter.appendString(text);
        if (htmlWriter != null)
            htmlWriter.appendString(text);
    }

    /**
     * The text sink receives the whole list in a single writeTree call, while the table writers
     * get it node by node through writeNode, followed by end().
     */
    public void writeAll(List<StyledNode> body) {
        Strings[] strs = ExportContext.getStrings();
        if (text != null)
            text.writeTree(body);
        if (csvWriter != null) {
            written:
            {
                for (StyledNode node : body) {
                    // writeNode writes to every output that is present, including the text sink
                    // and the HTML writer, not only the CSV writer whose branch calls it here.
                    this.writeNode(node);
                    if (strs == null)
                        break written;
                }
                this.end();
            }
        }
        if (htmlWriter != null) {
            for (StyledNode node : body) {
                this.writeNode(node);
                if (strs == null)
                    return;
            }
            this.end();
            return;
        }
    }

    public void writeNode(StyledNode node) {
        Strings[] strings = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeNode(node);
        if (csvWriter != null) {
            appended:
            {
                // A node without children becomes one cell holding its own text. Otherwise the
                // children's texts are joined with no separator, so children "a" and "b" give the
                // cell "ab".
                if (node.getChildren() == null) {
                    csvWriter.appendString(node.getText());
                    if (strings != null)
                        break appended;
                }
                String contents = "";
                for (StyledNode child : node.getChildren()) {
                    contents += child.getText();
                    if (strings == null)
                        break appended;
                }
                csvWriter.appendString(contents);
            }
        }
        if (htmlWriter != null) {
            if (node.getChildren() == null) {
                htmlWriter.appendString(node.getText());
                if (strings != null)
                    return;
            }
            String contents = "";
            for (StyledNode child : node.getChildren()) {
                contents += child.getText();
                if (strings == null)
                    return;
            }
            htmlWriter.appendString(contents);
            return;
        }
    }

    /**
     * The loop runs while i is below times, so fractional counts round up. For example, 0.5 gives
     * one duplicate() call and 2.5 gives three, while zero or a negative value gives none.
     */
    public void writeRepeated(double times, String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeScaled(times, text);
        if (csvWriter != null) {
            written:
            {
                for (int i = 0; i < times; ++i) {
                    csvWriter.duplicate();
                    if (strs == null)
                        break written;
                }
                csvWriter.appendString(text);
            }
            csvWriter.open();
        }
        if (htmlWriter != null) {
            written:
            {
                for (int i = 0; i < times; ++i) {
                    htmlWriter.duplicate();
                    if (strs == null)
                        break written;
                }
                htmlWriter.appendString(text);
            }
            htmlWriter.open();
            return;
        }
    }

    /**
     * flush, close, begin, indent and finish act only on the text sink, and the table writers are
     * left untouched.
     */
    void flush() {
        if (text != null)
            text.beginBlock();
    }

    public void close() {
        if (text != null)
            text.endBlock();
    }

    /** Opens an indented list: the same work as {@link #flush()}. */
    void beginList() {
        flush();
    }

    /** Closes an indented list: the same work as {@link #close()}. */
    void endList() {
        close();
    }

    public void indent(int level) {
        if (text != null)
            text.writeRows(level);
    }

    /**
     * Each level adds one duplicate() call before the text, so level 1 gives one padding call,
     * then the text, then open().
     */
    public void writeIndented(int level, String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeIndexed(level, text);
        if (csvWriter != null) {
            written:
            {
                for (int i = 0; i < level; ++i) {
                    csvWriter.duplicate();
                    if (strs == null)
                        break written;
                }
                csvWriter.appendString(text);
            }
            csvWriter.open();
        }
        if (htmlWriter != null) {
            written:
            {
                for (int i = 0; i < level; ++i) {
                    htmlWriter.duplicate();
                    if (strs == null)
                        break written;
                }
                htmlWriter.appendString(text);
            }
            htmlWriter.open();
            return;
        }
    }

    /**
     * The table writers pad with pad + copies duplicate() calls, for example three when pad is 1
     * and copies is 2. The marker reaches only the text sink.
     */
    public void writeSpan(int pad, int copies, String marker, String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeRow(pad, copies, marker, text);
        if (csvWriter != null) {
            written:
            {
                for (int i = 0; i < pad + copies; ++i) {
                    csvWriter.duplicate();
                    if (strs == null)
                        break written;
                }
                csvWriter.appendString(text);
            }
            csvWriter.open();
        }
        if (htmlWriter != null) {
            written:
            {
                for (int i = 0; i < pad + copies; ++i) {
                    htmlWriter.duplicate();
                    if (strs == null)
                        break written;
                }
                htmlWriter.appendString(text);
            }
            htmlWriter.open();
            return;
        }
    }

    /**
     * The key goes only to the text sink. The table writers receive the values as consecutive
     * cells, followed by open().
     */
    public void writeRow(GradientPair key, List<String> values) {
        Strings[] strs = ExportContext.getStrings();
        if (text != null)
            text.writeFirstColumns(key, values);
        if (csvWriter != null) {
            written:
            {
                for (String column : values) {
                    csvWriter.appendString(column);
                    if (strs == null)
                        break written;
                }
                csvWriter.open();
            }
        }
        if (htmlWriter != null) {
            for (String column : values) {
                htmlWriter.appendString(column);
                if (strs == null)
                    return;
            }
            htmlWriter.open();
            return;
        }
    }

    /**
     * The HTML writer is not written here. A quoted CSV writer takes the text through appendRaw,
     * and an unquoted one through appendString.
     */
    public void writeText(String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeEscaped(text);
        if (csvWriter != null) {
            if (csvWriter.isQuoted()) {
                csvWriter.appendRaw(text);
                if (strs != null)
                    return;
            }
            csvWriter.appendString(text);
        }
    }

    void writeEscaped(String body) {
        if (this.text != null)
            this.text.writeFormatted(body);
        // writeText also writes to the text sink, so when a CSV writer is present the text sink
        // gets the body both formatted and escaped.
        if (csvWriter != null)
            this.writeText(body);
        if (htmlWriter != null)
            htmlWriter.appendString(body);
    }

    public void writeLine(String title) {
        if (text != null)
            text.writeHeading(title);
        // The heading is appended as a cell, and open() is called on the object appendString
        // returns.
        if (csvWriter != null)
            csvWriter.appendString(title).open();
        if (htmlWriter != null)
            htmlWriter.appendString(title).open();
    }

    public void writeRaw(String text) {
        // This has the same shape as writeLine, but the text sink writes a note rather than a
        // heading.
        if (this.text != null)
            this.text.writeNote(text);
        if (csvWriter != null)
            csvWriter.appendString(text).open();
        if (htmlWriter != null)
            htmlWriter.appendString(text).open();
    }

    public void finish() {
        if (text != null)
            text.writeBlankLine();
    }

    /**
     * Ends all three outputs: the text sink with a prompt, and each table writer with end().
     */
    void endAll() {
        if (text != null)
            text.writePrompt();
        if (csvWriter != null)
            csvWriter.end();
        if (htmlWriter != null)
            htmlWriter.end();
    }

    /**
     * Unlike end(), which calls open() on the table writers, this calls newline() on them and
     * writes an end line to the text sink.
     */
    void endBlock() {
        if (text != null)
            text.writeEndLine();
        if (csvWriter != null)
            csvWriter.newline();
        if (htmlWriter != null)
            htmlWriter.newline();
    }
}
