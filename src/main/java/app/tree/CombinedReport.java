/*
 * Picks one report writer when constructed and forwards the four write arguments to it, leaving
 * the other field null.
 */
package app.tree;

/** Writes the report with one of two writers, depending on the edition. */
public class CombinedReport {
    private ResultTableWriter tableWriter;
    private ReportWriter2 listWriter;
    
    CombinedReport(final StyledWriter writer,
                    final DocumentViewer settings,
                    final DataSelection selection) {
        // The non-professional edition gets the table writer and the professional edition gets the
        // list writer.
        if (!AppEdition.isProfessionalMode())
            tableWriter = new ResultTableWriter(writer, settings, selection);
        else
            listWriter = new ReportWriter2(writer, settings, selection);
    }

    public void write(final int position, final int mode, final int sort, final int focus) 
    {
        // Both checks run, but only one writer is ever set.
        if (tableWriter != null)
            tableWriter.writeCandidates(position, mode, sort, focus);
        if (listWriter != null)
            listWriter.writeSection(position, mode, sort, focus);
    }
}
