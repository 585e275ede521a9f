/*
 * Finds the next tree node after the current one that isExcluded accepts, selects and reveals it,
 * clears the panel and scrolls to the model's current row. attach must run first: it caches the
 * model, table, tree, root and toolbar from the panel, and refresh does nothing until the tree and
 * toolbar are set. The search walks forward with the inherited nextNode, wraps to the root once,
 * and gives up after a full circle or on any exception. focusValue decides which present items
 * count as matched.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *	Переходить до наступного вузла дерева, який слід переглянути, виділяє його
 *	та прокручує таблицю до відповідного рядка.
 */
class TreeNodeSelector extends TreeNavigator {

	private AbstractViewPanel smartTable;
    private NodeTable treeTable;   
    private DefaultMutableTreeNode selectedNode = null;
    private TreeComponent typeGroupTree;
    private Section focusValue;
    private GridModel2 model;
    private DefaultMutableTreeNode rootNode;
    private RowHeightTable statusView;

    /**
     * A null selectionType falls back to the search's default section.
     */
    TreeNodeSelector(DocumentViewer context, Section selectionType) {
        this.focusValue = selectionType == null ? context.getSearch().getDefaultSection() : selectionType;
    }

    @Override
    public void attach(AbstractViewPanel smartTable) {
        this.smartTable = smartTable;
        if (smartTable == null) {
            return;
        }
        model = ((GridModel2) smartTable.getToolbar().getModel());
        treeTable = smartTable.getDocument();
        typeGroupTree = smartTable.getCursorState();
        rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) typeGroupTree.getModel()).getRoot();
        statusView = smartTable.getToolbar();
        // Refreshing at once means attaching already moves the selection to the first match.
        refresh();
    }

    @Override
    public void refresh() {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        if (typeGroupTree == null || statusView == null) {
            return;
        }

        TreePath existingSelectedPath = typeGroupTree.getSelectionPath();

        // Starts from the tree's current selection; without one it uses the node this selector
        // last chose when getBuffers() is null, then falls back to the root.
        DefaultMutableTreeNode currentNode = existingSelectedPath == null
                ? buffers == null ? selectedNode : (DefaultMutableTreeNode) existingSelectedPath.getLastPathComponent()
                : (DefaultMutableTreeNode) existingSelectedPath.getLastPathComponent();

        if (currentNode == null)
            currentNode = rootNode;

        DefaultMutableTreeNode nextNode = findNextNode(currentNode);

        if (nextNode != null) {

            // Remembered so a later refresh can continue from here even if the tree selection is
            // cleared.
            selectedNode = nextNode;

            TreePath newPath = new TreePath(nextNode.getPath());
            // Expands and reveals the path before selecting it, so the selected row is on screen.
            typeGroupTree.expandPath(newPath);
            typeGroupTree.makeVisible(newPath);
            typeGroupTree.setSelectionPath(newPath);

            smartTable.clear();

            // The model's rowIndex field chooses the row, and the path of one of the node's
            // children is passed along with it.
            int rowNumber = model.rowIndex;
            final TreePath leafPath = getLeafPath(newPath);

            TreeUtils.scrollRowIntoView(leafPath, rowNumber, typeGroupTree, statusView);
        }
    }

    private TreePath getLeafPath(TreePath sourcePath) {
        try {
            DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) sourcePath.getLastPathComponent();
            // Picks child min(2, count) - 1: one child gives index 0, five children give index 1.
            // With no children the index is -1, the call throws, and the catch returns sourcePath
            // unchanged.
            DefaultMutableTreeNode tempNode2 = (DefaultMutableTreeNode) tempNode.getChildAt(Math.min(2, tempNode.getChildCount()) - 1);
            TreePath returnPath = new TreePath(tempNode2.getPath());
            return returnPath;
        } catch (Exception ex) {

        }
        return sourcePath;
    }

    private DefaultMutableTreeNode findNextNode(DefaultMutableTreeNode startNode) {

        Strings[] buffers = AbstractViewPanel.getBuffers();
        DefaultMutableTreeNode currentNode = startNode;
        // Visibility of the start node steers the first nextNode step and is then recomputed for
        // each node reached.
        boolean isCardMapped = isVisibleNode(startNode);
        boolean wasRelayed = false;
        try {
            while (true) {
                currentNode = nextNode(currentNode, isCardMapped);

                if (currentNode == null) {
                    if (wasRelayed) {
                        return null;
                    }
                    // дійшли до кінця дерева: один раз починаємо знову від кореня
                    wasRelayed = true;
                    currentNode = rootNode;
                }

                // Returning to the start node means a full circle with no match; this also ends
                // the search when the start was the root and the walk has wrapped.
                if (currentNode == startNode) {
                    return null;
                }

                isCardMapped = isVisibleNode(currentNode);

                // With non-null buffers no match is ever returned, so the loop ends only by
                // wrapping twice or reaching the start.
                if (isExcluded(currentNode) && buffers == null) {
                    return currentNode;
                }
            }
        } catch (Exception ex) {
            // Any exception ends the search with no result, and refresh then leaves the selection
            // as it was.
            return null;
        }
    }

    /**
     * Catalog nodes are never visible; an item is visible when the table hides it, or when it is
     * present under the table's key and matches focusValue. Exceptions go to DebugLog.passThrough
     * and yield false.
     */
    private boolean isVisibleNode(DefaultMutableTreeNode node) {
        try {
            if (node.getUserObject() instanceof NodeTree) {
                return false;
            }

            Item type = (Item) node.getUserObject();

            if (!treeTable.isVisible(type)) {
                return true;
            }

            if (TreeItem.isPresent(type, treeTable.getKey())) {
                if (this.matches(treeTable, type, focusValue)) {
                    return true;
                }
            }

        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }

        return false;
    }

    /**
     * Accepts only an item the table shows, that is not both present and matching focusValue, and
     * whose kind is 2. A non-Item user object throws ClassCastException, which is caught and gives
     * false.
     */
    private boolean isExcluded(DefaultMutableTreeNode node) {
        try {

            Item type = (Item) node.getUserObject();

            if (!treeTable.isVisible(type)) {
                return false;
            }

            if (TreeItem.isPresent(type, treeTable.getKey())) {
                if (this.matches(treeTable, type, focusValue)) {
                    return false;
                }
            }

            if (type.getKind() == 2) {
                return true;
            }

        } catch (Exception ex) {

        }
        return false;
    }
}
