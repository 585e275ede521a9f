/*
 * Holds one node/level cell of the tree. It stores one Bounds per registered column, plus a cost,
 * an optional region, a context and a mark flag. Values are read either from the array or, when
 * building2 is set, from a path score. saveState and restoreState snapshot and roll back cost,
 * values and region. reset lets one instance be reused for another node/level pair. writeEntry
 * serialises the cell through CompactXmlWriter. Texts for log calls, formats and element names
 * come from the strings table.
 */
package app.tree;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Cell state of a node/level pair in the tree: per-column values, cost, region
 * and an optional path that supplies the values instead of the stored ones.
 */
public class Slot {
    /**
     * These are package-private so that the subclass and reset can reach them directly.
     */
    MindMapNode node;
    AssetNode level;
    /**
     * Zero means "not yet computed". A hash that really equals 0 is therefore recomputed on every
     * call.
     */
    private int cachedHash;
    private List<Slot> children;
    private Key region = null;
    /**
     * Indexed by Column.getIndex(). The length is fixed when the object is built, from
     * ItemRegistry.count().
     */
    private final Bounds[] values;
    private Magnitude cost = Magnitude.UNKNOWN;
    private ResourceIndex context;
    private PathNode building2;
    /**
     * These are null until the first saveState. The array is allocated once and overwritten on
     * every later save.
     */
    private Bounds [] savedValues;
    private Magnitude savedCost;
    private Key savedRegion;
    private String cachedText;

    /**
     * The snapshot copies element references, so the Bounds objects themselves are shared with the
     * live array.
     */
    void saveState() {
        savedCost = cost;
        if (savedValues == null) {
            savedValues = new Bounds[values.length];
        }
        System.arraycopy(values, 0, savedValues, 0, values.length);
        savedRegion = region;
    }

    /**
     * If no save has happened yet, cost and region become null and the values stay as they are.
     */
    void restoreState() {
        cost = savedCost;
        if (savedValues != null) {
            System.arraycopy(savedValues, 0, values, 0, savedValues.length);
        }
        region = savedRegion;
    }
    /**
     * Every column starts as Bounds.EMPTY rather than null.
     */
    public Slot(MindMapNode node, AssetNode level) {
        this.node = node;
        this.level = level;
        this.values = new Bounds[ItemRegistry.count()];
        Arrays.fill(this.values, Bounds.EMPTY);
    }
    /**
     * This copies mark, cost, values (into a new array), region and context. It does not copy
     * building2, the saved state or the caches, so the copy hashes and labels without a path.
     */
    public Slot(Slot other) {
        this.node = other.node;
        this.level = other.level;
        this.marked = other.marked;
        this.cost = other.cost;
        this.values = new Bounds[other.values.length];
        System.arraycopy(other.values, 0, this.values, 0, this.values.length);
        this.region = other.region;
        this.context = other.context;
        if (context == null) {
            DebugLog.log(strings[10], (Object) strings[4]);
        }
    }
    public Magnitude getCost() {
        return cost;
    }

    /**
     * A path score takes precedence over stored values. An index outside the array returns null
     * instead of throwing.
     */
    public Bounds getValue(Column column) {
        int i = column.getIndex();
        if (building2 != null) {
            return Bounds.of((int)(100.0 * building2.computeScore(column, -1)));
        }
        try {
            return values[i];
        } catch(Exception e) {
            return null;
        }
    }


    /**
     * This gives null when getValue gives null, because the exception is caught.
     */
    public Weight2 getAmount(Column column) {
        try {
            return getValue(column).getAmount();
        } catch(Exception e) {
            return null;
        }
    }

    public Measure getTarget(Column column) {
        try {
            return getValue(column).getTarget();
        } catch(Exception e) {
            return null;
        }
    }
    /**
     * When no region is set, the map preference's default is returned. getRegionRaw returns the
     * stored null instead.
     */
    public Key getRegion() {
        if (region == null) {
            return node.map.getPreferences().getDefaultRegion();
        }
        return region;
    }

    /**
     * A null cost becomes UNKNOWN. Costs above 1000 are only logged and are still stored.
     */
    public void setCost(Magnitude cost) {
        if (cost == null) {
            cost = Magnitude.UNKNOWN;
        }
        if (cost.getValue() > 1000) {
            DebugLog.log(strings[0], cost.getValue());
        }
        this.cost = cost;
    }

