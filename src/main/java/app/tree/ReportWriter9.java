package app.tree;

import java.util.List;

class ReportWriter9 {
    private final ReportSink text;
    private final CsvWriter html;
    private final HtmlTableWriter xml;

    public ReportWriter9(ExportContext renderer) {
        text = renderer.getPrinter();
        html = renderer.getCsvWriter();
        xml = renderer.getHtmlWriter();
    }

    public void begin() {
        if (text != null)
            text.writeRule();
    }

    public void start() {
        if (text != null)
            text.newLine();
        if (html != null)
            html.open();
        if (xml != null)
            xml.open();
    }

    public void end() {
        if (text != null)
            text.writeFooter();
        if (html != null)
            html.open();
        if (xml != null)
            xml.open();
    }

    public void write(String text) {
        if (this.text != null)
            this.text.writeLabel(text);
        if (html != null)
            html.appendString(text);
        if (xml != null)
            xml.appendString(text);
    }

    public void writeAll(List<StyledNode> body) {
        Strings[] strs = ExportContext.getStrings();
        if (text != null)
            text.writeTree(body);
        if (html != null) {
            written:
            {
                for (StyledNode node : body) {
                    this.writeNode(node);
                    if (strs == null)
                        break written;
                }
                this.end();
            }
        }
        if (xml != null) {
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
        if (html != null) {
            appended:
            {
                if (node.getChildren() == null) {
                    html.appendString(node.getText());
                    if (strings != null)
                        break appended;
                }
                String contents = "";
                for (StyledNode child : node.getChildren()) {
                    contents += child.getText();
                    if (strings == null)
                        break appended;
                }
                html.appendString(contents);
            }
        }
        if (xml != null) {
            if (node.getChildren() == null) {
                xml.appendString(node.getText());
                if (strings != null)
                    return;
            }
            String contents = "";
            for (StyledNode child : node.getChildren()) {
                contents += child.getText();
                if (strings == null)
                    return;
            }
            xml.appendString(contents);
            return;
        }
    }

    public void writeRepeated(double times, String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeScaled(times, text);
        if (html != null) {
            written:
            {
                for (int i = 0; i < times; ++i) {
                    html.duplicate();
                    if (strs == null)
                        break written;
                }
                html.appendString(text);
            }
            html.open();
        }
        if (xml != null) {
            written:
            {
                for (int i = 0; i < times; ++i) {
                    xml.duplicate();
                    if (strs == null)
                        break written;
                }
                xml.appendString(text);
            }
            xml.open();
            return;
        }
    }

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

    public void writeIndented(int level, String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeIndexed(level, text);
        if (html != null) {
            written:
            {
                for (int i = 0; i < level; ++i) {
                    html.duplicate();
                    if (strs == null)
                        break written;
                }
                html.appendString(text);
            }
            html.open();
        }
        if (xml != null) {
            written:
            {
                for (int i = 0; i < level; ++i) {
                    xml.duplicate();
                    if (strs == null)
                        break written;
                }
                xml.appendString(text);
            }
            xml.open();
            return;
        }
    }

    public void writeSpan(int pad, int copies, String marker, String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeRow(pad, copies, marker, text);
        if (html != null) {
            written:
            {
                for (int i = 0; i < pad + copies; ++i) {
                    html.duplicate();
                    if (strs == null)
                        break written;
                }
                html.appendString(text);
            }
            html.open();
        }
        if (xml != null) {
            written:
            {
                for (int i = 0; i < pad + copies; ++i) {
                    xml.duplicate();
                    if (strs == null)
                        break written;
                }
                xml.appendString(text);
            }
            xml.open();
            return;
        }
    }

    public void writeRow(GradientPair key, List<String> values) {
        Strings[] strs = ExportContext.getStrings();
        if (text != null)
            text.writeFirstColumns(key, values);
        if (html != null) {
            written:
            {
                for (String column : values) {
                    html.appendString(column);
                    if (strs == null)
                        break written;
                }
                html.open();
            }
        }
        if (xml != null) {
            for (String column : values) {
                xml.appendString(column);
                if (strs == null)
                    return;
            }
            xml.open();
            return;
        }
    }

    public void writeText(String text) {
        Strings[] strs = ExportContext.getStrings();
        if (this.text != null)
            this.text.writeEscaped(text);
        if (html != null) {
            if (html.isQuoted()) {
                html.appendRaw(text);
                if (strs != null)
                    return;
            }
            html.appendString(text);
        }
    }

    void writeEscaped(String body) {
        if (this.text != null)
            this.text.writeFormatted(body);
        if (html != null)
            this.writeText(body);
        if (xml != null)
            this.writeText(body);
    }

    public void writeLine(String title) {
        if (text != null)
            text.writeHeading(title);
        if (html != null)
            html.appendString(title).open();
        if (xml != null)
            xml.appendString(title).open();
    }

    public void writeRaw(String text) {
        if (this.text != null)
            this.text.writeNote(text);
        if (html != null)
            html.appendString(text).open();
        if (xml != null)
            xml.appendString(text).open();
    }

    public void finish() {
        if (text != null)
            text.writeBlankLine();
    }

    void endAll() {
        if (text != null)
            text.writePrompt();
        if (html != null)
            html.end();
        if (xml != null)
            xml.end();
    }

    void endBlock() {
        if (text != null)
            text.writeEndLine();
        if (html != null)
            html.newline();
        if (xml != null)
            xml.newline();
    }
}
