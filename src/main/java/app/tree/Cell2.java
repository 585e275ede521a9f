package app.tree;

import java.awt.Color;
import java.util.ArrayList;

public class Cell2
{
    private final TextStyle3 style;
    private Color color;
    private final String text;
    private final ArrayList<Cell2> children;

    /**
     * Constructs.
     *
     * @param style    the style.
     * @param baseText the text.
     */
    public Cell2(TextStyle3 style, String baseText)
    {
        this.style = style;
        this.text = baseText;
        this.children = null;
    }

    /**
     * Constructs.
     */
    public Cell2()
    {
        this.style = null;
        this.text = null;
        this.children = new ArrayList<>();
    }

    /**
     * @param compositeElement the child.
     */
    public void addChild(Cell2 compositeElement)
    {
        this.children.add(compositeElement);
    }

    /**
     * @return the style.
     */
    public TextStyle3 getStyle()
    {
        return this.style;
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

    /**
     * @return the text.
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * children.
     *
     * @return the children.
     */
    public ArrayList<Cell2> getChildren()
    {
        return this.children;
    }

    @Override
    public String toString()
    {
        return this.text;
    }
}
