package app.tree;

/**
 * The Class Benchmark.
 */
public class Benchmark {

    /** The source. */
    private Topic source;

    /** The context. */
    private final DocumentViewer context;

    /**
     * Instantiates a new benchmark.
     *
     * @param context the context
     */
    public Benchmark(DocumentViewer context) {
        this.context = context;
    }

    /**
     * Run.
     */
    public void run() {
        reportOne();
        reportTwo();
        reportThree();
    }

    /**
     * Report one.
     */
    private void reportOne() {
        this.source = this.context.findEntry(constants[94]);
        ShrinkBase reporter = ShrinkBase.create(new Options(this.context, Score.L4), this.source);
        NodeRegistry report = new NodeRegistry(this, reporter);
        report.register(constants[120], true, true, 80);
        report.register(constants[38], true, true, 50);
        report.register(constants[90], true, true, 39);
        report.register(constants[21], true, true, 50);
        report.register(constants[61], true, true, 70);
        report.register(constants[140], true, true, 61);
        report.register(constants[130], true, true, 60);
        report.register(constants[48], true, true, 59);
        report.register(constants[119], true, true, 57);
        report.register(constants[0], true, true, 77);
        report.register(constants[9], true, true, 80);
        report.register(constants[139], true, true, 67);
        report.register(constants[111], true, true, 73);
        report.register(constants[72], true, true, 77);
        report.register(constants[54], true, true, 71);
        report.register(constants[27], true, true, 75);
        report.register(constants[126], true, true, 74);
        report.register(constants[92], true, true, 71);
        report.register(constants[30], true, true, 68);
        report.register(constants[106], true, true, 71);
        report.register(constants[24], true, true, 64);
        report.register(constants[153], true, true, 75);
        report.register(constants[58], true, true, 66);
        report.register(constants[95], true, true, 60);
        report.register(constants[39], true, true, 62);
        report.register(constants[97], true, false, 60);
        report.register(constants[6], true, true, 62);
        report.register(constants[10], true, true, 73);
        report.register(constants[45], true, true, 69);
        report.register(constants[2], true, true, 62);
        report.register(constants[105], true, true, 52);
        report.register(constants[131], true, true, 51);
        report.register(constants[67], true, true, 48);
        report.register(constants[78], true, true, 63);
        report.register(constants[144], true, true, 49);
        report.register(constants[41], true, true, 77);
        report.register(constants[149], true, true, 72);
        report.register(constants[147], true, true, 76);
        report.register(constants[96], true, true, 80);
        report.register(constants[125], true, true, 80);
        report.register(constants[49], true, true, 70);
        report.register(constants[155], true, true, 67);
        report.register(constants[35], true, true, 50);
        report.register(constants[20], true, true, 64);
        report.register(constants[29], true, true, 69);
        report.register(constants[11], true, true, 60);
        report.register(constants[118], true, true, 54);
        report.register(constants[108], true, true, 50);
        report.register(constants[36], true, true, 67);
        report.register(constants[1], true, true, 76);
        report.register(constants[86], true, true, 66);
        report.register(constants[64], true, true, 70);
        report.register(constants[50], true, true, 80);
        report.register(constants[151], true, true, 77);
        report.register(constants[51], true, true, 74);
        report.register(constants[3], true, true, 75);
        report.register(constants[4], true, true, 75);
        report.register(constants[136], true, true, 71);
        report.register(constants[88], true, true, 51);
        report.register(constants[18], true, true, 71);
        report.register(constants[43], true, true, 65);
        report.register(constants[28], true, true, 71);
        report.register(constants[141], true, true, 72);
        report.register(constants[143], true, true, 65);
        report.register(constants[16], true, true, 78);
        report.register(constants[152], true, true, 67);
        report.register(constants[17], true, false, 54);
        report.register(constants[99], true, true, 73);
        report.register(constants[55], true, false, 61);
        report.register(constants[80], true, true, 53);
        report.register(constants[52], true, true, 86);
        report.register(constants[157], true, true, 77);
        report.register(constants[34], true, true, 71);
        report.register(constants[158], true, true, 63);
        report.register(constants[98], true, true, 55);
        System.out.println(constants[40]);
        System.out.println(constants[22] + 100.0 * report.minScore(null));
        System.out.println(constants[124] + 100.0 * report.maxScore(null));
        System.out.println();
    }

