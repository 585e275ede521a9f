package app.tree;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PositionComparator implements Comparator<Card> {
    private final List<String> keys;
    private final DocumentViewer ruleset;
    private final Section scenario;
    private static final String[] names;

    public PositionComparator(DocumentViewer ruleset, Section scenario, List<String> keys) {
        this.ruleset = ruleset;
        this.scenario = scenario;
        this.keys = keys;
    }

    @Override
    public int compare(Card first, Card second) {
        Iterator<String> iterator = this.keys.iterator();

        int result;
        do {
            if (!iterator.hasNext()) {
                return 0;
            }

            result = this.compareByKey(first, second, iterator.next());
        } while (result == 0);

        return result;
    }

    private int compareByKey(Card first, Card second, String key) {
        if ("".equalsIgnoreCase(key)) {
            return first.getRank().getLabel().compareTo(second.getRank().getLabel());
        } else if (names[0].equalsIgnoreCase(key)) {
            return first.getRank().getParent().getLabel().compareTo(second.getRank()
                    .getParent().getLabel());
        } else if (names[5].equalsIgnoreCase(key)) {
            return first.getRank().getRootContainer().getRootContainer()
                    .compareTo(second.getRank().getRootContainer().getRootContainer());
        } else if ("".equalsIgnoreCase(key)) {
            return first.getCategory().getName().compareTo(second.getCategory().getName());
        } else if ("".equalsIgnoreCase(key)) {
            return this.compareValue(first, second);
        } else if (names[3].equalsIgnoreCase(key)) {
            return this.compareBaseValue(first, second);
        } else if ("".equalsIgnoreCase(key)) {
            return this.compareRate(first, second);
        } else if (names[4].equalsIgnoreCase(key)) {
            return this.compareBaseRate(first, second);
        } else if ("".equalsIgnoreCase(key)) {
            return this.compareDuration(first, second);
        } else if (names[2].equalsIgnoreCase(key)) {
            return this.compareBaseDuration(first, second);
        } else if ("".equalsIgnoreCase(key)) {
            return first.getSuit().getKey().compareTo(second.getSuit().getKey());
        } else {
            return names[7].equalsIgnoreCase(key) ? first.getSuit()
                    .getRoot().getKey().compareTo(second.getSuit().getRoot().getKey()) : 0;
        }
    }

    private int compareValue(Card first, Card second) {
        if (this.ruleset.isModeOne()) {
            return compareInts(first.totalWith(this.scenario).getPrecision(),
                    second.totalWith(this.scenario).getPrecision());
        }
        return compareDoubles(first.totalWith(this.scenario).getValue(),
                second.totalWith(this.scenario).getValue());
    }

    private int compareBaseValue(Card first, Card second) {
        if (this.ruleset.isModeOne()) {
            return compareInts(first.totalWith(Section.EMPTY).getPrecision(),
                    second.totalWith(Section.EMPTY).getPrecision());
        }
        return compareDoubles(first.totalWith(Section.EMPTY).getValue(),
                second.totalWith(Section.EMPTY).getValue());
    }

    private int compareRate(Card first, Card second) {
        return compareDoubles(first.scoreWith(this.scenario).getValue(),
                second.scoreWith(this.scenario).getValue());
    }

    private int compareBaseRate(Card first, Card second) {
        return compareDoubles(first.scoreWith(Section.EMPTY).getValue(),
                second.scoreWith(Section.EMPTY).getValue());
    }

    private int compareDuration(Card first, Card second) {
        if (this.ruleset.isModeOne()) {
            return compareInts(first.rate(this.scenario).getLevel(),
                    second.rate(this.scenario).getLevel());
        }
        return compareDoubles(first.bonusWith(this.scenario).getValue(),
                second.bonusWith(this.scenario).getValue());
    }

    private int compareBaseDuration(Card first, Card second) {
        if (this.ruleset.isModeOne()) {
            return compareInts(first.rate(Section.EMPTY).getLevel(),
                    second.rate(Section.EMPTY).getLevel());
        }
        return compareDoubles(first.bonusWith(Section.EMPTY).getValue(),
                second.bonusWith(Section.EMPTY).getValue());
    }

    // descending order
    private static int compareInts(int first, int second) {
        return second - first;
    }

    // descending order
    private static int compareDoubles(double first, double second) {
        return Double.compare(second, first);
    }

    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int seed = 76;
        boolean lastPass = false;

        while (true) {
            char[] chars = encoded.substring(++position, position + partLength).toCharArray();
            int index = 0;
            // each character is xored with the seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }

            if (lastPass) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            partLength = '\u0005';
            position = -1;
            seed = 52;
            lastPass = true;
        }

        names = decoded;
    }
}
