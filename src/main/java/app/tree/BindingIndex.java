/*
 * Answers queries over a fixed collection of bindings, matching each binding field by reference.
 * The list methods first collect the wanted keys from the bindings into a set or map. They then
 * walk a project collection (registry nodes, rules or tags), so the project, not the bindings,
 * decides the order of the result. The find methods pass every matching binding, with the section,
 * to a new TallyAccumulator and cast its result to ColorScale or Measure. The bindings are held as
 * given and scanned in full on each call.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lookups and accumulation over a collection of bindings.
 */
public class BindingIndex
{
  /**
   * Supplies the registry nodes, rules and tags that order the list results, and is handed to
   * every new accumulator.
   */
  private final DocumentViewer      project;
  /**
   * Passed with each matching binding to Accumulator.add; the list methods never read it.
   */
  private final Section              page;
  /**
   * Stored by reference, so changes made to this collection later show up in later queries.
   */
  private final Collection<TreeItem2> bindings;

  /**
   * Construct from project, section and bindings.
   */
  BindingIndex(DocumentViewer project, Section page,
      Collection<TreeItem2> bindings)
  {
    this.project = project;
    this.page = page;
    this.bindings = bindings;
  }

  /**
   * Get nodes that have bindings, in registry order.
   */
  List<MindMapNode> getNodes()
  {
    // The set is used only for membership, so a node bound many times is added once for each time
    // it occurs in the registry.
    Set<MindMapNode> items = new HashSet<MindMapNode>();
    for (TreeItem2 route : this.bindings)
    {
      items.add(route.getInfo());
    }
    List<MindMapNode> ret = new ArrayList<MindMapNode>();
    // Walking the registry gives registry order and drops bound nodes it lacks; e.g. bindings
    // naming C and A with registry [A, B, C] give [A, C].
    Collection<MindMapNode> routes = project.getRegistry().getNodes();
    for (MindMapNode node: routes)
    {
      if (!items.contains(node))
      {
        continue;
      }
      ret.add(node);
    }
    return ret;
  }

  /**
   * Get columns (rows) for entity.
   */
  public List<Column> getPorts(MindMapNode info)
  {
    // Columns are matched here by index, not identity: one bit is set per binding column index,
    // and a negative index makes BitSet.set throw IndexOutOfBoundsException.
    BitSet rowSet = new BitSet();
    for (TreeItem2 route : this.bindings)
    {
      if (route.getInfo() != info)
      {
        continue;
      }
      rowSet.set(route.getStats().getIndex());
    }
    List<Column>  ret = new ArrayList<Column>();
    // Order follows the rules; bindings with column indexes 3 and 1 against rules with indexes 1,
    // 2, 3 yield rules 1 and 3.
    Collection<Column> rows = this.project.getRules();
    for (Column row : rows)
    {
      if (!rowSet.get(row.getIndex()))
      {
        continue;
      }
      ret.add(row);
    }
    return ret;
  }

  /**
   * Get resources (rows) for entity and column.
   */
  List<MindMapNode> getConnectedNodes(MindMapNode info, Column  row)
  {
    // Unlike getPorts, the column is compared by reference, so a distinct Column object with the
    // same index does not match.
    Set<MindMapNode> itemNames = new HashSet<MindMapNode>();
    for (TreeItem2 route : this.bindings)
    {
      if ((route.getInfo() != info)
        || (route.getStats() != row))
      {
        continue;
      }
      itemNames.add(route.getName());
    }
    List<MindMapNode>        ret = new ArrayList<MindMapNode>();
    // Binding names are kept only if they are registry nodes, and they come out in registry order.
    Collection<MindMapNode> items = this.project.getRegistry().getNodes();
    for (MindMapNode trap: items)
    {
      if (!itemNames.contains(trap))
      {
        continue;
      }
      ret.add(trap);
    }
    return ret;
  }

  /**
   * Get bindings for name and column (row).
   */
  public ArrayList<TreeItem2> getBindings(MindMapNode info, Column row,
                                                  MindMapNode item)
  {

    // Keyed by slot, so when matching bindings share a slot the later one in iteration replaces
    // the earlier and at most one binding is returned per slot.
    Map<AssetNode, TreeItem2>  tagMap =
      new HashMap<AssetNode, TreeItem2>();
    for (TreeItem2 route : this.bindings)
    {
      if ((route.getInfo() != info)
        || (route.getStats() != row)
        || (route.getName() != item))
      {
        continue;
      }
      tagMap.put(route.getDetails(), route);
    }
    ArrayList<TreeItem2>            ret = new ArrayList<TreeItem2>();
    // Order follows the tags; bindings in slots s1, s2, s1 with tags [s2, s1] give the second
    // binding, then the third. A binding with a null slot is returned only if the tags contain
    // null.
    Collection<AssetNode>  tags = this.project.getTags();
    for (AssetNode tag : tags)
    {
      TreeItem2 route = tagMap.get(tag);
      if (null == route)
      {
        continue;
      }
      ret.add(route);
    }
    return ret;
  }

  /**
   * Get bindings with no slot for name and column (row).
   */
  ArrayList<TreeItem2> getUnslottedBindings(MindMapNode info,
      Column row, MindMapNode item)
  {
    // Matches keep the collection's iteration order, with no reordering or deduplication.
    ArrayList<TreeItem2> ret =
      new ArrayList<TreeItem2>();
    for (TreeItem2 route : this.bindings)
    {
      if ((route.getInfo() != info)
        || (route.getStats() != row)
        || (route.getName() != item)
        || (null != route.getDetails()))
      {
        continue;
      }
      ret.add(route);
    }
    return ret;
  }

