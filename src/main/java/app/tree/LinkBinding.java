/*
 * Wraps one binding for a scoped member: node, column and target are read through the member and
 * its scope on each call. The layout element is read from the binding once and gives the display
 * text.
 */
package app.tree;

public class LinkBinding
{
  private final ScopedMember pair;
  private final TreeItem2 binding;
  private final AssetElement link;

  /**
   * Construct from member and binding.
   */
  LinkBinding(ScopedMember pair,
        TreeItem2 binding)
  {
    this.pair = pair;
    this.binding = binding;
    this.link = binding.getLayout();
  }

  public MindMapNode getNode()
  {
    return this.pair.getNode();
  }

  public Column getPort()
  {
    return this.pair.getPort();
  }

  public MindMapNode getTarget()
  {
    return this.pair.getMember();
  }

  public AssetElement getLink()
  {
    return this.link;
  }

  @Override
  public String toString()
  {
    return this.link.toString();
  }

  public TreeItem2 getBinding()
  {
    return this.binding;
  }
}
