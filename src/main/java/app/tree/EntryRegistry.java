package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the entries of one mode and caches layout overrides per entry or category.
 * <p>
 * Entries are kept in an ordered list; the first entry is created on demand
 * and kept when the entries are rebuilt.
 */
public class EntryRegistry {

    /** Mode of this registry. */
    private final Category4 mode;

    /** Primary grouping tag attached to this mode. */
    private final NameNode primaryGroup;

    /** Sheet/source that owns this registry. */
    private final DocumentViewer context;

    /** Display name shown in tab/column lists. */
    private String label;

    /** Ordered entries; index 0 is the first entry. */
    private final List<Resource> entries = new ArrayList<>();

    /** Saved copy used to restore entries after batch operations. */
    private final List<Resource> savedEntries = new ArrayList<>();

    /** Caches value bindings per node path. */
    private final BindingTable linkTable;

    /** Layout overrides keyed by entry or category. */
    private final Map<Object, Box2> overrides = new HashMap<>();


    public EntryRegistry(Category4 mode, DocumentViewer context) {
        this.mode = mode;
        this.primaryGroup = DiagramRegistry.getSource(mode);
        this.context = context;
        this.linkTable = new BindingTable(context);
        this.label = labelFor(mode);
    }


    /**
     * Computes the display label for the given mode.
     */
    public static String labelFor(Category4 mode) {
        if (mode == Category4.PHYS) return Strings.localize(lookupStrings[2], TextStyle2.Sentence);
        if (mode == Category4.TEMPEST) return Strings.localize(lookupStrings[5], TextStyle2.Sentence);
        return Strings.localize(lookupStrings[9], TextStyle2.Sentence);
    }

    /**
     * Returns all entries.
     */
    public List<Resource> getEntries() {
        return entries;
    }

    /**
     * Returns all entries, adding a default entry if there are none.
     */
    public List<Resource> getEntriesOrDefault() {
        if (entries.isEmpty()) {
            addEntry(new Resource(mode, context, lookupStrings[1], ""));
        }
        return entries;
    }

    /**
     * Rebuilds entries from the mind-map.
     */
    public void rebuild() {
        int guard = Resource.getMode();
        // Keep only the first entry
        Resource rowTab = firstEntry();
        entries.clear();
        entries.add(rowTab);
        List<NameNode> groupNodes = findMatchingGroups();
        if (groupNodes.isEmpty()) {
            return;
        }
        // Nothing to match without a primary group
        if (primaryGroup == null) {
            return;
        }
        // Collect matching categories
        List<MindMapNode> matchingCategories = new ArrayList<>();
        Iterator<?> categories = context.getRegistry().getCategories().iterator();
        boolean skip;
        while (true) {
            if (categories.hasNext()) {
                MindMapNode n2 = (MindMapNode) categories.next();
                n2.clearTracks(mode);
                skip = n2.hasChildren();
                if (guard == 0) {
                    break;
                }
                if (skip) {
                    continue;
                }
                if (n2.getFlags().matchesGroup(primaryGroup)) {
                    matchingCategories.add(n2);
                }
                continue;
            }
            skip = matchingCategories.isEmpty();
            break;
        }
        if (skip) {
            return;
        }
        Resource groupTab = new Resource(mode, context, EntryRegistry.lookupStrings[12], "");
        entries.add(groupTab);
        // Attach matching groups to group entry
        Iterator<?> pending = groupNodes.iterator();
        while (true) {
            if (pending.hasNext()) {
                NameNode n2 = (NameNode) pending.next();
                groupTab.getRelations().add(n2);
                if (guard == 0) {
                    break;
                }
                continue;
            }
            pending = matchingCategories.iterator();
            break;
        }
        // Link categories to row tab and group tab
        while (pending.hasNext()) {
            MindMapNode n2 = (MindMapNode) pending.next();
            n2.addTrack(rowTab);
            n2.addTrack(groupTab);
            if (guard == 0) {
                break;
            }
        }
    }