  /**
   * Accumulate bindings.
   */
  public ColorScale findBinding(MindMapNode info, MindMapNode resource,
      AssetNode slot, Column period)
  {
    // A new accumulator is built on each call, so totals never carry over between queries.
    Accumulator accumulator = new TallyAccumulator(project);

    for (TreeItem2 route : this.bindings)
    {
      MindMapNode routeInfo = route.getInfo();
      if (routeInfo != info)
      {
        continue;
      }
      // A null resource or slot matches any binding; info and period are always compared, so a
      // null period matches only bindings whose date is null.
      if ((null != resource)
        && (route.getName() != resource))
      {
        continue;
      }
      if ((null != slot)
        && (route.getDetails() != slot))
      {
        continue;
      }
      if (route.getDate() != period)
      {
        continue;
      }
      accumulator.add(route, this.page);
    }
    // Throws ClassCastException if the accumulator's result is not a ColorScale.
    return (ColorScale)accumulator.getResult();
  }

  /**
   * Accumulate links.
   */
  public Measure findLink(MindMapNode info, MindMapNode item,
      AssetNode tag, Column row)
  {
    // Applies the same filters as the four-argument findBinding and differs only in casting the
    // result to Measure.
    Accumulator accumulator = new TallyAccumulator(project);

    for (TreeItem2 route : this.bindings)
    {
      MindMapNode routeInfo = route.getInfo();
      if (routeInfo != info)
      {
        continue;
      }
      if ((null != item)
        && (route.getName() != item))
      {
        continue;
      }
      if ((null != tag)
        && (route.getDetails() != tag))
      {
        continue;
      }
      if (route.getDate() != row)
      {
        continue;
      }
      accumulator.add(route, this.page);
    }
    return (Measure)accumulator.getResult();
  }

  /**
   * Accumulate bindings.
   */
  public ColorScale findBinding(MindMapNode info,
      MindMapNode resource, AssetNode tag,  Column period,
      Column tracking)
  {
    // Adds a fifth test: tracking is compared with the binding's author and, unlike resource and
    // tag, still filters when null.
    Accumulator accumulator = new TallyAccumulator(project);

    for (TreeItem2 route : this.bindings)
    {
      MindMapNode routeInfo = route.getInfo();
      if (routeInfo != info)
      {
        continue;
      }
      if ((null != resource)
        && (route.getName() != resource))
      {
        continue;
      }
      if ((null != tag)
        && (route.getDetails() != tag))
      {
        continue;
      }
      if (route.getDate() != period)
      {
        continue;
      }
      if (route.getAuthor() != tracking)
      {
        continue;
      }
      accumulator.add(route, this.page);
    }
    return (ColorScale)accumulator.getResult();
  }

  /**
   * Accumulate links.
   */
  public Measure findLinkWithPort(MindMapNode info,
      MindMapNode item, AssetNode tag, Column row, Column  period)
  {
    // Applies the same filters as the five-argument findBinding, returning a Measure.
    Accumulator accumulator = new TallyAccumulator(project);

    for (TreeItem2 route : this.bindings)
    {
      MindMapNode routeInfo = route.getInfo();
      if (routeInfo != info)
      {
        continue;
      }
      if ((null != item)
        && (route.getName() != item))
      {
        continue;
      }
      if ((null != tag)
        && (route.getDetails() != tag))
      {
        continue;
      }
      if (route.getDate() != row)
      {
        continue;
      }
      if (route.getAuthor() != period)
      {
        continue;
      }
      accumulator.add(route, this.page);
    }
    return (Measure)accumulator.getResult();
  }

  /**
   * Accumulate bindings.
   */
  public ColorScale findBindingWithLink(MindMapNode info,
      MindMapNode item, AssetElement link, Column row,  Column column)
  {
    // Tests the binding's layout element instead of its slot; a null link matches any layout.
    Accumulator accumulator = new TallyAccumulator(project);

    for (TreeItem2 route : this.bindings)
    {
      MindMapNode routeInfo = route.getInfo();
      if (routeInfo != info)
      {
        continue;
      }
      if ((null != item)
        && (route.getName() != item))
      {
        continue;
      }
      if ((null != link)
        && (route.getLayout() != link))
      {
        continue;
      }
      if (route.getDate() != row)
      {
        continue;
      }
      if (route.getAuthor() != column)
      {
        continue;
      }
      accumulator.add(route, this.page);
    }
    return (ColorScale)accumulator.getResult();
  }

  /**
   * Accumulate links.
   */
  public Measure findLinkWithLink(MindMapNode info, MindMapNode resource,
      AssetElement link, Column row,  Column column)
  {
    // Applies the same filters as findBindingWithLink, returning a Measure.
    Accumulator accumulator = new TallyAccumulator(project);

    for (TreeItem2 route : this.bindings)
    {
      MindMapNode routeInfo = route.getInfo();
      if (routeInfo != info)
      {
        continue;
      }
      if ((null != resource)
        && (route.getName() != resource))
      {
        continue;
      }
      if ((null != link)
        && (route.getLayout() != link))
      {
        continue;
      }
      if (route.getDate() != row)
      {
        continue;
      }
      if (route.getAuthor() != column)
      {
        continue;
      }
      accumulator.add(route, this.page);
    }
    return (Measure)accumulator.getResult();
  }
}
