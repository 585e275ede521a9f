package app.tree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ReportExporter7 extends TemplateProcessor {

    private CsvWriter textWriter;
    private HtmlTableWriter lineWriter;
    private ReportSink streamWriter;

    private static final String[] labels;

    static {
        // Decodes the string table from length-prefixed chunks, in two passes with different keys
        String[] decoded = new String[17];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 8;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 46;
            secondPass = true;
        }
        labels = decoded;
    }

    public ReportExporter7(DocumentViewer context, File input, File output) {
        super(context, input, output);

        Strings[] stack = ExportContext.loadStrings();
        Iterator items = context.getOptions().getEntries().iterator();
        Strings[] reader = stack;
        while (items.hasNext()) {
            KeyValue item = (KeyValue) items.next();
            String key = item.getKey();
            String value = item.getValue();
            variables.put(labels[2] + key, value);
            if (reader == null) {
                break;
            }
        }
    }

    public void export(Map<String, String> variables) throws Exception {
        Strings[] mark = ExportContext.loadStrings();
        try {
            if (variables != null) {
                this.variables.putAll(variables);
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }

        DocumentWriter2 documentWriter = null;
        try {
            try {
                Log.logAndRefreshMenu(LogLevel.INFO,
                        new StringBuilder().append(labels[10]).append(inputFile.getName()).toString());
                context.getPrinter().prepare();

                ElementNode root = ModelLoader.load(inputFile).findElementByName(labels[13]);
                if (root == null) {
                    return;
                }

                String writer = root.setAttr(labels[7], labels[5]);
                ConfigSource reader2;
                try {

                    if (writer.equalsIgnoreCase(labels[9])) {
                        FileOutputStream writer2 = new FileOutputStream(outputFile);
                        OutputStreamWriter output = new OutputStreamWriter(writer2, labels[14]);
                        PrintWriter output2 = new PrintWriter(output, true);
                        documentWriter = new DocumentWriter2(output2);
                        documentWriter.writeText(labels[8]);

                        PrintStream output3 = new PrintStream(writer2, true);
                        streamWriter = new ReportSink(output3);

                        reader2 = new ConfigSource(context, streamWriter, this.variables);

                    } else if (writer.equalsIgnoreCase(labels[11])) {
                        PrintWriter output = new PrintWriter(outputFile, labels[16]);
                        FileHeaders.writeHeader(output, labels[16]);
                        try {

                            textWriter = new CsvWriter(output, context);
                            if (root.hasAttr(labels[12])) {
                                char sep = root.getAttr(labels[0]).charAt(0);
                                textWriter.setSeparator(sep);
                            }
                        } catch (Exception e) {
                            throw wrapException(e);
                        }

                        reader2 = new ConfigSource(context, textWriter, this.variables);
                    } else {
                        try {
                            if (writer.equalsIgnoreCase(labels[15])) {
                                PrintWriter output = new PrintWriter(outputFile);
                                lineWriter = new HtmlTableWriter(output, context);

                                reader2 = new ConfigSource(context, lineWriter, this.variables);
                            } else {
                                Log.logAndRefreshMenu(LogLevel.ERROR,
                                        Strings.formatMessage(labels[6], writer));
                                return;
                            }
                        } catch (Exception e) {
                            throw wrapException(e);
                        }
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }

                try {
                    processChildren(reader2, root);
                    if (reader2.getSink() != null) {
                        reader2.getSink().close();
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }

                try {
                    if (outputFile != null) {
                        Log.logAndRefreshMenu(LogLevel.INFO, labels[4] + outputFile.getName());
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
            } catch (ParseException2 exception) {
                MessageDialogs.showErrorInOwner(context, inputFile.getName(), exception);
            }
        } finally {
            // Failures while releasing the writers are ignored
            try {
                try {
                    if (documentWriter != null) {
                        documentWriter.finish();
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
                try {
                    if (textWriter != null) {
                        textWriter.getWriter().close();
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
                try {
                    if (lineWriter != null) {
                        lineWriter.getWriter().close();
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    void writeText(String text) {
        if (streamWriter != null) {
            streamWriter.writeEscaped(text);
        }
        if (textWriter != null) {
            textWriter.appendString(text);
        }
        if (lineWriter != null) {
            lineWriter.appendString(text);
        }
    }

    @Override
    void writeLine(String line) {
        if (streamWriter != null) {
            streamWriter.newLine();
            streamWriter.writeHeading(line);
        }
        if (textWriter != null) {
            textWriter.open();
            textWriter.appendString(line);
            textWriter.open();
        }
        if (lineWriter != null) {
            lineWriter.open();
            lineWriter.appendString(line);
            lineWriter.open();
        }
    }

    @Override
    void flushOutput() {
        if (streamWriter != null) {
            streamWriter.newLine();
        }
        if (textWriter != null) {
            textWriter.open();
        }
        if (lineWriter != null) {
            lineWriter.open();
        }
    }

    @Override
    void clearOutput() {
        Strings[] reader = ExportContext.loadStrings();
        ArrayList stack = new ArrayList();
        Column suppressedRule = ItemRegistry.getDefaultItem();
        for (Column rule : context.getRules()) {
            if (reader != null) {
                if (AppEdition.isProfessionalMode() && rule != suppressedRule && reader != null) {
                    continue;
                }
                stack.add(rule.getLabel());
                if (reader != null) {
                    continue;
                }
                break;
            } else {
                return;
            }
        }
        writeLines(stack);
    }

    @Override
    void closeSection() {
        ArrayList out = new ArrayList();
        Strings[] writer = ExportContext.loadStrings();
        Iterator iter = context.getPreferences().getItems().iterator();
        while (true) {
            if (iter.hasNext()) {
                Key key = (Key) iter.next();
                if (writer != null) {
                    if (key.isVisible()) {
                        out.add(key.toString());
                    }
                    if (writer != null) {
                        continue;
                    }
                    break;
                } else {
                    return;
                }
            } else {
                break;
            }
        }
        writeLines(out);
    }

    @Override
    void openSection() {
        ArrayList collected = new ArrayList();
        Score[] scores = Score.MATURITY_05;
        Strings[] stack = ExportContext.loadStrings();
        for (Score score : scores) {
            collected.add(score.label(context));
            if (stack == null) {
                return;
            }
        }
        writeLines(collected);
    }

    @Override
    void resetState() {
        Strings[] stack = ExportContext.loadStrings();
        ArrayList lines = new ArrayList();
        int i = Rating2.paletteSize();
        Strings[] writer = stack;
        while (i > 0) {
            int value = --i;
            lines.add(String.format(labels[1], value,
                    Strings.translate(labels[3] + value)));
            if (writer == null) {
                return;
            }
        }
        writeLines(lines);
    }

    private void writeLines(ArrayList<String> lines) {
        Strings[] stack = ExportContext.loadStrings();
        if (streamWriter != null) {
            PaletteExporter.writeList(streamWriter, lines);
        }
        if (textWriter != null) {
            Iterator reader = lines.iterator();
            do {
                if (!reader.hasNext()) {
                    break;
                }
                String writer = (String) reader.next();
                textWriter.appendString(writer);
                textWriter.open();
                if (stack == null) {
                    return;
                }
            } while (stack != null);
        }
        if (lineWriter != null) {
            Iterator iter = lines.iterator();
            do {
                if (iter.hasNext()) {
                    String line = (String) iter.next();
                    lineWriter.appendString(line);
                    lineWriter.open();
                } else {
                    return;
                }
            } while (stack != null);
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }
}
