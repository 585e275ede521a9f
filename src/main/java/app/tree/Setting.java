package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A Setting holds the value stored for one level of a node.
 *
 * Each Setting has:
 *  - a level index,
 *  - an amount (a decimal value),
 *  - a set of ClassNode2 tags,
 *  - an optional label string.
 *
 * Two sentinel instances mark "no setting" (level -1) and "explicitly unset" (level -2).
 */
public class Setting {
    // -------------------------------------------------------------------------
    // Sentinel constants
    public static final Setting NONE  = new Setting(null, -1, 0.0, null, null); // means "no setting"
    public static final Setting UNSET = new Setting(null, -2, 0.0, null, null);  // means "explicitly unset"

    private final DocumentViewer owner;   // the map/document that owns this setting
    private final int level;              // position index (0-based); -1 = NONE, -2 = UNSET
    private final double amount;          // the numeric value
    private final Set<ClassNode2> tags;   // tags of this setting
    private final String label;           // optional display label
    private final Measure levelValue;     // pre-computed Measure built from the level
    private final Measure amountValue;    // pre-computed Measure built from the amount
    private static final String[] texts;  // string table

    static {
        String[] table = new String[12];
        int count = unpack("", '\u0018', 54, table, 0);
        unpack("", '\u0004', 88, table, count);
        texts = table;
    }

    /**
     * Decodes a packed run of strings into {@code out}, starting at {@code index}.
     * Every chunk after the first is preceded by a char holding its length.
     *
     * @return the next free index in {@code out}
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int[] mask = {124, 38, 125, 31, 99, 96, 7};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            } while (++k < chars.length);
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Constructs a Setting from a raw level index and amount.
     *
     * @param doc         the owning map
     * @param levelIndex  the level index (>= 0), or -1 for NONE, -2 for UNSET
     * @param amount      the numeric amount
     * @param tagList     tags of this setting (may be null)
     * @param label       display label (may be null)
     */
    public Setting(DocumentViewer doc, int levelIndex, double amount,
                   Collection<ClassNode2> tagList, String label) {
        this.owner  = doc;
        this.level  = levelIndex;
        this.amount = amount;
        this.tags   = new HashSet<ClassNode2>();
        if (tagList != null)
            this.tags.addAll(tagList);
        this.label  = label;

        // Pre-compute the Measure representations
        this.levelValue  = (doc == null) ? Measure.EMPTY : Measure.fromIndex(doc, levelIndex);
        this.amountValue = (doc == null) ? Measure.EMPTY : Measure.cachedOf(doc, amount);
    }

