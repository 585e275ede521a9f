/*
 * Holds named choices as ordered string pairs, parsed from and written back to a code of
 * "name:value" parts joined by '/', together with a prefix naming their kind. Each typed getter
 * reads its pair through SettingValues.get, so a missing or unreadable value yields the enum's
 * first constant, and each setter stores the constant's name or removes the pair for null.
 * getTotals scores two groups of these choices by the mean position of each within its enum, and
 * getMagnitude reports their overall mean. tagFor maps three registry items to grade positions,
 * and compareWith orders by the code.
 */
package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local settings: pairs "name:value" separated by '/', as a definition
 * writes them, under the prefix that names their kind.
 */
public class Settings extends ResourceLocator {
    /**
     * Never null: a null prefix becomes "".
     */
    private final String prefix;
    /**
     * Insertion order is kept, so getCode writes pairs in the order they were parsed or first set;
     * setting an existing name again keeps its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    private Settings(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    /**
     * The copy gets its own map, so setting a value on it leaves the other settings unchanged.
     */
    public Settings(Settings other) {
        this(other.prefix);
        values.putAll(other.values);
    }

    /** Settings with no value set. */
    static Settings defaults() {
        return new Settings("");
    }

    /** The settings a code holds, or null when a part of it is not a pair "name:value". */
    static Settings parse(String prefix, String code) {
        // A null code gives null rather than empty settings.
        if (code == null) {
            return null;
        }
        Settings settings = new Settings(prefix);
        // For "unit:2/ scale : big /" the parts are "unit:2", " scale : big " and an empty one,
        // which is skipped, giving unit=2 and scale=big.
        for (String part : code.split("/")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int colon = part.indexOf(':');
            // Covers both a part with no colon (-1) and one with an empty name (0), such as "unit"
            // or ":2"; either makes the whole parse return null.
            if (colon <= 0) {
                return null;
            }
            // Only the first colon splits, so a value may itself hold colons or be empty; a
            // repeated name overwrites the earlier value.
            settings.values.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
        }
        return settings;
    }

    /**
     * Same result as parse.
     */
    static Settings create(String prefix, String input) {
        return parse(prefix, input);
    }

