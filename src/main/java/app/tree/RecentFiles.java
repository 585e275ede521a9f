/*
 * Keeps a shared in-memory list of recent file entries and a list of recent directories. Both are
 * loaded from AppPrefs on the first getRecent call and written back by save after clear or
 * addEntry. The entries field doubles as the load marker: while it is null, addEntry hands back a
 * fresh FileChooser2 and records nothing. Preference key names come from the keys table built in
 * the static initializer, and per-item keys are a base key followed by the index. addEntry moves
 * the chosen entry and its file to the front of their lists, and save writes at most 8 of each.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentFiles {

    /**
     * Recent entries, most recent first; null until load runs, and getRecent uses that null to
     * decide whether to load.
     */
    private static List<FileChooser2> entries;
    /**
     * Recent directories, most recent first; addEntry trims this list to 8, and loading keeps only
     * paths that are directories at that moment.
     */
    private static List<File> directories;
    /**
     * Preference key names looked up by index; the static block fills them in decoding order.
     */
    private static final String[] keys;

    static {
        // The keys are stored encoded and decoded once when the class is loaded.
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int pos = -1;
        int key = 41;
        boolean lastPart = false;
        // Each pass copies chunkLength chars starting just after pos and XORs each char with key
        // combined with a mask chosen by the char's index modulo 7. The result becomes the next
        // table entry, and the char right after a chunk gives the length of the following chunk.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first data string runs out, a second one is decoded with its own starting
            // chunk length and key, and the loop stops after that part.
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            pos = -1;
            key = 16;
            lastPart = true;
        }
        keys = decoded;
    }

    private static void load() {
        loadEntries();
        loadDirectories();
    }

    /**
     * Reads the entry count from one key and falls back to a second key when the first is absent;
     * a missing or unparsable count gives size 0 and an empty list. Each index builds a
     * FileChooser2 from the base key plus the index, and null results are skipped.
     */
    private static void loadEntries() {
        int displayDelay = MessageDialogs.getDisplayDelay();
        entries = new ArrayList<>();
        int size;
        try {
            String str = AppPrefs.getValue(keys[6], null);
            if (str == null) {
                str = AppPrefs.getValue(keys[2],"");
            }
            size = Integer.parseInt(str);
        } catch (Exception e) {
            size = 0;
        }
        try {
            for (int i = 0; i < size; i++) {
                FileChooser2 entry = FileChooser2.fromName(keys[0] + i);
                try {
                    if (displayDelay != 0) return;
                    if (entry != null) {
                        entries.add(entry);
                    }
                } catch (Exception e) {
                    throw wrap(e);
                }
                if (displayDelay != 0) return;
            }
        } catch (Exception e) {
            // A failure while building entries is shown in an error dialog instead of being
            // thrown, so entries keeps whatever was added before the failure.
            MessageDialogs.showError(Strings.get(keys[10]), e);
        }
    }

    /**
     * Reads the directory count the same way, with no fallback key. Each stored path is kept only
     * if it still names a directory, so folders that were moved or deleted drop out on load.
     */
    private static void loadDirectories() {
        int displayMode = MessageDialogs.getDisplayMode();
        directories = new ArrayList<>();
        int size;
        try {
            size = Integer.parseInt(AppPrefs.getValue(keys[9], null));
        } catch (Exception e) {
            size = 0;
        }
        try {
            for (int i = 0; i < size; i++) {
                String str = AppPrefs.getValue(keys[7] + i,null);
                try {
                    if (displayMode == 0) return;
                    if (str != null) {
                        File file = new File(str);
                        if (file.isDirectory()) {
                            directories.add(file);
                        }
                    }
                } catch (Exception e) {
                    throw wrap(e);
                }
                if (displayMode == 0) return;
            }
        } catch (Exception e) {
            MessageDialogs.showError(Strings.get(keys[1]), e);
        }
    }

    /**
     * Loads both lists on the first call, then returns a new list holding entries first and
     * directories after, so callers can change the returned list without touching the stored ones.
     */
    public static List getRecent() {
        if (entries == null) {
            load();
        }
        List list = new ArrayList();
        list.addAll(entries);
        list.addAll(directories);
        return list;
    }

    /**
     * Empties whichever lists are loaded, then saves so the stored counts match.
     */
    public static void clear() {
        if (entries != null) {
            entries.clear();
        }
        if (directories != null) {
            directories.clear();
        }
        save();
    }

    /**
     * Looks for an existing entry whose toString equals the dialog's toString. A match is taken
     * out, rebound to the dialog with setHandle and reinserted at the front; a miss creates a new
     * entry at the front.
     */
    public static FileChooser2 addEntry(ChoiceDialog choiceDialog) {
        int displayDelay = MessageDialogs.getDisplayDelay();
        if (entries == null) {
            return new FileChooser2(choiceDialog);
        }
        FileChooser2 entry;
        int idx = indexOf(choiceDialog.toString());
        if (idx < 0) {
            entry = new FileChooser2(choiceDialog);
            if (displayDelay != 0) {
                entry = entries.remove(idx);
                entry.setHandle(choiceDialog);
            }
        } else {
            entry = entries.remove(idx);
            entry.setHandle(choiceDialog);
        }
        entries.add(0, entry);
        // The file is removed before being reinserted at index 0 so it is listed only once.
        // Example: with 8 directories and a new file, the list reaches 9 and the last (oldest) one
        // is dropped.
        File file = entry.getFile();
        if (file != null) {
            directories.remove(file);
            directories.add(0, file);
            if (directories.size() > 8) {
                directories.remove(directories.size() - 1);
            }
        }
        save();
        return entry;
    }

    /**
     * Linear search comparing each entry's toString with path; a null path or no match gives -1.
     */
    private static int indexOf(String path) {
        int displayDelay = MessageDialogs.getDisplayDelay();
        if (path == null) return -1;
        for (int i = 0; i < entries.size(); i++) {
            String str = entries.get(i).toString();
            if (str != null && str.equals(path)) {
                return i;
            }
            if (displayDelay != 0) break;
        }
        return -1;
    }

    /**
     * Each count is capped at 8, so 11 entries store a count of 8 and write only indices 0 to 7.
     * Entries persist themselves through setPath with the base key plus the index, and directories
     * are stored as canonical paths.
     */
    private static void save() {
        try {
            int entrySize = Math.min(8, entries.size());
            int displayDelay = MessageDialogs.getDisplayDelay();
            AppPrefs.setValue(keys[8], String.valueOf(entrySize));
            for (int i = 0; i < entrySize; i++) {
                String key = keys[3] + i;
                FileChooser2 entry = entries.get(i);
                try {
                    if (displayDelay != 0) return;
                    if (entry != null) {
                        entry.setPath(key);
                    }
                } catch (IOException e) {
                    throw wrap(e);
                }
                if (displayDelay != 0) break;
            }
            int dirSize = Math.min(8, directories.size());
            AppPrefs.setValue(keys[5], String.valueOf(dirSize));
            for (int j = 0; j < dirSize; j++) {
                File file = directories.get(j);
                String key = keys[4] + j;
                try {
                    // If the canonical path cannot be resolved, that slot is not written even
                    // though the stored count includes it.
                    AppPrefs.setValue(key, file.getCanonicalPath());
                } catch (IOException e) {
                    // ignore
                }
                if (displayDelay != 0) break;
            }
        } catch (Throwable t) {
            // Any throwable is passed through sneakyThrow, so checked exceptions leave save
            // unchanged and without being declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the same exception; callers throw it so the outer catch in the load methods reports
     * it.
     */
    private static Exception wrap(Exception e) {
        return e;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves with its real type; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
