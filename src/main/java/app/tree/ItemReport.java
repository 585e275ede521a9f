package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Report showing details on items.
public class ItemReport extends ReportBase {
 
  private CompositeScorer filter;

  private Set<Object> selection;
  
  private final CellFormat theme = CellFormat.CARRIAGE_RETURN_CHAR;

  private SelectionWriter indentWriter;

  private ReportWriter3 listWriter;

  // Whether to show items that evaluate to YES.
  private boolean showAll;

  // Whether to show items that evaluate to NO.
  private boolean showHidden;
  
  // Whether to list only items the evaluator applies to.
  private boolean filterOnly;
  
  private final Actions formatter;
  
  private Topic model;
  
  public ItemReport(
    DocumentViewer context, 
    Topic model, 
    Set<Object> selection, 
    GraphicsConfiguration config) {
    
    super(context, labels[14]);

    this.model = model;
    this.selection = selection;
    this.formatter = context.getHistory();
    if (isDisabled()) {
    	return;
    }

    PrintWriter writer = null;
    
    try {
    	EnumSet<ReportOption> options = EnumSet.of(
	    	      ReportOption.ASK_SOURCES,
	    	      ReportOption.ASK_PLANES,
	    	      ReportOption.ASK_APP,
	    	      ReportOption.ASK_CAS,
	    	      ReportOption.ASK_M,
	    	      ReportOption.ASK_SHAPE);
      if (model == null) {
    	  options.add(ReportOption.ASK_EVL);
      }
      if (selection != null) {
    	  options.add(ReportOption.ASK_SELECTION);
      }
      FilterPanel panel = openFilterPanel(options, model, config);
      if (panel == null) {
        return;
      }
      writer = createWriter(panel, config);
      if (writer == null) {
    	  return;
      }
      styledWriter = createStyledWriter(panel, writer);
      if (styledWriter == null) {
    	  return;
      }
      tableWriter = new DataModel(context, panel, labelSource);
      tableWriter.setTopic(model);
      indentWriter = new SelectionWriter(styledWriter, context, categories);
      listWriter = new ReportWriter3(styledWriter, context, categories);
      showAll = panel.isShowAll();
      showHidden = panel.isShowHidden();
      filterOnly = panel.isFilterOnly();
      if (model == null) {
        this.model = panel.getRegion();
      }
      Set<Object> targets = panel.getSelectedTargets();
      if (targets != null) {
        this.selection = targets;
      }
      writeReport();
      load();
    }
    catch (Exception e) {
    	MessageDialogs.showError(owner, e);
    }
    finally {
    	if (writer != null) {
    		writer.close();
    	}
    }
  }
  
  public ItemReport(CompositeScorer filter,
    Set<Object> selection,
    GraphicsConfiguration config) {

    super(filter.getModel(), labels[4]);
    model = filter.getRule();
    this.filter = filter;
    this.selection = selection;
    formatter = context.getHistory();
    if (isDisabled()) {
    	return;
    }

    PrintWriter writer = null;

    try {
      EnumSet<ReportOption> options = EnumSet.of(
        ReportOption.ASK_SOURCES,
        ReportOption.ASK_APP,
        ReportOption.ASK_M,
        ReportOption.ASK_SHAPE);
      if (model == null) {
    	  options.add(ReportOption.ASK_EVL);
      }
      if (selection != null) {
    	  options.add(ReportOption.ASK_SELECTION);
      }
      FilterPanel panel = openFilterPanel(options, model, config);
      if (panel == null) {
        return;
      }
      writer = createWriter(panel, config);
      if (writer == null) {
    	  return;
      }
      styledWriter = createStyledWriter(panel, writer);
      if (styledWriter == null) {
    	  return;
      }
      tableWriter = new DataModel(context, panel, labelSource);
      tableWriter.setTopic(model);
      for (TreeNode5 c : context.getPluginList()) {
        if (filter.hasSource(c)) {
        	categories.planeFilter.add(c);
        }
      }
      indentWriter = new SelectionWriter(styledWriter, context, categories);
      listWriter = new ReportWriter3(styledWriter, context, categories);
      showAll = panel.isShowAll();
      showHidden = panel.isShowHidden();
      filterOnly = panel.isFilterOnly();
      if (model == null) {
        this.model = panel.getRegion();
      }
      Set<Object> targets = panel.getSelectedTargets();
      if (targets != null) {
        this.selection = targets;
      }
      writeReport();
      load();
    }
    catch (Exception e) {
    	MessageDialogs.showError(owner, e);
    }
    finally {
    	if (writer != null) {
    		writer.close();
    	}
    }
  }
  
