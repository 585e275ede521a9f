/*
 * Base type for parsed filter specs. A static table of names is unpacked once. parse looks through
 * an element's children for the first whose name matches one of those names case-insensitively,
 * and createFromElement builds the matching subtype from that element. Subtypes supply appendTo,
 * which toString calls at depth 0, and matches against a FlagScope, while rank and getBounds give
 * defaults. appendIndent writes the table's third entry once per depth level.
 */
package app.tree;

public abstract class Selector extends Ranked {
    /**
     * Sixteen names indexed by position. createFromElement uses every index except 2, which
     * appendIndent uses for indentation.
     */
    private static final String[] typeNames;

    // The names are packed into two XOR-encoded segments; the first entry of each segment is
    // 5 chars long, every further entry is preceded by a char holding its length.
    static {
        // The array is fixed at 16 slots, so the segments together must hold no more than 16
        // entries, or the store throws ArrayIndexOutOfBoundsException.
        String[] names = new String[16];
        int count = 0;
        String[] packed = {"", ""};
        // One seed per segment, XORed with the position key for every char in that segment.
        int[] seeds = {119, 2};
        for (int part = 0; part < packed.length; part++) {
            String raw = packed[part];
            int len = raw.length();
            int chunkLength = 5;
            int pos = -1;
            // pos starts at -1 so the first increment lands on 0, and later increments step past
            // the length char. For a 12-char segment, chars 0-4 are read and pos becomes 5;
            // charAt(5) gives, say, 6, pos moves to 6, chars 6-11 are read, and pos reaches 12 and
            // stops.
            while (true) {
                pos++;
                char[] chars = raw.substring(pos, pos + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 110;
                            break;
                        case 1:
                            key = 31;
                            break;
                        case 2:
                            key = 2;
                            break;
                        case 3:
                            key = 97;
                            break;
                        case 4:
                            key = 99;
                            break;
                        case 5:
                            key = 44;
                            break;
                        default:
                            key = 116;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (seeds[part] ^ key));
                }
                names[count++] = new String(chars).intern();
                pos += chunkLength;
                // Reaching the end right after an entry ends the segment. A length char pointing
                // past the end would make substring throw.
                if (pos >= len) {
                    break;
                }
                chunkLength = raw.charAt(pos);
            }
        }
        typeNames = names;
    }

    /**
     * Returns the first child element that createFromElement recognises, or null if none is
     * recognised. A null guard makes it check only the first child.
     */
    public static Selector parse(Node node) {
        String guard = Ranked.getBasePath();
        for (Node e : node.getChildElements()) {
            Selector filter = createFromElement(e);
            if (filter != null) {
                return filter;
            }
            if (guard == null) {
                break;
            }
        }
        return null;
    }

    /**
     * Compares names case-insensitively in a fixed order, so the first equal name wins, and an
     * unknown name gives null. The last two cases use getInstance and never pass e on.
     */
    static Selector createFromElement(Node e) {
        String name = e.getName();
        if (name.equalsIgnoreCase(typeNames[15])) {
            return new AllOfFilter(e);
        }
        if (name.equalsIgnoreCase(typeNames[1])) {
            return new AnyOfFilter(e);
        }
        if (name.equalsIgnoreCase(typeNames[9])) {
            return new TypeSelector9(e);
        }
        if (name.equalsIgnoreCase(typeNames[10])) {
            return new LabelToken(e);
        }
        if (name.equalsIgnoreCase(typeNames[3])) {
            return new TypeSelector3(e);
        }
        if (name.equalsIgnoreCase(typeNames[11])) {
            return new TypeSelector11(e);
        }
        if (name.equalsIgnoreCase(typeNames[0])) {
            return new TypeSelector0(e);
        }
        if (name.equalsIgnoreCase(typeNames[5])) {
            return new TypeSelector5(e);
        }
        if (name.equalsIgnoreCase(typeNames[12])) {
            return new TypeSelector12(e);
        }
        if (name.equalsIgnoreCase(typeNames[7])) {
            return new TypeSelector7(e);
        }
        if (name.equalsIgnoreCase(typeNames[14])) {
            return new TypeSelector14(e);
        }
        if (name.equalsIgnoreCase(typeNames[13])) {
            return new TypeSelector13(e);
        }
        if (name.equalsIgnoreCase(typeNames[6])) {
            return new TypeSelector6(e);
        }
        if (name.equalsIgnoreCase(typeNames[8])) {
            return TypeSelector8.getInstance();
        }
        if (name.equalsIgnoreCase(typeNames[4])) {
            return TypeSelector4.getInstance();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(0, sb);
        return sb.toString();
    }

    public abstract void appendTo(int i, StringBuilder sb);

    /**
     * Writes typeNames[2] once per depth level, or only once when the guard is null. A depth of 0
     * or below writes nothing.
     */
    void appendIndent(int depth, StringBuilder sb) {
        String guard = Ranked.getBasePath();
        for (int i = 0; i < depth; i++) {
            sb.append(typeNames[2]);
            if (guard == null) {
                return;
            }
        }
    }

    public abstract boolean matches(FlagScope scope);

    /**
     * Every subtype that does not override this gets a rank of 0.
     */
    @Override
    public int rank(Metric ks) {
        return 0;
    }

    /**
     * A fresh ItemSelection is made on every call.
     */
    public ItemSelection getBounds() {
        return new ItemSelection();
    }
}
