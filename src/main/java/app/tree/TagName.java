package app.tree;

import java.util.Locale;

/**
 * The name of a tag. Tags form a hierarchy by dots in their names: a tag
 * covers itself and every tag below it ("a" covers "a.b"). Case does not count.
 */
public final class TagName implements Comparable<TagName> {
    private final String name;
    private final String key;

    private TagName(String name) {
        this.name = name;
        // Locale.ROOT keeps the key the same whatever the default locale is.
        this.key = name.toLowerCase(Locale.ROOT);
    }

    public static TagName parse(String text) {
        // Surrounding spaces are dropped. Null gives null, which covers nothing.
        return text == null ? null : new TagName(text.trim());
    }

    public String getName() {
        return name;
    }

    /** The top of the name's hierarchy: its part before the first dot. */
    public String getBaseName() {
        int dot = name.indexOf('.');
        // This keeps the name's case: "Team.Lead" gives "Team".
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The name in lower case, as tags are compared. */
    public String getKey() {
        return key;
    }

    public boolean covers(TagName other) {
        // The dot keeps "a" from covering "ab"; "A" covers "a.B" because case does not count.
        return other != null && (other.key.equals(key) || other.key.startsWith(key + "."));
    }

    public boolean covers(String other) {
        return covers(parse(other));
    }

    @Override
    public int compareTo(TagName other) {
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagName && ((TagName) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