  private void writeReport() {
    writeHeader();
    writeSettings();

    indentWriter.writeEntries(1);

    styledWriter.flushToken();
    listWriter.writeItems(1);

    if (context.getTimer().count() > 0) {
      styledWriter.writeSegment(
        Strings.localize(labels[0], TextCase.Sentence) + labels[17] +
        context.getTimer().getSelectedItem());
    }

    // Write each category, or the filter root when a filter is given.
    if (filter == null) {
      for (TreeNode5 category : categories.getItems()) {
        writeItem(category);
      }
    }
    else {
      writeRoot();
    }


    styledWriter.writeNumbered(1, Strings.localize(labels[12], TextCase.Sentence));
    writeSelection(model);

    styledWriter.flushToken();
    styledWriter.beginTable();
  }

  // Writes details for a single category.
  private void writeItem(TreeNode5 category) {
    AbstractEvaluator evaluator = context.lookupResult(model, category);

    styledWriter.writeNumbered(1, String.format(
      labels[2], Strings.localize(labels[13], TextCase.Sentence), category));
    writeTree(evaluator);
  }

  // Writes details for the filter root.
  private void writeRoot() {
    styledWriter.writeNumbered(1, String.format(
      labels[10], Strings.localize(labels[16], TextCase.Sentence)));
    writeTree(filter);
  }

  // Writes the item table for each top-level item of the model.
  private void writeTree(AbstractEvaluator e) {
    List<TreeItem> path = new ArrayList<TreeItem>();
    for (TreeNode4 branch : model.getItems()) {
      List<TreeNode4> flat = new ArrayList<TreeNode4>();
      String[] labels2 = {
          Strings.localize(labels[7]),
          Strings.localize(labels[5]),
		  Strings.localize(labels[11]),
		  Strings.localize(labels[9]) };
      List<String> labels = Arrays.asList(labels2);

      TreeReporter reporter = new TreeReporter(styledWriter);
      styledWriter.beginItem(labels.size());
      writeNode(path, 0, labels, e, branch, reporter, flat);
      styledWriter.beginRow();
      styledWriter.flushToken();
      writeDetails(e, flat);
      styledWriter.flushToken();
      styledWriter.flushToken();
      reporter.flush();
      styledWriter.flushToken();
    }
  }

  private void writeDetails(
    AbstractEvaluator evaluator, List<TreeNode4> flat) {
    if (!AppEdition.isPaidMode()) {
    	return;
    }
    ReportItem out = styledWriter.createRun();
    out.addStyledText(Strings.localize(labels[15], TextCase.Sentence), TextStyle.BOLD);
    styledWriter.insertToken(out);
    for (TreeNode4 item : flat) {
      ItemSelection2 s = evaluator.getItemsFor(item);
      if (s.isEmpty()) {
    	  continue;
      }
      styledWriter.writeSegment(item.toString());
      styledWriter.setIndent(1);
      for (LabeledItem value : s) {
        styledWriter.writeSegment(value.toString());
      }
      styledWriter.endLine();
    }
  }

  // Writes the attributes of the selected items.
  private void writeSelection(Topic model) {
    List<TreeNode4> matches = new ArrayList<TreeNode4>();
    for (TreeNode4 item : model.getFlatItems()) {
      if (selection == null || selection.contains(item)) {
        if (item.isSelected()) {
        	matches.add(item);
        }
      }
    }
    if (matches.isEmpty()) {
    	return;
    }
    try {
      Catalog catalog = Catalog.open(labels[6]);
      for (TreeNode4 match : matches) {
        styledWriter.writeSegment(match.toString());
        styledWriter.beginItem(2);
        Map<String, String> data = match.getAttributes();
        for (String gk : catalog.getKeys()) {
          for (String key : catalog.getSubKeys(gk)) {
            styledWriter.endRow();
        	String name = catalog.getValue(key);
            String value = data.get(key);
            styledWriter.writeAnchor(name);
            styledWriter.writeAnchor(value);
            styledWriter.endTable();
          }
        }
        styledWriter.beginRow();
        styledWriter.flushToken();
      }
    }
    catch (Exception e) {
      DebugLog.passThrough(e);
    }
  }
  
