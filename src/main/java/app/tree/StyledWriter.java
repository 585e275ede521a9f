/*
 * Base class for report writers. Subclasses supply the output primitives, while this class keeps a
 * current CellFormat with a stack for nested formats and builds a few composite operations from
 * those primitives. writeSegment and writeScaled create a token, set its text and insert it.
 * writeStyled turns a flag string into a format derived from the current one and hands it to
 * applyState. Each pushState needs a matching popState to bring back the earlier format.
 */
package app.tree;

import java.util.Stack;

public abstract class StyledWriter {

    /**
     * Starts as PLAIN and is package-visible, so subclasses in this package can read it directly.
     */
    CellFormat state = CellFormat.PLAIN;
    private final Stack<CellFormat> stateStack = new Stack<>();
    /**
     * Format for the debug line that writeStyled logs for an unrecognized flag character; it
     * receives the character and the whole flag string.
     */
    private static final String UNKNOWN_FLAG_MESSAGE;

    // The message text is stored encoded and decoded when the class loads.
    static {
        final char[] chars = "".toCharArray();
        int at = 0;
        do {
            int mask;
            switch (at % 7) {
                case 0 :
                    mask = 127;
                    break;
                case 1 :
                    mask = 92;
                    break;
                case 2 :
                    mask = 15;
                    break;
                case 3 :
                    mask = 1;
                    break;
                case 4 :
                    mask = 40;
                    break;
                case 5 :
                    mask = 123;
                    break;
                default :
                    mask = 46;
                    break;
            }
            chars[at] = (char) (chars[at] ^ (36 ^ mask));
            at += 1;
        } while (at < chars.length);
        UNKNOWN_FLAG_MESSAGE = new String(chars).intern();
    }

    /**
     * Saves the current format before switching, so popState can return to it.
     */
    final void pushState(CellFormat format) {
        this.stateStack.push(this.state);
        this.state = format;
    }

    /**
     * Replaces the current format without touching the stack, so a later popState returns to the
     * format saved before, not to this one.
     */
    public final void setState(CellFormat format) {
        this.state = format;
    }

    /**
     * An unbalanced pop falls back to PLAIN instead of failing on the empty stack.
     */
    final void popState() {
        if (this.stateStack.empty()) {
            this.state = CellFormat.PLAIN;
        }
        else {
            this.state = this.stateStack.pop();
        }
    }

    public abstract void writeEntry(String caption, String value, String hint);
    public abstract void writeField(String label, String detail, String hint);
    public abstract void writeText(String payload);
    public abstract void writeName(String caption);
    public abstract void writeValue(String payload);
    public abstract void writeNumbered(int index, String payload);
    public abstract void writeTagged(int marker, String payload);
    public abstract void beginBlock();
    public abstract void endBlock();
    public abstract void setWidth(double width);
    public abstract void moveTo(double delta, double step);
    public abstract void closeSection();
    public abstract void setIndent(int depth);
    public abstract void endLine();
    public abstract String formatIndex(int number);
    abstract ReportItem createToken();
    /**
     * Inserts a freshly created token without setting any text on it.
     */
    public void flushToken() {
        this.insertToken(this.createToken());
    }
    public abstract void insertToken(ReportItem token);
    public void writeSegment(String payload) {
        ReportItem token = this.createToken();
        token.setText(payload);
        this.insertToken(token);
    }
    /**
     * The width is set before the token and the section is closed after it, so each call forms one
     * self-contained scaled section.
     */
    public void writeScaled(double width, String payload) {
        this.setWidth(width);
        ReportItem token = this.createToken();
        token.setText(payload);
        this.insertToken(token);
        this.closeSection();
    }
    public abstract void beginItem(int depth);
    abstract void setOffset(int margin, double spacing);
    public abstract void beginRow();
    public abstract void endRow();
    public abstract void endTable();
    /** Ends the row: the same work as {@link #endTable()}. */
    public void closeRow() {
        this.endTable();
    }
    public abstract String getResult();
    public abstract void writeLink(String target);
    public abstract void writeAnchor(String reference);
    public abstract void applyState(CellFormat format, String payload);

    public final void writeStyled(String flags, String payload) {
        // Starts from a CellFormat built from the current one, with bold and italic cleared, so
        // only flags in this string turn them on. For example, "bi" gives bold italic, while "c"
        // gives neither and sets the separator to 'c'.
        CellFormat next = new CellFormat(this.state);
        next.getStyle().setBold(false);
        next.getStyle().setItalic(false);
        for (char code : flags.toCharArray()) {
            switch (code) {
                case 'b' :
                case 'B' :
                    next.getStyle().setBold(true);
                    break;
                case 'i' :
                case 'e' :
                case 'I' :
                case 'E' :
                    next.getStyle().setItalic(true);
                    break;
                case 'l' :
                case 'r' :
                case 'c' :
                case 'L' :
                case 'R' :
                case 'C' :
                    // Any of l, r or c, in either case, is stored as given; when several appear,
                    // the last one wins.
                    next.setSeparator(code);
                    break;
                default :
                    // An unknown character is logged and skipped, and the remaining flags still
                    // apply.
                    DebugLog.logFormat(UNKNOWN_FLAG_MESSAGE, code, flags);
                    break;
            }
        }
        this.applyState(next, payload);
    }

    public abstract void beginTable();

    public abstract void writeImage(String source);

    public abstract ReportItem createRun();
    public abstract ReportItem createRunWith(CellFormat format);
    public abstract void appendToken(ReportItem token);

}
