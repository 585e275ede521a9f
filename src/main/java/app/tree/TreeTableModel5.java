package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel5
extends AbstractTableModel 
implements DataModel2 {
  private final DocumentViewer context;

  private final ReportMode viewMode;
  private int columnCount;

  private final Column[] columns;
  private final String[] columnNames;
  public final String[] columnHeaders;
  private final JTree tree;
  private final Set<DefaultMutableTreeNode> selectedNodes;
  private final Section settings;

  private final Resources2 evaluator;
  private double[] totals;

  private static final String[] strings;

  // decodes the text constants from two chunked segments
  static {
    String[] decoded = new String[12];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    int key = 112;
    while (true) {
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int ix = 0;
      do {
        int mask;
        switch (ix % 7) {
          case 0:
            mask = 105;
            break;
          case 1:
            mask = 6;
            break;
          case 2:
            mask = 86;
            break;
          case 3:
            mask = 80;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 95;
            break;
          default:
            mask = 81;
            break;
        }
        chars[ix] = (char) (chars[ix] ^ (key ^ mask));
        ix++;
      } while (ix < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }

      // second segment done
      if (key == 86) 
        break;

      // switch to second segment
      data = "";
      dataLength = "".length();
      chunkLength = '\u0004';
      pos = -1;
      key = 86;
    }
    strings = decoded;
  }

  /**
   * Constructor. 
   */
  TreeTableModel5(GroupingPanel host, ReportMode mode, Section settings) {
    context =   host.getStore();
    this.viewMode = mode;
    this.evaluator = context.getRenderer();
    this.settings =   settings;
    String[] guard = Resources2.getKeys();

    tree =     host.getTree();
    selectedNodes =  host.getSelectedNodes();

    // get ordered rules
    List<Column> ordered = context.getRules();

    // setup for columns
    if (context.isModeTwo()) {
      totals = new double[ColumnSet.count()];
      for (MindMapNode 
          child : 
            context.getRegistry().getRootContainer()) {
        SKIP:{
          if (guard == null 
              || 
              child.isDeleted()) 
            break SKIP;
          for (Column c2 : ordered) {
            Setting ss = 
                child.getStyle(c2);
            Measure value = ss.resolveValue();
            totals[c2.getIndex()] += 
                Measure.toDouble(value);
            if (guard == null) 
              break SKIP;
            if (guard == null) 
              break;
          }
        }
        if (guard == null) 
          break;
      }
    }

    // build array of columns
    columnCount = 2;
    columnCount += ordered.size();
    columns = new Column[columnCount];
    columnNames = new String[columnCount];
    columnNames[1] =  Strings.get(strings[1]);
    columnHeaders = new String[columnCount];

    // fill column data
    int dex = 2;
    for (Column c : context.getRules()) {
      columns[dex] = c;
      columnNames[dex] = c.getTitle();
      columnHeaders[dex] = 
          c.getCode();

      ++dex;
      if (guard == null) 
        break;
    }
  }

  /**
   * Tree node lookup by table row.
   */
  public DefaultMutableTreeNode getNodeForRow(
      int row) {
    TreePath treePath = tree.getPathForRow(row);
    if (treePath == null) 
      return null;
    return (DefaultMutableTreeNode)
        treePath.getLastPathComponent();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object valueAt(int row) {
    DefaultMutableTreeNode node =  
        getNodeForRow(row);
    return node.getUserObject();
  }

  /**
   * Column at the given index.
   */
  Column getColumn(int dex) {
    return columns[dex];
  }

  // begin -- table model methods
  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public Class getColumnClass(int col) {
    if (col == 0)  
      return Boolean.class;
    if (col == 1) 
      return JTree.class;

    // Impact doesn't have a rate value
    if 
    (viewMode == ReportMode.IMPACT
        || 
        context.isModeTwo()) {
      return String.class;
    }
    return ColorScale.class;
  }

  @Override
  public String getColumnName(int col) {
    return columnNames[col];
  }

  @Override
  public int getRowCount() {
    return tree.getRowCount();
  }

  @Override
  public Object getValueAt(
      int row, int col) {
    try {
      DefaultMutableTreeNode node =  
          getNodeForRow(row);

      // select column
      if (col == 0) {
        // flag is in selection set
        return selectedNodes.
            contains(node);
      }

      // fetch basic column
      Column column = getColumn(col);
      if (column == null) 
        return null;

      // check path not null
      TreePath path =  
          tree.getPathForRow(row);
      if (path == null) 
        return null;

      // make calculations
      return computeValue(node, column);

    } catch (Exception xe) {
      DebugLog.passThrough(xe);
      AppLog.logException(xe, 
          strings[7]);
    }
    return null;
  }

  /**
   * Computes the result for a cell.
   */
  private Object computeValue(
      DefaultMutableTreeNode node, 
      Column column) {
    String[] guard = Resources2.getKeys();
    try {
      TreeNodeData auditData = 
          (TreeNodeData)node.getUserObject();

      // leaf entry
      if (auditData.kind == EntryKind.AZ) {
        Slot pair = 
            auditData.getThreatLink();
        return getLeafValue(pair, column);
      }

      // group attribute
      if (auditData.kind == EntryKind.AV) {
        AttributeBinding ga = 
            auditData.getAttributeValue();
        return getGroupValue(ga, column);
      }

      // attached to group
      if (auditData.kind == EntryKind.AVT) {
        AttributeBinding ga = 
            auditData.getAttributeValue();
        return getGroupValue(ga, column);
      }

      // retrieve my value
      Object myValue =  
          auditData.getAttribute(
              column, settings);
      if (myValue != null) {
        return myValue;
      }

      // get for children            
      Object retValue = null;
      Enumeration renum1 = 
          node.children();
      while (renum1.hasMoreElements()) {
        DefaultMutableTreeNode childNode = 
            (DefaultMutableTreeNode)
            renum1.nextElement();
        Object value = computeValue(
            childNode, column);

        // some value, combine
        retValue = combineValues(
            retValue, value);
        if (guard == null) 
          return retValue;
      }

      // provide null value
      myValue = fallbackValue(retValue);

      // attach to node
      return auditData.setAttribute(
          column, settings, myValue);

    } catch (Exception xe) {
      DebugLog.passThrough(xe);
    }
    return null;
  }

  /**
   * Provides the value used when no child 
   * value was combined.
   */    
  private Object fallbackValue(Object retValue) {
    if (retValue != null) 
      return retValue;
    if (context.isModeOne()) {
      if (viewMode == ReportMode.IMPACT) {
        return Measure.EMPTY;
      }
      return ColorScale.NONE;
    }
    return Measure.EMPTY;
  }

  /**
   * Combines the result for nodes with children.
   */
  private Object combineValues(
      Object value1, Object value2) {
    SKIP:{ 
      try {
        // missing value one
        if (value1 == null) 
          return value2;

        // missing value two
        if (value2 == null) 
          return value1;

        // take maximum for impact
        if 
        (context.isModeOne()
            && 
            viewMode == ReportMode.IMPACT) {
          return Measure.max(context, 
              (Measure)value1, (Measure)value2);
        }

        if (context.isModeOne()) {
          return ColorScale.maxOf(
              (ColorScale)value1, 
              (ColorScale)value2);
        }

        // skip for ZERO values
        double numVal1 = 
            ((Measure)value1).getValue();
        double numVal2 = 
            ((Measure)value2).getValue();
        if (numVal1 == 0.0) 
          return numVal2;
        if (numVal2 == 0.0) 
          return numVal1;

        // the sum of two values
        return Measure.cachedOf(
            context, numVal1 + numVal2);
      } catch (Exception xe) {
        break SKIP;
      }
    }
    return value1;
  }

  // value for a leaf entry
  private Object getLeafValue(
      Slot pair, Column column) {

    // read rates/impact values
    Card evtVal =  
        evaluator.resolveCard(
            pair, column);
    if (evtVal == null) 
      return null;

    // impact mode
    if (viewMode == ReportMode.IMPACT) {
      Measure imVal =  
          evtVal.totalWith(settings);

      // Format Percentage
      return percentOfTotal(
          pair.getNode(), 
          column, 
          imVal);
    }

    if (context.isModeOne()) {
      return evtVal.rate(settings);
    }

    Measure imVal = 
        evtVal.bonusWith(settings);

    // Format Ratio
    return ratioOf(
        pair.getNode(), column, imVal);
  }

  // value for a group entry
  private Object getGroupValue(
      AttributeBinding asgn, Column column) {

    // template without threat link: use own entry
    if 
    (asgn.getTemplate().getAssetNode()
        == 
        null) {
      ResolvedStyle ss = 
          asgn.getEntry(column);
      if (ss == null) 
        return null;

      // impact mode
      if (viewMode == ReportMode.IMPACT) {
        Measure imVal =  
            ss.totalWith(settings);
        return percentOfTotal(
            asgn.getOwner(), 
            column, 
            imVal);
      }

      if (context.isModeOne()) {
        return ss.rate(settings);
      }

      // otherwise use bonus value
      Measure imVal =  
          ss.bonusWith(settings);
      return ratioOf(
          asgn.getOwner(), 
          column, 
          imVal);
    }

    // read rates/impact values
    Card evtVal =  
        evaluator.resolveCard(
            asgn, column);
    if (evtVal == null) 
      return null;

    // impact mode
    if (viewMode == ReportMode.IMPACT) {
      Measure imVal = 
          evtVal.totalWith(settings);
      return percentOfTotal(
          asgn.getOwner(), 
          column, 
          imVal);
    }

    if (context.isModeOne()) {
      return evtVal.rate(settings);
    }

    // otherwise use bonus value
    Measure imVal =  
        evtVal.bonusWith(settings);
    return ratioOf(
        asgn.getOwner(), 
        column, 
        imVal);
  }

  // Format Percentage value for end-user display
  private Object percentOfTotal(
      MindMapNode threat, 
      Column column, 
      Measure val) {
    // skip for missing or ZERO
    if (val == null 
        || 
        val.getValue() == 0.0) 
      return null;

    if 
    (context.isModeOne()
        || 
        context.getStatus().isUnlocked()) {
      return val;
    }

    // no threat, so it is root group
    if (threat == null) {
      return new FixedMeasure(
          val.getValue() 
          / 
          totals[column.getIndex()]);
    }

    // no percent when it has children
    if (threat.hasChildren()) 
      return null;

    // Format Percentage against total
    Measure modl = 
        threat.getRawStyle(column);
    return new FixedMeasure(
        val.getValue() 
        / 
        Measure.toDouble(modl));
  }

  // Format Ratio value for end-user display
  private Object ratioOf(
      MindMapNode threat, 
      Column column, 
      Measure val) {
    if (val == null 
        || 
        val.getValue() == 0.0) 
      return null;

    if (context.getStatus().isUnlocked()) {
      return val;
    }

    // no threat: root group
    if (threat == null) {
      return new FixedMeasure(
          val.getValue() 
          / 
          totals[column.getIndex()]);
    }

    // no ratio when it has children
    if (threat.hasChildren()) 
      return null;

    // Format Ratio of total
    Measure modl = 
        threat.getRawStyle(column);
    return new FixedMeasure(
        val.getValue() 
        / 
        Measure.toDouble(modl));
  }

  /**
   * Performs the export action.
   */
  void export(String type, File file) 
      throws FileNotFoundException, 
      UnsupportedEncodingException {
    String[] guard = Resources2.getKeys();

    // model export
    if (type.equals(strings[4])) {
      if (file.getName().endsWith(strings[10])) {
        // write out file
        DocumentWriter3 pw = 
            new JsonWriter(file, context);
        XmlModelIo.writeMatrix(
            pw, context, null, null);
        pw.finish();
        if (guard != null) 
          return; // out
      }

      // write out file
      DocumentWriter3 pw = 
          new CompactXmlWriter(
              file, 
              strings[6], 
              context);
      XmlModelIo.writeMatrix(
          pw, context, null, null);
      pw.finish();
      return;
    }

    // write table variant
    PrintWriter pw = 
        new CharsetPrintWriter(
            file, strings[2]);

    // create bitset
    BitSet expSet = new BitSet();
    int expCnt = tree.getRowCount();

    OUT:{
      CSV:{
        // all rows when nothing is selected
        SKIP:{ 
          if (selectedNodes.isEmpty()) {
            for (int ix = 0; ix < expCnt; ix++) { 
              // set all
              expSet.set(ix);
              if (guard == null) 
                break SKIP;
              if (guard == null) 
                break;
            }
            if (guard != null) 
              break SKIP;
          }

          // add selected rows and ancestors
          for (int ix = 0; ix < expCnt; ix++) { 
            selectAncestors(expSet, ix);
            if (guard == null) 
              break CSV;
            if (guard == null) 
              break;
          }
        }

        // markup document
        if (type.equals(strings[9])) {
          writeText(expSet, pw);
          if (guard != null) 
            break OUT;
        }
      }

      // comma-separated values
      writeCsv(expSet, pw);
    }
    pw.close();
  }

  /**
   * Adds the ancestors for export.
   */
  private void selectAncestors(
      BitSet expSet, int row) {
    String[] guard = Resources2.getKeys();

    // select ancestors
    DefaultMutableTreeNode node = 
        getNodeForRow(row);

    // only selected rows
    if (!selectedNodes.contains(node)) {
      return;
    }

    // include this row
    int level = node.getLevel();
    expSet.set(row);

    // move to parent
    while 
    ((--row) >= 0) {
      // go up a level
      node = getNodeForRow(row);
      int plev2 = node.getLevel();

      // skip for new branch
      if (plev2 > level) 
        return; // out
      if 
      (plev2 < level 
          || 
          guard == null) {
        // change comparison
        level = plev2;

        // select ancestor
        expSet.set(row);
        if (guard == null) 
          return; // out
      }
      if (guard == null) 
        break;
    }
  }

  /**
   * Performs CSV write.
   */
  private void writeCsv(
      BitSet expSet, PrintWriter pw) {
    String[] guard = Resources2.getKeys();
    CsvWriter cw = new CsvWriter(pw, context);

    // header row
    for (int ix = 1;ix < 
        columnNames.length; ++ix) {
      cw.appendString(columnNames[ix]);
      if (guard == null) 
        break;
      if (guard == null) 
        continue;
    }
    cw.newline();

    // children
    int expCnt = tree.getRowCount();

    // iterate path
    for (int row = 0; row < expCnt;
    ++row) {

      // export row?
      if (expSet.get(row)) {
        writeCsvRow(row, cw);
      }

      if (guard == null) 
        break;
    }
  }

  /**
   * Performs CSV write for current row.
   */
  private void writeCsvRow(
      int row, CsvWriter cw) {
    String[] guard = Resources2.getKeys();
    // tree node for row
    DefaultMutableTreeNode node =  
        getNodeForRow(row);
    TreeNodeData nodeData = 
        (TreeNodeData)node.getUserObject();

    // print value with level
    cw.appendKeyValue( 
        node.getLevel(), 
        nodeData.toString());

    // write comma-separated line
    for (int col = 2; 
        col < columnNames.length;
        ++col) {
      Object value = 
          getValueAt(row, col);
      cw.appendObject(value);
      if (guard == null) 
        return;
      if (guard == null) 
        break;
    }
    cw.newline();
  }

  /**
   * Write text version of table.
   */
  private void writeText(
      BitSet expSet, PrintWriter pw) {
    String[] guard = Resources2.getKeys();
    MarkupWriter pw2 = 
        new MarkupWriter(pw);

    // title
    if (viewMode 
        == ReportMode.IMPACT) {
      pw2.writeNumbered(1, Strings.format(
          strings[5], TextStyle2.Sentence));
      if (guard == null) 
        pw2.writeNumbered(1, 
            Strings.format(strings[11], 
                TextStyle2.Sentence));
    }
    else pw2.writeNumbered(1, Strings.format(
        strings[11], TextStyle2.Sentence));

    // settings name
    if (Section.isAbsent(settings)) {
      pw2.writeTagged(2, Strings.format(
          strings[3], TextStyle2.Sentence));
      if (guard == null) 
        pw2.writeTagged(2, 
            settings.getFullName());
    }
    else {
      pw2.writeTagged(2, 
          settings.getFullName());
    }

    // style object 
    int last = columnNames.length-1;
    pw2.writeStyleHeader(new PageSize(
        1.0, 
        1, 
        last, 
        "", 
        strings[0], 
        strings[8]));

    // table header
    pw2.endRow();
    for (int ix = 1; 
        ix < columnNames.length; ++ix) {
      pw2.writeMarked(columnNames[ix]);
      if (guard == null) 
        break;
      if (guard == null) 
        continue;
    }
    pw2.endTable();

    // table body
    int expCnt = tree.getRowCount();
    for (int row = 0; 
    row < expCnt; ++row) {

      // export row?
      if (guard == null) 
        return; // out
      if (expSet.get(row)) {
        writeTextRow(row, pw2);
      }

      if (guard == null) 
        break;
    }

    pw2.endBlock();
    pw2.beginTable();
  }

  /**
   * Write a single row as text.
   */
  private void writeTextRow(
      int row, MarkupWriter pw2) {
    // node for row
    DefaultMutableTreeNode node =  
        getNodeForRow(row);
    TreeNodeData nodeData = 
        (TreeNodeData)node.getUserObject();

    pw2.endRow();

    // first column has offset
    String[] guard = Resources2.getKeys();
    int level = node.getLevel();
    String str = 
        pw2.formatIndex(level * 2);

    // print value with level
    pw2.writeAltMarked(
        str + nodeData.toString());

    // write value cells
    for (int col = 2; 
        col < columnNames.length; 
        ++col) {
      Object value = 
          getValueAt(row, col);
      GroupingPanel.renderValue(pw2, value);
      if (guard == null) 
        return;
      if (guard == null) 
        break;
    }
    pw2.endTable();
  }
}
