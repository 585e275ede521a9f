package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A key made of an owner and the items named by a node.
 */
public class FilterKey {
    private final TopicNode owner;
    private final List<Item> categories;
    private int hash;

    /**
     * Creates a new instance.
     */
    private FilterKey(TopicNode owner, List<Item> categories) {
        this.owner = owner;
        this.categories = categories;

        hash ^= this.owner.hashCode();
        for (Item item : this.categories) {
            hash ^= item.hashCode();
        }
    }

    /**
     * Returns a new instance.
     *
     * @param owner The owner of the key.
     * @param node  The node whose name lists the items; names without an item are skipped.
     */
    public static FilterKey create(TopicNode owner, Node node) {
        List<Item> categories = new ArrayList<>();
        for (String text : Splitter.split(node.getNodeName())) {
            Item next = Lookup.findItem(text);
            if (null != next) {
                categories.add(next);
            }
        }
        return new FilterKey(owner, categories);
    }

    /**
     * Returns the hash-code for this object.
     */
    public int hashCode() {
        return hash;
    }

    /**
     * Checks the given object for equality w.r.t. this object.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if ((null == obj) || (getClass() != obj.getClass())) {
            return false;
        }
        FilterKey other = (FilterKey) obj;

        if (!owner.equals(other.owner)) {
            return false;
        }

        return categories.equals(other.categories);
    }

    /**
     * Returns the items of this key.
     */
    public List<Item> getCategories() {
        return categories;
    }
}
