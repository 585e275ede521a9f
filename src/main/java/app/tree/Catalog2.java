package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The catalog of a document's dependency links, with the default link first;
 * and, shared by all documents, the registry of the tags that the loaded
 * topics declare.
 */
public class Catalog2 {
    /** The tag of the default selection. */
    public static final TagName DEFAULT = TagName.parse("default");
    public static final TagName defaults = DEFAULT;
    public static final TagName ENABLED = TagName.parse("enabled");
    public static final TagName DISABLED = TagName.parse("disabled");

    /** The catalog of the document opened last. */
    static Catalog2 current;

    /** The names of the topics that declare each tag. */
    private static final Map<TagName, Set<String>> topicsByTag = new TreeMap<>();

    private final DocumentViewer context;
    private final List<DependencyLink> entries = new ArrayList<>();

    public Catalog2(DocumentViewer context) {
        this.context = context;
        // Every new catalog replaces current, so current is always the one built last.
        current = this;
    }

    /** Records the tags that a topic declares. */
    static synchronized void register(Topic topic) {
        for (TagName tag : topic.getTagSet()) {
            // Topic names are kept sorted and ignoring case, so "Net" and "net" under one tag
            // count once.
            topicsByTag.computeIfAbsent(tag, t -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER)).add(topic.getName());
        }
    }

    /** The names of all tags that the loaded topics declare. */
    static synchronized List<String> getNames() {
        List<String> names = new ArrayList<>();
        // The map is a TreeMap, so the names come out in TagName's order.
        for (TagName tag : topicsByTag.keySet()) {
            names.add(tag.getName());
        }
        return names;
    }

    /** The names of the topics that declare a tag or a tag below it. */
    static synchronized Set<String> itemsFor(TagName tag) {
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<TagName, Set<String>> e : topicsByTag.entrySet()) {
            // Every tag that the given tag covers adds its topics, and a name found under several
            // tags is kept once, ignoring case.
            if (tag.covers(e.getKey())) {
                names.addAll(e.getValue());
            }
        }
        return names;
    }

    String getVersion() {
        return context.getVersion();
    }

    /** The link of that name, or null. */
    public DependencyLink find(String name) {
        for (DependencyLink link : entries) {
            // Names are matched ignoring case, and the first link with the name wins.
            if (link.getName().equalsIgnoreCase(name)) {
                return link;
            }
        }
        return null;
    }

    /** Adds a link; the default link goes first. */
    public void add(DependencyLink link) {
        // A second default link also goes to the front, ahead of the earlier one.
        if (DEFAULT.getName().equalsIgnoreCase(link.getName())) {
            entries.add(0, link);
        } else {
            entries.add(link);
        }
    }

    /** The links, default first; the list itself, to reorder. */
    public List<DependencyLink> getEntries() {
        return entries;
    }

    /** The default link, made when there is none yet. */
    public DependencyLink getDefault() {
        DependencyLink link = find(DEFAULT.getName());
        // The default link is made on first request and put first, so later calls return that same
        // link.
        if (link == null) {
            link = new DependencyLink(context.getPlugins(), DEFAULT.getName());
            entries.add(0, link);
        }
        return link;
    }

    public DependencyLink getDefaultEntry() {
        return getDefault();
    }

    /** The link in force when none is chosen: the default one. */
    public DependencyLink current() {
        return getDefault();
    }

    /** Takes a node that leaves the document out of every link. */
    void track(TreeNode5 node) {
        for (DependencyLink link : entries) {
            // Only links present now are changed; links added later do not get the node's value.
            link.setValue(node, Boolean.FALSE);
        }
    }
}
