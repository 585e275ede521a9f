/*
 * Draws table cells with one shared panel that holds an icon beside word-wrapped text. Each call
 * loads the value's icon and text into the same components, colors them for the selection state
 * and resizes the row to fit the taller of the two. The BorderLayout places come from a string
 * table built once in the static block.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

class IconCellRenderer implements TableCellRenderer {
	private JPanel panel;
	private JLabel iconLabel;
	private JTextArea textArea;
	final ReportTable owner;
	/**
	 * Index 1 places the icon panel and index 0 the text area.
	 */
	private static final String[] positions;
	
	// Layout positions are stored XOR-encoded in length-prefixed segments.
	static {
		// Same segment scheme as elsewhere: pos steps over a length character before each segment,
		// starting with a length of 6; the loop stops when the string runs out.
		String[] names = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 6;
		int pos = -1;
		while (true) {
			pos++;
			names[count++] = decode(packed.substring(pos, pos + segmentLength));
			pos += segmentLength;
			if (pos >= packedLength) break;
			segmentLength = packed.charAt(pos);
		}
		positions = names;
	}
	
	/**
	 * Uses a fixed key of 108 XORed with a seven-step repeating mask.
	 */
	private static String decode(String s) {
		final int[] mask = {83, 70, 60, 94, 46, 57, 48};
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (108 ^ mask[i % 7]));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	IconCellRenderer(ReportTable owner) {
		this.owner = owner;
		panel = new JPanel();
	  panel.setLayout(new BorderLayout());
	  panel.setBackground(Color.WHITE);
	  
	  iconLabel = new JLabel();
	  iconLabel.setBackground(Color.WHITE);
	  JPanel iconPanel = new JPanel(new FixedGridLayout());
	  iconPanel.setBackground(Color.WHITE);
	  iconPanel.add(iconLabel);
	  iconPanel.add(Box.createVerticalGlue());
	  panel.add(iconPanel,positions[1]);
	  
	  textArea = new JTextArea();
	  // Word wrapping makes the preferred height grow with the text at the width set below.
	  textArea.setLineWrap(true);
	  textArea.setWrapStyleWord(true);
	  panel.add(textArea,positions[0]);	  
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Only Item and TreeNode4 values supply an icon.
		Icon icon = iconFor(value);
		iconLabel.setIcon(icon);
		
		textArea.setText(value.toString());
		
		// The width is fixed first so the wrapped height can be measured. A 16-pixel icon beside
		// three 17-pixel text lines sets the row to 51.
		textArea.setSize(table.getWidth(), Short.MAX_VALUE);
		table.setRowHeight(row, Math.max(icon.getIconHeight(), textArea.getPreferredSize().height));
		
		// The components are shared by every cell, so both colors must be set on every call.
		if (isSelected) {
			textArea.setForeground(table.getSelectionForeground());
	  	textArea.setBackground(table.getSelectionBackground());
		} else {
			textArea.setForeground(table.getForeground());
	  	textArea.setBackground(table.getBackground());
		}

		return panel;
	}
	
	private Icon iconFor(Object value) {
		Icon icon = null;
		if (value instanceof Item) {
			icon = ((Item)value).getIcon();
		} else if (value instanceof TreeNode4) {
			icon = ((TreeNode4)value).getIcon();
		}
		
		return icon;
	}

}
