package app.tree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;

public class DebugLogFile {
    private static final String[] strings;

    // Decodes the string table and sets up the timestamp format
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int pos = -1;
        outer:
        while (true) {
            int key = 117;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 82;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 36;
                            break;
                        case 4:
                            mask = 84;
                            break;
                        case 5:
                            mask = 104;
                            break;
                        default:
                            mask = 100;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        pos += chunkLength;
                        if (pos < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        timestampFormat = new SimpleDateFormat(strings[1]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        pos += chunkLength;
                        if (pos < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                key = 92;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    private static final DateFormat timestampFormat;
    private static PrintWriter logWriter;
    private static Boolean declined;

    static void log(String data) {
        boolean undecided = false;
        if (declined == null) {
            undecided = true;
        }
        if (!undecided) {
            if (declined) {
                return;
            }
        }
        try {
            if (logWriter == null) {
                DateFormat dateFormat = new SimpleDateFormat(strings[0]);
                String defaultName = String.format(strings[3], dateFormat.format(new Date()));
                File defaultFile = new File(defaultName);
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(AppEdition.getModeName());
                chooser.setSelectedFile(defaultFile);
                int choice = chooser.showSaveDialog(WindowStack.topWindow(null));
                if (choice != 0) {
                    declined = true;
                    return;
                }
                File selectedFile = chooser.getSelectedFile();
                Log.logAndRefreshMenu(LogLevel.INFO, selectedFile.getAbsolutePath());
                FileOutputStream stream = new FileOutputStream(selectedFile);
                logWriter = new PrintWriter(stream, true);
            }
            logWriter.printf(strings[2],
                    timestampFormat.format(new Date()),
                    data);
        } catch (Exception e) {
            MessageDialogs.showError(strings[4], (Throwable) e);
            declined = true;
        }
    }

    static void beginSection() {
    }

    static void endSection() {
    }
}
