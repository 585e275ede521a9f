package app.tree;

/**
 * Cell formatting options for report tables.
 */
public class CellFormat {
	/** Default cell format with size 120. */
	public static final CellFormat PLAIN = new CellFormat(0, 0, 0, 0, 0, 120, 'l', TextStyle.DEFAULT);
	/** Cell format of kind 34. */
	public static final CellFormat QUOTE = new CellFormat(34, 0, 0, 0, 0, 0, 'l', TextStyle.DEFAULT);
	/** Cell format of kind 12 with the bold italic style. */
	public static final CellFormat FORM_FEED = new CellFormat(12, 0, 0, 0, 0, 0, 'l', TextStyle.BOLD_ITALIC);
	/** Cell format of kind 13. */
	public static final CellFormat CARRIAGE_RETURN = new CellFormat(13, 0, 0, 0, 0, 0, 'l', TextStyle.DEFAULT);
	/** Cell format of kind 12 with separator 'c' and the bold italic style. */
	public static final CellFormat FORM_FEED_CHAR = new CellFormat(12, 0, 0, 0, 0, 0, 'c', TextStyle.BOLD_ITALIC);
	/** Cell format of kind 13 with separator 'c'. */
	public static final CellFormat CARRIAGE_RETURN_CHAR = new CellFormat(13, 0, 0, 0, 0, 0, 'c', TextStyle.DEFAULT);
	
	/** The kind of content. */
	private int kind;
	/** Left padding. */
	private int left;
	/** Right padding. */
	private int right;
	/** Padding. */
	private int padding;
	/** Spacing. */
	private int spacing;
	/** Size. */
	private int size;
	/** Separator character. */
	private char separator;
	/** Text style applied to this cell. */
	private TextStyle style;
	
	/**
	 * Constructs a cell format with the specified properties.
	 * @param kind the content kind
	 * @param left left padding
	 * @param right right padding
	 * @param padding padding
	 * @param spacing spacing
	 * @param size size
	 * @param separator the separator character
	 * @param style the text style for this cell
	 */
	public CellFormat(int kind,int left,int right,int padding,int spacing,int size,char separator,TextStyle style) {this.kind = kind;this.left = left;this.right = right;this.padding = padding;this.spacing = spacing;this.size = size;this.separator = separator;this.style=style;}
	/** Copy constructor; the text style is copied as well. */
	public CellFormat(CellFormat old) {
		this.kind = old.kind; this.left = old.left; this.right = old.right; this.padding = old.padding; this.spacing = old.spacing; this.size = old.size; this.separator = old.separator;
		this.style=new TextStyle(old.style);
	}
	/** Returns the text style applied to this cell. */
	public TextStyle getStyle() {return style;}
	/** Returns the cell format kind. */
	public int getKind() {return this.kind;}
	/** Returns the left padding. */
	public int getLeft() {return this.left;}
	/** Sets the left padding. */
	public void setLeft(int left) {this.left = left;}
	/** Returns the right padding. */
	public int getRight() {return this.right;}
	/** Sets the right padding. */
	public void setRight(int right) {this.right = right;}
	/** Returns the padding. */
	public int getPadding() {return this.padding;}
	/** Returns the spacing. */
	public int getSpacing() {return this.spacing;}
	/** Returns the size. */
	public int getSize() {return this.size;}
	/** Returns the separator character. */
	public char getSeparator() {return this.separator;}
	/** Sets the separator character. */
	public void setSeparator(char separator) {this.separator = separator;}
}
