package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the tree items selected by a configuration element.
 */
class NodeSelector {

    /**
     * Filled once by the static initializer; every mode looks up its attribute and element names
     * here by index.
     */
    private static final String[] STRINGS;

    static {
        // Eleven slots, filled by two chunks: the second call starts writing at the count returned
        // by the first.
        String[] table = new String[11];
        int count = decodeChunk("", 9, 37, table, 0);
        decodeChunk("", 4, 86, table, count);
        STRINGS = table;
    }

    /**
     * Supplies the viewer, whose default node list and binding network the selection steps use.
     */
    private final ExportContext context;
    /**
     * Accumulates the result across all modes; being a set, an item reached twice is kept once.
     */
    private final Set<Item> selected = new HashSet<>();

    /**
     * Pattern mode takes precedence and skips both other modes; otherwise the attribute at index 7
     * chooses grouped mode over flat mode. Every path finishes by adding ancestors.
     */
    NodeSelector(ExportContext context, ElementNode nodesElement) {
        this.context = context;

        if (nodesElement.hasAttr(STRINGS[4])) {
            selectByPattern(nodesElement);
            addAncestors(selected);
            return;
        }

        if (nodesElement.getAttr(STRINGS[7]) != null) {
            addFromEntries(nodesElement);
        } else {
            collectNodes(nodesElement);
        }
        addAncestors(selected);
    }

