package app.tree;

import java.awt.Desktop;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Base of the reports written from a project: it asks the report's options in a
 * {@link FilterPanel}, lets the user choose the file, opens the document writer
 * (RTF or HTML, as chosen in the panel) and writes the parts every report shares: the
 * title, the settings the report was made with, the columns and the end of the document.
 * <p>
 * The reports grew apart and name the shared fields differently; the fields of one group
 * hold the same value.
 */
public class ReportBase {

	/** Style flags of the value cells: right aligned. */
	static final String VALUE_CELL = "r";

	/** The mark the reports' loops test; zero while they run in full. */
	private static int mark;

	/** The report's title; error messages are shown under it. */
	protected final String owner;
	protected final String parent;

	/** The project reported. */
	protected final DocumentViewer context;
	protected final DocumentViewer appContext;
	protected final DocumentViewer source;
	protected final DocumentViewer assetSource;

	/** A buffer for composing the text of a cell. */
	protected final StringBuilder builder = new StringBuilder();
	/**
	 * Same object as builder, so text appended under either name shows under both.
	 */
	protected final StringBuilder buffer = builder;

	/** The style flags of the value cells. */
	protected final String cellStyle = VALUE_CELL;

	/** The questions asked in the option panel. */
	protected EnumSet<ReportOption> options;
	protected EnumSet<ReportOption> modelOptions;
	protected EnumSet<ReportOption> reader;
	protected EnumSet<ReportOption> reportOptions;
	protected EnumSet<ReportOption> labelSource;

	/** What the option panel selected. */
	protected DataSelection selection;
	protected DataSelection rootNodes;
	protected DataSelection content;
	protected DataSelection tree;
	protected DataSelection project;
	protected DataSelection categories;
	protected DataSelection phaseState;

	/** The report's texts with the chosen options; set by the report. */
	protected DataModel model;
	protected DataModel dataModel;
	protected DataModel tableWriter;

	/** The document written; set by the report from {@link #createOutput}. */
	protected StyledWriter out;
	/**
	 * createOutput does not set these; it sets only the private document, which the shared write
	 * methods use.
	 */
	protected StyledWriter output;
	protected StyledWriter doc;
	protected StyledWriter writer;
	protected StyledWriter styledWriter;

	/** The option panel the user confirmed. */
	protected FilterPanel settings;

	/**
	 * Fixed at construction.
	 */
	private final boolean cancelled;
	/**
	 * file and stream are set only by openWriter, so finish works only after a successful
	 * openWriter.
	 */
	private File file;
	private PrintWriter stream;
	/**
	 * Set only by createOutput. writeHeader, writeSettings and writeDimensions need it first.
	 */
	private StyledWriter document;

	/**
	 * An empty plugin list cancels the report and shows the message at once. The object is still
	 * built, so callers check isCancelled before going on.
	 */
	protected ReportBase(DocumentViewer viewer, String title) {
		owner = title;
		parent = title;
		context = viewer;
		appContext = viewer;
		source = viewer;
		assetSource = viewer;
		cancelled = viewer.getPluginList().isEmpty();
		if (cancelled) {
			MessageDialogs.showInfoInOwner(viewer, title, Strings.lookup("The project has no categories to report on."));
		}
	}

	/* The marks of the reports' loops. */

	static int getDefaultFlag() {
		// mark is private and only ever read, so these return 0 and the alternate ones return 1.
		return mark;
	}

	static int abortRequested() {
		return mark;
	}

	static int branchFlag() {
		return mark;
	}

	static int controlFlag() {
		return mark;
	}

	static int primaryFlag() {
		return mark;
	}

	/**
	 * 1 while mark is 0, and 0 for any other mark.
	 */
	static int getAltFlag() {
		return mark == 0 ? 1 : 0;
	}

	static int stopRequested() {
		return getAltFlag();
	}

	static int loopFlag() {
		return getAltFlag();
	}

	static int secondaryFlag() {
		return getAltFlag();
	}

	/** Whether the report stops before it asks anything: the project has no categories. */
	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isAborted() {
		return cancelled;
	}

	public boolean isSkipped() {
		return cancelled;
	}

	public boolean isDisabled() {
		return cancelled;
	}

	public boolean isEmpty() {
		return cancelled;
	}

