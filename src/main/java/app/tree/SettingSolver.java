package app.tree;

import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SettingSolver computes the effective values for a single node.
 *
 * It maintains:
 *  - a UndoStore of per-level Setting entries,
 *  - a cached values[] array: values[i] = fold of the values of levels 0..i,
 *  - methods to query, propagate, and persist values.
 */
class SettingSolver {

    // -------------------------------------------------------------------------
    // Static shared empty BitSet
    private static final BitSet noFlags = new BitSet();

    // -------------------------------------------------------------------------
    // Instance fields
    private final DocumentViewer  model;   // the map this solver belongs to
    private final OutlineTree   registry;
    private final MindMapNode  host;       // the node we compute values for
    private final UndoStore     store;      // store of Settings per level

    /**
     * Cached folded values — one per level.
     * Rebuilt by recomputeValues().
     */
    private Measure[] values;

    // -------------------------------------------------------------------------
    /**
     * Constructs a new SettingSolver for the given node.
     *
     * @param hostNode the node this solver computes values for
     */
    SettingSolver(MindMapNode hostNode) {
        this.model = hostNode.map;
        this.registry  = model.getRegistry();
        this.host    = hostNode;
        this.store   = new UndoStore(model.getPreferences());
        this.values  = new Measure[model.getPreferences().size()];
    }

    /**
     * Constructs a SettingSolver whose store entries are copied from another solver.
     *
     * @param hostNode  the node
     * @param other     template solver to copy data from
     */
    SettingSolver(MindMapNode hostNode, SettingSolver other) {
        this(hostNode);
        Strings[] strings = TreeNode5.getFlags();
        // Copy all store entries from other
        Strings[] strings2 = strings;
        for (Key key : model.getPreferences().getItems()) {
            Setting copy = other.store.getEntry(key);
            this.store.putEntry(key, copy);
            if (strings2 != null) break;
        }
    }

    // -------------------------------------------------------------------------
    // Simple pass-through methods
    void clearAll() {
        store.save();
    }

    /** Restores the store and refreshes the model. */
    void reload() {
        store.restore();
        model.refreshAll();
    }

    // -------------------------------------------------------------------------
    /**
     * Removes any stored setting for a given level key.
     *
     * @param key the level item to remove a setting for
     */
    void removeEntry(Key key) {
        if (key == null) return;
        store.putEntry(key, null);
        recomputeValues();
        model.refreshAll();
    }