    /**
     * Decodes one chunk of length-prefixed segments into {@code out}, starting at
     * {@code count}, and returns the new count. The first segment has no length prefix.
     */
    private static int decodeChunk(String data, int firstLength, int key, String[] out, int count) {
        // Only the first segment uses the given length; each later length is read from the
        // character that follows the previous segment.
        int segmentLength = firstLength;
        // Starts at -1 because each pass first advances pos past the length character, which the
        // first segment does not have.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with the chunk key combined with a position-dependent
                // mask, so the same character decodes differently at different offsets.
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            } while (++k < chars.length);
            // Interned so the decoded names can be shared with other equal strings.
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length())
                return count;
            segmentLength = data.charAt(pos);
        }
    }

    /**
     * Mask values repeat every seven characters, chosen by index modulo 7.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 105;
            case 1:
                return 15;
            case 2:
                return 14;
            case 3:
                return 84;
            case 4:
                return 123;
            case 5:
                return 2;
            default:
                return 33;
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Flat mode: select root items + depth                               */
    /* ------------------------------------------------------------------ */

    private void collectNodes(ElementNode nodesElement) {
        List<Item> roots = parseRootNodes(nodesElement);
        // Depth is absolute, with 100 when the attribute is absent.
        int depth = nodesElement.getIntAttr(STRINGS[8], 100);

        for (Item root : roots) {
            // Subtracting the root's own depth turns the absolute limit into remaining levels:
            // with limit 3 and a root at depth 1, the root, its children and grandchildren are
            // taken, but not great-grandchildren.
            collectDepth(root, depth - root.getDepth());
        }
    }

    private void collectDepth(Item node, int depth) {
        // A negative budget stops recursion; zero still selects the node itself but none of its
        // children.
        if (depth < 0)
            return;

        selected.add(node);

        for (Item child : node.getChildren())
            collectDepth(child, depth - 1);
    }

    /**
     * Adds all ancestors of the currently selected items to the selected set
     * so that the tree structure remains complete in the output.
     */
    private static void addAncestors(Set<Item> selected) {
        final Set<Item> ancestors = new HashSet<>();
        for (var item : selected) {
            var current = item;
            // The walk starts at the item itself, so it is also included, and it stops early once
            // it reaches an ancestor already recorded from another item.
            while (current != null && ancestors.add(current)) {
                current = current.getParent();
            }
        }
        // Ancestors are gathered in a separate set because adding to selected while iterating it
        // would break the loop.
        selected.addAll(ancestors);
    }

    private List<Item> parseRootNodes(ElementNode nodesElement) {
        String rootNodes = ConfigHelper.getFirstValue(nodesElement, STRINGS[1], STRINGS[6]);

        // With no root names configured, the viewer's nodes from the default catalog become the
        // roots.
        if (rootNodes == null || rootNodes.isEmpty()) {
            var catalog = DiagramRegistry.getDefaultCatalog();
            var categories = catalog.getNodesFor(context.getViewer());
            return categories;
        }

        List<Item> result = new ArrayList<>();
        for (String name : Splitter.split(rootNodes)) {
            if (name == null)
                continue;
            name = name.trim();
            if (name.isEmpty())
                continue;

            var catalog = DiagramRegistry.getDefaultCatalog();
            var item = catalog.getNode(name);
            // Unknown names are logged and skipped rather than failing the whole selection.
            if (item == null)
                Log.logUnknownItem(name);
            else
                result.add(item);
        }
        return result;
    }

    private void selectByPattern(ElementNode nodesElement) {
        var patterns = GlobPatterns.patternsFromConfig(nodesElement);
        // With no patterns, nothing is selected, and the later ancestor pass then adds nothing
        // either.
        if (patterns == null || patterns.isEmpty())
            return;

        for (var item : DiagramRegistry.getAllItems()) {
            for (var p : patterns) {
                // Any pattern that finds a match anywhere in the name selects the item; repeats
                // collapse in the set.
                if (p.matcher(item.getName()).find()) {
                    selected.add(item);
                }
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Grouped mode: selection through chains of steps                    */
    /* ------------------------------------------------------------------ */

    private void addFromEntries(ElementNode nodesElement) {
        for (Node p : nodesElement.getElementsByName(STRINGS[10])) {
            // Each entry starts again from the viewer's full node list, and the results of all
            // entries are combined.
            List<Item> current = DiagramRegistry.getDefaultCatalog().getNodesFor(context.getViewer());
            var matchingGroup = applyChain(findScopeEntry(p.getFirstChild()), current);
            this.selected.addAll(matchingGroup);
        }
    }

    /**
     * Finds the first node, starting at the given one and following its siblings,
     * whose name is one of the step names.
     */
    private Node findScopeEntry(Node child) {
        for (Node n = child; n != null; n = n.getNextSibling()) {
            if (n.getName().equalsIgnoreCase(STRINGS[5]))
                return n;
            if (n.getName().equalsIgnoreCase(STRINGS[2]))
                return n;
            if (n.getName().equalsIgnoreCase(STRINGS[0]))
                return n;
        }
        return null;
    }

    /**
     * Returns the list unchanged when no step exists; otherwise the result of the last step.
     */
    private List<Item> applyChain(Node entry, List<Item> items) {
        if (entry == null)
            return items;

        for (;;) {
            items = applyStep(entry, items);
            entry = findScopeEntry(entry.getNextSibling());
            if (entry == null)
                return items;

            // Between steps the list moves one level down: if a step keeps X and Y, the next step
            // filters the children of X and Y.
            List<Item> nested = new ArrayList<>();
            for (Item item : items) {
                nested.addAll(item.getChildren());
            }
            items = nested;
        }
    }

    private List<Item> applyStep(Node scope, List<Item> items) {
        if (scope.getName().equalsIgnoreCase(STRINGS[9]))
            return filterByName(scope, items);
        if (scope.getName().equalsIgnoreCase(STRINGS[4]))
            return filterByPattern(scope, items);
        if (scope.getName().equalsIgnoreCase(STRINGS[3]))
            return filterByGraph(scope, items);

        // An unrecognised step name passes the list through unchanged.
        return items;
    }

    private List<Item> filterByName(Node scope, List<Item> items) {
        var nodeNames = scope.getNodeName();
        // A missing or empty name list keeps every item.
        if (nodeNames == null || nodeNames.isEmpty())
            return items;

        var result = new ArrayList<Item>();
        for (var pattern : Splitter.split(nodeNames, ',')) {
            for (var item : items) {
                // Matching is exact and case-sensitive; results follow the order of the listed
                // names, and a name listed twice adds its items twice.
                if (item.getName().equals(pattern.trim()))
                    result.add(item);
            }
        }
        return result;
    }

    private List<Item> filterByPattern(Node scope, List<Item> items) {
        var matched = new ArrayList<Item>();
        var patterns = GlobPatterns.parsePatternList(scope.getNodeName());

        if (patterns == null || patterns.isEmpty()) {
            matched.addAll(items);
            return matched;
        }

        for (var item : items) {
            for (var pattern : patterns) {
                // Matches the item's label rather than its name; an item matching several patterns
                // is added once per pattern.
                if (pattern.matcher(TreeItem.getLabel(item)).find())
                    matched.add(item);
            }
        }
        return matched;
    }
  
    private List<Item> filterByGraph(Node scope, List<Item> items) {
        var matched = new ArrayList<Item>();
        var rootModel = lookupRule(scope.getNodeName());

        // When no rule is found for the step's name, every item is kept.
        if (rootModel == null) {
            matched.addAll(items);
            return matched;
        }

        expandDescendants(matched, rootModel, items);
        return matched;
    }

    private void expandDescendants(List<Item> matched, BindingModel rootModel, List<Item> candidates) {
        for (var item : candidates) {
            // Every candidate is kept; children are added after their parent only when the parent
            // is expandable and matches the rule.
            matched.add(item);
            if (item.isExpandable() && rootModel.matches(item)) {
                expandDescendants(matched, rootModel, item.getChildren());
            }
        }
    }

    private BindingModel lookupRule(String name) {
        return context.getViewer().getNetwork().findEntry(name);
    }

    Set<Item> getNodes() {
        // The internal set itself, so changes made by a caller affect this selector's result.
        return selected;
    }
}
