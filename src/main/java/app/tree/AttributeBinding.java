/*
 * Links one map node to one template (an Action) and derives a ResolvedStyle for each registry
 * item from the template's weight and that item's level. Bindings are built by load, loadAll,
 * fromRow or fromRowSimple from an XML element or a database row. Each of these resolves the node
 * and the template first, then passes parsed values to the apply methods, which write them into
 * the template's base or support layer. Every apply call marks cached entries in the computed bit
 * set as stale, and getEntry or getEntries rebuild them on demand. Most attribute and column names
 * come from the attrNames table, which the static initializer fills once.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

/**
 * A binding between a node and a template.
 *
 * <p>Per-item levels and the weight come from the template's support layer or,
 * when that is absent, from its base layer. Resolved entries are kept per item index.</p>
 */
public class AttributeBinding implements Comparable<AttributeBinding> {
    private final MindMapNode owner;
    private final Action template;
    private final DocumentViewer config;
    
    // Entries indexed by Currency.getIndex(); the bit set marks the computed slots
    private final BitSet computed;
    /**
     * Sized once, in the constructor, from the registry item count; slots stay null until computed
     * and stay null when an item resolves to nothing.
     */
    private final ResolvedStyle[] entries;

    public AttributeBinding(MindMapNode owner, Action template) {
        this.owner = owner;
        this.template = template;
        this.config = owner.map;
        
        // An item whose index is at or above this count makes getEntry and getEntries throw
        // ArrayIndexOutOfBoundsException, because the array never grows.
        int maxOrdinal = ItemRegistry.getItemCount();
        this.computed = new BitSet();  // Auto-expands
        this.entries = new ResolvedStyle[maxOrdinal];
    }

