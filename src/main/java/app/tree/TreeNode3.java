/*
 * Named entry with a changeable description, a live child list and a fixed owning topic. Equality
 * and hash depend on the name alone, so two entries with the same name are equal whatever their
 * description, children or owner are. `toString` fills a format string, decoded once at class
 * load, with the name and the description.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Representa uma entrada com nome, descricao e filhos.
 */
public class TreeNode3
{
    // ── fields
    private final Topic owner;
    private String name;
    private String description;
    /**
     * `getChildren` hands out this same list, so callers add and remove children on it directly.
     */
    private final List<TreeNode3> children = new ArrayList<>();

    private static final String template;
    static
    {
        // the format string is decoded in place, at least one character before the length is checked
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        do
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 92;
                    break;
            }
            // Each character is mixed with a key that cycles over seven positions and with a fixed
            // constant.
            chars[i] = (char) (chars[i] ^ (53 ^ key));
            i++;
        }
        while (i < length);
        template = new String(chars).intern();
    }

    public TreeNode3(Topic owner, String name)
    {
        this.owner = owner;
        setName(name);
    }

    // ── getter / setter
    public String getName()            { return name; }
    /**
     * The name drives `equals` and `hashCode`, so renaming an entry that sits in a hash set or map
     * leaves it unreachable under its new hash.
     */
    public void setName(String name)   { this.name = name; }
    public void setDescription(String description)   { this.description = description; }
    public String getDescription()     { return description; }

    public List<TreeNode3> getChildren() { return children; }

    // ── other
    @Override public String toString()
    {
        // The arguments go in as name first, then description.
        return String.format(template, name, getDescription());
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // `TreeNode3`, even with the same name.
        if (o == null || getClass() != o.getClass()) return false;
        TreeNode3 that = (TreeNode3) o;
        return Objects.equals(name, that.name);
    }

    @Override public int hashCode()
    {
        return Objects.hash(name);
    }
}
