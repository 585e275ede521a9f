/*
 * Provides the abstract base for nodes in a clause tree. It holds per-node state such as creation
 * sequence, depth, parent, label, priority, importance, display flags, string properties and
 * attached sets, and leaves structure, evaluation and rendering to subclasses. Several methods
 * walk getChildren() recursively: setWidth and computeRatio push layout values down from a parent,
 * accept spreads a context, and findStyle and hasFlag search the children. Most of these walks
 * read the static registry first and take a shortened path when it is null; the static initializer
 * installs a one-element registry, so the full path runs unless setRegistry replaces it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

abstract public class Clause extends TreeItem implements Comparable<Clause>
{
    /**
     * Context set by accept and read by getValueAt; it stays null until accept runs.
     */
    private Context2 i_Context;
    /**
     * Set only by mark() and reported by isExpandable; nothing here clears it again.
     */
    private boolean locked;
    private Set<AssetElement> bindings;
    private Set<NameNode> hooks;
    private Set<Node> observers;
    /**
     * Free-form string properties filled by putProperties and parsed by getIntProperty.
     */
    private final Map<String, String> properties = new HashMap();
    /**
     * Lazily computed answer for isResolved2; null means it has not been computed yet.
     */
    private Boolean resolved;
    /**
     * Shared counter that gives each new instance its sequence number.
     */
    private static int nextId;
    /**
     * Creation-order number that getIndex returns and compareTo sorts by.
     */
    private final int sequence;
    private int depth;
    private Clause parent;
    private String label;
    private int priority;
    public String tag;
    private boolean hidden;
    private boolean marked;
    private Importance importance;
    /**
     * Created on the first addExtra call, so getExtras returns null until a link has been added.
     */
    private List<NodeLink> extras;
    private int width;
    private double ratio;
    /**
     * Static registry read at the start of the tree walks; a null value switches them to their
     * shortened path.
     */
    private static Strings[] registry;
    /**
     * Strings decoded by the static initializer; index 0 is read by setHidden and index 1 by
     * attach(Clause).
     */
    private static final String[] constants;

    public Clause()
    {
        // Post-increment gives the first instance 0, the next 1, and so on.
        this.sequence = nextId++;
        this.depth = 0;
        this.priority = 2;
        this.importance = Importance.IMPORTANT;
        this.width = 1;
        this.ratio = 0.0D;
    }

    abstract public void prepare();

    @Override
    public final int getIndex()
    {
        return this.sequence;
    }

    void notifyChange()
    {
    }

    abstract public String getSummary();

    abstract public void bind(CompactXmlWriter paramXmlWriter, String constants1);

    abstract public void layout(TreeNode5 paramCategory2, Section layout, Level phase, AbstractEvaluator breakdown);

    abstract public int childCount();

    @Override
    public void reset(TreeNode5 d)
    {
        // Only an existing selection state is cleared; a node that has none is left as it is.
        ItemSelectionState pc = d.getMethodView(this);

        if (pc != null)
        {
            pc.clear();
        }
    }

    public boolean checkState(TreeNode5 d)
    {
        ItemSelectionState pc = d.getMethodView(this);

        // A node with no selection state counts as not selected.
        return pc == null ? false : pc.isSelected();
    }

    abstract public boolean isComplete();

    @Override
    public int getDepth()
    {
        return this.depth;
    }

    final void setDepth(int d)
    {
        this.depth = d;
    }

    public final void setParent(Clause p)
    {
        this.parent = p;
    }

    @Override
    public Clause getParent()
    {
        return this.parent;
    }

    abstract public boolean accepts(TreeNode5 paramCategory2);

    @Override
    abstract public Icon getIcon();

    public boolean isSelectable()
    {
        return false;
    }

    public boolean isFoldable()
    {
        return false;
    }

    public boolean isDraggable()
    {
        return false;
    }

    public boolean isDroppable()
    {
        return false;
    }

    public boolean isEditable()
    {
        return false;
    }

    @Override
    abstract public ItemSelection2 resolveFor(TreeNode5 paramCategory2);

    @Override
    abstract public void bind(TreeNode5 paramCategory2, ItemSelection2 selection);

    abstract public double measureBoth(AbstractEvaluator paramQueryGroup, Section paramQueryFactory, Section paramQueryFactory2);

    abstract public List<Clause> getChildren();

    abstract public List<Clause> selectChildren(boolean selectable, boolean foldable, boolean visible, boolean nested);

    public boolean isCertified()
    {
        // A clause counts as certified when its context reports the CERT category.
        return getContext().hasAny(new Category3[]
                {
                    Category3.CERT
                });
    }

    @Override
    abstract public void applyTo(Status tc);

    @Override
    abstract public void attach(Category3 paramTraitBinding);

    @Override
    abstract public Status getContext();

    abstract public TreeNode5 getCategory();

    public Importance getImportance()
    {
        return this.importance;
    }

    public void setImportance(Importance importance)
    {
        this.importance = importance;
    }

    @Override
    public boolean isResolved()
    {
        return this.hidden;
    }

    @Override
    public boolean isEnabled()
    {
        return this.marked;
    }

    public void setHidden(boolean expandable)
    {
        this.hidden = expandable;
        // marked can be true only while hidden is true, and it also needs isKnownPackage to return
        // false for constants[0]; isResolved and isEnabled report these two flags.
        this.marked = this.hidden && !ContentProfile.isKnownPackage(constants[ 0]);
    }

    @Override
    public String getText()
    {
        return this.label;
    }

    public final void setLabel(String label)
    {
        // The old label is removed before the new one is stored, so the store keeps this node
        // under its current label only; on the first call the removed key is null.
        getStore().removeItem(this.label);
        this.label = label;
        getStore().putItem(this.label, (TreeNode4) (TreeItem) this);
        // notifyChange does nothing in this class, so this call matters only where the method is
        // overridden.
        notifyChange();
    }

    abstract public void setTitle(String paramString);

    @Override
    public String getTitle()
    {
        return this.label;
    }

    abstract public Condition getPainter();

    abstract public boolean matches(AssetNode asset);

    abstract public double measure(double progress, Section paramTr);

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public void attach(Clause entry)
    {
        Logger2.log(constants[ 1]);
    }

    abstract public Topic getStore();

    public Level lookupOrDefault(AbstractEvaluator breakdown, Section phase)
    {
        CellValue4 re = lookup(breakdown, phase);

        // A missing value maps to ANY; otherwise the score maps to the level with the same name.
        return re == null ? Level.ANY : levelOf(re.getScore());
    }

    /**
     * Picks the child clause to use for the given node and phase, checking the owner's settings
     * cache before searching the children.
     */
    public Clause findStyle(TreeNode5 d, Section phase, AbstractEvaluator breakdown)
    {
        Document3 settings = d.getOwner().getSettings();
        Strings[] guard = getRegistry();
        Clause uc = settings.getCached(this, d, phase);

        if (uc != null)
        {
            return uc;
        }

        // Without an evaluator the search is skipped and nothing is cached.
        if (breakdown == null)
        {
            return null;
        }

        for (Clause u : getChildren())
        {
            if (guard == null)
            {
                return u;
            }

            // Resolved children are never chosen.
            if (u.isResolved())
            {
                continue;
            }

            // The first unresolved child is kept as the fallback when no child has an applicable
            // value.
            if (uc == null)
            {
                uc = u;
            }

            CellValue4 re = u.lookupWith(d, phase, breakdown);

            // Children with no value, an empty value or a not-applicable rating are passed over.
            if ((re == null) || (re.isEmpty()) || (Rating3.isNotApplicable(re.getRating())))
            {
                continue;
            }

            uc = u;

            break;
        }

        // The result is cached even when it is null, which happens when there are no children or
        // every child is resolved.
        settings.putCached(d, phase, uc);

        return uc;
    }

    abstract public CellValue4 lookup(AbstractEvaluator breakdown, Section phase);

    abstract public CellValue4 lookupWith(TreeNode5 d, Section phase, AbstractEvaluator breakdown);

    abstract public void update(AbstractEvaluator breakdown, Section phase, boolean sameArity, boolean sameGenerator);

    void addExtra(NodeLink link)
    {
        if (this.extras == null)
        {
            this.extras = new ArrayList();
        }

        this.extras.add(link);
    }

    public List<NodeLink> getExtras()
    {
        return this.extras;
    }

    abstract public double computeWeight(TreeNode5 d, Section phase);

    public int getWidth()
    {
        // While the width is positive the store is asked to update weights before the stored width
        // is returned.
        if (this.width > 0)
        {
            getStore().updateWeights();
        }

        return this.width;
    }

    /**
     * Stores this width, then gives each unresolved child this width plus its importance rank
     * minus the highest rank among the unresolved children, recursively. For example, width 3 with
     * unresolved children of ranks 2 and 1 gives a maximum of 2, so the children get 3 and 2; the
     * highest-ranked child always inherits the parent's width.
     */
    void setWidth(int width)
    {
        Strings[] guard = getRegistry();
        this.width = width;

        if (getChildren().isEmpty())
        {
            return;
        }

        // The first loop only finds the highest rank; widths are assigned in the second loop.
        int maxImportance = 0;

        for (Iterator<Clause> iterator = getChildren().iterator(); iterator.hasNext();)
        {
            Clause uc = iterator.next();
            boolean childResolved = uc.isResolved();

            if (guard == null)
            {
                // without a registry only the child after a resolved first child is updated
                if (childResolved)
                {
                    Clause next = iterator.next();

                    if (!next.isResolved())
                    {
                        next.setWidth(this.width + next.getImportance().getRank() - maxImportance);
                    }
                }

                return;
            }

            if (!childResolved)
            {
                maxImportance = Math.max(maxImportance, uc.getImportance().getRank());
            }
        }

        // This pass starts only after the maximum is known, so every child is measured against the
        // same maximum.
        for (Clause u : getChildren())
        {
            if (!u.isResolved())
            {
                u.setWidth(this.width + u.getImportance().getRank() - maxImportance);
            }
        }
    }

    public double getRatio()
    {
        if (this.ratio <= 0.0D)
        {
            getStore().updateWeights();
        }

        return this.ratio;
    }

    /**
     * Sets the ratio to (behind + rank * f) / (factor + f) with f = 1/sqrt(depth). If there are
     * unresolved selectable or foldable children, it then replaces that ratio with the largest
     * ratio among them, recursing with the scaled sums and depth + 1. Example: behind 1, factor 1,
     * rank 2, depth 4 gives f = 0.5 and a ratio of 2 / 1.5 ≈ 1.333.
     */
    void computeRatio(double behind, double factor, int depth)
    {
        Strings[] guard = getRegistry();
        double f = Math.pow(depth, -0.5D);
        double scaledBehind = behind + getImportance().getRank() * f;
        double scaledFactor = factor + f;
        this.ratio = (scaledBehind / scaledFactor);

        List ops = new ArrayList();
        Iterator<Clause> iterator = getChildren().iterator();
        boolean noOps;

        while (true)
        {
            if (!iterator.hasNext())
            {
                // With no qualifying children the node keeps its own ratio and the recursion
                // stops.
                noOps = ops.isEmpty();
                break;
            }

            Clause u = iterator.next();
            boolean childResolved = u.isResolved();

            if (guard == null)
            {
                noOps = childResolved;
                break;
            }

            if ((!childResolved) && (u.isSelectable() || u.isFoldable()))
            {
                ops.add(u);
            }
        }

        if (noOps)
        {
            return;
        }

        // Reset so that the maximum below is taken over the children's ratios only.
        this.ratio = 0.0D;

        for (Object item : ops)
        {
            Clause op = (Clause)item;

            op.computeRatio(scaledBehind, scaledFactor, depth + 1);

            this.ratio = Math.max(this.ratio, op.ratio);

            if (guard == null)
            {
                break;
            }
        }
    }

    /**
     * Returns the score of the looked-up value, or -1 when there is no value or the lookup throws.
     */
    public double estimate(AbstractEvaluator breakdown, Section phase)
    {
        try
        {
            CellValue4 e = lookup(breakdown, phase);

            return e == null ? -1.0D : e.getScore().getScore();
        } catch (Exception e) {
        }
        return -1.0D;
    }

    /** The level of the same name as the score; ANY for a score without one. */
    private static Level levelOf(Score score)
    {
        // A null score matches no level, so it also yields ANY.
        for (Level level : Level.values())
        {
            if (score != null && level.name().equals(score.name()))
            {
                return level;
            }
        }
        return Level.ANY;
    }

    public void handle(Object array)
    {
    }

    abstract Profile buildView();

    abstract public Profile getViewFactory();

    @Override
    public int compareTo(Clause u)
    {
        // Subtracting sequence numbers orders clauses by creation, earlier ones first.
        return this.sequence - u.sequence;
    }

    public void reset()
    {
    }

    public void loadProperties(Map<String, String> properties)
    {
    }

    public boolean isDirty()
    {
        return false;
    }

    public boolean isRoot()
    {
        return false;
    }

    public Map<String, String> getAttributes()
    {
        return Collections.emptyMap();
    }

    public boolean isMarked()
    {
        return false;
    }

    @Override
    public void accept(Context2 c)
    {
        Strings[] guard = getRegistry();
        // The context is stored before the children are visited, so every node reached in the
        // subtree gets the same context.
        this.i_Context = c;

        for (Clause u : getChildren())
        {
            u.accept(c);

            if (guard == null)
            {
                break;
            }
        }
    }

    @Override
    public int getValueAt(int no)
    {
        // Without a context every index reads as 0.
        return this.i_Context == null ? 0 : this.i_Context.scale(no);
    }

    public void onChildAdded(Clause u)
    {
    }

    public void onChildrenChanged(List<Clause> temp)
    {
    }

    public boolean isExpandable()
    {
        return this.locked;
    }

    public void mark()
    {
        this.locked = true;
    }

    public String getHint()
    {
        return null;
    }

    public void setTooltip(String tooltip)
    {
    }

    public Set<NameNode> getHooks()
    {
        // An unset field reads as an immutable empty set, so new sets must be installed through
        // the setter.
        return this.hooks == null ? Collections.emptySet() : this.hooks;
    }

    public void setHooks(Set<NameNode> hooks)
    {
        this.hooks = hooks;
    }

    public Set<AssetElement> getBindings()
    {
        return this.bindings == null ? Collections.emptySet() : this.bindings;
    }

    public void setBindingSet(Set<AssetElement> bindings)
    {
        this.bindings = bindings;
    }

    public Set<Node> getObservers()
    {
        return this.observers == null ? Collections.emptySet() : this.observers;
    }

    public void setObserverSet(Set<Node> observers)
    {
        this.observers = observers;
    }

    /**
     * Returns true when any child's style matches a requested bit: 0x1 Control, 0x2 Question, 0x4
     * VRerefence, 0x8 Reference. For flags 0x3, a child styled Question gives true.
     */
    public boolean hasFlag(int flags)
    {
        Strings[] guard = getRegistry();

        outer:
        for (Clause u : getChildren())
        {
            // Draggable children are followed through getBlock until a non-draggable block is
            // reached, and that block's style is tested instead.
            while (u.isDraggable())
            {
                u = (Clause) (TreeItem) u.getBlock();

                if (guard == null)
                {
                    continue outer;
                }
            }

            Flag style = u.getStyle();

            if (((flags & 0x1) != 0) && (style == Flag.Control))
            {
                return true;
            }

            if (((flags & 0x2) != 0) && (style == Flag.Question))
            {
                return true;
            }

            if (((flags & 0x8) != 0) && (style == Flag.Reference))
            {
                return true;
            }

            if (((flags & 0x4) != 0) && (style == Flag.VRerefence))
            {
                return true;
            }

            if (guard == null)
            {
                return false;
            }
        }

        return false;
    }

    public void putProperties(Map<String, String> oldProperties)
    {
        // Entries are merged into the existing map, and incoming values overwrite those with the
        // same key.
        this.properties.putAll(oldProperties);
    }

    public int getIntProperty(String key, int defaultValue)
    {
        try
        {
            // A missing key passes null to parseInt, which throws NumberFormatException, so absent
            // and non-numeric values both return defaultValue.
            return Integer.parseInt(this.properties.get(key));
        } catch (NumberFormatException nfe) {
        }
        return defaultValue;
    }

    abstract public void childrenDone();

    abstract protected void install(Profile paramViewFactory);

    abstract public void rebuild();

    public boolean isResolved2()
    {
        if (this.resolved == null)
        {
            // Computed once from the view factory; later changes to the factory are not picked up.
            this.resolved = getViewFactory().supports(Catalog2.DEFAULT.getKey());
        }

        return this.resolved.booleanValue();
    }

    public static void setRegistry(Strings[] localizers)
    {
        registry = localizers;
    }

    public static Strings[] getRegistry()
    {
        return registry;
    }

    static
    {
        // Fills constants at class load: each chunk of the packed string is XOR'd with 73 and a
        // seven-letter key cycled by position, and the char after each chunk gives the length of
        // the next chunk.
        String[] result = new String[2];
        Strings[] cLocaleings = new Strings[1];
        int resCount = 0;
        // A one-element registry is installed before decoding, so getRegistry returns non-null
        // until setRegistry replaces it.
        setRegistry(cLocaleings);
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; later lengths are read from the packed data.
        char chunkLength = '\023';
        int counter = -1;

        char[] keyLetters = new char[7];
        keyLetters[0] = '?';
        keyLetters[1] = ':';
        keyLetters[2] = 'Z';
        keyLetters[3] = 'y';
        keyLetters[4] = 'P';
        keyLetters[5] = '\034';
        keyLetters[6] = 'E';

        while (true)
        {
            // The increment steps over the length char read at the end of the previous pass.
            counter++;
            char[] chars = packed.substring(counter, counter + chunkLength).toCharArray();
            int index = 0;

            do
            {
                chars[index] = (char)(chars[index] ^ 73 ^ keyLetters[(index % 7)]);
                index++;
            }
            while (index < chars.length);

            result[(resCount++)] = new String(chars).intern();
            counter += chunkLength;

            if (counter < packedLength)
            {
                chunkLength = packed.charAt(counter);
                continue;
            }

            // The array is published only after every chunk has been decoded.
            constants = result;
            break;
        }
    }
}
