package app.tree;

public class SlotPair
{
  private final MindMapNode source;
  private final MindMapNode target;
  private final AssetNode tag;

  /**
   * Construct from data.
   */
  SlotPair(MindMapNode source, MindMapNode target,
        AssetNode tag)
  {
    this.source = source;
    this.target = target;
    this.tag = tag;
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
    return this.tag;
  }

  @Override
  public String toString()
  {
    return this.tag.toString();
  }
}
