/*
 * Keeps settings keyed by Key plus a dirty flag, with one snapshot slot. save copies the current
 * map and flag into the snapshot and restore copies them back, so only the most recent save can be
 * returned to.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class UndoStore {
    private final Sequence owner;
    private final Map<Key, Setting> entries = new HashMap<>();
    private final Map<Key, Setting> savedEntries = new HashMap<>();
    private boolean dirty = false;
    private boolean savedDirty = false;

    public UndoStore(Sequence owner) {
        this.owner = owner;
    }

    public void save() {
        this.savedEntries.clear();
        this.savedEntries.putAll(this.entries);
        this.savedDirty = this.dirty;
    }

    public void restore() {
        this.entries.clear();
        this.entries.putAll(this.savedEntries);
        this.dirty = this.savedDirty;
    }

    public Setting getEntry(Key key) {
        if (key == null) {
            return null;
        }
        return this.entries.get(key);
    }

    public void putEntry(Key key, Setting value) {
        if (key == null) {
            return;
        }
        // Removing first means a null or Setting.NONE value clears the key instead of being
        // stored, and getEntry then returns null for it.
        this.entries.remove(key);
        if (value == null) {
            return;
        }
        if (value == Setting.NONE) {
            return;
        }
        this.entries.put(key, value);
    }

    boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
