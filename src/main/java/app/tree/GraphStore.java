package app.tree;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

// className: Store of named GraphState entries, kept sorted by name. Each entry holds
// per-node counts and links between nodes.

public class GraphStore {
    private final Map<String, GraphState> entries = new TreeMap<String, GraphState>();
    private final DocumentViewer model;

    public GraphStore(DocumentViewer model) {
        this.model = model;
    }

    // method: Returns the names of all entries.
    public Collection<String> getKeys() {
        return entries.keySet();
    }

    // method: Adds an entry with no data.
    public void addName(String name) {
        entries.put(name, new GraphState(model));
    }

    // method: Renames entry keyed <name> to <newName>.
    public void renameEntry(String name, String newName) {
        GraphState state = entries.get(name);
        entries.remove(name);
        entries.put(newName, state);
    }

    // method: Removes entry keyed <name>.
    public void removeEntry(String name) {
        entries.remove(name);
    }

    // method: Sets or replaces entry data.
    public void putEntry(String name, GraphState state) {
        entries.put(name, state);
    }

    // method: Returns entry keyed <name>, or null if there is none.
    public GraphState getEntry(String name) {
        return entries.get(name);
    }

    // method: Writes every entry to <writer>.
    public void writeTo(CompactXmlWriter writer, boolean vectorExport) {
        Map<String, String> plainEntries = toPlainMap(vectorExport);
        int guard = BasePanel.getFirstGuard();

        for (String key : plainEntries.keySet()) {
            writer.beginObject(queries[0]);
            writer.putString(queries[3], key);
            writer.writeText(plainEntries.get(key));
            writer.endElement(queries[1]);
            if (guard == 0) break;
        }
    }

    // method: Reads entries from the child elements of <node>.
    public void readFrom(Node node) {
        int guard = BasePanel.getSecondGuard();
        // loop through each child element
        for (Node child : node.getElementsByName(queries[1])) {
            try {
                // if unnamed, skip
                String name = child.getAttr(queries[9]);
                if ((name == null || name.isEmpty()) && guard == 0) {
                    continue;
                }

                // set the content for this entry, named <name>, with node
                GraphState state = new GraphState(model);
                state.setContent(child.getNodeName());
                entries.put(name, state);

            } catch (Exception e) {
                DebugLog.passThrough(e);
            }
            if (guard != 0) break;
        }
    }

    // method: Converts entries to a name-to-text map.
    public Map<String, String> toPlainMap(boolean vectorExport) {
        int guard = BasePanel.getFirstGuard();
        // loop through each name and append each entry's content
        Map<String, String> plainEntries = new HashMap<String, String>();
        for (String name : entries.keySet()) {
            if (guard == 0) return plainEntries;
            String contents = entries.get(name).toText(vectorExport);
            plainEntries.put(name, contents);
        }
        return plainEntries;
    }

    // method: Creates a state entry keyed <name> and initializes it with <plainEntry>.
    public void putFromValue(String name, String plainEntry) {
        try {
            GraphState state = new GraphState(model);
            state.setText(plainEntry);
            state.save();
            entries.put(name, state);
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    // method: Adds <text> to the entry keyed <name>, creating the entry if needed, and saves it.
    // name - The name of the entry into which <text> is added.
    // text - The text to add.
    public void appendToEntry(String name, String text) {
        try {
            GraphState state = entries.get(name);
            if (state == null) {
                state = new GraphState(model);
                entries.put(name, state);
            }
            state.append(text);
            state.save();
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    // method: Adds each entry's node counts and node links to the batch.
    public void saveAll(ParamBatch batch) throws SQLException {
        int guard = BasePanel.getSecondGuard();
        Iterator<String> keyIterator = entries.keySet().iterator();
        // the key iterator, or the link iterator of the last node when the guard is set
        Iterator<?> pending = keyIterator;
        while (pending.hasNext()) {
            String key = keyIterator.next();
            GraphState state = entries.get(key);
            pending = keyIterator;
            for (MindMapNode node : state.getNodes()) {
                batch.setTruncatedString(queries[2], String.format(queries[7], key));
                int first = state.getFirstCount(node);
                int second = state.getSecondCount(node);
                int third = state.getThirdCount(node);
                int fourth = state.getFourthCount(node);
                batch.setTruncatedString(queries[5], String.format(queries[8], node.getId(), first, second, third, fourth));
                batch.addBatchAlways();
                Iterator<MindMapNode> links = state.getLinkedNodes(node).iterator();
                if (guard != 0) {
                    pending = links;
                    break;
                }
                while (links.hasNext()) {
                    MindMapNode other = links.next();
                    batch.setTruncatedString(queries[6], String.format(queries[4], node.getId(), other.getId()));
                    batch.addBatchAlways();
                }
            }
            if (guard != 0 && pending == keyIterator) {
                return;
            }
        }
    }

    private static final String[] queries;
    // decode the packed string table
    static {
        String[] table = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000b';
        int pos = -1;
        outer:
        while (true) {
            int key = 12;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 20;
                            break;
                        case 1:
                            mask = 111;
                            break;
                        case 2:
                            mask = 100;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 55;
                            break;
                        default:
                            mask = 98;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < charCount);
                table[count++] = new String(chars).intern();
                pos += partLength;
                if (stage == 0) {
                    if (pos >= packedLength) {
                        queries = table;
                        break outer;
                    }
                    partLength = packed.charAt(pos);
                } else {
                    if (pos < packedLength) {
                        partLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = packed.length();
                    partLength = '\u000e';
                    pos = -1;
                }
                key = 42;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }
}
