package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grouping of bindings for a node and column.
 */
public class DependencyScope
{
  private final MindMapNode info;
  private final Column port;
  private final List<TreeItem2> bindings;
  private final List<MindMapNode> targets;

  public DependencyScope(MindMapNode info, Column port)
  {
    this.bindings = new ArrayList<TreeItem2>();
    this.targets = new ArrayList<MindMapNode>();

    this.info = info;
    this.port = port;

    Set<MindMapNode> relatedNames = new HashSet<MindMapNode>();

    // Build list of bindings from this node and column.
    DocumentViewer project = info.map;
    List<TreeItem2> routes =
      project.getRenderCache().getItems();

    MindMapNode node = info;
    for (TreeItem2 route : routes)
    {
      if ((route.getInfo() == info)
        && (route.getDate() == port))
      {
        this.bindings.add(route);
        relatedNames.add(route.getName());
      }
    }

    // Build list of targets for these bindings.
    List<MindMapNode> infos = node.getModel().getNodes();
    for (MindMapNode peer: infos)
    {
      if (peer.isCollapsedState())
      {
        continue;
      }
      if (peer.isFolded())
      {
        continue;
      }
      if (peer.hasChildren())
      {
        continue;
      }
      if (relatedNames.contains(peer))
      {
        this.targets.add(peer);
      }
    }

    // Add the node itself if it is not yet a target.
    if (!this.targets.contains(info))
    {
      // Is this column (row) used?
      List<TreeItem2> dependencies =
        project.getDispatcher().findBindings(info, port);
      if (dependencies.size() > 0)
      {
        this.targets.add(info);
      }
    }
  }

  public MindMapNode getNode()
  {
    return this.info;
  }

  public Column getPort()
  {
    return this.port;
  }

  @Override
  public String toString()
  {
    return this.port.toString();
  }

  public List<TreeItem2> getBindings()
  {
    return this.bindings;
  }

  public List<MindMapNode> getTargets()
  {
    return this.targets;
  }
}
