/*
 * Builds a tree of ScopeNode objects from a Node element hierarchy and holds it in static state:
 * the root list, a map from full name to node, and a flat depth-first list. load clears the roots
 * and the map, finds a container element, and calls buildNode for each scope element found there.
 * buildNode names each node, copies its attributes, and parses attribute lists into modifiers,
 * includes, kind filters and modifier filters before recursing into child elements. findNode,
 * getRoots, getFlattened and getLeaves only read what load built, so load must run first; load
 * does not touch the flat list, which getFlattened fills only while it is empty.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScopeLoader {

    /**
     * Set once in the static block from table entry 1, upper-cased through Strings.applyCase; it
     * can only be built after the table is assigned.
     */
    public static final String prefix;
    /**
     * Full name to node, filled by buildNode as each node is created; a later node with the same
     * full name replaces the earlier entry.
     */
    private static Map<String, ScopeNode> nodesByName;
    /**
     * Top-level nodes in element order; getRoots hands out this same list, so callers see the
     * effect of a later load.
     */
    private static List<ScopeNode> roots;
    /**
     * Preorder list of every node, filled lazily by getFlattened.
     */
    private static List<ScopeNode> flattened;

    /**
     * Clearing comes before the null and container checks, so a null parent or a missing container
     * leaves an empty tree rather than the previous one.
     */
    public static void load(Node parent, FallbackResolver resolver) {
        String marker = AssetElement.getMarker();
        ScopeLoader.roots.clear();
        ScopeLoader.nodesByName.clear();

        if (parent == null) {
            return;
        }

        // The container is looked up under one element name first and then under a second.
        Node scopesRoot = parent.findElementByName(ScopeLoader.strings[10]);
        if (scopesRoot == null) {
            scopesRoot = parent.findElementByName(ScopeLoader.strings[12]);
        }
        if (scopesRoot == null) {
            return;
        }

        // Elements under either of two names become roots; buildNode returns null for an element
        // without a usable name, and that element is left out.
        List<Node> scopeNodes = scopesRoot.getElementsByNames(new String[]{ ScopeLoader.strings[4], ScopeLoader.strings[12] });
        for (Node node : scopeNodes) {
            ScopeNode scope = buildNode(null, node, resolver);
            if (scope != null) {
                ScopeLoader.roots.add(scope);
            }
            if (marker != null) {
                break;
            }
        }
    }

    /**
     * Recursively turns one element and its descendants into ScopeNodes and registers each in
     * nodesByName. When the strings[6] attribute is present, the full name is read directly from
     * another attribute; otherwise it is the short name appended to the parent's full name. When
     * neither exists, a localized warning is shown and null is returned, so the whole subtree is
     * dropped.
     */
    private static ScopeNode buildNode(ScopeNode parent, Node xml, FallbackResolver resolver) {
        String marker = AssetElement.getMarker();
        String fullName;
        resolveName: {
            if (xml.hasAttr(ScopeLoader.strings[6])) {
                fullName = xml.setAttr(ScopeLoader.strings[2], ScopeLoader.strings[17]);
                if (marker == null) {
                    break resolveName;
                }
            }
            String shortName = xml.setAttr("", (String) null);
            if (shortName == null) {
                MessageDialogs.showWarning(Strings.localize(ScopeLoader.strings[7]), Strings.localize(ScopeLoader.strings[15]));
                return null;
            }
            // Roots use the short name alone; deeper nodes carry their parent's full name first,
            // which keeps names unique along different branches.
            fullName = (parent == null) ? shortName : (parent.getName() + "" + shortName);
        }

        // With a resolver, the label comes from the full name; without one, the element's own node
        // name is used.
        String label = (resolver == null) ? xml.getNodeName() : resolver.resolve(fullName, "");

        // The constructor has already copied the parent's flags, level and modifier bits; setFlags
        // and setLevel below overwrite those copies, while applyModifiers adds to the inherited
        // bits.
        ScopeNode node = new ScopeNode(parent, fullName, label);
        node.setFlags(xml.setAttr(ScopeLoader.strings[0], ""));
        node.setLevel(xml.getIntAttr("", 0));
        node.setEnabled(xml.parseBooleanAttr(ScopeLoader.strings[5], true));
        applyModifiers(node, xml.setAttr("", (String) null));
        applyIncludes(node, xml.setAttr("", (String) null));
        applyKinds(node, xml.setAttr(ScopeLoader.strings[16], (String) null));
        applyModifierFilters(node, xml.setAttr(ScopeLoader.strings[3], (String) null));
        if (xml.getBoolean(ScopeLoader.strings[13])) {
            node.setVarargs();
        }

        // The node is registered before its children are built, so a parent is always in the map
        // while its subtree is created.
        ScopeLoader.nodesByName.put(fullName, node);

        // Children get this node as parent so their full names and inherited values nest; a child
        // that comes back null is skipped and its siblings are still built.
        List<Node> children = xml.getElementsByNames(new String[]{ ScopeLoader.strings[14], ScopeLoader.strings[12] });
        for (Node child : children) {
            ScopeNode childNode = buildNode(node, child, resolver);
            if (marker != null) {
                return childNode;
            }
            if (childNode != null) {
                node.addChild(childNode);
            }
            if (marker != null) {
                break;
            }
        }
        return node;
    }

    /**
     * Each trimmed, non-empty entry from Splitter.split is looked up with Lookup.find; a found
     * Column sets its index bit on the node, and unknown names are dropped without a log entry.
     */
    private static void applyModifiers(ScopeNode node, String raw) {
        String marker = AssetElement.getMarker();
        if (raw == null || raw.length() == 0) {
            return;
        }
        final List<String> list = Splitter.split(raw);
        int i = 0;
        while (i < list.size()) {
            final String s = list.get(i);
            if (s != null || marker != null) {
                final String trim = s.trim();
                if (trim.length() != 0 || marker != null) {
                    final Column byName = Lookup.find(trim);
                    if (byName != null) {
                        node.addModifier(byName);
                    }
                    if (marker != null) {
                        break;
                    }
                }
            }
            ++i;
        }
    }

    /**
     * An entry first tries an exact match through AssetRegistry.find. Otherwise, if it ends with
     * the strings[9] suffix, its last three characters are removed and every asset whose key
     * starts with what remains is included. For example, a 10-character entry keeps its first 7
     * characters as the prefix. Entries matching neither way are logged; a suffixed entry that
     * matches nothing is not.
     */
    private static void applyIncludes(ScopeNode node, String raw) {
        String marker = AssetElement.getMarker();
        if (raw == null || raw.length() == 0) {
            return;
        }
        entries:
        for (final String s : Splitter.split(raw)) {
            if (s == null && marker == null) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && marker == null) {
                continue;
            }
            final AssetNode find = AssetRegistry.find(trim);
            if (find != null) {
                node.include(find);
                if (marker == null) {
                    continue;
                }
            }
            if (trim.endsWith(ScopeLoader.strings[9])) {
                String substring = trim.substring(0, trim.length() - 3);
                for (final AssetNode assetNode : AssetRegistry.getFlatList()) {
                    final boolean startsWith = assetNode.getKey().startsWith(substring);
                    if (marker != null) {
                        if (startsWith) {
                            continue entries;
                        }
                        return;
                    }
                    if (startsWith) {
                        node.include(assetNode);
                    }
                    if (marker != null) {
                        break;
                    }
                }
                if (marker != null) {
                    Log.logIssueU(substring);
                }
            } else {
                Log.logIssueU(trim);
            }
            if (marker != null) {
                return;
            }
        }
    }

    /**
     * Each trimmed entry is parsed with KindFilter.parse; text that does not parse is logged with
     * a fixed prefix and skipped, and the others are added as required kinds.
     */
    private static void applyKinds(ScopeNode node, String raw) {
        String marker = AssetElement.getMarker();
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (final String s : Splitter.split(raw)) {
            if (s == null && marker == null) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && marker == null) {
                continue;
            }
            KindFilter kindFilter = KindFilter.parse(trim);
            if (kindFilter == null) {
                Log.logIssueU(ScopeLoader.strings[11] + trim);
                if (marker == null) {
                    continue;
                }
            }
            node.requireKind(kindFilter);
            if (marker != null) {
                break;
            }
        }
    }

    /**
     * Same flow as applyKinds, but for ModifierFilter values, with its own log prefix.
     */
    private static void applyModifierFilters(ScopeNode node, String raw) {
        String marker = AssetElement.getMarker();
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (final String s : Splitter.split(raw)) {
            if (s == null && marker == null) {
                continue;
            }
            final String trim = s.trim();
            if (trim.length() == 0 && marker == null) {
                continue;
            }
            ModifierFilter requireModifier = ModifierFilter.parse(trim);
            if (requireModifier == null) {
                Log.logIssueU(ScopeLoader.strings[8] + trim);
                if (marker == null) {
                    continue;
                }
            }
            node.requireModifier(requireModifier);
            if (marker != null) {
                break;
            }
        }
    }

    /**
     * Input is trimmed before lookup, so surrounding spaces still match; null or blank input
     * returns null without touching the map.
     */
    public static ScopeNode findNode(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim();
        if (name.length() == 0) {
            return null;
        }
        return ScopeLoader.nodesByName.get(name);
    }

    public static List<ScopeNode> getRoots() {
        return ScopeLoader.roots;
    }

    /**
     * Built only on the first call that finds the list empty, by preorder walks from each root;
     * later calls return the same list.
     */
    public static List<ScopeNode> getFlattened() {
        String marker = AssetElement.getMarker();
        if (flattened.size() == 0) {
            for (ScopeNode root : ScopeLoader.roots) {
                root.flatten(ScopeLoader.flattened);

                if(marker != null){
                    break;
                }
            }
        }
        return ScopeLoader.flattened;
    }

    /**
     * A new list on every call, holding the childless nodes in flattened order; a childless root
     * counts as a leaf.
     */
    static List<ScopeNode> getLeaves() {
        List<ScopeNode> leaves = new ArrayList<>();
        String marker = AssetElement.getMarker();
        for (ScopeNode scopeNode : ScopeLoader.getFlattened()) {
            if (scopeNode.getChildren().isEmpty()) {
                leaves.add(scopeNode);
            }
            if (marker != null) {
                break;
            }
        }
        return leaves;
    }

    /**
     * Filled by the static block; entries serve as attribute names, element names, log prefixes
     * and message keys throughout the loader.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table: each block holds length-prefixed XOR-encoded segments.
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 5;
        int pos = -1;
        int key = 79;
        boolean lastBlock = false;
        while (true) {
            final char[] chars = packed.substring(++pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 40;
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
            segmentLength = 2;
            pos = -1;
            key = 124;
            lastBlock = true;
        }
        strings = decoded;
        prefix = Strings.applyCase(ScopeLoader.strings[1], TextStyle2.Upper);
        // The collections are created in the static block, after the table, so they exist before
        // any load call.
        ScopeLoader.nodesByName = new HashMap<>();
        ScopeLoader.roots = new ArrayList<>();
        ScopeLoader.flattened = new ArrayList<>();
    }
}
