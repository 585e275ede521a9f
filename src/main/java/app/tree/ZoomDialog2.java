package app.tree;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ZoomDialog2 {
    private final DocumentViewer graph;
    private final ZoomView2 view;
    private final JDialog dialog;
    private final boolean readOnly = AppEdition.isUnrestricted();
    private double zoom = 1.0;
    private JTextField zoomField;
    private static final String barConstraint = "";

    public ZoomDialog2(DocumentViewer graph, String title, Window owner, MainFrame2 info) {
        this.graph = graph;
        dialog = new JDialog(owner);
        dialog.setTitle(title);
        JToolBar bar = createToolBar();
        dialog.getContentPane().add(bar, barConstraint);
        view = new ZoomView2(graph, dialog, info);
        JScrollPane scroller = new JScrollPane(view);
        dialog.getContentPane().add(scroller);

        dialog.setSize(WindowLayout.sizeFor(dialog, 80, 100));
        WindowLayout.center(dialog);
        dialog.setVisible(true);
    }
    
    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);

        if (!readOnly) {
            bar.add(new ZoomInAction(this));
            bar.add(new ZoomOutAction(this));
            bar.add(new ZoomFitAction(this));
        }
        
        zoomField = new JTextField();
        zoomField.setColumns(5);
        Dimension prefSize = zoomField.getPreferredSize();
        zoomField.setMaximumSize(prefSize);
        zoomField.setText(NumberText.formatPercent(zoom));
        zoomField.addActionListener(new ZoomFieldListener(this));
        bar.add(zoomField);

        // align right
        bar.add(Box.createHorizontalGlue());
        bar.add(Box.createHorizontalGlue());
        
        bar.add(new CloseDialogAction(dialog));
        return bar;
    }

    public void setVisible(boolean enable) {
        dialog.setVisible(enable);
    }

    static JTextField getZoomField(ZoomDialog2 arg0) {
        return arg0.zoomField;
    }

    static double setZoom(ZoomDialog2 arg0, double arg1) {
        arg0.zoom = arg1;
        return arg1;
    }

    static double getZoom(ZoomDialog2 arg0) {
        return arg0.zoom;
    }

    static ZoomView2 getView(ZoomDialog2 arg0) {
        return arg0.view;
    }

    static DocumentViewer getGraph(ZoomDialog2 arg0) {
        return arg0.graph;
    }

    static JDialog getDialog(ZoomDialog2 arg0) {
        return arg0.dialog;
    }
}
