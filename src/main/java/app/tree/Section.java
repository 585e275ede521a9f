package app.tree;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/**
 * A named section with a value, an optional date, settings and tags.
 */
public class Section {
    private static final String[] strings;
    private String name = "";
    private String value = "";
    private String prefix = "";
    private String fullName = "";
    private String note = "";
    private int index = -1;
    private Section parent;
    private final PropertyConsumer config;
    private final Set<String> tags = new HashSet<>();
    private LocalDate date;
    private final ItemSelection2 settings;
    private final DocumentViewer owner;
    private String source;

    /**
     * Sentinel section; {@link #getIndex()} returns -1 for this instance.
     */
    public static final Section EMPTY;

    static {
        // Decodes the string table, stored as two packed sequences of length-prefixed chunks.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 48;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 38;
            secondPart = true;
        }
        strings = decoded;
        EMPTY = new NullSection(null);
    }

    public Section(DocumentViewer context) {
        this.settings = new ItemSelection2(context);
        this.owner = context;
        if (context == null) {
            this.config = null;
        } else {
            this.config = context.getStatus();
        }
    }

    public Section(String name, String value, DocumentViewer context) {
        this(context);
        this.name = name;
        this.value = value;
        this.fullName = String.format(strings[6], new Object[] {name, value});
        this.prefix = this.fullName.substring(0, name.length() + 2);
    }

    Section(Node node, DocumentViewer context) {
        this(context);
        this.name = node.setAttr("", "");
        if (node.hasAttr(strings[4])) {
            this.date = LocalDate.ofEpochDay(node.getIntAttr(strings[8], 0));
        }
        this.value = node.getNodeName();
        this.settings.readFrom(node);
        Node noteNode = node.findElementByNames(new String[]{strings[2], strings[5]});
        if (noteNode != null) {
            this.note = noteNode.getNodeName();
        }
        this.fullName = String.format(strings[3], new Object[] {this.name, this.value});
        this.prefix = this.fullName.substring(0, this.name.length() + 2);
    }

    public static Section parse(DocumentViewer context, String line) {
        try {
            int open = line.indexOf('[');
            int close = line.indexOf(']', open);
            String key = line.substring(open + 1, close).trim();
            String value = line.substring(close + 1).trim();
            Section section = new Section(context);
            section.update(key, value);
            return section;
        } catch (Exception ex) {
            MessageDialogs.showExceptionInOwner(context, line, new DetailedException(strings[9]));
        }

        return null;
    }

    public void update(String name, String value) {
        if (!isEditable()) {
            return;
        }

        this.name = name;
        this.value = value;
        this.fullName = String.format(strings[3], new Object[] {name, value });
        this.prefix = this.fullName.substring(0, name.length() + 2);
    }

    public String getName() { return this.name; }

    public String getDisplayName(boolean isAnonymous) {
        if (isAnonymous) {
            return strings[7] + this.index;
        }

        return this.name;
    }

    public String getValue() { return this.value; }

    public String getTitle() { return this.name; }

    public String getPrefix() { return this.prefix; }

    public String getFullName() { return this.fullName; }

    /** The name alone, without the value that the full name adds. */
    public String getShortName() { return this.name; }

    /** True when tags are set on this section. */
    public boolean isFlagged() { return !this.settings.isEmpty(); }

    @Override
    public String toString() {
        return this.fullName;
    }

    void write(CompactXmlWriter w, boolean anon) {
        w.beginObject(strings[0]);
        w.putString("", getDisplayName(anon));
        if (this.date != null) {
            w.putLong(strings[8], this.date.toEpochDay());
        }
        if (!anon) {
            w.writeText(this.value);
            w.objectElement(strings[1], this.note);
        }

        this.settings.writeTo(w, anon);
        w.endObject();
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        if (!isEditable()) {
            return;
        }

        this.note = note;
    }

    public int getIndex() {
        return this.index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public Section getParent() {
        return this.parent;
    }

    public Section getVisibleParent() {
        if (this.config == null) {
            return this.parent;
        }
        if (this.config.getHierarchyMode() == 1) {
            return null;
        }
        return this.parent;
    }

    void setParent(Section parent) {
        this.parent = parent;
    }

    public void setTags(Set<LabeledItem> tagEdges) {
        if (tagEdges == null) {
            return;
        }
        else if (this.settings.getItems().equals(tagEdges)) {
            return;
        }
        if (!isEditable()) {
            return;
        }

        this.settings.clear();
        this.settings.addAll(tagEdges);
    }

    public ItemSelection2 getSettings() { return this.settings; }

    public boolean isEditable() {
        if (this.index < 0) {
            return true;
        }
        if (!DocumentViewer.isAllowed(this.owner)) {
            return false;
        }
        if (this.settings.canModify()) {
            return true;
        }

        MessageDialogs.warnOnceInOwner(this.owner, this);
        return false;
    }

    /** Whether the section's values may not be changed, as {@link #isEditable()} tells, without its warning. */
    public boolean isReadOnly() {
        return this.index >= 0 && (!DocumentViewer.isAllowed(this.owner) || !this.settings.canModify());
    }

    void addTag(String tag) { this.tags.add(tag); }

    public static boolean isAbsent(Section section) {
        return section == null || section == EMPTY;
    }

    public boolean isRoot() {
        return this == EMPTY;
    }

    public boolean hasTags() {
        return !this.tags.isEmpty();
    }

    public boolean hasTag(String name) {
        return this.tags.contains(name);
    }

    public LocalDate getDate() {
        return this.date;
    }

    public void setDate(String dateText) {
        int[] seed = DocumentViewer.getSeed();
        if (dateText == null) {
            this.date = null;
            if (seed != null) {
                return;
            }
        } else if (dateText.isEmpty()) {
            this.date = null;
            if (seed != null) {
                return;
            }
        }
        this.date = LocalDate.parse(dateText, Strings.DATE_FORMAT);
    }

    public void setName(String name) {
        update(name, this.value);
    }

    public void setValue(String value) {
        update(this.name, value);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    /** A section with tags is fixed: its values are not edited. */
    public boolean isFixed() {
        return hasTags();
    }
}
