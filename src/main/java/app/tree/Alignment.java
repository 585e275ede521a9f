package app.tree;

import java.awt.Color;

public class Alignment
{
    public static final Alignment PLAIN;
    public static final Alignment BOLD;
    static final Alignment ITALIC;
    public static final Alignment UNDERLINED;
    public static final Alignment BOLD_UNDERLINED;
    static final Alignment ITALIC_UNDERLINED;
    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private int indent;
    private int width;
    private Color color;

    private static String[] strings;

    static {
        PLAIN = new Alignment();
        setStrings(null);
        BOLD = new Alignment();
        BOLD.bold = true;
        ITALIC = new Alignment();
        ITALIC.italic = true;
        UNDERLINED = new Alignment();
        UNDERLINED.underlined = true;
        BOLD_UNDERLINED = new Alignment(BOLD);
        BOLD_UNDERLINED.underlined = true;
        ITALIC_UNDERLINED = new Alignment(ITALIC);
        ITALIC_UNDERLINED.underlined = true;
    }

    // constructor for Alignment
    public Alignment()
    {
        this.bold = false;
        this.italic = false;
        this.underlined = false;
        this.indent = 0;
        this.width = 0;
    }

    /**
     * Constructs the copy of another Alignment properties.
     *
     * @param styleProperties the top properties.
     */
    public Alignment(Alignment styleProperties)
    {
        this.bold = styleProperties.bold;
        this.italic = styleProperties.italic;
        this.underlined = styleProperties.underlined;
        this.indent = styleProperties.indent;
        this.width = styleProperties.width;
    }

    /**
     * Copies the style flags of another Alignment and sets the width.
     *
     * @param styleProperties the top properties
     * @param percent         the width before scaling
     */
    public Alignment(Alignment styleProperties, double percent)
    {
        String[] strings = Alignment.getStrings();
        this.bold = styleProperties.bold;
        this.italic = styleProperties.italic;
        this.underlined = styleProperties.underlined;
        this.indent = 0;
        this.setWidth(percent);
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
        this.color = color;
    }

    /**
     * Sets strings
     *
     * @param strings the strings to set
     */
    public static void setStrings(String[] strings)
    {
        Alignment.strings = strings;
    }

    /**
     * @return the strings
     */
    public static String[] getStrings()
    {
        return strings;
    }
}
