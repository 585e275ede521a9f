package app.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MappingBuilder
{
  private final DocumentViewer model;
  private final Topic context;
  private final DisplayMode nameProvider;
  private final Map<TreeNode5,Map<TreeNode4,String[]>> methodNames = new HashMap<TreeNode5,Map<TreeNode4,String[]>>();
  private final Map<TreeNode5,Map<Item,String[]>> fieldNames = new HashMap<TreeNode5, Map<Item,String[]>>();

  private NodeTree rootScope;

  public MappingBuilder(DocumentViewer model, Topic context, DisplayMode nameProvider)
  {
    this.model = model;
    this.context = context;
    this.nameProvider = nameProvider;
    rootScope = DiagramRegistry.getDefaultCatalog();
    for (TreeNode5 d: model.getPlugins().getNodes())
    {
      mapClass(d);
    }
  }

  private void mapClass(
    TreeNode5 main)
  {
    HashMap<TreeNode4,String[]> methodMap = new HashMap<TreeNode4,String[]>();
    methodNames.put(main, methodMap);
    HashMap<Item,String[]> fieldMap = new HashMap<Item,String[]>();
    fieldNames.put(main, fieldMap);
    
    ShrinkBase shrinkBase = ShrinkBase.create(main, context, rootScope);
    RuleEvaluator evaluator = new RuleEvaluator(shrinkBase);
    List<Section> sections = model.getSearch().getSections();
    for (TreeNode4 n: context.getFlatItems())
    {
      String[] values = new String[sections.size()];
      for (Section s: sections)
      {
        CellValue4 value = n.lookup(evaluator, s);
        String valueString = nameProvider.format(n, value);
        values[s.getIndex()] = valueString;
      }
      methodMap.put(n, values);
      
      for (TreeNode4 child: n.getChildren())
      {
        Item item = child.getItem();
        if (item != null)
        {
          mapField(fieldMap, evaluator.getRenderer(), item);
        }
      }
    }
  }


  private void mapField(
    HashMap<Item, String[]> fieldMap,
    NodeEvaluator nodeEvaluator,
    Item item)
  {
    List<Section> sections = model.getSearch().getSections();
    String[] values = new String[sections.size()];
    for (Section s: sections)
    {
      Rating3 rating = nodeEvaluator.getOutcome(item, s);
      String valueString = Rating3.formatBy(nameProvider, rating);
      values[s.getIndex()] = valueString;
    }
    fieldMap.put(item, values);

    for (Item child: item.getChildren())
    {
      mapField(fieldMap, nodeEvaluator,  child);
    }
  }

  public void writeTo(ConfigNode root)
  {
    ConfigNode inouts = ConfigNode.ofList();
    for (TreeNode5 d: model.getPlugins().getNodes())
    {
      ConfigNode main = buildClassEntry(d);
      inouts.add(main);
    }

    root.put(lookupStrings[3], (Object) inouts);
  }

  private ConfigNode buildClassEntry(
    TreeNode5 inout)
  {
    ShrinkBase shrinkBase = ShrinkBase.create(inout, context, rootScope);
    RuleEvaluator evaluator = new RuleEvaluator(shrinkBase);

    ConfigNode entry = ConfigNode.ofMap();
    entry.put(lookupStrings[6], (Object) inout.getName());

    ConfigNode list = ConfigNode.ofList();

    Map<TreeNode4,String[]> nodeMap = methodNames.get(inout);
    for (TreeNode4 node: nodeMap.keySet())
    {
      ConfigNode row = methodEntry(evaluator, node);
      if (row != null)
      {
        list.add(row);
      }
    }

    Map<Item,String[]> fieldMap = fieldNames.get(inout);
    for (Item item: fieldMap.keySet())
    {
      ConfigNode column = fieldEntry(evaluator.getRenderer(), item);
      if (column != null)
      {
        list.add(column);
      }
    }

    entry.put(lookupStrings[1], (Object) list);

    return entry;
  }

  private ConfigNode methodEntry(
    AbstractEvaluator evaluator,
    TreeNode4 node)
  {
    Map<TreeNode4, String[]> nodeList = methodNames.get(evaluator.getKey());
    String[] storedValues = nodeList.get(node);

    ConfigNode values = ConfigNode.ofList();
    boolean changed = false;
    for (Section section: model.getSearch().getSections())
    {
      CellValue4 value = node.lookup(evaluator, section);
      String valueString = nameProvider.format(node, value);
      values.add((Object) valueString);

      String storedString = storedValues[section.getIndex()];
      changed |= ! Objects.equals(storedString, valueString);
    }

    if (! changed)
    {
      // we can reject the column before we build it
      return null;
    }

    ConfigNode entry = ConfigNode.ofMap();
    entry.put(lookupStrings[4], (Object) node.getTitle());
    entry.put(lookupStrings[5], (Object) values);

    return entry;
  }

  private ConfigNode fieldEntry(
    NodeEvaluator nodeEvaluator,
    Item item)
  {
    Map<Item, String[]> itemList = fieldNames.get(nodeEvaluator.getKey());
    String[] storedValues = itemList.get(item);

    ConfigNode rows = ConfigNode.ofList();
    boolean changed = false;
    for (Section section: model.getSearch().getSections())
    {
      Rating3 rating = nodeEvaluator.getOutcome(item, section);
      String valueString = Rating3.formatBy(nameProvider, rating);
      rows.add((Object) valueString);

      String storedString = storedValues[section.getIndex()];
      changed |= ! Objects.equals(storedString, valueString);
    }

    if (! changed)
    {
      // we can reject the column before we build it
      return null;
    }

    ConfigNode row = ConfigNode.ofMap();
    row.put(lookupStrings[2], (Object) item.getTitle());
    row.put(lookupStrings[0], (Object) rows);

    return row;
  }


  private static final String[] lookupStrings;

  // unpacks the keys written by this builder from their packed, xor-masked form
  static
  {
    String[] decoded = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = '\u0006';
    int pos = -1;
    int key = 51;
    boolean secondPass = false;
    while (true)
    {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do
      {
        int mask;
        switch (i % 7)
        {
          case 0:
            mask = 42;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 127;
            break;
          case 3:
            mask = 48;
            break;
          case 4:
            mask = 89;
            break;
          case 5:
            mask = 100;
            break;
          default:
            mask = 16;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      }
      while (i < chars.length);
      decoded[count++] = new String(chars).intern();

      pos += chunkLength;
      if (pos < packedLength)
      {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPass)
      {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0006';
      pos = -1;
      key = 50;
      secondPass = true;
    }
    lookupStrings = decoded;
  }
}
