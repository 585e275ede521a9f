/*
 * A Measure that returns fixed values: unit code 1000, precision 0, raw value -1.0 and value 0.0.
 * Its text is a label localized when the entry is created, and writeXml puts -2 and -1 into two
 * integer attributes named from a table decoded when the class loads.
 */
package app.tree;

class SentinelEntry extends Measure {
    /**
     * Localized once per instance when the object is built, so later changes to the locale do not
     * affect an existing entry.
     */
    private final String label = Strings.localize("");

    public SentinelEntry() {
        super(null);
    }

    @Override
    public int getUnitCode() {
        return 1000;
    }

    @Override
    public int getPrecision() {
        return 0;
    }

    @Override
    public double getRawValue() {
        return -1.0;
    }

    @Override
    public double getValue() {
        return 0.0;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public void writeXml(DocumentWriter3 writer) {
        // Names are read by index from the two-entry table, first -2 and then -1.
        writer.putInt(names[0], -2);
        writer.putInt(names[1], -1);
    }

    private static final String[] names;
    static {
        // Decodes the packed names chunk by chunk
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 2;
        int position = -1;
        // Each chunk is XORed with a fixed mask combined with a key that repeats every seven
        // chars; the char after a chunk gives the next chunk's length, and the loop stops at the
        // end of the packed text.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++)
                chars[k] ^= 0x18 ^ "9\u001e\u001a>8H:".charAt(k % 7);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(position);
        }
        names = decoded;
    }
}
