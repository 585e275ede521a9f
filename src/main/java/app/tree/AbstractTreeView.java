package app.tree;

/**
 * 모델(DocumentViewer)에 연결된 트리 뷰의 공통 기반 클래스입니다.
 */
public abstract class AbstractTreeView {

    public abstract DocumentViewer getModel();

    /**
     * 생성 시 모델의 상태 크기가 0이었으면 true를 반환합니다.
     */
    public final boolean isEmpty() {
        return empty;
    }

    public abstract TreeNode5 getKey();

    public abstract void refresh();

    public abstract Rating createViewFor(TreeItem item);

    public abstract ItemSelection2 getItemsFor(TreeItem item);

    public abstract AbstractEvaluator getLayout();

    public abstract TreeEvaluationView getRenderer();

    public abstract ShrinkBase getUndoManager();

    public abstract void onChanged(TreeItem item);

    /**
     * 항목의 종류에 따라 셀 상태를 반환합니다. 알 수 없는 종류이면 NONE을 반환합니다.
     */
    public final CellState getStateFor(TreeItem item) {
        if (item instanceof Item) {
            return getNodeState((Item) item);
        }
        if (item instanceof TreeNode4) {
            return getItemState((TreeNode4) item);
        }
        return CellState.NONE;
    }

    /**
     * Item의 셀 상태를 반환합니다. 기본값은 NONE입니다.
     */
    public CellState getNodeState(Item item) {
        return CellState.NONE;
    }

    /**
     * TreeNode4의 셀 상태를 반환합니다. 기본값은 NONE입니다.
     */
    public CellState getItemState(TreeNode4 item) {
        return CellState.NONE;
    }

    /**
     * Item에 대한 가중치를 반환합니다. 기본값은 0입니다.
     */
    public double getNodeWeight(Item item, Section type,
                                Section column) {
        return 0.0D;
    }

    /**
     * TreeNode4에 대한 가중치를 반환합니다. 기본값은 0입니다.
     */
    public double getItemWeight(TreeNode4 item, Section type,
                                Section column) {
        return 0.0D;
    }

    public abstract boolean isVisible(TreeItem item);

    public abstract void paintCell(SelectionState2 state, TreeItem item, boolean isSelected);

    public abstract void drawItem(SelectionState2 state, TreeItem item);

    public abstract void layoutNode(Item node, Section section);

    public abstract Measurement computeSize(
            Measurement size, TreeItem item, Section section, Filter evaluatorType);

    public abstract void clearCaches();

    public abstract void dispose();

    public abstract void onEvent(Card event);

    public abstract void close();

    public static void setFlags(int[] flags) {
        AbstractTreeView.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getPending() {
        return flags;
    }

    /** The rating view of an item: the one {@link #createViewFor} makes. */
    public Rating get(TreeItem item) {
        return createViewFor(item);
    }

    private static int[] flags;

    static {
        if (getFlags() != null) {
            setFlags(new int[2]);
        }
    }

    protected AbstractTreeView(DocumentViewer model) {
        this.model = model;
        this.empty = model.getStatus().size() == 0;
    }

    protected final DocumentViewer model;
    protected final boolean empty;
}
