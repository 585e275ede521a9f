/*
 * Computes a source card's charge as seen from an owner node. The constructor derives values for
 * the case with no section: a base amount scaled by the owner's dependency percentage, plus either
 * a schedule or a count-weighted amount, depending on the model's mode. refresh fills per-section
 * arrays the same way, one slot per section index. The section accessors return those defaults for
 * an absent section and otherwise index the arrays by section.getIndex(), so refresh must run
 * before any present section is queried. The remaining TreeItem2 accessors forward to the source
 * card, the owner, or ItemRegistry's default item.
 */
package app.tree;

import java.util.Arrays;
import java.util.List;

public class ItemCharges implements TreeItem2 {
    private Measure otherAmount;
    private final Card source;
    private Rating2 defaultSchedule;
    private final MindMapNode owner;
    private Measure baseAmount;
    private Measure[] perItemAmount;
    private Measure[] perItemOtherAmount;
    private Rating2[] perItemSchedule;
    /**
     * Filled once by the static initializer below; only entries 0 and 1 are read, as the arguments
     * to DebugLog.log in getScheduleFor.
     */
    private static final String[] strings;

    static {
        // Each chunk's length is the character that follows the previous chunk. Every character is
        // XOR-ed with the seed and with a mask picked by its index mod 7, then the chunk is
        // interned and stored. The table is published once position passes the end.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int limit = chars.length;
            int cursor = 0;
            int seed = 122;
            int ready;
            if (limit <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    int decodeSeed = seed;
                    int decodeIndex = cursor;
                    while (true) {
                        char current = chars[decodeIndex];
                        int mask;
                        switch (cursor % 7) {
                            case 0:
                                mask = 96;
                                break;
                            case 1:
                                mask = 7;
                                break;
                            case 2:
                                mask = 73;
                                break;
                            case 3:
                                mask = 90;
                                break;
                            case 4:
                                mask = 97;
                                break;
                            case 5:
                                mask = 15;
                                break;
                            default:
                                mask = 57;
                                break;
                        }
                        chars[decodeIndex] = (char) (current ^ (decodeSeed ^ mask));
                        cursor++;
                        if (seed != 0) {
                            break;
                        }
                        decodeSeed = seed;
                        decodeIndex = seed;
                    }
                    ready = 1;
                    continue;
                }
                if (limit <= cursor) {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                ready = 0;
            }
        }
    }

    ItemCharges(MindMapNode owner, Card source) {
        DocumentViewer model = owner.map;
        model.getSession();
        this.owner = owner;

        MindMapNode current = source.getRank();
        this.source = source;

        boolean debug = Calculation.getDefaults() != null;

        // Percentage of the rate that applies when the owner is not the source's node
        int impact = 100;
        // When the owner is the source's own node the full rate applies; otherwise the percentage
        // comes from the owner's dependency on that node, compared against the default item, and a
        // missing dependency gives 0.
        if (owner != current) {
            Column defaultItem = ItemRegistry.getDefaultItem();
            Percentage value = owner.getDependencyInfo(current);
            if (value == null) {
                impact = 0;
                if ( debug) {
                    Strings.initialize(new int[5]);
                    impact = value.compare(defaultItem, defaultItem);
                }
            } else {
                impact = value.compare(defaultItem, defaultItem);
            }
        }

        double totalHr;

        // The rate is the owner's setting for the source's tally with no section; with no setting
        // it is Measure.EMPTY.
        Setting pair = owner.getStyleFor(source.getTally(null));
        Measure rate = pair == null ? Measure.EMPTY : pair.resolveValue();

        // At 100 percent the rate object is reused as is; otherwise it is scaled, e.g. a rate of
        // 40 at impact 25 gives totalHr 10 and a new cached measure of 10.
        if (impact == 100) {
            totalHr = Measure.toDouble(rate);
            baseAmount = rate;
            if ( debug) {
                totalHr = Measure.toDouble(rate) * impact / 100.0;
                baseAmount = Measure.cachedOf(model, totalHr);
            }
        } else {
            totalHr = Measure.toDouble(rate) * impact / 100.0;
            baseAmount = Measure.cachedOf(model, totalHr);
        }

        Magnitude count = source.scoreWith(null);
        // Mode one builds a schedule from totalHr and the unsectioned count, and otherAmount stays
        // null outside the debug branch, so getSize then returns null; other modes store totalHr
        // times the count, e.g. 10 × 3 = 30, with no schedule.
        if (model.isModeOne()) {
            defaultSchedule = Rating2.fromRatio(totalHr, count);
            otherAmount = null;
            if ( debug) {
                defaultSchedule = null;
                otherAmount = Measure.cachedOf(model, totalHr * count.getValue());
            }
        } else {
            defaultSchedule = null;
            otherAmount = Measure.cachedOf(model, totalHr * count.getValue());
        }
    }

    @Override
    public void refresh() {
        boolean debug = Calculation.getDefaults() != null;

        DocumentViewer model = owner.map;

        // Sections are read by position, so this list must hold at least getWeight() entries, and
        // each section's getIndex(), used by the accessors, must equal its position here.
        List<Section> sections = model.getSearch().getTags();
        model.getSession();

        MindMapNode current = source.getRank();
        int strength = source.getWeight();

        // Allocate the per-section arrays
        if (perItemAmount == null || perItemAmount.length != strength) {
            // The three arrays are only assigned here and are reallocated together when the weight
            // changes, so they always share one length.
            perItemAmount = new Measure[strength];
            perItemOtherAmount = new Measure[strength];
            perItemSchedule = new Rating2[strength];
        }

        // Every slot starts from the constructor's defaults, so a slot the loop doesn't overwrite,
        // such as perItemOtherAmount in mode one, keeps the unsectioned value.
        Arrays.fill(perItemAmount, baseAmount);
        Arrays.fill(perItemOtherAmount, otherAmount);
        Arrays.fill(perItemSchedule, defaultSchedule);

        // Adjust values based on percentage charges
        int impact = 100;
        // The dependency percentage is recomputed on each refresh by the same rule as in the
        // constructor, but baseAmount itself is not refreshed.
        if (owner != current) {
            Column defaultItem = ItemRegistry.getDefaultItem();
            Percentage value = owner.getDependencyInfo(current);
            if (value == null) {
                impact = 0;
                if ( debug) {
                    impact = value.compare(defaultItem, defaultItem);
                }
            } else {
                impact = value.compare(defaultItem, defaultItem);
            }
        }

        double totalHr;

        // Store amounts for each section
        for (int i = 0; i < strength; i++) {
            Section section = sections.get(i);
            Key key = source.getTally(section);
            Setting pair = owner.getStyleFor(key);
            Measure rate = pair == null ? Measure.EMPTY : pair.resolveValue();

            if (impact == 100) {
                totalHr = Measure.toDouble(rate);
                perItemAmount[i] = rate;
                if ( debug) {
                    totalHr = Measure.toDouble(rate) * impact / 100.0;
                    perItemAmount[i] = Measure.cachedOf(model, totalHr);
                }
            } else {
                totalHr = Measure.toDouble(rate) * impact / 100.0;
                perItemAmount[i] = Measure.cachedOf(model, totalHr);
            }

            Magnitude count = source.scoreWith(section);
            // Mode one writes only the schedule slot; other modes write only the other-amount
            // slot, leaving the schedule slot as filled from defaultSchedule.
            if (model.isModeOne()) {
                // Create the schedule for this section
                perItemSchedule[i] = Rating2.fromRatio(totalHr, count);
                if ( debug) {
                    perItemOtherAmount[i] = Measure.cachedOf(model, totalHr * count.getValue());
                }
            } else {
                perItemOtherAmount[i] = Measure.cachedOf(model, totalHr * count.getValue());
            }
            if ( debug) {
                break;
            }
        }
    }

    @Override
    public Measure getSize() {
        // Returns the unsectioned count-weighted amount through the absent-section path of
        // findSpan.
        return findSpan(null);
    }

    @Override
    public Card getKind() {
        return source;
    }

    @Override
    public MindMapNode getInfo() {
        return owner;
    }

    @Override
    public Column getStats() {
        return ItemRegistry.getDefaultItem();
    }

    @Override
    public MindMapNode getName() {
        return source.getRank();
    }

    @Override
    public AssetElement getLayout() {
        return source.getColor();
    }

    @Override
    public Magnitude getCountFor(Section section) {
        return source.scoreWith(section);
    }

    @Override
    public Column getDate() {
        return ItemRegistry.getDefaultItem();
    }

    @Override
    public Key getValueFor(Section section) {
        return source.getTally(section);
    }

    @Override
    public Measure getTotal() {
        return baseAmount;
    }

    @Override
    public Column getAuthor() {
        return ItemRegistry.getDefaultItem();
    }

    @Override
    public Weight2 getTag() {
        return source.getStrength();
    }

    public Rating2 getDefaultSchedule() {
        return getScheduleFor(null);
    }

    @Override
    public Bounds getSummary() {
        return source.getKind();
    }

    @Override
    public Measure getFieldFor(Section section) {
        // Absent sections read the scaled base amount; present ones index the array filled by
        // refresh, which throws if refresh hasn't run or the index is past the weight.
        if (Section.isAbsent(section)) {
            return baseAmount;
        }

        return perItemAmount[section.getIndex()];
    }

    public Rating2 getScheduleFor(Section section) {
        if (Section.isAbsent(section)) {
            return defaultSchedule;
        }

        // Unlike the other sectioned accessors, a failed lookup here (unallocated array or index
        // outside the weight) is logged and falls back to defaultSchedule instead of throwing.
        try {
            return perItemSchedule[section.getIndex()];
        } catch (Exception e) {
            DebugLog.log(strings[0], (Object) strings[1]);
        }
        return defaultSchedule;
    }

    @Override
    public Measure findSpan(Section section) {
        // Absent sections give the constructor's count-weighted amount; present ones give the slot
        // refresh wrote for that index.
        if (Section.isAbsent(section)) {
            return otherAmount;
        }

        return perItemOtherAmount[section.getIndex()];
    }

    @Override
    public AssetNode getDetails() {
        return source.getSuit();
    }

    @Override
    public ColorScale getRange() {
        // The schedule doubles as the color scale; findRange does the same per section.
        return getDefaultSchedule();
    }

    @Override
    public ColorScale findRange(Section tag) {
        return getScheduleFor(tag);
    }
}
