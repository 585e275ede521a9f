/*
 * Exports one node tree per root category, with a table row for each visible node and optionally a
 * professional-mode summary of group values. In `ALL` mode every node passes, subject to the level
 * and depth caps. In `BELOW_LX` and `BELOW_TARGET`, `computeDepth` stores a per-node gap score in
 * `limitCache`. Nodes scoring at most 0 are then dropped, and siblings are ordered by that score.
 * The constructor collects options and reference values before `writeReport` runs. Each tree
 * rebuilds `limitCache` and `headerBuilder` for its own `Evaluator` before any row is written.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class TreeReportExporter extends ReportBase {
  /**
   * Recursion cap for `writeChildren`; levels beyond 1000 are not written.
   */
  private int maxDepth = 1000;
  private SelectionWriter planeTable;
  private ReportWriter3 assetTable;
  private SummaryWriter byplaneTable;
  private TableHeaders headerBuilder;
  private final Actions rowFactory;
  private final NodeTree nodeSource;
  /**
   * Highest node level written when `nodeFilter` is null; it is taken from the option's mode
   * index.
   */
  private int maxLevel;
  /**
   * When set, children are expanded only below nodes it matches; it stays null for mode indexes
   * below 3.
   */
  private BindingModel nodeFilter;
  private Score baseValue = Score.NA;
  private Section valueKey;
  private Section compareKey;
  // Per-node depth used to prune and order the tree; stays null when every node is shown.
  private BitIndex limitCache;
  private final ReportMode2 mode;

  private static final String[] labels;

  // Labels are stored enciphered in two packed blocks; every entry after the first
  // in a block is prefixed by its length.
  static {
    // Slots for the 13 labels decoded from both blocks. An entry's length comes from
    // `firstLengths` for the first entry in a block, and otherwise from the char code just before
    // that entry.
    String[] decoded = new String[13];
    int count = 0;
    String[] packed = {"", ""};
    int[] firstLengths = {5, 11};
    int[] keys = {97, 81};
    int[] mask = {60, 29, 104, 81, 16, 85, 91};
    for (int part = 0; part < packed.length; part++) {
      String data = packed[part];
      int length = firstLengths[part];
      int pos = 0;
      while (true) {
        char[] chars = data.substring(pos, pos + length).toCharArray();
        int index = 0;
        do {
          chars[index] = (char) (chars[index] ^ (keys[part] ^ mask[index % 7]));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += length;
        if (pos >= data.length()) {
          break;
        }
        length = data.charAt(pos);
        pos++;
      }
    }
    labels = decoded;
  }

  // Sentinel values a score may carry instead of a rating.
  static final float NA_HIGH = -3;
  static final float NA_FULL = -2;
  static final float NA_SCORE = -1;

  public TreeReportExporter(DocumentViewer context,
      ReportMode2 reportMode, GraphicsConfiguration primaryMonitor) {
    // Every mode except `ALL` gets the title in `labels[9]`; `ALL` uses `labels[10]`.
    super(context, reportMode != ReportMode2.ALL ? labels[9] : labels[10]);
    mode = reportMode;
    // The final fields are assigned before the cancel check, so they are set even for a cancelled
    // report.
    rowFactory = context.getHistory();
    nodeSource = DiagramRegistry.getDefaultCatalog();
    if (isCancelled()) {
      return;
    }
    PrintWriter writer = null;
    try {
      EnumSet<ReportOption> choices = EnumSet.of(ReportOption.ASK_SOURCES,
          ReportOption.ASK_PLANES, ReportOption.ASK_EXPERTISE, ReportOption.ASK_PHASES,
          ReportOption.ASK_EXTRA, ReportOption.ASK_CAS);
      // The assets question is asked only in professional mode. Each limited mode adds the
      // questions that supply its reference value.
      if (AppEdition.isProfessionalMode()) {
        choices.add(ReportOption.ASK_ASSETS);
      }
      if (reportMode == ReportMode2.BELOW_LX) {
        choices.add(ReportOption.ASK_UP_TO);
        choices.add(ReportOption.ASK_PHASE);
      }
      if (reportMode == ReportMode2.BELOW_TARGET) {
        choices.add(ReportOption.ASK_PHASE_TARGET);
        choices.add(ReportOption.ASK_PHASE);
      }
      FilterPanel options = openFilterPanel(choices, primaryMonitor);
      if (options == null) {
        return;
      }
      writer = createWriter(options, primaryMonitor);
      if (writer == null) {
        return;
      }
      out = createOutput(options, writer);
      if (out == null) {
        return;
      }
      model = new DataModel(context, options, this.options);
      planeTable = new SelectionWriter(out, context, project);
      assetTable = new ReportWriter3(out, context, project);
      byplaneTable = new SummaryWriter(out, context, project);
      maxLevel = options.getModeIndex();
      // A mode index below 3 selects level-capped output; a higher index looks up a network entry
      // by the mode text and uses it as the expansion filter.
      if (maxLevel < 3) {
        nodeFilter = null;
      } else {
        nodeFilter = context.getNetwork().findEntry(options.getModeText());
      }
      // `baseValue` is filled only for `BELOW_LX` and `compareKey` only for `BELOW_TARGET`; the
      // other mode leaves them at `NA` and null.
      if (reportMode == ReportMode2.BELOW_LX) {
        baseValue = options.getPeriod();
        valueKey = options.getPrimarySelection();
      }
      if (reportMode == ReportMode2.BELOW_TARGET) {
        valueKey = options.getPrimarySelection();
        compareKey = options.getSecondarySelection();
      }
      writeReport();
      finishReport();
    } catch (Exception e) {
      MessageDialogs.showError(owner, e);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  static ReportMode2 getMode(TreeReportExporter exporter) {
    return exporter.mode;
  }

  /** The depth each node is cut at, or null when every node is shown. */
  static BitIndex getLimits(TreeReportExporter exporter) {
    return exporter.limitCache;
  }

  /**
   * In `ALL` mode `limitCache` stays null, which the row writers treat as "no pruning". In other
   * modes a fresh index is filled for this evaluator, starting from each root node of `source`.
   */
  private void initLimits(Evaluator evaluator) {
    if (mode == ReportMode2.ALL) {
      return;
    }
    limitCache = new BitIndex();
    List<Item> roots = nodeSource.getNodesFor(source);
    for (Item rootNode : roots) {
      computeDepth(evaluator, rootNode);
    }
  }

  /**
   * Post-order walk. An expandable node stores the largest of its children's values, with a floor
   * of 0, so a branch survives if any leaf in it does. For example, children scoring 25 and -10
   * give the parent 25, and all-negative children give 0.
   */
  private int computeDepth(Evaluator evaluator, Item start) {
    if (start.isExpandable()) {
      int maxVal = 0;
      for (Item child : start.getChildren()) {
        int value = computeDepth(evaluator, child);
        maxVal = Math.max(maxVal, value);
      }
      limitCache.setDepth(start, maxVal);
      return maxVal;
    }
    Score score = evaluator.getRating(start, valueKey);
    Score other = compareKey == null ? null : evaluator.getRating(start, compareKey);
    int value = scaleValue(score, other);
    limitCache.setDepth(start, value);
    return value;
  }

  /**
   * Returns the shortfall against the reference in hundredths. For example, in `BELOW_LX` with a
   * base of 3.0 and a rating of 2.5, the result is round(100 × 0.5) = 50. A rating at or above the
   * reference gives at most 0, so that node is pruned. `NA_FULL` always gives 0.
   */
  private int scaleValue(Score score, Score other) {
    float value = score.getValue();
    if (value == NA_FULL) {
      return 0;
    }
    if (mode == ReportMode2.BELOW_LX) {
      // An unrated leaf (`NA_SCORE` or `NA_HIGH`) counts as falling short by the whole reference
      // value.
      if (value == NA_SCORE) {
        value = baseValue.getValue();
        return Math.round(100 * value);
      }
      if (value == NA_HIGH) {
        value = baseValue.getValue();
        return Math.round(100 * value);
      }
      return Math.round(100 * (baseValue.getValue() - value));
    }
    // `other` is null whenever `compareKey` is null, so this branch depends on the secondary
    // selection having been set.
    if (mode == ReportMode2.BELOW_TARGET) {
      if (value == NA_SCORE) {
        value = other.getValue();
        return Math.round(100 * value);
      }
      if (value == NA_HIGH) {
        value = other.getValue();
        return Math.round(100 * value);
      }
      return Math.round(100 * (other.getValue() - value));
    }
    return 0;
  }

  public void writeReport() {
    beginDocument();
    // Only `BELOW_LX` writes an introductory segment, resolved through the model, ahead of the
    // header.
    if (mode == ReportMode2.BELOW_LX) {
      String text = model.resolveLabel(labels[5]);
      out.writeSegment(text);
    }
    writeHeaderSection();
    writeLevelHeader(3);
    planeTable.writeEntries(1);
    assetTable.writeItems(1);
    byplaneTable.writeSummary();
    // The timer line is written only when the timer has entries; it joins the localized label,
    // `labels[12]` and the selected item's label.
    if (source.getTimer().count() > 0) {
      String section = Strings.localize(labels[0], CaseMode.Sentence);
      String expr = labels[12];
      String name = source.getTimer().getSelectedItem().getLabel();
      out.writeSegment(section + expr + name);
    }
    List<TreeNode5> roots = project.getRootCategories();
    for (TreeNode5 root : roots) {
      // Each root category gets its own marker, limited to the project's root set, and therefore
      // its own evaluator and tree.
      UsageMarker marker = UsageMarker.create(root, nodeSource);
      Set<LabeledItem> rootSet = project.getRootSet();
      marker.setRoots(rootSet);
      writeTree(new Evaluator(marker));
    }
    if (AppEdition.isProfessionalMode()) {
      writeSummary();
    }
    out.beginTable();
  }

  private void writeTree(Evaluator evaluator) {
    // `initLimits` must run first, because `filterByLimit` and the row writers below read
    // `limitCache`.
    initLimits(evaluator);
    headerBuilder = new TableHeaders(this);
    // Holds the path of nodes from level 0 to the current row and is shared across the whole tree
    // through `writeChildren`.
    List<TreeItem> entries = new ArrayList<>();
    String name = Strings.localize(labels[2], CaseMode.Sentence);
    String line = String.format(labels[7], name, evaluator.getKey());
    out.writeNumbered(1, line);
    List<Item> nodes = nodeSource.getNodesFor(source);
    List<Item> filteredNodes = filterByLimit(nodes);
    for (Item node : filteredNodes) {
      writeNode(entries, node, evaluator);
    }
  }

  /**
   * Writes a top-level node as a numbered heading, then a header row with one styled cell per
   * column. The node itself then becomes the level-0 row through `writeChildren`. A null node, one
   * with a depth value of at most 0, or one the provider rejects is skipped entirely.
   */
  private void writeNode(List<TreeItem> entries, Item node, Evaluator eval) {
    if (node == null) {
      return;
    }
    if (limitCache != null) {
      int value = limitCache.depthOf(node);
      if (value <= 0) {
        return;
      }
    }
    if (!eval.getProvider().accepts(node)) {
      return;
    }
    TreeReporter cursor = new TreeReporter(out);
    String item = node.toString();
    out.writeNumbered(2, item);
    int count = headerBuilder.size();
    out.beginItem(count);
    out.endRow();
    for (int i = 0; i < headerBuilder.size(); i++) {
      String term = headerBuilder.defaultLabel(i);
      String style = headerBuilder.labelAt(i);
      out.writeStyled(term, style);
    }
    out.endTable();
    TreeNode5 ownKey = eval.getKey();
    LineEntries source = rowFactory.getLineEntries(ownKey, node);
    cursor.addIsEntry(entries, source);
    // Starting at level 0 with the same node gives it its own data row, before its children at
    // level 1.
    writeChildren(entries, 0, node, eval, cursor);
    out.beginRow();
    cursor.flush();
  }

  /**
   * Writes one row per accepted node and then recurses into its children in `filterByLimit` order.
   * The level cap applies only when `nodeFilter` is null, and `maxDepth` limits recursion.
   */
  private void writeChildren(List<TreeItem> entries, int level, Item node,
      Evaluator eval, TreeReporter cursor) {
    if (node == null) {
      return;
    }
    if (nodeFilter == null) {
      int nodeLevel = node.getLevel();
      if (nodeLevel > maxLevel) {
        return;
      }
    }
    if (level > maxDepth) {
      return;
    }
    if (limitCache != null) {
      int value = limitCache.depthOf(node);
      if (value <= 0) {
        return;
      }
    }
    if (!eval.getProvider().accepts(node)) {
      return;
    }
    // Keeps `entries` equal to the path to this node. For example, if it holds 3 nodes and `level`
    // is 1, two are removed and this node is added, leaving 2.
    truncateTo(entries, level, node);
    ReportRow row = headerBuilder.createRow(level, node, eval);
    out.endRow();
    for (int i = 0; i < headerBuilder.size(); i++) {
      String text = headerBuilder.blankAt(i);
      String color = row.cell(i);
      out.writeStyled(text, color);
    }
    TreeNode5 ownKey = eval.getKey();
    LineEntries source = rowFactory.getLineEntries(ownKey, node);
    cursor.addIsEntry(entries, source);
    out.endTable();
    // A node that does not match the filter still gets its own row; only its children are left
    // out.
    if (nodeFilter != null) {
      if (!nodeFilter.matches(node)) {
        return;
      }
    }
    List<Item> children = node.getChildren();
    List<Item> filteredChildren = filterByLimit(children);
    for (Item child : filteredChildren) {
      writeChildren(entries, level + 1, child, eval, cursor);
    }
  }

  /**
   * In `ALL` mode the list is returned as is. Otherwise a copy is reordered by each node's
   * `limitCache` value through `ArraySorter`, so the input list is left untouched. Nodes valued at
   * most 0 stay in the list and are dropped later by the row writers.
   */
  private List<Item> filterByLimit(List<Item> nodes) {
    if (mode == ReportMode2.ALL) {
      return nodes;
    }
    List<Item> sorted = new ArrayList<>(nodes);
    int[] values = new int[sorted.size()];
    for (int i = 0; i < sorted.size(); i++) {
      Item node = sorted.get(i);
      values[i] = limitCache.depthOf(node);
    }
    int length = values.length;
    ArraySorter.sortIntsDescendingList(length, values, sorted);
    return sorted;
  }

  private void truncateTo(List<TreeItem> entries, int level, Item node) {
    while (entries.size() > level) {
      int last = entries.size() - 1;
      entries.remove(last);
    }
    entries.add(node);
  }

  /**
   * Groups that have tags are excluded. The remaining groups form the columns after one leading
   * column, so the row is 1 + their count cells wide. A row is written per category, followed by a
   * second section listing each category's notes and tags.
   */
  private void writeSummary() {
    List<Section> generalTags = new ArrayList<>();
    for (Section role : project.getGroups()) {
      if (role.hasTags()) {
        continue;
      }
      generalTags.add(role);
    }
    String text = labels[11];
    text = Strings.localize(text, CaseMode.Sentence);
    out.writeNumbered(1, text);
    int size = 1 + generalTags.size();
    out.beginItem(size);
    out.endRow();
    String term = labels[8];
    String style = labels[6];
    style = Strings.localizeOnly(style);
    out.writeStyled(term, style);
    for (Section role : generalTags) {
      String text2 = role.getPrefix();
      String color = labels[4];
      out.writeStyled(color, text2);
    }
    out.endTable();
    List<MindMapNode> categories = project.getCategories();
    for (MindMapNode category : categories) {
      writeSection(generalTags, category);
    }
    out.beginRow();
    String text3 = Strings.localize(labels[1], CaseMode.Sentence);
    out.writeNumbered(2, text3);
    for (MindMapNode category : categories) {
      writeValues(generalTags, category);
    }
  }

  /**
   * Categories with no item in any listed group get no row. Each cell is `labels[3]` formatted
   * with the item's key text and score label, with an empty string for whichever is missing.
   */
  private void writeSection(List<Section> generalTags, MindMapNode category) {
    if (!hasAnyValue(generalTags, category)) {
      return;
    }
    out.endRow();
    String text = category.toString();
    out.writeStyled("", text);
    for (Section role : generalTags) {
      String subtext = labels[3];
      String key = "";
      String value = "";
      ItemKind item = category.getItemKind(role);
      if (item != null) {
        Key term = item.getKey();
        if (term != null) {
          key = term.getText();
        }
        Score score = item.getScore();
        if (score != null) {
          value = score.getLabel();
        }
      }
      String line = String.format(subtext, key, value);
      out.writeStyled("", line);
    }
    out.endTable();
  }

  /**
   * For each group with an item, writes the group's full name as a tagged heading and then the
   * note as wrapped lines, but only if the note is non-empty. Tags, if any, are listed indented
   * inside their own block.
   */
  private void writeValues(List<Section> generalTags, MindMapNode category) {
    if (!hasAnyValue(generalTags, category)) {
      return;
    }
    String section = category.toString();
    out.writeNumbered(3, section);
    for (Section role : generalTags) {
      ItemKind item = category.getItemKind(role);
      if (item == null) {
        continue;
      }
      String partName = role.getFullName();
      out.writeTagged(4, partName);
      String note = item.getNote();
      if (note != null && note.length() > 0) {
        ReportWriter4.writeWrappedLines(out, 1.0, note);
      }
      Set<CellTag> tags = item.getTags();
      if (tags == null || tags.size() == 0) {
        continue;
      }
      out.endBlock();
      out.setIndent(1);
      for (CellTag v : tags) {
        String name = v.getText();
        out.writeSegment(name);
      }
      out.endLine();
      out.beginBlock();
    }
  }

  /**
   * Returns true at the first group with an item; an empty group list gives false.
   */
  private boolean hasAnyValue(List<Section> generalTags, MindMapNode category) {
    for (Section role : generalTags) {
      ItemKind item = category.getItemKind(role);
      if (item != null) {
        return true;
      }
    }
    return false;
  }
}
