/*
 * Replays one decision change recorded by RuleCache: undo writes back the value held in
 * newDecision and redo the one in oldDecision, both through setDecision. As RuleCache builds it,
 * newDecision holds the value from before the change and oldDecision the value after it.
 */
package app.tree;

class PendingChange2
implements Undoable {
    final RuleCache cache;
    private final TreeNode5 apply;
    private final Section probe;
    private final TreeNode4 link;
    private final Score newDecision;
    private final Score oldDecision;

    PendingChange2(RuleCache cache, TreeNode5 apply, Section probe, TreeNode4 link, Score newDecision, Score oldDecision) {
        this.cache = cache;
        this.apply = apply;
        this.probe = probe;
        this.link = link;
        this.newDecision = newDecision;
        this.oldDecision = oldDecision;
    }

    @Override
    public void undo() {
        this.applyDecision(this.newDecision);
    }

    @Override
    public void redo() {
        this.applyDecision(this.oldDecision);
    }

    /**
     * Detaches the cache's listener around setDecision, so replaying a change does not push
     * another PendingChange2 onto the history, then reattaches it.
     */
    private void applyDecision(Score newDecision) {
        UndoHistory prevHandler = RuleCache.getListener(this.cache);
        RuleCache.setListener(this.cache, null);
        this.cache.setDecision(this.apply, this.probe, this.link, newDecision);
        RuleCache.setListener(this.cache, prevHandler);
    }
}
