/*
 * Builds a summary report in one pass from the constructor. The options panel, the print writer
 * and the output are created in that order; if any step returns null, the constructor stops
 * without writing. Once output and data model exist, five table writers are built that share
 * `out`, `context` and `project`. `writeReport` then emits their sections in a fixed order, and
 * `finishReport` follows. Any exception is shown in an error dialog, and the writer is closed in
 * `finally` on every path that opened it.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class SummaryReportExporter extends ReportBase {
  private SelectionWriter planeTable;
  private ReportWriter3 assetTable;
  private ReportWriter dimensionTable;
  private SectionReporter phaseTable;
  private CombinedReport cellTable;

  private static final String labels;

  // The title is stored enciphered.
  static {
    char[] chars = "".toCharArray();
    int key = 21;
    int[] mask = {68, 113, 27, 9, 114, 29, 2};
    int index = 0;
    do {
      // Each char is XORed with the key combined with a mask entry, and the mask repeats every 7
      // positions.
      chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
      index++;
    } while (index < chars.length);
    // The interned result becomes the report title passed to the base constructor.
    labels = new String(chars).intern();
  }

  public SummaryReportExporter(DocumentViewer context, GraphicsConfiguration primaryMonitor) {
    super(context, labels);
    // Nothing is asked or written if the base constructor already marked the report cancelled.
    if (isCancelled()) {
      return;
    }

    PrintWriter writer = null;
    try {
      EnumSet<ReportOption> choices = EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES,
          ReportOption.ASK_ASSETS, ReportOption.ASK_BYPLANE, ReportOption.ASK_DIMENSIONS,
          ReportOption.ASK_PHASE0, ReportOption.ASK_PHASES, ReportOption.ASK_CAS);
      FilterPanel options = openFilterPanel(choices, primaryMonitor);
      // A null here means no options were chosen; the return still runs `finally`, and `writer` is
      // null at this point.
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
      // The tables are built only after `out` and `model` exist, because each writer writes to the
      // same `out`.
      model = new DataModel(context, options, this.options);
      planeTable = new SelectionWriter(out, context, project);
      assetTable = new ReportWriter3(out, context, project);
      dimensionTable = new ReportWriter(out, context, project, model);
      phaseTable = new SectionReporter(out, context, project);
      cellTable = new CombinedReport(out, context, project);
      // The report body is written completely before `finishReport` runs.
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

  public void writeReport() {
    beginDocument();
    writeHeaderSection();
    writeTopLevel(1);
    planeTable.writeEntries(1);
    assetTable.writeItems(1);
    assetTable.writeMatrix(2);
    dimensionTable.writeBody();
    assetTable.writeSummary(2);
    phaseTable.writeReport(1, -1, -1, 10);
    cellTable.write(1, -1, -1, 10);
    dimensionTable.writeHeader();
    out.beginTable();
  }
}