    /**
     * Exactly values.length entries are copied. A shorter source array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setValues(Bounds [] leftValues) {
        System.arraycopy(leftValues, 0, values, 0, values.length);
    }

    /**
     * A null column logs an error, refreshes the menu and leaves the values unchanged.
     */
    public void setAmount(Column column, Weight2 value) {
        if (column == null) {
            Log.logAndRefreshMenu(LogLevel.ERROR, strings[9]);
            return;
        }
        this.values[column.getIndex()] = Bounds.of(value);
    }

    public void setValue(Column item, Bounds value) {
        values[item.getIndex()] = value;
    }

    public void setRegion(Key region) {
        this.region = region;
    }

    /**
     * Unlike setCost, this stores null (for NOT_APPLICABLE or a null argument), and writeCost then
     * skips it.
     */
    public void setCostOrNull(Magnitude value) {
        if (value == Magnitude.NOT_APPLICABLE) {
            value = null;
        }
        this.cost = value;
    }

    void assignValues(Bounds [] values) {
        System.arraycopy(values, 0, this.values, 0, this.values.length);
    }

    /**
     * A NONE amount is turned into null before wrapping, and then goes through the same
     * null-column guard as setAmount.
     */
    public void setAmountChecked(Column column, Weight2 value) {
        if (value == Weight2.NONE) {
            value = null;
        }
        if (column == null) {
            Log.logAndRefreshMenu(LogLevel.ERROR, strings[3]);
            return;
        }
        values[column.getIndex()] = Bounds.of(value);
    }

    /**
     * This stores null for a Bounds whose amount is NONE. It has no null-column guard.
     */
    void setValueChecked(Column item, Bounds value) {
        if (value != null && value.getAmount() == Weight2.NONE)
            value = null;
        values[item.getIndex()] = value;
    }
    public void setRegionRaw(Key region) {
        this.region = region;
    }
    /**
     * The text lives in the map's history, keyed by node and level, and not in this object.
     */
    public String getStoredText() {
        String result = node.map.getHistory().getText(node,level);
        return result;
    }
    public void setStoredText(String text) {
        node.map.getHistory().setText(node,level, text);
    }
	/**
	 * Nothing is written for a null node or for a node the map does not report as openable.
	 */
	void writeEntry(CompactXmlWriter writer, boolean single) {
        if (node != null && node.map.isOpenable(node)) {
            writeFields(writer, single);
        }
    }

    /**
     * One object per cell holds the name, level key, cost if set and region if set. After that
     * comes one child object per column.
     */
    private void writeFields(CompactXmlWriter writer, boolean single) {
        writer.beginObject(strings[11]);
        String node_text = node.formatName(single);
        writer.putString("", node_text);
        String level_key = level.getKey();
        writer.putString("", level_key);
        writeCost(writer);
        if (region != null) {
            writer.putString("", region.getName());
        }
        for (Column column : ItemRegistry.getItems()) {
            int i = column.getIndex();
            Bounds value = values[i];
            // Columns that are null or hold a NONE amount produce no child element at all.
            if (value == null || value.getAmount() == Weight2.NONE) {
                continue;
            }
            writer.beginObject(strings[13]);
            writer.putString(strings[7], column.getName());
            // The amount branch uses writeValue, and the target is also written through its own
            // writeXml.
            if (value.getAmount() != null) {
                writeValue(writer, value);
            }
            if (value.getTarget() != null) {
                value.getTarget().writeXml(writer);
            }
            writer.endObject();
        }
        writer.endObject();
    }

    private void writeCost(CompactXmlWriter writer) {
        if (cost == null) {
            return;
        }
        writer.putDouble("", cost.getValue());
    }

    /**
     * The format depends on whether building2 is set when first called. The result then stays
     * cached until reset.
     */
    public String toString() {
        if (cachedText == null) {
            if (building2 == null)
                cachedText = String.format(strings[12], node.getLabel(), level.getKey());
            else
                cachedText = String.format(strings[8], node.getLabel(), building2, level.getKey());
        }
        return cachedText;
    }

    /**
     * This clears only the hash, children and text caches so they are rebuilt for the new pair.
     * Values, cost, region, mark and context carry over.
     */
    Slot reset(MindMapNode node, AssetNode level) {
        this.node = node;
        this.level = level;
        this.cachedHash = 0;
        this.children = null;
        this.cachedText = null;
        return this;
    }

