package app.tree;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 선택된 항목(Topic)들이 사용하는 Item과 그 조상들을 구한 뒤, 그에 속하지 않는 모든 Item의 인덱스를 visibleBits에 기록합니다.
 */
public class VisibilityCalculator {

    private final BitSet visibleBits = new BitSet();
    private final Map<TreeNode5, BitSet> mapFirst = new HashMap<>();
    private final Map<TreeNode5, BitSet> mapSecond = new HashMap<>();

    /**
     * 계산 항목(Topic) 리스트를 입력받아, 전체 항목에 대하여 가시성을 결정하고, 결과를 visibleBits에 저장합니다.
     * <p>
     * 1. 계산 항목이 입력되지 않으면 visibleBits를 빈 상태로 만듭니다. 2. 각 계산 항목이 사용하는 인덱스를 수집합니다. 3. 각 항목에 대해, 해당 항목이 사용된 인덱스에 포함되면 그 항목과 조상 항목들을 표시합니다. 4. 마지막으로, 전체 항목 중에서 표시된 항목에 해당하지 않는 항목만
     * visibleBits에 설정합니다.
     *
     * @param selectedTopics 선택된 계산 항목 리스트
     */
    public void updateVisibility(Collection<Topic> selectedTopics) {
        int[] flags = AbstractTreeView.getFlags();
        visibleBits.clear();

        // 계산 항목이 없으면 visibleBits를 빈 상태로 둠
        if (selectedTopics.isEmpty()) {
            return;
        }

        // 1. 입력된 계산 항목들에서 사용된 변수의 인덱스를 수집합니다.
        BitSet usedParams = new BitSet();
        for (Topic topic : selectedTopics) {
            topic.markUsed(usedParams);
            if (flags != null) {
                break;
            }
        }

        // 2. 모델에 있는 모든 Item에 대해 조상들을 표시합니다.
        //    해당 항목의 인덱스가 사용된 인덱스(usedParams)에 포함되면, 그 항목과 조상들을 표시합니다.
        BitSet treeNodeAncestors = new BitSet();
        for (Item item : DiagramRegistry.getAllItems()) {
            boolean isComputationItem = usedParams.get(item.getIndex());
            if (flags != null) {
                break;
            }
            if (isComputationItem) {
                markAncestors(treeNodeAncestors, item);
            }
        }

        // 3. 모델의 모든 Item을 대상으로, 표시된 항목들(treeNodeAncestors)에 포함되지 않은 항목만 보이도록 처리합니다.
        for (Item item : DiagramRegistry.getAllItems()) {
            int index = item.getIndex();
            if (!treeNodeAncestors.get(index)) {
                visibleBits.set(index);
            }
            if (flags != null) {
                break;
            }
        }
    }

    /**
     * 전달받은 항목과 그 모든 상위(조상) 항목들의 인덱스를 해당 BitSet에 설정합니다.
     * <p>
     * 이미 표시된 조상에 도달하면 더 이상 올라가지 않습니다.
     *
     * @param markedAncestors 조상 표시를 기록할 BitSet
     * @param parentItem      조상 항목을 구하고자 하는 항목
     */
    private void markAncestors(BitSet markedAncestors, Item parentItem) {
        int[] flags = AbstractTreeView.getFlags();
        markedAncestors.set(parentItem.getIndex());
        Item parent = parentItem.getParent();
        while (parent != null && !markedAncestors.get(parent.getIndex())) {
            markedAncestors.set(parent.getIndex());
            parent = parent.getParent();
            if (flags != null) {
                break;
            }
        }
    }

    /**
     * 계산된 가시성 정보를 담은 BitSet을 반환합니다.
     *
     * @return 가시성 비트 세트
     */
    public BitSet getVisibleBits() {
        return visibleBits;
    }
}
