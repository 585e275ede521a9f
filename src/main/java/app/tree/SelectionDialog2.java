/*
 * Shows a modal OK/Cancel dialog holding a tree of checkboxes, grouped by category and prefilled
 * from a UsageRules object, then writes the user's choices back into those rules. The constructor
 * builds the tree, snapshots every box's initial state and blocks until the dialog closes,
 * recording whether OK was pressed. Callers then use hasChanges to compare boxes against that
 * snapshot and applyChanges to rebuild the rules from the checked boxes. Each optional group's map
 * stays null when its group is not shown, so every later pass null-checks it.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SelectionDialog2 {
  private final AbstractEvaluator accessor;
  private final UsageRules rules;
  /**
   * Set once from the dialog result; applyChanges does nothing unless it is true.
   */
  private final boolean confirmed;

  private Map<LabeledItem, JCheckBox> typeBoxes;
  private Map<String, JCheckBox> stringBoxes;
  /**
   * Keyed by the bracketed part of each member name rather than by the full name the box shows.
   */
  private Map<String, JCheckBox> bracketBoxes;
  private Map<String, JCheckBox> nodeBoxes;
  private Map<String, JCheckBox> listBoxes;
  private JCheckBox primaryBox;
  private JCheckBox secondaryBox;
  private JTree selectionTree;
  /**
   * Keyed by checkbox identity; filled by captureStates and read by isChanged.
   */
  private Map<Object, Boolean> initialStates;
  private static final String[] MESSAGE_KEYS;

  static {
    // MESSAGE_KEYS is filled from two packed blocks, each decoded with its own key; the first
    // segment's length comes from the initial segmentLength and each later length from the
    // character right before that segment.
    String[] decoded = new String[8];
    int count = 0;
    // the keys are stored as length-prefixed segments in two packed blocks
    String packed = "";
    int length = packed.length();
    int segmentLength = '\n';
    // Starting at -1 lets the increment put the first segment at 0; on later passes the same
    // increment steps past the length character.
    int pos = -1;
    while(true) {
      pos++;
      decoded[count++] = decode(packed.substring(pos, pos + segmentLength), 75);
      pos += segmentLength;
      if(pos >= length)
        break;
      segmentLength = packed.charAt(pos);
    }
    packed = "";
    length = packed.length();
    segmentLength = '\r';
    pos = -1;
    while(true) {
      pos++;
      decoded[count++] = decode(packed.substring(pos, pos + segmentLength), 105);
      pos += segmentLength;
      if(pos >= length)
        break;
      segmentLength = packed.charAt(pos);
    }
    MESSAGE_KEYS = decoded;
  }

  /**
   * XORs each character with the key combined with one of seven masks, picked by the character's
   * position modulo 7.
   */
  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int mask;
      switch(index % 7) {
        case 0:
          mask = 33;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 18;
          break;
        case 4:
          mask = 28;
          break;
        case 5:
          mask = 110;
          break;
        default:
          mask = 93;
          break;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
      index++;
    } while(index < chars.length);
    // Interning returns the canonical shared instance of the resulting string.
    return new String(chars).intern();
  }

  /**
   * showConfirmDialog blocks until the dialog closes; Cancel or closing the window both leave
   * confirmed false.
   */
  public SelectionDialog2(String heading, AbstractEvaluator accessor, UsageRules rules, GraphicsConfiguration gc) {
    this.accessor = accessor;
    this.rules = rules;
    JPanel rootPanel = buildPanel();
    SizedScrollPane6 limitedScrollPane = new SizedScrollPane6(this, rootPanel, rootPanel);
    int res = JOptionPane.showConfirmDialog(Strings.parentOf(gc), limitedScrollPane, heading, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    confirmed = res == JOptionPane.OK_OPTION;
  }

  /**
   * The root always gets the flags group with the two match-flag boxes; every other group is added
   * only when its source has entries, and its map is created only then.
   */
  private JPanel buildPanel() {
    JPanel layoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    layoutPanel.setBackground(Color.WHITE);
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Strings.localize(MESSAGE_KEYS[1]));
    DefaultMutableTreeNode flagsLeaf = new DefaultMutableTreeNode(Strings.localize(MESSAGE_KEYS[6], CaseMode.Sentence));
    rootNode.add(flagsLeaf);
    primaryBox = new JCheckBox(Strings.localize(MESSAGE_KEYS[7]));
    primaryBox.setBackground(Color.WHITE);
    primaryBox.setSelected(rules.isMatchingFields());
    flagsLeaf.add(new DefaultMutableTreeNode(primaryBox));
    secondaryBox = new JCheckBox(Strings.localize(MESSAGE_KEYS[4]));
    secondaryBox.setBackground(Color.WHITE);
    secondaryBox.setSelected(rules.isMatchingMethods());
    flagsLeaf.add(new DefaultMutableTreeNode(secondaryBox));
    // The association-type group appears only in paid mode with a non-empty layout; otherwise
    // typeBoxes stays null.
    if(Features.isPaidMode() && accessor.getContext().getLayout().size() > 0) {
      DefaultMutableTreeNode edgesLeaf = new DefaultMutableTreeNode(Strings.localize(MESSAGE_KEYS[3], CaseMode.Sentence));
      rootNode.add(edgesLeaf);
      typeBoxes = new HashMap<LabeledItem, JCheckBox>();
      for(LabeledItem assocType : accessor.getContext().getLayout().getEntries()) {
        JCheckBox typeBox = new JCheckBox(assocType.toString());
        typeBox.setBackground(Color.WHITE);
        typeBoxes.put(assocType, typeBox);
        typeBox.setSelected(rules.isRoot(assocType));
        edgesLeaf.add(new DefaultMutableTreeNode(typeBox));
      }
    }
    Collection<String> allStrings = accessor.getRule().getClassNames();
    if(allStrings.size() > 0) {
      DefaultMutableTreeNode stringsLeaf = new DefaultMutableTreeNode(Strings.localize(MESSAGE_KEYS[5], CaseMode.Sentence));
      rootNode.add(stringsLeaf);
      stringBoxes = new HashMap<String, JCheckBox>();
      for(String str : allStrings) {
        JCheckBox strBox = new JCheckBox(str);
        stringBoxes.put(str, strBox);
        strBox.setBackground(Color.WHITE);
        strBox.setSelected(rules.hasClassName(str));
        stringsLeaf.add(new DefaultMutableTreeNode(strBox));
      }
    }
    Collection<String> allQualifiedNames = accessor.getRule().getMemberNames();
    if(allQualifiedNames.size() > 0) {
      DefaultMutableTreeNode pathsLeaf = new DefaultMutableTreeNode(accessor.getRule().getTitle());
      rootNode.add(pathsLeaf);
      bracketBoxes = new HashMap<String, JCheckBox>();
      for(String fullPath : allQualifiedNames) {
        // For example "a.b[c]d" gives the key "c", while the box still shows the full name. When
        // two names give the same key, the later box replaces the earlier one in the map, so only
        // that box is read back.
        String key = extractBracketed(fullPath);
        JCheckBox fullPathBox = new JCheckBox(fullPath);
        fullPathBox.setBackground(Color.WHITE);
        bracketBoxes.put(key, fullPathBox);
        fullPathBox.setSelected(rules.hasMemberName(key));
        pathsLeaf.add(new DefaultMutableTreeNode(fullPathBox));
      }
    }
    // Root nodes are added recursively, so the group mirrors the shape of their trees.
    if(accessor.getRule().getRoots().size() > 0) {
      DefaultMutableTreeNode rootsLeaf = new DefaultMutableTreeNode(Strings.localize(MESSAGE_KEYS[0], CaseMode.Sentence));
      rootNode.add(rootsLeaf);
      nodeBoxes = new HashMap<String, JCheckBox>();
      for(TreeNode3 rootNode1 : accessor.getRule().getRoots()) {
        addNodeCheckboxes(rootsLeaf, rootNode1);
      }
    }
    String typeName = accessor.getRule().getTypeName();
    if(Names.isRegistered(typeName)) {
      DefaultMutableTreeNode namesLeaf = new DefaultMutableTreeNode(Strings.localize(MESSAGE_KEYS[2], CaseMode.Sentence));
      rootNode.add(namesLeaf);
      listBoxes = new HashMap<String, JCheckBox>();
      for(String listName : Names.getNames(typeName)) {
        JCheckBox listBox = new JCheckBox(listName);
        listBox.setBackground(Color.WHITE);
        listBoxes.put(listName, listBox);
        listBox.setSelected(rules.hasPattern(listName));
        namesLeaf.add(new DefaultMutableTreeNode(listBox));
      }
    }
    // Must run after every box exists and before the tree is shown, so the snapshot holds only the
    // prefilled states.
    captureStates();
    selectionTree = new JTree(rootNode);
    selectionTree.setCellRenderer(new CheckBoxTreeCellRenderer());
    selectionTree.addTreeSelectionListener(new CheckBoxToggleListener(this, null));
    selectionTree.addTreeWillExpandListener(new RootCollapseGuard());
    // Needs selectionTree, so it comes after the tree is created.
    collapseLeaves(rootNode);
    layoutPanel.add(selectionTree);
    return layoutPanel;
  }

  /**
   * Childless nodes become checkboxes keyed by getName and labelled with toString; nodes with
   * children become plain tree rows holding the TreeNode3 itself, drawn by the renderer's label
   * fallback, with their children added beneath.
   */
  private void addNodeCheckboxes(DefaultMutableTreeNode parentLeaf, TreeNode3 rootNode) {
    if(rootNode.getChildren().isEmpty()) {
      String nodeName = rootNode.getName();
      JCheckBox nodeBox = new JCheckBox(rootNode.toString());
      nodeBox.setBackground(Color.WHITE);
      nodeBoxes.put(nodeName, nodeBox);
      nodeBox.setSelected(rules.hasAnnotation(nodeName));
      parentLeaf.add(new DefaultMutableTreeNode(nodeBox));
    } else {
      DefaultMutableTreeNode childLeaf = new DefaultMutableTreeNode(rootNode);
      parentLeaf.add(childLeaf);
      for(TreeNode3 childNode : rootNode.getChildren()) {
        addNodeCheckboxes(childLeaf, childNode);
      }
    }
  }

  /**
   * For "a.b[c]d", lpos is 3 and rpos is 5, giving "c". For "plain", both indexes are -1, so
   * substring throws and the whole name comes back.
   */
  private String extractBracketed(String qname) {
    try {
      int lpos = qname.indexOf('[');
      int rpos = qname.indexOf(']', lpos);
      return qname.substring(lpos + 1, rpos);
    } catch(Exception e) {
      return qname;
    }
  }

  /**
   * JTree expands a path's ancestors before collapsing it, so collapsing every leaf leaves each
   * branch open and every checkbox visible.
   */
  private void collapseLeaves(DefaultMutableTreeNode node) {
    Enumeration<?> nodeChildren = node.preorderEnumeration();
    while(nodeChildren.hasMoreElements()) {
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeChildren.nextElement();
      if(currentNode.isLeaf()) {
        TreePath leafPath = new TreePath(currentNode.getPath());
        selectionTree.collapsePath(leafPath);
      }
    }
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * The rules are cleared first, so a box that was unchecked drops its entry simply by not being
   * added again.
   */
  public void applyChanges() {
    if(!confirmed)
      return;
    rules.reset();
    rules.setMatchFlags(primaryBox.isSelected(), secondaryBox.isSelected());
    if(typeBoxes != null) {
      for(LabeledItem assocType : typeBoxes.keySet()) {
        JCheckBox typeBox = typeBoxes.get(assocType);
        if(typeBox.isSelected())
          rules.addRoot(assocType);
      }
    }
    if(stringBoxes != null) {
      for(String str : stringBoxes.keySet()) {
        JCheckBox strBox = stringBoxes.get(str);
        if(strBox.isSelected())
          rules.addClassName(str);
      }
    }
    if(bracketBoxes != null) {
      for(String path : bracketBoxes.keySet()) {
        JCheckBox pathBox = bracketBoxes.get(path);
        if(pathBox.isSelected())
          rules.addMemberName(path);
      }
    }
    if(nodeBoxes != null) {
      for(String rootName : nodeBoxes.keySet()) {
        JCheckBox rootBox = nodeBoxes.get(rootName);
        if(rootBox.isSelected())
          rules.addAnnotation(rootName);
      }
    }
    if(listBoxes != null) {
      for(String listName : listBoxes.keySet()) {
        JCheckBox listBox = listBoxes.get(listName);
        if(listBox.isSelected())
          rules.addPattern(listName);
      }
    }
    // Runs once, after every addition, so it sees the complete rebuilt rule set.
    rules.computeMarked();
  }

  /**
   * Covers the same boxes that hasChanges checks, including only the optional groups that were
   * built.
   */
  private void captureStates() {
    initialStates = new HashMap<Object, Boolean>();
    initialStates.put(primaryBox, primaryBox.isSelected());
    initialStates.put(secondaryBox, secondaryBox.isSelected());
    if(typeBoxes != null)
      for(JCheckBox typeBox : typeBoxes.values())
        initialStates.put(typeBox, typeBox.isSelected());
    if(stringBoxes != null)
      for(JCheckBox strBox : stringBoxes.values())
        initialStates.put(strBox, strBox.isSelected());
    if(bracketBoxes != null)
      for(JCheckBox pathBox : bracketBoxes.values())
        initialStates.put(pathBox, pathBox.isSelected());
    if(nodeBoxes != null)
      for(JCheckBox rootBox : nodeBoxes.values())
        initialStates.put(rootBox, rootBox.isSelected());
    if(listBoxes != null)
      for(JCheckBox listBox : listBoxes.values())
        initialStates.put(listBox, listBox.isSelected());
  }

  /**
   * Returns at the first box whose state differs from its snapshot; with no changes, every box is
   * checked.
   */
  public boolean hasChanges() {
    if(isChanged(primaryBox))
      return true;
    if(isChanged(secondaryBox))
      return true;
    if(typeBoxes != null && anyChanged(typeBoxes.values()))
      return true;
    if(stringBoxes != null && anyChanged(stringBoxes.values()))
      return true;
    if(bracketBoxes != null && anyChanged(bracketBoxes.values()))
      return true;
    if(nodeBoxes != null && anyChanged(nodeBoxes.values()))
      return true;
    if(listBoxes != null && anyChanged(listBoxes.values()))
      return true;
    return false;
  }

  private boolean anyChanged(Collection<JCheckBox> boxes) {
    for(JCheckBox box : boxes)
      if(isChanged(box))
        return true;
    return false;
  }

  /**
   * Every box must already be in initialStates, or the unboxing fails; captureStates runs after
   * all boxes are built, so each one is there.
   */
  private boolean isChanged(JCheckBox box) {
    return box.isSelected() != initialStates.get(box).booleanValue();
  }

  /**
   * Static accessor that CheckBoxToggleListener uses to reach the tree.
   */
  static JTree getTree(SelectionDialog2 dialog) {
    return dialog.selectionTree;
  }
}