    /**
     * Equality uses node, level and building2 only, so cells differing just in values or cost are
     * equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Slot other = (Slot) obj;
        if (!Objects.equals(node, other.node))
            return false;
        if (!Objects.equals(level, other.level))
            return false;
        if (!Objects.equals(building2, other.building2))
            return false;
        return true;
    }

    public int hashCode() {
        try {
            // Caching relies on node, level and building2 not changing except through reset. On an
            // exception, the current cachedHash is returned after logging.
            if (cachedHash == 0) {
                int prime = 31;
                cachedHash = prime * node.hashCode() + level.hashCode();
                if (building2 != null) {
                    cachedHash = prime * cachedHash + building2.hashCode();
                }
            }
        } catch(Exception e) {
            DebugLog.logException(e);
        }
        return cachedHash;
    }

    public MindMapNode getNode() {
        return node;
    }

    public AssetNode getLevel() {
        return level;
    }

    /**
     * @return the path that supplies this cell's values, or null
     */
    public PathNode getBuilding() {
        return building2;
    }
	
   /**
    * A null value gives "". An amount is formatted with the given column count, and anything else
    * falls back to Bounds.toString.
    */
   public static String formatValue(Bounds value, int columns) {
        if (value == null) {
            return "";
           }
        if (value.getAmount() != null) {
            return value.getAmount().format(columns);
        }
        return value.toString();
    }
    /**
     * The amount takes precedence over the target. A null value, or one with neither part, throws
     * inside the try, and writer.duplicate() runs instead.
     */
    public static void writeValueText(ChainWriter writer, Bounds value) {
        try {
            if (value.getAmount() != null) {
                writer.appendDouble(value.getAmount().getValue());
                return;
            }
            writer.appendString(value.getTarget().toString());
        } catch (Exception e) {
            writer.duplicate();
        }
    }
	
    /**
     * Exceptions are ignored, so the amount may already be written when a later step fails.
     */
    public static void writeValue(DocumentWriter3 out, Bounds value) {
        try {
            if (value.getAmount() != null) {
                Weight2 flow = value.getAmount();
                out.putDouble(strings[5], flow.getValue());
            }
            if (value.getTarget() != null) {
                Measure target = value.getTarget();
                out.putDouble(strings[1], target.getValue());
            }
        } catch (Exception e) {
        }
    }
	
    /**
     * The amount decides first. For example, amount 0 with target 5 counts as empty. A value with
     * neither part is empty.
     */
    public static boolean isEmpty(Bounds value) {
        if (value == null) {
            return true;
        }
        if (value.getAmount() != null) {
            return value.getAmount().getValue() <= 0;
        }
        if (value.getTarget() != null) {
            return value.getTarget().getValue() <= 0;
        }
        return true;
    }

    /**
     * This is copied by the copy constructor but is not cleared by reset.
     */
    private boolean marked;
    public boolean isMarked() {
        return marked;
    }

    void mark() {
        marked = true;
    }

    void unmark() {
        marked = false;
    }

   public static void writeAmount(DocumentWriter3 out , Weight2 amount) {
        if (amount != null) {
            out.putDouble(strings[2], amount.getValue());
        }
    }

    public Magnitude getCostValue() {
        return cost;
    }

    /**
     * This reads the stored array directly, ignoring building2. A null column or bad index gives
     * null.
     */
    public Bounds getValueAt(Column column) {
        try {
            return values[column.getIndex()];
        } catch(Exception e) {
            return null;
        }
    }
    public Key getRegionRaw() {
        return region;
    }
    /**
     * Any exception from the node check, including a null node, counts as not reachable.
     */
    public boolean isReachable() {
        try {
            return node.isAssetManual(level);
        } catch(Exception e) {
            return false;
        }
    }
    /**
     * The cost passes through setCost, so a null cost becomes UNKNOWN. Region and mark are not
     * copied.
     */
    public void copyFrom(Slot other) {
        this.setCost(other.cost);
        this.setValues(other.values);
    }

    /**
     * A null context is logged but still stored.
     */
    public void setContext(ResourceIndex context) {
        if (context == null) {
            DebugLog.log(strings[14], (Object) strings[6]);
        }
        this.context = context;
    }

    public ResourceIndex getContext() {
        return context;
    }
	
   /**
    * Fixed texts used by the log calls, the toString formats and writeFields. They are filled once
    * at class load.
    */
   private static final String [] strings;
    static {
        // Two packed segments of length-prefixed chunks, each char XOR-ed with seed ^ key[index % 7].
        String[] strs = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        int pos = -1;
        int seed = 52;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] cArray = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 46;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 43;
                        break;
                    default:
                        key = 69;
                        break;
                }
                cArray[j] = (char) (cArray[j] ^ (seed ^ key));
            } while (++j < cArray.length);
            strs[count++] = new String(cArray).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            pos = -1;
            seed = 50;
        }
        strings = strs;
    }
}