  private void writeLines(List<String> lines) {
    styledWriter.endRow();
    for (String line : lines) {
      styledWriter.writeLink(line);
    }
    styledWriter.endTable();
  }

  // Writes details for a single node in the topic tree.
  private void writeNode(
    List<TreeItem> path,
    int index,
    List<String> labels,
    AbstractEvaluator evaluator,
    TreeNode4 item,
    TreeReporter reporter,
    List<TreeNode4> result) {
    
    if (item == null) {
    	return;
    }
    if (selection != null && !selection.contains(item)) {
    	return;
    }
    if (filterOnly && !evaluator.isApplicable(item)) {
    	return;
    }
    setPathEntry(path, index, item);
    TreeNode5 category = evaluator.getKey();
    Answer eval = context.getTimer().getSelectedItem().attributeFor(category).resolve(item);

    if (eval == Answer.NO && !showHidden) {
    	return;
    }
    if (eval == Answer.YES && !showAll) {
    	return;
    }

    if (index == 0 && labels != null) {
      writeLines(labels);
    }
    styledWriter.endRow();
    styledWriter.writeAnchor(item.getTitle());

    if (buffer.length() > 0) {
      buffer.delete(0, buffer.length());
    }
    for (int i = 0; i < index; i++) {
      buffer.append(styledWriter.formatIndex(3));
    }
    if (item.isExpandable()) {
      if (item.getDepth() == 1) {
    	  buffer.append(ItemReport.labels[18]);
      }
      if (item.getDepth() == 2) {
    	  buffer.append(ItemReport.labels[1]);
      }
    }
    buffer.append(item.getKey());
    styledWriter.writeAnchor(buffer.toString());

    if (category.getMethodView(item) == null) {
      styledWriter.applyState(theme, "");
      styledWriter.applyState(theme, "");
    }
    else {
      styledWriter.applyState(theme, evaluator.explain(item));
      styledWriter.applyState(theme, toLabel(eval));
    }
    styledWriter.endTable();

    reporter.addIrEntry(path, formatter.getLineEntries(category, item));
    ItemSelection2 s = evaluator.getItemsFor(item);
    if (s.size() > 0) {
      result.add(item);
    }

    for (TreeNode4 child : item.getChildren()) {
      writeNode(path, index + 1, labels, evaluator, child.getTarget(), reporter, result);
    }
  }

  private void setPathEntry(List<TreeItem> path, int index, TreeItem item) {
    while (path.size() > index) {
      path.remove(path.size() - 1);
    }
    path.add(item);
  }
  
  private String toLabel(Answer eval) {
    if (eval == Answer.NO) {
    	return Strings.localize(ItemReport.labels[3]);
    }
    return Strings.localize(ItemReport.labels[8]);
  }
  
  private static final String[] labels;

  // Decodes the label strings.
  static {
    String[] decoded = new String[19];
    int count = 0;
    String source = "";
    int sourceLength = source.length();
    char partLength = '\u0005';
    int pos = -1;
    int key = 109;
    boolean lastSource = false;
    while (true) {
      pos++;
      char[] chars = source.substring(pos, pos + partLength).toCharArray();
      int n = 0;
      do {
        int mask;
        switch (n % 7) {
          case 0:
            mask = 57;
            break;
          case 1:
            mask = 95;
            break;
          case 2:
            mask = 57;
            break;
          case 3:
            mask = 78;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 100;
            break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < sourceLength) {
        partLength = source.charAt(pos);
        continue;
      }
      if (lastSource) {
        break;
      }
      source = "";
      sourceLength = source.length();
      partLength = '\u0002';
      pos = -1;
      key = 12;
      lastSource = true;
    }
    labels = decoded;
  }
}
