/*
 * Keeps a mutable set of TagName values and answers membership questions about it. contains,
 * overlaps and covers match through TagName.covers, while containsName and overlapsNames compare
 * getName strings exactly. setState swaps out Catalog2.ENABLED or Catalog2.DISABLED before adding
 * the new tag. toString joins the names with a separator built once at class load.
 */
package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemSet {

	/**
	 * Duplicate detection and removal follow TagName's equals and hashCode, and iteration order is
	 * unspecified.
	 */
	private final Set<TagName> items = new HashSet<>();
    private static final String separator;

    // The separator is stored masked and unmasked once at class load.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 45; break;
                case 1: mask = 52; break;
                case 2: mask = 56; break;
                case 3: mask = 108; break;
                case 4: mask = 62; break;
                case 5: mask = 69; break;
                default: mask = 34; break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ mask));
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }

    public void addName(String name) {
        if (name == null || name.isEmpty()) return;
        items.add(TagName.parse(name));
    }

    public void add(TagName item) {
        if (item == null) return;
        items.add(item);
    }

    public Collection<TagName> snapshot() {
        // Returns a copy, so callers may change the result without touching this set; the TagName
        // objects themselves are shared.
        return new HashSet<>(items);
    }

    public void addAll(ItemSet other) {
        if (other == null || other.isEmpty()) return;
        items.addAll(other.items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public static boolean covers(ItemSet item, ItemSet rule) {
        // An empty or null rule asks for nothing, so any item, even null, covers it; otherwise an
        // empty item covers nothing.
        if (rule == null || rule.isEmpty()) return true;
        if (item == null || item.isEmpty()) return false;
        return item.overlaps(rule);
    }

    public boolean overlaps(ItemSet rule) {
        if (rule == null || rule.isEmpty()) return true;
        for (TagName want : rule.items) {
            if (contains(want)) return true;
        }
        return false;
    }

    public boolean contains(TagName want) {
        // A null tag counts as present in every set, even an empty one, because this check comes
        // first.
        if (want == null) return true;
        if (isEmpty()) return false;
        for (TagName key : items) {
            if (key.covers(want)) return true;
        }
        return false;
    }

    public void removeAll(List<TagName> toRemove) {
        if (toRemove != null) items.removeAll(toRemove);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A separator follows every name, including the last, and name order follows HashSet
        // iteration.
        for (TagName item : items) builder.append(item.getName()).append(separator);
        return builder.toString();
    }

    public boolean containsName(String name) {
        if (name == null || name.isEmpty()) return false;
        for (TagName item : items) {
            if (item.getName().equals(name)) return true;
        }
        return false;
    }

    public boolean overlapsNames(ItemSet other) {
        // Unlike overlaps, an empty or null argument gives false here.
        if (other == null || other.isEmpty()) return false;
        for (TagName item : other.items) {
            if (containsName(item.getName())) return true;
        }
        return false;
    }

    /** Puts the set in a state: the enabled or disabled tag, or another, in place of the state it had. */
    public void setState(TagName state) {
        items.remove(Catalog2.ENABLED);
        items.remove(Catalog2.DISABLED);
        // A null state leaves the set with neither tag, because add ignores null.
        add(state);
    }

    public void setStateName(String name) {
        setState(TagName.parse(name));
    }

    /** Whether the set lacks the tag of the given version mark: a fault of a versioned topic. */
    public boolean render(String mark) {
        // containsName never finds a null or empty mark, so the result for either is true.
        return !containsName(mark);
    }

    public void clear() {
        items.clear();
    }

}
