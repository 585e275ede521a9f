/*
 * Keeps a map of Slot entries, each tied to one node and one asset and holding a cost, a region
 * and per-column values, and answers lookups over it. Entries arrive three ways: load reads them
 * from a document, the set methods change one pair at a time, and rebuild or updateNodes compute
 * them from a ResourceIndex through computeWeighted or computeSimple, with apply merging the
 * results in. The byNode and byKey indexes are built lazily from entries, and every insertion or
 * removal discards both so the next read rebuilds them. saveState copies the entries into a
 * snapshot that reload puts back, and version stamps the last change. A cache built with a
 * PathNode skips snapshots, loading and writing, and admits slots for hidden assets.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class TileCache {
    /**
     * Source of the registry, status, preferences, display and session that every other step
     * consults.
     */
    private final DocumentViewer context;
    /**
     * When non-null the cache skips snapshots, loading and writing, and accepts slots whose asset
     * is hidden.
     */
    private final PathNode node;
    private final Column column;
    /**
     * First preference, filled lazily by defaultRange and then kept.
     */
    private Key defaultRegion = null;
    /**
     * Long.MIN_VALUE until the first markModified, which sets it to Clock.now().
     */
    private long version = Long.MIN_VALUE;
    /**
     * Version captured by the last complete saveState; reload copies it back into version.
     */
    private long pendingVersion = Long.MIN_VALUE;
    /**
     * Maps each slot to itself, so a probe equal to a stored slot retrieves the stored instance;
     * lookups therefore depend on Slot equality matching slots reset to the same node and asset.
     */
    private final Map<Slot, Slot> entries = new HashMap<>();
    /**
     * Copy of the entries taken by saveState; reload iterates it, so it expects saveState to have
     * filled it first.
     */
    private Collection<Slot> snapshot;
    // Reused as lookup key into entries.
    private final Slot probe = new Slot(null, null);
    /**
     * Lazy node-to-slots index; null means stale, and entriesFor rebuilds the part it needs.
     */
    private Map<MindMapNode, Collection<Slot>> byNode;
    /**
     * Lazy asset-to-slots index, kept the same way as byNode and read by entriesForLevel.
     */
    private Map<AssetNode, Collection<Slot>> byKey;
    /**
     * Set by rebuild and cleared only by unlock, so repeated rebuild calls do nothing in between.
     */
    private boolean scheduled;
    /**
     * Twenty-one names filled by the static block and read by fixed position for element and
     * attribute names.
     */
    private static final String[] lookupNames;

    /**
     * Asks every category to save its asset states, copies the entries into snapshot, asks each
     * slot to save its own state, and then records the version for reload. It does nothing on a
     * node-bound cache or while the status is active.
     */
    public void saveState() {
        String threadSlot = AssetElement.marker();
        PropertyConsumer status = this.context.getStatus();
        if (this.node != null || status.isActive()) {
            return;
        }
        // If AssetElement.marker() is non-null, the break leaves this block before the copy is
        // made, so the loop below walks the previous snapshot.
        takeSnapshot: {
            for (MindMapNode category : this.context.getRegistry().getCategories()) {
                category.saveAssetStates();
                if (threadSlot != null) {
                    break takeSnapshot;
                }
            }
            // A fresh list, so later puts and removals in entries do not change what reload
            // restores.
            this.snapshot = new ArrayList<>(this.entries.values());
        }
        for (Slot s : this.snapshot) {
            s.saveState();
            if (threadSlot != null) {
                return;
            }
        }
        // Reached only after every slot in the snapshot has saved, so a partial pass leaves
        // pendingVersion unchanged.
        this.pendingVersion = this.version;
    }

    /**
     * Restores the state from the last saveState: entries are cleared, category asset states
     * restored, and each snapshot slot restores its own state and is put back. The version then
     * returns to the one saved with the snapshot.
     */
    public void reload() {
        String threadSlot = AssetElement.marker();
        PropertyConsumer status = this.context.getStatus();
        if (this.node != null || status.isActive()) {
            return;
        }
        // Clearing first drops slots added after the snapshot; the snapshot holds the only ones
        // that come back.
        this.entries.clear();
        this.byNode = null;
        this.byKey = null;
        for (MindMapNode category : this.context.getRegistry().getCategories()) {
            category.restoreAssetStates();
            if (threadSlot != null) {
                break;
            }
        }
        for (Slot snap : this.snapshot) {
            snap.restoreState();
            // putEntry also drops both indexes, so lookups after reload see only the restored
            // slots.
            putEntry(snap);
            if (threadSlot != null) {
                return;
            }
        }
        // Callers comparing versions then see the same stamp as at saveState, matching the
        // restored contents.
        this.version = this.pendingVersion;
    }

    /**
     * Stores the slot as both key and value, replacing any equal slot, and drops both indexes
     * because their lists no longer match entries.
     */
    private void putEntry(Slot entry) {
        this.entries.put(entry, entry);
        this.byNode = null;
        this.byKey = null;
    }

    /**
     * Removal goes by equality, so the shared probe reset to a node and asset removes the stored
     * slot for that pair.
     */
    private void removeEntry(Slot entry) {
        this.entries.remove(entry);
        this.byNode = null;
        this.byKey = null;
    }

    /** Closes the cache's lookups before a calculation: they are built anew from the entries. */
    public void close() {
        // Only the indexes are dropped; entries stay, and the next entriesFor or entriesForLevel
        // rebuilds from them.
        this.byNode = null;
        this.byKey = null;
    }

    public long getVersion() {
        return this.version;
    }

    /**
     * Every change path calls this, so getVersion tells a caller whether the contents changed
     * since it last looked.
     */
    public void markModified() {
        this.version = Clock.now();
    }

    /**
     * A cache with no PathNode, which reads, writes and snapshots its entries.
     */
    public TileCache(DocumentViewer context) {
        this(context, null);
    }

    public TileCache(DocumentViewer context, PathNode node) {
        this.context = context;
        this.node = node;
        // computeSimple checks this column's slot multiplier and returns nothing when it is not
        // positive.
        this.column = ItemRegistry.getDefaultItem();
    }

    /**
     * Entries must be read before values because loadValues attaches values only to slots that
     * already exist. The version is stamped even when the document held nothing.
     */
    public void load(Node document) {
        loadEntries(document);
        loadValues(document);
        markModified();
    }

    /**
     * Reads each entry element in the marker section, resolves its node and asset, gets or creates
     * the slot and sets its cost, region, stored text and nested values. A second list of elements
     * then unlinks node and asset pairs. Regions parsed along the way seed the preferences only if
     * these are empty.
     */
    private void loadEntries(Node document) {
        Set<Key> ranges = new HashSet<>();
        String threadSlot = AssetElement.marker();
        // The section is found under either of two names; without it nothing is read.
        Node markers = document.findElementByNames(new String[]{lookupNames[0], lookupNames[1]});
        if (markers == null) {
            return;
        }
        if (this.node != null) {
            return;
        }
        Sequence prefs = this.context.getPreferences();
        // The label lets the nested value loop jump straight to the next entry element.
        entryLoop:
        for (Node entry : markers.getElementsByName(lookupNames[10])) {
            // The string returned here is taken as the node id and looked up in the registry.
            String nodeId = entry.setAttr("", (String) null);
            MindMapNode owner = this.context.getRegistry().findNode(nodeId);
            if (threadSlot != null) {
                break;
            }
            if (owner == null && threadSlot == null) {
                // Entries naming a node the registry does not know are skipped.
                continue;
            }
            AssetNode key = Lookup.findAsset(entry.setAttr("", (String) null));
            if ((key == null && threadSlot == null) || (key.isHidden() && threadSlot == null)) {
                continue;
            }
            // For a new pair obtainSlot also marks the asset manual on the owner node.
            Slot slot = obtainSlot(owner, key);
            if (entry.hasAttr("")) {
                // A missing number reads as 0.0f, giving a cost of zero.
                slot.setCostOrNull(Magnitude.of(entry.getFloatAttr("", 0.0f)));
            }
            if (entry.hasAttr("")) {
                Key range = null;
                String val = entry.setAttr("", (String) null);
                if (val != null) {
                    // An unparsable value leaves range null, which is logged and leaves the slot's
                    // region unchanged.
                    range = Key.parse(val);
                }
                if (range == null) {
                    Log.logErrorS(val);
                }
                if (range != null) {
                    // Only successfully parsed regions are gathered for the preferences.
                    ranges.add(range);
                    slot.setRegion(range);
                }
            }
            Node details = entry.findElementByName(lookupNames[7]);
            if (details != null) {
                // The stored text is the details element's node name.
                slot.setStoredText(details.getNodeName());
            }
            for (Node child : entry.getElementsByName(lookupNames[4])) {
                readValue(slot, child);
                if (threadSlot != null) {
                    // A non-null marker abandons the rest of this entry's values and moves to the
                    // next entry element.
                    continue entryLoop;
                }
            }
        }
        // Each element here names a node and asset pair passed to unlink, which marks the asset
        // manual on the node.
        for (Node entry : markers.getElementsByName(lookupNames[8])) {
            String nodeId = entry.setAttr("", (String) null);
            MindMapNode owner = this.context.getRegistry().findNode(nodeId);
            if (threadSlot != null) {
                return;
            }
            if (owner == null && threadSlot == null) {
                continue;
            }
            AssetNode key = Lookup.findAsset(entry.setAttr("", (String) null));
            if (key != null) {
                unlink(owner, key);
            }
            if (threadSlot != null) {
                break;
            }
        }
        // Preferences already present take priority; parsed regions are added only to an empty
        // sequence.
        if (prefs.size() == 0) {
            prefs.addAll(ranges);
        }
    }

    /**
     * Finds the value section under one name, falling back to either of two others, and reads each
     * value element into the slot for its node and asset. Values for pairs with no slot are
     * dropped because findSlot does not create one.
     */
    private void loadValues(Node markers) {
        String threadSlot = AssetElement.marker();
        Node valueSection = markers.findElementByName(lookupNames[18]);
        if (valueSection == null) {
            valueSection = markers.findElementByNames(new String[]{lookupNames[11], lookupNames[5]});
        }
        if (valueSection == null) {
            return;
        }
        if (this.node != null) {
            return;
        }
        for (Node valueNode : valueSection.getElementsByName(lookupNames[17])) {
            String nodeId = valueNode.setAttr("", (String) null);
            MindMapNode owner = this.context.getRegistry().findNode(nodeId);
            if (owner == null && threadSlot == null) {
                continue;
            }
            String path = valueNode.setAttr("", (String) null);
            AssetNode key = Lookup.findAsset(path);
            if (key == null) {
                // An asset not found by Lookup is tried again in AssetRegistry with the same path.
                key = AssetRegistry.find(path);
            }
            if ((key == null && threadSlot == null) || (key.isHidden() && threadSlot == null)) {
                continue;
            }
            // findSlot also returns null for folded nodes and assets not tagged in the viewer's
            // tree, so their values are skipped.
            Slot entry = findSlot(owner, key);
            if (entry != null) {
                readValue(entry, valueNode);
            }
            if (threadSlot != null) {
                break;
            }
        }
    }

    /**
     * Turns one value element into Bounds for the column it names and stores it on the slot; an
     * unknown column ends the call. Three attribute forms are tried in order, and the session
     * reads the element when none of them is present.
     */
    private void readValue(Slot slot, Node value) {
        Bounds range = null;
        String columnAttr = lookupNames[16];
        Column column = Lookup.findColumn(value.setAttr(columnAttr, (String) null));
        if (column == null) {
            return;
        }
        if (value.hasAttr("")) {
            // The -1.0f default makes a missing number fall into the NONE case.
            float value2 = value.getFloatAttr("", -1.0f);
            if (value2 <= 0.0f) {
                range = Bounds.NONE;
            } else {
                // The float is a fraction scaled to a whole percentage: 0.255 gives 25.5, which
                // Math.round turns into 26.
                range = Bounds.of(Math.round(100.0f * value2));
            }
        } else if (value.hasAttr(lookupNames[20])) {
            // The presence of one attribute chooses reading a different one as an integer; a
            // missing integer defaults to -1 and gives NONE.
            int max = value.getIntAttr(lookupNames[3], -1);
            if (max <= 0) {
                range = Bounds.NONE;
            } else {
                range = Bounds.of(max);
            }
        } else if (value.hasAttr(lookupNames[13])) {
            int max2 = value.getIntAttr(lookupNames[9], -1);
            if (max2 <= 0) {
                range = Bounds.NONE;
            } else {
                range = Bounds.of(max2);
            }
        }
        if (range == null) {
            // Fallback when none of the three attributes is present.
            range = new Bounds(this.context.getSession().readValue(value));
        }
        if (range == null) {
            return;
        }
        // setValueChecked receives the column found above, not the cache's default column.
        slot.setValueChecked(column, range);
    }

    /**
     * Admits a slot unless its asset is hidden on an unbound cache, or its node is deleted, folded
     * or has children; those cases return silently. A manual asset is logged but still admitted.
     * Each admitted slot replaces any equal one and stamps the version.
     */
    public void addSlot(Slot entry) {
        if (this.node == null && entry.getLevel().isHidden()) {
            return;
        }
        MindMapNode owner = entry.getNode();
        if (!owner.isDeleted() && !owner.isFolded()) {
            if (owner.hasChildren()) {
                return;
            }
            if (owner.isAssetManual(entry.getLevel())) {
                DebugLog.log(lookupNames[15], (Object) lookupNames[12]);
            }
            putEntry(entry);
            markModified();
        }
    }

    /**
     * The slot is returned even when addSlot refused it, so the caller may hold a slot the cache
     * does not contain.
     */
    public Slot createSlot(MindMapNode node, AssetNode level) {
        Slot slot = new Slot(node, level);
        addSlot(slot);
        return slot;
    }

    /**
     * Returns null for folded nodes and for assets the viewer has not tagged in its tree, even
     * when an entry for the pair exists; otherwise it looks the pair up through the shared probe.
     */
    public Slot findSlot(MindMapNode node, AssetNode level) {
        if (node.isFolded()) {
            return null;
        }
        if (!this.context.hasTagInTree(level)) {
            return null;
        }
        this.probe.reset(node, level);
        return this.entries.get(this.probe);
    }

    /** The slot of a node and asset, as the reports read it; null when there is none. */
    public Slot reload(MindMapNode node, AssetNode level) {
        return findSlot(node, level);
    }

    /** The range of all the slots of a node, as the reports read it. */
    public Key getKey(MindMapNode node) {
        return getMergedRange(node);
    }

    /** Brings the slots up to date before they are read. */
    public void fallbackRange() {
        rebuild();
    }

    /** Whether the node has slots, as the reports read it. */
    public boolean includes(MindMapNode node) {
        return hasEntries(node);
    }

    /**
     * Magnitude.UNKNOWN stands for a pair without a slot, including folded nodes and untagged
     * assets.
     */
    public Magnitude getValue(MindMapNode node, AssetNode level) {
        Slot entry = findSlot(node, level);
        if (entry == null) {
            return Magnitude.UNKNOWN;
        }
        return entry.getCost();
    }

    /**
     * A pair without a slot reports the default range rather than null.
     */
    public Key getRange(MindMapNode node, AssetNode level) {
        Slot entry = findSlot(node, level);
        if (entry == null) {
            return defaultRange();
        }
        return entry.getRegion();
    }

    /**
     * The first preference is read once and kept; if it is null the read is repeated on the next
     * call.
     */
    private Key defaultRange() {
        if (this.defaultRegion == null) {
            this.defaultRegion = this.context.getPreferences().first();
        }
        return this.defaultRegion;
    }

    /**
     * Unlike findSlot, this removes without checking folding or tags, so it also reaches slots
     * that findSlot would hide.
     */
    public void removeAt(MindMapNode node, AssetNode level) {
        this.probe.reset(node, level);
        removeEntry(this.probe);
    }

    /**
     * Returns the slot for the pair, creating one when absent. A new slot marks the asset manual
     * on the node before addSlot, and it is returned even if addSlot did not store it.
     */
    private Slot obtainSlot(MindMapNode node, AssetNode level) {
        this.probe.reset(node, level);
        Slot entry = this.entries.get(this.probe);
        if (entry == null) {
            entry = new Slot(node, level);
            node.setAssetManual(level);
            addSlot(entry);
        }
        return entry;
    }

    /**
     * With a null column only the cost changes; the version is stamped in both cases.
     */
    public void setEntry(MindMapNode node, AssetNode level, Magnitude value, Column column, Bounds range) {
        Slot entry = obtainSlot(node, level);
        entry.setCostOrNull(value);
        if (column != null) {
            entry.setValueChecked(column, range);
        }
        markModified();
    }

    /**
     * A negative value removes the pair instead of storing it: -1 removes the slot, while 0 keeps
     * it with a zero cost.
     */
    public void setEntryValues(MindMapNode node, AssetNode level, Magnitude value, Bounds[] ranges) {
        if (value.getValue() < 0.0d) {
            removeAt(node, level);
            return;
        }
        Slot entry = obtainSlot(node, level);
        entry.setCostOrNull(value);
        entry.assignValues(ranges);
        markModified();
    }

    /**
     * Same negative-value rule as setEntryValues, but it sets the region with setRegionRaw instead
     * of column values.
     */
    public void setEntryRange(MindMapNode node, AssetNode level, Magnitude value, Key range) {
        if (value.getValue() < 0.0d) {
            removeAt(node, level);
            return;
        }
        Slot entry = obtainSlot(node, level);
        entry.setCostOrNull(value);
        entry.setRegionRaw(range);
        markModified();
    }

    /**
     * Folds Key.merge over the node's slots, starting from null, and returns null when the node is
     * folded or has no slots.
     */
    public Key getMergedRange(MindMapNode node) {
        String threadSlot = AssetElement.marker();
        if (!hasEntries(node)) {
            return null;
        }
        Collection<Slot> slots = entriesFor(node);
        if (slots == null) {
            return null;
        }
        Key result = null;
        for (Slot entry : slots) {
            Key merged = Key.merge(result, entry.getRegion());
            if (threadSlot != null) {
                return merged;
            }
            result = merged;
        }
        return result;
    }

    /**
     * Merges the non-null values of the column across the node's slots; null when there are no
     * slots or none has a value for the column.
     */
    public Bounds getMergedValue(MindMapNode node, Column column) {
        String threadSlot = AssetElement.marker();
        if (!hasEntries(node)) {
            return null;
        }
        Collection<Slot> slots = entriesFor(node);
        if (slots == null) {
            return null;
        }
        Bounds bounds = null;
        for (Slot entry : slots) {
            Bounds range = entry.getValue(column);
            if (threadSlot != null) {
                return range;
            }
            if (range != null) {
                bounds = Bounds.merge(bounds, range);
            }
        }
        return bounds;
    }

    /**
     * True when any slot of the node has an asset for which isAncestorOf(level) holds; the folded
     * check of hasEntries is not applied here.
     */
    public boolean hasMatch(MindMapNode node, AssetNode level) {
        String threadSlot = AssetElement.marker();
        for (Slot slot : entriesFor(node)) {
            AssetNode other = slot.getLevel();
            if (other != null && other.isAncestorOf(level)) {
                return true;
            }
            if (threadSlot != null) {
                break;
            }
        }
        return false;
    }

    /**
     * Writes one object holding every slot, then one element for each manual asset of each
     * category that has manual assets. It writes nothing when the cache is node-bound, or when the
     * status is active and not forced.
     */
    public void write(CompactXmlWriter writer, boolean fullDump) {
        String threadSlot = AssetElement.marker();
        if (this.node != null) {
            return;
        }
        PropertyConsumer status = this.context.getStatus();
        if (status.isActive() && !status.isForced()) {
            return;
        }
        writer.beginObject(lookupNames[0]);
        for (Slot slot : this.entries.values()) {
            slot.writeEntry(writer, fullDump);
            if (threadSlot != null) {
                break;
            }
        }
        for (MindMapNode n : this.context.getRegistry().getCategories()) {
            if (threadSlot != null) {
                return;
            }
            if (!n.hasManualAssets() && threadSlot == null) {
                continue;
            }
            // Every asset in the flat list is tested, so the manual elements follow the order of
            // AssetRegistry.getFlatList.
            for (AssetNode level : AssetRegistry.getFlatList()) {
                boolean iconSetFor = n.isAssetManual(level);
                if (threadSlot != null) {
                    break;
                }
                if (iconSetFor) {
                    writeIcon(writer, n, level, fullDump);
                }
                if (threadSlot != null) {
                    break;
                }
            }
            if (threadSlot != null) {
                break;
            }
        }
        writer.endObject();
    }

    /**
     * Writes the node's name formatted according to fullDump, and adds the asset key only when a
     * level is given.
     */
    private void writeIcon(CompactXmlWriter writer, MindMapNode node, AssetNode level, boolean fullDump) {
        writer.beginObject(lookupNames[2]);
        writer.putString("", node.formatName(fullDump));
        if (level != null) {
            writer.putString("", level.getKey());
        }
        writer.endObject();
    }

    /**
     * Computes fresh slots for every category without changing the cache. Folded nodes and nodes
     * with children map to an empty list, so apply removes their unreachable slots and adds none.
     */
    public Map<MindMapNode, Collection<Slot>> computeAll(ResourceIndex context) {
        String threadSlot = AssetElement.marker();
        Map<MindMapNode, Collection<Slot>> collector = new HashMap<>();
        for (MindMapNode node : this.context.getRegistry().getCategories()) {
            if (node.isFolded() || node.hasChildren()) {
                collector.put(node, Collections.emptyList());
                if (threadSlot != null) {
                    collector.put(node, computeFor(node, context));
                }
            } else {
                collector.put(node, computeFor(node, context));
            }
            if (threadSlot != null) {
                break;
            }
        }
        return collector;
    }

    /**
     * An empty filter set yields no slots. A null index falls back to the node's own, and the
     * edition chooses between computeSimple and computeWeighted.
     */
    private Collection<Slot> computeFor(MindMapNode node, ResourceIndex context) {
        if (node.getLabel().equalsIgnoreCase(lookupNames[19])) {
            // A node whose label matches a fixed name, ignoring case, is logged before computing.
            DebugLog.log(lookupNames[14], (Object) node.getLabel());
        }
        BitSet source = node.getFilterBits();
        if (source.isEmpty()) {
            return Collections.emptyList();
        }
        if (context == null) {
            context = node.getResourceIndex();
        }
        if (AppEdition.isProfessionalMode()) {
            return computeSimple(node, context);
        }
        return computeWeighted(node, source, context);
    }

    /**
     * Gathers per-asset weights from every root of the node's flags, joining those that are hidden
     * or have a positive masked value. It then builds one slot per asset, with the cost scaled by
     * the key multiplier and the counts by the slot multipliers. Assets left with no positive
     * count after scaling produce no slot.
     */
    private List<Slot> computeWeighted(MindMapNode node, BitSet mask, ResourceIndex context) {
        String threadSlot = AssetElement.marker();
        List<Slot> result = new ArrayList<>();
        Map<AssetNode, FlowValue> payload = new HashMap<>();
        Iterator roots = node.getFlags().getRoots().iterator();
        while (roots.hasNext()) {
            Map<AssetNode, FlowValue> level = context.getWeights((NameNode) roots.next());
            for (AssetNode key : level.keySet()) {
                FlowValue slotValue = level.get(key);
                boolean isHidden = key.isHidden();
                if (threadSlot != null) {
                    break;
                }
                if (isHidden || slotValue.hasPositiveMasked(mask)) {
                    // joinMasked may return null, and then the earlier cell for the asset is kept.
                    FlowValue cell = FlowValue.joinMasked(payload.get(key), slotValue, key.isHidden(), mask);
                    if (cell != null) {
                        payload.put(key, cell);
                    }
                }
                if (threadSlot != null) {
                    break;
                }
            }
            if (threadSlot != null) {
                break;
            }
        }
        ModifierRegistry display = this.context.getDisplay();
        for (AssetNode key2 : payload.keySet()) {
            FlowValue value = payload.get(key2);
            // Visible assets need a positive value under the mask to go on; hidden ones always go
            // on to the count check.
            if (!key2.isHidden() && !value.hasPositive(mask) && threadSlot == null) {
                continue;
            }
            double cost = value.getValue();
            // The counts are scaled in place in the array returned by getCounts.
            int[] counts = value.getCounts();
            double costWeight = display.getKeyMultiplier(node, key2);
            double weightedCost = cost * costWeight;
            boolean foundAnyPositive = false;
            for (int i = 0; i < counts.length; i++) {
                if (counts[i] > 0) {
                    // The cast truncates: a count of 3 with multiplier 0.5 becomes 1, and 1 with
                    // 0.4 becomes 0, so scaling can remove every positive count.
                    counts[i] = (int) (counts[i] * display.getSlotMultiplier(node, i));
                }
                foundAnyPositive |= counts[i] > 0;
                if (threadSlot != null) {
                    break;
                }
            }
            if (!foundAnyPositive && threadSlot == null) {
                continue;
            }
            Slot entry2 = new Slot(node, key2);
            entry2.setContext(context);
            entry2.setCost(Magnitude.of(weightedCost));
            Iterator items = ItemRegistry.getItems().iterator();
            while (items.hasNext()) {
                Column item = (Column) items.next();
                // Each item's amount is the scaled count at the item's index, so the counts array
                // must cover every item index.
                entry2.setAmount(item, Weight2.of(counts[item.getIndex()]));
                if (threadSlot != null) {
                    break;
                }
            }
            if (value.isDirty()) {
                // A dirty value marks the slot; apply accepts marked slots only when an equal slot
                // was already cached.
                entry2.mark();
            }
            result.add(entry2);
            if (threadSlot != null) {
                return result;
            }
        }
        return result;
    }

    /**
     * Returns nothing when the default column's slot multiplier is not positive. Otherwise it
     * joins scalar values per asset over all roots, keeping hidden assets and those carrying info,
     * and builds a slot per asset with that cost and region.
     */
    private List<Slot> computeSimple(MindMapNode node, ResourceIndex context) {
        String threadSlot = AssetElement.marker();
        List<Slot> result = new ArrayList<>();
        FeatureSelection source = node.getFlags();
        ModifierRegistry display = this.context.getDisplay();
        if (display.getSlotMultiplier(node, this.column.getIndex()) <= 0.0f) {
            return result;
        }
        Map<AssetNode, FlowValue> merged = new HashMap<>();
        Iterator roots = source.getRoots().iterator();
        while (roots.hasNext()) {
            Map<AssetNode, FlowValue> level = context.getWeights((NameNode) roots.next());
            for (AssetNode key : level.keySet()) {
                FlowValue slotValue = level.get(key);
                boolean isHidden = key.isHidden();
                if (threadSlot != null) {
                    break;
                }
                // Visible assets without info are skipped here because their region would be null.
                if (!isHidden && slotValue.getInfo() == null && threadSlot == null) {
                    continue;
                }
                FlowValue cell = merged.get(key);
                merged.put(key, FlowValue.joinScalars(cell, slotValue));
                if (threadSlot != null) {
                    break;
                }
            }
            if (threadSlot != null) {
                break;
            }
        }
        for (AssetNode key2 : merged.keySet()) {
            FlowValue value = merged.get(key2);
            double cost = value.getValue();
            Key range = value.getInfo();
            // An asset whose range has rank zero or less produces no slot.
            if ((!key2.isHidden() && range == null) || (range.rank() <= 0 && threadSlot == null)) {
                continue;
            }
            Slot entry2 = new Slot(node, key2);
            entry2.setCost(Magnitude.of(cost));
            entry2.setRegion(range);
            if (value.isDirty()) {
                entry2.mark();
            }
            result.add(entry2);
            if (threadSlot != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Merges computed slots into the cache node by node. Existing slots that are reachable are
     * kept, and the others are removed. A fresh slot is then added unless its asset is hidden on
     * an unbound cache, it equals a kept slot, or the node has its asset marked manual.
     */
    public void apply(Map<MindMapNode, Collection<Slot>> rangeData, UndoHistory history, AbstractTableModel renderer) {
        String threadSlot = AssetElement.marker();
        if (rangeData == null || rangeData.isEmpty()) {
            return;
        }
        for (MindMapNode node : rangeData.keySet()) {
            // This list is the index entry from before any change; removeEntry drops the index but
            // leaves this list intact, so it still holds the removed slots for containsEqual
            // below.
            Collection<Slot> cached = entriesFor(node);
            Set<Slot> protectedEntries = new HashSet<>();
            for (Slot entry : cached) {
                boolean reachable = entry.isReachable();
                if (threadSlot != null) {
                    break;
                }
                if (reachable) {
                    protectedEntries.add(entry);
                } else {
                    // A binder exists only when a history is given; refreshPrimary runs before the
                    // change and refreshSecondary after it.
                    TableStateBinder binder = history == null ? null : new TableStateBinder(this, node, entry.getLevel(), renderer);
                    if (binder != null) {
                        binder.refreshPrimary();
                    }
                    removeEntry(entry);
                    if (history != null) {
                        binder.refreshSecondary();
                    }
                }
                if (threadSlot != null) {
                    break;
                }
            }
            for (Slot fresh : rangeData.get(node)) {
                if (threadSlot != null) {
                    break;
                }
                // contains uses Slot equality, so a fresh slot equal to a reachable one leaves the
                // existing instance in place.
                if ((this.node == null && fresh.getLevel().isHidden() && threadSlot == null)
                        || (protectedEntries.contains(fresh) && threadSlot == null)
                        || (node.isAssetManual(fresh.getLevel()) && threadSlot == null)) {
                    continue;
                }
                if (!fresh.isMarked()) {
                    TableStateBinder binder2 = history == null ? null : new TableStateBinder(this, node, fresh.getLevel(), renderer);
                    if (binder2 != null) {
                        binder2.refreshPrimary();
                    }
                    putEntry(fresh);
                    if (history != null) {
                        binder2.refreshSecondary();
                    }
                } else if (fresh.isMarked() && containsEqual(cached, fresh)) {
                    TableStateBinder binder3 = history == null ? null : new TableStateBinder(this, node, fresh.getLevel(), renderer);
                    if (binder3 != null) {
                        binder3.refreshPrimary();
                    }
                    putEntry(fresh);
                    if (history != null) {
                        binder3.refreshSecondary();
                    }
                }
                if (threadSlot != null) {
                    break;
                }
            }
            if (threadSlot != null) {
                return;
            }
        }
    }

    /**
     * Linear scan with equals over the existing slots; false for an empty collection.
     */
    private boolean containsEqual(Collection<Slot> existing, Slot fresh) {
        String threadSlot = AssetElement.marker();
        for (Slot current : existing) {
            boolean z = current.equals(fresh);
            if (threadSlot != null) {
                return z;
            }
            if (z) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the node's list on first request by scanning entries and comparing nodes by identity,
     * then keeps it until the next put, remove or close. The result is never null; a node with no
     * slots gets an empty list that is cached too.
     */
    Collection<Slot> entriesFor(MindMapNode node) {
        String threadSlot = AssetElement.marker();
        if (this.byNode == null) {
            this.byNode = new HashMap<>();
        }
        Collection<Slot> cached = this.byNode.get(node);
        if (cached == null) {
            cached = new ArrayList<>();
            this.byNode.put(node, cached);
            for (Slot entry : this.entries.keySet()) {
                if (entry.getNode() == node) {
                    cached.add(entry);
                }
                if (threadSlot != null) {
                    break;
                }
            }
        }
        return cached;
    }

    /**
     * Same lazy scheme as entriesFor, keyed by asset and comparing assets by identity.
     */
    Collection<Slot> entriesForLevel(AssetNode level) {
        String threadSlot = AssetElement.marker();
        if (this.byKey == null) {
            this.byKey = new HashMap<>();
        }
        Collection<Slot> cached = this.byKey.get(level);
        if (cached == null) {
            cached = new ArrayList<>();
            this.byKey.put(level, cached);
            for (Slot entry : this.entries.keySet()) {
                if (entry.getLevel() == level) {
                    cached.add(entry);
                }
                if (threadSlot != null) {
                    break;
                }
            }
        }
        return cached;
    }

    /**
     * The flag is set before the edition check, so even a call that returns early blocks further
     * rebuilds until unlock. An unbound cache in an inactive, non-strict status computes only in
     * trial or enterprise editions. Otherwise every category is recomputed and applied without
     * history or table model.
     */
    public void rebuild() {
        if (this.scheduled) {
            return;
        }
        this.scheduled = true;
        PropertyConsumer status = this.context.getStatus();
        boolean softCheck = this.node == null && !status.isActive() && !status.isStrict();
        if (!AppEdition.isTrialMode() && !AppEdition.isEnterpriseMode() && softCheck) {
            return;
        }
        DebugLog.log(lookupNames[6]);
        apply(computeAll((ResourceIndex) null), (UndoHistory) null, (AbstractTableModel) null);
    }

    /**
     * Nodes that are folded or have children lose all their slots, and every other node gets
     * freshly computed slots added.
     */
    public void updateNodes(Collection<MindMapNode> nodes, ResourceIndex context) {
        String threadSlot = AssetElement.marker();
        for (MindMapNode node : nodes) {
            if (node.isFolded() || node.hasChildren()) {
                removeAllFor(node);
                if (threadSlot != null) {
                    updateNode(context, node);
                }
            } else {
                updateNode(context, node);
            }
            if (threadSlot != null) {
                break;
            }
        }
    }

    /**
     * An unbound cache does nothing while the status is suppressed. A priority marker replaces the
     * node's filter bits with the full item index set, and an empty mask adds nothing.
     */
    private void updateNode(ResourceIndex context, MindMapNode node) {
        String threadSlot = AssetElement.marker();
        BitSet mask;
        PropertyConsumer status = this.context.getStatus();
        if (this.node == null && status.isSuppressed()) {
            return;
        }
        if (node.hasPriorityMarker()) {
            mask = ItemRegistry.getIndexSet();
            if (threadSlot != null) {
                mask = node.getFilterBits();
            }
        } else {
            mask = node.getFilterBits();
        }
        if (mask.isEmpty()) {
            return;
        }
        if (context == null) {
            context = node.getResourceIndex();
        }
        addComputed(context, node, mask);
    }

    /**
     * Always uses computeWeighted, whatever the edition. In strict status on an unbound cache,
     * reachable slots are left out, and addSlot's rules apply to the rest.
     */
    private void addComputed(ResourceIndex context, MindMapNode node, BitSet mask) {
        String threadSlot = AssetElement.marker();
        PropertyConsumer status = this.context.getStatus();
        boolean skipReachable = this.node == null && status.isStrict();
        for (Slot slot : computeWeighted(node, mask, context)) {
            if (!skipReachable || !slot.isReachable()) {
                addSlot(slot);
            }
            if (threadSlot != null) {
                break;
            }
        }
    }

    /**
     * An unreachable slot marks its asset manual on the node; a reachable one clears the node's
     * asset state.
     */
    void syncIcon(Slot entry) {
        setIcon(entry.getNode(), entry.getLevel(), !entry.isReachable());
    }

    /**
     * Only marks the asset manual on the node; entries are not changed.
     */
    public void unlink(MindMapNode node, AssetNode level) {
        node.setAssetManual(level);
    }

    /**
     * With manual set, the asset is marked manual and the call returns; otherwise its state on the
     * node is cleared.
     */
    private void setIcon(MindMapNode node, AssetNode level, boolean manual) {
        String threadSlot = AssetElement.marker();
        if (manual) {
            node.setAssetManual(level);
            if (threadSlot == null) {
                return;
            }
        }
        node.clearAssetState(level);
    }

    /**
     * Lets the next rebuild run.
     */
    public void unlock() {
        this.scheduled = false;
    }

    /** Computes the slots anew, as before an export. */
    public void begin() {
        unlock();
        rebuild();
    }

    /**
     * Same as begin: clears the rebuild guard and recomputes.
     */
    public void prepare() {
        begin();
    }

    /**
     * Matching slots are collected first and removed afterwards, because removing from entries
     * while iterating its key set would throw ConcurrentModificationException.
     */
    private void removeAllFor(MindMapNode node) {
        List<Slot> toRemove = new ArrayList<>();
        String threadSlot = AssetElement.marker();
        for (Slot entry : this.entries.keySet()) {
            MindMapNode owner = entry.getNode();
            if (threadSlot != null) {
                break;
            }
            if (owner == node) {
                toRemove.add(entry);
            }
        }
        for (Slot entry2 : toRemove) {
            removeEntry(entry2);
            if (threadSlot != null) {
                break;
            }
        }
    }

    /**
     * Recomputes, or takes from sharedSlots, the simple slots of a leaf node and applies the one
     * for the given asset. A new pair is stored, while an existing slot copies the fresh values so
     * references to it stay current. The version is not stamped here.
     */
    void refreshSlot(MindMapNode node, AssetNode level, Collection<Slot> sharedSlots) {
        String threadSlot = AssetElement.marker();
        if (!node.isFolded() && !node.hasChildren()) {
            if (sharedSlots == null) {
                ResourceIndex context = node.getResourceIndex();
                sharedSlots = computeSimple(node, context);
            }
            for (Slot slot : sharedSlots) {
                // Hidden assets are skipped on an unbound cache, as in addSlot and apply.
                if (this.node == null && slot.getLevel().isHidden() && threadSlot == null) {
                    continue;
                }
                if (slot.getLevel().equals(level)) {
                    Slot existing = findSlot(node, level);
                    if (existing == null) {
                        putEntry(slot);
                        if (threadSlot == null) {
                            return;
                        }
                    }
                    existing.copyFrom(slot);
                    return;
                }
                if (threadSlot != null) {
                    break;
                }
            }
        }
    }

    /**
     * Folded nodes report no entries even when slots for them are stored.
     */
    public boolean hasEntries(MindMapNode node) {
        if (node.isFolded()) {
            return false;
        }
        Collection<Slot> slots = entriesFor(node);
        return slots.size() > 0;
    }

    /**
     * No folding check here, unlike hasEntries.
     */
    public boolean hasEntriesFor(AssetNode level) {
        Collection<Slot> slots = entriesForLevel(level);
        return slots.size() > 0;
    }

    // Each chunk is XOR-decoded with the base value and a key cycling over seven positions.
    private static String decodeName(String chunk, int base) {
        // The result is interned, so equal names share one String instance.
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 80;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // The names are packed in two tables; each chunk after the first is preceded by its length.
    static {
        // The first chunk's length is fixed; after each chunk the character at the offset gives
        // the next chunk's length, and the offset++ at the loop's top steps past that character.
        // The second table starts with its own fixed length and its own base value.
        String[] names = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            names[count++] = decodeName(packed.substring(offset, offset + chunkLength), 65);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 8;
        offset = -1;
        while (true) {
            offset++;
            names[count++] = decodeName(packed.substring(offset, offset + chunkLength), 90);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        // Assigned only after both tables are read, so lookupNames is never seen partly filled.
        lookupNames = names;
    }
}
