package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one element of a report template while it is processed:
 * the export context (document, outputs, variables, element) that the
 * template's elements hand to the reports they run, plus the items that the
 * loops around the element bind and the options (title, label, format...)
 * that elements set for those after them. A context sees what the contexts
 * around it hold unless it holds its own.
 */
public class ConfigSource extends ExportContext {
    /** Guard that the callers' loops test at each step; never null. */
    private static final Strings[] localizers = new Strings[0];

    /**
     * Holds only the options set on this context. option() finds those of the contexts around it.
     */
    private final Map<String, String> options = new HashMap<>();
    private final List<String> values = new ArrayList<>();

    /** The outermost context of a template written as a report by a printer. */
    public ConfigSource(DocumentViewer context, ReportSink sink, Map<String, String> variables) {
        super(context, sink, variables);
    }

    /** The outermost context of a template written as csv or html. */
    public ConfigSource(DocumentViewer context, ChainWriter writer, Map<String, String> variables) {
        super(context, writer, variables);
    }

    /** The context of an element inside the parent's. */
    public ConfigSource(ExportContext parent, ElementNode album) {
        super(parent, album);
    }

    /** A context for one turn of a loop over the parent's element. */
    public ConfigSource(ConfigSource parent) {
        this(parent, parent.getAlbum());
    }

    public static Strings[] getLocalizers() {
        return localizers;
    }

    public static Strings[] getStrings() {
        return localizers;
    }

    public static Strings[] defaultStrings() {
        return localizers;
    }

    /** Writes a value to the outputs, escaped. */
    public void emit(String text) {
        getWriter().writeText(text == null ? "" : text);
    }

    /** Writes the template's own text to the outputs as it is. */
    public void emitText(String text) {
        ReportSink sink = getSink();
        if (sink != null) {
            sink.write(text);
        } else {
            getWriter().writeText(text);
        }
    }

    /**
     * Binds an item of a loop to the loop's key for this context and those
     * inside it: the reports run inside find it as the current item of its kind.
     */
    public void bind(String name, Object value) {
        setKeyAndCategory(name, value instanceof MindMapNode ? (MindMapNode) value : null);
        if (value instanceof Column) {
            addColumn((Column) value);
        } else if (value instanceof Key) {
            addKey((Key) value);
        } else if (value instanceof TreeNode5) {
            addCategory2((TreeNode5) value);
        } else if (value instanceof AssetNode) {
            addAction((AssetNode) value);
        } else if (value instanceof Section) {
            addGroup((Section) value);
        } else if (value instanceof Item) {
            addNode((Item) value);
        } else if (value instanceof Topic) {
            addAttribute((Topic) value);
        } else if (value instanceof TopicNode) {
            addChild((TopicNode) value);
        } else if (value instanceof PortfolioModel) {
            addLedger((PortfolioModel) value);
        } else if (value instanceof Activity) {
            addTrack(null, (Activity) value);
        }
    }

    /**
     * The nearest ConfigSource that holds the name wins, and contexts of other types are skipped.
     * Storing null does not hide an outer value: the lookup goes on past it.
     */
    private String option(String name) {
        for (ExportContext c = this; c != null; c = c.getParent()) {
            if (c instanceof ConfigSource) {
                String v = ((ConfigSource) c).options.get(name);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public void setTitle(String text) {
        options.put("title", text);
    }

    public void setValue(String text) {
        options.put("value", text);
    }

    public void setLevel(String text) {
        options.put("level", text);
    }

    public void setSeparator(String text) {
        options.put("separator", text);
    }

    public void setScope(String text) {
        options.put("scope", text);
    }

    public void setPrefix(String text) {
        options.put("prefix", text);
    }

    @Override
    public void setLabel(String text) {
        super.setLabel(text);
        options.put("label", text);
    }

    public void setCaption(String text) {
        options.put("caption", text);
    }

    public void setOwner(String text) {
        options.put("owner", text);
    }

    public void setFormat(String text) {
        options.put("format", text);
    }

    public void setStyle(String text) {
        options.put("style", text);
    }

    public void setMode(String text) {
        options.put("mode", text);
    }

    /** The name to report under when an element names none: its label, else its title. */
    public String getFallbackName() {
        String label = option("label");
        return label != null ? label : option("title");
    }

    /** Adds a value to the list that this context's elements work on. */
    public void addValue(String value) {
        values.add(value);
    }

    public void removeValue(String value) {
        values.remove(value);
    }

    @Override
    public String getScope() {
        String scope = option("scope");
        return scope != null ? scope : super.getScope();
    }

    @Override
    public String getLabelPattern() {
        String format = option("format");
        return format != null ? format : super.getLabelPattern();
    }

    // ── the page list's filters: a comma separated attribute of the element; none when it is absent ──

    /** The root containers the pages must stand under. */
    public List<String> getAllowedRoots() {
        return listAttr("roots");
    }

    /** The sources the pages must come from. */
    public List<String> getAllowedNames() {
        return listAttr("names");
    }

    /** The flags of which the pages must have one. */
    public List<String> getAllowedFlags() {
        return listAttr("flags");
    }

    /** The tag types of which the pages must have one; the names the document doesn't know are left out. */
    public List<LabeledItem> getEdgeFilter() {
        List<String> names = listAttr("types");
        if (names == null) {
            return null;
        }
        List<LabeledItem> types = new ArrayList<>();
        for (String name : names) {
            LabeledItem type = getViewer().getLogger().get(name);
            if (type != null) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * An absent attribute gives null, but an attribute that is present and blank gives an empty
     * list. Items are trimmed and blank ones are dropped, so "a, ,b " gives [a, b].
     */
    private List<String> listAttr(String name) {
        ElementNode element = getRootNode();
        String value = element == null ? null : element.getAttr(name);
        if (value == null) {
            return null;
        }
        List<String> items = new ArrayList<>();
        for (String item : Splitter.split(value)) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }
}
