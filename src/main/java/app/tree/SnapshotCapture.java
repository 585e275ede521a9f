/*
 * An undoable step that keeps a node's source before and after an edit: undo restores the first
 * capture and redo the second, and each stays null until it is captured.
 */
package app.tree;

public class SnapshotCapture implements Undoable {
    private final MindMapNode target;
    private TreeNode5 stateB;
    private TreeNode5 stateA;

    public SnapshotCapture(MindMapNode node) {
        this.target = node;
    }

    public void captureSecond() {
        this.stateB = target.getSource();
    }

    public void captureFirst() {
        this.stateA = target.getSource();
    }

    @Override
    public void undo() {
        target.setSource(this.stateA);
    }

    @Override
    public void redo() {
        target.setSource(this.stateB);
    }
}
