package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The path-like settings of an action, the support layer of its bindings:
 * pairs "name:value" separated by '/' that choose its type, kind, level, zone
 * and group, the levels of the none, fallback and default items (primary,
 * secondary, tertiary), its mode, phase and stage.
 */
public class TypeTwoSettings extends ResourceLocator {
	private final String prefix;
	private final Map<String, String> values;

	private TypeTwoSettings(String prefix, Map<String, String> values) {
		// A null prefix is kept as empty, so getPrefix never returns null.
		this.prefix = prefix == null ? "" : prefix;
		// The map given is used as it is, not copied.
		this.values = values;
	}

	TypeTwoSettings(TypeTwoSettings other) {
		// The copy gets its own map, so setting values on it leaves the original as it was; the
		// prefix string is shared.
		this(other.prefix, new LinkedHashMap<>(other.values));
	}

	/** Settings with no choice made. */
	static TypeTwoSettings createDefault() {
		// Insertion-ordered, so names set later come later in the map.
		return new TypeTwoSettings("", new LinkedHashMap<>());
	}

	/** The settings a code holds, or null when a part of it is not a pair "name:value". */
	static TypeTwoSettings parse(String prefix, String code) {
		Map<String, String> pairs = SettingValues.readPairs(code);
		return pairs == null ? null : new TypeTwoSettings(prefix, pairs);
	}

	static TypeTwoSettings create(String prefix, String code) {
		return parse(prefix, code);
	}

	static TypeTwoSettings fromText(String prefix, String code) {
		return parse(prefix, code);
	}

	/** The settings written back as a code. */
	String getSummary() {
		return SettingValues.writePairs(values);
	}

	Bonus getType() {
		return SettingValues.get(values, "type", Bonus.class);
	}

	void setType(Bonus value) {
		SettingValues.put(values, "type", value);
	}

	/**
	 * Each getter or setter with a second name reads or writes the same entry as the one it calls,
	 * so a value is never stored under two names.
	 */
	Bonus getBonus() {
		return getType();
	}

	void setBonus(Bonus value) {
		setType(value);
	}

	Penalty getKind() {
		return SettingValues.get(values, "kind", Penalty.class);
	}

	void setKind(Penalty value) {
		SettingValues.put(values, "kind", value);
	}

	Penalty getPenalty() {
		return getKind();
	}

	void setPenalty(Penalty value) {
		setKind(value);
	}

	Aura getLevel() {
		return SettingValues.get(values, "level", Aura.class);
	}

	void setLevel(Aura value) {
		SettingValues.put(values, "level", value);
	}

	Aura getAura() {
		return getLevel();
	}

	void setAura(Aura value) {
		setLevel(value);
	}

	Curse getZone() {
		return SettingValues.get(values, "zone", Curse.class);
	}

	void setZone(Curse value) {
		SettingValues.put(values, "zone", value);
	}

	Curse getCurse() {
		return getZone();
	}

	void setCurse(Curse value) {
		setZone(value);
	}

	Rune getGroup() {
		return SettingValues.get(values, "group", Rune.class);
	}

	void setGroup(Rune value) {
		SettingValues.put(values, "group", value);
	}

	Rune getRune() {
		return getGroup();
	}

	void setRune(Rune value) {
		setGroup(value);
	}

	Socket2 getPrimary() {
		return SettingValues.get(values, "primary", Socket2.class);
	}

	void setPrimary(Socket2 value) {
		SettingValues.put(values, "primary", value);
	}

	void setPrimarySocket(Socket2 value) {
		setPrimary(value);
	}

	Socket2 getSecondary() {
		return SettingValues.get(values, "secondary", Socket2.class);
	}

	void setSecondary(Socket2 value) {
		SettingValues.put(values, "secondary", value);
	}

	void setSecondarySocket(Socket2 value) {
		setSecondary(value);
	}

	Socket2 getTertiary() {
		return SettingValues.get(values, "tertiary", Socket2.class);
	}

	void setTertiary(Socket2 value) {
		SettingValues.put(values, "tertiary", value);
	}

	void setTertiarySocket(Socket2 value) {
		setTertiary(value);
	}

	Stack2 getMode() {
		return SettingValues.get(values, "mode", Stack2.class);
	}

	void setMode(Stack2 value) {
		SettingValues.put(values, "mode", value);
	}

	void setStack(Stack2 value) {
		setMode(value);
	}

	Effect getPhase() {
		return SettingValues.get(values, "phase", Effect.class);
	}

	void setPhase(Effect value) {
		SettingValues.put(values, "phase", value);
	}

	void setEffect(Effect value) {
		setPhase(value);
	}

	Roll getStage() {
		return SettingValues.get(values, "stage", Roll.class);
	}

	void setStage(Roll value) {
		SettingValues.put(values, "stage", value);
	}

	Roll getRoll() {
		return getStage();
	}

	void setRoll(Roll value) {
		setStage(value);
	}

	/** The level the settings give the item: that of the none, fallback or default item; 0 for the others. */
	int levelOf(Column item) {
		if (item == null) {
			return 0;
		}
		// Items are told apart by identity with the registry's three items. The level is the enum
		// position of the chosen value.
		if (item == ItemRegistry.getNoneItem()) {
			return getPrimary().ordinal();
		}
		if (item == ItemRegistry.getFallbackItem()) {
			return getSecondary().ordinal();
		}
		if (item == ItemRegistry.getDefaultItem()) {
			return getTertiary().ordinal();
		}
		return 0;
	}

	/**
	 * Gives the same number as levelOf.
	 */
	int indexOf(Column item) {
		return levelOf(item);
	}

	/** The weight of the layer: its type as a share of the highest one. */
	double getWeight() {
		// With 4 Bonus constants, position 3 gives 3 / 3 = 1.0 and position 1 gives 1 / 3 ≈ 0.33.
		return getType().ordinal() / (double) (Bonus.values().length - 1);
	}

	Double getIntensity() {
		return getWeight();
	}

	double getRate() {
		return getWeight();
	}

	/** The highest level of the three items, the number of choices made and the weight. */
	Metrics getMetrics() {
		// The highest of the three positions, e.g. 1, 3 and 0 give 3.
		int value = Math.max(getPrimary().ordinal(), Math.max(getSecondary().ordinal(), getTertiary().ordinal()));
		// The count includes every name set, not only the three items.
		return new Metrics(value, values.size(), getWeight());
	}

	/** The score of a level: the level scaled by the weight. */
	double computeScore(int value) {
		// E.g. level 3 at weight 0.5 scores 1.5.
		return value * getWeight();
	}

	@Override
	String getPrefix() {
		return prefix;
	}

	@Override
	String getValue() {
		return getSummary();
	}

	@Override
	int compareWith(Column column) {
		// Orders the written code against the column's name, ignoring case.
		return getValue().compareToIgnoreCase(column.getName());
	}
}
