/*
 * Builds and shows a dialog that displays a GraphPanel for a viewer model inside a scroll pane.
 * Above it sits a toolbar with a zoom percentage field, a check box and a close action. The zoom
 * factor starts at 1.0, and zoomByAction updates it together with the text field and the panel.
 * The static accessors let package listener classes read and change that private state directly.
 */
package app.tree;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ToolDialog implements ZoomAction.Owner
{
	private final boolean compact;
	private final DocumentViewer model;
	private GraphPanel view;
	private JDialog dialog;
	private JTextField valueField;
	private double value;
	private JCheckBox checkBox;
	private static final String[] labels;
	
	// Decodes the packed string table.
	static
	{
		// Same positional XOR scheme as the other label tables; labels[0] is the check box text
		// and labels[1] the content-pane constraint for the toolbar.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int position = -1;
		while(true)
		{
			char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 75;
						break;
				}
				chars[index] = (char)(chars[index] ^ (72 ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
	}
	
	public ToolDialog(DocumentViewer model, String title, Window owner)
	{
		// Zoom in, out and reset buttons are only added when this returns false.
		this.compact = AppEdition.isUnrestricted();
		this.value = 1.;
		this.model = model;
		dialog = new JDialog(owner);
		dialog.setTitle(title);
		// The toolbar is built before view exists, so nothing in createToolBar may use view.
		JToolBar bar = createToolBar();
		dialog.getContentPane().add(bar, labels[1]);
		view = new GraphPanel(model);
		dialog.getContentPane().add(new JScrollPane(view));
		Dimension size = WindowLayout.scaledSize(dialog, 80, 100);
		dialog.setSize(size);
		WindowLayout.center(dialog);
		// JDialog(Window) is modeless, so setVisible returns and the constructor completes while
		// the dialog stays open.
		dialog.setVisible(true);
	}
	private JToolBar createToolBar()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		if(!compact)
		{
			toolBar.add(new ZoomInAction(this));
			toolBar.add(new ZoomOutAction(this));
			toolBar.add(new ZoomResetAction(this));
		}
		valueField = new JTextField();
		valueField.setColumns(5);
		// Capping the maximum size at the preferred size stops the toolbar's box layout from
		// stretching the field across spare width.
		valueField.setMaximumSize(valueField.getPreferredSize());
		valueField.setText(NumberText.formatPercent(value));
		ActionListener listener = new FieldValueListener(this);
		valueField.addActionListener(listener);
		toolBar.add(valueField);
		toolBar.add(Box.createHorizontalGlue());
		checkBox = new JCheckBox(labels[0]);
		checkBox.addActionListener(new CheckBoxListener(this));
		toolBar.add(checkBox);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new CloseDialogAction(dialog));
		return toolBar;
	}
	
	/** Zooms in (step 1) or out (-1) by a quarter, or back to 100% (step 0). */
	@Override
	public void zoomByAction(int step)
	{
		// e.g. from 1.0, two steps in give 1.25 then 1.5625, and one step out returns 1.25.
		value = step == 0 ? 1.0 : step > 0 ? value * 1.25 : value / 1.25;
		valueField.setText(NumberText.formatPercent(value));
		view.setZoom(value);
	}
	public void setDialogVisible(boolean visible)
	{
		dialog.setVisible(visible);
	}
	public void setItems(Graph items)
	{
		view.setModel(items);
	}
	public void setContent(Object item)
	{
		view.select(item);
	}
	static JTextField getValueField(ToolDialog dialog)
	{
		return dialog.valueField;
	}
	/**
	 * Only stores the factor; unlike zoomByAction it updates neither the text field nor the panel.
	 */
	static double setValue(ToolDialog dialog, double newValue)
	{
		dialog.value = newValue;
		return newValue;
	}
	static double getValue(ToolDialog dialog)
	{
		return dialog.value;
	}
	static GraphPanel getView(ToolDialog dialog)
	{
		return dialog.view;
	}
	static DocumentViewer getModel(ToolDialog dialog)
	{
		return dialog.model;
	}
	static JDialog getDialog(ToolDialog dialog)
	{
		return dialog.dialog;
	}
	static JCheckBox getCheckBox(ToolDialog dialog)
	{
		return dialog.checkBox;
	}
}
