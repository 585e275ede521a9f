package app.tree;

/**
 * Writes a report's lines to the outputs of an export context (its printer,
 * csv or html writer) under the name that the list reports use: ReportWriter9.
 */
class OutputWriter extends ReportWriter9 {

    /**
     * Adds nothing of its own; every write goes to ReportWriter9 with the same context.
     */
    OutputWriter(ExportContext context) {
        super(context);
    }
}
