package app.tree;

import java.awt.Color;

public class TextStyle3
{
    public static final TextStyle3 PLAIN;
    public static final TextStyle3 BOLD;
    static final TextStyle3 ITALIC;
    public static final TextStyle3 UNDERLINED;
    public static final TextStyle3 BOLD_UNDERLINED;
    static final TextStyle3 ITALIC_UNDERLINED;
    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private int indent;
    private int width;
    private Color color;

    private static String[] strings;

    static {
        PLAIN = new TextStyle3();
        // Clears the shared strings; this runs before the other constants are built.
        setStrings(null);
        BOLD = new TextStyle3();
        BOLD.bold = true;
        ITALIC = new TextStyle3();
        ITALIC.italic = true;
        UNDERLINED = new TextStyle3();
        UNDERLINED.underlined = true;
        // Copies BOLD after its flag is set, so this constant is both bold and underlined; the
        // order of these steps matters.
        BOLD_UNDERLINED = new TextStyle3(BOLD);
        BOLD_UNDERLINED.underlined = true;
        ITALIC_UNDERLINED = new TextStyle3(ITALIC);
        ITALIC_UNDERLINED.underlined = true;
    }

    // constructor for TextStyle3
    public TextStyle3()
    {
        // The colour starts as null.
        this.bold = false;
        this.italic = false;
        this.underlined = false;
        this.indent = 0;
        this.width = 0;
    }

    /**
     * Constructs the copy of another TextStyle3 properties.
     *
     * @param styleProperties the top properties.
     */
    public TextStyle3(TextStyle3 styleProperties)
    {
        // The colour is not copied, so a copy starts with none.
        this.bold = styleProperties.bold;
        this.italic = styleProperties.italic;
        this.underlined = styleProperties.underlined;
        this.indent = styleProperties.indent;
        this.width = styleProperties.width;
    }

    /**
     * Copies the style flags of another TextStyle3 and sets the width.
     *
     * @param styleProperties the top properties
     * @param percent         the width before scaling
     */
    public TextStyle3(TextStyle3 styleProperties, double percent)
    {
        // This local array is not used.
        String[] strings = TextStyle3.getStrings();
        this.bold = styleProperties.bold;
        this.italic = styleProperties.italic;
        this.underlined = styleProperties.underlined;
        // The indent is reset to 0 and not copied.
        this.indent = 0;
        this.setWidth(percent);
        // This replaces the shared strings of every TextStyle3 with a new two-element array.
        if (Strings.findStrings() != null) {
            setStrings(new String[2]);
        }
    }

    /**
     * Sets the width, scaled by 567 and rounded.
     *
     * @param percent the width before scaling.
     */
    void setWidth(double percent)
    {
        // For example, 2.5 gives 1417.5, which rounds to 1418. A negative value gives a negative
        // width.
        this.width = (int) Math.round(percent * 567.0);
    }

    boolean isBold()
    {
        return bold;
    }

    boolean isItalic()
    {
        return italic;
    }

    boolean isUnderlined()
    {
        return underlined;
    }

    int getIndent()
    {
        return indent;
    }

    int getWidth()
    {
        return this.width;
    }

    /**
     * color.
     *
     * @return the color.
     */
    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        // The constants are shared instances, so calling this on one of them changes it for every
        // user.
        this.color = color;
    }

    /**
     * Sets strings
     *
     * @param strings the strings to set
     */
    public static void setStrings(String[] strings)
    {
        TextStyle3.strings = strings;
    }

    /**
     * @return the strings
     */
    public static String[] getStrings()
    {
        return strings;
    }
}
