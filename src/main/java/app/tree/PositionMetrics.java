/*
 * Computes the values shown for one card in a tree row. When the owner is the card's own rank, the
 * values come straight from the card. Otherwise they are derived from the owner's effective
 * amount, scaled by a dependency level. The constructor fixes the ungrouped total, rating and
 * secondary value, then calls refresh, which fills one slot per search tag with a weight-adjusted
 * value. Group lookups read those slots and fall back to the ungrouped values for an absent group.
 */
package app.tree;

import java.util.Arrays;
import java.util.List;

public class PositionMetrics implements TreeItem2 {
    private final Card position;
    private final MindMapNode owner;
    private final Column context;
    /**
     * When true, every group lookup asks the card directly and the per-group arrays stay null.
     */
    private final boolean isOwnPosition;
    /**
     * Per-group values indexed by Section.getIndex() and sized to the current tag count; in mode
     * one only rates is allocated, otherwise only secondaryValues.
     */
    private ColorScale[] rates;
    private Measure[] primaryValues;
    private Measure[] secondaryValues;
    /**
     * For a derived row, rate is set only in mode one and secondaryValue only outside it, so one
     * of the two is null.
     */
    private final ColorScale rate;
    private final Measure primaryValue;
    private final Measure secondaryValue;
    private static final String[] names;

    /**
     * Empty row: getTotal and getSize return Measure.EMPTY and getRange returns null.
     */
    public PositionMetrics() {
        this.position = null;
        this.owner = null;
        this.context = null;
        this.primaryValue = null;
        this.secondaryValue = null;
        this.rate = null;
        this.isOwnPosition = false;
    }

    public PositionMetrics(MindMapNode owner, Column context, Card position) {
        DocumentViewer map = owner.map;
        this.owner = owner;
        this.context = context;
        this.position = position;
        // Reference comparison: the row is the card's own only when the owner is exactly the
        // card's rank node.
        this.isOwnPosition = owner == position.getRank();
        if (this.isOwnPosition) {
            // The card already holds its own values, so they are used as they are, and refresh
            // does nothing for such a row.
            this.primaryValue = position.getTotal();
            this.secondaryValue = position.getBonus();
            this.rate = position.getRating();
            this.refresh();
            return;
        }

        Column category = position.getCategory();
        Percentage pricer = owner.getDependencyInfo(position.getRank());
        int dependencyLevel;
        // The level stays 0 when dependency info, context or category is missing, which gives a
        // derived value of 0 unless the card's kind carries its own measure.
        if (pricer == null || context == null || category == null) {
            dependencyLevel = 0;
        } else {
            dependencyLevel = pricer.compare(category, context);
        }

        Bounds kind = position.getKind();
        double value;
        // A measure on the card's kind overrides the derived value entirely.
        if (kind.getMeasure() != null) {
            this.primaryValue = kind.getMeasure();
            value = this.primaryValue.getValue();
        } else {
            double base = Measure.toDouble(owner.getEffectiveAmount(context));
            double factor;
            // Without a strength, the raw dependency level is the factor; with one, the strength's
            // result is read as a percent, so a result of 40 on a base of 200 gives 200 × 0.4 =
            // 80.
            if (position.getStrength() == null) {
                factor = dependencyLevel;
            } else {
                factor = position.getStrength().applyTo((double) dependencyLevel) / 100.0D;
            }

            value = base * factor;
            this.primaryValue = Measure.cachedOf(map, value);
        }

        // The ungrouped score is read with a null section; outside mode one the secondary value is
        // value times score, e.g. 80 × 1.5 = 120.
        Magnitude score = position.scoreWith(null);
        if (map.isModeOne()) {
            this.rate = Rating2.fromRatio(value, score);
            this.secondaryValue = null;
        } else {
            this.rate = null;
            this.secondaryValue = Measure.cachedOf(map, value * score.getValue());
        }

        this.refresh();
    }

