package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

public class AssetNode extends AssetElement {
    private final int index;

    private final BitSet ancestry;

    public static final AssetNode EMPTY;
    private final AssetNode parent;
    private final String key;
    private String label;

    // Decodes the string table
    static {
        var array = new String[3];
        var count = 0;
        var encoded = "";
        var encodedLength = encoded.length();
        int chunk = '\u0004';
        var position = -1;
        while (true) {
            position++;
            var bound = encoded.substring(position, position + chunk).toCharArray();
            var length = 0;
            do {
                int length3 = switch (length % 7) {
                    case 0 -> 102;
                    case 1 -> 114;
                    case 2 -> 91;
                    case 3 -> 107;
                    case 4 -> 46;
                    case 5 -> 99;
                    default -> 35;
                };
                bound[length] = (char) (bound[length] ^ (91 ^ length3));
                length++;
            } while (length < bound.length);

            array[count++] = new String(bound).intern();
            if ((position += chunk) < encodedLength) {
                chunk = encoded.charAt(position);
                continue;
            }
            break;
        }

        lookupTable = array;
        nextId = 0;
        EMPTY = new AssetNode("");

    }

    private static int nextId;
    private int flatIndex;
    private final String fullName; // Formatted from the key
    private String displayText;    // Cached display text (key and label)

    private boolean flagged;

    private Methodology method;    // Methodology level for this node

    private final EnumSet<KindFilter> kinds;
    private final EnumSet<ModifierFilter> categories;
    private final BitSet mask;
    private boolean marked;

    private int depth;             // Cached depth in tree
    private final List<AssetNode> children;
    private boolean registered;    // Set through markRegistered

    private AssetNode root;
    private final ItemSet threats;
    private final BitSet exclusions;
    private boolean hidden = false;
    private static final String[] lookupTable;

    protected AssetNode(String key) {
        this.index = nextId++;
        this.ancestry = new BitSet();
        this.ancestry.set(this.index);

        this.flagged = false;

        this.method = Methodology.MAGERIT;

        this.kinds = EnumSet.noneOf(KindFilter.class);
        this.categories = EnumSet.noneOf(ModifierFilter.class);
        this.mask = new BitSet();
        this.depth = -1;
        this.children = new ArrayList<>();


        this.threats = new ItemSet();
        this.exclusions = new BitSet();
        this.parent = null;
        this.key = key;
        this.label = null;
        this.flatIndex = -1;
        this.displayText = this.fullName = String.format(lookupTable[2], key);
    }

    public AssetNode(String key, String label, AssetNode parent) {
        this.index = nextId++;
        this.ancestry = new BitSet();
        this.ancestry.set(this.index);
        this.flagged = false;
        this.method = Methodology.MAGERIT;
        this.kinds = EnumSet.noneOf(KindFilter.class);
        this.categories = EnumSet.noneOf(ModifierFilter.class);
        this.mask = new BitSet();
        this.depth = -1;
        this.children = new ArrayList<>();
        this.flatIndex = -1;

        this.threats = new ItemSet();
        this.exclusions = new BitSet();

        if (parent != null) this.ancestry.or(parent.ancestry);
        this.parent = parent;
        this.key = key;
        this.label = normalize(label);
        this.fullName = String.format(lookupTable[0], key);
        if (parent != null) this.threats.addAll(parent.threats);
        if (parent != null) this.method = parent.method;
    }

