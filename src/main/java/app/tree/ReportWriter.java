package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportWriter {
  private final StyledWriter writer;
  private final DocumentViewer context;
  private final DataSelection selection;
  private final DataModel model;
  private final List<Column> columns;
  private final List<Key> attributes;
  private final CellFormat format;
  private static final String[] strings;

  static {
    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked.
    String[] decoded = new String[27];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0004';
    int position = -1;
    int seed = 63;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ (seed ^ mask(j)));
      }
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0006';
      position = -1;
      seed = 18;
      lastPart = true;
    }
    strings = decoded;
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 108;
      case 1:
        return 80;
      case 2:
        return 3;
      case 3:
        return 95;
      case 4:
        return 66;
      case 5:
        return 39;
      default:
        return 44;
    }
  }

  ReportWriter(StyledWriter writer, DocumentViewer context, DataSelection selection, DataModel model) {
    this.format = CellFormat.CARRIAGE_RETURN_CHAR;
    this.writer = writer;
    this.context = context;
    this.selection = selection;
    this.model = model;
    this.columns = selection.getCandidates();
    this.attributes = selection.getLayers();
  }

  void writeOutline() {
    writer.writeNumbered(1, Strings.styled(strings[14], TextCase.Sentence));
    if (!selection.zonesLoaded) {
      if (selection.phasesEnabled) {
        writeGroups();
      } else {
        writePlanes();
      }
    }
  }

  void writeCategories() {
    writer.writeNumbered(1, Strings.styled(strings[21], TextCase.Sentence));
    for (MindMapNode category : selection.getFilteredItems())
      writeCategory(category);
  }

  private void writeCategory(MindMapNode category) {
    writer.writeNumbered(2, category.toString());
    writer.endBlock();
    writer.setIndent(1);
    List<NameNode> pool = DiagramRegistry.getPrimaryProvider().getItems();
    boolean flag = false;
    for (NameNode item : pool) {
      flag = category.getFlags().isFlagged(item);
      if (flag) writer.writeSegment(item.getDisplay());
    }
    writer.endLine();
    writer.beginBlock();
    writer.writeTagged(3, (Strings.styled(strings[5], TextCase.Sentence)));
    writer.setIndent(1);
    writer.writeSegment(category.getSource().toString());
    writer.endLine();
    if (AppEdition.isPaidMode())
      writeLinkSet(category);
    writeMarkers(category);
    if (!context.getStatus().isDebug()) {
      writeIncomingLinks(category);
      writeOutgoingLinks(category);
    }
    writeAttributes(category);
  }

  void writeSummary() {
    writer.writeNumbered(2, Strings.plain(strings[19]));
    if (selection.phasesEnabled) {
      writeMatchedGroups();
    } else {
      writePlaneTables();
    }
  }

  private void writeGroups() {
    OutlineTree registry = context.getRegistry();
    Set<Object> matchedGroups = null;
    if (selection.sourcesLoaded) {
      matchedGroups = new HashSet<>();
      markGroupMatches(matchedGroups, registry.getGroups(), null);
    }
    for (NamedElement group : registry.getGroups()) {
      if (matchedGroups == null || matchedGroups.contains(group)) {
        writer.writeTagged(2, String.format(strings[25], Strings.styled(strings[11], TextCase.Sentence), group));
        String note = group.getComment();
        if (note != null && note.length() > 0) {
          ReportWriter4.writeWrappedLines(writer, 1.0, note);
        }
        writer.endBlock();
        for (MindMapNode category : group.getNodes())
          writeCategoryTree(1, (MindMapNode) category, matchedGroups);
        writer.beginBlock();
      }
    }
  }

  private void writePlanes() {
    OutlineTree registry = context.getRegistry();
    for (TreeNode5 plane : selection.getPlanes()) {
      java.util.Set<Object> matchedGroups = new HashSet<>();
      markGroupMatches(matchedGroups, registry.getGroups(), plane);
      writer.writeNumbered(2, String.format(strings[9], Strings.styled(strings[2], TextCase.Sentence), plane));
      for (NamedElement group : registry.getGroups()) {
        if (matchedGroups.contains(group)) {
          writer.writeTagged(2, String.format(strings[9], Strings.styled(strings[10], TextCase.Sentence), group));
          String note = group.getComment();
          if (note != null && note.length() > 0) {
            ReportWriter4.writeWrappedLines(writer, 1.0, note);
          }
          writer.endBlock();
          for (MindMapNode category : group.getNodes())
            writeCategoryTree(1, (MindMapNode) category, matchedGroups);
          writer.beginBlock();
        }
      }
    }
  }

  private void markGroupMatches(Set<Object> matchedGroups, List<NamedElement> groups, TreeNode5 plane) {
    for (NamedElement group : groups) {
      boolean matched = false;
      for (MindMapNode rootCategory : group.getNodes()) {
        matched = markMatch(matchedGroups, (MindMapNode) rootCategory, plane);
        if (matched)
          matchedGroups.add(group);
      }
    }
  }

  private boolean markMatch(Set<Object> matchedGroups, MindMapNode category, TreeNode5 plane) {
    if (category.hasChildren()) {
      boolean childMatched = false;
      for (MindMapNode child : category.getChildren()) {
        childMatched = markMatch(matchedGroups, (MindMapNode) child, plane);
        if (childMatched) {
          matchedGroups.add(category);
        }
      }
      return matchedGroups.contains(category);
    }
    if ((plane == null || category.getSource() == plane) && (selection.getFilteredItems().contains(category))) {
      matchedGroups.add(category);
    }
    return matchedGroups.contains(category);
  }

  private void writeCategoryTree(int indent, MindMapNode category, Set<Object> matchedGroups) {
    if (matchedGroups != null && !matchedGroups.contains(category)) {
      return;
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < indent; i++)
      sb.append(writer.formatIndex(4));

    sb.append(category.getDisplayName());
    writer.writeSegment(sb.toString());

    List<MindMapNode> children = category.getChildren();
    for (MindMapNode child : children)
      writeCategoryTree(indent + 1, (MindMapNode) child, matchedGroups);
  }

  private void writeMatchedGroups() {
    OutlineTree registry = context.getRegistry();
    Set<Object> activeGroups = new HashSet<>();

    for (NamedElement group : registry.getGroups()) {
      markGroup(group, activeGroups, null);
    }

    if (activeGroups.size() == 0) return;

    for (NamedElement group : registry.getGroups()) {
      if (activeGroups.contains(group)) {
        writeGroupTable(group, activeGroups);
      }
    }
  }

  private void writeGroupTable(NamedElement group, Set<Object> activeGroups) {
    if (!activeGroups.contains(group)) return;

    StringIndex indexer = new StringIndex();
    writer.writeTagged(3, String.format(strings[9], Strings.plain(strings[10]), group));

    int columnCount = 1;

    if (AppEdition.isProfessionalMode()) {
      columnCount += attributes.size();
    } else {
      columnCount += columns.size();
    }

    writer.beginItem(columnCount);
    writer.endRow();
    writer.writeLink(Strings.plain(strings[16]));

    if (AppEdition.isProfessionalMode()) {
      for (Key attribute : attributes)
        writer.applyState(format, attribute.getLabel());
    } else {
      for (Column column : columns) {
        writer.applyState(format, column.getLabel());
      }
    }

    writer.endTable();

    for (MindMapNode rootCategory : group.getNodes())
      writeItemRow(indexer, (MindMapNode) rootCategory, activeGroups);

    writer.beginRow();
    ReportWriter4.writeTable(writer, indexer);
  }

  private void writeItemRow(StringIndex indexer, MindMapNode category, Set<Object> activeGroups) {
    if (!activeGroups.contains(category)) return;

    List<MindMapNode> children = category.getChildren();
    if (children == null || children.size() == 0) {
      writer.endRow();
      writer.writeAnchor(category.toString());

      if (AppEdition.isProfessionalMode()) {
        for (Key attribute : attributes) {
          writer.appendToken(buildAttributeCell(indexer, category, attribute));
        }
      } else {
        for (Column column : columns) {
          writer.appendToken(buildColumnCell(indexer, category, column));
        }
      }

      writer.endTable();
      return;
    }

    for (MindMapNode child : children)
      writeItemRow(indexer, (MindMapNode) child, activeGroups);
  }

  private void writePlaneTables() {
    OutlineTree registry = context.getRegistry();
    for (TreeNode5 plane : selection.getPlanes()) {
      writer.writeTagged(2, String.format(strings[9], Strings.plain(strings[15]), plane));
      Set<Object> activeGroups = new HashSet<>();

      for (NamedElement group : registry.getGroups()) {
        markGroup(group, activeGroups, plane);
      }

      if (activeGroups.size() == 0) continue;

      for (NamedElement group : registry.getGroups()) {
        if (activeGroups.contains(group)) {
          writeGroupTable(group, activeGroups);
        }
      }
    }
  }

  private void markGroup(NamedElement group, Set<Object> activeGroups, TreeNode5 plane) {

    for (MindMapNode rootCategory : group.getNodes()) {
      boolean active = markCategory((MindMapNode) rootCategory, activeGroups, plane);
      if (active)
        activeGroups.add(group);
    }
  }

  private boolean markCategory(MindMapNode category, Set<Object> activeGroups, TreeNode5 plane) {
    boolean active = false;

    List<MindMapNode> children = category.getChildren();
    if (children == null || children.size() == 0) {
      if ((plane == null || category.getSource() == plane) && (selection.getFilteredItems().contains(category))) {
        if (AppEdition.isProfessionalMode()) {
          for (Key attribute : attributes) {
            active = Setting.hasPositiveAmount(category.getStyleFor(attribute));
            if (active) {
              activeGroups.add(category);
            }
          }
        } else {
          for (Column column : columns) {
            active = Setting.hasPositiveAmount(category.getStyle(column));
            if (active) {
              activeGroups.add(category);
            }
          }
        }
      }
      return activeGroups.contains(category);
    }

    for (MindMapNode child : children) {
      active = markCategory((MindMapNode) child, activeGroups, plane);
      if (active) {
        activeGroups.add(category);
      }
    }

    return activeGroups.contains(category);
  }

  private ReportItem buildAttributeCell(StringIndex indexer, MindMapNode category, Key attribute) {
    ReportItem run = writer.createRun();

    Setting style = category.getLabelStyle(attribute);
    if (style == null) {
      run.addText(writer.formatIndex(1));
    } else {
      run.addText(style.resolveValue().toString());

      StringBuilder flags = new StringBuilder();
      String override = style.getLabel();
      if (override != null && override.length() > 0)
        flags.append(override);
      Set<ClassNode2> assignedTags = style.getTags();
      boolean addSeparator = assignedTags.size() > 0;
      if (addSeparator) {
        for (ClassNode2 candidate : OptionRegistry.getVisible()) {
          boolean isMember = assignedTags.contains(candidate);
          if (isMember) {
            if (!OptionRegistry.containsItem(candidate)) {
              if (flags.length() > 0)
                flags.append(writer.getResult());
              flags.append(candidate.getLabelForOutput());
            }
          }
        }
      }

      int flagLength = flags.length();
      if (flagLength > 0) {
        int entryId = indexer.addOrGetIndex(flags.toString());
        String notation = String.format(strings[0], new Object[]{Integer.valueOf(entryId)});
        run.addStyledText(notation, TextStyle.UNDERLINED);
      }
    }

    return run;
  }

  private ReportItem buildColumnCell(StringIndex indexer, MindMapNode category, Column column) {
    ReportItem run = writer.createRun();

    Setting style = category.getStyle(column);
    if (style == null) {
      run.addText(writer.formatIndex(1));
    } else {
      run.addText(style.resolveValue().toString());

      StringBuilder flags = new StringBuilder();
      String override = style.getLabel();
      if (override != null && override.length() > 0)
        flags.append(override);
      Set<ClassNode2> assignedTags = style.getTags();
      boolean addSeparator = assignedTags.size() > 0;
      if (addSeparator) {
        for (ClassNode2 candidate : OptionRegistry.getVisible()) {
          boolean isMember = assignedTags.contains(candidate);
          if (isMember) {
            if (!OptionRegistry.containsItem(candidate)) {
              if (flags.length() > 0)
                flags.append(writer.getResult());
              flags.append(candidate.getLabelForOutput());
            }
          }
        }
      }

      int flagLength = flags.length();
      if (flagLength > 0) {
        int entryId = indexer.addOrGetIndex(flags.toString());
        String notation = String.format(strings[17], new Object[]{Integer.valueOf(entryId)});
        run.addStyledText(notation, TextStyle.UNDERLINED);
      }
    }

    return run;
  }

  private void writeMarkers(MindMapNode category) {
    Attributes attrValue = category.getMarkerSet();
    if (attrValue != null && attrValue.size() > 0) {
      writer.writeTagged(3, (Strings.styled(strings[13], TextCase.Sentence)));
      writer.beginItem(2);
      for (KeyValue entry : attrValue.getEntries()) {
        String dataCode = entry.getKey();
        String value = entry.getValue();
        if (value != null && value.length() != 0) {
          writer.endRow();
          writer.writeLink(dataCode);
          writer.writeAnchor(value);
          writer.endTable();
        }
      }

      writer.beginRow();
    }

    writeNote(category);
  }

  private void writeNote(MindMapNode category) {
    String note = category.getNote();
    if (note != null && note.length() > 0) {
      writer.writeTagged(3, Strings.styled(strings[8], TextCase.Sentence));
      ReportWriter4.writeWrappedLines(writer, 1.0, note);
    }

    if (AppEdition.isProfessionalMode()) return;

    if (!Catalog.hasEntry(strings[20])) return;
    AttributeStore store = category.getAttributes();
    Map values = store.getGroup(strings[3]);

    ReportWriter4.writeEntries(writer, strings[3], values);
  }

  private void writeLinkSet(MindMapNode category) {
    ItemSelection2 linkCollection = category.getLinkSetHolder();
    int numGroups = linkCollection.size();
    if (numGroups > 0) {
      writer.writeTagged(3, (Strings.styled(strings[22], TextCase.Sentence)));
      writer.setIndent(1);
      for (LabeledItem set : linkCollection) {
        writer.writeSegment(set.getFormatted());
      }
      writer.endLine();
    }
  }

  private void writeIncomingLinks(MindMapNode category) {
    Set<MindMapNode> links = category.getIncoming();
    if (links.size() > 0) {
      writer.writeTagged(3, model.lookup(strings[7]));
      writer.endBlock();
      writer.setIndent(1);

      for (MindMapNode link : context.getRegistry().getAllItems()) {
        if (link.isCollapsedState())
          continue;
        WeightedSplit ref = link.getLinkFor(category);
        if (ref == null)
          continue;
        String verb = ref.describe();
        if (verb.length() > 0) {
          writer.writeSegment(String.format(strings[24], new Object[]{link.toString(), verb}));
        } else {
          writer.writeSegment(link.toString());
        }
        ReportWriter4.writeLines(writer, ref.getLabel());
      }

      writer.endLine();
      writer.beginBlock();
    }
  }

  private void writeOutgoingLinks(MindMapNode category) {
    Set<MindMapNode> links = category.getOutgoing();
    if (links.size() > 0) {
      writer.writeTagged(3, model.lookup(strings[18]));
      writer.endBlock();
      writer.setIndent(1);

      for (MindMapNode link : context.getRegistry().getAllItems()) {
        if (link.isCollapsedState())
          continue;
        WeightedSplit ref = category.getLinkFor(link);
        if (ref == null)
          continue;
        String verb = ref.describe();
        if (verb.length() > 0) {
          writer.writeSegment(String.format(strings[1], new Object[]{link.toString(), verb}));
        } else {
          writer.writeSegment(link.toString());
        }
        ReportWriter4.writeLines(writer, ref.getLabel());
      }

      writer.endLine();
      writer.beginBlock();
    }
  }

  private void writeAttributes(MindMapNode category) {
    StringIndex indexer = new StringIndex();
    writer.writeTagged(3, Strings.styled(strings[6], TextCase.Sentence));
    writer.beginItem(3);
    writer.endRow();

    if (AppEdition.isProfessionalMode()) {
      writer.writeLink(Strings.plain(strings[12]));
    } else {
      writer.writeLink(Strings.plain(strings[26]));
    }

    writer.writeLink(Strings.plain(strings[23]));
    writer.writeLink(Strings.raw(strings[4]));
    writer.endTable();

    if (AppEdition.isProfessionalMode()) {
      for (Key attribute : attributes) {
        Measure value = category.getFontStyle(attribute);
        if (!Measure.isUnset(value)) {
          writer.endRow();
          writer.writeAnchor(attribute.getLabel());
          writer.appendToken(buildAttributeCell(indexer, category, attribute));
          writer.applyState(format, value.toString());
          writer.endTable();
        }
      }

      writer.beginRow();
      ReportWriter4.writeTable(writer, indexer);
      return;
    }

    for (Column column : columns) {
      Measure value = category.getRawStyle(column);
      if (!Measure.isUnset(value)) {
        writer.endRow();
        writer.writeAnchor(column.getName());
        writer.appendToken(buildColumnCell(indexer, category, column));
        writer.applyState(format, value.toString());
        writer.endTable();
      }
    }

    writer.beginRow();
    ReportWriter4.writeTable(writer, indexer);
  }
  /** The outline of the groups with their summary tables. */
  void writeBody() {
    writeOutline();
    writeSummary();
  }

  /** The details of each selected category. */
  void writeHeader() {
    writeCategories();
  }
}
