/*
 * Holds one asset signature's data for a scope: a scalar, a Key, per-item counts sized by
 * ItemRegistry.count() in which -1 means unset, optional weights, and a dirty flag that only ever
 * turns on. join overlays a child value on its parent's for FlowNode propagation. joinMasked keeps
 * per-item maxima and reports whether anything grew, and joinScalars merges only the scalar and
 * the Key. update writes in place, and the has-positive checks scan counts against a BitSet.
 */
package app.tree;

import java.util.Arrays;
import java.util.BitSet;

public class FlowValue {

    private final NameNode scope;
    private final AssetNode signature;
    private double value;
    private Key info;
    private int[] counts;
    private float[] weights;
    private boolean dirty;

    FlowValue(NameNode scope, AssetNode signature) {
        this.scope = scope;
        this.signature = signature;
    }

    /**
     * b is the overlay and a the base. If either is null the other is returned, and the result is
     * null when b.value is exactly 0.0, which removes the key further down. A negative b.value
     * inherits a.value, and each negative count inherits a's count. For example, a.counts {3,5}
     * and b.counts {-1,7} give {3,7}. Both count arrays must hold ItemRegistry.count() entries.
     */
    static FlowValue join(FlowValue a, FlowValue b) {
        String mode = AssetElement.getMode();
        if (a == null) return b;
        if (b == null) return a;
        if (b.value == 0.0) return null;

        FlowValue r = new FlowValue(b.scope, b.signature);
        r.value = b.value < 0.0 ? a.value : b.value;
        r.info = b.info;

        r.counts = new int[ItemRegistry.count()];
        java.util.Arrays.fill(r.counts, -1);
        int i = 0;
        do {
            if (i >= r.counts.length) break;
            if (b.counts[i] < 0) {
                r.counts[i] = a.counts[i];
                if (mode != null) r.counts[i] = b.counts[i];
            } else {
                r.counts[i] = b.counts[i];
            }
            ++i;
        } while (mode == null);

        // Where both sides have weights, b's entry wins; if neither has weights, the result keeps
        // none.
        if (a.weights != null || b.weights != null) {
            r.weights = new float[ItemRegistry.count()];
            i = 0;
            do {
                if (i >= r.weights.length) break;
                if (mode != null) break;
                if (a.weights != null) r.weights[i] = a.weights[i];
                if (b.weights != null) r.weights[i] = b.weights[i];
                ++i;
            } while (mode == null);
        }
        // The result is dirty only if a is.
        if (a.isDirty()) r.markDirty();
        return r;
    }

    /**
     * Reuses and mutates base when it is non-null. It raises each count to src's when src's is
     * higher, only at indices set in mask unless grow is true. If nothing is raised it returns
     * null, although value and info have already been merged into r. Example: r {-1,4}, src {2,3},
     * mask {0} gives {2,4}; with mask {1} nothing is raised.
     */
    public static FlowValue joinMasked(FlowValue base, FlowValue src, boolean grow, BitSet mask) {
        String mode = AssetElement.getMode();
        AssetNode sig = src.signature;
        FlowValue r = base == null ? new FlowValue(null, sig) : base;
        r.value = Math.max(r.value, src.value);
        r.info = Key.merge(r.info, src.info);
        if (r.counts == null) {
            r.counts = new int[ItemRegistry.count()];
            java.util.Arrays.fill(r.counts, -1);
        }
        boolean consumed = false;
        int i = 0;
        do {
            if (i >= r.counts.length) break;
            if ((grow || mask.get(i)) && src.counts[i] > r.counts[i]) {
                r.counts[i] = src.counts[i];
                consumed = true;
            }
            ++i;
        } while (mode == null);
        if (!consumed) return null;
        if (src.isDirty()) r.markDirty();
        return r;
    }

    /**
     * Merges only the maximum value and the Key, never counts; a null acc starts a new value with
     * a null scope.
     */
    public static FlowValue joinScalars(FlowValue acc, FlowValue src) {
        AssetNode sig = src.signature;
        FlowValue r = acc == null ? new FlowValue(null, sig) : acc;
        r.value = Math.max(r.value, src.value);
        r.info = Key.merge(r.info, src.info);
        if (src.isDirty()) r.markDirty();
        return r;
    }

    @Override
    public String toString() {
        return String.format(DEC[1], value, Arrays.toString(counts));
    }

    public boolean isDirty() { return dirty; }
    private void markDirty() { dirty = true; }

    /**
     * A null array is logged and the call ignored entirely, dirty flag included. At most
     * counts.length entries are copied, so a shorter c leaves the later entries unchanged (-1 on
     * the first write).
     */
    public void update(double v, Key k, int[] c, boolean dirty) {
        if (c == null) DebugLog.log(DEC[0]);
        if (c == null) return;
        if (dirty) markDirty();
        value = v;
        info = k;
        if (counts == null) {
            counts = new int[ItemRegistry.count()];
            java.util.Arrays.fill(counts, -1);
        }
        System.arraycopy(c, 0, counts, 0, Math.min(counts.length, c.length));
    }

    public double getValue() { return value; }
    int[] getCounts() { return counts; }
    /**
     * Returns -1 when the item's count was never set.
     */
    public int countOf(Column c) { return counts[c.index()]; }
    public Key getInfo() { return info; }

    /**
     * Bounded by ItemRegistry.count(), not counts.length. Any exception, such as from null or
     * short counts, yields false.
     */
    public boolean hasPositiveMasked(BitSet mask) {
        String mode = AssetElement.getMode();
        try {
            int i = 0;
            while (i < ItemRegistry.count()) {
                boolean hit = mask.get(i);
                if (mode != null) return hit;
                if (hit && counts[i] > 0) return true;
                ++i;
            }
        } catch (Exception e) {
            // a failure while scanning counts as no match
        }
        return false;
    }

    /**
     * Requires counts to be non-null; only indices set in mask with a count above zero match.
     */
    public boolean hasPositive(BitSet mask) {
        String mode = AssetElement.getMode();
        int i = 0;
        while (i < counts.length) {
            boolean hit = mask.get(i);
            if (mode != null) return hit;
            if (hit && counts[i] > 0) return true;
            ++i;
        }
        return false;
    }

    private static final String[] DEC;
    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001d';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = chars.length;
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (84 ^ key));
                j++;
            } while (j < n);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            DEC = decoded;
            break;
        }
    }
}
