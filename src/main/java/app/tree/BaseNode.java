/*
 * Base tree node whose accessors return empty defaults: no label, value, parent or path, and an
 * empty child list. childIterator and isEmpty both go through getChildren, so a subclass that
 * overrides only that method gets consistent answers from all three.
 */
package app.tree;

import java.util.Collections;
import java.util.Iterator;

import javax.swing.Icon;

public class BaseNode
{
    protected Icon icon = null;

    BaseNode ()
    {
    }

    String getLabel()
    {
        return null;
    }

    public Object getValue()
    {
        return null;
    }

    public java.util.List getChildren()
    {
        return Collections.EMPTY_LIST;
    }

    public Iterator childIterator()
    {
        return getChildren().iterator();
    }

    public boolean isEmpty()
    {
        return getChildren().size() == 0;
    }

    public BaseNode getParent()
    {
        return null;
    }

    public Object[] getPath()
    {
        return null;
    }

    public static void setStrings( String[] strings )
    {
        BaseNode.strings = strings;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    /**
     * Shared by every node. The static block sets it to a two-slot array of nulls at class load,
     * since the field is still null at that point.
     */
    private static String[] strings;
    static { if ( null == getStrings() ){ setStrings( new String[ 2 ] ); } }
}
