package app.tree;

public class LabelToken extends Selector {
    private String label;

    LabelToken(Node node) {
        this.label = node.getAttr(keys[0]);
    }

    LabelToken(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public void appendTo(int depth, StringBuilder sb) {
        appendIndent(depth, sb);
        sb.append(keys[2]).append(this.label)
                .append(keys[1]);
    }

    @Override
    public boolean matches(FlagScope scope) {
        return scope.resolveFlag(this.label);
    }

    private static final String[] keys;

    static {
        // Decodes the packed string table; each chunk is prefixed by its length.
        String[] parts = new String[3];
        int idx = 0;
        String data = "";
        int len = data.length();
        char c = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            char[] buf = data.substring(pos, pos + c).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 92; break;
                    case 1: key = 96; break;
                    case 2: key = 61; break;
                    case 3: key = 51; break;
                    case 4: key = 10; break;
                    case 5: key = 101; break;
                    default: key = 72; break;
                }
                buf[i] = (char) (buf[i] ^ (62 ^ key));
                i++;
            } while (i < buf.length);
            parts[idx++] = new String(buf).intern();
            if ((pos += c) < len) {
                c = data.charAt(pos);
                continue;
            }
            keys = parts;
            break;
        }
    }
}
