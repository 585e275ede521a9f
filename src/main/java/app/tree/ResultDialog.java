/*
 * Shows a CategoryTreePanel2 inside a scroll pane in a modal OK/Cancel dialog during construction
 * and keeps the AssetNode that was picked.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/**
 * Modal dialog for selecting an action
 */
public class ResultDialog 
{
    public ResultDialog(DocumentViewer context, AssetNode initial, GraphicsConfiguration config)
    {
        // Starts as the initial node, so getResult returns it unchanged when the dialog is
        // cancelled or closed.
        result = initial;
        CategoryTreePanel2 panel = new CategoryTreePanel2(context, initial);
        SizedScrollPane13 scroller = new SizedScrollPane13(this, panel, panel);
        
        if (JOptionPane.showConfirmDialog(Strings.ownerFor(config), scroller, Strings.text(title), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
           // Only an OK press replaces the result with the panel's choice.
           result = panel.getSelected();
           confirmed = true;
        } 
    }
    
    public AssetNode getResult()
    {
        return result;
    }
    
    public boolean isConfirmed()
    {
        return confirmed;
    }
    
    private AssetNode result;
    private boolean confirmed = false;
    private static final String title = "".intern();
}
