/*
 * Holds a text style: bold, italic, underline and strikethrough switches plus a minimum and
 * maximum size. Shared presets cover the common cases, and a copy constructor gives an independent
 * instance. Only bold and italic can be changed after construction; the other fields are fixed
 * once set.
 */
package app.tree;

public class TextStyle {

    /**
     * All presets use the size range 0 to 22 and differ only in their switches. They are shared
     * instances whose bold and italic can be changed, so the copy constructor gives a separate
     * style to modify.
     */
    public static final TextStyle DEFAULT       = new TextStyle(0, 22, false, false, false, false);
    public static final TextStyle BOLD          = new TextStyle(0, 22, true, false, false, false);
    public static final TextStyle ITALIC        = new TextStyle(0, 22, false, true, false, false);
    public static final TextStyle BOLD_ITALIC   = new TextStyle(0, 22, true, true, false, false);
    public static final TextStyle UNDERLINED    = new TextStyle(0, 22, false, false, true, false);
    public static final TextStyle STRIKETHROUGH = new TextStyle(0, 22, false, false, false, true);

    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private boolean strikethrough;
    private int minSize;
    private int maxSize;

    /**
     * The minimum comes before the maximum, and both are stored as given without being reordered
     * or checked.
     */
    public TextStyle(int min, int max, boolean isBold, boolean isItalic, boolean isUnderlined, boolean isStrikethrough) {
        this.minSize = min;
        this.maxSize = max;
        this.bold = isBold;
        this.italic = isItalic;
        this.underlined = isUnderlined;
        this.strikethrough = isStrikethrough;
    }

    /**
     * Copies all six fields, so later setBold or setItalic calls on the copy do not reach the
     * source.
     */
    public TextStyle(TextStyle copyFrom) {
        this.minSize = copyFrom.minSize;
        this.maxSize = copyFrom.maxSize;
        this.bold = copyFrom.bold;
        this.italic = copyFrom.italic;
        this.underlined = copyFrom.underlined;
        this.strikethrough = copyFrom.strikethrough;
    }

    public int getMinSize() {
        return this.minSize;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean isBold) {
        this.bold = isBold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(boolean isItalic) {
        this.italic = isItalic;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public boolean isStrikethrough() {
        return this.strikethrough;
    }
}
