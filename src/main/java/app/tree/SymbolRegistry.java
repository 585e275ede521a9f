package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SymbolRegistry {
    private String name = Strings.applyStyle(SymbolRegistry.strTable[60], TextStyle2.Upper);
    private final Map<String, NameNode> nodesByName = new HashMap<>();
    private final Map<String, NameNode> aliases = new HashMap<>();
    private final List<NameNode> rootNodes = new ArrayList<>();
    private final List<NameNode> topNodes = new ArrayList<>();
    private final List<NameNode> selectedNodes = new ArrayList<>();
    private final Map<String, NameNode> primaryCache = new HashMap<>();
    private final Set<NameNode> allNodes = new HashSet<>();
    private Set<NameNode> preferredNodes;
    private int mode = 1;
    private boolean loaded;
    private static String[] overrideStrings;
    private static final String[] strTable;

    public SymbolRegistry() {
    }

    @Override
    public String toString() {
        return this.name;
    }

    public void clear() {
        this.topNodes.clear();
        this.reset();
    }

    public void reset() {
        this.nodesByName.clear();
        this.rootNodes.clear();
        this.selectedNodes.clear();
        this.preferredNodes = null;
        for (NameNode node : this.topNodes) {
            node.resetExposed();
        }
    }

    private void buildIndex() {
        if (!this.nodesByName.isEmpty()) {
            return;
        }
        for (NameNode node : this.topNodes) {
            node.registerNames(this.nodesByName);
            node.refresh();
        }
        this.nodesByName.putAll(this.aliases);
    }

    private void buildList() {
        String[] flags = getStrings();
        if (!this.rootNodes.isEmpty()) {
            return;
        }
        for (NameNode node : this.topNodes) {
            node.collectExposed(this.rootNodes);
            if (flags != null) {
                break;
            }
        }
    }

    public void load(Node config, FallbackResolver fallbackResolver) {
        String[] flags = getStrings();
        if (config == null) {
            return;
        }
        Node section = config.findElementByName(strTable[62]);
        if (section == null) {
            section = config.findElementByName(strTable[83]);
        }
        if (section == null) {
            return;
        }
        this.mode = section.getIntAttr(strTable[19], 1);
        for (Node child : section.getElementsByNames(strTable[45], strTable[42])) {
            NameNode node = this.parseNode(null, child, fallbackResolver);
            if (node != null) {
                this.topNodes.add(node);
            }
            if (flags != null) {
                break;
            }
        }
    }

    private NameNode parseNode(NameNode parent, Node configNode, FallbackResolver fallbackResolver) {
        List names = new ArrayList<>();
        String[] flags = getStrings();
        String nodeName = configNode.getAttr("");
        if (nodeName == null || nodeName.isEmpty()) {
            nodeName = configNode.getAttr(strTable[22]);
        }
        if (nodeName == null) {
            MessageDialogs.showWarning(Strings.get(strTable[78]), Strings.get(strTable[82]));
            return null;
        }
        String simpleName = nodeName;
        int lastDot = nodeName.lastIndexOf(46);
        if (lastDot >= 0) {
            simpleName = nodeName.substring(lastDot + 1);
        }
        if (nodeName.startsWith("") && parent != null) {
            this.addPrefixed(names, parent, nodeName);
            if (flags != null) {
                this.addUnique(names, nodeName);
            }
        } else {
            this.addUnique(names, nodeName);
        }
        if (parent != null) {
            this.addUnique(names, parent.getName() + "" + simpleName);
        }
        String primaryName = (String) names.get(0);
        String label = fallbackResolver == null ? configNode.getNodeName() : fallbackResolver.resolve(primaryName, "");
        NameNode node;
        create:
        {
            if (primaryName.equalsIgnoreCase(strTable[14])) {
                node = NameNode.ROOT;
                if (flags == null) {
                    break create;
                }
            }
            if (parent == null) {
                node = new NameNode(primaryName, label, this);
                if (flags == null) {
                    break create;
                }
            }
            node = new NameNode(primaryName, label, parent);
        }
        if (configNode.parseBooleanAttr(strTable[6], false)) {
            node.disable();
        }
        node.setHidden(configNode.parseBooleanAttr(strTable[25], false));
        String baseNames = configNode.getAttrOr(strTable[79], (String) null);
        String extraNames = configNode.getAttrOr(strTable[66], baseNames);
        // Holds the mode, or the empty-tag flag when the tag loop is cut short
        int state;
        parse:
        {
            if (extraNames != null) {
                for (String part : Splitter.split(extraNames)) {
                    String tag = part.trim();
                    state = tag.isEmpty() ? 1 : 0;
                    if (flags != null) {
                        break parse;
                    }
                    if (state != 0 && flags == null) {
                        continue;
                    }
                    this.addPrefixed(names, parent, tag);
                    extra:
                    {
                        if (tag.equals("")) {
                            this.addUnique(names, strTable[23]);
                            if (flags == null) {
                                break extra;
                            }
                        }
                        if (tag.equals("")) {
                            this.addUnique(names, strTable[26]);
                            if (flags == null) {
                                break extra;
                            }
                        }
                        if (tag.equals("")) {
                            this.addUnique(names, strTable[72]);
                            if (flags == null) {
                                break extra;
                            }
                        }
                        if (tag.equals(strTable[40])) {
                            this.addUnique(names, strTable[24]);
                            if (flags == null) {
                                break extra;
                            }
                        }
                        if (tag.equals(strTable[36])) {
                            this.addUnique(names, strTable[21]);
                        }
                    }
                    if (flags != null) {
                        break;
                    }
                }
            }
            node.addNames(names);
            this.reset();
            node.loadResolution(configNode, "");
            node.loadResolution(configNode, strTable[75]);
            node.loadRawValue(configNode, "");
            state = this.mode;
        }
        settings:
        {
            if (state == 1) {
                Iterator iterator = configNode.getElementsByName(strTable[19]).iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    node.loadConfig((Node) iterator.next());
                    if (flags != null) {
                        break settings;
                    }
                } while (flags == null);
            }
            if (this.mode == 2) {
                Percentage scope = Percentage.FULL;
                for (Node scopeNode : configNode.getElementsByName(strTable[33])) {
                    scope = applyAgainstAll(applySelfWeights(combinePairs(scope, scopeNode.getAttr(strTable[0]), scopeNode.getAttr(strTable[13])), scopeNode.getAttr(strTable[80])), scopeNode.getAttr(strTable[7]));
                    if (flags != null) {
                        break settings;
                    }
                    if (flags != null) {
                        break;
                    }
                }
                node.setScope(scope);
            }
            node.setWeight(configNode.getDoubleAttr(strTable[56], -1.0D));
        }
        NameNode result;
        for (Node childConfig : configNode.getElementsByNames(strTable[64], strTable[29])) {
            NameNode child = this.parseNode(node, childConfig, fallbackResolver);
            result = child;
            if (flags != null) {
                return result;
            }
            if (result != null) {
                node.addChild(child);
            }
            if (flags != null) {
                break;
            }
        }
        result = node;
        return result;
    }

    private void addUnique(List<String> tags, String value) {
        if (!tags.contains(value)) {
            tags.add(value);
        }
    }

    private void addPrefixed(List<String> tags, NameNode parent, String tag) {
        String[] flags = getStrings();
        if (!tag.startsWith("")) {
            tags.add(tag);
            return;
        }
        if (parent == null) {
            this.addUnique(tags, tag.substring(1));
            return;
        }
        for (String prefix : parent.getNames()) {
            this.addUnique(tags, String.format(strTable[76], prefix, tag));
            if (flags != null) {
                break;
            }
        }
    }

    /** The names of the nodes as a filter text gives them: one name alone, several in braces, comma separated. */
    public String formatSet(Set<NameNode> nodes) {
        StringBuilder sb = new StringBuilder();
        for (NameNode node : nodes) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(node.getName());
        }
        return nodes.size() == 1 ? sb.toString() : "{" + sb + "}";
    }

    public NameNode find(String name) {
        if (name == null) {
            return null;
        } else {
            name = name.trim();
            if (name.isEmpty()) {
                return null;
            } else {
                name = this.normalizeName(name);
                return (NameNode) this.getNameMap().get(name);
            }
        }
    }

    public NameNode lookup(String name) {
        String[] flags = getStrings();
        while (name.startsWith(strTable[27])) {
            name = name.substring(6);
            if (flags != null) {
                break;
            }
        }

        NameNode node = this.find(name);
        if (node != null) {
            return node;
        } else {
            return this.getOrCreate(strTable[18] + name);
        }
    }

    public NameNode getOrCreate(String name) {
        if (name == null) {
            return null;
        } else {
            name = name.trim();
            if (name.isEmpty()) {
                return null;
            } else {
                NameNode node = (NameNode) this.getNameMap().get(name);
                return node != null ? node : this.createPath(name, name);
            }
        }
    }

    /** Adds the name to the registry unless it is there already. */
    public void addName(String name) {
        this.getOrCreate(name);
    }

    public NameNode getRootNode() {
        return this.getOrCreate(strTable[49]);
    }

    public List<NameNode> getSelectedNodes() {
        String[] flags = getStrings();
        if (this.selectedNodes.isEmpty()) {
            Iterator iterator = this.topNodes.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                NameNode node = (NameNode) iterator.next();
                if (node.isVisible()) {
                    this.selectedNodes.add(node);
                }
            } while (flags == null);
        }

        return this.selectedNodes;
    }

    public Map<String, NameNode> getNameMap() {
        this.buildIndex();
        return this.nodesByName;
    }

    public List<NameNode> getNodeList() {
        this.buildList();
        return this.rootNodes;
    }

    /** The names of the registry, as the command, selection and profile code walk them. */
    public List<NameNode> getItems() {
        return getNodeList();
    }

    public List<NameNode> getEntries() {
        return getNodeList();
    }

    public List<NameNode> getSecondaryProvider() {
        return getNodeList();
    }

    public NameNode getPrimaryNode() {
        return this.resolve(strTable[47]);
    }

    public NameNode getSecondaryNode() {
        return this.resolve(strTable[55]);
    }

    public NameNode getTertiaryNode() {
        return this.resolve(strTable[70]);
    }

    public NameNode getTopNode() {
        return this.resolve(strTable[9], strTable[59], strTable[32]);
    }

    public NameNode getDefaultNode() {
        return this.resolve(strTable[10]);
    }

    public NameNode getCommonNode() {
        return this.resolve(strTable[74], strTable[30], strTable[20]);
    }

    public NameNode getBaseNode() {
        return this.resolve(strTable[44]);
    }

    public NameNode getMainNode() {
        return this.resolve(strTable[61]);
    }

    public NameNode getOwnerNode() {
        return this.resolve(strTable[1]);
    }

    public NameNode getDefaultRoot() {
        return this.resolve(strTable[81]);
    }

    public NameNode getUnitNode() {
        return this.resolve(strTable[52]);
    }

    public NameNode getGroupNode() {
        return this.resolve(strTable[68]);
    }

    private NameNode resolve(String ... keys) {
        String firstKey = keys[0];
        NameNode node = this.primaryCache.get(firstKey);
        if (node != null) {
            return node;
        }
        for (String key : keys) {
            node = DiagramRegistry.getSecondaryProvider().find(key);
            if (node != null) {
                break;
            }
        }
        if (node == null) {
            for (String key : keys) {
                node = this.find(key);
                if (node != null) {
                    break;
                }
            }
        }
        if (node == null) {
            node = this.getOrCreate(firstKey);
        }
        this.primaryCache.put(firstKey, node);
        return node;
    }

    public Set<NameNode> getPreferredNodes() {
        if (this.allNodes.isEmpty()) {
            this.collectTree(this.allNodes, this.getPrimaryNode());
        }

        return this.allNodes;
    }

    private void collectTree(Set<NameNode> result, NameNode root) {
        if (root == null) {
            return;
        }
        result.add(root);
        if (root.hasExposedChildren()) {
            for (NameNode child : root.getExposedChildren()) {
                this.collectTree(result, child);
            }
        }
    }

    public void attachNode(NameNode parentNode, NameNode childNode) {
        if (parentNode == null) {
            this.topNodes.add(childNode);
        } else {
            parentNode.addChild(childNode);
        }

        this.reset();
    }

    public void detach(NameNode node) {
        node.clearChildren();
        this.reset();
    }

    public String describeSet(Set<NameNode> filter) {
        this.buildIndex();
        String[] flags = getStrings();
        BitSet ids = new BitSet();
        nodes:
        for (NameNode node : this.nodesByName.values()) {
            if (filter.contains(node)) {
                NameNode current = node;
                do {
                    if (current == null) {
                        break;
                    }
                    ids.set(current.getId());
                    current = current.getParent();
                    if (flags != null) {
                        continue nodes;
                    }
                } while (flags == null);
            }
            if (flags != null) {
                break;
            }
        }
        return this.formatNodes(ids);
    }

    private String formatNodes(BitSet visible) {
        String[] flags = getStrings();
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.topNodes.iterator();
        String result;
        while (true) {
            if (iterator.hasNext()) {
                String part = this.formatNode((NameNode) iterator.next(), visible);
                result = part;
                if (flags != null) {
                    break;
                }
                if (result == null || part.isEmpty() && flags == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(strTable[12]);
                }
                builder.append(part);
                if (flags == null) {
                    continue;
                }
            }
            if (builder.length() == 0) {
                return strTable[5];
            }
            result = String.format(strTable[37], builder);
            break;
        }
        return result;
    }

    private String formatNode(NameNode node, BitSet visible) {
        String[] flags = getStrings();
        if (!visible.get(node.getId())) {
            return null;
        }
        if (!node.hasExposedChildren()) {
            return this.nodeLabel(node);
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = node.getExposedChildren().iterator();
        String result;
        while (true) {
            if (iterator.hasNext()) {
                String part = this.formatNode((NameNode) iterator.next(), visible);
                result = part;
                if (flags != null) {
                    break;
                }
                if (result == null || part.isEmpty() && flags == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(strTable[2]);
                }
                builder.append(part);
                if (flags == null) {
                    continue;
                }
            }
            if (builder.length() == 0) {
                return this.nodeLabel(node);
            }
            result = builder.toString();
            break;
        }
        String children = result;
        if (children.indexOf(44) > 0) {
            return String.format(strTable[17], this.nodeLabel(node), children);
        }
        return String.format(strTable[67], this.nodeLabel(node), children);
    }

    private String nodeLabel(NameNode node) {
        return node.getSimpleName();
    }

    public void loadSection(String path, Node root) {
        String[] flags = getStrings();
        int sectionMode = root.getIntAttr(strTable[65], 1);
        if (sectionMode == 2) {
            this.loadEntries(path, root);
            if (flags == null) {
                return;
            }
        }

        this.loadTopLevel(root);
    }

    private void loadEntries(String path, Node root) {
        String[] flags = getStrings();
        for (Node entry : root.getChildElements()) {
            String tagName = entry.getName();
            handle:
            {
                if (tagName.equals(strTable[35])) {
                    this.loadGroup(path, entry, (NameNode) null);
                    if (flags == null) {
                        break handle;
                    }
                }
                if (tagName.equals(strTable[48])) {
                    this.removeNames(entry.getAttr(strTable[39]));
                    if (flags == null) {
                        break handle;
                    }
                }
                if (tagName.equals(strTable[71])) {
                    this.skip(entry.getAttr(strTable[39]));
                    if (flags != null) {
                        Log.logMap(path, entry);
                    }
                } else {
                    Log.logMap(path, entry);
                }
            }
            if (flags != null) {
                break;
            }
        }
    }

    private void skip(String path) {
    }

    public void removeNames(String names) {
        String[] flags = getStrings();
        if (names != null && !names.isEmpty()) {
            for (String part : Splitter.split(names)) {
                NameNode node = Lookup.findNameNode(part);
                if (flags != null) {
                    return;
                }
                if (node != null) {
                    node.disable();
                }
                if (flags != null) {
                    break;
                }
            }
            this.reset();
            return;
        }
    }

    private void loadGroup(String path, Node source, NameNode parent) {
        String[] flags = getStrings();
        String groupName = source.getAttr(strTable[39]);
        if (groupName != null && !groupName.isEmpty()) {
            List names = new ArrayList<>();
            collect:
            {
                if (groupName.charAt(0) == '.' && parent != null) {
                    for (String prefix : parent.getNames()) {
                        names.add(prefix + groupName);
                        if (flags != null) {
                            break collect;
                        }
                        if (flags != null) {
                            break;
                        }
                    }
                    if (flags != null) {
                        names.add(groupName);
                    }
                } else {
                    names.add(groupName);
                }
            }
            String label = source.getNodeName();
            NameNode node = this.findFirst(names);
            attach:
            {
                if (node != null) {
                    node.setQualifiedName(label);
                    if (flags == null) {
                        break attach;
                    }
                }
                node = new NameNode(names, label, parent);
                this.attachNode(parent, node);
            }
            for (String reference : Splitter.split(source.getAttr(strTable[77]))) {
                NameNode referenced = Lookup.findNameNode(reference);
                if (referenced != null) {
                    node.addReference(referenced);
                }
                if (flags != null) {
                    break;
                }
            }
            new KmlLoader(DiagramRegistry.getOptions()).readFeature(node, source);
            for (Node child : source.getChildElements()) {
                String tagName = child.getName();
                handle:
                {
                    if (tagName.equals(strTable[35])) {
                        this.loadGroup(path, child, node);
                        if (flags == null) {
                            break handle;
                        }
                    }
                    if (!tagName.equals(strTable[38]) || flags != null) {
                        Log.logMap(path, child);
                    }
                }
                if (flags != null) {
                    break;
                }
            }
            return;
        }
        Log.logMap(path, source);
    }

    private NameNode findFirst(List<String> names) {
        String[] flags = getStrings();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            NameNode node = this.find((String) iterator.next());
            if (node != null) {
                return node;
            }
            if (flags != null) {
                break;
            }
        }

        return null;
    }

    private void loadTopLevel(Node root) {
        String[] flags = getStrings();
        String prefix = root.getAttrOr(strTable[15], (String) null);
        if (prefix != null && !prefix.isEmpty() && this.find(prefix) == null) {
            Log.logIssueH(prefix);
            return;
        }
        for (Node item : root.getElementsByNames(strTable[35], strTable[46])) {
            this.loadItem(prefix, item);
            if (flags != null) {
                break;
            }
        }
    }

    private void loadItem(String parent, Node source) {
        String[] flags = getStrings();
        String label;
        if (source.findElementByName(strTable[28]) != null) {
            label = source.findElementByName(strTable[54]).getNodeName();
            if (flags != null) {
                label = source.getNodeName();
            }
        } else {
            label = source.getNodeName();
        }

        String itemName = source.getAttrOr(strTable[39], (String) null);
        if (itemName == null) {
            Log.logAndRefreshMenu(LogLevel.ERROR, strTable[58]);
            return;
        }
        String qualifiedName;
        qualify:
        {
            if (parent == null || parent.isEmpty()) {
                if (itemName.startsWith("")) {
                    qualifiedName = itemName.substring(1);
                    if (flags == null) {
                        break qualify;
                    }
                }
                qualifiedName = itemName;
                if (flags == null) {
                    break qualify;
                }
            }
            if (itemName.startsWith("")) {
                qualifiedName = parent + itemName;
                if (flags != null) {
                    qualifiedName = String.format(strTable[43], parent, itemName);
                }
            } else {
                qualifiedName = String.format(strTable[43], parent, itemName);
            }
        }

        NameNode node = this.find(qualifiedName);
        if (node == null) {
            node = this.createPath(qualifiedName, label);
        }

        Iterator aliasIterator = Splitter.split(source.getAttrOr(strTable[34], "")).iterator();
        while (true) {
            if (aliasIterator.hasNext()) {
                String alias = (String) aliasIterator.next();
                this.aliases.put(alias, node);
                if (flags != null) {
                    break;
                }
                if (flags == null) {
                    continue;
                }
            }
            String tagName = source.getName();
            if (tagName.equalsIgnoreCase(strTable[77])) {
                Iterator references = source.getElementsByName(strTable[35]).iterator();
                do {
                    if (!references.hasNext()) {
                        break;
                    }
                    this.linkReference(node, (Node) references.next());
                } while (flags == null);
            }
            break;
        }

        new KmlLoader(DiagramRegistry.getOptions()).readFeature(node, source);
        String tagName = source.getName();
        if (tagName.equalsIgnoreCase(strTable[35])) {
            Iterator children = source.getElementsByName(strTable[35]).iterator();
            do {
                if (!children.hasNext()) {
                    return;
                }
                this.loadItem(qualifiedName, (Node) children.next());
            } while (flags == null);
        }
    }

    private NameNode createPath(String qualifiedName, String label) {
        NameNode existing = this.find(qualifiedName);
        if (existing != null) {
            return existing;
        }
        int lastDot = qualifiedName.lastIndexOf(46);
        if (lastDot < 0) {
            NameNode node = new NameNode(qualifiedName, label, this);
            node.mark();
            this.attachNode((NameNode) null, node);
            return node;
        }
        String parentName = qualifiedName.substring(0, lastDot);
        String simpleName = qualifiedName.substring(lastDot + 1);
        NameNode parentNode = this.createPath(parentName, parentName);
        String fullName = parentNode.getName() + "" + simpleName;
        if (label.equals(qualifiedName)) {
            label = simpleName;
        }

        NameNode node = new NameNode(fullName, label, parentNode);
        List parentNames = parentNode.getNames();
        if (parentNames.size() > 1) {
            List names = node.getNames();
            for (String prefix : (List<String>) parentNames) {
                String candidate = prefix + "" + simpleName;
                if (!names.contains(candidate)) {
                    names.add(candidate);
                }
            }
            this.reset();
        }

        node.mark();
        this.attachNode(parentNode, node);
        return node;
    }

    private void linkReference(NameNode item, Node reference) {
        String[] flags = getStrings();
        String referenceName = reference.getAttr(strTable[39]);
        NameNode target = this.find(referenceName);
        if (target == null) {
            Log.logIssueH(referenceName);
            if (flags == null) {
                return;
            }
        }
        item.addReference(target);
    }

    public boolean hasPreferred(MindMapNode category) {
        String[] flags = getStrings();
        if (this.preferredNodes == null) {
            this.preferredNodes = new HashSet<>();
            NameNode first = DiagramRegistry.getPrimaryProvider().find(strTable[57]);
            if (first != null) {
                this.preferredNodes.add(first);
            }

            NameNode second = DiagramRegistry.getPrimaryProvider().find(strTable[8]);
            if (second != null) {
                this.preferredNodes.add(second);
            }
        }

        if (this.preferredNodes.isEmpty()) {
            return false;
        }
        if (category.getFlags().containsAny(this.preferredNodes)) {
            return true;
        }
        boolean found;
        for (MindMapNode child : category.getChildren()) {
            found = this.hasPreferred(child);
            if (flags != null) {
                return found;
            }
            if (found) {
                return true;
            }
            if (flags != null) {
                break;
            }
        }
        found = false;
        return found;
    }

    public void remove(String name) {
        String[] flags = getStrings();
        if (name == null) {
            return;
        }
        NameNode node = this.find(name);
        if (node == null) {
            return;
        }
        NameNode parent = node.getParent();
        if (parent == null) {
            this.topNodes.remove(node);
            if (flags != null) {
                parent.removeChild(node);
            }
        } else {
            parent.removeChild(node);
        }

        this.reset();
    }

    public static void loadFile(File path) {
        String[] flags = getStrings();

        try {
            Iterator entries = ModelLoader.load(path).getElementsByName(strTable[19]).iterator();

            while (entries.hasNext()) {
                Node entry = (Node) entries.next();
                int version = entry.getIntAttr(strTable[63], 1);
                if (flags != null) {
                    break;
                }

                try {
                    if (version == 1) {
                        logEntry(entry);
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }

                try {
                    if (version == 2) {
                        applyScopes(entry);
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(path.getName(), e);
        }

    }

    private static void logEntry(Node configNode) {
        DebugLog.logCaller();
    }

    private static void applyScopes(Node configNode) {
        String[] flags = getStrings();
        Iterator entries = configNode.getElementsByName(strTable[4]).iterator();
        while (entries.hasNext()) {
            Node entry = (Node) entries.next();
            NameNode node = Lookup.findNameNode(entry.getAttr(strTable[69]));
            if (node == null && flags == null) {
                continue;
            }
            Percentage scope = Percentage.FULL;
            Iterator rules = entry.getElementsByName(strTable[51]).iterator();
            while (true) {
                if (rules.hasNext()) {
                    Node rule = (Node) rules.next();
                    scope = applyAgainstAll(applySelfWeights(combinePairs(scope, rule.getAttr(strTable[50]), rule.getAttr(strTable[16])), rule.getAttr(strTable[73])), rule.getAttr(strTable[11]));
                    if (flags != null) {
                        break;
                    }
                    if (flags == null) {
                        continue;
                    }
                }
                node.setScope(scope);
                break;
            }
            if (flags != null) {
                return;
            }
        }
    }

    private static Percentage combinePairs(Percentage base, String source, String target) {
        String[] flags = getStrings();
        if (source == null) {
            return base;
        }
        if (target == null) {
            return base;
        }
        sources:
        for (String sourceName : Splitter.split(source)) {
            Column sourceColumn = Lookup.findColumn(sourceName);
            Column current = sourceColumn;
            while (current != null || flags != null) {
                Iterator targets = Splitter.split(target).iterator();
                while (true) {
                    if (targets.hasNext()) {
                        Column targetColumn = Lookup.findColumn((String) targets.next());
                        current = targetColumn;
                        if (flags != null) {
                            break;
                        }
                        if (current != null) {
                            base = base.combineAt(targetColumn, sourceColumn, 100);
                        }
                        if (flags == null) {
                            continue;
                        }
                    }
                    if (flags != null) {
                        return base;
                    }
                    continue sources;
                }
            }
        }
        return base;
    }

    private static Percentage applySelfWeights(Percentage base, String selfValue) {
        String[] flags = getStrings();
        if (selfValue == null) {
            return base;
        }
        Set selected = new HashSet<>();
        Iterator iterator = Splitter.split(selfValue).iterator();
        Column column = null;
        boolean pending;
        while (true) {
            if (iterator.hasNext()) {
                Column found = Lookup.findColumn((String) iterator.next());
                column = found;
                if (flags != null) {
                    pending = true;
                    break;
                }
                if (column != null) {
                    selected.add(found);
                }
                if (flags == null) {
                    continue;
                }
            }
            iterator = ItemRegistry.getItems().iterator();
            pending = false;
            break;
        }
        while (true) {
            if (pending) {
                Column item = column;
                if (selected.contains(item)) {
                    base = base.combineAt(item, item, 100);
                    if (flags != null) {
                        base = base.combineAt(item, item, 0);
                    }
                } else {
                    base = base.combineAt(item, item, 0);
                }
                if (flags == null) {
                    pending = false;
                    continue;
                }
            } else if (iterator.hasNext()) {
                column = (Column) iterator.next();
                pending = true;
                continue;
            }
            return base;
        }
    }

    private static Percentage applyAgainstAll(Percentage base, String selfValue) {
        String[] flags = getStrings();
        if (selfValue == null) {
            return base;
        }
        if (selfValue.equals("")) {
            return Percentage.NONE;
        }
        for (String part : Splitter.split(selfValue)) {
            Column column = Lookup.findColumn(part);
            if (column == null && flags == null) {
                continue;
            }
            Iterator items = ItemRegistry.getItems().iterator();
            while (true) {
                if (items.hasNext()) {
                    base = base.combineAt(column, (Column) items.next(), 0);
                    if (flags != null) {
                        break;
                    }
                    if (flags == null) {
                        continue;
                    }
                }
                if (flags != null) {
                    return base;
                }
                break;
            }
        }
        return base;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public String normalizeName(String value) {
        if (value != null && !value.isEmpty()) {
            if (value.startsWith(strTable[31])) {
                DebugLog.log(strTable[53], (Object) value);
                value = strTable[41] + value.substring(strTable[3].length());
            }

            return value;
        } else {
            return value;
        }
    }

    private static Exception passThrough(Exception cause) {
        return cause;
    }

    public static void setStrings(String[] strings) {
        overrideStrings = strings;
    }

    public static String[] getStrings() {
        return overrideStrings;
    }

    // Decodes the string table
    static {
        String[] table = new String[84];
        int count = 0;
        setStrings((String[]) null);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;

        decode:
        while (true) {
            int key = 22;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean check = charCount > 1;
                while (true) {
                    if (check) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    table[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    break decode;
                                default:
                                    table[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    pos = -1;
                                    break;
                            }
                            key = 55;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            phase = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 98;
                                break;
                            case 1:
                                mask = 27;
                                break;
                            case 2:
                                mask = 45;
                                break;
                            case 3:
                                mask = 100;
                                break;
                            case 4:
                                mask = 87;
                                break;
                            case 5:
                                mask = 115;
                                break;
                            default:
                                mask = 37;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            check = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
        strTable = table;
    }

    /** The guard the loops over the registry's trees test: null lets them run to the end. */
    public static String[] flowMarkers() {
        return getStrings();
    }

    public void addChild(NameNode parentNode, NameNode childNode) {
        attachNode(parentNode, childNode);
    }
}
