/*
 * Connects undo and redo of one catalog entry to the explorer tree. Re-adding the entry inserts
 * its node in ExplorerFrame, and removing it takes the node away; there is no table model to
 * refresh.
 */
package app.tree;

class AceBridge extends TableStateBinder {

    final ExplorerFrame outer;

    AceBridge(ExplorerFrame outer, TileCache catalog, MindMapNode parent, AssetNode project) {
        super(catalog, parent, project, null);
        this.outer = outer;
    }

    @Override
    public void onAdd(MindMapNode parent, AssetNode project) {
        ExplorerFrame.insertTreeNodeOf(this.outer, parent, project);
    }

    @Override
    public void onRemove(MindMapNode parent, AssetNode project) {
        ExplorerFrame.removeTreeNodeForOf(this.outer, parent, project);
    }
}
