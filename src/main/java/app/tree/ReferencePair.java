/*
 * Holds a source node, a target node and the link element joining them, all set at construction.
 * The text form is the link's text, so a null link makes toString throw NullPointerException.
 */
package app.tree;

public class ReferencePair
{
  private final MindMapNode resource;
  private final MindMapNode peer;
  private final AssetElement link;

  /**
   * Construct from data.
   */
  public ReferencePair(MindMapNode resource, MindMapNode peer,
      AssetElement link)
  {
    this.resource = resource;
    this.peer = peer;
    this.link = link;
  }

  public MindMapNode getSource()
  {
    return this.resource;
  }

  public MindMapNode getTarget()
  {
    return this.peer;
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
}
