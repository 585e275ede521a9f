/*
 * Holds a source node, a target node and a slot, all set at construction. The text form is the
 * slot's text, so a null slot makes toString throw NullPointerException.
 */
package app.tree;

public class SlotPair
{
  private final MindMapNode source;
  private final MindMapNode target;
  private final AssetNode slot;

  /**
   * Construct from data.
   */
  SlotPair(MindMapNode source, MindMapNode target,
        AssetNode slot)
  {
    this.source = source;
    this.target = target;
    this.slot = slot;
  }

  public MindMapNode getSource()
  {
    return this.source;
  }

  public MindMapNode getTarget()
  {
    return this.target;
  }

  public AssetNode getSlot()
  {
    return this.slot;
  }

  @Override
  public String toString()
  {
    return this.slot.toString();
  }
}
