/*
 * Keeps Score decisions keyed by data node, section and field, plus path rules per data node and
 * section that hold a chosen child of a depth-2 field. Reads either return a stored decision or,
 * through lookupOrResolve, inherit one by climbing parent nodes and visible parent sections,
 * caching inherited results in memo. The edit methods end with touch(), which empties that memo.
 * When a listener is set, edits in untagged sections push PendingChange2 entries, which later call
 * setDecision back with the listener detached. saveState and restoreState snapshot both maps and
 * the stamp.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class RuleCache {

    private final DocumentViewer context;
    /**
     * Reused scratch key for map reads, so lookups allocate nothing; it is never stored itself,
     * and puts use a new FieldKey copy, since a stored key changed later would sit in the wrong
     * hash slot.
     */
    private final FieldKey probeKey = new FieldKey();
    private final Map<FieldKey, Score> decisions;
    private final Map<FieldKey, Score> savedDecisions;
    /**
     * Holds inherited results only, written by lookupOrResolve and resolveRecursive; touch() and
     * restoreState() empty it.
     */
    private final Map<FieldKey, Score> memo;
    /**
     * Filled by recordPath with a depth-2 parent field and the child chosen under it, one
     * ScopeValues per data node and section.
     */
    private final Map<ScopeKey, ScopeValues> paths;
    private final Map<ScopeKey, ScopeValues> savedPaths;
    /**
     * Set from Clock.now() on each touch(); it stays Long.MIN_VALUE until the first change and is
     * snapshotted with the maps.
     */
    private long stamp;
    private long savedStamp;
    /**
     * When non-null, receives a PendingChange2 for each effective change in an untagged section.
     */
    private UndoHistory listener;
    /**
     * Scratch ScopeKey for path-map reads, used the same way as probeKey.
     */
    private final ScopeKey pathKey;
    /**
     * Eight messages, one for each Checks.check call below, each passed with the field's isRoot()
     * result.
     */
    private static final String[] CHECK_MESSAGES;

    static {
        String[] messages = new String[8];
        int count = decodeBlock("", 6, messages, 0);
        decodeBlock("", 83, messages, count);
        CHECK_MESSAGES = messages;
    }

    // Each block holds length-prefixed segments; the first segment is 23 characters long.
    private static int decodeBlock(String data, int key, String[] out, int count) {
        // Fills out from index count onward and returns the new count, so the second call in the
        // static block appends after the first; each segment is decoded in place, then interned.
        int length = data.length();
        int segmentLength = 23;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key combined with one of seven fixed masks chosen
                // by its index modulo 7, so index 7 reuses the mask of index 0.
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            // The character right after a segment holds the next segment's length; the increment
            // at the top of the loop then steps past it to the segment text.
            segmentLength = data.charAt(position);
        }
    }

    RuleCache(DocumentViewer context) {
        Copies.touch();
        this.decisions = new HashMap<FieldKey, Score>();
        this.savedDecisions = new HashMap<FieldKey, Score>();
        this.memo = new HashMap<FieldKey, Score>();
        this.paths = new HashMap<ScopeKey, ScopeValues>();
        this.savedPaths = new HashMap<ScopeKey, ScopeValues>();
        this.stamp = Long.MIN_VALUE;
        this.savedStamp = Long.MIN_VALUE;
        this.pathKey = new ScopeKey();
        this.context = context;
    }

    /**
     * Stamps the change time and drops every memoized result, because a changed decision at any
     * ancestor can alter what descendants inherit.
     */
    void touch() {
        this.stamp = Clock.now();
        this.memo.clear();
    }

    /**
     * savedDecisions receives the same Score objects, while each ScopeValues is wrapped in a new
     * ScopeValues built from it; any earlier snapshot is replaced.
     */
    void saveState() {
        this.savedDecisions.clear();
        this.savedDecisions.putAll(this.decisions);
        this.savedPaths.clear();
        for (Map.Entry<ScopeKey, ScopeValues> entry : this.paths.entrySet()) {
            ScopeKey key = entry.getKey();
            ScopeValues value = entry.getValue();
            this.savedPaths.put(key, new ScopeValues(value));
        }
        this.savedStamp = this.stamp;
    }

    /**
     * Rewinds the stamp to its saved value instead of calling touch(), so memo is cleared directly
     * here; no undo entries are recorded.
     */
    void restoreState() {
        this.decisions.clear();
        this.decisions.putAll(this.savedDecisions);
        this.paths.clear();
        for (Map.Entry<ScopeKey, ScopeValues> entry : this.savedPaths.entrySet()) {
            ScopeKey key = entry.getKey();
            ScopeValues value = entry.getValue();
            this.paths.put(key, value);
        }
        this.stamp = this.savedStamp;
        this.memo.clear();
    }

    /**
     * Silently ignores a null field or an absent section, and stores a null state as Score.ANY. An
     * undo entry is pushed only when a listener is set, the section has no tags and differs() sees
     * a real change; it gets the previous value, possibly null, before the new state. An unset
     * state removes the key instead of storing it.
     */
    void setDecision(TreeNode5 dataNode, Section section, TreeNode4 field, Score state) {
        if (field == null) {
            return;
        }
        Checks.check(CHECK_MESSAGES[0], field.isRoot());
        if (Section.isAbsent(section)) {
            return;
        }
        if (state == null) {
            state = Score.ANY;
        }
        FieldKey key = new FieldKey(dataNode, section, field);
        if (this.listener != null) {
            if (!section.hasTags()) {
                Score previous = this.decisions.get(key);
                if (this.differs(previous, state)) {
                    this.listener.add2(new PendingChange2(this, dataNode, section, field, previous, state));
                }
            }
        }
        if (Score.isUnset(state)) {
            this.decisions.remove(key);
        } else {
            this.decisions.put(key, state);
        }
        this.touch();
    }

    /**
     * A missing previous value counts as different only when the new one is set; b is never null
     * here because setDecision defaults it first.
     */
    private boolean differs(Score a, Score b) {
        if (a == null) {
            return !Score.isUnset(b);
        }
        return !b.equals(a);
    }

    /**
     * Unlike lookupOrResolve, this never inherits: an untagged section yields its stored decision
     * or ANY. Tagged sections ignore the decisions map and compute a score from the data node's
     * method result for the field, answering NA when there is none.
     */
    Score lookup(TreeNode5 dataNode, Section section, TreeNode4 field) {
        Checks.check(CHECK_MESSAGES[6], field.isRoot());
        if (Section.isAbsent(section)) {
            return Score.ANY;
        }
        if (section.hasTags()) {
            Rating cell = dataNode.getMethodResult(field);
            if (cell == null) {
                return Score.NA;
            }
            TopicNode defined = field.getBlock();
            // Without a block on the field or a source on the section, the cell's tier for the
            // field's resolved store path and the node's tier rank decide; otherwise the block
            // resolves it from the group registered for the store's name.
            if (defined == null || section.getSource() == null) {
                return cell.resolveTier(Paths.resolve(field.getStore()), section, dataNode.getTierRank());
            }
            return defined.resolveBy(section, TypeRegistry.getGroup(field.getStore().getName()));
        }
        this.probeKey.set(dataNode, section, field);
        Score state = this.decisions.get(this.probeKey);
        if (state == null) {
            state = Score.ANY;
        }
        return state;
    }

    /**
     * Returns null, not ANY, for a null node or an absent section. The order is memo, then a
     * direct decision, then inheritance; only inherited results are memoized, so a direct
     * decision, NA included, comes back as stored.
     */
    Score lookupOrResolve(TreeNode5 dataNode, Section section, TreeNode4 field) {
        Checks.check(CHECK_MESSAGES[3], field.isRoot());
        if (dataNode == null || Section.isAbsent(section)) {
            return null;
        }
        if (section.hasTags()) {
            return this.lookup(dataNode, section, field);
        }
        this.probeKey.set(dataNode, section, field);
        Score cached = this.memo.get(this.probeKey);
        if (cached != null) {
            return cached;
        }
        Score direct = this.decisions.get(this.probeKey);
        if (direct != null) {
            return direct;
        }
        Score resolved = this.resolveRecursive(dataNode, section, dataNode, section, field);
        if (resolved != null) {
            this.memo.put(new FieldKey(this.probeKey), resolved);
        }
        return resolved;
    }

    // Walks up the node and section hierarchies; the status count decides which one is climbed first.
    private Score resolveRecursive(TreeNode5 originalNode, Section originalSection, TreeNode5 dataNode, Section section, TreeNode4 field) {
        if (dataNode == null || Section.isAbsent(section)) {
            return null;
        }
        // With a status count of zero, node parents are climbed first: from (N, S), with N's
        // parent P at the root, the probes go (P, S), then (N, T) and (P, T), where T is S's
        // visible parent, until sections run out. Otherwise sections are climbed first, and the
        // node moves up only after the section chain ends, restarting from the original section.
        if (this.context.getStatus().count() == 0) {
            dataNode = dataNode.getParent();
            if (dataNode == null) {
                dataNode = originalNode;
                section = section.getVisibleParent();
            }
        } else {
            section = section.getVisibleParent();
            if (section == null) {
                section = originalSection;
                dataNode = dataNode.getParent();
            }
        }
        if (dataNode == null || Section.isAbsent(section)) {
            return null;
        }
        this.probeKey.set(dataNode, section, field);
        Score direct = this.decisions.get(this.probeKey);
        // An NA decision on an ancestor skips that level: it is checked before memo, so it also
        // overrides a memoized value there, and climbing continues past it.
        if (direct == Score.NA) {
            return this.resolveRecursive(originalNode, originalSection, dataNode, section, field);
        }
        Score cached = this.memo.get(this.probeKey);
        if (cached != null) {
            return cached;
        }
        if (direct != null) {
            return direct;
        }
        // Each level memoizes what it inherited under its own key, so a later call starting at
        // that key can stop early.
        Score resolved = this.resolveRecursive(originalNode, originalSection, dataNode, section, field);
        if (resolved != null) {
            this.memo.put(new FieldKey(this.probeKey), resolved);
        }
        return resolved;
    }

    /**
     * Pushes an undo entry only when a decision was stored; undo writes that value back and redo
     * writes ANY.
     */
    void removeDecision(TreeNode5 dataNode, Section section, TreeNode4 field) {
        if (field == null) {
            return;
        }
        Checks.check(CHECK_MESSAGES[7], field.isRoot());
        if (Section.isAbsent(section)) {
            return;
        }
        FieldKey key = new FieldKey(dataNode, section, field);
        if (this.listener != null) {
            if (!section.hasTags()) {
                Score existing = this.decisions.get(key);
                if (existing != null) {
                    this.listener.add2(new PendingChange2(this, dataNode, section, field, existing, Score.ANY));
                }
            }
        }
        this.decisions.remove(key);
        this.touch();
    }

    /**
     * Copies rather than moves: each set, non-pending decision owned by removed is duplicated
     * under fallback for the same target and path, unless fallback already holds a set,
     * non-pending one there. The originals stay keyed to removed, and no undo entry is recorded.
     */
    void rebindOwner(Section removed, Section fallback) {
        if (fallback == null) {
            return;
        }
        FieldKey probe = new FieldKey();
        // Collected apart, because putting into decisions during the entrySet loop would
        // invalidate the iterator.
        HashMap<FieldKey, Score> rebound = new HashMap<FieldKey, Score>();
        for (Map.Entry<FieldKey, Score> entry : this.decisions.entrySet()) {
            FieldKey key = entry.getKey();
            if (key.getOwner() != removed) continue;
            Score score = entry.getValue();
            if (Score.isUnset(score) || score.isPending()) continue;
            probe.set(key.getTarget(), fallback, key.getPath());
            Score existing = this.decisions.get(probe);
            if (existing == null) {
                existing = Score.ANY;
            }
            if (!Score.isUnset(existing) && !existing.isPending()) continue;
            rebound.put(new FieldKey(probe), score);
        }
        this.decisions.putAll(rebound);
        this.touch();
    }

    /**
     * Returns the live map, so edits made through it bypass touch() and the undo listener.
     */
    Map<FieldKey, Score> getDecisions() {
        return this.decisions;
    }

    /**
     * Owners are matched by identity; keys are gathered first so removals do not disturb the
     * keySet iteration, and nothing is recorded for undo.
     */
    void removeOwner(Section section) {
        for (FieldKey key : this.keysOfOwner(section)) {
            this.decisions.remove(key);
        }
        this.touch();
    }

    void removeTarget(TreeNode5 dataNode) {
        for (FieldKey key : this.keysOfTarget(dataNode)) {
            this.decisions.remove(key);
        }
        this.touch();
    }

    /**
     * Moves each decision of parentAnchor onto its parent, keeping owner and path. The key is
     * removed before it is changed and put back, since changing a stored key would break its hash
     * slot. A decision already stored for the same key at the parent is overwritten, and a root
     * anchor leaves the keys with a null target.
     */
    void rekeyTarget(TreeNode5 parentAnchor) {
        TreeNode5 parentOfParent = parentAnchor.getParent();
        for (FieldKey field : this.keysOfTarget(parentAnchor)) {
            Score value = this.decisions.remove(field);
            if (value == null) continue;
            field.set(parentOfParent, field.getOwner(), field.getPath());
            this.decisions.put(field, value);
        }
        this.touch();
    }

    private List<FieldKey> keysOfOwner(Section section) {
        ArrayList<FieldKey> result = new ArrayList<FieldKey>();
        for (FieldKey key : this.decisions.keySet()) {
            if (section != key.getOwner()) continue;
            result.add(key);
        }
        return result;
    }

    private List<FieldKey> keysOfTarget(TreeNode5 parentAnchor) {
        ArrayList<FieldKey> result = new ArrayList<FieldKey>();
        for (FieldKey key : this.decisions.keySet()) {
            if (parentAnchor != key.getTarget()) continue;
            result.add(key);
        }
        return result;
    }

    /**
     * Writes decisions first, then path rules, both from the live maps.
     */
    public void flush(CompactXmlWriter xml, boolean detailed) {
        RuleSerializer serializer = new RuleSerializer(this.context);
        serializer.writeRuleMap(xml, detailed, this.decisions);
        serializer.writePathMap(xml, detailed, this.paths);
    }

    /**
     * Records only a field whose parent sits at depth 2 and has children, as the choice under that
     * parent for this node and section; the ScopeValues is created on first use under a new
     * ScopeKey, not the scratch pathKey.
     */
    public void recordPath(TreeNode5 dataNode, Section section, TreeNode4 field) {
        if (field == null) {
            return;
        }
        Checks.check(CHECK_MESSAGES[5], field.isRoot());
        TreeNode4 parentField = field.getParent();
        if (parentField == null || parentField.getDepth() != 2 || parentField.getChildren().isEmpty()) {
            return;
        }
        this.pathKey.set(dataNode, section);
        ScopeValues rule = this.paths.get(this.pathKey);
        if (rule == null) {
            rule = new ScopeValues(dataNode, section);
            this.paths.put(new ScopeKey(dataNode, section), rule);
        }
        rule.record(parentField, field, this.context);
        this.touch();
    }

    /**
     * Only depth-2 fields with children have paths. A choice stored for this exact node and
     * section wins; otherwise searchPath looks further and any hit is recorded here, so the next
     * call is a direct lookup. Because of that recording, a query can change paths and clear memo.
     */
    public TreeNode4 resolvePath(TreeNode4 field, TreeNode5 dataNode, Section section) {
        if (field == null || Section.isAbsent(section)) {
            return null;
        }
        Checks.check(CHECK_MESSAGES[4], field.isRoot());
        if (field.getDepth() != 2 || field.getChildren().isEmpty()) {
            return null;
        }
        TreeNode4 found = this.lookupPath(field, dataNode, section);
        if (found != null) {
            return found;
        }
        found = this.searchPath(field, dataNode, section);
        if (found != null) {
            this.recordPath(dataNode, section, found);
        }
        return found;
    }

    /**
     * Walker steps are tried in order, and the first with a usable recorded choice wins. Failing
     * that, only the first child not marked resolved is considered; if checkPath rejects it, the
     * result is null and later children are not tried.
     */
    private TreeNode4 searchPath(TreeNode4 parent, TreeNode5 dataNode, Section section) {
        SectionWalker walker = new SectionWalker(this.context, section, dataNode);
        for (WalkStep step : walker) {
            TreeNode4 resolved = this.lookupPath(parent, step.value, step.section);
            if (resolved == null) continue;
            return resolved;
        }
        for (TreeNode4 child : parent.getChildren()) {
            if (child.isResolved()) continue;
            return this.checkPath(this.context, child);
        }
        return null;
    }

    /**
     * Rejects a field whose node matches the given context and accepts one with no node.
     */
    private TreeNode4 checkPath(DocumentViewer context, TreeNode4 parent) {
        if (parent == null) {
            return null;
        }
        Item ref = parent.getNode();
        if (ref != null && TreeItem.matchesContext(ref, context)) {
            return null;
        }
        return parent;
    }

    /**
     * Checks the recorded choice against the data node's owner rather than this cache's context.
     */
    private TreeNode4 lookupPath(TreeNode4 field, TreeNode5 dataNode, Section section) {
        Checks.check(CHECK_MESSAGES[1], field.isRoot());
        this.pathKey.set(dataNode, section);
        ScopeValues rule = this.paths.get(this.pathKey);
        if (rule == null) {
            return null;
        }
        return this.checkPath(dataNode.getOwner(), rule.find(field));
    }

    Map<ScopeKey, ScopeValues> getPaths() {
        return this.paths;
    }

    boolean isBlocked(TreeNode5 dataNode, Section section, TreeNode4 child) {
        return !this.isAllowed(dataNode, section, child);
    }

    /**
     * Walks from child up to the root; at each depth-2 ancestor, the path resolved for it must be
     * exactly the node just climbed from. For example, a child C under a depth-2 P is blocked when
     * resolvePath for P returns a sibling of C or null. A child with no parent is allowed, and
     * each resolvePath call may record a path along the way.
     */
    public boolean isAllowed(TreeNode5 dataNode, Section section, TreeNode4 child) {
        Checks.check(CHECK_MESSAGES[2], child.isRoot());
        while (true) {
            TreeNode4 parent = child.getParent();
            if (parent == null) {
                return true;
            }
            int depth = parent.getDepth();
            if (depth == 2 && this.resolvePath(parent, dataNode, section) != child) {
                return false;
            }
            child = parent;
        }
    }

    void setListener(UndoHistory listener) {
        this.listener = listener;
    }

    /**
     * Reads stored decisions from xml into the live decisions map, then reads path rules through
     * the serializer.
     */
    public void flushAll(Node xml) {
        RuleSerializer serializer = new RuleSerializer(this.context);
        serializer.readDecisionMap(xml, this.decisions);
        serializer.readPathRules(xml);
    }

    /**
     * Copies every decision and path rule owned by toSection to fromSection, leaving the toSection
     * entries in place. The loops run over snapshots of the key sets because they insert into the
     * same maps, and each copied path rule gets its own ScopeValues holding the same entries.
     */
    void renameOwner(Section fromSection, Section toSection) {
        for (FieldKey k : new HashSet<FieldKey>(this.decisions.keySet())) {
            Section existing = k.getOwner();
            if (existing != toSection) continue;
            FieldKey modifiedKey = new FieldKey(k.getTarget(), fromSection, k.getPath());
            this.decisions.put(modifiedKey, this.decisions.get(k));
        }
        for (ScopeKey scopeKey : new HashSet<ScopeKey>(this.paths.keySet())) {
            Section existingSection = scopeKey.getOwner();
            if (existingSection != toSection) continue;
            ScopeKey newScope = new ScopeKey(scopeKey.getTarget(), fromSection);
            ScopeValues existingScope = this.paths.get(scopeKey);
            ScopeValues ruleCopy = new ScopeValues(scopeKey.getTarget(), fromSection);
            this.paths.put(newScope, ruleCopy);
            Map<TreeNode4, TreeNode4> existingEntries = existingScope.entries();
            ruleCopy.entries().putAll(existingEntries);
        }
    }

    /**
     * Rebuilds otherCache's path rule for existingDataNode and existingSection under dataNode and
     * section, matching both ends of each choice by text among attribute's items. A pair whose
     * text has no item is dropped, for example "a" to "b" when attribute has no "b", and the new
     * rule replaces any earlier one for that key.
     */
    public void copyPaths(Topic attribute, TreeNode5 dataNode, Section section, TreeNode5 existingDataNode, Section existingSection, RuleCache otherCache) {
        ScopeKey key = new ScopeKey(dataNode, section);
        this.pathKey.set(existingDataNode, existingSection);
        ScopeValues existing = otherCache.paths.get(this.pathKey);
        if (existing == null) {
            return;
        }
        Map<TreeNode4, TreeNode4> entries = existing.entries();
        ScopeValues currentData = new ScopeValues(dataNode, section);
        Map<TreeNode4, TreeNode4> currentEntries = currentData.entries();
        for (TreeNode4 k : entries.keySet()) {
            TreeNode4 v = entries.get(k);
            TreeNode4 first = attribute.getItem(k.getText());
            TreeNode4 second = attribute.getItem(v.getText());
            if (first == null || second == null) continue;
            currentEntries.put(first, second);
        }
        this.paths.put(key, currentData);
    }

    /**
     * Collects the distinct store names over all decision keys.
     */
    public Collection<String> listTargetNames() {
        HashSet<String> result = new HashSet<String>();
        for (FieldKey key : this.decisions.keySet()) {
            result.add(key.getPath().getStore().getName());
        }
        return result;
    }

    /**
     * Objects.equals lets a null name count the keys whose store name is null.
     */
    public int countByName(String name) {
        int result = 0;
        for (FieldKey key : this.decisions.keySet()) {
            if (!Objects.equals(name, key.getPath().getStore().getName())) continue;
            ++result;
        }
        return result;
    }

    /**
     * Static access used by PendingChange2 to detach and reattach the listener while it replays a
     * change.
     */
    static UndoHistory getListener(RuleCache ruleCache) {
        return ruleCache.listener;
    }

    /**
     * Returns the listener just set.
     */
    static UndoHistory setListener(RuleCache ruleCache, UndoHistory undoHistory) {
        ruleCache.listener = undoHistory;
        return ruleCache.listener;
    }

}
