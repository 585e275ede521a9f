/*
 * Abstract source of two character arrays, with a factory that picks a headless or GUI
 * implementation and a static string array shared through a setter and a getter.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

public abstract class TextSource
{
    public static TextSource create(String text, GraphicsConfiguration configuration)
    {
        // Without a display only the headless source can be used
        return (GraphicsEnvironment.isHeadless()) ?
                new HeadlessTextSource() :
                new GuiTextSource(text, configuration);
    }

    /**
     * Replaces the array seen by every caller of getStrings.
     */
    public static void setStrings(String[] strings)
    {
        TextSource.strings = strings;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    /**
     * Both readers may fail with CommandException, which callers have to handle.
     */
    public abstract char[] readPrimary() throws CommandException;
    public abstract char[] readSecondary() throws CommandException;

    static private String[] strings;

    static
    {
        if (getStrings() != null)
        {
            TextSource.setStrings(new String[4]);
        }
    }
}
