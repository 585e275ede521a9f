package app.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PercentSelectorPanel extends JPanel implements ActionListener {
	private static int levels[];
	private static String labels[];
	private final boolean readOnly;
	private static final Border border = BorderFactory.createLineBorder(
			Color.BLACK, 1);
	private final JTextArea textArea;
	private JCheckBox checkBoxes[][];
	private JTextField valueFields[];
	private static final String[] messages = decodeMessages();

	PercentSelectorPanel(DocumentViewer session, WeightedSplit property) {
		JTextField dummyField = new JTextField(messages[5]);
		readOnly = AppEdition.isReadOnly();
		double cols[] = new double[levels.length + 2];
		double rows[] = new double[0];
		Arrays.fill(cols, -2.0);
		cols[cols.length - 2] = dummyField.getPreferredSize().getWidth();
		TableGridLayout layout = new TableGridLayout(cols, rows);
		layout.setHGap(5);
		layout.setVGap(2);
		setLayout(layout);
		List<Column> items = ItemRegistry.getItems();
		checkBoxes = new JCheckBox[items.size()][labels.length];
		valueFields = new JTextField[items.size()];
		int columnIndex = 0;
		for (Column column : items) {
			int row = column.getIndex();
			int level = property.getWeight(column);
			for (int i = 0; i < levels.length; i++) {
				checkBoxes[row][i] = new JCheckBox(labels[i]);
				checkBoxes[row][i].addActionListener(this);
			}
			valueFields[row] = dummyField = new JTextField(4);
			Dimension size = dummyField.getMinimumSize();
			dummyField.setPreferredSize(size);
			dummyField.setMaximumSize(size);
			dummyField.setHorizontalAlignment(JTextField.RIGHT);

			setLevel(row, level);
			dummyField.setEditable(!readOnly);
			dummyField.addActionListener(this);

			if (session.removeRule(column)) {
				layout.insertRow(columnIndex, -2.0);

				add(new JLabel(column.getTitle()), messages[9] + columnIndex);

				for (int i = 0; i < levels.length; i++) {
					add(checkBoxes[row][i],
							String.format(messages[7], 1 + i, columnIndex));
				}

				add(valueFields[row],
						String.format(messages[11], 1 + levels.length,
								columnIndex));
				++columnIndex;
			}
		}
		textArea = new JTextArea(5, 40);
		textArea.setText(property.getLabel());
		textArea.setBorder(border);
		textArea.setEditable(!readOnly);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		layout.insertRow(columnIndex, -2.0);

		add(new JLabel(Strings.localize(messages[4])), messages[0] + columnIndex);

		add(new JScrollPane(textArea),
				String.format(messages[10], columnIndex, 1 + levels.length,
						columnIndex));
		setBorder(new EmptyBorder(2, 2, 2, 2));
	}

	int[] readValues() {
		int result[] = new int[valueFields.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = parsePercent(valueFields[i]);
		}
		return result;
	}

	String getText() {
		return textArea.getText();
	}

	private int parsePercent(JTextField field) {
		try {
			String text = field.getText().trim();
			String digits = "";
			for (char c : text.toCharArray()) {
				if (!Character.isDigit(c)) {
					break;
				}
				digits += c;
			}
			int value = Integer.parseInt(digits);
			return Math.max(0, Math.min(value, 100));
		} catch (Exception ex) {
			return 100;
		}
	}

	private void setLevel(int row, int level) {
		for (int i = 0; i < levels.length; i++) {
			checkBoxes[row][i].setSelected(levels[i] == level);
		}
		valueFields[row].setText(String.format(messages[12], level));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JTextField) {
			onFieldChanged((JTextField) e.getSource());
		}
		if (e.getSource() instanceof JCheckBox) {
			onCheckBoxChanged((JCheckBox) e.getSource());
		}
	}

	private void onFieldChanged(JTextField field) {
		int value = parsePercent(field);
		for (int i = 0; i < valueFields.length; i++) {
			if (valueFields[i] == field) {
				setLevel(i, value);
				return;
			}
		}
	}

	private void onCheckBoxChanged(JCheckBox checkBox) {
		for (int i = 0; i < checkBoxes.length; i++) {
			for (int j = 0; j < levels.length; j++) {
				if (checkBoxes[i][j] == checkBox) {
					if (checkBox.isSelected()) {
						setLevel(i, levels[j]);
					}
					return;
				}
			}
		}
	}

	static {
		levels = new int[] { 0, 1, 10, 50, 90, 100 };
		labels = new String[6];
		labels[0] = "";
		labels[1] = shortLabel(messages[1]);
		labels[2] = shortLabel(messages[8]);
		labels[3] = shortLabel(messages[2]);
		labels[4] = shortLabel(messages[3]);
		labels[5] = shortLabel(messages[6]);
	}

	private static String shortLabel(String message) {
		String result = Strings.localize(message);
		int position = result.indexOf('-');
		result = position < 0 ? result.substring(0, 1).toUpperCase()
				: result.substring(0, position).trim();
		return result;
	}

	// Builds the message table from two packed blocks of length-prefixed,
	// XOR-masked chunks.
	private static String[] decodeMessages() {
		String[] result = new String[13];
		int count = unpack("", '\u0003', 34, result, 0);
		unpack("", '\u0006', 115, result, count);
		return result;
	}

	private static int unpack(String packed, int chunkLength, int seed,
			String[] result, int count) {
		int[] mask = { 86, 122, 4, 11, 73, 65, 105 };
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + chunkLength)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= seed ^ mask[i % 7];
			}
			result[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= packed.length()) {
				return count;
			}
			chunkLength = packed.charAt(position);
			position++;
		}
	}
}
