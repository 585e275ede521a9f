/*
 * Keeps a set of AssetNode items, with no duplicates and no order of its own, and can list them in
 * the order of AssetRegistry.getFlatList(). orderedItems is a reusable buffer that getOrderedItems
 * clears and refills on every call. Callers therefore share the returned list, and its contents
 * change on the next call. add ignores null, and the constructors treat a null source as empty.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemSelection {
    private final Set<AssetNode> items;
    
    private final List<AssetNode> orderedItems;
    
    public ItemSelection() {
        items = new HashSet<>();
        orderedItems = new ArrayList<>();
    }
    
    /**
     * Copies only the item set. The ordered buffer starts empty and is rebuilt whenever it is
     * asked for.
     */
    public ItemSelection(ItemSelection other) {
        items = new HashSet<>();
        orderedItems = new ArrayList<>();
        if (other == null) {
            return;
        }
        this.items.addAll(other.items);
    }
    
    public ItemSelection(Collection<AssetNode> items) {
        this.items = new HashSet<>();
        this.orderedItems = new ArrayList<>();
        if (items == null) {
            return;
        }
        this.items.addAll(items);
    }
    
    public void add(AssetNode item) {;
        if (item == null) {
            return;
        }
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Collection<AssetNode> getItems() {
        return items;
    }
    
    /**
     * Walks the registry's flat list and keeps the nodes in this selection, so the order follows
     * the registry and items absent from it are left out. When the display mode is 0 the loop
     * breaks before adding anything, and the returned list is empty.
     */
    public List<AssetNode> getOrderedItems() {
        int mode = MessageDialogs.getDisplayMode();
        orderedItems.clear();
        
        var nodes = AssetRegistry.getFlatList();
        for (var node : nodes) {
            if (mode == 0)
                break;
            if (items.contains(node)) {
                orderedItems.add(node);
            }
        }
        return orderedItems;
    }

    @Override
    public String toString() {
        int mode = MessageDialogs.getDisplayMode();
        StringBuilder text = new StringBuilder();
        
        var nodes = AssetRegistry.getFlatList();
        // Appends each selected node's key followed by a space, in registry order. When the mode
        // is 0, only the first registry node is checked before the loop breaks.
        for (var node : nodes) {
            if (items.contains(node)) {
                text.append(node.getKey()).append(" ");
            }
            if (mode == 0)
                break;
        }
        return text.toString();
    }

    /**
     * Forms the union with other's set; other must not be null.
     */
    public void addAll(ItemSelection other) {
        this.items.addAll(other.items);
    }

    /**
     * Keeps only the items also present in filter, which must not be null.
     */
    public void retainAll(ItemSelection filter) {
        this.items.retainAll(filter.items);
    }

    public boolean contains(AssetNode item) {
        return items.contains(item);
    }
    
    public void addAll(List<AssetNode> items) {
        this.items.addAll(items);
    }

    public int size() {
        return items.size();
    }

    public void remove(AssetNode item) {
        items.remove(item);
    }
}
