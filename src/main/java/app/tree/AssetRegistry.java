package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Central registry of asset tree nodes.
 */
public class AssetRegistry {

    public static final String rootName; // Upper-cased name returned by toString

    private static final Set<AssetNode> extraNodes; // Nodes added through addExtra

    private static boolean enabled;

    private static final String[] lookupTable;

    // Decodes the string table
    static {
        var array = new String[35];
        var count = 0;
        var encoded = "";
        var encodedLength = encoded.length();
        int chunk = '\b';
        var position = -1;
        var key = 7;
        var secondPass = false;
        while (true) {
            position++;
            var character = encoded.substring(position, position + chunk).toCharArray();
            var index = 0;
            do {
                int offset = switch (index % 7) {
                    case 0 -> 72;
                    case 1 -> 69;
                    case 2 -> 116;
                    case 3 -> 104;
                    case 4 -> 106;
                    case 5 -> 124;
                    default -> 7;
                };
                character[index] = (char) (character[index] ^ (key ^ offset));
                index++;
            } while (index < character.length);
            array[count++] = new String(character).intern();
            if ((position += chunk) < encodedLength) {
                chunk = encoded.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunk = '\u0003';
            position = -1;
            key = 36;
            secondPass = true;
        }

        lookupTable = array;
        rootName = Strings.apply(lookupTable[21], LetterCase.Upper);
        extraNodes = new HashSet<>();
    }

    private static final Map<String, AssetNode> nodesByName; // Lookup by key

    private static final List<AssetNode> rootNodes; // Root-level nodes

    private static List<AssetNode> flatCache; // Flat list cache for traversal

    @Override
    public String toString() {
        return rootName;
    }

    public AssetRegistry() {
        nodesByName.put("", AssetNode.EMPTY);
    }

    static {
        nodesByName = new HashMap<>();
        rootNodes = new ArrayList<>();
    }

    // --- Loading ---

    public static void load(Node map, FallbackResolver fallbackMap) {
        var element = AssetElement.marker();
        rootNodes.clear();
        nodesByName.clear();
        flatCache = null;
        if (map != null) {
            var selected = map.findElementByName(lookupTable[0]);
            if (selected == null) {
                selected = map.findElementByName(lookupTable[11]);
            }
            if (selected == null) {
                selected = map.findElementByName(lookupTable[9]);
            }

            if (selected != null) {
                for (var node2 : selected.getElementsByNames(new String[]{lookupTable[33], lookupTable[19], lookupTable[23]})) {
                    var assetNode = parseNode(null, node2, fallbackMap);
                    var node3 = assetNode;
                    if (node3 != null) {
                        rootNodes.add(node3);
                    }
                    if (element == null) {
                        continue;
                    }
                    break;
                }
            }
        }
    }

    private static AssetNode parseNode(AssetNode parent, Node node, FallbackResolver fallbackMap) {
        var element = AssetElement.marker();
        if (node.parseBooleanAttr(lookupTable[31], false)) {
            return null;
        }
        String key;
        label40:
        {
            if (node.hasAttr(lookupTable[34])) {
                key = node.setAttr(lookupTable[16], lookupTable[5]);
                if (element == null) {
                    break label40;
                }
            }
            var attr = node.setAttr("", (String) null);
            if (attr == null) {
                attr = node.setAttr(lookupTable[17], (String) null);
            }
            if (attr == null) {
                MessageDialogs.showWarning(Strings.translate(lookupTable[11]), Strings.translate(lookupTable[24]));
                return null;
            }
            key = parent == null ? attr : parent.getKey() + attr;
        }
        String labelText = fallbackMap == null ? node.getNodeName() : fallbackMap.resolve(key, "");
        var node4 = new AssetNode(key, labelText, parent);
        node4.setFlagged(node.getBoolean(""));
        KindFilter.load(node4.getKinds(), node);
        ModifierFilter.load(node4.getCategories(), node);
        AttributeType.loadBits(node4.getMask(), node);
        node4.setMarked(node.getBoolean(lookupTable[32]));
        node4.setHidden(node.getBoolean(lookupTable[12]));
        var names = parseNames(node);
        label50:
        {
            if (names != null) {
                for (String name : names) {
                    nodesByName.put(name.trim(), node4);
                    if (element != null) {
                        break label50;
                    }
                }
            }
            node4.addThreats(node.getAttr(lookupTable[6]));
            node4.addThreats(node.getAttr(lookupTable[20]));
            nodesByName.put(key, node4);
        }

        for (var node5 : node.getElementsByNames(new String[]{lookupTable[22], lookupTable[19], lookupTable[13]})) {
            var assetNode2 = parseNode(node4, node5, fallbackMap);
            if (element != null) {
                return assetNode2;
            }
            if (assetNode2 != null) {
                node4.addChild(assetNode2);
            }
        }

        return node4;
    }

    private static List<String> parseNames(final Node node) {
        String attr = node.setAttr(lookupTable[3], (String) null);
        return attr != null && !attr.isEmpty() ? Splitter.split(attr) : null;
    }

    // --- Lookup ---

    public static AssetNode find(String key) {
        AssetNode selected;
        if (key == null) {
            selected = null;
        } else {
            key = key.trim();
            if (key.isEmpty()) {
                selected = null;
            } else {
                selected = nodesByName.get(key);
            }
        }

        return selected;
    }

    public static List<AssetNode> getRoots() {
        return rootNodes;
    }

    public static List<AssetNode> getFlatList() {
        var element = AssetElement.marker();
        if (flatCache == null) {
            flatCache = new ArrayList<>();
            for (var rootNode : rootNodes) {
                rootNode.flatten(flatCache);
                if (element != null) {
                    break;
                }
            }
        }

        return flatCache;
    }

    public static void register(AssetNode node) {

        var element = AssetElement.marker();
        var parent = node.getParent();

        nodesByName.put(node.getKey(), node);

        if (parent == null) {
            rootNodes.add(node);
            if (element != null) {
                parent.addChild(node);
            }
        } else parent.addChild(node);

        flatCache = null;
    }

    static AssetNode findNearest(String name) {
        var mark = AssetElement.marker();
        if (name != null && !name.isEmpty()) {
            do {
                var node = nodesByName.get(name);
                if (node != null) {
                    return node;
                }
                var dot = name.lastIndexOf('.');
                if (dot <= 0 && mark == null) {
                    break;
                }
                name = name.substring(0, dot);
            } while (mark == null);
        }

        return null;
    }

    public static void addExtra(AssetNode node) {
        extraNodes.add(node);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void loadSection(String source, final Node parent) {
        var guard = AssetElement.marker();
        if (parent.getIntAttr(lookupTable[14], 1) == 2) {
            loadChildren(source, parent);
            if (guard == null) {
                return;
            }
        }

        loadLinks(parent);
    }

    private static void loadChildren(String source, final Node parent) {
        var element = AssetElement.marker();
        var entry = parent.getChildElements().iterator();

        while (entry.hasNext()) {
            var node = entry.next();
            if (node.getName().equalsIgnoreCase(lookupTable[19])) {
                loadNode(source, node, null);
                if (element != null) {
                    Log.logMap(source, node);
                }
            } else {
                Log.logMap(source, node);
            }
            if (element != null) {
                break;
            }
        }

    }

    private static void loadNode(String source, Node child, AssetNode parent) {
        var element = AssetElement.marker();
        if (!child.parseBooleanAttr(lookupTable[31], false)) {
            var keyAttr = child.getAttr(lookupTable[17]);
            if (keyAttr == null) {
                Log.logMap(source, child);
            } else {
                var key = keyAttr;
                if (keyAttr.charAt(0) == '.' && parent != null) {
                    key = parent.getKey() + keyAttr;
                }

                var labelText = child.getNodeName();
                var node4 = find(key);
                label56:
                {
                    if (node4 != null) {
                        node4.setLabel(labelText);
                        if (element == null) {
                            break label56;
                        }
                    }

                    node4 = new AssetNode(key, labelText, parent);
                    register(node4);
                }

                KindFilter.load(node4.getKinds(), child);
                ModifierFilter.load(node4.getCategories(), child);
                node4.addThreats(child.getAttr(lookupTable[6]));
                node4.addThreats(child.getAttr(lookupTable[20]));

                for (var node5 : child.getChildElements()) {
                    if (node5.getName().equalsIgnoreCase(lookupTable[19])) {
                        loadNode(source, node5, node4);
                        if (element != null) {
                            Log.logMap(source, node5);
                        }
                    } else {
                        Log.logMap(source, node5);
                    }

                    if (element != null) {
                        break;
                    }
                }
            }
        }

    }

    private static void loadLinks(Node parent) {
        var guard = AssetElement.marker();
        var parentKey = parent.setAttr(lookupTable[28], (String) null);
        var parentNode = find(parentKey);
        if (parentKey != null && !parentKey.isEmpty() && parentNode == null) {
            parentNode = new AssetNode(parentKey, "", null);
            parentNode.markRegistered();
            register(parentNode);
        }

        for (var node1 : parent.getElementsByName(lookupTable[29])) {
            loadEntry(parentNode, node1);
            if (guard == null) {
                continue;
            }
            break;
        }

    }

    private static void loadEntry(AssetNode parent, Node node) {

        String label;
        var element = AssetElement.marker();

        if (!node.parseBooleanAttr(lookupTable[4], false)) {
            if (node.findElementByName(lookupTable[10]) != null) {
                label = node.findElementByName(lookupTable[1]).getNodeName();
                if (element != null) {
                    label = node.getNodeName();
                }
            } else {
                label = node.getNodeName();
            }

            var keyAttr = node.setAttr(lookupTable[15], (String) null);
            if (keyAttr == null) {
                Log.logAndRefreshMenu(LogLevel.ERROR, lookupTable[25]);
            } else {
                var key = keyAttr;
                if (keyAttr.startsWith("") && parent != null) {
                    key = parent.getKey() + keyAttr;
                }

                var entry = find(key);
                label65:
                {
                    if (entry != null) {
                        String s1 = node.setAttr(lookupTable[2], "");
                        if (!lookupTable[7].equalsIgnoreCase(s1)) {
                            Log.logAndRefreshMenu(LogLevel.WARNING, lookupTable[30] + Strings.apply(lookupTable[8], keyAttr));
                        }

                        if (element == null) {
                            break label65;
                        }
                    }

                    entry = new AssetNode(key, label, parent);
                    if (parent != null) {
                        entry.setFlagged(parent.isFlagged());
                    }

                    entry.markRegistered();
                    register(entry);
                }

                entry.addThreats(node.getAttr(lookupTable[18]));
                entry.addThreats(node.getAttr(lookupTable[26]));
                entry.setLevel(node.getAttr(lookupTable[27]));

                for (var node1 : node.getElementsByName(lookupTable[19])) {
                    loadEntry(entry, node1);
                    if (element != null) {
                        break;
                    }
                }

            }
        }
    }

    public static void remove(String key) {
        var element = AssetElement.marker();
        if (key != null) {
            var node = find(key);
            if (node != null) {
                var parent = node.getParent();
                if (parent == null) {
                    rootNodes.remove(node);
                    if (element != null) {
                        parent.getChildren().remove(node);
                    }
                } else {
                    parent.getChildren().remove(node);
                }

                nodesByName.remove(node.getKey());
                flatCache = null;
            }
        }
    }

    public static AssetNode lookup(String name) {
        AssetNode node;
        if (name == null) {
            node = null;
        } else {
            name = name.trim();
            if (name.isEmpty()) {
                node = null;
            } else {
                node = nodesByName.get(name);
                if (node != null) {
                    return node;
                }

                node = findOrCreate(name, name);
            }
        }

        return node;
    }

    private static AssetNode findOrCreate(String key, String label) {
        var node = find(key);
        AssetNode result;
        if (node != null) {
            result = node;
        } else {

            var index = key.lastIndexOf('.');
            if (index < 0) {
                result = new AssetNode(key, label, null);
                result.markRegistered();
                register(result);
            } else {
                String svariable;
                var prefix = key.substring(0, index);
                AssetNode parentAsset = findOrCreate(prefix, prefix);
                var name = key.substring(index + 1);

                var assetNode = new AssetNode(parentAsset.getKey() + "" + name, (svariable = label).equals(key) ? name : svariable, parentAsset);

                assetNode.markRegistered();
                register(assetNode);
                result = assetNode;
            }
        }

        return result;
    }

}
