package app.tree;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ReportExporter5 {

    private final DocumentViewer document;
    private final KeyStoreLoader workspace;
    private final Node preferences;
    private static final String[] strings;

    // decodes the XOR-masked constants, packed as length-prefixed chunks
    static {
        String[] decoded = new String[5];

        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 22;
        boolean secondPart = false;

        while (true) {
            position++;

            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;

                    case 1:
                        mask = 123;
                        break;

                    case 2:
                        mask = 35;
                        break;

                    case 3:
                        mask = 123;
                        break;

                    case 4:
                        mask = 95;
                        break;

                    case 5:
                        mask = 40;
                        break;

                    default:
                        mask = 40;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 98;
            secondPart = true;
        }

        strings = decoded;
    }

    public ReportExporter5(DocumentViewer document, KeyStoreLoader workspace, Node preferences) {
        this.document = document;
        this.workspace = workspace;
        this.preferences = preferences;
    }

    public void onCommand(String cmd) {
        String providerStrings[] = ExtendedStyleProvider.getStrings();

        DebugLog.log(strings[4], (Object) cmd);

        switch (cmd.hashCode()) {
            case -297950477:
                if (cmd.equals(strings[2])) {
                    exportPages();
                    if (providerStrings != null) return;
                }
                break;

            default:
                break;
        }

        ConfigFilters.logConfig(workspace, preferences);
    }

    private void exportPages() {
        String providerStrings[] = ExtendedStyleProvider.getStrings();
        String path = preferences.getAttr(strings[1]);
        if (path == null) return;

        File file = null;
        FileWriter writer = null;

        try {
            file = new File(workspace.getOutputDirectory(), path);
            if (file == null) return;

            writer = new FileWriter(file);
            CsvWriter output = new CsvWriter(new PrintWriter(writer), document);

            for (MindMapNode item : document.getRegistry().getRootNodes()) {
                output.appendString(item.getLabel());
                output.appendString(item.getText());

                if (providerStrings == null) return;

                for (LabeledItem v : item.getLinkSetHolder()) {
                    output.appendString(v.getFormatted());
                }

                output.open();
            }
        }
        catch (IOException e) {
            MessageDialogs.showExceptionInOwner(document, strings[0], e);
        }
        catch (Exception ex) {
            MessageDialogs.showError(strings[3], (Throwable) ex);
        }
        finally {
            if (writer != null) try {
                writer.close();
            }
            catch (IOException e) {
                Log.wrapException(e);
            }
        }
    }

}