    /**
     * Finds the {@link NameNode}s whose resources yield entries for the primary group.
     */
    private List<NameNode> findMatchingGroups() {
        int guard = Resource.checkMode();
        // Find selected group
        SymbolRegistry selectedGroup = DiagramRegistry.getRegistry().getGroupTree();
        if (selectedGroup.getSelectedNodes().isEmpty()) {
            return Collections.emptyList();
        }
        // Find groups with metadata and match them
        List<NameNode> matches = new ArrayList<>();
        for (NameNode n : selectedGroup.getNodeList()) {
            ResourceIndex fileSource = n.getMeta();
            if (fileSource == null && guard == 0) {
                continue;
            }
            float relevance = 1F;
            List<BoundEntry> list = new ArrayList<>();
            fileSource.collectWeightsFor(list, relevance, primaryGroup);
            if (list.size() > 0) {
                matches.add(n);
            }
            if (guard != 0) {
                break;
            }
        }
        return matches;
    }

    /**
     * Inserts an entry at the given index in this registry.
     */
    public void insertEntry(int pos, Resource entry) {
        int guard = Resource.getMode();
        // Report duplicate titles
        for (Resource t2 : entries) {
            if (guard == 0) {
                return;
            }
            if (t2.getTitle().equals(entry.getTitle())) {
                DebugLog.logFormat(EntryRegistry.lookupStrings[13], new Object[]{entry});
            }
            if (guard == 0) {
                break;
            }
        }
        // Insert entry
        entries.add(pos, entry);
    }

    /**
     * Adds an entry at the end of this registry.
     */
    public void addEntry(Resource entry) {
        int guard = Resource.getMode();
        // Report duplicate titles
        for (Resource t : entries) {
            boolean dup = t.getTitle().equals(entry.getTitle());
            if (guard == 0) {
                return;
            }
            if (dup) {
                DebugLog.logFormat(EntryRegistry.lookupStrings[4], new Object[]{entry});
            }
            if (guard == 0) {
                break;
            }
        }
        // Add entry
        entries.add(entry);
    }

    /**
     * Removes an entry from this registry.
     */
    public void removeEntry(Resource tab) {
        int guard = Resource.checkMode();
        // Unlink tab from all categories
        for (MindMapNode n2 : context.getRegistry().getCategories()) {
            n2.removeTrack(tab);
            if (guard != 0) {
                return;
            }
            if (guard != 0) {
                break;
            }
        }
        // Remove entry
        entries.remove(tab);
    }

    /**
     * Returns the first entry, creating it if needed.
     */
    public Resource firstEntry() {
        // Create first entry if not present
        if (entries.isEmpty()) {
            addEntry(new Resource(mode, context, lookupStrings[0], ""));
        }
        // Return first entry
        return entries.get(0);
    }

