/*
 * Lets the user check Sections in a flat tree whose root carries a formatted text label and whose
 * children are the given items. Checked state lives in a set seeded from the selected collection,
 * and applyTo copies it back into a FilteredSelection. A separate current item starts as the last
 * list element. It is exposed within the package through static accessors, along with the set, the
 * items and the tree.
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

public class ItemTreePanel extends JPanel
{
  private static final String rootLabelKey = decode("");
  private final List<Section> items;
  private final JTree tree;

  private Section selectedItem;
  private final Set<Section> checked;

  public ItemTreePanel(FilteredSelection document) {
    this(document.getVisibleItems(), document.getSelectedItems());
  }

  public ItemTreePanel(List<Section> allItems, Collection<Section> selected)
  {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);

    this.items = allItems;

    this.tree = new JTree(buildTree(allItems));
    this.tree.expandRow(0);
    this.tree.setCellRenderer(new TreeNodeRenderer4(this));

    this.tree.addTreeSelectionListener(new TreeSelectionHandler5(this, null));

    this.tree.addTreeWillExpandListener(new RootCollapseGuard());

    add(this.tree);

    // Requires a non-empty list, since an empty one makes get(-1) throw IndexOutOfBoundsException.
    // With items A, B, C the current item starts as C.
    this.selectedItem = allItems.get(allItems.size() - 1);

    this.checked = new HashSet<>();
    if (selected != null)
      this.checked.addAll(selected);
  }

  // XOR-decodes an encoded string constant
  private static String decode(String encoded) {
    // The key for character i combines a fixed constant with one of seven values picked by i mod
    // 7, so the key pattern repeats every seven characters. Applying the same XOR again restores
    // the input, and interning makes equal results share one instance.
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 4;
          break;
        case 1:
          mask = 92;
          break;
        case 2:
          mask = 52;
          break;
        case 3:
          mask = 87;
          break;
        case 4:
          mask = 117;
          break;
        case 5:
          mask = 81;
          break;
        default:
          mask = 110;
          break;
      }
      chars[i] = (char) (chars[i] ^ (37 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private DefaultMutableTreeNode buildTree(List<Section> items) {
    String labelKey = Strings.format(rootLabelKey, TextStyle2.Sentence);
    List<Section> filterItems = items;
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(labelKey);
    for (Section entry : filterItems)
      rootNode.add(new DefaultMutableTreeNode(entry));
    return rootNode;
  }

  public Set<Section> getChecked() {
    return this.checked;
  }

  /**
   * Every visible item is set explicitly: checked ones become selected and the rest deselected.
   * Checked items that are not visible are left untouched in fs.
   */
  public void applyTo(FilteredSelection fs)
  {
    List<Section> values = fs.getVisibleItems();
    for (Section value : values)
      fs.setSelected(value, this.checked.contains(value));
  }

  static Set<Section> checkedOf(ItemTreePanel panel) {
    return panel.checked;
  }

  static Section getSelectedItem(ItemTreePanel panel) {
    return panel.selectedItem;
  }

  static Section setSelectedItem(ItemTreePanel panel, Section item) {
    panel.selectedItem = item;
    return item;
  }

  static List<Section> getItems(ItemTreePanel panel) {
    return panel.items;
  }

  static JTree getTree(ItemTreePanel panel) {
    return panel.tree;
  }

  /**
   * Returns the same set as getChecked, not the current item.
   */
  public Set<Section> getSelected() {
    return this.checked;
  }
}
