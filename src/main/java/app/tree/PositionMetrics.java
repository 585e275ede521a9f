package app.tree;

import java.util.Arrays;
import java.util.List;

public class PositionMetrics implements Candidate {
    private final Event position;
    private final Category owner;
    private final Column context;
    private final boolean isOwnPosition;
    private Rates[] rates;
    private Money[] primaryValues;
    private Money[] secondaryValues;
    private final Rates rate;
    private final Money primaryValue;
    private final Money secondaryValue;
    private static final String[] names;

    public PositionMetrics() {
        this.position = null;
        this.owner = null;
        this.context = null;
        this.primaryValue = null;
        this.secondaryValue = null;
        this.rate = null;
        this.isOwnPosition = false;
    }

    public PositionMetrics(Category owner, Column context, Event position) {
        AppContext map = owner.map;
        this.owner = owner;
        this.context = context;
        this.position = position;
        this.isOwnPosition = owner == position.getRank();
        if (this.isOwnPosition) {
            this.primaryValue = position.getTotal();
            this.secondaryValue = position.getBonus();
            this.rate = position.getRating();
            this.refresh();
            return;
        }

        Column category = position.getCategory();
        Pricer pricer = owner.getDependencyInfo(position.getRank());
        int dependencyLevel;
        if (pricer == null || context == null || category == null) {
            dependencyLevel = 0;
        } else {
            dependencyLevel = pricer.compare(category, context);
        }

        ColumnEditValue kind = position.getKind();
        double value;
        if (kind.getCustom() != null) {
            this.primaryValue = kind.getCustom();
            value = this.primaryValue.getValue();
        } else {
            double base = Money.toDouble(owner.getComputedStyle(context));
            double factor;
            if (position.getStrength() == null) {
                factor = dependencyLevel;
            } else {
                factor = position.getStrength().applyTo((double) dependencyLevel) / 100.0D;
            }

            value = base * factor;
            this.primaryValue = Money.cachedOf(map, value);
        }

        EditedValue score = position.scoreWith(null);
        if (map.isModeOne()) {
            this.rate = RateInfo.fromRatio(value, score);
            this.secondaryValue = null;
        } else {
            this.rate = null;
            this.secondaryValue = Money.cachedOf(map, value * score.getValue());
        }

        this.refresh();
    }

    @Override
    public void refresh() {
        if (!this.isOwnPosition) {
            AppContext map = this.owner.map;
            Interpolator saver = map.getSaver();
            List groups = map.getSearch().getTags();
            int size = groups.size();
            if (this.primaryValues == null || this.primaryValues.length != size) {
                this.primaryValues = new Money[size];
                if (map.isModeOne()) {
                    this.rates = new RateInfo[size];
                } else {
                    this.secondaryValues = new Money[size];
                }
            }

            Arrays.fill(this.primaryValues, this.primaryValue);
            if (map.isModeOne()) {
                Arrays.fill(this.rates, this.rate);
            } else {
                Arrays.fill(this.secondaryValues, this.secondaryValue);
            }

            for (int index = 0; index < size; ++index) {
                Group group = (Group) groups.get(index);
                EditedValue score = this.position.scoreWith(group);
                double value = this.primaryValue.getValue();
                double weight = this.position.weightWith(group);
                if (weight == 0.0D) {
                    // derive the weight from how much the group total falls short of the overall total
                    double total = this.position.getTotal().getValue();
                    double groupTotal = this.position.totalWith(group).getValue();
                    if (total > 0.0D) {
                        weight = 1.0D - groupTotal / total;
                    } else {
                        DebugLog.log(names[1], (Object) names[2]);
                    }
                }

                if (weight > 0.0D) {
                    value = saver.apply(value, weight);
                    this.primaryValues[index] = Money.cachedOf(map, value);
                }

                if (map.isModeOne()) {
                    this.rates[index] = RateInfo.fromRatio(value, score);
                } else {
                    this.secondaryValues[index] = Money.cachedOf(map, value * score.getValue());
                }
            }

        }
    }

    @Override
    public Event getKind() {
        return this.position;
    }

    @Override
    public Category getInfo() {
        return this.owner;
    }

    @Override
    public Category getName() {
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
    public Flow getTag() {
        return this.position.getStrength();
    }

    @Override
    public ColumnEditValue getSummary() {
        return this.position.getKind();
    }

    @Override
    public EditedValue getCountFor(Group group) {
        return this.position.scoreWith(group);
    }

    @Override
    public Money getTotal() {
        return this.primaryValue == null ? Money.EMPTY : this.primaryValue;
    }

    @Override
    public Money getFieldFor(Group group) {
        if (this.isOwnPosition) {
            return this.position.totalWith(group);
        } else if (Group.isAbsent(group)) {
            return this.getTotal();
        } else {
            try {
                int index = group.getIndex();
                if (this.primaryValues[index] == null) {
                    return Money.EMPTY;
                }

                return this.primaryValues[index];
            } catch (Exception e) {
                if (this.primaryValues[0] == null) {
                    return Money.EMPTY;
                }

                return this.primaryValues[0];
            }
        }
    }

    @Override
    public Money getSize() {
        return this.secondaryValue == null ? Money.EMPTY : this.secondaryValue;
    }

    @Override
    public Money findSpan(Group group) {
        if (this.isOwnPosition) {
            return this.position.totalWith(group);
        } else if (Group.isAbsent(group)) {
            return this.getSize();
        } else {
            try {
                int index = group.getIndex();
                if (this.secondaryValues[index] == null) {
                    return Money.EMPTY;
                }

                return this.secondaryValues[index];
            } catch (Exception e) {
                if (this.secondaryValues[0] == null) {
                    return Money.EMPTY;
                }

                return this.secondaryValues[0];
            }
        }
    }

    @Override
    public Rates getRange() {
        return this.rate;
    }

    @Override
    public Rates findRange(Group group) {
        if (this.isOwnPosition) {
            return this.position.rate(group);
        } else if (Group.isAbsent(group)) {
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
    public Attribute2 getValueFor(Group group) {
        return null;
    }

    @Override
    public String toString() {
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
