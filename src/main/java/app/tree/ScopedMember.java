/*
 * Ties one member node to a dependency scope. Node and column are not stored here but read from
 * the scope on each call, so they always agree with it.
 */
package app.tree;

public class ScopedMember
{
  private final DependencyScope  scope;
  private final MindMapNode      member;

  /**
   * Construct from scope and member.
   */
  public ScopedMember(DependencyScope scope,
        MindMapNode member)
  {
    this.scope = scope;
    this.member = member;
  }

  public DependencyScope getScope()
  {
    return this.scope;
  }

  public MindMapNode getNode()
  {
    return this.scope.getNode();
  }

  public Column getPort()
  {
    return this.scope.getPort();
  }

  public MindMapNode getMember()
  {
    return this.member;
  }

  @Override
  public String toString()
  {
    return this.member.toString();
  }
}
