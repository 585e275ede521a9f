package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Attribute groups read from one table file, keyed by group name.
 *
 * {@link TypeRegistry} reads files and populates schemas, which are then
 * merged into the application-global registry.
 */
public class FileSchema {
    private final Map<String, AttributeGroup> groups = new HashMap<>();
    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int length = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int key = 52;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                strings = decoded;
                break;
            }
            data = "";
            length = "".length();
            partLength = '\u0004';
            pos = -1;
            key = 21;
            secondPart = true;
        }
    }

    public static FileSchema parseFile(File file, ParallelMap<String, String[]> keys) throws IOException {
        Strings[] registry = TreeNode4.getRegistry();
        if (file == null) {
            return null;
        } else if (!file.exists() || !file.isFile() || !file.canRead()) {
            MessageDialogs.showWarningForFile(strings[2], file);
            return null;
        } else {
            FileSchema schema = new FileSchema();
            if (file.getName().toLowerCase().endsWith(strings[0])) {
                try {
                    Iterator<Page> it = Bundle.openFile(file).getSections().iterator();
                    while (it.hasNext()) {
                        processTable(schema, it.next(), keys);
                        if (registry == null) {
                            break;
                        }
                    }
                } catch (Exception ex) {
                    MessageDialogs.showException(file.getName(), ex);
                }
            }
            return schema;
        }
    }

    /**
     * Processes one table: reads the key and group columns from its first row
     * and then processes every following row.
     *
     * @param schema The schema being populated.
     * @param page   The table to process.
     * @param keys   The attribute definitions by name.
     */
    private static void processTable(FileSchema schema, Page page, ParallelMap<String, String[]> keys) {
        Strings[] registry = TreeNode4.getRegistry();
        Iterator<Row> it = page.rows();
        Row header = it.next();
        if (header == null) {
            return;
        }
        Map<Integer, String> keyCols = new HashMap<>();
        Map<Integer, String> groupCols = new HashMap<>();
        int i = 0;
        while (i < header.size()) {
            String head = header.get(i);
            if (registry == null) {
                return;
            }
            if (head != null && (!head.isEmpty() || registry == null)) {
                if (head.startsWith(strings[1])) {
                    keyCols.put(i, head.substring(3));
                }
                if (head.startsWith(strings[3])) {
                    groupCols.put(i, head.substring(4));
                }
            }
            i++;
            if (registry == null) {
                break;
            }
        }
        if (!keyCols.isEmpty() && !groupCols.isEmpty()) {
            while (it.hasNext()) {
                processRow(schema, it.next(), groupCols, keyCols, keys);
                if (registry == null) {
                    break;
                }
            }
        }
    }

    /**
     * Processes one data row of a table: collects the values of the key columns
     * and registers them under the group named in each group column.
     *
     * @param schema    The schema being populated.
     * @param row       The row to process.
     * @param groupCols The group column names by column index.
     * @param keyCols   The key column names by column index.
     * @param keys      The attribute definitions by name.
     */
    private static void processRow(FileSchema schema, Row row, Map<Integer, String> groupCols, Map<Integer, String> keyCols, ParallelMap<String, String[]> keys) {
        List<String> items = new ArrayList<>();
        Strings[] registry = TreeNode4.getRegistry();
        Map<String, Score> entries = new HashMap<>();
        int i = 0;
        String data = null;
        String column = null;
        boolean pending = false;
        while (i < row.size()) {
            data = row.get(i);
            column = data;
            if (registry == null) {
                pending = true;
                break;
            }
            if (column != null && (!data.isEmpty() || registry == null) && keyCols.get(i) != null) {
                String key = keyCols.get(i);
                if (keys.get(key) != null) {
                    key = keys.get(key)[0];
                }
                items.add(key);
                entries.put(key, Score.parse(data));
            }
            i++;
        }
        if (!pending) {
            i = 0;
        }
        while (true) {
            if (pending) {
                if (column != null) {
                    schema.registerRecords(groupCols.get(i), keys.getValues(), data, items, entries);
                }
                i++;
                if (registry == null) {
                    return;
                }
                pending = false;
            } else if (i < row.size()) {
                data = row.get(i);
                column = groupCols.get(i);
                pending = true;
            } else {
                return;
            }
        }
    }

    /**
     * Registers the collected entries of one row under a group.
     *
     * @param name          The name of the group.
     * @param alias         The attribute definitions used when the group is created.
     * @param groupName     The key registered for each attribute.
     * @param groupKeys     The attribute names.
     * @param groupEntries  The value for each attribute name.
     */
    private void registerRecords(String name, List<String[]> alias, String groupName, List<String> groupKeys, Map<String, Score> groupEntries) {
        Strings[] registry = TreeNode4.getRegistry();
        if (groupKeys == null || groupKeys.isEmpty()) {
            return;
        }
        if (!sameKeys(groupKeys, groupEntries.keySet())) {
            DebugLog.log(strings[4]);
        }
        AttributeGroup brDef = this.groups.get(name);
        if (brDef == null) {
            brDef = new AttributeGroup(alias);
            this.groups.put(name, brDef);
        }
        for (String key : groupKeys) {
            brDef.addEntry(key, "", groupName, groupEntries.get(key));
            if (registry == null) {
                return;
            }
        }
    }

    public Set<String> getGroupNames() {
        return this.groups.keySet();
    }

    public List<String> getNamesFor(String group) {
        if (group == null || group.isEmpty()) {
            return Collections.emptyList();
        }
        return this.groups.get(group).getNames();
    }

    public String getAliasFor(String group, String name) {
        return this.groups.get(group).getAlias(name);
    }

    public List<String> getKeysFor(String group, String name) {
        return this.groups.get(group).getKeys(name);
    }

    public Map<String, Score> getValueMapFor(String group, String name) {
        return this.groups.get(group).getValueMap(name);
    }

    private boolean sameKeys(List<String> list, Set<String> entryKeys) {
        Strings[] registry = TreeNode4.getRegistry();
        if (list == null || entryKeys == null) {
            return false;
        }
        if (list.size() != entryKeys.size()) {
            return false;
        }
        Iterator<String> it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                boolean matches = entryKeys.contains(it.next());
                if (registry == null) {
                    return matches;
                } else if (!matches) {
                    return false;
                }
            } else {
                return true;
            }
        }
    }
}
