package app.tree;

import java.util.Iterator;

public class SectionWalker implements Iterable<WalkStep> {
    private final SectionWalkerIterator iterator;

    public SectionWalker(DocumentViewer context, Section start, TreeNode5 root) {
        this.iterator = new SectionWalkerIterator(this, context, start, root);
    }

    @Override
    public Iterator<WalkStep> iterator() {
        return iterator;
    }
}
