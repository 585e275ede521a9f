/*
 * Answers rating queries for one slot and column. The constructor fixes the overall values: a base
 * rate taken from the slot's target or derived from the node's style, a spread from that rate and
 * the slot's cost, and, in mode two, a maximum rate. The per-section arrays are filled lazily by
 * ensureLoaded on the first section query, with one slot per tag in the owner's search. Section
 * queries return an override entry when one exists, then the computed array value, and absent
 * sections get the overall values without loading. reset clears the loaded flag and the pending
 * list, so the next section query recomputes everything.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores calculated spread and related values and satisfies queries
 * about them: rated scores, compensation rates, and compensation.
 */
public class RateCalculator extends PricingResult {

    /** Convenience reference to the owning controller. */
    private final DocumentViewer owner;

    /**
     * True after the first call to {@link #ensureLoaded()}. The
     * per-node values are only calculated on request.
     */
    private boolean initialized;

    /** The entry this instance pertains to. */
    private final Slot context;

    /** The category that this instance determines. */
    private final Column key;

    /**
     * The base measure score.
     */
    private final Magnitude zeroValue;

    /** The predefined compensation rate. */
    private final Measure baseRate;

    /** The predefined spread. */
    private final Rating2 baseSpread;

    /** The maximum compensation rate. */
    private Measure maxRate;

    /** Scaling factors. */
    private double[] weights;

    /** The scores on the different nodes. */
    private Magnitude[] values;

    /** The compensation rates to apply in each node. */
    private Measure[] rates;

    /** The spreads in each node. */
    private Rating2[] spreads;

    /** The compensation pay-outs. */
    private Measure[] fees;

    /** Whether debug output is written for this instance. */
    private boolean verbose;

    /** Values that replace the calculated ones, if any. */
    private EntryStore overrides;

    /**
     * Creates a new calculator instance.
     */
    RateCalculator(Slot context,
                    Column key) {
        this.context = context;

        MindMapNode node = context.getNode();
        owner = node.map;
        this.key = key;

        // When this is true, the debug lines at construction and at loading are written.
        verbose = matches(context, key, null, messages[8], "");
        if (verbose) {
            DebugLog.log(messages[2], context);
        }

        zeroValue = context.getCost();

        // Holds the numeric base rate so that the zero test and the spread ratio below use one
        // value whichever branch set baseRate.
        double rateValue = 0.0;
        // A target on the slot for this key takes precedence; otherwise the node's raw style value
        // for the key goes through the slot's amount weight.
        if (context.getTarget(key) != null) {
            baseRate = context.getTarget(key);
            rateValue = baseRate.getValue();
        } else {
            Measure rawStyle = node.getRawStyle(key);
            double pct = rawStyle.getValue();
            Weight2 w = context.getAmount(key);
            double z = w.apply(pct);
            baseRate = Measure.cachedOf(owner, z);
            rateValue = z;
        }

        // Nothing to spread if the compensation rate is zero.
        if (rateValue == 0.0) {
            // The early return leaves the spread at ZERO and the maximum rate at EMPTY, and the
            // per-section fills later copy these.
            baseSpread = Rating2.ZERO;
            maxRate = Measure.EMPTY;
            return;
        }

        baseSpread = Rating2.fromRatio(rateValue, zeroValue);

        // In mode two the maximum rate is rate times base score, for example 0.1 × 200 = 20.
        // Otherwise, with a nonzero rate, maxRate stays null, and getBonus maps that to EMPTY.
        if (owner.isModeTwo()) {
            double tmp = rateValue * zeroValue.getValue();
            maxRate = Measure.cachedOf(owner, tmp);
        }
    }

