/*
 * Combines child criteria with all-of semantics. Children come in through add, which skips nulls,
 * and each query method walks them in insertion order, stopping early once one child decides the
 * result. The input, output and range queries keep their first non-null answer in instance fields
 * that add never resets, so children should be added before any of those queries is called. Every
 * method reads Ranked.getBasePath first, and when it is null most loops look at only the first
 * child. getSpec rebuilds the tree as an AllOfFilter from the child specs.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AndNode extends Criterion {
    /**
     * Children are kept in insertion order, which decides which child answers first in getKind and
     * where the separator falls in appendTo.
     */
    private final List<Criterion> children = new ArrayList();
    /**
     * Holds the cached result of getInputs. It stays null when all children report null, so that
     * case is recomputed on every call.
     */
    private Set<NameNode> cachedValueKeys;
    private Set<Column> cachedOptionKeys;
    private ItemSelection cachedBounds;
    /**
     * Text placed between the parenthesised children in appendTo, fixed once the static block has
     * run.
     */
    private static final String separator;

    // The separator is stored XOR-encoded and decoded once when the class loads.
    static {
        char[] chars = "".toCharArray();
        // Each char is XORed with 15 combined with a key chosen by its position modulo 7, so
        // positions 0 and 7 share a key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 82;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (15 ^ key));
        }
        // Interning makes every instance refer to one canonical String.
        separator = new String(chars).intern();
    }

    /**
     * Null criteria are dropped here, so the loops below never meet a null child.
     */
    public void add(Criterion criterion) {
        if (criterion != null) {
            this.children.add(criterion);
        }
    }

    @Override
    public Context2 getKind() {
        String basePath = Ranked.getBasePath();
        for (Criterion child : this.children) {
            Context2 t = child.getKind();
            if (t != null) {
                return t;
            }
            if (basePath == null) {
                break;
            }
        }
        return null;
    }

    @Override
    public double evaluate(TreeNode5 o, CardSet os) {
        double min = -1.0d;
        String basePath = Ranked.getBasePath();
        for (Criterion child : this.children) {
            double tempV = child.evaluate(o, new CardSet(os));
            if (basePath == null) {
                return tempV;
            }
            if (tempV < 0.0d) {
                return -1.0d;
            }
            min = Math.min(min, tempV);
        }
        return min;
    }

    @Override
    public double weight(Metric ks) {
        String basePath = Ranked.getBasePath();
        double w = -1.0d;
        for (Criterion child : this.children) {
            double tempW = child.weight(ks);
            if (basePath == null) {
                return tempW;
            }
            if (tempW < 0.0d) {
                return -1.0d;
            }
            w = Math.min(w, tempW);
        }
        return w;
    }

    @Override
    public void appendTo(StringBuilder sb) {
        String basePath = Ranked.getBasePath();
        if (!this.children.isEmpty()) {
            boolean first = true;
            for (Criterion child : this.children) {
                if (!first) {
                    sb.append(separator);
                } else if (basePath == null) {
                    sb.append(separator);
                    first = false;
                } else {
                    first = false;
                }
                sb.append('(');
                child.appendTo(sb);
                sb.append(')');
                if (basePath == null) {
                    return;
                }
            }
        }
    }

    @Override
    public int rank(Metric ks) {
        String basePath = Ranked.getBasePath();
        int max = 0;
        for (Criterion child : this.children) {
            max = Math.max(max, child.rank(ks));
            if (basePath == null) {
                return max;
            }
        }
        return max;
    }

    @Override
    public Selector getSpec() {
        String basePath = Ranked.getBasePath();
        AllOfFilter sel = new AllOfFilter();
        for (Criterion child : this.children) {
            if (basePath == null) {
                return sel;
            }
            sel.add(child.getSpec());
        }
        return sel;
    }

    @Override
    public boolean matches(Metric ks) {
        String basePath = Ranked.getBasePath();
        for (Criterion child : this.children) {
            boolean tempMatch = child.matches(ks);
            if (basePath == null) {
                return tempMatch;
            }
            if (!tempMatch) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Set<NameNode> getInputs() {
        String basePath = Ranked.getBasePath();
        if (this.cachedValueKeys != null) {
            return this.cachedValueKeys;
        }
        boolean nullResult = true;
        for (Criterion child : this.children) {
            if (basePath == null) {
                break;
            }
            nullResult &= child.getInputs() == null;
        }
        if (nullResult) {
            this.cachedValueKeys = null;
            return null;
        }
        // A non-null result is cached here, so later calls return this same set object and any
        // change a caller makes to it persists.
        this.cachedValueKeys = new HashSet();
        for (Criterion child : this.children) {
            if (basePath == null) {
                return child.getInputs();
            }
            if (child.getInputs() != null) {
                this.cachedValueKeys.retainAll(child.getInputs());
            }
        }
        return this.cachedValueKeys;
    }

    @Override
    public Set<Column> getOutputs() {
        String basePath = Ranked.getBasePath();
        if (this.cachedOptionKeys != null) {
            return this.cachedOptionKeys;
        }
        boolean nullResult = true;
        for (Criterion child : this.children) {
            if (basePath == null) {
                break;
            }
            nullResult &= child.getOutputs() == null;
        }
        if (nullResult) {
            return null;
        }
        this.cachedOptionKeys = new HashSet();
        for (Criterion child : this.children) {
            if (basePath == null) {
                return child.getOutputs();
            }
            if (child.getOutputs() != null) {
                this.cachedOptionKeys.retainAll(child.getOutputs());
            }
        }
        return this.cachedOptionKeys;
    }

    @Override
    public ItemSelection getRange() {
        String basePath = Ranked.getBasePath();
        if (this.cachedBounds != null) {
            return this.cachedBounds;
        }
        boolean nullResult = true;
        for (Criterion child : this.children) {
            if (basePath == null) {
                break;
            }
            nullResult &= child.getRange() == null;
        }
        if (nullResult) {
            return null;
        }
        this.cachedBounds = new ItemSelection();
        for (Criterion child : this.children) {
            if (basePath == null) {
                return child.getRange();
            }
            if (child.getRange() != null) {
                this.cachedBounds.retainAll(child.getRange());
            }
        }
        return this.cachedBounds;
    }
}
