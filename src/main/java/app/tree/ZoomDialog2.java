package app.tree;

import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ZoomDialog2 implements ZoomAction.Owner {
    private DocumentViewer graph;
    private ZoomView2 view;
    private final JDialog dialog;
    private final boolean readOnly = AppEdition.isUnrestricted();
    private double zoom = 1.0;
    private JTextField zoomField;
    private static final String barConstraint = "";

    public ZoomDialog2(DocumentViewer graph, String title, Window owner, MainFrame2 info) {
        this.graph = graph;
        this.model = graph;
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

    /** Zooms in (step 1) or out (-1) by a quarter, or back to 100% (step 0). */
    @Override
    public void zoomByAction(int step) {
        zoomTo(step == 0 ? 1.0 : step > 0 ? zoom * 1.25 : zoom / 1.25);
    }

    /** Shows the graph at the zoom given, and the zoom in the toolbar's field. */
    void zoomTo(double value) {
        zoom = value;
        zoomField.setText(NumberText.formatPercent(zoom));
        if (view != null)
            view.setZoom(zoom);
        else
            canvas.setZoom(zoom);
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

	/**
	 * When true, the zoom actions are left out of the toolbar.
	 */
	private final boolean editable = AppEdition.isUnrestricted();
	/**
	 * The parent application.
	 */
	private final DocumentViewer model;
	/**
	 * The view component.
	 */
	private LayeredGraphPanel canvas;
	/**
	 * The toolbar check box.
	 */
	private JCheckBox checkBox;
	/**
	 * Instantiates and shows the dialog.
	 * @param model - the model
	 * @param title - the dialog's title 
	 * @param window - the parent window
	 */
	public ZoomDialog2(DocumentViewer model, String title, Window window){
		this.model = model;
		this.graph = model;
		dialog = new JDialog(window);
		dialog.setTitle(title);
		JToolBar bar = createLayeredToolBar();
		dialog.getContentPane().add(bar, labels[0]);
		canvas = new LayeredGraphPanel(model);
		dialog.getContentPane().add(new JScrollPane(canvas));
		dialog.setSize( WindowLayout.preferredSize(dialog, 80, 100) );
		WindowLayout.centerOnScreen(dialog);
		dialog.setVisible(true);
	}
	/**
	 * Creates the dialog toolbar.
	 * @return the toolbar.
	 */
	private JToolBar createLayeredToolBar(){ 
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		if(!editable){
			bar.add(new ZoomInAction(this));
			bar.add(new ZoomFitAction(this));
			bar.add(new ZoomOutAction(this));
		}
		zoomField = new JTextField();
		zoomField.setColumns(5);
		Dimension size = zoomField.getPreferredSize();
		zoomField.setMaximumSize(size);
		zoomField.setText(NumberText.formatPercent(zoom));
		zoomField.addActionListener(new ZoomFieldListener2(this));
		bar.add(zoomField);
		bar.add(Box.createHorizontalGlue());
		checkBox = new JCheckBox(labels[1]);
		checkBox.addActionListener(new EditableCheckListener(this));
		bar.add(checkBox);
		bar.add(Box.createHorizontalGlue());
		bar.add(new CloseDialogAction(dialog));
		return bar;
	}
	/**
	 * Shows or hides the dialog.
	 * @param visible - a boolean indicating if the dialog should be shown
	 */
	public void setDialogVisible(boolean visible){
		dialog.setVisible(visible);
	}
	/**
	 * Rebuilds the view component.
	 */
	public void refresh(){
		canvas.rebuild();
	}
	/**
	 * Sets the items to show.
	 * @param items - the items to show
	 */
	public void showItems(List<Object> items){
		canvas.setItems(items);
	}
	/**
	 * Unpacks the label strings.
	 */
	private static final String[] labels; static{
		String[] values = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		decode: while(true){
			position++;
			char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int cursor = 0;
			int limit = chunkSize;
			char[] chars = chunk;
			int keyBase = 9;
			int state;
			if(chunkSize <= 1){
				state = 0;
			}else{
				state = 1;
			}
			while(true){
				if(state == 0){
					int key = keyBase;
					char[] buffer = chars;
					int offset = cursor;
					while(true){
						char[] target = buffer;
						int targetIndex = offset;
						int mask = key;
						char original = buffer[offset];
						int salt;
						switch(cursor % 7){
							case 0:
								salt = 103;
								break;
							case 1:
								salt = 117;
								break;
							case 2:
								salt = 66;
								break;
							case 3:
								salt = 67;
								break;
							case 4:
								salt = 88;
								break;
							case 5:
								salt = 7;
								break;
							default:
								salt = 127;
								break;
						}
						target[targetIndex] = (char)(original ^ (mask ^ salt));
						cursor++;
						if(keyBase != 0){
							break;
						}
						key = keyBase;
						buffer = chars;
						offset = keyBase;
					}
					state = 1;
					continue;
				}
				int remaining = limit;
				char[] current = chars;
				int keyCopy = keyBase;
				limit = remaining;
				if(remaining <= cursor){
					String decoded = new String(chars).intern();
					int limitCopy = limit;
					values[index++] = decoded;
					if((position += chunkLength) < packedLength){
						chunkLength = packed.charAt(position);
						break;
					}
					labels = values;
					break decode;
				}
				state = 0;
			}
		}
	}
	/**
	 * Returns the drawing panel.
	 * @return the drawing panel
	 */
	static LayeredGraphPanel getCanvas(ZoomDialog2 dialog){
		return dialog.canvas;
	}
	/**
	 * Returns the parent application.
	 * @return the parent application
	 */
	static DocumentViewer getModel(ZoomDialog2 dialog){
		return dialog.model;
	}
	/**
	 * Returns the check box.
	 * @return the check box
	 */
	static JCheckBox getCheckBox(ZoomDialog2 dialog){
		return dialog.checkBox;
	}
}
