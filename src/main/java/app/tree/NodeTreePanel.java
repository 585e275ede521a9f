/*
 * Applies the same checked-tree pattern to SeriesItem values. The root has a formatted label and
 * one child per value, the checked set is seeded from the selected collection, and a current item
 * starts at the last value. Here selected and checked are package-visible fields, and getItems and
 * getTree are instance accessors, so same-package code such as the renderer and selection listener
 * built with this panel can reach them directly.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings({"rawtypes", "unchecked"})
public class NodeTreePanel extends JPanel
{
  private static final String rootLabelKey = decode("");
  private final List<SeriesItem> items;
  SeriesItem selected;
  final Set<SeriesItem> checked;
  private final JTree tree;

  public NodeTreePanel(List<SeriesItem> values, Collection<SeriesItem> selected)
  {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);
    this.items = values;

    this.tree = new JTree(buildTree(values));
    this.tree.expandRow(0);
    this.tree.setCellRenderer(new ChoiceCellRenderer(this));

    this.tree.addTreeSelectionListener(new TreeSelectionSyncListener(this, null));

    this.tree.addTreeWillExpandListener(new RootCollapseGuard());
    add(this.tree);

    // An empty values list makes get(-1) throw, so at least one value is required.
    this.selected = values.get(values.size() - 1);
    this.checked = new HashSet<>();
    if (selected != null) {
      this.checked.addAll(selected);
    }
  }

  // XOR-decodes an encoded string constant
  private static String decode(String encoded) {
    // Uses the same scheme as the other panels with its own seven-entry key cycle, so the output
    // depends only on the input string.
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 96;
          break;
        case 1:
          mask = 34;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 37;
          break;
        default:
          mask = 117;
          break;
      }
      chars[i] = (char) (chars[i] ^ (41 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private DefaultMutableTreeNode buildTree(List<SeriesItem> items) {
    String labelKey = Strings.format(rootLabelKey, TextStyle2.Sentence);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(labelKey);
    for (SeriesItem item : items) {
      root.add(new DefaultMutableTreeNode(item));
    }
    return root;
  }

  public Set<SeriesItem> getChecked()
  {
    return this.checked;
  }

  List<SeriesItem> getItems()
  {
    return this.items;
  }

  JTree getTree()
  {
    return this.tree;
  }

  static Set<SeriesItem> getCheckedSet(NodeTreePanel panel)
  {
    return panel.checked;
  }

  // Despite its name this returns the checked set, not the single item held in the field selected.
  public Set<SeriesItem> getSelected()
  {
    return getChecked();
  }
}
