package app.tree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The template context of a report cell that runs a template command (an
 * operator element) for its value: the command's output goes to a buffer,
 * and the text written there is the cell's value.
 */
class SchemeWrapper extends ConfigSource {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private ElementNode operator;

	SchemeWrapper(ExportContext context) {
		super(context, context.getElement());
		// Everything the commands print is collected in the buffer, which toString returns.
		setPrinter(new ReportSink(new PrintStream(buffer, true)));
	}

	/** Forgets what an earlier command wrote. */
	void reset() {
		buffer.reset();
		// Without a command, the element falls back to the context's own until record is called.
		operator = null;
	}

	/** The command that the cell runs next. */
	void record(ElementNode operator) {
		this.operator = operator;
	}

	@Override
	public ElementNode getElement() {
		// With no command recorded, this is the element the context was made with.
		return operator != null ? operator : super.getElement();
	}

	@Override
	public ElementNode getAlbum() {
		// All of these views name the same element: the recorded command when there is one.
		return getElement();
	}

	@Override
	public ElementNode getElementNode() {
		return getElement();
	}

	@Override
	public ElementNode getConfigElement() {
		return getElement();
	}

	@Override
	public ElementNode getConfig() {
		return getElement();
	}

	@Override
	public ElementNode getRootNode() {
		return getElement();
	}

	@Override
	public ElementNode getOptions() {
		return getElement();
	}

	/** The text the commands wrote. */
	@Override
	public String toString() {
		// Decoded with the platform's default charset, the same one the PrintStream encodes with.
		return buffer.toString();
	}
}