    /**
     * Calculates the per-node scores, compensation rates, spreads
     * and compensation. These are only loaded on request.
     */
    private void ensureLoaded() {
        if (initialized) {
            return;
        }
        // The flag is set before any work, so a nested call made while loading returns at once
        // instead of starting again.
        initialized = true;
        owner.startViewer();
        if (verbose) {
            DebugLog.log(messages[4], context);
        }
        Interpolator saver = owner.getSaver();
        // The arrays are indexed by position in this list, and the queries index them with
        // Section.getIndex().
        List<Section> list = owner.getSearch().getTags();
        int listSize = list.size();

        Metric metric = new Metric(this, null);
        // Creating the scale must happen between begin and end, with the metric that wraps this
        // calculator as the recorded subject.
        ResultRecorder.begin(metric);
        Scale scale = Scale.create(metric);
        ResultRecorder.end();

        // Reallocate the arrays when the node count changed and
        // reset all values to their predetermined values.
        if (weights == null || weights.length != listSize) {

            weights = new double[listSize];
            values = new Magnitude[listSize];
            rates = new Measure[listSize];
            spreads = new Rating2[listSize];
            // The fees array exists only in mode two; otherwise it stays null, which bonusWith
            // relies on its catch to absorb.
            if (owner.isModeTwo()) {
                fees = new Measure[listSize];
            }
        }
        // Refilled on every load, including when the arrays are reused, so results from before a
        // reset never leak into the new pass.
        Arrays.fill(values, zeroValue);
        Arrays.fill(rates, baseRate);
        Arrays.fill(spreads, baseSpread);
        if (owner.isModeTwo()) {
            Arrays.fill(fees, maxRate);
        }
        double[] contributions = null;

        context.getBuilding();

        for (int i = 0; i < list.size(); i++) {
            if (contributions == null) {
                values[i] = zeroValue;
            } else {
                values[i] = Magnitude.of(contributions[i]);
            }
        }

        MindMapNode node = context.getNode();

        for (int j = 0; j < list.size(); j++) {
            Section section = list.get(j);
            double scalerX = scale.getUpper(j);
            // Negative upper factors are clamped to zero, for example -0.2 becomes 0.0, which also
            // disables the gain in the non-ScoreModel branch.
            scalerX = Math.max(0.0, scalerX);
            Checks.check(messages[0], scalerX < 0.0 || scalerX > 1.0);
            Magnitude tmp = owner.resolve(node, getSuit(), section);
            // A resolved magnitude, run through the inverse gain, is written to this and every
            // later slot. For example, a resolve at j = 2 of 5 sets slots 2 to 4 until a later
            // section resolves its own.
            if (contributions == null && tmp != null) {
                double y = tmp.getValue();
                y = saver.applyInverseGain(y, scalerX);
                tmp = Magnitude.of(y);
                for (int k = j; k < values.length; k++) {
                    values[k] = tmp;
                }
            }
            // A ScoreModel scale applies the gain even when the factor is zero; any other scale
            // applies it only for a positive factor.
            if (scale instanceof ScoreModel) {
                ScoreModel scorer = (ScoreModel) scale;
                double dp = values[j].getValue();
                double dy = saver.applyGain(dp, scalerX);
                if (dy > dp) {
                    DebugLog.log(messages[1], j);
                }
                values[j] = Magnitude.of(dy);
            } else if (scalerX > 0.0) {
                double tmpY = values[j].getValue();
                double yT = saver.applyGain(tmpY, scalerX);
                values[j] = Magnitude.of(yT);
            }

            Checks.check(messages[12],
                    values[j].getValue() > zeroValue.getValue());

            // rateD restarts from the base rate for each section. With a zero weight, rates[j]
            // keeps the filled base rate and the spread below uses the base rate too.
            double rateD = baseRate.getValue();
            double weightD = scale.getLower(j);
            weightD = Math.max(0.0, weightD);
            Checks.check(messages[9], weightD < 0.0 || weightD > 1.0);
            weights[j] = weightD;
            if (weightD > 0.0) {
                rateD = saver.apply(rateD, weightD);
                rates[j] = Measure.cachedOf(owner, rateD);
            }

            Checks.check(messages[6],
                    rates[j].getValue() > baseRate.getValue());
            // The section spread is the section rate over the section score, mirroring the overall
            // spread computed in the constructor.
            spreads[j] = Rating2.fromRatio(rateD, values[j]);
            Checks.check(messages[5],
                    spreads[j].getLevel() > baseSpread.getLevel());

            // Adjust the compensation pay-outs to match the newly
            // calculated compensation rates.
            if (owner.isModeTwo()) {
                // Section fee is section rate times section score, for example 0.12 × 150 = 18.
                double tmpY = rateD * values[j].getValue();
                fees[j] = Measure.cachedOf(owner, tmpY);
            }
        }
    }

    @Override
    public Weight2 getStrength() {
        // These accessors delegate straight to the slot with this key and never trigger loading.
        return context.getAmount(key);
    }

    @Override
    public Bounds getKind() {
        return context.getValue(key);
    }

    @Override
    public double weightWith(Section section) {
        ensureLoaded();
        int index = section.getIndex();
        return weights[index];
    }

    @Override
    public int getWeight() {
        ensureLoaded();
        // Gives the number of sections, which requires the arrays and so forces loading.
        return rates.length;
    }

