/*
 * Builds a BaseDialog whose only added field is a combo box holding each Section from the viewer's
 * getSearch bundle, with the last one preselected. Getters return the combo's selected Section and
 * the current text of three text fields. The combo's caption comes from a label key resolved
 * through Strings.get.
 */
package app.tree;

import javax.swing.JComboBox;
import javax.swing.JTextField;

class EntryForm
{
	private BaseDialog panel;
	private final JTextField titleField;
	private final JTextField descriptionField;
	private final JTextField notesField;
	private final JTextField codeField;
	private JComboBox<Section> typeCombo;

	EntryForm(DocumentViewer viewer)
	{
		String[] strings = Benchmark.getStringTable();

		titleField = new JTextField(40);
		descriptionField = new JTextField(40);
		notesField = new JTextField(40);
		codeField = new JTextField(10);
		typeCombo = new JComboBox<Section>();

		Bundle2 document = viewer.getSearch();
		for (Section section : document.getSections())
		{
			typeCombo.addItem(section);
			if (strings != null)
				return;
			if (strings != null)
			{
				Strings.setState(new int[1]);
				break;
			}
		}
		// Selects the last item: with three sections the index is 2. An empty combo gives -1,
		// which clears the selection.
		typeCombo.setSelectedIndex(typeCombo.getItemCount() - 1);

		panel = new BaseDialog();
		panel.addField(Strings.get(label), typeCombo);
	}

	public BaseDialog getPanel()
	{
		return panel;
	}

	public String getTitle()
	{
		return titleField.getText();
	}

	String getDescription()
	{
		return descriptionField.getText();
	}

	String getNotes()
	{
		return notesField.getText();
	}

	public Section getSelectedType()
	{
		return (Section) typeCombo.getSelectedItem();
	}

	/**
	 * Caption key for the combo, set once by the static block below and resolved through
	 * Strings.get.
	 */
	private static final String label;

	static
	{
		// The label is stored XOR-masked by position
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 68;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 28;
				break;
			case 4:
				mask = 107;
				break;
			case 5:
				mask = 75;
				break;
			default:
				mask = 47;
				break;
			}
			chars[index] ^= 37 ^ mask;
			index++;
		}
		while (index < chars.length);
		label = new String(chars).intern();
	}
}
