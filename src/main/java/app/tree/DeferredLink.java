/*
 * A tree node that stands in for another item of the same Topic, named by targetName. The target
 * is looked up lazily through getBlock, and once found it is cached. Most overrides forward to
 * that block; while it is unresolved they return the target name, an empty view or list, null,
 * NONE, -2 or 0 instead. Overrides that change or draw the node do nothing. The constructor
 * registers the link with its diagram, and equality depends only on the target name.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class DeferredLink extends TreeNode4 {
    private final Topic diagram;
    private final String targetName;
    private TopicNode target;
    private boolean dirty;

    /**
     * Takes the target name from the first attribute lookup and falls back to strings[2]. If
     * neither is present, it logs the node at ERROR level and returns null, so callers must handle
     * a null link. The dirty flag comes from the boolean strings[0] attribute.
     */
    public static DeferredLink parse(Topic diagram, Node node) {
        String targetName = node.setAttr("", null);
        if (targetName == null) {
            targetName = node.setAttr(strings[2], null);
        }
        if (targetName == null) {
            Log.logValue(LogLevel.ERROR, node);
            return null;
        }

        DeferredLink link = new DeferredLink(diagram, targetName);
        link.setDirty(node.getBoolean(strings[0]));
        return link;
    }

    /**
     * Adding itself to the diagram here means every link made through this constructor is known to
     * the Topic, even before parse sets its dirty flag.
     */
    DeferredLink(Topic diagram, String targetName) {
        this.diagram = diagram;
        this.targetName = targetName;
        diagram.addLink(this);
    }

    /**
     * Resolves through the found item's own getBlock, so a link to another link ends at that
     * link's block. A failed lookup is not cached and is retried on every call, which lets a link
     * made before its target exists resolve later.
     */
    @Override
    public TopicNode getBlock() {
        if (target == null) {
            TreeNode4 node = diagram.getItem(targetName);
            if (node != null) {
            	target = node.getBlock();
            }
        }
        return target;
    }


    @Override
    ItemSet buildView() {
        return getBlock() == null ? new ItemSet() : getBlock().buildView();
    }

    @Override
    public Item getNode() {
        return null;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    protected void install(ItemSet profile) {

    }

    @Override
    public String getText() {
        return getBlock() == null ? targetName : getBlock().getText();
    }

    @Override
    public String getTitle() {
        return getBlock() == null ? targetName : getBlock().getTitle();
    }

    @Override
    public void refresh() {
        if (getBlock() != null) {
            getBlock().refresh();
        }
    }

    @Override
    public void rebuild() {

    }

    @Override
    public String getKey() {
        return getBlock() == null ? targetName : getBlock().getKey();
    }



    @Override
    public String toString() {
        // When ContentProfile reports strings[3] as a known package, the resolved text is prefixed
        // with strings[4]; otherwise the target's own text is used unchanged.
        return getBlock() == null ? targetName :
            ContentProfile.isKnownPackage(strings[3]) ?
                strings[4] + getBlock().toString() :
                getBlock().toString();
    }

    @Override
    public boolean accepts(TreeNode5 node) {
        return getBlock() != null && getBlock().accepts(node);
    }


    public boolean isDirty2() {
        return dirty;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void repaint() {

    }

    @Override
    public void accept(Context2 value) {

    }

    /**
     * Returns -2 while unresolved, unlike measure(double, Metric), which returns 0 in that case.
     */
    @Override
    public double computeWeight(TreeNode5 node, Section section) {
        return getBlock() == null ? -2 : getBlock().computeWeight(node, section);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public ItemSelection2 resolveFor(TreeNode5 visitor) {
        return getBlock() == null ? null : getBlock().resolveFor(visitor);
    }

    @Override
    public void bind(TreeNode5 left, ItemSelection2 selection) {

    }

    /**
     * Counts from the parent's child count plus one and does not look at the target.
     */
    @Override
    public int childCount() {
        return getParent().childCount() + 1;
    }

    @Override
    public boolean isExpandable() {
        return getBlock() != null && getBlock().isExpandable();
    }

    @Override
    public List<TreeNode4> getChildren() {
        return getBlock() == null ? Collections.emptyList() : getBlock().getChildren();
    }

    @Override
    public List<TreeNode4> selectChildren(boolean selectable, boolean foldable, boolean visible, boolean nested) {
        return getBlock() == null ? Collections.emptyList() : getBlock().selectChildren(
                selectable, foldable, visible, nested);
    }

    @Override
    public void applyTo(Status status) {
        if (getBlock() == null) {
            return;
        }
        getBlock().applyTo(status);
    }

    @Override
    public void attach(Category3 category) {
        if (getBlock() == null) {
            return;
        }
        getBlock().attach(category);
    }

    @Override
    public Status getContext() {
        return  getBlock() == null ? new Status() : getBlock().getContext();
    }


    @Override
    public void update(AbstractEvaluator eval, Section section, boolean changed, boolean reindexed) {

    }

    @Override
    public TreeNode5 getCategory() {
        return  getBlock() == null ? TreeNode5.PREV : getBlock().getCategory();
    }

    @Override
    public CellValue4 lookup(AbstractEvaluator eval, Section section) {
        return getBlock() == null ? CellValue4.NONE : getBlock().lookup(eval, section);
    }

    @Override
    public CellValue4 lookupWith(TreeNode5 owner, Section section, AbstractEvaluator eval) {
        return getBlock() == null ? CellValue4.NONE : getBlock().lookupWith(owner, section, eval);
    }

    @Override
    public void renderWith(AbstractTreeView view, Section section, Score score) {
        
    }

    @Override
    public boolean isVisible() {
        return getBlock() != null && getBlock().isVisible();
    }

    @Override
    public void layout(TreeNode5 node, Section section, Score score, AbstractEvaluator evaluator) {

    }

    /**
     * A resolved link passes the target block itself to the evaluator, not this link.
     */
    @Override
    public double measure(AbstractEvaluator eval, Section section, Section other) {
        return getBlock() == null ? -2 :
                eval.getItemWeight(getBlock(), section, other);
    }

    @Override
    public Condition getPainter() {
        return getBlock() == null ? null : getBlock().getPainter();
    }

    @Override
    public boolean matches(AssetNode asset) {
        return getBlock() != null && getBlock().matches(asset);
    }

    @Override
    public double measure(double weight, Metric metric) {
        return getBlock() == null ? 0 : getBlock().measure(weight, metric);
    }

    @Override
    public void setWidth(int percent) {

    }



    @Override
    public ItemSet getViewFactory() {
        return getBlock() == null ? new ItemSet() : getBlock().getViewFactory();
    }

    /**
     * The style is fixed, which is why setStyle below only logs the requested value.
     */
    @Override
    public Flag getStyle() {
        return Flag.ControlLink;
    }

    @Override
    public void setState(SelectionState2 state, TreeNode5 node, boolean value) {

    }

    @Override
    public void setStyle(Flag item) {
        DebugLog.log(strings[1], item);
    }

    /**
     * Returns the diagram that owns the link, not the target's store.
     */
    @Override
    public Topic getStore() {
        return diagram;
    }

    @Override
    public Icon getIcon() {
        return getBlock() == null ? null : getBlock().getIcon();
    }

    /**
     * Only the target name is compared, so two links to "A" are equal even if they belong to
     * different diagrams or have different dirty flags. hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeferredLink link = (DeferredLink) o;

        return targetName == null ? link.targetName == null : targetName.equals(link.targetName);

    }

    @Override
    public int hashCode() {
        return targetName != null ? targetName.hashCode() : 0;
    }

    @Override
    public void rename(CompactXmlWriter out, String factor) {

    }

    @Override
    public void bind(CompactXmlWriter out, String factor) {

    }

    String getTargetName() {
        return targetName;
    }
    private static final String[] strings;

    static {
        // Holds the five lookup names used by parse, setStyle and toString, filled in order by the
        // loop below.
        String[] decoded = new String[5];
        int i = 0;
        /*  two packed strings, each a run of length-prefixed chunks  */
        String str = "";
        int strLength = str.length();
        char strChar = 3;
        int strI = -1;
        int securityCode = 73;
        boolean secondPart = false;
        while (true) {
            strI++;
            char[] decodingChars = str.substring(strI, strI + strChar).toCharArray();
            int decodingI = 0;
            //  xor every character with the seed and a rotating key
            do {
                int xorCode;
                switch (decodingI % 7) {
                    case 0: xorCode = 122; break;
                    case 1: xorCode = 111; break;
                    case 2: xorCode = 117; break;
                    case 3: xorCode = 34; break;
                    case 4: xorCode = 40; break;
                    case 5: xorCode = 89; break;
                    default: xorCode = 80; break;
                }
                decodingChars[decodingI] = (char) (decodingChars[decodingI] ^ (securityCode ^ xorCode));
                decodingI++;
            } while (decodingI < decodingChars.length);
            decoded[i++] = new String(decodingChars).intern();
            strI += strChar;
            if (strI < strLength) {
                strChar = str.charAt(strI);
                continue;
            }
            if (secondPart) {
                break;
            }
            //  continue with the second packed string
            secondPart = true;
            str = "";
            strLength = str.length();
            // The second part starts with its own chunk length and seed, like the first part
            // above.
            strChar = 20;
            strI = -1;
            securityCode = 18;
        }
        strings = decoded;
    }
}
