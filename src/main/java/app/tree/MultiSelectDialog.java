/*
 * Builds a TreeSelectPanel inside a scroll pane and shows it in a modal OK/Cancel dialog from the
 * constructor, so the user's choice is known once construction returns. On OK, the panel's
 * selected names are stored and compared with the starting set. On cancel, the values stay null.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Dialog for selecting a set of strings
 */
public class MultiSelectDialog 
{
    /**
     * @param title dialog title, a default one is used when null
     */
    public MultiSelectDialog(String title, DocumentViewer context, Set<String> selected, boolean exclusive, GraphicsConfiguration config)
    {
        TreeSelectPanel panel = new TreeSelectPanel(context, selected, exclusive);
        SizedScrollPane14 scroller = new SizedScrollPane14(this, panel, panel);
        if (title == null) title =  defaultTitle;
        // This blocks until the dialog closes. Closing it any way other than OK counts as not
        // confirmed.
        confirmed = JOptionPane.showConfirmDialog(Strings.ownerFor(config), scroller, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        if (confirmed) 
        {
            values = panel.getSelectedNames();
            modified = !values.equals(selected);           
        }
    }
    
    public boolean isConfirmed()
    {
        return confirmed;
    }
    
    public Set<String> getValues()
    {
        return values;
    }
    
    private Set<String> values;
    private final boolean confirmed;
    private boolean modified = false;
    
    private static final String defaultTitle = "".intern();
}