    /**
     * Report two.
     */
    private void reportTwo() {
        this.source = this.context.findEntry(constants[19]);
        ShrinkBase reporter = ShrinkBase.create(new Options(this.context, Score.L4), this.source);
        NodeRegistry report = new NodeRegistry(this, reporter);
        report.register(constants[134], true, true, 80);
        report.register(constants[70], true, true, 50);
        report.register(constants[8], true, true, 50);
        report.register(constants[84], true, true, 50);
        report.register(constants[7], true, true, 10);
        report.register(constants[83], true, true, 50);
        report.register(constants[69], true, true, 50);
        report.register(constants[103], true, true, 50);
        report.register(constants[138], true, true, 50);
        report.register(constants[132], true, true, 80);
        report.register(constants[101], true, true, 80);
        report.register(constants[73], true, true, 50);
        report.register(constants[127], true, true, 80);
        report.register(constants[114], true, true, 80);
        report.register(constants[89], true, true, 80);
        report.register(constants[59], true, true, 80);
        report.register(constants[85], true, true, 80);
        report.register(constants[109], true, true, 50);
        report.register(constants[65], true, true, 50);
        report.register(constants[142], true, true, 50);
        report.register(constants[76], true, true, 50);
        report.register(constants[117], true, true, 80);
        report.register(constants[56], true, true, 80);
        report.register(constants[82], true, true, 10);
        report.register(constants[46], true, true, 10);
        report.register(constants[23], true, false, 50);
        report.register(constants[121], true, true, 80);
        report.register(constants[156], true, true, 80);
        report.register(constants[77], true, true, 50);
        report.register(constants[87], true, true, 50);
        report.register(constants[129], true, true, 10);
        report.register(constants[100], true, true, 10);
        report.register(constants[145], true, true, 0);
        report.register(constants[37], true, true, 10);
        report.register(constants[71], true, true, 50);
        report.register(constants[135], true, true, 90);
        report.register(constants[44], true, true, 80);
        report.register(constants[128], true, true, 90);
        report.register(constants[12], true, true, 90);
        report.register(constants[14], true, true, 90);
        report.register(constants[113], true, true, 90);
        report.register(constants[31], true, true, 50);
        report.register(constants[62], true, true, 90);
        report.register(constants[93], true, true, 80);
        report.register(constants[110], true, true, 60);
        report.register(constants[53], true, true, 10);
        report.register(constants[148], true, true, 10);
        report.register(constants[79], true, true, 50);
        report.register(constants[104], true, true, 10);
        report.register(constants[66], true, true, 10);
        report.register(constants[115], true, true, 50);
        report.register(constants[25], true, true, 50);
        report.register(constants[74], true, true, 80);
        report.register(constants[42], true, true, 50);
        report.register(constants[122], true, true, 50);
        report.register(constants[116], true, true, 80);
        report.register(constants[123], true, true, 80);
        report.register(constants[102], true, true, 50);
        report.register(constants[146], true, true, 50);
        report.register(constants[75], true, true, 50);
        report.register(constants[107], true, true, 50);
        report.register(constants[68], true, true, 50);
        report.register(constants[5], true, true, 50);
        report.register(constants[26], true, true, 80);
        report.register(constants[112], true, true, 80);
        report.register(constants[13], true, true, 80);
        report.register(constants[32], true, true, 50);
        report.register(constants[47], true, true, 50);
        report.register(constants[91], true, false, 50);
        report.register(constants[33], true, true, 50);
        report.register(constants[15], true, true, 80);
        report.register(constants[63], true, true, 50);
        report.register(constants[154], true, true, 50);
        report.register(constants[137], true, true, 80);
        report.register(constants[133], true, true, 80);
        System.out.println(constants[81]);
        System.out.println(constants[60] + 100.0 * report.minScore(null));
        System.out.println(constants[150] + 100.0 * report.maxScore(null));
        System.out.println();
    }