    @Override
    public void refresh() {
        if (!this.isOwnPosition) {
            DocumentViewer map = this.owner.map;
            Interpolator saver = map.getSaver();
            List groups = map.getSearch().getTags();
            int size = groups.size();
            // Arrays are reallocated only when the tag count changes; otherwise the existing ones
            // are overwritten in place.
            if (this.primaryValues == null || this.primaryValues.length != size) {
                this.primaryValues = new Measure[size];
                if (map.isModeOne()) {
                    this.rates = new Rating2[size];
                } else {
                    this.secondaryValues = new Measure[size];
                }
            }

            // Every slot starts at the ungrouped value, so a group without a positive weight keeps
            // it.
            Arrays.fill(this.primaryValues, this.primaryValue);
            if (map.isModeOne()) {
                Arrays.fill(this.rates, this.rate);
            } else {
                Arrays.fill(this.secondaryValues, this.secondaryValue);
            }

            for (int index = 0; index < size; ++index) {
                Section group = (Section) groups.get(index);
                Magnitude score = this.position.scoreWith(group);
                double value = this.primaryValue.getValue();
                double weight = this.position.weightWith(group);
                if (weight == 0.0D) {
                    // derive the weight from how much the group total falls short of the overall total
                    double total = this.position.getTotal().getValue();
                    double groupTotal = this.position.totalWith(group).getValue();
                    // For example, a total of 200 and a group total of 150 give a weight of 1 -
                    // 150/200 = 0.25; a total of zero or less leaves the weight at 0 and only
                    // writes a log entry.
                    if (total > 0.0D) {
                        weight = 1.0D - groupTotal / total;
                    } else {
                        DebugLog.log(names[1], (Object) names[2]);
                    }
                }

                // Only a positive weight changes the value, through the map's interpolator, and
                // the adjusted value also feeds this group's rating or secondary value.
                if (weight > 0.0D) {
                    value = saver.apply(value, weight);
                    this.primaryValues[index] = Measure.cachedOf(map, value);
                }

                if (map.isModeOne()) {
                    this.rates[index] = Rating2.fromRatio(value, score);
                } else {
                    this.secondaryValues[index] = Measure.cachedOf(map, value * score.getValue());
                }
            }

        }
    }

    @Override
    public Card getKind() {
        return this.position;
    }

    @Override
    public MindMapNode getInfo() {
        return this.owner;
    }

    @Override
    public MindMapNode getName() {
        return this.position.getRank();
    }

    @Override
    public Column getDate() {
        return this.context;
    }

    @Override
    public Column getAuthor() {
        return this.position.getCategory();
    }

    @Override
    public AssetElement getLayout() {
        return this.position.getColor();
    }

    @Override
    public AssetNode getDetails() {
        return this.position.getSuit();
    }

    @Override
    public Weight2 getTag() {
        return this.position.getStrength();
    }

    @Override
    public Bounds getSummary() {
        return this.position.getKind();
    }

    @Override
    public Magnitude getCountFor(Section group) {
        return this.position.scoreWith(group);
    }

    @Override
    public Measure getTotal() {
        return this.primaryValue == null ? Measure.EMPTY : this.primaryValue;
    }

    @Override
    public Measure getFieldFor(Section group) {
        // Own rows ask the card and an absent group gives the ungrouped total; otherwise the
        // group's slot is returned, with an empty slot read as Measure.EMPTY and any exception in
        // the lookup answered from slot 0.
        if (this.isOwnPosition) {
            return this.position.totalWith(group);
        } else if (Section.isAbsent(group)) {
            return this.getTotal();
        } else {
            try {
                int index = group.getIndex();
                if (this.primaryValues[index] == null) {
                    return Measure.EMPTY;
                }

                return this.primaryValues[index];
            } catch (Exception e) {
                if (this.primaryValues[0] == null) {
                    return Measure.EMPTY;
                }

                return this.primaryValues[0];
            }
        }
    }

    @Override
    public Measure getSize() {
        return this.secondaryValue == null ? Measure.EMPTY : this.secondaryValue;
    }

    @Override
    public Measure findSpan(Section group) {
        // Same lookup order as getFieldFor, applied to the secondary values.
        if (this.isOwnPosition) {
            return this.position.bonusWith(group);
        } else if (Section.isAbsent(group)) {
            return this.getSize();
        } else {
            try {
                int index = group.getIndex();
                if (this.secondaryValues[index] == null) {
                    return Measure.EMPTY;
                }

                return this.secondaryValues[index];
            } catch (Exception e) {
                if (this.secondaryValues[0] == null) {
                    return Measure.EMPTY;
                }

                return this.secondaryValues[0];
            }
        }
    }

    @Override
    public ColorScale getRange() {
        return this.rate;
    }

    @Override
    public ColorScale findRange(Section group) {
        // Same lookup order as getFieldFor, applied to the ratings, except that an empty slot is
        // returned as it is and the exception is logged before falling back to slot 0.
        if (this.isOwnPosition) {
            return this.position.rate(group);
        } else if (Section.isAbsent(group)) {
            return this.rate;
        } else {
            try {
                return this.rates[group.getIndex()];
            } catch (Exception e) {
                DebugLog.passThrough(e);
                return this.rates[0];
            }
        }
    }

    @Override
    public Key getValueFor(Section group) {
        // No key is given for any group.
        return null;
    }

    @Override
    public String toString() {
        // Formats the owner's short name and the card with the pattern held in names[0].
        return String.format(names[0], this.getInfo().getShortName(), this.getKind());
    }

    @Override
    public Column getStats() {
        return this.context;
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0015';
        int position = -1;

        while (true) {
            char[] chars = encoded.substring(++position, position + partLength).toCharArray();
            int index = 0;
            // each character is xored with the seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (98 ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += partLength) >= encodedLength) {
                break;
            }

            partLength = encoded.charAt(position);
        }

        names = decoded;
    }
}
