/*
 * Pairs a scoped member with a definition card and keeps the card's color element, which gives the
 * text shown by toString.
 */
package app.tree;

public class DefinitionLink
{
  private final ScopedMember scopedMember;
  private final Card   definition;
  private final AssetElement link;

  /**
   * Construct from data.
   */
  DefinitionLink(ScopedMember scopedMember,
      Card definition)
  {
    this.scopedMember = scopedMember;
    this.definition = definition;
    this.link = definition.getColor();
  }

  @Override
  public String toString()
  {
    return this.link.toString();
  }

  public Card getDefinition()
  {
    return this.definition;
  }
}
