/*
 * Assembles two text blocks by appending fixed entries from a static string table around sections
 * built from an item or tree branch and its ancestors. Each method walks up the parent chain and
 * collects sets from the nearest nodes that supply them. It then appends one section per non-empty
 * set, listing matching registry entries in the registry's own order. The static initializer fills
 * the string table when the class loads, before either method can read it. buildSummary also
 * replaces the flags on AbstractTreeView when Strings reports flags.
 */
package app.tree;

import java.util.Set;

/**
 * Builds the description texts used by Rating.
 */
public class DescriptionBuilder {

    public static String buildDescription(Item item, DocumentViewer document) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[17]);
        sb.append(strings[8]);
        sb.append(strings[11]);
        sb.append(strings[29]);
        sb.append(strings[21]);
        sb.append(strings[0]);
        sb.append(strings[25] + item + strings[9]);
        sb.append(strings[1]);

        // These start as null so the upward walk can tell "not yet found" apart from "found". Each
        // one is filled independently from the nearest node that supplies it.
        Set nameSet = null;
        Set columnSet = null;
        ItemSelection tableSet = null;

        Item current = item;
        while (current != null) {
            Criterion criterion = current.getCriterion();
            if (criterion != null) {
                // Each set is taken only while still null, so the closest ancestor wins. If that
                // ancestor's criterion returns null inputs, a criterion further up can still
                // supply them.
                if (nameSet == null) nameSet = criterion.getInputs();
                if (columnSet == null) columnSet = criterion.getOutputs();
                if (tableSet == null) tableSet = new ItemSelection(criterion.getRange());
            }
            current = current.getParent();
        }

        // The section is skipped both when no ancestor supplied inputs and when the set found is
        // empty.
        if (nameSet != null && !nameSet.isEmpty()) {
            sb.append(strings[30])
              .append(Strings.localize(strings[19]))
              .append(strings[36]);
            sb.append(strings[5]).append(strings[6]);
            // The loop runs over the registry list rather than the set, so output follows registry
            // order and set members missing from that list are not printed.
            for (NameNode name : DiagramRegistry.getPrimaryProvider().getNodeList()) {
                if (nameSet.contains(name)) {
                    sb.append(strings[27]);
                    sb.append(name);
                }
            }
            sb.append(strings[20]);
        }

        // This section uses only the item's own names, not the ancestor walk. HashSet's copy
        // constructor throws NullPointerException if getNames returns null. Membership is tested
        // by node name here, unlike the node-object test above.
        Set gameSet = new java.util.HashSet<>(item.getNames());
        if (gameSet != null && !gameSet.isEmpty()) {
            sb.append(strings[30])
              .append(Strings.localize(strings[19]))
              .append(strings[36]);
            sb.append(strings[5]).append(strings[6]);
            for (NameNode game : DiagramRegistry.getPrimaryProvider().getNodeList()) {
                if (gameSet.contains(game.getName()))
                    sb.append(strings[27]).append(game);
            }
            sb.append(strings[20]);
        }

        if (columnSet != null && !columnSet.isEmpty()) {
            sb.append(strings[30])
              .append(Strings.localize(strings[26]))
              .append(strings[36]);
            sb.append(strings[5]).append(strings[6]);
            // Columns print in ItemRegistry order, filtered by the ancestor's output set.
            for (Column column : ItemRegistry.getItems()) {
                if (columnSet.contains(column)) {
                    sb.append(strings[27]);
                    sb.append(column);
                }
            }
            sb.append(strings[20]);
        }

        if (tableSet != null && !tableSet.isEmpty()) {
            sb.append(strings[30])
              .append(Strings.localize(strings[16]))
              .append(strings[36]);
            sb.append(strings[5]).append(strings[6]);
            // Tables print in the order getOrderedItems gives, with no registry filter.
            for (AssetNode table : tableSet.getOrderedItems()) {
                sb.append(strings[27]).append(table);
            }
            sb.append(strings[20]);
        }

        sb.append(strings[35]);
        sb.append(strings[41]);
        sb.append(strings[13]);
        return sb.toString();
    }

    /**
     * Mirrors buildDescription, but it walks TreeNode4 parents through their painters and has no
     * section for the node's own names. Its names section also uses different table entries.
     */
    public static String buildSummary(TopicNode branch, DocumentViewer document) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[39]);
        sb.append(strings[38]);
        sb.append(strings[40]);
        sb.append(strings[3]);
        sb.append(strings[22]);
        sb.append(strings[33]);
        sb.append(strings[28] + branch + strings[14]);
        sb.append(strings[23]);

        Set nameSet = null;
        Set columnSet = null;
        ItemSelection tableSet = null;

        TreeNode4 current = branch;
        while (current != null) {
            Condition painter = current.getPainter();
            if (painter != null) {
                if (nameSet == null) nameSet = painter.getNames();
                if (columnSet == null) columnSet = painter.getColumns();
                if (tableSet == null) tableSet = painter.getSelection();
            }
            current = current.getParent();
        }

        if (nameSet != null && !nameSet.isEmpty()) {
            sb.append(strings[37])
              .append(Strings.localize(strings[12]))
              .append(strings[18]);
            sb.append(strings[32]).append(strings[15]);
            for (NameNode name : DiagramRegistry.getPrimaryProvider().getNodeList()) {
                if (nameSet.contains(name)) {
                    sb.append(strings[10]);
                    sb.append(name);
                }
            }
            sb.append(strings[24]);
        }

        if (columnSet != null && !columnSet.isEmpty()) {
            sb.append(strings[30])
              .append(Strings.localize(strings[4]))
              .append(strings[36]);
            sb.append(strings[5]).append(strings[6]);
            for (Column column : ItemRegistry.getItems()) {
                if (columnSet.contains(column))
                    sb.append(strings[27]).append(column);
            }
            sb.append(strings[20]);
        }

        if (tableSet != null && !tableSet.isEmpty()) {
            sb.append(strings[30])
              .append(Strings.localize(strings[7]))
              .append(strings[36]);
            sb.append(strings[5]).append(strings[6]);
            for (AssetNode table : tableSet.getOrderedItems()) {
                sb.append(strings[27]);
                sb.append(table);
            }
            sb.append(strings[20]);
        }

        sb.append(strings[2]);
        sb.append(strings[31]);
        sb.append(strings[34]);
        String result = sb.toString();

        // This runs after the text is built, so it never changes the returned result. It installs
        // a fresh two-element array, which Java fills with zeros.
        if (Strings.getFlags() != null) {
            AbstractTreeView.setFlags(new int[2]);
        }
        
        return result;
    }

    /**
     * Filled once in the static initializer and read by fixed index. Both builders depend on the
     * array having at least 42 entries.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[42];
        // The second section writes from the count returned by the first, so the two sections sit
        // back to back in the array.
        int count = decodeSection("", 22, 73, decoded, 0);
        decodeSection("", 23, 56, decoded, count);
        strings = decoded;
    }

    /**
     * Splits a packed string into parts (each part followed by the length of the next one),
     * decodes every part into out starting at count and returns the new count.
     */
    private static int decodeSection(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int partLength = firstLength;
        // Starting at -1 and incrementing at the loop's top puts the first part at index 0. For
        // example, with firstLength 3 the first part is chars 0-2 and char 3 holds the next length
        // n. The increment then skips that length char, so the next part covers 4 to 4+n.
        int offset = -1;
        while (true) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            out[count++] = decode(part, key);
            offset += partLength;
            // The loop stops only when a part ends exactly at or past the end of the input. A
            // length char must therefore follow every part except the last.
            if (offset >= length)
                return count;
            partLength = packed.charAt(offset);
        }
    }

    /**
     * Each char is XORed with key XOR mask[pos % 7], and XOR undoes itself. For example, key 73 at
     * pos 0 uses 73^12 = 69, and pos 7 reuses mask[0]. The do-while touches chars[0] before any
     * check, so part must be non-empty. intern() returns the canonical String instance.
     */
    private static String decode(String part, int key) {
        int[] mask = {12, 87, 98, 68, 5, 110, 82};
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
            chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
