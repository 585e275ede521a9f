package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The settings an outline node holds per column in the standard edition (the
 * professional edition keeps them per level, see {@link SettingSolver}), with
 * a saved copy to go back to.
 */
class StyleState {

	private final MindMapNode host;
	/**
	 * Insertion order sets the order of the summary and of the written settings.
	 */
	private final Map<Column, Setting> values = new LinkedHashMap<Column, Setting>();
	private Map<Column, Setting> saved;

	StyleState(MindMapNode host) {
		this.host = host;
	}

	/** A state for the node holding the settings of the other one. */
	StyleState(MindMapNode host, StyleState other) {
		this(host);
		// This copies the map only, so both states then hold the same setting objects.
		values.putAll(other.values);
	}

	void saveState() {
		// This is a HashMap copy, so after a restore the columns follow its order, not the order
		// they were set in.
		saved = new HashMap<Column, Setting>(values);
	}

	/** Goes back to the settings of the last {@link #saveState()}; without one nothing changes. */
	void restoreState() {
		if (saved == null)
			return;
		values.clear();
		values.putAll(saved);
	}

	Setting getValue(Column column) {
		Setting setting = values.get(column);
		// Never null: a column without an entry reads as Setting.NONE.
		return setting == null ? Setting.NONE : setting;
	}

	Measure getAmount(Column column) {
		return getValue(column).resolveValue();
	}

	/** Sets the column's setting; null or an absent setting removes it. */
	void setValue(Column column, Setting setting) {
		if (Setting.isAbsent(setting))
			values.remove(column);
		else
			values.put(column, setting);
	}

	/** Sets the column to the level at the index. */
	void setIndex(Column column, int index) {
		setValue(column, new Setting(host.map, index, 0.0, null, null));
	}

	/** Whether the node has a positive value to pass on to the nodes depending on it. */
	boolean needsUpdate() {
		for (Setting setting : values.values()) {
			if (Setting.hasPositiveAmount(setting))
				return true;
		}
		return false;
	}

	/** Whether the node leaves one of its columns explicitly unset, to be taken from elsewhere. */
	boolean isRelative() {
		for (Setting setting : values.values()) {
			if (setting.isUnset())
				return true;
		}
		return false;
	}

	/** The columns with a value, one "name: value" per column. */
	String getSummary() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Column, Setting> entry : values.entrySet()) {
			Measure value = entry.getValue().resolveValue();
			if (Measure.isEmpty(value))
				continue;
			if (text.length() > 0)
				text.append(", ");
			text.append(entry.getKey().getName()).append(": ").append(value.getDisplayString());
		}
		return text.toString();
	}

	/** The indexes of the columns that have a value. */
	BitSet getFilterBits() {
		BitSet bits = new BitSet();
		for (Map.Entry<Column, Setting> entry : values.entrySet()) {
			if (!Measure.isEmpty(entry.getValue().resolveValue()))
				bits.set(entry.getKey().getIndex());
		}
		return bits;
	}

	void write(CompactXmlWriter writer, boolean localTarget) {
		for (Map.Entry<Column, Setting> entry : values.entrySet())
			entry.getValue().writeWith(writer, host, entry.getKey(), localTarget);
	}

	/** Drops the settings that no longer hold a value. */
	void adjust() {
		// Unset settings stay even without a value, as they mark the column to be taken from
		// elsewhere.
		values.values().removeIf(setting -> !setting.isUnset() && Measure.isEmpty(setting.resolveValue()));
	}

	/** Passes the node's positive values on to the nodes depending on it that have none of their own. */
	void reapply() {
		// One level only: the dependents' own dependents get nothing from this pass.
		for (MindMapNode dependent : host.getDependencyMap().keySet()) {
			StyleState target = dependent.getStyleState();
			for (Map.Entry<Column, Setting> entry : values.entrySet()) {
				// Any entry the dependent has, an unset one too, keeps the value out; the same
				// setting object is then shared by both nodes.
				if (Setting.hasPositiveAmount(entry.getValue()) && !target.values.containsKey(entry.getKey()))
					target.values.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** Adds the tags of the node's settings to the set. */
	void apply(Set<ClassNode2> tags) {
		for (Setting setting : values.values())
			tags.addAll(setting.getTags());
	}
}
