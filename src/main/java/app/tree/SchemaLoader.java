/*
 * Reads a configuration section into the viewer's OutlineTree. Namespaces become NamedElement
 * groups, and nested entries become MindMapNode items with notes and flags. loadSection first
 * offers the section to ProjectLoader3 and continues only when that returns false and the
 * section's name matches a label. loadChildren then walks the group and namespace lists, and
 * loadType recurses over child entries. Existing groups and items are found by name and reused,
 * and names and titles come from strings shaped like "[name] title", split by splitPair.
 */
package app.tree;

import java.util.Iterator;
import java.util.List;

public class SchemaLoader {

    public static void loadSection(DocumentViewer app, String sectionName, ConfigNode section) {
        if (section == null) {
            return;
        }
        // A true result from ProjectLoader3.loadProject ends processing of this section here.
        if (ProjectLoader3.loadProject(app, section)) {
            return;
        }
        final String name = section.getString(SchemaLoader.labels[1]);
        if (name == null) {
            return;
        }
        // Children are loaded only when the name equals labels[10]; any other name is ignored.
        if (name.equals(SchemaLoader.labels[10])) {
            SchemaLoader.loadChildren(app, section);
        }
    }

    private static void loadChildren(DocumentViewer app, ConfigNode section) {
        final Iterator<ConfigNode> iterator = section.getNodeList(SchemaLoader.labels[0]).iterator();
        while (iterator.hasNext()) {
            final ConfigNode group = iterator.next();
            SchemaLoader.loadGroup(app, group);
        }
        final Iterator<ConfigNode> namespaceIterator = section.getNodeList(SchemaLoader.labels[7]).iterator();
        while (namespaceIterator.hasNext()) {
            final ConfigNode namespace = namespaceIterator.next();
            SchemaLoader.loadNamespace(app, namespace);
        }
    }

    private static void loadGroup(DocumentViewer app, ConfigNode group) {
        // Logs the caller and reads nothing from the group node.
        DebugLog.logCaller();
    }

    private static void loadNamespace(DocumentViewer app, ConfigNode namespace) {
        final String meta = namespace.getString(SchemaLoader.labels[4]);
        final String[] parts = splitPair(meta);
        String name = parts[0];
        String title = parts[1];
        OutlineTree tree = app.getRegistry();
        // A namespace without a name gets one generated from a label format and the current group
        // count. With 2 groups, for example, the value 2 is formatted in.
        if (name.isEmpty()) {
            name = String.format(SchemaLoader.labels[6], tree.getGroups().size());
        }
        // An existing group with that name is reused; only a new group is logged and added to the
        // tree.
        NamedElement scope = tree.findGroup(name);
        if (scope == null) {
            scope = new NamedElement(tree, name, title);
            Log.logFormatted(LogLevel.INFO, SchemaLoader.labels[9], scope);
            tree.addGroup(scope);
        }
        final List<ConfigNode> entries = namespace.getNodeList(SchemaLoader.labels[10]);
        for (ConfigNode entry : entries) {
            // Top-level entries get a null parent, so they attach directly to the scope.
            SchemaLoader.loadType(scope, null, entry);
        }
    }

    private static void loadType(NamedElement scope, MindMapNode parent, ConfigNode entry) {
        final String meta = entry.getString(SchemaLoader.labels[5]);
        final String[] parts = splitPair(meta);
        String name = parts[0];
        final String title = parts[1];
        final DocumentViewer app = scope.getRepository();
        OutlineTree tree = app.getRegistry();
        if (name.isEmpty()) {
            // A nameless type is named from a format and the number of items already in the tree.
            name = String.format(SchemaLoader.labels[11], tree.getAllItems().size());
        }
        // A name starting with '.' is relative. It is prefixed with the scope's name at top level,
        // or with the parent's label below that; for example, parent "net" and ".core" give
        // "net.core".
        if (name.charAt(0) == '.') {
            if (parent == null) {
                name = scope.getName() + name;
            }
            else {
                name = parent.getLabel() + name;
            }
        }
        // When an item with the resulting name already exists, its label, text and place are kept,
        // but the note, flags and children below are still applied to it.
        MindMapNode leaf = tree.findItem(name);
        if (leaf == null) {
            leaf = MindMapNode.create(app);
            leaf.setLabel(name);
            leaf.setText(title);
            Log.logFormatted(LogLevel.INFO, SchemaLoader.labels[12], leaf);
            if (parent == null) {
                scope.attachTo(leaf);
            }
            else {
                parent.addChild(leaf);
            }
        }
        final String note = entry.getString(SchemaLoader.labels[3]);
        // An existing note is replaced only when the entry supplies one.
        if (note != null) {
            leaf.setNote(note);
        }
        final Iterator<String> iterator = entry.getStringSet(SchemaLoader.labels[2]).iterator();
        NameNode flag = null;
        while (iterator.hasNext()) {
            final String label = iterator.next();
            flag = Lookup.resolve(label);
            // Labels that Lookup.resolve cannot map to a node are skipped, and the remaining
            // labels are still added.
            if (flag == null) {
                continue;
            }
            leaf.getFlags().addNode(flag);
        }
        final Iterator<ConfigNode> childIterator = entry.getNodeList(SchemaLoader.labels[8]).iterator();
        while (childIterator.hasNext()) {
            final ConfigNode child = childIterator.next();
            // Passing the leaf as parent makes nested relative names build on this leaf's label.
            SchemaLoader.loadType(scope, leaf, child);
        }
    }

    /**
     * For "[id] Title" this returns {"id", "Title"}, both trimmed. When ']' is missing or meta is
     * null, the exception goes to the catch, which gives an empty name (later replaced by a
     * generated one) and the whole meta as the title.
     */
    private static String[] splitPair(String meta) {
        try {
            final int lo = meta.indexOf('[');
            final int hi = meta.indexOf(']', lo);
            final String name = meta.substring(lo + 1, hi).trim();
            final String title = meta.substring(hi + 1).trim();
            return new String[]{name , title};
        }
        catch (Exception ignore) {
            return new String[]{"" , meta};
        }
    }

    /**
     * Thirteen entries, assigned once by the static block below.
     */
    private static final String[] labels;

    // The labels are stored as length-prefixed encoded segments in two blobs, each with its own key.
    static {
        final String[] temp = new String[13];
        int index = 0;
        String blob = "";
        int pos = "".length();
        int shift = 7;
        int slot = -1;
        int key = 64;
        boolean lastBlob = false;
        while (true) {
            slot += 1;
            final char[] chunk = blob.substring(slot, slot + shift).toCharArray();
            int at = 0;
            do {
                int mask;
                switch (at % 7) {
                    case 0 :
                        mask = 76;
                        break;
                    case 1 :
                        mask = 31;
                        break;
                    case 2 :
                        mask = 15;
                        break;
                    case 3 :
                        mask = 82;
                        break;
                    case 4 :
                        mask = 60;
                        break;
                    case 5 :
                        mask = 122;
                        break;
                    default :
                        mask = 34;
                        break;
                }
                chunk[at] = (char) (chunk[at] ^ (key ^ mask));
                at += 1;
            } while (at < chunk.length);
            temp[index++] = new String(chunk).intern();
            slot += shift;
            if (slot < pos) {
                // The character after a chunk gives the next chunk's length. Past the blob's end,
                // the loop switches to the second blob with its own key and length, and it stops
                // after that blob.
                shift = blob.charAt(slot);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            pos = "".length();
            shift = 8;
            slot = -1;
            key = 92;
            lastBlob = true;
        }
        labels = temp;
    }

}
