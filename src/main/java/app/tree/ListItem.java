package app.tree;

class ListItem {
    final Section item;

    ListItem(Section item) {
        this.item = item;
    }

    @Override
    public String toString() {
        if (this.item.getSettings().isEmpty()) {
            return String.format(strings[2], this.item);
        } else {
            StringBuilder sb = new StringBuilder(this.item.toString());
            sb.append(strings[1]);
            boolean first = true;
            for (LabeledItem s : this.item.getSettings()) {
                if (!first) {
                    sb.append(strings[0]);
                }
                sb.append(s.getKey());
                first = false;
            }
            sb.append("");
            return sb.toString();
        }
    }

    private static final String[] strings;

    static {
        // Decodes the string table; the char following a part holds the length of the next part
        String[] decoded = new String[3];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
