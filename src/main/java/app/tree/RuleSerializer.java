/*
 * Moves rule data between the viewer's live document and a compact XML form: scores per category,
 * group and item, symbol-match rules per field, item and clause pairs kept per scope, and node
 * rules. Writers walk the viewer's plugins, search groups and map entries, drop what the viewer
 * cannot show or the search does not allow, and emit one object per tuple. Readers walk child
 * elements by name. They resolve the group through resolveGroup and the category through Lookup.
 * They then resolve the item or symbol and either put the result into the caller's map or record
 * it on the document. Element and attribute names come from the shared lookupStrings table, and
 * warnedKeys is the only state kept between calls.
 */
package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RuleSerializer {
    /**
     * Supplies every lookup the readers and writers need: plugin lists, the search with its groups
     * and allowed-group test, the document that records results, canShow, and topic lookups.
     */
    private final DocumentViewer context;

    // Keys whose resolved topic has already been logged, so each one is logged only once.
    private final Set<String> warnedKeys = new HashSet<>();

    /**
     * Element and attribute names, built once by the static initializer and read by index from
     * every reader and writer.
     */
    private static final String[] lookupStrings;

    static {
        // Decodes each packed block segment by segment. Position starts at -1 so that the
        // pre-increment lands on the first character. Each segment is decoded with the block's
        // key, and the character after it gives the next segment's length. When the first block
        // runs out, the state is reset for a second block with its own key and starting length,
        // and lastBlock ends the loop after that block.
        String[] decoded = new String[54];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 3;
        int position = -1;
        int key = 92;
        boolean lastBlock = false;
        while (true) {
            position++;
            decoded[count++] = decodeSegment(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                // The next segment's length is stored in front of it.
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 7;
            position = -1;
            key = 1;
            lastBlock = true;
        }
        lookupStrings = decoded;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven constants by index % 7.
     * For example, index 8 gives 8 % 7 = 1, so mask is 65, and with key 92 the character is XORed
     * with 92 ^ 65 = 29. The result is interned, so equal names share one instance.
     */
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    RuleSerializer(DocumentViewer context) {
        this.context = context;
    }

    /** Writes the (category, group, item, score) tuples from the live document. */
    @SuppressWarnings("unused")
    void writeEntries(CompactXmlWriter out, boolean summary) {
        // The stamp is read once. The skip filters below act only while it is non-null, and a null
        // stamp stops each loop after its first pass.
        String n = Document3.getStamp();
        List<TreeNode5> plugins = context.getAllPlugins();
        Bundle2 obj = context.getSearch();
        Document3 document = context.getContext();
        // Emits one object per category and group pair, carrying both display names. Inside it
        // goes one nested object per item, holding the item's own fields and its score text.
        out.beginObject(lookupStrings[3]);
        try {
            for (TreeNode5 cat : plugins) {
                if (n == null) return;
                for (Section group : obj.getGroups()) {
                    out.beginObject(lookupStrings[16]);
                    out.putString(lookupStrings[23], cat.getDisplayName(summary));
                    out.putString("", group.getDisplayName(summary));
                    for (Item item : Registry.getAllItems()) {
                        // Items flagged as skipped, and items whose score for this category and
                        // group is empty, produce no nested object.
                        if (item.isSkipped() && n != null) continue;
                        Score score = document.getScore(cat, group, item);
                        if (Score.isEmpty(score) && n != null) continue;
                        out.beginObject(lookupStrings[16]);
                        item.writeTo(out, null);
                        out.putString("", score.toText());
                        out.endObject();
                        if (n == null) {
                            break;
                        }
                    }
                    out.endObject();
                    if (n == null) break;
                }
            }
        } catch (Exception error) {
            // An exception anywhere in the walk is reported in a dialog instead of propagating,
            // and the closing call after the try still runs.
            MessageDialogs.showError(lookupStrings[28], error);
        }
        out.endArray(lookupStrings[3]);
    }

    void writeRuleMap(CompactXmlWriter out, boolean shortFlag, Map<FieldKey, Score> rulesByField) {
        List<TreeNode5> list = context.getPluginList();
        String n = Document3.getStamp();
        Bundle2 obj = context.getSearch();
        // Collects the distinct stores behind the keys first, so that output is grouped by topic.
        // Each topic then gets one object per plugin and group, filled by a full scan of the map.
        // The cost grows as topics × plugins × groups × entries.
        Set<Topic> targets = new HashSet<>();
        for (FieldKey key : rulesByField.keySet()) {
            targets.add(key.getItem().getStore());
            if (n == null) break;
        }
        out.beginObject(lookupStrings[19]);
        try {
            for (Topic target : targets) {
                if (n == null) return;
                for (TreeNode5 node : list) {
                    for (Section group : obj.getGroups()) {
                        // Groups that carry tags, and groups the search does not allow, are left
                        // out entirely.
                        if (group.hasTags() && n != null) continue;
                        if (!obj.isAllowedGroup(group) && n != null) continue;
                        out.beginObject(lookupStrings[9]);
                        out.putString(lookupStrings[5], target.getName());
                        out.putString(lookupStrings[17], node.getDisplayName(shortFlag));
                        out.putString("", group.getDisplayName(shortFlag));
                        for (Map.Entry<FieldKey, Score> entry : rulesByField.entrySet()) {
                            FieldKey key = entry.getKey();
                            Topic t2 = key.getItem().getStore();
                            // Keys are compared by identity with the current topic, node and
                            // group, so only entries holding these exact instances land in this
                            // object.
                            if (t2 != target && n != null) continue;
                            if (key.getCategory() != node && n != null) continue;
                            if (key.getGroup() != group && n != null) continue;
                            if (key.getCategory() == null || list.contains(key.getCategory()) || n == null) {
                                Score score = entry.getValue();
                                // Empty scores are not written. writeRule also drops keys with no
                                // category or with a category the viewer cannot show.
                                if (!Score.isEmpty(score)) {
                                    writeRule(out, key, score, shortFlag);
                                }
                                if (n == null) break;
                            }
                        }
                        out.endObject();
                        if (n == null) break;
                    }
                    if (n == null) break;
                }
            }
        } catch (Exception error) {
            MessageDialogs.showError(lookupStrings[43], error);
        }
        out.endArray(lookupStrings[3]);
    }

    private void writeRule(CompactXmlWriter out, FieldKey key, Score score, boolean shortFlag) {
        TreeNode5 category2 = key.getCategory();
        // Writes only the item reference, not its full data, followed by the score text.
        if (category2 == null || !context.canShow(category2)) return;
        out.beginObject(lookupStrings[16]);
        key.getItem().writeRef(out, null);
        out.putString("", score.toText());
        out.endObject();
    }

    private Item readItemRef(NodeTree catalog, Node node) {
        String n = Document3.getStamp();
        // Resolves a reference in two forms. A keyed reference is looked up as a nested entry when
        // a parent key is present, otherwise as a plain node. A missing or hidden result gives
        // null. The name-only form creates a new Item and adds it to the catalog, so reading can
        // grow the catalog.
        if (node.hasAttr(lookupStrings[46])) {
            String attr2 = node.getAttr(lookupStrings[34]);
            String id = node.setAttr(lookupStrings[27], null);
            Item item;
            if (attr2 != null) {
                item = catalog.getNested(attr2, id);
                if (n == null)
                    item = catalog.getNode(id);
            } else {
                item = catalog.getNode(id);
            }
            if (item == null) return null;
            if (item.isHidden()) return null;
            return item;
        }
        if (node.hasAttr("")) {
            String name = node.setAttr("", null);
            Item newItem = new Item(name);
            catalog.put(name, newItem);
            return newItem;
        }
        return null;
    }

    private TreeNode4 readSymbolMatch(Node node, Topic topic) {
        // Tries four attributes in a fixed order, and the first one present decides the kind:
        // Control, Question, Question, then See. A failed lookup is logged with the topic name and
        // raw text. The second branch uses the dedupe logger, and the others use the error logger.
        if (topic == null) return null;
        String raw;
        if (node.hasAttr(lookupStrings[41])) {
            raw = node.setAttr(lookupStrings[30], null);
            TreeNode4 clause = newSymbolMatch(topic, Flag.Control, raw);
            if (clause == null) Log.logPairError(topic.getName(), raw);
            return clause;
        }
        if (node.hasAttr(lookupStrings[10])) {
            raw = node.setAttr(lookupStrings[7], null);
            TreeNode4 clause = newSymbolMatch(topic, Flag.Question, raw);
            if (clause == null) Log.logPairDedupe(topic.getName(), raw);
            return clause;
        }
        if (node.hasAttr(lookupStrings[37])) {
            raw = node.setAttr(lookupStrings[52], null);
            TreeNode4 clause = newSymbolMatch(topic, Flag.Question, raw);
            if (clause == null) Log.logPairError(topic.getName(), raw);
            return clause;
        }
        if (node.hasAttr(lookupStrings[20])) {
            raw = node.setAttr(lookupStrings[45], null);
            TreeNode4 clause = newSymbolMatch(topic, Flag.See, raw);
            if (clause == null) Log.logPairError(topic.getName(), raw);
            return clause;
        }
        return null;
    }

    private TreeNode4 newSymbolMatch(Topic topic, Flag kind, String secStr) {
        TreeNode4 sym = TopicNode.lookup(topic, secStr);
        // Only a FlaggedTopic carries a kind, so for other topics the symbol is returned as the
        // lookup gave it.
        if (topic instanceof FlaggedTopic) sym.setKind(kind);
        return sym;
    }

    void readNamespaces(Node node) {
        String n = Document3.getStamp();
        if (node == null) return;
        // Each child names its category with a fallback default. Children whose category cannot be
        // found are skipped, and the rest are read group by group, down to recordCategory.
        for (Node child : node.getElementsByName(lookupStrings[13])) {
            TreeNode5 cat = Lookup.findCategory2(context, child.setAttr(lookupStrings[11], lookupStrings[49]));
            if (cat != null) readCategoryGroups(cat, child);
            if (n == null) break;
        }
    }

    private void readCategoryGroups(TreeNode5 cat, Node node) {
        String n = Document3.getStamp();
        for (Node child : node.getElementsByName(lookupStrings[26])) {
            readCategoryGroup(cat, child);
            if (n == null) break;
        }
    }

    private void readCategoryGroup(TreeNode5 cat, Node node) {
        String n = Document3.getStamp();
        // With a null fallback, a missing or empty group key drops the whole group element along
        // with its items.
        Section group = resolveGroup(node.setAttr("", null), null);
        if (group == null) return;
        for (Node child : node.getElementsByName(lookupStrings[25])) {
            readCategoryItem(cat, group, child);
            if (n == null) break;
        }
    }

    private void readCategoryItem(TreeNode5 cat, Section group, Node node) {
        String name = node.setAttr("", null);
        // The score is read before the name check. A missing name is logged as an error, and
        // catalog items that are unknown or empty are skipped without a message.
        Score score = readScore(node);
        if (name == null) {
            Log.logValue(LogLevel.ERROR, Strings.get(lookupStrings[53]));
            return;
        }
        Item catalogItem = Registry.getDefaultCatalog().getNode(name);
        if (catalogItem == null) return;
        if (catalogItem.isEmpty()) return;
        context.getContext().recordCategory(catalogItem, cat, group, score);
    }

    private Score readScore(Node node) {
        // ANY is the fallback for every case that yields no other score. The text is checked
        // against fixed markers for UNK, NA and the default before a numeric parse. For example,
        // "0.5" becomes Score.fromDouble(0.5), and text that does not parse is logged and gives
        // ANY.
        Score score = Score.ANY;
        if (node.hasAttr("")) {
            String attr = node.setAttr("", null);
            if (attr.equals("")) return Score.UNK;
            if (attr.equals(lookupStrings[47])) return Score.NA;
            if (attr.equals(" ")) return score;
            try {
                return Score.fromDouble(Double.parseDouble(attr));
            } catch (Exception unused) {
                Log.logValue(LogLevel.ERROR, Strings.format(lookupStrings[14], attr));
                return score;
            }
        }
        if (node.hasAttr("")) return Score.parse(node.setAttr("", score.toText()));
        return score;
    }

    /** Resolves a group key, falling back to the given group when the key is missing or empty. */
    private Section resolveGroup(String key, Section group) {
        if (key == null || key.isEmpty()) return group;
        return Lookup.findGroup(context, key);
    }

    @SuppressWarnings("unused")
    void writeItemPairs(CompactXmlWriter out, boolean summary, Map<ScopeKey, ScopeValue> ipMap) {
        String n = Document3.getStamp();
        // Keys with a category outside all plugins, or with a group the search does not allow, are
        // skipped. Each item pair of the remaining keys goes to writeItemPair.
        List<TreeNode5> plugins = context.getAllPlugins();
        Bundle2 obj = context.getSearch();
        out.beginObject(lookupStrings[35]);
        try {
            for (Map.Entry<ScopeKey, ScopeValue> entry : ipMap.entrySet()) {
                ScopeKey key = entry.getKey();
                if (n == null) return;
                if (key.getCategory() != null && !plugins.contains(key.getCategory()) && n != null) continue;
                if (!obj.isAllowedGroup(key.getGroup()) && n != null) continue;
                for (Map.Entry<Item, Item> entry2 : entry.getValue().getEntries().entrySet()) {
                    writeItemPair(out, key, entry2.getKey(), entry2.getValue(), summary);
                    if (n == null) break;
                }
                if (n == null) break;
            }
        } catch (Exception error) {
            MessageDialogs.showError(lookupStrings[40], error);
        }
        out.endArray(lookupStrings[21]);
    }

    private void writeItemPair(CompactXmlWriter out, ScopeKey scopeKey, Item symbolKeyword, Item valueItem, boolean shortFlag) {
        TreeNode5 category2 = scopeKey.getCategory();
        // Pairs scoped to no category, or to one the viewer cannot show, are not written.
        // Otherwise it writes the category and group names, then the key item and the value item
        // under two attribute names.
        if (category2 == null || !context.canShow(category2)) return;
        out.beginObject(lookupStrings[2]);
        out.putString(lookupStrings[23], category2.getDisplayName(shortFlag));
        out.putString("", scopeKey.getGroup().getDisplayName(shortFlag));
        symbolKeyword.writeTo(out, lookupStrings[18]);
        valueItem.writeTo(out, lookupStrings[50]);
        out.endObject();
    }

    void writeClausePairs(CompactXmlWriter out, boolean summary, Map<ScopeKey, ScopeValues> jpMap) {
        // Follows the same walk as writeItemPairs, but over clause pairs, and filters categories
        // by getPluginList rather than getAllPlugins.
        List<TreeNode5> plugins = context.getPluginList();
        String n = Document3.getStamp();
        Bundle2 obj = context.getSearch();
        out.beginObject(lookupStrings[21]);
        try {
            for (Map.Entry<ScopeKey, ScopeValues> entry : jpMap.entrySet()) {
                ScopeKey key = entry.getKey();
                if (n == null) return;
                if (key.getCategory() != null && !plugins.contains(key.getCategory()) && n != null) continue;
                if (!obj.isAllowedGroup(key.getGroup()) && n != null) continue;
                for (Map.Entry<TreeNode4, TreeNode4> entry2 : entry.getValue().getEntries().entrySet()) {
                    writeClausePair(out, key, entry2.getKey(), entry2.getValue(), summary);
                    if (n == null) break;
                }
                if (n == null) break;
            }
        } catch (Exception error) {
            MessageDialogs.showError(lookupStrings[42], error);
        }
        out.endArray(lookupStrings[21]);
    }

    private void writeClausePair(CompactXmlWriter out, ScopeKey scopeKey, TreeNode4 sym, TreeNode4 target, boolean shortFlag) {
        TreeNode5 category2 = scopeKey.getCategory();
        if (category2 == null || !context.canShow(category2)) return;
        out.beginObject(lookupStrings[2]);
        out.putString(lookupStrings[23], category2.getDisplayName(shortFlag));
        out.putString("", scopeKey.getGroup().getDisplayName(shortFlag));
        // The source clause is written in full, but the target only as a reference.
        sym.writeTo(out, lookupStrings[31]);
        target.writeRef(out, lookupStrings[50]);
        out.endObject();
    }

    private TreeNode4 readClauseRef(Node node, String secAttr) {
        // Returns null when the topic key resolves to nothing or the value attribute is missing or
        // empty. Otherwise it uses getOrAddItem, so an unknown value is added to the topic.
        String topicKey = node.setAttr(lookupStrings[22], null);
        Topic topic = context.findEntry(topicKey);
        if (topic == null) return null;
        String value = node.setAttr(secAttr, null);
        if (value == null || value.length() == 0) return null;
        return topic.getOrAddItem(value);
    }

    @SuppressWarnings("unused")
    void readMethodScores(Node node, Map<MethodKey, Score> scores) {
        String n = Document3.getStamp();
        if (node == null) return;
        // Accepts score groups under any of three element names and hands each one to
        // readMethodScoreGroup.
        String[] names = new String[] {lookupStrings[28], lookupStrings[3], lookupStrings[33]};
        for (Node child : node.getElementsByNames(names)) {
            readMethodScoreGroup(child, scores);
            if (n == null) break;
        }
    }

    private void readMethodScoreGroup(Node node, Map<MethodKey, Score> scores) {
        String n = Document3.getStamp();
        for (Node child : node.getElementsByName(lookupStrings[16])) {
            // Reads only children without the topic attribute as method scores.
            // readFieldScoreGroup takes the children that do have it, so the two readers split the
            // same elements between them.
            if (!child.hasAttr(lookupStrings[22])) readMethodScore(child, null, null, scores);
            if (n == null) break;
        }
    }

    @SuppressWarnings("unused")
    private void readMethodScore(Node node, TreeNode5 cat, Section group, Map<MethodKey, Score> scores) {
        String n = Document3.getStamp();
        // Group and category fall back to the values passed down from the parent element. Neither
        // may end up null, or the element is ignored.
        Section group2 = resolveGroup(node.setAttr("", null), group);
        if (group2 == null) return;
        Score score = readScore(node);
        TreeNode5 cat2 = null;
        if (node.hasAttr(lookupStrings[23]) || node.hasAttr(lookupStrings[12])) {
            String attr = node.setAttr(lookupStrings[23], null);
            if (attr == null) attr = node.setAttr(lookupStrings[32], null);
            cat2 = Lookup.findCategory2(context, attr);
        }
        if (cat2 == null) cat2 = cat;
        if (cat2 == null) return;
        // Tries to resolve the item in order: readItemRef, then Registry.findItem, then the
        // default catalog by name. The first hit stores the score and ends this branch. Only when
        // all three fail does it descend into child elements, passing down the resolved category
        // and group. Note that readItemRef may add a new item to the catalog.
        Item item = readItemRef(Registry.getDefaultCatalog(), node);
        String attr;
        if (item == null) {
            attr = node.setAttr(lookupStrings[27], null);
            if (attr != null) item = Registry.findItem(attr);
        }
        if (item != null) {
            scores.put(new MethodKey(cat2, group2, item), score);
            return;
        }
        attr = node.getAttr(lookupStrings[27]);
        Item catalogItem = Registry.getDefaultCatalog().getByName(attr);
        if (catalogItem != null) {
            scores.put(new MethodKey(cat2, group2, catalogItem), score);
            return;
        }
        for (Node child : node.getElementsByName(lookupStrings[16])) {
            readMethodScore(child, cat2, group2, scores);
            if (n == null) break;
        }
    }

    void readCompoundRules(Node node) {
        String n = Document3.getStamp();
        if (node == null) return;
        NodeTree catalog = Registry.getDefaultCatalog();
        // Queues each (category, group, item) through insertSorted and applies them together with
        // flush at the end. An unresolved group or category returns from the whole method before
        // flush is reached.
        PendingQueue obj = new PendingQueue(this, null);
        for (Node child : node.getElementsByName(lookupStrings[21])) {
            if (n == null) return;
            for (Node entry : child.getElementsByName(lookupStrings[2])) {
                // Entries that carry the topic attribute are skipped here.
                if (entry.hasAttr(lookupStrings[22]) && n != null) continue;
                Section group = resolveGroup(entry.setAttr("", null), null);
                if (group == null) return;
                TreeNode5 cat = null;
                if (entry.hasAttr(lookupStrings[23])) {
                    String attr = entry.setAttr(lookupStrings[23], null);
                    cat = Lookup.findCategory2(context, attr);
                    if (cat == null) return;
                }
                String attr = entry.getAttr(lookupStrings[50]);
                Item item = Registry.findItem(attr);
                if (item == null && n != null) continue;
                // When the catalog has an alias under the same name, the alias replaces the
                // registry item before queuing.
                Item i2 = catalog.getAlias(attr);
                if (i2 != null) item = i2;
                obj.insertSorted(cat, group, item);
                if (n == null) break;
            }
            if (n == null) break;
        }
        obj.flush();
    }

    void readFieldScores(Node node, Map<FieldKey, Score> rulesByField) {
        String n = Document3.getStamp();
        if (node == null) return;
        // Reads field scores from three element names, mirroring readMethodScores but keeping only
        // children that name a topic.
        String[] names = new String[] {lookupStrings[44], lookupStrings[3], lookupStrings[1]};
        for (Node child : node.getElementsByNames(names)) {
            readFieldScoreGroup(child, rulesByField);
            if (n == null) break;
        }
    }

    private void readFieldScoreGroup(Node node, Map<FieldKey, Score> rulesByField) {
        String n = Document3.getStamp();
        for (Node child : node.getElementsByName(lookupStrings[16])) {
            if (child.hasAttr(lookupStrings[22]))
                readFieldScore(child, null, null, null, rulesByField);
            if (n == null) break;
        }
    }

    private void readFieldScore(Node node, Topic parentTopic, TreeNode5 cat, Section group, Map<FieldKey, Score> rulesByField) {
        String n = Document3.getStamp();
        // The topic comes from this element or, failing that, from the parent. The first time a
        // given raw key resolves, warnedKeys.add returns true, so the topic is logged at INFO once
        // per key across all reads.
        String raw = node.setAttr(lookupStrings[22], null);
        Topic topic = raw != null ? context.findEntry(raw) : null;
        if (topic == null) {
            topic = parentTopic;
        } else if (warnedKeys.add(raw)) {
            Log.logValue(LogLevel.INFO, topic.toString());
        }
        if (topic == null) return;
        // The resolved topic, not the raw one, is used for symbol matching and is passed to
        // children as their parent topic.
        Topic resolved = context.resolveEntry(topic);
        Section group2 = resolveGroup(node.setAttr("", null), group);
        if (group2 == null) return;
        Score score = readScore(node);
        TreeNode5 cat2 = null;
        if (node.hasAttr(lookupStrings[23]) || node.hasAttr(lookupStrings[32])) {
            String attr = node.setAttr(lookupStrings[23], null);
            if (attr == null) attr = node.setAttr(lookupStrings[32], null);
            cat2 = Lookup.findCategory2(context, attr);
        }
        if (cat2 == null) cat2 = cat;
        if (cat2 == null) return;
        TreeNode4 sym = readSymbolMatch(node, resolved);
        // A symbol match stores the score under (category, group, symbol) and stops there.
        // Otherwise the child elements are read with this element's topic, category and group as
        // defaults.
        if (sym != null) {
            rulesByField.put(new FieldKey(cat2, group2, sym), score);
            return;
        }
        for (Node child : node.getElementsByName(lookupStrings[16])) {
            readFieldScore(child, resolved, cat2, group2, rulesByField);
            if (n == null) break;
        }
    }

    @SuppressWarnings("unused")
    void readClauseRules(Node node) {
        String n = Document3.getStamp();
        if (node == null) return;
        Document3 document = context.getContext();
        for (Node child : node.getElementsByName(lookupStrings[21])) {
            for (Node entry : child.getElementsByName(lookupStrings[6])) {
                // Only entries that name a topic are read. An unresolved group or category ends
                // the whole read, while an unresolved clause just skips its entry. The category
                // may stay null when the attribute is absent.
                if (!entry.hasAttr(lookupStrings[22]) && n != null) continue;
                Section group = resolveGroup(entry.setAttr("", null), null);
                if (group == null) return;
                TreeNode5 cat = null;
                if (entry.hasAttr(lookupStrings[23])) {
                    String attr = entry.setAttr(lookupStrings[23], null);
                    cat = Lookup.findCategory2(context, attr);
                    if (cat == null) return;
                }
                TreeNode4 clause = readClauseRef(entry, lookupStrings[0]);
                if (clause != null) document.recordClause(cat, group, clause);
                if (n == null) break;
            }
            if (n == null) break;
        }
    }

    void readNodeRules(Node node) {
        String n = Document3.getStamp();
        if (node == null) return;
        // Each rule block picks a catalog by its kind. For each category, the placeholder is taken
        // from the mind-map node's link. Listed choice items are then marked unselected in the
        // choice's selection for that placeholder, and listed group scores are recorded against
        // it.
        for (Node child : node.getElementsByName(lookupStrings[24])) {
            try {
                // The try sits inside the loop, so an exception in one block goes to DebugLog and
                // the next block is still read.
                Category4 kind = Resource.parseKind(child.getAttr(lookupStrings[4]));
                if (kind == null && n != null) continue;
                NodeTree catalog = Registry.getCatalog(kind);
                if (catalog == null && n != null) continue;
                for (Node categoryNode : child.getElementsByName(lookupStrings[39])) {
                    MindMapNode cat = Lookup.findMindMapNode(context, categoryNode.getAttr(lookupStrings[8]));
                    if (n != null && cat == null) continue;
                    TreeNode5 placeholder = cat.getLink();
                    for (Node choiceNode : categoryNode.getElementsByName(lookupStrings[36])) {
                        SeriesItem choice = Lookup.findChoice(context, choiceNode.getAttr(lookupStrings[29]));
                        if (n != null && choice == null) continue;
                        SelectionState2 selection = choice.attributeFor(placeholder);
                        for (Node itemNode : choiceNode.getElementsByName(lookupStrings[15])) {
                            Item item = Lookup.findItem(catalog, itemNode.getAttr(lookupStrings[48]));
                            if (n != null && item == null) continue;
                            selection.setSelected(item, false);
                            if (n == null) break;
                        }
                        if (n == null) break;
                    }
                    if (n == null) break;
                    for (Node groupNode : categoryNode.getElementsByName(lookupStrings[38])) {
                        Section group = Lookup.findGroup(context, groupNode.getAttr(lookupStrings[29]));
                        if (n != null && group == null) continue;
                        for (Node scoreNode : groupNode.getElementsByName("")) {
                            Score score = Score.fromName(scoreNode.getAttr(""));
                            if (n != null && score == null) continue;
                            Item item2 = Lookup.findItem(catalog, scoreNode.getAttr(lookupStrings[51]));
                            if (n != null && item2 == null) continue;
                            context.getContext().recordPlaceholder(item2, placeholder, group, score);
                            if (n == null) break;
                        }
                        if (n == null) break;
                    }
                    if (n == null) break;
                }
            } catch (Exception error) {
                DebugLog.passThrough(error);
            }
            if (n == null) break;
        }
    }

    /** Writes the options chosen per category and group, as {@link #writeItemPairs}. */
    void writeScopeMap(CompactXmlWriter out, boolean summary, Map<ScopeKey, ScopeValue> ipMap) {
        writeItemPairs(out, summary, ipMap);
    }

    /** Writes the paths taken per category and group, as {@link #writeClausePairs}. */
    void writePathMap(CompactXmlWriter out, boolean summary, Map<ScopeKey, ScopeValues> jpMap) {
        writeClausePairs(out, summary, jpMap);
    }

    /** Reads the states given to items, as {@link #readMethodScores}. */
    void readStateMap(Node node, Map<MethodKey, Score> scores) {
        readMethodScores(node, scores);
    }

    /** Reads the decisions on fields, as {@link #readFieldScores}. */
    void readDecisionMap(Node node, Map<FieldKey, Score> rulesByField) {
        readFieldScores(node, rulesByField);
    }

    /** Reads the paths taken, as {@link #readClauseRules}. */
    void readPathRules(Node node) {
        readClauseRules(node);
    }

    /** Reads the rules saved in the other forms: the namespaced item states and the node rules. */
    void readExtraRules(Node node) {
        // Both readers take the same node, with namespaced states read before node rules.
        readNamespaces(node);
        readNodeRules(node);
    }

    /**
     * Both static accessors return the same viewer held by the given serializer.
     */
    static DocumentViewer contextOf(RuleSerializer serializer) {
        return serializer.context;
    }

    static DocumentViewer getContext(RuleSerializer serializer) {
        return serializer.context;
    }
}
