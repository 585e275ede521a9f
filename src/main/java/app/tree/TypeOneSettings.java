package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL-like settings of an action, the base layer of its bindings: pairs
 * "name:value" separated by '/' that choose its status, priority, category,
 * the levels of the none, fallback and default items (owner, reviewer,
 * approver), its region, type and size.
 */
public class TypeOneSettings extends ResourceLocator {
	private final String prefix;
	private final Map<String, String> values;

	private TypeOneSettings(String prefix, Map<String, String> values) {
		// A null prefix is kept as empty, so getPrefix never returns null.
		this.prefix = prefix == null ? "" : prefix;
		// The map given is used as it is, not copied.
		this.values = values;
	}

	/** Settings with no choice made. */
	static TypeOneSettings createDefault() {
		// Insertion-ordered, so names set later come later in the map.
		return new TypeOneSettings("", new LinkedHashMap<>());
	}

	/** The settings a code holds, or null when a part of it is not a pair "name:value". */
	static TypeOneSettings parse(String prefix, String code) {
		Map<String, String> pairs = SettingValues.readPairs(code);
		return pairs == null ? null : new TypeOneSettings(prefix, pairs);
	}

	static TypeOneSettings create(String prefix, String code) {
		return parse(prefix, code);
	}

	/** The settings written back as a code. */
	String getLink() {
		return SettingValues.writePairs(values);
	}

	Tier getStatus() {
		return SettingValues.get(values, "status", Tier.class);
	}

	void setStatus(Tier value) {
		SettingValues.put(values, "status", value);
	}

	/**
	 * Each alias setter writes the same entry as the setter it calls, so one name is never stored
	 * twice.
	 */
	void setTier(Tier value) {
		setStatus(value);
	}

	Slot2 getPriority() {
		return SettingValues.get(values, "priority", Slot2.class);
	}

	void setPriority(Slot2 value) {
		SettingValues.put(values, "priority", value);
	}

	void setSlot(Slot2 value) {
		setPriority(value);
	}

	Kind getCategory() {
		return SettingValues.get(values, "category", Kind.class);
	}

	void setCategory(Kind value) {
		SettingValues.put(values, "category", value);
	}

	void setKind(Kind value) {
		setCategory(value);
	}

	/** The level of the none item. */
	Category5 getOwner() {
		return SettingValues.get(values, "owner", Category5.class);
	}

	void setOwner(Category5 value) {
		SettingValues.put(values, "owner", value);
	}

	void setPrimary(Category5 value) {
		setOwner(value);
	}

	/** The level of the fallback item. */
	Category5 getReviewer() {
		return SettingValues.get(values, "reviewer", Category5.class);
	}

	void setReviewer(Category5 value) {
		SettingValues.put(values, "reviewer", value);
	}

	void setSecondary(Category5 value) {
		setReviewer(value);
	}

	/** The level of the default item. */
	Category5 getApprover() {
		return SettingValues.get(values, "approver", Category5.class);
	}

	void setApprover(Category5 value) {
		SettingValues.put(values, "approver", value);
	}

	void setTertiary(Category5 value) {
		setApprover(value);
	}

	Group getRegion() {
		return SettingValues.get(values, "region", Group.class);
	}

	void setRegion(Group value) {
		SettingValues.put(values, "region", value);
	}

	void setGroup(Group value) {
		setRegion(value);
	}

	Rank2 getType() {
		return SettingValues.get(values, "type", Rank2.class);
	}

	void setType(Rank2 value) {
		SettingValues.put(values, "type", value);
	}

	void setRank(Rank2 value) {
		setType(value);
	}

	Flag2 getSize() {
		return SettingValues.get(values, "size", Flag2.class);
	}

	void setSize(Flag2 value) {
		SettingValues.put(values, "size", value);
	}

	void setFlag(Flag2 value) {
		setSize(value);
	}

	/** The level the settings give the item: that of the none, fallback or default item; 0 for the others. */
	int levelOf(Column item) {
		if (item == null) {
			return 0;
		}
		// Items are told apart by identity with the registry's three items.
		if (item == ItemRegistry.getNoneItem()) {
			// The level is the enum position of the chosen value, e.g. the third constant gives 2.
			return getOwner().ordinal();
		}
		if (item == ItemRegistry.getFallbackItem()) {
			return getReviewer().ordinal();
		}
		if (item == ItemRegistry.getDefaultItem()) {
			return getApprover().ordinal();
		}
		return 0;
	}

	/** The weight of the layer: its status as a share of the highest one. */
	double getWeight() {
		// With 5 Tier constants, the third (position 2) weighs 2 / 4 = 0.5; the first weighs 0 and
		// the last weighs 1.
		return getStatus().ordinal() / (double) (Tier.values().length - 1);
	}

	Double getModifier() {
		return getWeight();
	}

	@Override
	String getPrefix() {
		return prefix;
	}

	@Override
	String getValue() {
		return getLink();
	}

	@Override
	int compareWith(Column column) {
		// Orders the written code against the column's name, ignoring case.
		return getValue().compareToIgnoreCase(column.getName());
	}
}
