/*
 * One node of the scope tree, holding its names, a label, values inherited from its parent, and
 * the filters that decide which AssetNode objects the scope accepts. ScopeLoader constructs each
 * node, calls its setters and its include, require and addModifier methods, and then links it in
 * with addChild. accepts answers membership and keeps per-node caches of accepted and rejected
 * assets, while the flag checks walk up the parent chain. getSignature and toString build their
 * strings on first use and cache them, so later changes to varargs or level do not show in strings
 * already built.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScopeNode {

    /**
     * Null for roots; used by the flag checks and by accepts when this node has no filters of its
     * own.
     */
    private final ScopeNode parent;
    private final String name;
    private final String label;
    private final List<ScopeNode> children;
    /**
     * Holds flag characters that the is-methods look for with indexOf.
     */
    private String flags;
    private int level;
    private boolean enabled;
    /**
     * Formatted once in the constructor from the name with strings[4].
     */
    private final String displayName;

    /**
     * Both are caches, filled on the first call of getSignature and toString.
     */
    private String signature;
    private String text;
    /**
     * Bits indexed by Column.getIndex; any set bit makes accepts return false.
     */
    private final BitSet modifierBits;

    /**
     * Null means no include restriction; a non-null set limits accepted assets to its members.
     */
    private Set<AssetNode> includes;
    private EnumSet<KindFilter> kindFilter;
    private EnumSet<ModifierFilter> modifierFilter;
    /**
     * Per-asset memo of accepts results; they are never cleared, so filters changed after a lookup
     * do not affect cached answers.
     */
    private Set<AssetNode> accepted;
    private Set<AssetNode> rejected;
    /**
     * Index of this node in the list handed to flatten.
     */
    private int position;
    private boolean varargs;
    private static final String[] strings;

    static {
        // Decodes the packed string table: each block holds length-prefixed XOR-encoded segments.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 6;
        int pos = -1;
        int key = 25;
        boolean lastBlock = false;
        while (true) {
            final char[] chars = packed.substring(++pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 4;
            pos = -1;
            key = 18;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Flags, level and modifier bits are copied from the parent at construction, so later changes
     * to the parent do not reach an existing child.
     */
    ScopeNode(ScopeNode p, String n, String l) {
        this.children = new ArrayList<>();
        this.flags = "";
        this.level = 0;
        this.varargs = false;
        this.parent = p;
        this.name = n;
        this.label = l;
        this.modifierBits = new BitSet();
        if (p != null) {
            this.flags = p.flags;
            this.level = p.level;
            this.modifierBits.or(p.modifierBits);
        }
        this.displayName = String.format(ScopeNode.strings[4], n);
    }

    public ScopeNode getParent() {
        return this.parent;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public List<ScopeNode> getChildren() {
        return this.children;
    }

    void addChild(ScopeNode child) {
        this.children.add(child);
    }

    public boolean hasChildren() {
        return this.children.size() > 0;
    }

    /**
     * Formats the name with strings[1], appends the strings[0] mark when varargs is set, and then
     * adds a space and the label.
     */
    public String getSignature() {
        if (this.signature == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(ScopeNode.strings[1], this.name));
            if (this.varargs) {
                sb.append(ScopeNode.strings[0]);
            }
            sb.append(' ').append(this.label);
            this.signature = sb.toString();
        }
        return this.signature;
    }

    /**
     * Level 0 appends strings[2]; any other level appends strings[3] formatted with the level,
     * before the space and the label.
     */
    @Override
    public String toString() {
        String marker = AssetElement.getMarker();
        if (this.text == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(ScopeNode.strings[4], this.name));
            if (this.varargs) {
                sb.append(ScopeNode.strings[5]);
            }
            if (this.level == 0) {
                sb.append(ScopeNode.strings[2]);
                if (marker != null) {
                    sb.append(String.format(ScopeNode.strings[3], this.level));
                }
            } else {
                sb.append(String.format(ScopeNode.strings[3], this.level));
            }
            sb.append(' ').append(this.label);
            this.text = sb.toString();
        }
        return this.text;
    }

    /**
     * Preorder: position is recorded before the add, so it equals the node's index. For example, a
     * root is at 0, its first child at 1, that child's first child at 2, and the root's second
     * child comes after the whole first subtree.
     */
    void flatten(List<ScopeNode> dest) {
        this.position = dest.size();
        String marker = AssetElement.getMarker();
        dest.add(this);
        for (ScopeNode child : this.children) {
            child.flatten(dest);
            if (marker != null) {
                return;
            }
        }
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * True when this node's flags contain the character with code 68 or any ancestor's flags do.
     */
    public boolean isDelegated() {
        if (this.flags.indexOf(68) >= 0) {
            return true;
        }
        ScopeNode parent = this.getParent();
        return parent != null && parent.isDelegated();
    }

    /**
     * Same upward search as isDelegated, for the character with code 84.
     */
    public boolean isTransient() {
        if (this.flags.indexOf(84) >= 0) {
            return true;
        }
        ScopeNode parent = this.getParent();
        return parent != null && parent.isTransient();
    }

    /**
     * Same upward search, for the character with code 65.
     */
    public boolean isAbstract() {
        if (this.flags.indexOf(65) >= 0) {
            return true;
        }
        ScopeNode parent = this.getParent();
        return parent != null && parent.isAbstract();
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    /**
     * Any modifier bit, set here or inherited, rejects every asset. Cached answers come next. A
     * node with no includes, kinds or modifier filters defers to its parent, so a root without
     * filters accepts everything. Otherwise every filter that is present must pass: with kinds {A,
     * B} and asset kinds {B}, the kind check passes. The & operator evaluates all three checks
     * even after one fails.
     */
    boolean accepts(AssetNode node) {
        String marker = AssetElement.getMarker();
        if (!this.modifierBits.isEmpty()) {
            return false;
        }
        if (this.accepted != null && this.accepted.contains(node)) {
            return true;
        }
        if (this.rejected != null && this.rejected.contains(node)) {
            return false;
        }

        boolean result;
        evaluate: {
            if (this.includes == null && this.kindFilter == null && this.modifierFilter == null) {
                result = this.parent == null || this.parent.accepts(node);
                if (marker == null) {
                    break evaluate;
                }
            }

            result = (this.includes == null || this.includes.contains(node))
                    & (this.kindFilter == null || this.matchesKinds(node))
                    & (this.modifierFilter == null || this.matchesModifiers(node));
        }

        if (result) {
            if (this.accepted == null) {
                this.accepted = new HashSet<>();
            }
            this.accepted.add(node);
            if (marker == null) {
                return result;
            }
        }

        if (this.rejected == null) {
            this.rejected = new HashSet<>();
        }
        this.rejected.add(node);

        return result;
    }

    /**
     * Returns true on the first required kind the asset carries, and false when none match.
     */
    private boolean matchesKinds(AssetNode node) {
        String marker = AssetElement.getMarker();
        final EnumSet<KindFilter> set = node.getKinds();
        final Iterator<KindFilter> iterator = this.kindFilter.iterator();
        while (iterator.hasNext()) {
            final boolean b = set.contains(iterator.next());
            if (marker != null) {
                return b;
            }
            if (b) {
                return true;
            }
            if (marker != null) {
                break;
            }
        }
        return false;
    }

    /**
     * Same any-match test as matchesKinds, against the asset's categories.
     */
    private boolean matchesModifiers(AssetNode node) {
        String marker = AssetElement.getMarker();
        final EnumSet<ModifierFilter> set = node.getCategories();
        final Iterator<ModifierFilter> iterator = this.modifierFilter.iterator();
        while (iterator.hasNext()) {
            final boolean b = set.contains(iterator.next());
            if (marker != null) {
                return b;
            }
            if (b) {
                return true;
            }
            if (marker != null) {
                break;
            }
        }
        return false;
    }

    /**
     * Creates the set on first use; including the same asset twice has no further effect.
     */
    void include(AssetNode node) {
        if (this.includes == null) {
            this.includes = new HashSet<>();
        }
        this.includes.add(node);
    }

    /**
     * The EnumSet is created on first use, so a null field means no kind filter was ever given.
     */
    public void requireKind(KindFilter filter) {
        if (this.kindFilter == null) {
            this.kindFilter = EnumSet.noneOf(KindFilter.class);
        }
        this.kindFilter.add(filter);
    }

    public void requireModifier(ModifierFilter filter) {
        if (this.modifierFilter == null) {
            this.modifierFilter = EnumSet.noneOf(ModifierFilter.class);
        }
        this.modifierFilter.add(filter);
    }

    void setVarargs() {
        this.varargs = true;
    }

    public boolean isVarargs() {
        return this.varargs;
    }

    boolean hasModifier(int bit) {
        return this.modifierBits.get(bit);
    }

    /**
     * buildNode applies modifiers before it builds children, so children constructed later inherit
     * this bit and also reject every asset.
     */
    public void addModifier(Column col) {
        this.modifierBits.set(col.getIndex());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
