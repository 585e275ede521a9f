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

        Strings[] guard = ExportContext.loadStrings();
        Iterator items = context.getOptions().getEntries().iterator();
        Strings[] guard2 = guard;
        while (items.hasNext()) {
            KeyValue item = (KeyValue) items.next();
            String key = item.getKey();
            String value = item.getValue();
            variables.put(labels[2] + key, value);
            if (guard2 == null) {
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

                String writerType = root.setAttr(labels[7], labels[5]);
                ConfigSource configSource;
                try {

                    if (writerType.equalsIgnoreCase(labels[9])) {
                        FileOutputStream fileStream = new FileOutputStream(outputFile);
                        OutputStreamWriter output = new OutputStreamWriter(fileStream, labels[14]);
                        PrintWriter output2 = new PrintWriter(output, true);
                        documentWriter = new DocumentWriter2(output2);
                        documentWriter.writeText(labels[8]);

                        PrintStream output3 = new PrintStream(fileStream, true);
                        streamWriter = new ReportSink(output3);

                        configSource = new ConfigSource(context, streamWriter, this.variables);

                    } else if (writerType.equalsIgnoreCase(labels[11])) {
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

                        configSource = new ConfigSource(context, textWriter, this.variables);
                    } else {
                        try {
                            if (writerType.equalsIgnoreCase(labels[15])) {
                                PrintWriter output = new PrintWriter(outputFile);
                                lineWriter = new HtmlTableWriter(output, context);

                                configSource = new ConfigSource(context, lineWriter, this.variables);
                            } else {
                                Log.logAndRefreshMenu(LogLevel.ERROR,
                                        Strings.formatMessage(labels[6], writerType));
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
                    processChildren(configSource, root);
                    if (configSource.getSink() != null) {
                        configSource.getSink().close();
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
        Strings[] guard = ExportContext.loadStrings();
        ArrayList ruleLabels = new ArrayList();
        Column defaultRule = ItemRegistry.getDefaultItem();
        for (Column rule : context.getRules()) {
            if (guard != null) {
                if (AppEdition.isProfessionalMode() && rule != defaultRule && guard != null) {
                    continue;
                }
                ruleLabels.add(rule.getLabel());
                if (guard != null) {
                    continue;
                }
                break;
            } else {
                return;
            }
        }
        writeLines(ruleLabels);
    }

    @Override
    void closeSection() {
        ArrayList out = new ArrayList();
        Strings[] guard = ExportContext.loadStrings();
        Iterator iter = context.getPreferences().getItems().iterator();
        while (true) {
            if (iter.hasNext()) {
                Key key = (Key) iter.next();
                if (guard != null) {
                    if (key.isVisible()) {
                        out.add(key.toString());
                    }
                    if (guard != null) {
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
        Strings[] guard = ExportContext.loadStrings();
        for (Score score : scores) {
            collected.add(score.label(context));
            if (guard == null) {
                return;
            }
        }
        writeLines(collected);
    }

    @Override
    void resetState() {
        Strings[] guard = ExportContext.loadStrings();
        ArrayList lines = new ArrayList();
        int i = Rating2.paletteSize();
        Strings[] guard2 = guard;
        while (i > 0) {
            int value = --i;
            lines.add(String.format(labels[1], value,
                    Strings.translate(labels[3] + value)));
            if (guard2 == null) {
                return;
            }
        }
        writeLines(lines);
    }

    private void writeLines(ArrayList<String> lines) {
        Strings[] guard = ExportContext.loadStrings();
        if (streamWriter != null) {
            PaletteExporter.writeList(streamWriter, lines);
        }
        if (textWriter != null) {
            Iterator lineIterator = lines.iterator();
            do {
                if (!lineIterator.hasNext()) {
                    break;
                }
                String entry = (String) lineIterator.next();
                textWriter.appendString(entry);
                textWriter.open();
                if (guard == null) {
                    return;
                }
            } while (guard != null);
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
            } while (guard != null);
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }
}
