/*
 * Criteria pairs a display label with matchers, tag filters and rules, and decides whether a tree
 * item belongs to it. The constructor builds the label once: either the bare name, or the name and
 * the first rule's name filled into the format decoded in the static initializer. matches starts
 * at the item's block and climbs through getParent. At each level it tests the title against the
 * block's store name with the matchers, and it also requires the category keys to share a tag.
 */
package app.tree;

import java.util.List;
import java.util.Set;

public class Criteria {

    private String label;
    private final List<Matcher> matchers;
    private final List<NameNode> tags;
    private final List<Value> rules;
    private final String name;

    private static final String labelFormat;

    static {
        // The label format is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 90;
                break;
            case 1:
                mask = 88;
                break;
            case 2:
                mask = 103;
                break;
            case 3:
                mask = 89;
                break;
            case 4:
                mask = 122;
                break;
            case 5:
                mask = 31;
                break;
            default:
                mask = 13;
                break;
            }
            // Each char is XORed with 63 combined with a mask picked by position modulo 7, so the
            // mask pattern repeats every seven characters; for example, position 8 uses the case-1
            // mask 88.
            chars[i] = (char) (chars[i] ^ (63 ^ mask));
        }
        labelFormat = new String(chars).intern();
    }

    Criteria(String name, List<Matcher> matchers, List<NameNode> tags,
             List<Value> rules) {
        this.matchers = matchers;
        this.name = name;
        this.rules = rules;
        this.tags = tags;
        // rules must be non-null because isEmpty is called on it. With an empty list, name "A"
        // gives label "A". Otherwise only rules.get(0) contributes its name to the formatted
        // label.
        if (rules.isEmpty()) {
            label = name;
            return;
        }
        label = String.format(labelFormat, name, rules.get(0).getName());
    }

    @Override
    public String toString() {
        return label;
    }

    boolean matches(TreeItem check, TreeNode5 category) {
        TopicNode block = check.getBlock();
        if (block == null) {
            return false;
        }

        String clause = block.getStore().getName();

        // Walk up from the block, matching each ancestor's title
        TreeNode4 node = block;
        while (node != null) {
            String neighbor = node.getTitle();
            // intersects does not depend on the node, so the tag test gives the same answer at
            // every level. The loop returns true at the first ancestor whose title matches.
            if (matchesAny(clause, neighbor) && intersects(category.getKeys())) {
                return true;
            }
            node = node.getParent();
        }
        return false;
    }

    private boolean matchesAny(String clause, String neighbor) {
        for (Matcher m : matchers) {
            if (m.matches(clause, neighbor)) {
                return true;
            }
        }
        return false;
    }

    private boolean intersects(Set<NameNode> keys) {
        // A null or empty tag list imposes no tag restriction, so every category's keys pass.
        if (tags == null || tags.isEmpty()) {
            return true;
        }
        for (NameNode tag : tags) {
            if (keys.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    List<Value> getRules() {
        return rules;
    }
}
