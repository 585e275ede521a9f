package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectLoader2 {
    private final List<ProjectEntry> entries = new ArrayList<>();
    private File baseDir = Strings.defaultDirectory();

    public void loadFile(String fileName) {
        int displayMode = MessageDialogs.getDisplayMode();
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            file = new File(Strings.defaultDirectory(), fileName);
        }
        if (!file.exists()) {
            return;
        }
        try {
            this.baseDir = file.getParentFile();
            for (Node node : ModelLoader.load(file).getElementsByName(messages[4])) {
                int mode = displayMode;
                while (true) {
                    if (mode == 0) {
                        return;
                    }
                    for (Node node2 : node.getElementsByName(messages[3])) {
                        if (mode == 0) {
                            break;
                        }
                        ProjectEntry entry = parseEntry(this.baseDir, node2);
                        if (entry != null) {
                            this.entries.add(entry);
                        }
                        if (mode == 0) {
                            break;
                        }
                    }
                    if (mode == 0) {
                        return;
                    }
                    break;
                }
            }
        } catch (IOException | ParseException2 e) {
            DebugLog.passThrough(e);
        }
    }

    private static ProjectEntry parseEntry(File baseDir, Node node) {
        String entryFile;
        try {
            String name = node.findElementByName(messages[0]).getNodeName();
            entryFile = node.findElementByName(messages[5]).getNodeName();
            File file = new File(entryFile);
            if (!file.isAbsolute()) {
                file = new File(baseDir, entryFile);
            }
            if (!file.exists()) {
                Log.logAndRefreshMenu(LogLevel.ERROR, file.getCanonicalPath());
                return null;
            }
            RelationFile relations = RelationFile.load(file);
            if (relations == null) {
                Log.logAndRefreshMenu(LogLevel.ERROR, file.getCanonicalPath());
                return null;
            }
            if (name == null || name.isEmpty()) {
                name = String.format(messages[1], relations.getRightKey(), relations.getLeftKey());
            }
            String key1 = node.findElementByName(messages[2]).getNodeName();
            String key2 = node.findElementByName(messages[6]).getNodeName();
            if (key1.equals(key2)) {
                return null;
            }
            if (name == null || name.isEmpty()) {
                name = String.format(messages[7], key1, key2);
            }
            if (!relations.matchesKey(key1)) {
                Log.logAndRefreshMenu(LogLevel.ERROR, entryFile + messages[8] + key1);
                return null;
            }
            if (!relations.matchesKey(key2)) {
                Log.logAndRefreshMenu(LogLevel.ERROR, entryFile + messages[9] + key2);
                return null;
            }
            ProjectEntry entry = new ProjectEntry(relations, name);
            ProjectEntry.setPrimaryPath(entry, key1);
            ProjectEntry.setSecondaryPath(entry, key2);
            return entry;
        } catch (Exception e) {
            DebugLog.passThrough(e);
            return null;
        }
    }

    public List<ProjectEntry> getEntries() {
        return this.entries;
    }

    public void clearEntries() {
        this.entries.clear();
    }
    private static final String[] messages;

    // Decodes the string table.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 7;
            String part = data.substring(++pos, pos + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 95;
                            break;
                        case 3:
                            mask = 86;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 73;
                            break;
                        default:
                            mask = 101;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if (mode == 0) {
                    if (pos >= dataLength) {
                        break outer;
                    }
                    partLength = data.charAt(pos);
                } else {
                    if (pos < dataLength) {
                        partLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    partLength = '\u0002';
                    pos = -1;
                }
                key = 3;
                part = data.substring(++pos, pos + partLength);
                mode = 0;
            }
        }
        messages = decoded;
    }
}
