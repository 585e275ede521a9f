/*
 * Groups Card measures around the one given at construction and answers questions about the group
 * for a Section. The primary accessors and tooltip read only the first card, while seriesNames,
 * combinedRange, combinedValue and rangeOf walk the cards, adding ranges with Measure.sum or
 * keeping the highest rating with Rating2.maxOf. Each loop stops after its first card when its
 * ControlFlags value asks it to.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class MeasureGroup {

    /**
     * The constructor adds the first card and cards are only ever added, so get(0) always has an
     * element.
     */
    private final List<Card> measures = new ArrayList<>();
    private final DocumentViewer model;

    MeasureGroup(DocumentViewer model, Card measure) {
        this.model = model;
        measures.add(measure);
    }

    public void addMeasure(Card measure) {
        measures.add(measure);
    }

    public Card first() {
        return measures.get(0);
    }

    public MindMapNode primarySeries() {
        return measures.get(0).getRank();
    }

    public AssetNode primaryColour() {
        return measures.get(0).getSuit();
    }

    public String seriesNames() {
        // Marks each card's category index once, so duplicates collapse: cards in categories 5, 2
        // and 5 set bits 2 and 5 only.
        BitSet materialised = new BitSet();
        final int v = ControlFlags.getFlag();
        for (Card measure : measures) {
            materialised.set(measure.getCategory().getIndex());
            if (v != 0) {
                break;
            }
        }

        String seriesName = "";
        // Titles follow registry order, not card order: with bits 2 and 5 set the result is title
        // 2, separator, title 5, and with no bits set it stays empty.
        for (Column genericItem : ItemRegistry.getItems()) {
            if (materialised.get(genericItem.getIndex())) {
                if (seriesName.length() > 0) {
                    seriesName = seriesName + separator;
                }
                seriesName = seriesName + genericItem.getTitle();
            }
            if (v != 0) {
                break;
            }
        }

        return seriesName;
    }

    public Magnitude tooltip(Section section) {
        return measures.get(0).scoreWith(section);
    }

    public Measure combinedRange(Section section) {
        // The break test is the reverse of the other loops: here a zero flag stops after the first
        // card.
        final int v = ControlFlags.checkFlag();
        Measure combined = Measure.EMPTY;
        for (Card measure : measures) {
            Measure range = measure.totalWith(section);
            combined = Measure.sum(model, combined, range);
            if (v == 0) {
                break;
            }
        }
        return combined;
    }

    public ColorScale combinedValue(Section section) {
        final int v = ControlFlags.getFlag();
        // BLANK is the starting value that maxOf compares each card's rating against.
        ColorScale value = Rating2.BLANK;
        for (Card measure : measures) {
            value = Rating2.maxOf(value, measure.rate(section));
            if (v != 0) {
                break;
            }
        }
        return value;
    }

    public Measure rangeOf(Section section) {
        final int v = ControlFlags.getFlag();
        Measure combined = Measure.EMPTY;
        for (Card measure : measures) {
            Measure range = measure.bonusWith(section);
            combined = Measure.sum(model, combined, range);
            if (v != 0) {
                break;
            }
        }
        return combined;
    }

    /**
     * Built once at class load and placed between titles, never before the first.
     */
    private static final String separator;

    static {
        // decodes the separator text
        char[] chars = "".toCharArray();
        int m1 = 0;
        do {
            chars[m1] = (char) (chars[m1] ^ (53 ^ switch (m1 % 7) {
                case 0:
                    yield 4;
                case 1:
                    yield 59;
                case 2:
                    yield 99;
                case 3:
                    yield 37;
                case 4:
                    yield 26;
                case 5:
                    yield 63;
                default:
                    yield 113;
            }));
            m1 += 1;
        } while (m1 < chars.length);
        separator = new String(chars).intern();
    }
}
