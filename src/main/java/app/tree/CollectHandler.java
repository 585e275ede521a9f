package app.tree;

class CollectHandler extends Handler {

    final Bundle owner;

    CollectHandler(Bundle bundle) {
        this.owner = bundle;
    }

    @Override
    public void end(ScriptContext ctx) {
        String vid = ctx.getString(STRINGS[1], STRINGS[0]);
        Page seg = new Page(vid, Bundle.manifestOf(this.owner));
        Bundle.sectionsOf(this.owner).add(seg);
    }

    private static final String[] STRINGS;

    // decodes the obfuscated string table
    static {
        String[] parts = new String[2];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkSize = '\u0007';
        int position = -1;
        while (true) {
            position++;
            char[] chunk = data.substring(position, position + chunkSize).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (122 ^ mask));
                pos++;
            } while (pos < chunk.length);
            parts[index++] = new String(chunk).intern();
            if ((position += chunkSize) < length) {
                chunkSize = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = parts;
    }
}
