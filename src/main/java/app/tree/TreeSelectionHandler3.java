package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler3 implements TreeSelectionListener {
    /// 루트 트리. 선택된 항목들을 관리합니다.
    final ItemSelectionTree tree;

    private TreeSelectionHandler3(ItemSelectionTree tree) {
        this.tree = tree;
    }

    TreeSelectionHandler3(ItemSelectionTree tree, ViewStub tag) {
        this(tree);
    }

    /**
     * 트리 내 항목 선택 상태가 변경되었을 때 호출되는 메서드입니다.
     * <p>
     * 선택 이벤트로부터 경로들을 확인하여, 각 항목의 선택 상태를 토글(toggle)합니다. 선택된 항목(TreeNode4)을 관리하기 위해 tree의 selectedSet을 업데이트합니다.
     * 이후, 내부 선택 상태를 초기화하기 위해 모든 선택을 해제한 후 UI를 다시 그립니다.
     * @param event 선택 상태 변경 이벤트
     */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        int[] flags = AbstractTreeView.getFlags();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        int i = 0;
        while (i < paths.length) {
            try {
                if (event.isAddedPath(i)) {
                    // 선택된 경로에서 DefaultMutableTreeNode를 추출
                    DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                    Object userObject = node.getUserObject();
                    // 만약 노드의 사용자 객체가 TreeNode4인 경우만 처리합니다.
                    if (userObject instanceof TreeNode4 targetItem) {
                        if (ItemSelectionTree.getSelectedSet(tree).contains(targetItem)) {
                            // 이미 선택된 항목이면 선택 해제
                            ItemSelectionTree.getSelectedSet(tree).remove(targetItem);
                        } else {
                            // 선택되지 않은 항목이면 선택 추가
                            ItemSelectionTree.getSelectedSet(tree).add(targetItem);
                        }
                        // 아이콘 캐시 초기화 (선택 상태 변화에 따른 UI 업데이트)
                        ItemSelectionTree.getIconCache(tree).clear();
                    }
                }
            } catch (Exception ex) {
                // 예외 발생 시 로깅
                DebugLog.log(ex);
            }
            i++;
            if (flags != null) {
                break;
            }
        }

        // 내부 선택 상태 초기화: 모든 선택을 해제
        TreePath[] currentSelection = tree.getSelectionPaths();
        if (currentSelection != null) {
            tree.removeSelectionPaths(currentSelection);
        }
        // 트리 UI 다시 그리기
        tree.repaint();
    }
}
