package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An action of the project, kept by name in its {@link ActionRegistry}: a
 * description, the names (tags) it is filed under, which nodes with the same
 * collection names are bound to, and up to three settings: local
 * ({@link Settings}), URL-like ({@link TypeOneSettings}) and path-like
 * ({@link TypeTwoSettings}). Bindings to nodes are kept by {@link Inheritance}.
 */
public class Action extends AssetElement implements AssetFace, Comparable<Action> {

    /** Guard the callers' loops test at each step; never null while they run normally. */
    private static final int[] flags = new int[0];
    /**
     * Shared by all actions, whatever their context, so indexes follow creation order across the
     * whole run.
     */
    private static int nextIndex;

    private final DocumentViewer context;
    private final int index;
    /**
     * The time the object was made, not read from any file; getCreated and getReference both
     * return it.
     */
    private final Date created = new Date();
    private String name;
    private String label;
    private String description;
    private final List<String> tags = new ArrayList<>();
    private Settings settings;
    private TypeOneSettings typeOneSettings;
    private TypeTwoSettings typeTwoSettings;

    /**
     * Without a context, getCount returns 0.
     */
    Action(String name) {
        this(null, name);
    }

    Action(DocumentViewer context, String name) {
        this.context = context;
        this.name = name;
        this.index = nextIndex++;
    }

    static int[] getFlags() {
        return flags;
    }

    /** A new action of the context, not yet in its registry. */
    static Action create(DocumentViewer context, String name) {
        return new Action(context, name);
    }

    /** The registry's action of this name; a new one is added when there is none. */
    static Action forName(DocumentViewer context, String name) {
        // A second call with the same name returns the action the first call added.
        ActionRegistry registry = context.getFileWatcher();
        Action action = registry.getAction(name);
        if (action == null) {
            action = create(context, name);
            registry.addAction(action);
        }
        return action;
    }

    /**
     * The action an element of an action file describes: the registry's action of
     * its name, or a new one read from the element and added to the registry.
     */
    static Action find(DocumentViewer context, Node node) {
        String name = node.getAttr("name");
        // An element with a missing or empty name gives null, and nothing is added to the
        // registry.
        if (name == null || name.isEmpty()) {
            return null;
        }
        ActionRegistry registry = context.getFileWatcher();
        Action action = registry.getAction(name);
        // An existing action is returned as it is. A second element of the same name changes
        // neither its description, nor its tags, nor its settings.
        if (action != null) {
            return action;
        }
        action = create(context, name);
        action.setDescription(node.getAttr("description"));
        for (Node tag : node.getElementsByName("tag")) {
            action.addValue(tag.getNodeName());
        }
        // A null result leaves that setting unset, as when write left the attribute out.
        Settings local = Settings.parse("", node.getAttr("settings"));
        if (local != null) {
            action.setSettings(local);
        }
        TypeOneSettings url = TypeOneSettings.parse("", node.getAttr("url"));
        if (url != null) {
            action.setTypeOneSettings(url);
        }
        TypeTwoSettings path = TypeTwoSettings.parse("", node.getAttr("path"));
        if (path != null) {
            action.setTypeTwoSettings(path);
        }
        // The action is added only after everything has been read from the element.
        registry.addAction(action);
        return action;
    }