    @Override 
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        
        AttributeBinding other = (AttributeBinding) obj;
        // Two bindings are equal when they have equal owners and templates with the same name,
        // whatever values have been applied to those templates.
        return owner.equals(other.owner) && template.getName().equals(other.template.getName());
    }

    @Override 
    public int hashCode() {
        // Mixes the owner hash with the template key hash; for example, owner hash 7 and key hash
        // 3 give 31 * 7 + 3 = 220.
        return 31 * owner.hashCode() + template.getKey().hashCode();
    }

    @Override
    public int compareTo(AttributeBinding o) {
        // Orders only by template, so two bindings for different nodes that share a template
        // compare as 0.
        return this.template.compareTo(o.template);
    }
    
    /**
     * Get a string representation using the template's name.
     */
    @Override public String toString() { return template.getName(); }
    
    /**
     * Get the node this binding applies to.
     */
    public MindMapNode getOwner() { return owner; }
    
    /**
     * Get the template of this binding.
     */
    public Action getTemplate() { return template; }
    
    /**
     * Set the tier on the template's base layer.
     */
    void applyTier(Tier tier) {
        // A null argument returns at once and leaves both the cache and the template untouched.
        if (tier == null) return;
        try {
            // Clears every bit, because a new tier may change the weight or any level that
            // getEntry and getEntries use. If the base layer is null or the setter throws, the
            // exception is dropped, but the cache has already been cleared.
            computed.clear();
            template.getBase().setTier(tier);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the slot on the template's base layer.
     */
    void applySlot(Slot2 slot) {
        if (slot == null) return;
        try {
            computed.clear();
            template.getBase().setSlot(slot);
        } catch (Exception e) {

        }
    }
    
    /**
     * Set the kind on the template's base layer.
     */
    public void applyKind(Kind kind) {
        if (kind == null) return;
        try {
            computed.clear();
            template.getBase().setKind(kind);
        } catch (Exception e) {

        }
    }

    /**
     * Set the primary category on the template's base layer.
     */
    void applyPrimary(Category5 category) {
        if (category == null) return;
        try {
            // Marks only the none item's slot as stale, so other items keep their cached entries.
            // applySecondary and applyTertiary pair with the fallback and default items in the
            // same way.
            computed.clear(ItemRegistry.getNoneItem().getIndex());
            template.getBase().setPrimary(category);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the secondary category on the template's base layer.
     */
    void applySecondary(Category5 category) {
        if (category == null) return;
        try {
            computed.clear(ItemRegistry.getFallbackItem().getIndex());
            template.getBase().setSecondary(category);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the tertiary category on the template's base layer.
     */
    public void applyTertiary(Category5 category) {
        if (category == null) return;
        try {
            computed.clear(ItemRegistry.getDefaultItem().getIndex());
            template.getBase().setTertiary(category);
        } catch (Exception e) {
        }
    }

    /**
     * Set the group on the template's base layer.
     */
    void applyGroup(Group group) {
        if (group == null) return;
        try {
            computed.clear();
            template.getBase().setGroup(group);
        } catch (Exception e) {
        }
    }

    /**
     * Set the rank on the template's base layer.
     */
    void applyRank(Rank2 rank) {
        if (rank == null) return;
        try {
            computed.clear();
            template.getBase().setRank(rank);
        } catch (Exception e) {
        }
    }

    /**
     * Set the flag on the template's base layer.
     */
    void applyFlag(Flag2 flag) {
        if (flag == null) return;
        try {
            computed.clear();
            template.getBase().setFlag(flag);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the bonus on the template's support layer.
     */
    void applyBonus(Bonus bonus) {
        if (bonus == null) return;
        try {
            computed.clear();
            // Support-layer values matter more than base-layer ones, because getWeight and levelOf
            // read the support layer whenever it exists.
            template.getSupport().setBonus(bonus);
        } catch (Exception e) {
        }
    }

    /**
     * Set the penalty on the template's support layer.
     */
    void applyPenalty(Penalty penalty) {
        if (penalty == null) return;
        try {
            computed.clear();
            template.getSupport().setPenalty(penalty);
        } catch (Exception e) {
        }
    }

    /**
     * Set the aura on the template's support layer.
     */
    void applyAura(Aura aura) {
        if (aura == null) return;
        try {
            computed.clear();
            template.getSupport().setAura(aura);
        } catch (Exception e) {
        }
    }

    /**
     * Set the curse on the template's support layer.
     */
    void applyCurse(Curse curse) {
        if (curse == null) return;
        try {
            computed.clear();
            template.getSupport().setCurse(curse);
        } catch (Exception e) {
        }
    }

    /**
     * Set the rune on the template's support layer.
     */
    void applyRune(Rune rune) {
        if (rune == null) return;
        try {
            computed.clear();
            template.getSupport().setRune(rune);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the first socket on the template's support layer.
     */
    void applySocket(Socket2 socket) {
        if (socket == null) return;
        try {
            // The sockets clear the same single slots as the categories: the first socket clears
            // the none item, the second the fallback item and the third the default item.
            computed.clear(ItemRegistry.getNoneItem().getIndex());
            template.getSupport().setPrimarySocket(socket);
        } catch (Exception e) {

        }
    }
    
    /**
     * Set the second socket on the template's support layer.
     */
    void applySocketAlt(Socket2 socket) {
        if (socket == null) return;
        try {
            computed.clear(ItemRegistry.getFallbackItem().getIndex());
            template.getSupport().setSecondarySocket(socket);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the third socket on the template's support layer.
     */
    void applySocketExtra(Socket2 socket) {
        if (socket == null) return;
        try {
            computed.clear(ItemRegistry.getDefaultItem().getIndex());
            template.getSupport().setTertiarySocket(socket);
        } catch (Exception e) {

        }
    }

    /**
     * Set the stack on the template's support layer.
     */
    void applyStack(Stack2 stack) {
        if (stack == null) return;
        try {
            computed.clear();
            template.getSupport().setStack(stack);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set the effect on the template's support layer.
     */
    void applyEffect(Effect effect) {
        if (effect == null) return;
        try {
            computed.clear();
            template.getSupport().setEffect(effect);
        } catch (Exception e) {
        }
    }

    /**
     * Set the roll on the template's support layer.
     */
    void applyRoll(Roll roll) {
        if (roll == null) return;
        try {
            computed.clear();
            template.getSupport().setRoll(roll);
        } catch (Exception e) {
        }
    }
    
    /**
     * Get the weight of the support layer, else of the base layer,
     * else the value of Magnitude.NOT_APPLICABLE.
     */
    public double getWeight() {
        // A non-null support layer always wins, even over a base layer with a larger weight. For
        // example, support weight 0.0 with base weight 2.0 returns 0.0, so getEntry yields null
        // for every item.
        if (template.getSupport() != null) {
            return template.getSupport().getWeight();
        } else if (template.getBase() != null) {
            return template.getBase().getWeight();
        }
        return Magnitude.NOT_APPLICABLE.getValue();
    }
    
    /**
     * Get the level for an item from the support layer, else the base layer, else 0.
     */
    public int levelOf(Column item) {
        // Uses the same support-then-base precedence as getWeight; 0 means the item contributes
        // nothing.
        if (template.getSupport() != null) {
            return template.getSupport().levelOf(item);
        } else if (template.getBase() != null) {
            return template.getBase().levelOf(item);
        }
        return 0;
    }
    
    /**
     * Get the entry for a specific Currency item.
     * 
     * @param item The item to get the entry for
     * @return ResolvedStyle if the weight and the item's level are positive, null otherwise
     */
    public ResolvedStyle getEntry(Column item) {
        // Clears all cached bits before the lookup.
        computed.clear();
        int ordinal = item.getIndex();
        
        if (computed.get(ordinal))  return entries[ordinal];
        
        entries[ordinal] = null;
        // An entry exists only when both tests pass. For example, weight 0.5 and level 2 give a
        // ResolvedStyle with level 2, while weight 0.5 and level 0, or weight 0 and level 3, leave
        // the slot null.
        if (getWeight() > 0 && levelOf(item) > 0) {
            entries[ordinal] = new ResolvedStyle(this, item, levelOf(item)); 
        }
        
        // The bit is set even when the result is null, so a null result is recorded as computed
        // too.
        computed.set(ordinal);
        return entries[ordinal];
    }

    public Collection<ResolvedStyle> getEntries() {
        Collection<ResolvedStyle> results = new ArrayList<>();

        // Results follow the registry's item order and skip items whose entry is null.
        for (Column item : ItemRegistry.getItems()) {
            int ordinal = item.getIndex();

            // Only stale slots are rebuilt, using the same weight-and-level test as getEntry;
            // slots marked computed are reused as they are.
            if (!computed.get(ordinal)) {
                entries[ordinal] = null;
                if (getWeight() > 0 && levelOf(item) > 0) {
                    entries[ordinal] = new ResolvedStyle(this, item, levelOf(item)); 
                }
                computed.set(ordinal);
            }
            
            if (entries[ordinal] != null) results.add(entries[ordinal]);
        }

        return results;
    }
    
    /**
     * Read a binding from the attributes of a node.
     */
    static AttributeBinding load(DocumentViewer config, Node xmlElement) {
        Column defaultItem    = ItemRegistry.getDefaultItem();
        Column fallbackItem   = ItemRegistry.getFallbackItem();
        Column noneItem       = ItemRegistry.getNoneItem();
        AttributeBinding binding = null;

        // Each lookup step returns null on a missing attribute, an unknown node or an unknown
        // template, so callers must handle a null binding.
        String lookup   = xmlElement.getAttr("", (String) null);
        if (lookup == null)
            return null;
        
        MindMapNode node = Lookup.findNode(config, lookup);
        if (node == null)
            return null;
        
        lookup = xmlElement.getAttr("", (String) null);
        if (lookup == null)
            return null;
        
        Action action = config.getTemplateRegistry().find(lookup);
        if (action == null)
            return null;
        
        // The binding is built before any optional values are applied, so a binding returns even
        // when no optional attributes are present.
        binding = new AttributeBinding(node, action);
        
        // Each optional value is applied only when its guard attribute is present; the value
        // itself is read from the name given to getIntAttr, defaulting to 0, and then converted by
        // the enum's fromValue.
        if (xmlElement.hasAttr(attrNames[5]))
            binding.applyTier(Tier.fromValue(xmlElement.getIntAttr(attrNames[20], 0)));

        if (xmlElement.hasAttr(attrNames[28]))
            binding.applySlot(Slot2.fromValue(xmlElement.getIntAttr(attrNames[0], 0)));

        if (xmlElement.hasAttr(attrNames[21]))
            binding.applyKind(Kind.fromValue(xmlElement.getIntAttr(attrNames[25], 0)));

        // The three category values also need their registry item (none, fallback or default) to
        // exist, because each apply call clears that item's slot.
        if (xmlElement.hasAttr(attrNames[15]) && noneItem != null)
            binding.applyPrimary(Category5.fromValue(xmlElement.getIntAttr(attrNames[1], 0)));

        if (xmlElement.hasAttr(attrNames[24]) && fallbackItem != null)
            binding.applySecondary(Category5.fromValue(xmlElement.getIntAttr(attrNames[17], 0)));

        if (xmlElement.hasAttr(attrNames[4]) && defaultItem != null)
            binding.applyTertiary(Category5.fromValue(xmlElement.getIntAttr(attrNames[8], 0)));

        if (xmlElement.hasAttr(attrNames[2]))
            binding.applyGroup(Group.fromValue(xmlElement.getIntAttr(attrNames[18], 0)));

        if (xmlElement.hasAttr(attrNames[11]))
            binding.applyRank(Rank2.fromValue(xmlElement.getIntAttr(attrNames[13], 0)));

        if (xmlElement.hasAttr(attrNames[30]))
            binding.applyFlag(Flag2.fromValue(xmlElement.getIntAttr(attrNames[22], 0)));
        
        return binding;
    }
    
    static List<AttributeBinding> loadAll(DocumentViewer config, Node xmlElement) {
        List<MindMapNode> nodes = null;
        // The node attribute can list several nodes; Splitter breaks it into parts, and parts that
        // match no node are skipped.
        String value = xmlElement.getAttr(attrNames[27], "");
        
        nodes = new ArrayList<>();
        for (String str: Splitter.split(value)) {
            MindMapNode node = Lookup.findNode(config, str);
            if (node != null)
                nodes.add(node);
        }
        
        // Returns null, not an empty list, when no node resolves or the template attribute is
        // missing.
        if (nodes.isEmpty()) return null;
        
        value = xmlElement.getAttr(attrNames[19], (String) null);
        if (value == null) return null;
         
        // A single Action is shared by every binding built here, so each loop pass writes the same
        // values into the same template layers.
        Action action = Action.forName(config, value);
        ArrayList<AttributeBinding> assignments = new ArrayList<>();
        
        for (MindMapNode node: nodes) {
            AttributeBinding binding = new AttributeBinding(node, action);
            
            // Here values are read with readAttr under the same name as the guard, unlike load,
            // which checks one name and reads another.
            if (xmlElement.hasAttr(attrNames[20]))
                binding.applyTier(Tier.fromValue(xmlElement.readAttr(attrNames[20])));
            
            if (xmlElement.hasAttr(attrNames[0]))
                binding.applySlot(Slot2.fromValue(xmlElement.readAttr(attrNames[0])));

            if (xmlElement.hasAttr(attrNames[25]))
                binding.applyKind(Kind.fromValue(xmlElement.readAttr(attrNames[25])));
            
            if (xmlElement.hasAttr(attrNames[8]))
                binding.applyTertiary(Category5.fromValue(xmlElement.readAttr(attrNames[8])));
            
            if (xmlElement.hasAttr(attrNames[1]))
                binding.applyPrimary(Category5.fromValue(xmlElement.readAttr(attrNames[1])));

            if (xmlElement.hasAttr(attrNames[17]))
                binding.applySecondary(Category5.fromValue(xmlElement.readAttr(attrNames[17])));
            
            if (xmlElement.hasAttr(attrNames[18]))
                binding.applyGroup(Group.fromValue(xmlElement.readAttr(attrNames[18])));

            if (xmlElement.hasAttr(attrNames[13]))
                binding.applyRank(Rank2.fromValue(xmlElement.readAttr(attrNames[13])));

            if (xmlElement.hasAttr(attrNames[22]))
                binding.applyFlag(Flag2.fromValue(xmlElement.readAttr(attrNames[22])));
                
            // The element text becomes the template's label; since the template is shared, every
            // binding sets the same label.
            value = xmlElement.getText();
            if (value != null)
                binding.setLabel(value);
                
            assignments.add(binding);
        }
        
        return assignments;
    }

    /**
     * Write the node, the template and the template's label into the element begun, as {@link #loadAll} reads them.
     */
    void writeTo(CompactXmlWriter writer) {
        // Uses the names at indexes 27 and 19 that loadAll reads back. The owner label must
        // resolve through Lookup.findNode, and the template name through Action.forName, for the
        // round trip to rebuild the binding.
        writer.putString(attrNames[27], owner.getLabel());
        writer.putString(attrNames[19], template.getName());
        writer.writeText(template.getLabel());
    }

    /**
     * Read a binding from the current row of a result set.
     */
    static AttributeBinding fromRow(DocumentViewer config, ResultSet resultSet, SqlTable table) throws SQLException {
        // Like load, returns null when the node or the template cannot be found by the column
        // text.
        String path = table.readString(resultSet, attrNames[26]);
        MindMapNode node = Lookup.findNode(config, path);
        if (node == null) return null;
        
        Action action = config.getTemplateRegistry().find(table.readString(resultSet, attrNames[12]));
        if (action == null) return null;
        
        AttributeBinding binding = new AttributeBinding(node, action);
            
        String value = table.readString(resultSet, attrNames[3]);
        // Column text is matched against enum constant names without regard to case, and the
        // matching constant is applied. Text that matches no name leaves that setting unchanged.
        // The column text must not be null, because equalsIgnoreCase is called on it.
        for (Tier option: Tier.values()) {
            if (value.equalsIgnoreCase(option.name()))
                binding.applyTier(option);
        }
        
        value = table.readString(resultSet, attrNames[16]);
        for (Slot2 option: Slot2.values()) {
            if (value.equalsIgnoreCase(option.name()))
                binding.applySlot(option);
        }
        
        value = table.readString(resultSet, attrNames[6]);
        for (Kind option: Kind.values()) {
            if (value.equalsIgnoreCase(option.name()))
                binding.applyKind(option);
        }
        
        value = table.readString(resultSet, attrNames[9]);
        // The three category columns all map to Category5 but feed primary, secondary and tertiary
        // in turn, each clearing only its own item slot.
        for (Category5 option: Category5.values())
            if (value.equalsIgnoreCase(option.name()))
                binding.applyPrimary(option);
        
        value = table.readString(resultSet, attrNames[29]);
        for (Category5 option: Category5.values())
            if (value.equalsIgnoreCase(option.name()))
                binding.applySecondary(option);

        value = table.readString(resultSet, attrNames[23]);
        for (Category5 option: Category5.values())
            if (value.equalsIgnoreCase(option.name()))
                binding.applyTertiary(option);
        
        value = table.readString(resultSet, attrNames[10]);
        for (Group option: Group.values())
            if (value.equalsIgnoreCase(option.name()))
                binding.applyGroup(option);

        value = table.readString(resultSet, attrNames[31]);
        for (Rank2 option: Rank2.values())
            if (value.equalsIgnoreCase(option.name()))
                binding.applyRank(option);

        value = table.readString(resultSet, attrNames[7]);
        for (Flag2 option: Flag2.values()) 
            if (value.equalsIgnoreCase(option.name()))
                binding.applyFlag(option);
        
        return binding;
    }
    
    /**
     * Resolves only the node and the template from their columns and applies no layer values, so
     * the template keeps whatever it already holds.
     */
    static AttributeBinding fromRowSimple(DocumentViewer config, ResultSet resultSet, SqlTable table) throws SQLException {
        String path = table.readString(resultSet, attrNames[27]);
        MindMapNode node = Lookup.findNode(config, path);
        if (node == null) return null;
        
        Action action = config.getTemplateRegistry().find(table.readString(resultSet, attrNames[14]));
        if (action == null) return null;
            
        return new AttributeBinding(node, action);
    }
    
    /**
     * True when the weight is positive and some item has a positive level.
     */
    public boolean isActive() {
        // Uses the same tests as getEntry without building entries: a weight of zero or less rules
        // out every item before any levels are read.
        if  (getWeight() <= 0)
            return false;
        
        // Stops at the first item with a positive level, so its cost depends on that item's
        // position in the registry order.
        for (Column item: ItemRegistry.getItems()) {
            int level = levelOf(item);
            
            if (level > 0)
                return true;
        }
        
        return false;
    }
    
    /**
     * Set the label of the template.
     */
    public void setLabel(String label) {
        template.setLabel(label);
    }
    
    /**
     * Get the scale from the support layer's intensity, else the base layer's modifier, else 1.
     */
    float getScale() {
        // Support intensity wins over the base modifier, following the same precedence as
        // getWeight and levelOf.
        if (template.getSupport() != null) {
            return template.getSupport().getIntensity().floatValue();
        }
        else if (template.getBase() != null) {
            return template.getBase().getModifier().floatValue();
        }
        
        // Evaluates to 1.0, a neutral scale when the template has neither layer.
        return 1 * 1f;
    }
    
    /**
     * Filled by the static initializer with 32 slots and indexed by fixed positions in load,
     * loadAll, writeTo, fromRow and fromRowSimple.
     */
    private static final String[] attrNames;
    
    // Decodes the name table from two encoded blocks of length-prefixed chunks
    static {
        // Holds the decoded names in the order they are produced; prefix is the next free slot.
        final String[] values = new String[32];
        int prefix = 0;

        String header = "";
        int headerLen = "".length();
        int chunkSize = 3;
        int pos = -1;
        // Each block has its own offset, combined with the cycling key when the characters are
        // decoded; the second block switches the offset before it is read.
        int offset = 66;
        boolean secondBlock = false;

        while (true) {
            pos++;
            // Takes a chunk of chunkSize characters starting after the current position; the first
            // chunk is 3 characters long.
            String part = header.substring(pos, pos + chunkSize);
            char[] chars = part.toCharArray();

            int idx = 0;
            do {
                char key;

                // The key cycles through seven values by character position in the chunk, and
                // position 7 starts the cycle again.
                switch (idx % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 55;
                        break;
                    case 4:
                        key = 30;
                        break;
                    case 5:
                        key = 70;
                        break;
                    default:
                        key = 26;
                        break;
                }

                // Each character is XORed with the block offset XORed with the key for its
                // position.
                chars[idx] = (char) (chars[idx] ^ (offset ^ key));
                idx++;
            } while (idx < chars.length);

            // Interning makes equal names share one String instance.
            values[prefix++] = new String(chars).intern();

            // After a chunk, the character at the new position gives the next chunk's length, and
            // the next pass skips that character by moving pos forward one.
            if ((pos += chunkSize) < headerLen) {
                chunkSize = header.charAt(pos);
                continue;
            }

            // The loop ends after the second block runs out; after the first, it resets its state
            // and reads the second block.
            if (secondBlock) {
                break;
            }

            // Resets the block state and sets the second block's offset so the loop can read that
            // block next.
            header = "";
            headerLen = "".length();
            chunkSize = 3;
            pos = -1;
            offset = 35;
            secondBlock = true;
        }

        attrNames = values;
    }
}
