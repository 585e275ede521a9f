package app.tree;

public class WalkStep {
    final SectionWalker owner;

    public Section section;
    public TreeNode5 value;
    public int phase;

    public WalkStep(SectionWalker owner) {
        this.owner = owner;
    }
}