    /** The settings written back as a code. */
    public String getCode() {
        // Empty settings give ""; names and values are written as stored, so a value holding '/'
        // would be split into parts by a later parse.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * The fallback is used only when the name is absent; a stored empty value is returned as is.
     */
    public String getValue(String name, String fallback) {
        String v = values.get(name);
        return v != null ? v : fallback;
    }

    @Override
    String getPrefix() {
        return prefix;
    }

    @Override
    String getValue() {
        // The value handed to the base type is the code itself.
        return getCode();
    }

    Unit getUnit() {
        // Like every getter below: the stored text may be the constant's name in any case or its
        // position, so "2" gives the third constant, while an out-of-range number, an unknown name
        // or no pair gives the first constant.
        return SettingValues.get(values, "unit", Unit.class);
    }

    void setUnit(Unit value) {
        // Like every setter below: the constant is stored by name, and null removes the pair, so
        // the getter falls back to the first constant.
        SettingValues.put(values, "unit", value);
    }

    Scale2 getScale() {
        return SettingValues.get(values, "scale", Scale2.class);
    }

    void setScale(Scale2 value) {
        SettingValues.put(values, "scale", value);
    }

    Level getLevel() {
        return SettingValues.get(values, "level", Level.class);
    }

    void setLevel(Level value) {
        SettingValues.put(values, "level", value);
    }

    Tone getTone() {
        return SettingValues.get(values, "tone", Tone.class);
    }

    void setTone(Tone value) {
        SettingValues.put(values, "tone", value);
    }

    Mode2 getMode() {
        return SettingValues.get(values, "mode", Mode2.class);
    }

    void setMode(Mode2 value) {
        SettingValues.put(values, "mode", value);
    }

    Unit getSecondUnit() {
        return SettingValues.get(values, "secondUnit", Unit.class);
    }

    void setSecondUnit(Unit value) {
        SettingValues.put(values, "secondUnit", value);
    }

    Scale2 getSecondScale() {
        return SettingValues.get(values, "secondScale", Scale2.class);
    }

    void setSecondScale(Scale2 value) {
        SettingValues.put(values, "secondScale", value);
    }

    Level getSecondLevel() {
        return SettingValues.get(values, "secondLevel", Level.class);
    }

    void setSecondLevel(Level value) {
        SettingValues.put(values, "secondLevel", value);
    }

    Tone getSecondTone() {
        return SettingValues.get(values, "secondTone", Tone.class);
    }

    void setSecondTone(Tone value) {
        SettingValues.put(values, "secondTone", value);
    }

    Mode2 getSecondMode() {
        return SettingValues.get(values, "secondMode", Mode2.class);
    }

    void setSecondMode(Mode2 value) {
        SettingValues.put(values, "secondMode", value);
    }

    Grade getGrade() {
        return SettingValues.get(values, "grade", Grade.class);
    }

    void setGrade(Grade value) {
        SettingValues.put(values, "grade", value);
    }

    Grade getCeilingGrade() {
        return SettingValues.get(values, "ceilingGrade", Grade.class);
    }

    void setCeilingGrade(Grade value) {
        SettingValues.put(values, "ceilingGrade", value);
    }

    Grade getFloorGrade() {
        return SettingValues.get(values, "floorGrade", Grade.class);
    }

    void setFloorGrade(Grade value) {
        SettingValues.put(values, "floorGrade", value);
    }

    Grade getPeakGrade() {
        return SettingValues.get(values, "peakGrade", Grade.class);
    }

    void setPeakGrade(Grade value) {
        SettingValues.put(values, "peakGrade", value);
    }

    Grade getBaseGrade() {
        return SettingValues.get(values, "baseGrade", Grade.class);
    }

    void setBaseGrade(Grade value) {
        SettingValues.put(values, "baseGrade", value);
    }

    Grade getTipGrade() {
        return SettingValues.get(values, "tipGrade", Grade.class);
    }

    void setTipGrade(Grade value) {
        SettingValues.put(values, "tipGrade", value);
    }

    Stance getStance() {
        return SettingValues.get(values, "stance", Stance.class);
    }

    void setStance(Stance value) {
        SettingValues.put(values, "stance", value);
    }

    Stance getSecondStance() {
        return SettingValues.get(values, "secondStance", Stance.class);
    }

    void setSecondStance(Stance value) {
        SettingValues.put(values, "secondStance", value);
    }

    Stance getThirdStance() {
        return SettingValues.get(values, "thirdStance", Stance.class);
    }

    void setThirdStance(Stance value) {
        SettingValues.put(values, "thirdStance", value);
    }

    Phase getPhase() {
        return SettingValues.get(values, "phase", Phase.class);
    }

    void setPhase(Phase value) {
        SettingValues.put(values, "phase", value);
    }

    Phase getSecondPhase() {
        return SettingValues.get(values, "secondPhase", Phase.class);
    }

    void setSecondPhase(Phase value) {
        SettingValues.put(values, "secondPhase", value);
    }

    Phase getThirdPhase() {
        return SettingValues.get(values, "thirdPhase", Phase.class);
    }

    void setThirdPhase(Phase value) {
        SettingValues.put(values, "thirdPhase", value);
    }

    Weight getWeight() {
        return SettingValues.get(values, "weight", Weight.class);
    }

    void setWeight(Weight value) {
        SettingValues.put(values, "weight", value);
    }

    Weight getSecondWeight() {
        return SettingValues.get(values, "secondWeight", Weight.class);
    }

    void setSecondWeight(Weight value) {
        SettingValues.put(values, "secondWeight", value);
    }

    Weight getThirdWeight() {
        return SettingValues.get(values, "thirdWeight", Weight.class);
    }

    void setThirdWeight(Weight value) {
        SettingValues.put(values, "thirdWeight", value);
    }

    Shape2 getShape() {
        return SettingValues.get(values, "shape", Shape2.class);
    }

    void setShape(Shape2 value) {
        SettingValues.put(values, "shape", value);
    }

    Bias getBias() {
        return SettingValues.get(values, "bias", Bias.class);
    }

    void setBias(Bias value) {
        SettingValues.put(values, "bias", value);
    }

    Frame2 getFrame() {
        return SettingValues.get(values, "frame", Frame2.class);
    }

    void setFrame(Frame2 value) {
        SettingValues.put(values, "frame", value);
    }

    Cue getCue() {
        return SettingValues.get(values, "cue", Cue.class);
    }

    void setCue(Cue value) {
        SettingValues.put(values, "cue", value);
    }

    Span getSpan() {
        return SettingValues.get(values, "span", Span.class);
    }

    void setSpan(Span value) {
        SettingValues.put(values, "span", value);
    }

    Edge2 getEdge() {
        return SettingValues.get(values, "edge", Edge2.class);
    }

    void setEdge(Edge2 value) {
        SettingValues.put(values, "edge", value);
    }

    Rank getRank() {
        return SettingValues.get(values, "rank", Rank.class);
    }

    void setRank(Rank value) {
        SettingValues.put(values, "rank", value);
    }

    /** The totals of the choices: of the first group, of the second one, and their mean, each from 0 to 10. */
    Totals getTotals() {
        // The first group holds 17 choices and the second 15; each getter returns a constant,
        // never null, so meanShare can read every choice's enum.
        double a = 10 * meanShare(getUnit(), getScale(), getLevel(), getTone(), getMode(), getGrade(), getCeilingGrade(), getFloorGrade(), getPeakGrade(), getBaseGrade(), getTipGrade(), getBias(), getFrame(), getCue(), getSpan(), getEdge(), getRank());
        double b = 10 * meanShare(getSecondUnit(), getSecondScale(), getSecondLevel(), getSecondTone(), getSecondMode(), getStance(), getSecondStance(), getThirdStance(), getPhase(), getSecondPhase(), getThirdPhase(), getWeight(), getSecondWeight(), getThirdWeight(), getShape());
        // The third value is the plain mean of the two group totals, so each group weighs the same
        // whatever its number of choices.
        return new Totals(a, b, (a + b) / 2);
    }

    /** The share of the highest choice each choice makes, on average; a level mark counts as none. */
    private static double meanShare(Enum<?>... choices) {
        double sum = 0;
        for (Enum<?> choice : choices) {
            if (choice instanceof Level) {
                // A level counts by its own fraction instead of its position, with any negative
                // fraction raised to 0.
                sum += Math.max(0f, ((Level) choice).getFraction());
            } else {
                // Position over the last position: in an enum of 5 constants, ordinal 3 gives 3/4
                // = 0.75; an enum with a single constant adds 0, which avoids dividing by zero.
                int count = choice.getDeclaringClass().getEnumConstants().length;
                sum += count > 1 ? choice.ordinal() / (double) (count - 1) : 0;
            }
        }
        // Both calls pass at least 15 choices, so the divisor is never zero.
        return sum / choices.length;
    }

    /** The band a total falls in. */
    int bandOf(double total) {
        return Magnitude.bandOf(total);
    }

    /** The overall total, as a magnitude shows it. */
    double getMagnitude() {
        // valueC is the mean built as the third total above.
        return getTotals().valueC;
    }

    /** The grade the settings give the item: that of the none, fallback or default item; 0 for the others. */
    int tagFor(Column item) {
        // A null item gives 0, the same as any item not matched below.
        if (item == null) {
            return 0;
        }
        // Items are matched by identity, so only the registry's own instances get a grade; the
        // none item is checked first.
        if (item == ItemRegistry.getNoneItem()) {
            return getGrade().ordinal();
        }
        if (item == ItemRegistry.getFallbackItem()) {
            return getCeilingGrade().ordinal();
        }
        if (item == ItemRegistry.getDefaultItem()) {
            return getFloorGrade().ordinal();
        }
        return 0;
    }

    @Override
    int compareWith(Column column) {
        // Compares the whole code, not the prefix, with the column's name, ignoring case; a
        // negative result means the code sorts first.
        return getCode().compareToIgnoreCase(column.getName());
    }
}
