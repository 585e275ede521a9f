/*
 * Selects nodes under the topic root according to a configuration element and stores them in the
 * included set. It then widens that set with each node's ancestors and linked extras. The
 * constructor picks one of three modes: glob patterns on node titles, a chain of selector tokens
 * applied level by level, or a depth-limited walk from a tag list that honours two option flags.
 * computeIncluded can later narrow the stored set by answer status and edge links, without
 * changing it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

class ElementFilter {
    private final ExportContext env;
    private final Topic root;
    /**
     * Filled only while the constructor runs, then closed over parents and links by addRelated;
     * stays empty when no root topic exists.
     */
    private final Set<TreeNode4> included = new HashSet<>();

    /**
     * Both flags default to false and are set by addFromOptions before addElement reads them.
     */
    private boolean includeHidden;
    private boolean followReferences;

    private final Set<Item> includedRefs = new HashSet<>();

    /**
     * Option and token names, read by index (0 to 12) and filled once by the static initializer.
     */
    private static final String[] STRINGS;

    // Unpacks the string table: two packed blocks, each made of length-prefixed parts
    static {
        String[] table = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 8;
        int key = 116;
        boolean lastBlock = false;
        int pos = -1;
        // Each pass decodes partLength chars, then reads the next char as the next part's length.
        // When a block runs out, the second block takes over with its own starting length and key,
        // and the loop stops after that block is used up.
        while (true) {
            // pos starts at -1 so the first part begins at 0. With length 8 that part covers 0..7,
            // char 8 holds the next length, and the next part starts at 9.
            pos++;
            table[count++] = decode(packed.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = 9;
            key = 19;
            pos = -1;
        }
        STRINGS = table;
    }

    // XORs each char with the block key and a mask chosen by its position
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int k = 0;
        do {
            int mask;
            // The mask repeats every 7 positions, so positions 0 and 7 share mask 31.
            switch (k % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 12;
                    break;
            }
            // XOR with the same key^mask undoes itself, so one routine both packs and unpacks.
            chars[k] = (char) (chars[k] ^ (key ^ mask));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    ElementFilter(ExportContext env, ElementNode config) {
        this.env = env;
        root = env.findTopic(null);
        if(null == root)
            return;

        // Pattern mode wins over the other two and returns early, so it also needs its own
        // addRelated call.
        if (config.hasAttr(STRINGS[7])) {
            matchesNames(config);
            addRelated(included);
            return;
        }
        if (config.getAttr(STRINGS[2]) != null)
            addReferencedTags(config);
        else {
            addFromOptions(config);
        }
        addRelated(included);
    }

    private void addFromOptions(ElementNode elem) {
        List<TreeNode4> list = readTagList(elem);
        // 100 is passed as the fallback depth when the attribute is missing.
        int max = elem.getIntAttr(STRINGS[8],100);
        includeHidden = elem.getBoolean(STRINGS[1]);
        followReferences = elem.getBoolean(STRINGS[9]);
        for (TreeNode4 e : list) {
            addElement(e, max);
        }
    }

    private void addElement(TreeNode4 e, int maxDepth) {
        // Depth drops by one per child level, so maxDepth 1 includes a node and its children but
        // skips its grandchildren (called with -1).
        if (maxDepth < 0)
            return;
        switch (e.getFlag()) {
            // Question nodes are ignored unless includeHidden is set, and are then treated like
            // Control nodes: added, with their children walked.
            case Question:
                if(!includeHidden)
                    return;
                break;
            case Control:
                break;
            // See nodes are kept, but their children are not visited.
            case See:
                included.add(e);
                return;
            case Reference:
                if (!followReferences)
                    return;
                else {
                    // The target is walked with the same depth. Control then falls through into
                    // the next case, which adds the reference node itself before returning.
                    addElement(e.getReferenceTarget(), maxDepth);
                }
            case ControlLink:
            case VRerefence:
                included.add(e);
            default:
                return;
        }
        included.add(e);
        // Reached only by Control nodes and admitted Question nodes.
        for (TreeNode4 c : e.getChildren())
            addElement(c, maxDepth - 1);
    }

    private void addReference(Item from, int maxDepth) {
        if (maxDepth < 0)
            return;
        Item ref = from;
        includedRefs.add(ref);
        for (Item c : ref.getChildren()) {
            addReference(c, maxDepth - 1);
        }
    }

    /**
     * result must be mutable, because it gains every ancestor of its members and then the linked
     * extras, with their ancestors in turn.
     */
    private static void addRelated(Set<TreeNode4> result) {
        Set<TreeNode4> checked = new HashSet<>();
        Set<TreeNode4> linkQueue = new HashSet<>();
        for (TreeNode4 item : result) {
            TreeNode4 ptr = item;
            while (ptr != null) {
                // Stops climbing at the first node already seen, since its ancestors have already
                // been walked.
                if (checked.add(ptr)) {
                    if(null!=ptr.getExtras()) {
                        for (NodeLink e : ptr.getExtras()) {
                            if (!checked.contains(e))
                                linkQueue.add(e);
                        }
                    }
                    ptr = ptr.getParent();
                } else
                    break;
            }
        }

        // Adding after the loop avoids changing result while it is being iterated.
        result.addAll(checked);
        // Only links not already in the result are passed on, so the recursion ends once a pass
        // finds no new link.
        linkQueue.removeAll(result);
        if (linkQueue.size() > 0) {
            addRelated(linkQueue);
            result.addAll(linkQueue);
        }
    }

    private List<TreeNode4> readTagList(ElementNode config) {
        // Uses the first of the two option names that has a value.
        String tagList = SettingsParser.getFirstValue(config, new String[]{STRINGS[3], STRINGS[0]});
        List<TreeNode4> list;
        if (tagList != null && !tagList.isEmpty()) {
            list = new ArrayList<>();
            for (String s : Splitter.split(tagList)) {
                if (s == null)
                    continue;
                s = s.trim();
                if (s.isEmpty())
                    continue;
                // getOrAddItem may return null; such names are logged and skipped.
                TreeNode4 element = root.getOrAddItem(s);
                if (element == null)
                    Log.logIssueE(s);
                else
                    list.add(element);
            }
        } else
            list = root.getItems();
        return list;
    }

    private void matchesNames(ElementNode config) {
        List<Pattern> keys = GlobPatterns.patternsFromConfig(config);
        if(null!=keys && !keys.isEmpty()) {
            for (TreeNode4 e : root.getFlatItems()) {
                // Only Control nodes are tested. A node matching several patterns is still stored
                // once, because included is a set.
                if (e.getFlag() != Flag.Control) continue;
                for (Pattern k : keys)
                    if (k.matcher(e.getTitle()).find())
                        included.add(e);
            }
        }
    }

    private void addReferencedTags(ElementNode config) {
        for (Node n : config.getElementsByName(STRINGS[4])) {
            Node tokens = n.getFirstChild();
            // Each selector chain starts again from the root's items.
            List<TreeNode4> refMap = root.getItems();
            tokens = findSelectorStart(tokens);
            List<TreeNode4> out = selectTags(tokens, refMap);
            included.addAll(out);
        }
    }

    private Node findSelectorStart(Node n) {
        while(n!=null){
            // Skips siblings until one is named like one of three selector names, ignoring case.
            // Returns null if none is found.
            if(n.getName().equalsIgnoreCase(STRINGS[12]))
                return n;
            if(n.getName().equalsIgnoreCase(STRINGS[10]))
                return n;
            if(n.getName().equalsIgnoreCase(STRINGS[5]))
                return n;
            n=n.getNextSibling();
        }
        return null;
    }

    private List<TreeNode4> selectTags(Node token, List<TreeNode4> nodes) {
        if(null==token)
            return nodes;
        while(true) {
            List<TreeNode4> t = applySelector(token, nodes);
            token = findSelectorStart(token.getNextSibling());
            // For a chain A, B: A picks among the current nodes, and B picks among the children of
            // A's matches. The last non-empty step, or the first empty one, is returned.
            if (token != null && !t.isEmpty()) {
                nodes = new ArrayList<>();
                for (TreeNode4 p : t) {
                    nodes.addAll(p.getChildren());
                }
            } else
                return t;
        }
    }

    private List<TreeNode4> applySelector(Node token, List<TreeNode4> nodes) {
        // A token whose name matches none of the three names passes the list through unchanged.
        if(token.getName().equalsIgnoreCase(STRINGS[6]))
            return selectByName(token, nodes);
        else if(token.getName().equalsIgnoreCase(STRINGS[7]))
            return selectByPattern(token, nodes);
        else if(token.getName().equalsIgnoreCase(STRINGS[11]))
            return selectByGroup(token, nodes);
        else return nodes;
    }

    private List<TreeNode4> selectByName(Node token, List<TreeNode4> nodes) {
        String text = token.getNodeName();
        if(null== text || text.isEmpty())
            return nodes;
        List<TreeNode4> result = new ArrayList<>();
        // Titles must match exactly after trimming. A name listed twice adds its nodes twice, and
        // results follow the order of the names.
        for (String item : Splitter.splitOn(text,',')) {
            for (TreeNode4 n : nodes) {
                if (n.getTitle().equals(item.trim()))
                    result.add(n);
            }
        }
        return result;
    }

    private List<TreeNode4> selectByPattern(Node token, List<TreeNode4> nodes) {
        List<TreeNode4> result = new ArrayList<>();
        List<Pattern> keys = GlobPatterns.parsePatternList(token.getNodeName());
        // With no patterns, a copy of the input is returned.
        if(null==keys || keys.isEmpty()) {
            result.addAll(nodes);
            return result;
        }
        for (TreeNode4 n : nodes) {
            for (Pattern k : keys) {
                // A node matching k patterns appears k times in the list.
                if (k.matcher(TreeItem.getLabel(n)).find())
                    result.add(n);
            }
        }
        return result;
    }

    private List<TreeNode4> selectByGroup(Node token, List<TreeNode4> nodes) {
        List<TreeNode4> result = new ArrayList<>();
        String id = token.getNodeName();
        BindingModel src = lookupGroup(id);
        if (src == null) {
            // An unknown group keeps every input node.
            result.addAll(nodes);
            return result;
        }
        collectDescendants(result, src, nodes);
        return result;
    }

    private void collectDescendants(List<TreeNode4> result, BindingModel model, List<TreeNode4> inputList) {
        for (TreeNode4 n : inputList) {
            // Every input node is kept. Only expandable nodes that the model matches are descended
            // into, with no depth limit.
            result.add(n);
            if (n.isExpandable()) {
                if (model.matches(n))
                    collectDescendants(result, model, n.getChildren());
            }
        }
    }

    private BindingModel lookupGroup(String source) {
        // Network entries are tried before the root's option set.
        BindingModel src=env.getContext().getNetwork().getKeyedEntries(root, source);
        if(src==null) {
            src = root.getOptionsSet().find(source);
        }
        return src;
    }

    Set<TreeNode4> getIncluded() {
        // Returns the set itself, so a caller's changes also alter this filter.
        return included;
    }

    Set<Item> getIncludedRefs() {
        return includedRefs;
    }

    Set<TreeNode4> computeIncluded( ExportContext exportState, ElementNode nc) {
        TreeNode5 state = exportState.getPreferredNode(null);
        if (state == null)
            state = exportState.getContext().getPlugins().getDefaultCategory();

        EnumSet<Answer> set = SettingsParser.parseFlagSet(nc);
        List<LabeledItem> links = exportState.getEdges();
        return filterElements(included, state, set, links);
    }

    static Set<TreeNode4> filterElements(Set<TreeNode4> input, TreeNode5 state, EnumSet<Answer> set, List<LabeledItem> links) {
        SelectionState2 qState = state.getResolver();
        Set<TreeNode4> result = input;
        // YES alone keeps every node whose status is anything but NO. NO alone keeps only NO
        // nodes. Both or neither leave the input untouched, and result is then the same set
        // object.
        if (set.contains(Answer.YES) && !set.contains(Answer.NO)) {
            result = new HashSet<>();
            for (TreeNode4 e : input) {
                Answer s = qState.getStatus(e);
                if (s != Answer.NO) {
                    result.add(e);
                }
            }
        }
        else if (!set.contains(Answer.YES) && set.contains(Answer.NO)) {
            result = new HashSet<>();
            for (TreeNode4 e : input) {
                Answer s = qState.getStatus(e);
                if (s == Answer.NO) {
                    result.add(e);
                }
            }
        }
        if (links != null && !links.isEmpty()) {
            Set<TreeNode4> links2 = new HashSet<>();
            for (TreeNode4 e : result) {
                TreeNode4 ancestor = e;
                while (ancestor != null) {
                    // A node is kept if it, or any ancestor resolved for the state, contains one
                    // of the links. An ancestor already kept counts at once, without testing the
                    // links again.
                    if (links2.contains(ancestor) || matchesAny(links, ancestor.resolveFor(state))) {
                        links2.add(e);
                        break;
                    }
                    ancestor = ancestor.getParent();
                }
            }
            // Kept nodes are then widened with their ancestors and linked extras, as in the
            // constructor.
            addRelated(links2);
            result = links2;
        }
        return result;
    }

    private static boolean matchesAny(List<LabeledItem> links, ItemSelection2 e) {
        // Returns on the first contained link, and false when links is empty.
        for (LabeledItem l : links) {
            if (e.contains(l))
                return true;
        }
        return false;
    }
}
