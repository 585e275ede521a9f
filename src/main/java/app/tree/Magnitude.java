package app.tree;

import java.text.DecimalFormatSymbols;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public abstract class Magnitude {
    public static final Magnitude NOT_APPLICABLE;
    public static final Magnitude UNKNOWN;
    private static final LevelValue[][] tableEntries;
    private static final double[] midpoints;
    private static final String[] texts;
    private static Magnitude[] presets;

    static {
        // Decodes the two packed text blocks, then builds the shared instances.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int pos = -1;
        int seed = 82;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] buf = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 38; break;
                    case 1: key = 110; break;
                    case 2: key = 82; break;
                    case 3: key = 76; break;
                    case 4: key = 11; break;
                    case 5: key = 21; break;
                    default: key = 108; break;
                }
                buf[i] = (char) (buf[i] ^ (seed ^ key));
                i++;
            } while (i < buf.length);
            decoded[count++] = new String(buf).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0007';
            pos = -1;
            seed = 79;
            lastBlock = true;
        }
        texts = decoded;
        NOT_APPLICABLE = new BlankValue(null);
        UNKNOWN = new ZeroValue(null);
        presets = new Magnitude[]{new FixedValue(0.01), new FixedValue(0.1), new FixedValue(0.5), new FixedValue(1.0),
                new FixedValue(2.0), new FixedValue(3.0), new FixedValue(4.0), new FixedValue(5.0), new FixedValue(10.0),
                new FixedValue(50.0), new FixedValue(100.0)};
        double[] steps = {0.01, 0.1, 1.0, 10.0, 100.0};
        tableEntries = new LevelValue[5][steps.length];
        for (int fmt = 0; fmt < 5; fmt++) {
            for (int step = 0; step < steps.length; step++) {
                tableEntries[fmt][step] = new LevelValue(fmt, step, steps[step]);
            }
        }
        midpoints = new double[steps.length - 1];
        for (int i = 0; i < midpoints.length; i++) {
            midpoints[i] = Math.sqrt(steps[i] * steps[i + 1]);
        }
    }

    public static Magnitude parse(String s) {
        try {
            try {
                return of(NumberText.parseFloat(s));
            } catch (Exception e) {
                try {
                    if (StringUtils.isBlank(s)) return null;
                } catch (Exception e2) {
                    throw unwrap(e2);
                }
                try {
                    return of(Float.parseFloat(s));
                } catch (Exception e3) {
                    if (s.charAt(0) == '[') {
                        try {
                            double exp = Double.parseDouble(s.substring(1, s.length() - 1));
                            return of(Math.pow(10.0, exp / 3.0));
                        } catch (Exception e4) { /* ignore */ }
                    }
                    return NOT_APPLICABLE;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Magnitude of(double val) {
        int[] flags = DocumentViewer.getFlags();
        if (val <= 0.0001) return UNKNOWN;
        for (Magnitude v : presets) {
            double ref = v.getValue();
            if (Math.abs((ref - val) / ref) < 0.01) {
                return v;
            }
            if (flags == null) break;
        }
        return new FixedValue(val);
    }

    public abstract double getValue();
    public abstract String getName();

    public final String format(int fmt) {
        if (this == NOT_APPLICABLE) return "";
        if (this == UNKNOWN) return "";
        double val = this.getValue();
        if (val < 0.0) return "";
        if (val == 0.0) return "";
        if (fmt == 2) return NumberText.formatShort(val);
        int idx = this.getIndex();
        return tableEntries[fmt][idx].getName();
    }

    public String formatLocalized(int fmt) {
        String result = this.format(fmt);
        char sep = new DecimalFormatSymbols(LocaleSettings.getLocale()).getDecimalSeparator();
        if (!result.contains(sep + "")) result = result + sep + texts[4];
        return result;
    }

    public abstract void render(ChainWriter ctx, int fmt);
    public abstract int getIndex();

    static int bandOf(double v) {
        int[] flags = DocumentViewer.getFlags();
        int cmp;
        for (int i = 0; i < midpoints.length; i++) {
            double mid = midpoints[i];
            cmp = v < mid ? -1 : v == mid ? 0 : 1;
            if (flags == null) return cmp;
            if (cmp < 0) return i;
            if (flags == null) break;
        }
        return tableEntries[0].length - 1;
    }

    public static Magnitude larger(Magnitude a, Magnitude b) {
        if (a == null) return b;
        if (b == null) return a;
        if (a.getValue() > b.getValue()) return a;
        return b;
    }

    static String tagFor(int fmt) {
        switch (fmt) {
            case 0: return texts[1];
            case 1: return texts[3];
            case 3: return Strings.hasText(texts[7]) ? texts[5] : texts[8];
            case 4: return texts[6];
            default: return null;
        }
    }

    public static String titleOf(int fmt) {
        String key = tagFor(fmt);
        if (Strings.hasText(key)) return Strings.translate(key);
        return Strings.translate(texts[2]);
    }

    public static String shortNameOf(int fmt) {
        String key = tagFor(fmt);
        if (Strings.hasText(key)) return Strings.translateName(key);
        return Strings.translateName(texts[0]);
    }

    public static TableCellEditor createEditor(DocumentViewer viewer) {
        int[] flags = DocumentViewer.getFlags();
        int fmt = viewer.getStatus().getMode();
        if (fmt == 2) return new OptionField(viewer);
        JComboBox combo = new JComboBox();
        combo.addItem(NOT_APPLICABLE);
        combo.addItem(UNKNOWN);
        for (LevelValue cell : tableEntries[fmt]) {
            combo.addItem(cell);
            if (flags == null) break;
        }
        DefaultCellEditor editor = new DefaultCellEditor(combo);
        editor.setClickCountToStart(2);
        return editor;
    }

    public static LevelValue[] getCells(int fmt) {
        return tableEntries[fmt];
    }

    private static Exception unwrap(Exception e) { return e; }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
