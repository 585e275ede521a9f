package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A priority level: a name and a rank that orders the levels. The levels are
 * known by name once made; a project's preferences list the ones it uses.
 */
public class Key {

    /**
     * Must be declared before DEFAULT, whose of(0) uses it while the class initializes. Levels are
     * keyed by name and kept in registration order.
     */
    private static final Map<String, Key> LEVELS = new LinkedHashMap<String, Key>();

    /** No level. */
    public static final Key NONE = new BlankValue2(-1);
    /**
     * EMPTY and FALLBACK are the very same object as NONE.
     */
    public static final Key EMPTY = NONE;
    public static final Key FALLBACK = NONE;
    /**
     * Registered under the name "0" with rank 0.
     */
    public static final Key DEFAULT = of(0);
    /** The highest level, above all others. */
    public static final Key MAX = new Key(String.valueOf(Integer.MAX_VALUE), Integer.MAX_VALUE);

    /**
     * Constructors do not register a level; only register adds to LEVELS. So find and of never
     * return MAX, and of(Integer.MAX_VALUE) makes another level.
     */
    private final String name;
    private final int rank;
    private boolean enabled = true;

    protected Key(int rank) {
        this(String.valueOf(rank), rank);
    }

    private Key(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    /** The level of the given name, or null when there is none. */
    public static Key find(String name) {
        return LEVELS.get(name);
    }

    /** The level of the given rank; it is made when there is none yet. */
    public static Key of(int rank) {
        // Walks the levels in registration order and returns the first one with that rank.
        for (Key key : LEVELS.values()) {
            if (key.rank == rank) {
                return key;
            }
        }
        return register(new Key(rank));
    }

    /** The level of the given name; it is made, ranked above the others, when there is none yet. */
    public static Key of(String name) {
        Key key = find(name);
        if (key != null) {
            return key;
        }
        // One above the highest rank, and at least 0: with ranks 0 and 3 registered, the new level
        // gets 4. So of("5") does not give rank 5 unless it happens to be next.
        int rank = 0;
        for (Key other : LEVELS.values()) {
            rank = Math.max(rank, other.rank + 1);
        }
        return register(new Key(name, rank));
    }

    private static Key register(Key key) {
        // A level with the same name is replaced in the map.
        LEVELS.put(key.name, key);
        return key;
    }

    /**
     * Reads a level written as its rank or its name.
     * @return the level, or null when the text names none
     */
    public static Key parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A number makes its level if it is missing, while a name only finds one, giving null
            // when it is unknown. Surrounding spaces are ignored.
            return of(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return find(text.trim());
        }
    }

    /** The higher of two levels; either may be null. */
    public static Key merge(Key a, Key b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // On equal ranks a is returned.
        return b.rank > a.rank ? b : a;
    }

    public String getName() {
        return name;
    }

    public String getKeyName() {
        return name;
    }

    public String getLabel() {
        return toString();
    }

    public String getText() {
        return toString();
    }

    public int rank() {
        return rank;
    }

    public int getRank() {
        return rank;
    }

    public int getOrdinal() {
        return rank;
    }

    public int getIndex() {
        return rank;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Writes the level as one entry of a project's preferences. */
    public void write(CompactXmlWriter writer) {
        // Only the name and the enabled flag are written; the rank is not.
        writer.beginObject("key");
        writer.putString("name", name);
        writer.putBoolean("enabled", enabled);
        writer.endObject();
    }

    @Override
    public String toString() {
        return name;
    }
}
