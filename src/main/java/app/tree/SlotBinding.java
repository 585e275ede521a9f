/*
 * Wraps one binding for a scoped member and answers node, column and target through that member
 * and its scope. The binding's slot is read once at construction and gives the display text, so a
 * binding without a slot makes toString throw.
 */
package app.tree;

public class SlotBinding
{
  private final ScopedMember      member;
  private final TreeItem2        binding;
  private final AssetNode          slot;

  /**
   * Construct from member and binding.
   */
  public SlotBinding(ScopedMember member,
        TreeItem2 binding)
  {
    this.member = member;
    this.binding = binding;
    this.slot = binding.getDetails();
  }

  public MindMapNode getNode()
  {
    return this.member.getNode();
  }

  public Column getPort()
  {
    return this.member.getPort();
  }

  public MindMapNode getTarget()
  {
    return this.member.getMember();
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

  public TreeItem2 getBinding()
  {
    return this.binding;
  }
}