	/**
	 * Shows the option panel with the given questions; returns it when the user confirms,
	 * else null.
	 */
	protected FilterPanel askOptions(EnumSet<ReportOption> asked, Topic target, GraphicsConfiguration gc) {
		// All option names get the same set, and all selection names get one new DataSelection,
		// before the dialog shows, even if the user then cancels.
		options = asked;
		modelOptions = asked;
		reader = asked;
		reportOptions = asked;
		labelSource = asked;
		DataSelection chosen = new DataSelection(context, asked);
		selection = chosen;
		rootNodes = chosen;
		content = chosen;
		tree = chosen;
		project = chosen;
		categories = chosen;
		phaseState = chosen;
		FilterPanel shown = new FilterPanel(context, chosen, target);
		int answer = JOptionPane.showConfirmDialog(Strings.windowFor(gc), shown, owner,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Any answer but OK, closing the dialog included, gives null. writeSettings needs a
		// confirmed panel.
		settings = answer == JOptionPane.OK_OPTION ? shown : null;
		return settings;
	}

	protected FilterPanel askOptions(EnumSet<ReportOption> asked, GraphicsConfiguration gc) {
		return askOptions(asked, null, gc);
	}

	protected FilterPanel askFilter(EnumSet<ReportOption> asked, GraphicsConfiguration gc) {
		return askOptions(asked, null, gc);
	}

	protected FilterPanel createFilterPanel(EnumSet<ReportOption> asked, GraphicsConfiguration gc) {
		return askOptions(asked, null, gc);
	}

	protected FilterPanel createPanel(EnumSet<ReportOption> asked, GraphicsConfiguration gc) {
		return askOptions(asked, null, gc);
	}

	protected FilterPanel openFilterPanel(EnumSet<ReportOption> asked, GraphicsConfiguration gc) {
		return askOptions(asked, null, gc);
	}

	protected FilterPanel openFilterPanel(EnumSet<ReportOption> asked, Topic target, GraphicsConfiguration gc) {
		return askOptions(asked, target, gc);
	}

	protected FilterPanel openFilter(EnumSet<ReportOption> asked, Topic target, GraphicsConfiguration gc) {
		return askOptions(asked, target, gc);
	}

	/** Lets the user choose the file of the report and opens it; null when none is chosen. */
	protected PrintWriter openWriter(FilterPanel options, GraphicsConfiguration gc) throws IOException {
		// The extension offered to the chooser follows the same rich-text choice as createOutput.
		boolean rich = options.isRichText();
		String extension = rich ? "rtf" : "html";
		file = context.getFileChooser().pickSaveFile(owner,
				Strings.lookup(rich ? "RTF document" : "HTML document"), extension, gc);
		if (file == null) {
			return null;
		}
		// Written as UTF-8. The writer is kept so that finish can flush it.
		stream = new PrintWriter(file, StandardCharsets.UTF_8.name());
		return stream;
	}

	protected PrintWriter openOutput(FilterPanel options, GraphicsConfiguration gc) throws IOException {
		return openWriter(options, gc);
	}

	protected PrintWriter createWriter(FilterPanel options, GraphicsConfiguration gc) throws IOException {
		return openWriter(options, gc);
	}

	/**
	 * Opens the document writer of the chosen kind on the stream and gives it the
	 * document's title, status and date.
	 */
	protected StyledWriter createOutput(FilterPanel options, PrintWriter target) {
		// Uses the same isRichText flag as openWriter, so the content matches the file's extension
		// as long as the same panel is passed.
		document = options.isRichText() ? new DocumentWriter2(target) : new MarkupWriter(target);
		String status = options.getCountValue();
		String date = options.getDateText();
		document.writeEntry(owner, context.getName(), date);
		document.writeField(owner, context.getName(), status);
		return document;
	}

	protected StyledWriter createWriter(FilterPanel options, PrintWriter target) {
		return createOutput(options, target);
	}

	protected StyledWriter createStyledWriter(FilterPanel options, PrintWriter target) {
		return createOutput(options, target);
	}

	protected StyledWriter createDocument(FilterPanel options, PrintWriter target) {
		return createOutput(options, target);
	}

	/** Starts the document: its preamble, the report's title and the project's name. */
	protected void writeHeader() {
		// Needs createOutput first; document is null before it.
		document.writeText(owner);
		document.writeName(owner);
		document.writeValue(context.getName());
	}

	protected void startDocument() {
		writeHeader();
	}

	protected void writeStyles() {
		writeHeader();
	}

	protected void beginDocument() {
		writeHeader();
	}

	protected void prepareOutput() {
		writeHeader();
	}

	/** Writes the settings the report was made with, as the option panel gave them. */
	protected void writeSettings() {
		// Reads both settings and options, so askOptions must have been confirmed first.
		document.writeNumbered(1, Strings.localize("Report settings", TextStyle2.Sentence));
		document.endBlock();
		document.setIndent(1);
		writeSetting("Date", settings.getDateText());
		writeSetting("Status", settings.getCountValue());
		// The section is written for either phase question; the target section only for
		// ASK_PHASE_TARGET.
		if (options.contains(ReportOption.ASK_PHASE) || options.contains(ReportOption.ASK_PHASE_TARGET)) {
			writeSetting("Section", settings.getPrimarySelection());
		}
		if (options.contains(ReportOption.ASK_PHASE_TARGET)) {
			writeSetting("Target section", settings.getSecondarySelection());
		}
		if (options.contains(ReportOption.ASK_UP_TO)) {
			writeSetting("Level", settings.getPeriod().getLabel());
		}
		if (options.contains(ReportOption.ASK_BYPLANE)) {
			writeSetting("Summed per category", Strings.lookup(settings.isOptionASelected() ? "Yes" : "No"));
		}
		// A mode index of 0 writes no filter line.
		if (options.contains(ReportOption.ASK_EXPERTISE) && settings.getModeIndex() > 0) {
			writeSetting("Filter", settings.getModeText());
		}
		document.endLine();
		document.beginBlock();
	}

	/**
	 * Null values are left out, so a missing date gives no line rather than "Date: null".
	 */
	private void writeSetting(String name, Object value) {
		if (value != null) {
			document.writeSegment(Strings.localize(name, TextStyle2.Sentence) + ": " + value);
		}
	}

	protected void writeTitle() {
		writeSettings();
	}

	protected void writeFilterSummary() {
		writeSettings();
	}

	protected void writeBody() {
		writeSettings();
	}

	protected void writeHeaderSection() {
		writeSettings();
	}

	protected void prepareSections() {
		writeSettings();
	}

	/** Writes the table of the project's columns under a heading of the given level. */
	protected void writeDimensions(int level) {
		List<Column> columns = selection.getCandidates();
		// With no candidates, neither the heading nor the table is written.
		if (columns.isEmpty()) {
			return;
		}
		document.writeNumbered(level, Strings.localize("Columns", TextStyle2.Sentence));
		// The 2 matches the two cells written in each row: title and heading.
		document.beginItem(2);
		document.endRow();
		document.writeLink(Strings.localize("Column", TextStyle2.Sentence));
		document.writeLink(Strings.localize("Heading", TextStyle2.Sentence));
		document.endTable();
		for (Column column : columns) {
			document.endRow();
			document.writeAnchor(column.getTitle());
			document.writeAnchor(column.getHeading());
			document.endTable();
		}
		document.beginRow();
	}

	protected void writeOverview(int level) {
		writeDimensions(level);
	}

	protected void writeLevel(int level) {
		writeDimensions(level);
	}

	protected void writeTopLevel(int level) {
		writeDimensions(level);
	}

	protected void writeLevelHeader(int level) {
		writeDimensions(level);
	}

	protected void writeSeparator(int level) {
		writeDimensions(level);
	}

	/** Writes the report's own body; a report without one has its header and settings. */
	public void generate() {
		// Reports replace this method. The default writes the header, then the settings.
		writeHeader();
		writeSettings();
	}

	public void build() {
		generate();
	}

	public void render() {
		generate();
	}

	/**
	 * Ends the report after its document is closed: the file is written out and, where the
	 * desktop can, opened in its viewer.
	 */
	protected void finish() {
		// The flush puts the text in the file before any viewer opens it.
		stream.flush();
		// On a headless system or without desktop support, the file is written but not opened.
		if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().open(file);
			} catch (IOException e) {
				// A failure to open is shown under the report's title, not thrown.
				MessageDialogs.showError(owner, e);
			}
		}
	}

	protected void writeFooter() {
		finish();
	}

	protected void startReport() {
		finish();
	}

	protected void finishReport() {
		finish();
	}

	protected void load() {
		finish();
	}
}
