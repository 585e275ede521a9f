/*
 * Holds a scope of named boolean flags with fallback to a parent scope, and a table of maximum
 * precisions per column computed once in the constructor. The constructor walks the method nodes
 * in root's registry and, for each column index, keeps the largest precision found among the
 * styles of methods whose source is root. resolveFlag checks literal keywords first, then local
 * flags, then the parent chain, and getDepths and getRoot likewise defer to the parent when one is
 * set.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlagScope {

    private FlagScope parent;
    private TreeNode5 root;
    /**
     * Local flag values; a false stored here shadows the parent's value because lookup stops at
     * any non-null entry.
     */
    private final Map<String, Boolean> flags;
    private final List<Rule> entries;
    private final Map<String, Rule> byName;
    /**
     * Maximum precision per column, indexed by Column.getIndex() and sized to
     * ItemRegistry.count(); entries start at 0.
     */
    private int[] depths;
    private static final String[] keywords;

    // Decodes the keyword table from length-prefixed entries
    static {
        // The keyword table holds two entries: keywords[0] resolves to true and keywords[1] to
        // false in resolveFlag.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 5;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (49 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Unlike ConfigFilters, this table has a single block with a fixed XOR key of 49, so
            // it stops as soon as the data is used up.
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        keywords = decoded;
    }

    public FlagScope(TreeNode5 root) {
        String basePath = Ranked.getBasePath();
        this.flags = new HashMap();
        this.entries = new ArrayList();
        this.byName = new HashMap();

        this.root = root;
        this.depths = new int[ItemRegistry.count()];
        Column defaultItem = ItemRegistry.getDefaultItem();
        int defaultIndex = defaultItem.getIndex();
        Iterator methods = root.owner.getRegistry().getCategories().iterator();

        while (true) {
            boolean hasMore = methods.hasNext();
            scan:
            while (true) {
                if (hasMore) {
                    MindMapNode method = (MindMapNode) methods.next();
                    // With a non-null base path, deleted methods and methods whose source is not
                    // root are skipped; the break leaves the scan loop and the outer loop moves on
                    // to the next method.
                    if (method.isDeleted() && basePath != null || method.getSource() != root && basePath != null) {
                        break;
                    }

                    measure: {
                        // In professional mode only the default column is measured, and only for
                        // methods that have not set it; the other columns are left at 0.
                        if (AppEdition.isProfessionalMode()) {
                            if (method.isSet(defaultItem) && basePath != null) {
                                break;
                            }

                            Measure style = method.getDefaultStyle();
                            // Keeps a running maximum, e.g. precisions 2, 5 and 3 across methods
                            // leave depths[defaultIndex] at 5.
                            if (style != null && style.getPrecision() > this.depths[defaultIndex]) {
                                this.depths[defaultIndex] = style.getPrecision();
                            }

                            if (basePath != null) {
                                break measure;
                            }
                        }

                        for (Column item : ItemRegistry.getItems()) {
                            hasMore = method.isSet(item);
                            if (basePath == null) {
                                continue scan;
                            }

                            // With a non-null base path, columns the method has set are skipped,
                            // and only the raw style of unset columns counts toward the maximum.
                            if (hasMore && basePath != null) {
                                continue;
                            }

                            Measure style = method.getRawStyle(item);
                            int index = item.getIndex();
                            if (style != null && style.getPrecision() > this.depths[index]) {
                                this.depths[index] = style.getPrecision();
                            }

                            if (basePath == null) {
                                break;
                            }
                        }
                    }

                    if (basePath != null) {
                        break;
                    }
                }

                // Runs once the method iterator is used up; the base path is cleared only when
                // Strings.getSeed() is non-null.
                if (Strings.getSeed() != null) {
                    Ranked.setBasePath("");
                }
                return;
            }
        }
    }

    public void setFlag(String name, boolean value) {
        this.flags.put(name, value);
    }

    /**
     * Null or empty names resolve to false; the keyword checks ignore case, but map lookups use
     * the exact name.
     */
    public boolean resolveFlag(String name) {
        if (name != null && !name.isEmpty()) {
            if (name.equalsIgnoreCase(keywords[0])) {
                return true;
            } else if (name.equalsIgnoreCase(keywords[1])) {
                return false;
            } else {
                Boolean value = (Boolean) this.flags.get(name);
                if (value == null && name.charAt(0) != '$') {
                    value = (Boolean) this.flags.get("" + name);
                }

                // An unknown name falls back to the parent scope recursively and, when there is no
                // parent, resolves to false.
                if (value == null && this.parent != null) {
                    return this.parent.resolveFlag(name);
                } else {
                    return value == null ? false : value;
                }
            }
        } else {
            return false;
        }
    }

    public int[] getDepths() {
        // A child scope reports the depth table of the top of its parent chain, not its own table.
        return this.parent != null ? this.parent.getDepths() : this.depths;
    }

    public TreeNode5 getRoot() {
        return this.parent != null ? this.parent.getRoot() : this.root;
    }

    public void addEntry(Rule entry) {
        this.entries.add(entry);
    }
}