    // -------------------------------------------------------------------------
    /**
     * Checks that setting `proposedValue` at level `key` does not violate the
     * monotonic-increasing invariant relative to all other stored levels.
     *
     * @throws ConflictException if the proposed value would break monotonicity
     */
    void checkMonotonic(Key key, Measure proposedValue) throws ConflictException {
        Strings[] strings = TreeNode5.getFlags();
        if (key == null) return;
        if (proposedValue == null) return;

        int proposedLevel = key.getOrdinal();
        double proposedVal = proposedValue.getValue();

        Strings[] strings2 = strings;
        // Check against every already-stored setting
        for (Key otherKey : model.getPreferences().getItems()) {
            int otherLevel = otherKey.getOrdinal();
            if (otherLevel == proposedLevel && strings2 == null) {
                // Skip the level being checked
                continue;
            }

            Setting existing = store.getEntry(otherKey);
            if (existing == null && strings2 == null) continue;

            Measure existingVal = existing.resolveValue();

            // Violation if a lower-level existing setting is larger than proposed
            if (otherLevel < proposedLevel && existingVal.getValue() > proposedVal)
                throw new ConflictException(existingVal, proposedValue);

            // Violation if a higher-level existing setting is smaller than proposed
            if (otherLevel > proposedLevel && existingVal.getValue() < proposedVal)
                throw new ConflictException(proposedValue, existingVal);
            if (strings2 != null) break;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the stored Setting for a level, or null if the host is deleted or
     * in edit mode, the key is null, or the store is frozen.
     */
    Setting getEntry(Key key) {
        if (host.isDeleted()) return null;
        if (key == null) return null;
        if (host.isEditing()) return null;
        UndoStore undoStore = getStore();
        if (undoStore.isDirty()) return null;
        return undoStore.getEntry(key);
    }

    // -------------------------------------------------------------------------
    /**
     * Finds the Setting that is "active" at a given level index.
     * The active setting is the highest-level entry with index <= levelIndex.
     *
     * @param levelIndex the target level
     * @return the active Setting, or null if none found
     */
    Setting findEntryAt(int levelIndex) {
        Strings[] strings = TreeNode5.getFlags();
        UndoStore undoStore = getStore();
        Setting best = null;
        Iterator<Key> iter = model.getPreferences().getItems().iterator();
        Strings[] strings2 = strings;
        while (iter.hasNext()) {
            Key key2 = iter.next();
            if (key2.getOrdinal() <= levelIndex) {
                Setting candidate = undoStore.getEntry(key2);
                if (candidate != null)
                    best = candidate;
            }
            // Stop once we reach the target level
            if (key2.getOrdinal() >= levelIndex || strings2 != null) break;
        }
        return best;
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the effective Measure value at a given level index.
     * For a non-positive level, a deleted host or a frozen store the model's
     * default Measure is returned.
     *
     * @param levelIndex the target level
     * @return the folded Measure at this level
     */
    Measure valueAt(double levelIndex) {
        Strings[] strings = TreeNode5.getFlags();
        if (levelIndex <= 0.0) return model.getListener();
        if (host.isDeleted()) return model.getListener();
        if (isFrozen()) return model.getListener();

        registry.init();

        Measure result = Measure.EMPTY; // default = no value set
        // Linear scan up to levelIndex, using pre-computed folded values[]
        List<Key> list = model.getPreferences().getItems();
        for (int i = 0; i < list.size() && strings == null; i++) {
            int level = list.get(i).getOrdinal();
            // Once we've passed the target level, stop
            if (level > levelIndex) break;
            // values[i] already folds all previous levels
            result = values[i];
            if (level >= levelIndex || strings != null) break;
        }
        if (result == null) return Measure.EMPTY;
        return result;
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the effective Measure value at the last level (the "current" value).
     */
    Measure currentValue() {
        return valueAt(model.getPreferences().last().getOrdinal());
    }

    // -------------------------------------------------------------------------
    /**
     * Writes all stored settings to an XML writer.
     *
     * @param writer  the XML writer
     * @param useText passed on to each setting
     */
    void writeEntries(CompactXmlWriter writer, boolean useText) {
        Strings[] strings = TreeNode5.getFlags();
        Strings[] strings2 = strings;
        for (Key key : model.getPreferences().getItems()) {
            Setting setting = store.getEntry(key);
            if (setting != null)
                setting.writeWithLevel(writer, host, key, useText);
            if (strings2 != null) break;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Rebuilds the folded values[] cache from the current stored Settings.
     *
     * Folding: values[i] = Measure.max(values[i-1], resolveValue(level i)).
     *
     * If the host is currently in edit mode, the entries of values[] are left empty.
     */
    void recomputeValues() {
        values = new Measure[model.getPreferences().size()];
        Strings[] strings = TreeNode5.getFlags();
        List<Key> list = model.getPreferences().getItems();
        Strings[] strings2 = strings;
        Measure accumulated = Measure.EMPTY;
        for (int i = 0; i < list.size(); i++) {
            Key key = list.get(i);
            if (!host.isEditing() || strings2 != null) {
                // Fold with previous
                Setting setting = getEntry(key);
                Measure assigned = (setting == null) ? Measure.EMPTY : setting.resolveValue();
                accumulated = Measure.max(model, accumulated, assigned);
                values[i] = accumulated;
            }
            if (strings2 != null) break;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Propagates the computed values to all dependent nodes of the host.
     */
    void propagate() {
        Strings[] strings = TreeNode5.getFlags();
        if (host.isDeleted() || !hasPositiveEntry())
            return;
        if (host.isEditing()) return;

        // Compute the maximum-folded values for this node (prefix-max array)
        Measure[] prefixMax = computeCumulative();

        // Apply those values to each dependent node's solver
        Map<MindMapNode, Percentage> deps = host.getDependencyMap();
        Set<MindMapNode> downstream = deps.keySet();
        Strings[] strings2 = strings;
        for (MindMapNode mindMapNode : downstream) {
            Percentage combiner = deps.get(mindMapNode);
            SettingSolver dt = mindMapNode.getStyleLayout();
            dt.applyTo(host, prefixMax, combiner);
            if (strings2 != null) break;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Computes the prefix-maximum array: cumulative[i] = max of all resolveValue()
     * for levels 0..i of this node's Settings.
     *
     * @return the cumulative Measure array
     */
    private Measure[] computeCumulative() {
        Measure[] cumulative = new Measure[model.getPreferences().size()];
        Strings[] strings = TreeNode5.getFlags();
        Measure localMax = Measure.EMPTY;
        for (int i = 0; i < model.getPreferences().size(); i++) {
            Setting setting = getEntry(model.getPreferences().get(i));
            Measure assigned = (setting == null) ? Measure.EMPTY : setting.resolveValue();
            // Manual max using value comparison
            if (assigned != null && assigned.getValue() > localMax.getValue())
                localMax = assigned;
            cumulative[i] = localMax;
            if (strings != null) break;
        }
        return cumulative;
    }

    // -------------------------------------------------------------------------
    /**
     * Blends the cumulative values array of a source node into this node's
     * values[] using the weight given by the combiner.
     *
     * @param source     the source node
     * @param srcMax     prefix-max array of source's values
     * @param combiner   gives the weight (in percent) of the incoming values
     */
    private void applyTo(MindMapNode source, Measure[] srcMax, Percentage combiner) {
        Strings[] strings = TreeNode5.getFlags();
        if (host.isDeleted()) return;
        if (source.isEditing()) return;

        Column baseColumn = ItemRegistry.getDefaultItem();

        int intensity = combiner.compare(baseColumn, baseColumn);
        if (intensity == 0) return; // zero weight = blend nothing

        float fraction = (float) intensity / 100.0f;

        List<Key> list = model.getPreferences().getItems();
        for (int i = 0; i < list.size(); i++) {
            if (Measure.isEmpty(srcMax[i])) {
                if (strings == null) continue;
            }
            // Blend: values[i] = sum(values[i], srcMax[i] * fraction)
            Measure incoming = blend(values[i], srcMax[i], fraction);
            values[i] = incoming;
            if (strings != null) break;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Blends a source Measure into an existing value according to the given fraction.
     *
     * @param existing  current accumulated value
     * @param incoming  source value (prefix-max from the source node)
     * @param fraction  0.0–1.0 blend weight
     * @return the blended Measure
     */
    private Measure blend(Measure existing, Measure incoming, float fraction) {
        if (host.isDeleted()) return Measure.EMPTY; // deleted nodes contribute nothing

        if (fraction == 0.0f || incoming.getValue() == 0.0)
            return existing; // no contribution
        if (fraction == 1.0f) {
            // Full weight: combine with the whole incoming value
            return Measure.sum(model, existing, incoming);
        }
        // Partial: scale the incoming by the fraction
        double fractionalVal = incoming.getValue() * fraction;
        Measure fractionalMeasure = Measure.cachedOf(model, fractionalVal);
        return Measure.sum(model, existing, fractionalMeasure);
    }

    // -------------------------------------------------------------------------
    /**
     * Accumulates all ClassNode2 tags from this node's stored Settings into `tags`.
     *
     * @param tags  the output set (mutated in place)
     */
    public void collectTags(Set<ClassNode2> tags) {
        Strings[] strings = TreeNode5.getFlags();
        if (host.isDeleted()) return;
        Strings[] strings2 = strings;
        for (Key key : model.getPreferences().getItems()) {
            Setting setting = store.getEntry(key);
            if (setting != null)
                tags.addAll(setting.getTags());
            if (strings2 != null) break;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Returns true if any stored Setting at any level has a positive amount.
     */
    boolean hasPositiveEntry() {
        Strings[] strings = TreeNode5.getFlags();
        if (host.isDeleted()) return false;
        if (isFrozen()) return false;
        Strings[] strings2 = strings;
        for (Key key : model.getPreferences().getItems()) {
            Setting setting = store.getEntry(key);
            if (setting != null && Setting.hasPositiveAmount(setting))
                return true;
            if (strings2 != null) break;
        }
        return false;
    }

    /**
     * Returns true if the host's computed value is positive (Measure.isPositive).
     */
    public boolean hasPositiveValue() {
        if (host.isDeleted()) return false;
        if (isFrozen()) return false;
        return Measure.isPositive(valueAt(model.getPreferences().last().getOrdinal()));
    }

    /**
     * Returns the default item's BitSet when the current value is not empty,
     * otherwise an empty BitSet.
     */
    BitSet getMask() {
        if (host.isDeleted()) return noFlags;
        if (!Measure.isEmpty(currentValue()))
            return ItemRegistry.getDefaultItem().getBitSet();
        return noFlags;
    }

    // -------------------------------------------------------------------------
    /**
     * Sets the Setting at a specific level, with conflict checking.
     *
     * If the new setting would break monotonic increasing, an error is shown and nothing is stored.
     *
     * @param key the target level
     * @param setting  the new setting (null = remove)
     */
    public void setEntry(Key key, Setting setting) {
        // Remove the entry
        if (setting == null) {
            store.putEntry(key, null);
            model.refreshAll();
            return;
        }

        // Unset: only mark the store as frozen
        if (setting.isUnset()) {
            store.setDirty(true);
            return;
        }

        store.setDirty(false);

        // Run the monotonic check
        try {
            checkMonotonic(key, setting.resolveValue());
        } catch (ConflictException ex) {
            // Report the conflict and abort
            MessageDialogs.showErrorInOwner(model, host.toString(), ex);
            return;
        }

        // Decide whether we need to refresh the model (value changed)
        boolean valueChanged = differs(store.getEntry(key), setting);
        store.putEntry(key, setting);
        if (valueChanged)
            model.refreshAll();
    }

    // -------------------------------------------------------------------------
    /**
     * Returns true if the old setting's resolved value differs from the new one
     * by more than 0.1% (or if they differ in precision).
     *
     * @param oldSetting the previously stored setting (or null)
     * @param newSetting the incoming new setting
     */
    private boolean differs(Setting oldSetting, Setting newSetting) {
        try {
            if (oldSetting == newSetting) return false; // same object — no change

            if (oldSetting == null || newSetting == null) return true; // one side null

            Measure oMeasure = oldSetting.resolveValue();
            Measure nMeasure = newSetting.resolveValue();

            if (oMeasure == nMeasure) return false;

            // Different precision — definitely changed
            if (oMeasure.getPrecision() != nMeasure.getPrecision())
                return true;

            double oVal = oMeasure.getValue();
            double nVal = nMeasure.getValue();

            // Change is "significant" if it affects the value by > 0.1%
            return (Math.abs(oVal - nVal) / oVal) > 0.001;
        } catch (Exception ex) {
            return true; // on any error, assume changed
        }
    }

    // -------------------------------------------------------------------------
    private UndoStore getStore() {
        return store;
    }

    /** Returns true if the store is frozen. */
    public boolean isFrozen() {
        return store.isDirty();
    }

    /** Sets or clears the frozen flag on the underlying store. */
    public void setFrozen(boolean frozen) {
        store.setDirty(frozen);
    }
}
