package app.tree;

final class NullSection extends Section {
    private static final String[] strings4;

    static {
        // Decodes the string table, stored as length-prefixed chunks.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 37;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings4 = decoded;
    }

    private final String name2;

    private final String label;

    NullSection(DocumentViewer context) {
        super(context);
        this.name2 = Strings.translate("");
        this.label = String.format("", new Object[] {this.name2 });
    }

    @Override
    public String getName() { return strings4[0]; }

    @Override
    public String getDisplayName(boolean isAnonymous) {
        return strings4[1];
    }

    @Override
    public String getValue() { return this.name2; }

    @Override
    public String getTitle() { return this.name2; }

    @Override
    public String getPrefix() { return this.label; }

    @Override
    public String getFullName() { return this.label; }

    @Override
    public String toString() { return this.label; }

    @Override
    public int getIndex() {
        return -1;
    }
}
