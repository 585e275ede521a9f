package app.tree;

import java.util.Iterator;

class SectionWalkerIterator implements Iterator<WalkStep> {
    final SectionWalker owner;
    private final boolean flat;
    private final Section start;
    private final TreeNode5 end;
    private final WalkStep step;
    private Section current;
    private TreeNode5 cursor;
    private int depth;

    SectionWalkerIterator(SectionWalker owner, DocumentViewer context, Section start, TreeNode5 root) {
        this.owner = owner;
        this.flat = context.getStatus().getWalkMode() == 0;
        this.start = start;
        this.end = root;
        this.current = start;
        this.cursor = root;
        this.depth = 0;
        this.step = new WalkStep(owner);
    }

    @Override
    public boolean hasNext() {
        if (this.start.hasTags()) {
            return false;
        } else if (this.current == null) {
            return false;
        } else if (this.cursor == null) {
            return false;
        }

        return true;
    }

    @Override
    public WalkStep next() {
        this.step.section = this.current;
        this.step.value = this.cursor;

        int[] seed = DocumentViewer.getSeed();
        this.step.phase = this.depth;
        if (this.flat) {
            // Advance the value first; when exhausted, restart it and move to the next section.
            this.cursor = this.cursor.getParent();
            this.depth = 1;
            if (this.cursor != null) {
                return this.step;
            }
            this.cursor = this.end;
            this.current = this.current.getVisibleParent();
            this.depth = 2;
            if (seed != null) {
                return this.step;
            }
        }

        // Advance the section first; when exhausted, restart it and move to the next value.
        this.current = this.current.getVisibleParent();
        this.depth = 2;
        if (this.current == null) {
            this.current = this.start;
            this.cursor = this.cursor.getParent();
            this.depth = 1;
        }

        return this.step;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