    /**
     * Finds an entry by its title.
     */
    public Resource findEntry(String title) {
        int guard = Resource.getMode();
        for (Resource t : entries) {
            if (t.getTitle().equals(title)) return t;
            if (guard == 0) {
                break;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Saves current entries.
     */
    public void saveEntries() {
        savedEntries.clear();
        savedEntries.addAll(entries);
    }

    /**
     * Restores the previously saved entries.
     */
    public void restoreEntries() {
        entries.clear();
        entries.addAll(savedEntries);
        savedEntries.clear();
    }

    /**
     * Returns the {@link DocumentViewer} associated with this registry.
     */
    public DocumentViewer getContext() {
        return context;
    }

    /**
     * Returns the {@link Category4} of this registry.
     */
    public Category4 getMode() {
        return mode;
    }

    /** Writes the channel's kind and label, and whether the project shows it. */
    public void writeTo(CompactXmlWriter xw) {
        xw.beginObject("channel");
        xw.putObject("mode", mode);
        xw.putString("label", label);
        xw.putBoolean("enabled", context.isChannelEnabled(mode));
        xw.endObject();
    }

    /** Reads back the label of this channel's element, the one whose mode is this registry's, as {@link #writeTo} writes it. */
    public void readFrom(Node project) {
        for (Node channel : project.getElementsByName("channel")) {
            if (channel.hasAttrWithValue("mode", mode.toString())) label = channel.getAttr("label");
        }
    }

    public BindingTable getLinkTable() {
        return linkTable;
    }

    public Box2 getOverride(Object valueObj) {
        Box2 layout = overrides.get(valueObj);
        if (layout == null) {
            layout = new Box2();
            overrides.put(valueObj, layout);
        }
        return layout;
    }

    public void putOverride(Object valueObj, Box2 layout) {
        overrides.put(valueObj, layout);
    }

    public boolean hasOverrides() {
        return !overrides.isEmpty();
    }

    public void writeOverrides(CompactXmlWriter xw, boolean saveValue) {
        int guard = Resource.checkMode();
        for (Object valueObj : overrides.keySet()) {
            // Write table layout
            xw.beginObject(EntryRegistry.lookupStrings[3]);
            // Mode
            xw.putObject(EntryRegistry.lookupStrings[11], mode);
            // Entry
            try {
                Resource entry = (Resource) valueObj;
                xw.putObject(EntryRegistry.lookupStrings[14], entry.label(saveValue));
            } catch (Exception ex) {
                // Do nothing
            }
            // Category
            try {
                MindMapNode n = (MindMapNode) valueObj;
                xw.putObject(EntryRegistry.lookupStrings[10], n.formatName(saveValue));
            } catch (Exception ex) {
                // Do nothing
            }
            // Layout
            Box2 layout = overrides.get(valueObj);
            xw.putInt("", layout.getPosX());
            xw.putInt("", layout.getPosY());
            xw.endObject();
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Loads layout overrides. Overrides whose referenced category or entry
     * cannot be found are skipped.
     */
    public void readOverrides(Node booleanNode) {
        int guard = Resource.checkMode();
        // Read all overrides
        List<Node> tabNodes = booleanNode.getElementsByName(EntryRegistry.lookupStrings[15]);
        for (Node tabNode : tabNodes) {
            // Check mode
            Category4 mode = Resource.parseKind(tabNode.getAttr(EntryRegistry.lookupStrings[7]));
            if (mode != this.mode && guard == 0) {
                continue;
            }
            // Read entry object
            Object valueObj = null;
            // Read category
            if (tabNode.hasAttr(EntryRegistry.lookupStrings[8])) {
                String name = tabNode.getAttr(EntryRegistry.lookupStrings[10]);
                valueObj = Lookup.findCategory(context, name);
            }
            // Try to read entry id
            if (tabNode.hasAttr(EntryRegistry.lookupStrings[6])) {
                String entryId = tabNode.getAttr(EntryRegistry.lookupStrings[14]);
                valueObj = findEntry(entryId);
            }
            // Check if match is valid
            if (valueObj == null && guard == 0) {
                continue;
            }
            // Read layout
            int x = tabNode.getIntAttr("", 0);
            int y = tabNode.getIntAttr("", 0);
            overrides.put(valueObj, new Box2(x, y));
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Finds an {@link Resource} by serial.
     */
    public Resource findEntryById(int serial) {
        int guard = Resource.getMode();
        for (Resource t : entries) {
            if (t.getSerial() == serial) {
                return t;
            }
            if (guard == 0) {
                break;
            }
        }
        return null;
    }

    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[16];
        int k = 0;
        // Two encoded blocks of length-prefixed chunks, XOR-decoded with a rotating key
        String data = "";
        char size = '\u0004';
        int seed = 17;
        int outer = -1;
        boolean secondBlock = false;
        while (true) {
            outer++;
            char[] chars = data.substring(outer, outer + size).toCharArray();
            int pos = 0;
            do {
                int keyPart;
                switch (pos % 7) {
                    case 0:
                        keyPart = 127;
                        break;
                    case 1:
                        keyPart = 49;
                        break;
                    case 2:
                        keyPart = 63;
                        break;
                    case 3:
                        keyPart = 80;
                        break;
                    case 4:
                        keyPart = 34;
                        break;
                    case 5:
                        keyPart = 62;
                        break;
                    default:
                        keyPart = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ keyPart));
                pos++;
            } while (pos < chars.length);
            decoded[k++] = new String(chars).intern();
            if ((outer += size) < data.length()) {
                size = data.charAt(outer);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            size = '\u0004';
            seed = 20;
            outer = -1;
        }
        lookupStrings = decoded;
    }

    public List<Resource> getResources() {
        return getEntries();
    }
}