    /**
     * Report three.
     */
    private void reportThree() {
        this.source = this.context.findEntry(constants[19]);
        ShrinkBase reporter = ShrinkBase.create(new Options(this.context, Score.L3), this.source);
        NodeRegistry report = new NodeRegistry(this, reporter);
        report.register(constants[134], true, true, 64);
        report.register(constants[70], true, true, 60);
        report.register(constants[8], true, true, 64);
        report.register(constants[84], true, true, 80);
        report.register(constants[7], true, true, 90);
        report.register(constants[83], true, true, 60);
        report.register(constants[69], true, true, 80);
        report.register(constants[103], true, true, 82);
        report.register(constants[138], false, true, -1);
        report.register(constants[132], true, true, 80);
        report.register(constants[101], true, true, 80);
        report.register(constants[73], true, true, 40);
        report.register(constants[127], true, true, 80);
        report.register(constants[114], true, true, 44);
        report.register(constants[89], true, true, 80);
        report.register(constants[59], true, true, 65);
        report.register(constants[85], true, true, 80);
        report.register(constants[109], true, true, 80);
        report.register(constants[65], true, true, 79);
        report.register(constants[142], true, true, 27);
        report.register(constants[76], true, true, 64);
        report.register(constants[117], true, true, 80);
        report.register(constants[56], true, true, 67);
        report.register(constants[82], true, true, 77);
        report.register(constants[46], true, true, 80);
        report.register(constants[23], false, false, -1);
        report.register(constants[121], true, true, 62);
        report.register(constants[156], true, true, 80);
        report.register(constants[77], true, true, 60);
        report.register(constants[87], true, false, 50);
        report.register(constants[129], true, true, 80);
        report.register(constants[100], true, false, 80);
        report.register(constants[145], true, false, 50);
        report.register(constants[37], true, true, 80);
        report.register(constants[71], true, true, 81);
        report.register(constants[135], true, true, 80);
        report.register(constants[44], true, true, 65);
        report.register(constants[128], true, true, 70);
        report.register(constants[12], true, true, 58);
        report.register(constants[14], true, true, 50);
        report.register(constants[113], true, true, 50);
        report.register(constants[31], true, true, 80);
        report.register(constants[62], true, false, 90);
        report.register(constants[93], true, true, 80);
        report.register(constants[110], true, true, 64);
        report.register(constants[53], true, true, 60);
        report.register(constants[148], true, true, 60);
        report.register(constants[79], true, false, 80);
        report.register(constants[104], true, true, 80);
        report.register(constants[66], true, true, 80);
        report.register(constants[115], true, true, 75);
        report.register(constants[25], true, true, 60);
        report.register(constants[74], true, true, 88);
        report.register(constants[42], true, true, 80);
        report.register(constants[122], true, true, 80);
        report.register(constants[116], true, false, 80);
        report.register(constants[123], true, false, 80);
        report.register(constants[102], true, true, 80);
        report.register(constants[146], true, true, 80);
        report.register(constants[75], true, true, 80);
        report.register(constants[107], true, true, 47);
        report.register(constants[68], true, true, 80);
        report.register(constants[5], true, true, 78);
        report.register(constants[26], true, true, 75);
        report.register(constants[112], true, true, 80);
        report.register(constants[13], true, true, 80);
        report.register(constants[32], false, false, -1);
        report.register(constants[47], true, true, 33);
        report.register(constants[91], false, false, -1);
        report.register(constants[33], true, true, 80);
        report.register(constants[15], true, true, 80);
        report.register(constants[63], true, true, 80);
        report.register(constants[154], true, true, 65);
        report.register(constants[137], true, true, 80);
        report.register(constants[133], false, false, -1);
        System.out.println(constants[57]);
        System.out.println(constants[60] + 100.0 * report.minScore(null));
        System.out.println(constants[150] + 100.0 * report.maxScore(null));
        System.out.println();
    }

    /** The string table. */
    private static String[] stringTable;

    /**
     * Gets the source.
     *
     * @param object the benchmark
     * @return the source
     */
    static Topic getSource(Benchmark object) {
        return object.source;
    }

    /** The constants. */
    private static final String[] constants;

    static {
        String[] decoded = new String[159];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\b';
        int position = -1;
        setStringTable(null);
        // Each segment is XOR-decoded with a key and a 7-step mask, then stored in order.
        outer:
        while (true) {
            int key = 114;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int mode = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 62;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 85;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        segmentLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 66;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                mode = 0;
            }
        }
        constants = decoded;
    }

    public static void setStringTable(String[] stringTable) {
        Benchmark.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

}