    /**
     * Reads an action table, one action a line: its name, then the names it is
     * filed under, separated by commas. Each node filed under one of these names
     * (the map's keys) gets a binding to the action in the store.
     */
    static void save(File file, Map<String, List<MindMapNode>> map, Inheritance queue) throws IOException {
        // Example line "deploy, web, db": files the action deploy under web and db, and binds the
        // nodes of every map key that VersionUtils.sameVersion pairs with either name.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                String name = fields[0].trim();
                // Empty lines come through as a blank first field and are skipped.
                if (name.isEmpty()) {
                    continue;
                }
                // Lines repeating a name add to the same action. The tags are not duplicated, but
                // bindings are queued again for each line.
                Action action = forName(queue.getContext(), name);
                for (int i = 1; i < fields.length; i++) {
                    String tag = fields[i].trim();
                    // Empty fields, as in "a,,b", are skipped.
                    if (tag.isEmpty()) {
                        continue;
                    }
                    action.addValue(tag);
                    for (Map.Entry<String, List<MindMapNode>> entry : map.entrySet()) {
                        if (!VersionUtils.sameVersion(entry.getKey(), tag)) {
                            continue;
                        }
                        for (MindMapNode node : entry.getValue()) {
                            queue.add(new AttributeBinding(node, action));
                        }
                    }
                }
            }
        }
    }

    /** Writes the action as one element of an action file, as {@link #find} reads it. */
    void write(CompactXmlWriter writer) {
        // Null description and settings are left out, so find leaves them unset when it reads the
        // element back.
        writer.beginObject("action");
        writer.putString("name", name);
        if (description != null) {
            writer.putString("description", description);
        }
        if (settings != null) {
            writer.putString("settings", settings.toValue());
        }
        if (typeOneSettings != null) {
            writer.putString("url", typeOneSettings.toValue());
        }
        if (typeTwoSettings != null) {
            writer.putString("path", typeTwoSettings.toValue());
        }
        for (String tag : tags) {
            writer.writeString("tag", tag);
        }
        writer.endObject();
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getId() {
        return name;
    }

    String getTitle() {
        return name;
    }

    @Override
    public String getLabel() {
        // With no label, the name is shown and sorted on.
        return label != null ? label : name;
    }

    void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getFullName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return getLabel();
    }

    @Override
    public int getIndex() {
        return index;
    }

    /** The asset filed under the action's name, or null when there is none. */
    public AssetNode getAssetNode() {
        // Looked up by key, which is the name.
        return AssetRegistry.find(getKey());
    }

    Date getCreated() {
        return created;
    }

    Date getReference() {
        return created;
    }

    String getSummaryText() {
        return description;
    }

    String getNotes() {
        return description;
    }

    String getPageType() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /** The names the action is filed under; nodes with these collection names are bound to it. */
    List<String> getTags() {
        // This is the action's own list, not a copy. Changes made through it bypass the trimming
        // and duplicate checks of addValue.
        return tags;
    }

    void setTags(List<String> lines) {
        // Cleared first, then refilled through addValue, so the same trimming and duplicate rules
        // apply.
        tags.clear();
        for (String line : lines) {
            addValue(line);
        }
    }

    Collection<String> getKeys() {
        return tags;
    }

    Collection<String> getValues() {
        return tags;
    }

    Collection<String> getNames() {
        return tags;
    }

    List<String> getLines() {
        return tags;
    }

    Iterable<String> lines() {
        return tags;
    }

    void addValue(String value) {
        // Tags are trimmed. Null, blank and duplicate tags are dropped, and the order of first
        // addition is kept.
        String tag = value == null ? "" : value.trim();
        if (!tag.isEmpty() && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    void removeValue(String value) {
        // Trimmed the same way addValue stores tags, so " web " removes "web".
        tags.remove(value == null ? null : value.trim());
    }

    /** The number of nodes bound to the action. */
    int getCount() {
        return context == null ? 0 : context.getBrowser().countBindings(this);
    }

    Settings getSettings() {
        return settings;
    }

    Settings getBasicSettings() {
        return settings;
    }

    void setSettings(Settings settings) {
        this.settings = settings;
    }

    TypeOneSettings getTypeOneSettings() {
        return typeOneSettings;
    }

    void setTypeOneSettings(TypeOneSettings settings) {
        this.typeOneSettings = settings;
    }

    void setSettings(TypeOneSettings settings) {
        this.typeOneSettings = settings;
    }

    TypeTwoSettings getTypeTwoSettings() {
        return typeTwoSettings;
    }

    void setTypeTwoSettings(TypeTwoSettings settings) {
        this.typeTwoSettings = settings;
    }

    void setGenericLocation(TypeTwoSettings settings) {
        this.typeTwoSettings = settings;
    }

    void setLocation(TypeOneSettings settings) {
        this.typeOneSettings = settings;
    }

    void setSettings(TypeTwoSettings settings) {
        this.typeTwoSettings = settings;
    }

    /** The URL-like settings: the base layer a binding's levels come from when there is no support layer. */
    TypeOneSettings getBase() {
        return typeOneSettings;
    }

    /** The path-like settings: the support layer a binding's levels come from first. */
    TypeTwoSettings getSupport() {
        return typeTwoSettings;
    }

    ResourceLocator getPrimary() {
        return typeOneSettings;
    }

    ResourceLocator getSecondary() {
        return typeTwoSettings;
    }

    ResourceLocator getTertiary() {
        return settings;
    }

    @Override
    public int compareTo(Action other) {
        // Compares labels without regard to case, so two actions labelled "Build" and "build"
        // compare as 0.
        return String.CASE_INSENSITIVE_ORDER.compare(getLabel(), other.getLabel());
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