    // -------------------------------------------------------------------------
    /**
     * Constructs a Setting from a Measure.
     */
    public Setting(DocumentViewer doc, Measure m,
                   Collection<ClassNode2> tagList, String label) {
        if (doc == null)
            DebugLog.log(texts[5]);

        this.owner = doc;

        Measure measure = (m == null) ? Measure.EMPTY : m;
        // Derive level from the Measure's precision index
        this.level  = measure.getPrecision();
        this.amount = measure.getValue();
        this.tags   = new HashSet<ClassNode2>();
        if (tagList != null)
            this.tags.addAll(tagList);
        this.label  = label;

        // Special constants: pass through unchanged
        if (doc == null || Measure.isEmpty(measure) || Measure.isUnset(measure)) {
            this.levelValue  = measure;
            this.amountValue = measure;
        } else {
            // Log when the level or amount is out of range
            if (level < 0 || amount <= 0.0)
                DebugLog.logFormat(texts[0], level, amount);

            this.levelValue  = Measure.fromIndex(doc, level);
            this.amountValue = Measure.cachedOf(doc, amount);
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the effective Measure value for this setting.
     * If the owner is in mode one, the level Measure is returned, otherwise the amount Measure.
     */
    public Measure getValue() {
        return resolveValue();
    }

    public Measure resolveValue() {
        if (isNone()) return Measure.EMPTY;
        if (isUnset()) return Measure.UNSET;
        if (owner == null) return Measure.EMPTY;
        if (owner.isModeOne())
            return levelValue;
        return amountValue;
    }

    // -------------------------------------------------------------------------
    /** Returns the set of tags for this setting. */
    public Set<ClassNode2> getTags() {
        return tags;
    }

    /** Returns the display label. */
    public String getLabel() {
        return label;
    }

    // -------------------------------------------------------------------------
    /**
     * Moves this setting by `delta` levels.
     *
     * @param doc    the target map (may differ from original)
     * @param delta  number of levels to move
     * @return a new Setting with adjusted level and updated tag set, or `this`
     *         if the move is out of bounds
     */
    public Setting offsetBy(DocumentViewer doc, int delta) {
        int totalItems = ScaleTable.size(); // number of levels
        int newLevel = level + delta;

        if (newLevel < 0)
            return this; // can't go below level 0
        if (newLevel >= totalItems)
            return this; // can't go beyond the last item

        // Add the tag of the new level to a copy of the tags
        Set<ClassNode2> newTags = new HashSet<ClassNode2>(tags);
        newTags.add(OptionRegistry.itemAt(newLevel));

        return new Setting(doc, newLevel, amount, newTags, label);
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the human-readable string representation.
     */
    @Override
    public String toString() {
        if (isNone()) return ""; // empty string for "none"
        if (isUnset()) return texts[10];
        return resolveValue().toString();
    }

    // -------------------------------------------------------------------------
    /**
     * Parses a Setting from a node.
     *
     * @param node       the node to parse
     * @param doc        the target document
     * @param fallback   the Measure to use; when null it is read from the node
     * @param text       passed on when loading the tags
     * @return the parsed Setting
     */
    public static Setting parse(Node node, DocumentViewer doc,
                                Measure fallback, String text) {
        Strings[] strings = TreeNode5.getFlags();

        Measure m = fallback;
        if (m == null || strings != null)
            m = doc.getSession().readMeasure(node);

        Node rawLevelNode = node.findElementByName(texts[9]);
        String attrValue = null;
        if (rawLevelNode != null) {
            attrValue = rawLevelNode.getNodeName();
            if (strings != null)
                attrValue = null;
        }

        // Gather the tags from the node
        Set<ClassNode2> rootTags = ClassNode2.loadRoots(node, text);

        // If tags are present and their highest level differs from the measure's level, add the tag of that level
        if (!rootTags.isEmpty()) {
            int highestTagLevel = OptionRegistry.maxIndexIn(rootTags);
            if (m.getUnitCode() >= 0 && m.getPrecision() != highestTagLevel) {
                ClassNode2 correctTag = OptionRegistry.itemAt(m.getPrecision());
                if (correctTag != null)
                    rootTags.add(correctTag);
            }
        }

        return new Setting(doc, m, rootTags, attrValue);
    }

    // -------------------------------------------------------------------------
    /** Returns true when this Setting represents an explicitly absent setting. */
    public boolean isNone() {
        return level == -1;
    }

    /** Returns true when this Setting is null or represents NONE. */
    public static boolean isAbsent(Setting s) {
        return (s == null || s.isNone());
    }

    /** Returns true when this Setting has a positive amount/level Measure. */
    public static boolean hasPositiveAmount(Setting s) {
        return (s != null && s.resolveValue().getValue() > 0.0);
    }

    /** Returns true when this Setting explicitly unsets any inherited value. */
    public boolean isUnset() {
        return level == -2;
    }

    // -------------------------------------------------------------------------
    /**
     * Writes this Setting as an element.
     *
     * @param writer  the XML writer
     * @param useText when false, the label is written too
     */
    public void writeTo(CompactXmlWriter writer, boolean useText) {
        Strings[] strings = TreeNode5.getFlags();
        Measure val  = resolveValue();
        String   lab = getLabel();
        Set<ClassNode2> tagSet = getTags();

        if (Measure.isEmpty(val) && (lab == null || lab.isEmpty()))
            return; // nothing worth writing

        writer.beginObject(texts[2]);
        if (val != null)
            val.writeXml(writer);
        if (!useText)
            writer.objectElement(texts[8], lab);

        for (ClassNode2 tag : tagSet) {
            writeTag(writer, tag); // write each tag
            if (strings != null) return;
            if (strings != null) break;
        }

        writer.endObject();
    }

    // -------------------------------------------------------------------------
    /**
     * Writes this Setting for a specific node+column pair.
     *
     * @param writer  the XML writer
     * @param node    the node
     * @param col     the column
     * @param useText passed to the node's name formatting; when false, the label is written too
     */
    public void writeWith(CompactXmlWriter writer, MindMapNode node,
                          Column col, boolean useText) {
        Strings[] strings = TreeNode5.getFlags();
        if (col == null) return;

        Measure val  = resolveValue();
        String   lab = getLabel();
        Set<ClassNode2> tagSet = getTags();

        if (Measure.isEmpty(val) && (lab == null || lab.isEmpty()))
            return;

        writer.beginObject(texts[4]);
        writer.putString("", node.formatName(useText));
        writer.putString("", col.getName());
        if (val != null)
            val.writeXml(writer);
        if (!useText)
            writer.objectElement(texts[8], lab);

        for (ClassNode2 tag : tagSet) {
            writeTag(writer, tag);
            if (strings != null) return;
            if (strings != null) break;
        }

        writer.endObject();
    }

    // -------------------------------------------------------------------------
    /**
     * Writes this Setting for a specific node+level pair.
     *
     * @param writer   the XML writer
     * @param node     the node
     * @param key      the level to write under
     * @param useText  passed to the node's name formatting; when false, the label is written too
     */
    public void writeWithLevel(CompactXmlWriter writer, MindMapNode node,
                               Key key, boolean useText) {
        Strings[] strings = TreeNode5.getFlags();
        if (key == null) return;

        Measure val  = resolveValue();
        String   lab = getLabel();
        Set<ClassNode2> tagSet = getTags();

        if (Measure.isEmpty(val) && (lab == null || lab.isEmpty()))
            return;

        writer.beginObject(texts[3]);
        writer.putString("", node.formatName(useText));
        writer.putInt("", key.getOrdinal());

        if (node.isEditing())
            writer.putString(texts[7], texts[1]);

        if (val != null)
            val.writeXml(writer);
        if (!useText)
            writer.objectElement(texts[8], lab);

        for (ClassNode2 tag : tagSet) {
            writeTag(writer, tag);
            if (strings != null) return;
            if (strings != null) break;
        }

        writer.endObject();
    }

    // -------------------------------------------------------------------------
    /**
     * Writes one tag as a child element under the current open element.
     */
    private void writeTag(CompactXmlWriter writer, ClassNode2 tag) {
        String tagName = tag.getFullName();
        int tagLevel = tag.getOwnerIndex();

        // If this tag is the standard one for its level, store only its index number
        if (tag == OptionRegistry.itemAt(tagLevel))
            tagName = String.valueOf(tagLevel);

        writer.beginObject(texts[6]);
        writer.putString("", tagName);
        writer.putInt(texts[11], tagLevel);
        writer.endObject();
    }

    // -------------------------------------------------------------------------
    public int getLevel() {
        return level;
    }

    /** Returns the raw amount value. */
    public double getAmount() {
        return amount;
    }
}
