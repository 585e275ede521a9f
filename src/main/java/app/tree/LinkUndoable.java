/*
 * Records a link change from source to target so it can be reverted and reapplied: undo puts back
 * the onFirst link object and redo the onSecond one, while a null object on either side means that
 * step removes the link instead.
 */
package app.tree;

public class LinkUndoable implements Undoable {
    private final MindMapNode source;
    private final MindMapNode target;
    private WeightedSplit onFirst;
    private WeightedSplit onSecond;

    public LinkUndoable(MindMapNode source, MindMapNode target)
    {
        this.source = source;
        this.target = target;
    }

    /**
     * Left null, undo removes the link rather than restoring one.
     */
    public void setOnFirst(WeightedSplit wgt)
    {
        onFirst = wgt;
    }

    public void setOnSecond(WeightedSplit wgt)
    {
        onSecond = wgt;
    }

    @Override
    public void undo()
    {
        if (onFirst == null)
        {
            source.removeLinkTo(target);
        }
        else
        {
            source.addLinkObject(onFirst);
        }
    }

    @Override
    public void redo()
    {
        if (onSecond == null)
        {
            source.removeLinkTo(target);
        }
        else
        {
            source.addLinkObject(onSecond);
        }
    }
}