    public AssetNode getParent() {
        return this.parent;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    public List<AssetNode> getChildren() {
        return this.children;
    }

    void addChild(AssetNode child) {
        this.children.add(child);
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    @Override
    public String getFullName() {
        return this.fullName;
    }

    @Override
    public String getDisplayName() {
        if (this.displayText == null) {
            this.displayText = String.format(lookupTable[1], this.key, this.label);
        }
        return this.displayText;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged |= flagged;
    }

    void flatten(List<AssetNode> list) {
        var element = AssetElement.marker();
        this.flatIndex = list.size();
        list.add(this);
        var childIterator = this.children.iterator();

        do {
            if (!childIterator.hasNext()) {
                return;
            }

            var childNode = childIterator.next();
            childNode.flatten(list);
        } while (element == null);

    }

    public int getIndex() {
        if (this.flatIndex > 0) {
            return this.flatIndex;
        }
        var flatList = AssetRegistry.getFlatList();

        var listIndex = flatList.indexOf(this);

        var result = listIndex;
        int flatPosition;
        if (listIndex >= 0) {
            flatPosition = 1 + listIndex;
            result = flatPosition;
            this.flatIndex = flatPosition;
        } else {
            flatPosition = this.index;
            result = flatPosition;
        }

        return result;
    }

    public int getId() {
        return this.index;
    }

    public boolean matches(ItemSelection selection) {
        var element = AssetElement.marker();
        if (selection.contains(this)) {
            return true;
        }

        for (var node : selection.getOrderedItems()) {
            var bl = this.ancestry.get(node.index);
            if (element != null) {
                return bl;
            }
            if (bl) {
                return true;
            }
        }

        return false;
    }

    public boolean isAncestorOf(AssetNode child) {
        return this.ancestry.get(child.getId());
    }

    public void markRegistered() {
        registered = true;
    }

    public boolean isRegistered() {
        return registered;
    }

    public Methodology getLevel() {
        return this.method;
    }

    public void setLevel(String level) {
        if (level != null && !level.isEmpty()) {
            if (level.equalsIgnoreCase("")) {
                this.method = Methodology.X;
            }
        }
    }

    /**
     * Returns the kind filters active for this node.
     *
     * @return the set of active kind filters
     */
    public EnumSet<KindFilter> getKinds(
    ) {
        return kinds;
    }

    /**
     * Returns the category filters active for this node.
     *
     * @return the set of active category filters
     */
    public EnumSet<ModifierFilter> getCategories(
    ) {
        return categories;
    }

    /**
     * Returns the attribute type bitmask for this node.
     *
     * @return the bitmask of attribute types
     */
    public BitSet getMask(
    ) {
        return mask;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }

    public int getDepth() {
        var element = AssetElement.marker();
        if (this.depth >= 0) {
            return this.depth;
        }
        if (this.parent == null) {
            this.depth = 0;
            if (element == null) {
                return this.depth;
            }
        }
        this.depth = this.parent.getDepth() + 1;
        return this.depth;
    }

    public AssetNode getRoot() {
        var element = AssetElement.marker();
        if (this.root == null) {
            if (this.parent == null) {
                this.root = this;
                if (element == null) {
                    return this.root;
                }
            }
            this.root = this.parent.getRoot();
        }
        return this.root;
    }

    public void writeTo(CompactXmlWriter xml, String fieldName) {
        var attr = fieldName;
        if (fieldName == null) {
            attr = "";
        }
        xml.putString(attr, getKey());
    }

    void addThreats(String n) {
        var element = AssetElement.marker();
        if (n != null && !n.isEmpty()) {
            var parts = Splitter.split(n, ',').iterator();

            do {
                if (!parts.hasNext()) {
                    return;
                }

                var threat = parts.next();
                this.threats.addName(threat);
            } while (element == null);

        }
    }

    public ItemSet getThreats() {
        return this.threats;
    }

    public void setLabel(String label) {
        if (!StringUtils.isBlank(label)) {
            this.label = normalize(label);
            this.displayText = null;
        }
    }

    private String normalize(String s) {
        var element = AssetElement.marker();
        var builder = new StringBuilder();
        var chars = s.toCharArray();
        var charCount = chars.length;
        var startIndex = 0;
        while (startIndex < charCount) {
            var character = chars[startIndex];
            if (character != '\u00a0') builder.append(character);
            if (element != null) {
                break;
            }
            ++startIndex;
        }
        return builder.toString().trim();
    }

    public void addExclusion(Item item) {
        this.exclusions.set(item.getId());
    }

    public boolean isAllowed(Item item) {
        if (this.exclusions.isEmpty()) {
            var bl = true;
            return bl;
        }
        var bl2 = this.exclusions.get(item.getId());

        var bl = !bl2;
        return bl;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isVisible() {
        return !this.hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    /** Whether the asset is offered in the professional edition: every asset not marked in the catalog. */
    public boolean isAllowedInProfessionalMode() {
        return !this.marked;
    }
}