    @Override
    public Magnitude scoreWith(Section section) {
        // Absent sections short-circuit to the overall value, so they can be answered without
        // loading.
        if (Section.isAbsent(section)) {
            return zeroValue;
        }

        ensureLoaded();

        // An override entry for the section wins over the computed array value.
        if (overrides != null && overrides.getEntry(section) != null) {
            return overrides.getEntry(section).balance;
        }
        return values[section.getIndex()];
    }

    @Override
    public Measure totalWith(Section section) {
        if (Section.isAbsent(section)) {
            return baseRate;
        }

        ensureLoaded();

        if (overrides != null && overrides.getEntry(section) != null) {
            return overrides.getEntry(section).total;
        }
        return rates[section.getIndex()];
    }

    @Override
    public Measure bonusWith(final Section section) {
        if (Section.isAbsent(section)) {
            return maxRate;
        }

        ensureLoaded();

        // Any exception here falls back to the maximum rate, including the null fees array outside
        // mode two.
        try {
            if (overrides != null && overrides.getEntry(section) != null) {
                return overrides.getEntry(section).total;
            }
            return fees[section.getIndex()];
        } catch (Exception e) {
            return maxRate;
        }
    }

    @Override
    public Rating2 rate(Section section) {
        if (Section.isAbsent(section)) {
            return baseSpread;
        }
        ensureLoaded();
        if (overrides != null && overrides.getEntry(section) != null) {
            return overrides.getEntry(section).rateInfo;
        }
        Checks.notNull(messages[3], spreads);
        return spreads[section.getIndex()];
    }

    @Override
    public MindMapNode getRank() {
        return context.getNode();
    }

    @Override
    public AssetElement getColor() {
        // Both getColor and getSuit return the slot's level.
        return context.getLevel();
    }

    @Override
    public AssetNode getSuit() {
        return context.getLevel();
    }

    @Override
    public Face getFace() {
        return null;
    }

    @Override
    public Column getCategory() {
        return key;
    }

    @Override
    public Key getTally(Section section) {
        return null;
    }

    @Override
    public Magnitude getScore() {
        // The section-free getters read overrides under Section.EMPTY and otherwise return the
        // constructor's values; none of them triggers loading.
        if (overrides != null && overrides.getEntry(Section.EMPTY) != null) {
            return overrides.getEntry(Section.EMPTY).balance;
        }
        return zeroValue;
    }

    @Override
    public Measure getTotal() {
        if (overrides != null && overrides.getEntry(Section.EMPTY) != null) {
            return overrides.getEntry(Section.EMPTY).total;
        }
        // A null base rate is reported as EMPTY.
        return baseRate == null ? Measure.EMPTY : baseRate;
    }


    @Override
    public Rating2 getRating() {
        if (overrides != null && overrides.getEntry(Section.EMPTY) != null) {
            return overrides.getEntry(Section.EMPTY).rateInfo;
        }
        return baseSpread;
    }

    @Override
    public Measure getBonus() {
        if (overrides != null && overrides.getEntry(Section.EMPTY) != null) {
            return overrides.getEntry(Section.EMPTY).subtotal;
        }
        return maxRate == null ? Measure.EMPTY : maxRate;
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        // Joins fixed message pieces with the node's short name and the level description, then
        // appends the key's name only when a key is set.
        bld.append(messages[10]).
                append(getRank().getShortName()).append(messages[7]).
                append(getColor().describe()).append(messages[11]);
        if (key != null) {
            bld.append(key.getName());
        }
        return bld.toString();
    }

    @Override
    public Slot getState() {
        return context;
    }

    @Override
    public void reset() {
        // The next section query recomputes every array, reusing them when the tag count is
        // unchanged.
        initialized = false;
        pending.clear();
    }

    /** Pending modifications. */
    private List<TreeItem> pending = new ArrayList<TreeItem>();

    @Override
    public void apply(TreeItem item) {
        // Items are only queued here; within this class, pending is read back only through
        // getHistory.
        pending.add(item);
    }

    @Override
    public List<TreeItem> getHistory() {
        // Hands out the live pending list itself, so callers see later additions and the clear
        // done by reset.
        return pending;
    }

    /**
     * This is where all the string constants are defined, so it can
     * be used for both error strings and debug output.
     */
    private static final String[] messages;

    // Decodes the string constants at class load.
    static {
        // Each chunk of the packed text is XORed with the key combined with a seven-step mask
        // cycle, and the character after a chunk gives the next chunk's length. A second packed
        // block with its own key follows the first.
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 31;
        int offset = -1;
        int key = 41;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            offset = -1;
            key = 23;
        }
        messages = decoded;
    }
}
