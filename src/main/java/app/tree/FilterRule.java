/*
 * Describes a filter entry that matches an item when the item or one of its ancestors has a
 * category whose name equals, ignoring case, the text of one of the rule's categories. When a node
 * is given, the node's keys must also contain one of the rule's members, unless the rule has no
 * members. The label is built once in the constructor, from the name alone or from the name and
 * the first value.
 */
package app.tree;

import java.util.List;
import java.util.Set;

public class FilterRule {
    private final String name;
    private final List<Item> categories;
    private final List<NameNode> members;
    private final List<Value> values;
    private String label;
    /**
     * Format used by the constructor to combine the name and the first value into the label; the
     * static block builds it by combining each character with a mask chosen by its position modulo
     * seven.
     */
    private static final String format;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (84 ^ mask));
        }
        format = new String(chars).intern();
    }


    public FilterRule(String name, List<Item> categories, List<NameNode> members, List<Value> values) {

        this.name = name;
        this.categories = categories;
        this.members = members;
        this.values = values;

        // The values list must not be null here; with an empty list the label is just the name.
        if (values.isEmpty()) {
            label = name;
        } else {
            label = String.format(format, name, values.get(0).getValue());
        }
    }

    /**
     * Returns the label of this object.
     */
    public String toString() {
        return label;
    }

    public boolean matches(Item item, TreeNode5 node) {
        if (null == item) {
            return false;
        }

        // Walks from the item up through getParent until null, stopping at the first ancestor that
        // matches both tests. Example: with a non-null node whose keys do not contain any member,
        // every category match fails the member test and the walk ends with false.
        for (Item i = item; null != i; i = i.getParent()) {
            if (matchesCategory(i.getCategory())) {
                if (null == node) {
                    return true;
                }

                if (matchesMembers(node.getKeys())) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean matchesCategory(TreeNode5 category) {
        // An item without a category never matches.
        return null != category && matchesCategory(category.getName());
    }

    private boolean matchesCategory(String category) {
        for (Item i : categories) {
            if (i.getText().equalsIgnoreCase(category)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or empty member list means the rule does not restrict by member and always passes.
     * Otherwise one shared entry is enough: members a, b against keys b, c gives true.
     */
    private boolean matchesMembers(Set<NameNode> nodes) {
        if ((null == members) || members.isEmpty()) {
            return true;
        }

        for (NameNode s : members) {
            if (nodes.contains(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the values for this object.
     */
    public List<Value> getValues() {
        return values;
    }
}
