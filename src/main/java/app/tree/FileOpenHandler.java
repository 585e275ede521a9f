package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

/**
 * Open-file dispatcher. Lets the user choose a file and routes each top-level
 * XML element of it to its importer.
 */
public class FileOpenHandler {

    /** Decoded string pool. */
    private static final String[] strings;

    // Decodes the string pool: length-prefixed chunks, each character XOR-ed with the block key and a rotating mask.
    static {
        String[] pool = new String[16];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 2;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 25;
            lastBlock = true;
        }
        strings = pool;
    }

    /**
     * Shows the chooser, then either loads the file as a section or routes each
     * top-level element of the parsed document to its importer.
     *
     * @param host   the application context
     * @param config the graphics configuration for the chooser
     */
    public static void openFile(DocumentViewer host, GraphicsConfiguration config) {
    int b0 = ReportBase.branchFlag();
        try {
            File file = chooseFile(host, config);
            if (file == null) return;

            String name = file.getName();
            if (extensionOf(name).equalsIgnoreCase(strings[13])) {
                SchemaLoader.loadSection(host, name, DocumentReader.read(file));
                if (b0 == 0) return;
            }

            Node schema = ModelLoader.load(file);
            handleEntries(host, file, schema);
        } catch (IOException e) {
            MessageDialogs.showExceptionInOwner(host, strings[2], e);
        } catch (ParseException2 pe) {
            MessageDialogs.showErrorInOwner(host, strings[3], pe);
        } catch (Exception e) {
            MessageDialogs.showError(strings[3], e);
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf(46);
        if (dot > 0) {
            return name.substring(dot);
        }
        return "";
    }

    /**
     * Dispatches each top-level XML entry to its parser.
     *
     * @param host   the application context
     * @param file   the source file
     * @param schema the parsed document root
     */
    public static void handleEntries(DocumentViewer host, File file, Node schema) {
    int b0 = ReportBase.controlFlag();
        if (schema == null) return;

        for (Node entry : schema.getChildElements()) {
            String tag = entry.getName();
            if (tag == null) return;

            String tLower = tag.toLowerCase();
            String fileName = file.getName();

            dispatch:
            {
                if (tLower.equals(strings[6])) {
                    ItemHandler.handle(host, entry, file);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[0])) {
                    ItemHandler.handle(host, entry, file);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[7])) {
                    RelationGraph relationGraph = new RelationGraph(host);
                    XmlModelIo.importOverrides(schema, relationGraph, fileName);
                    relationGraph.pushValues();
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[11])) {
                    XmlModelIo.importEntries(schema, host, fileName);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[8])) {
                    RelationGraph relationGraph = new RelationGraph(host);
                    XmlModelIo.importKeyOverrides(schema, relationGraph, fileName);
                    relationGraph.pushValues();
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[5])) {
                    XmlModelIo.importKeyEntries(schema, host, fileName);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[10])) {
                    XmlModelIo.importDerivedEntries(schema, host, fileName, null);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[12])) {
                    XmlModelIo.importKeyedDerivedEntries(schema, host, fileName, null);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[1])) {
                    XmlModelIo.importStates(schema, host, fileName);
                    if (b0 == 0) break dispatch;
                }

                if (tLower.equals(strings[15])) {
                    host.getBrowser().register(schema);
                    if (b0 != 0) {
                        MessageDialogs.showWarningWithOwner(fileName, host,
                            Strings.format(strings[4], tLower));
                    }
                } else {
                    MessageDialogs.showWarningWithOwner(fileName, host,
                        Strings.format(strings[4], tLower));
                }
            }
            if (b0 != 0) break;
        }
    }

    /** Shows the file chooser and returns the selected file, or null. */
    private static File chooseFile(DocumentViewer host, GraphicsConfiguration config) throws IOException {
        FileChooser2 loader = host.getLoader();
        String title = Strings.text(strings[9]);
        return loader.exportFile(host, title, title, strings[14], config);
    }
}
