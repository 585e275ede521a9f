/*
 * Offers two titled combo boxes for picking a start and an end Section by name from the model's
 * search collection. Both list a blank entry first, then every item name in the same order, and
 * are preselected from the given sections. getFrom and getTo turn the chosen names back into
 * Sections through model.getSearch().get.
 */
package app.tree;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RangeSelectPanel
	extends JPanel
{
	private final DocumentViewer model;
	JComboBox<String> fromBox = new JComboBox<>();
	JComboBox<String> toBox = new JComboBox<>();

	private static final String[] labels = decodeAll("");
	
	public RangeSelectPanel(DocumentViewer model, Section from, Section to)
	{
		super(new FixedGridLayout());
		
		this.model = model;

    fromBox.addItem("");
    toBox.addItem("");

    for(Section rule : model.getSearch().getItems()){
      fromBox.addItem(rule.getName());
      toBox.addItem(rule.getName());
    }

    // A non-editable JComboBox ignores setSelectedItem for a name not in its list, so the blank
    // entry stays chosen.
    if(from != null)
      fromBox.setSelectedItem(from.getName());
    if(to != null)
      toBox.setSelectedItem(to.getName());

		// The from box takes the title at index 1 and the to box the title at index 0.
		add(wrapWithTitle(labels[1], fromBox));
		add(wrapWithTitle(labels[0], toBox));
	}
	
	// Splits the packed constant into length-prefixed segments and decodes each
	private static String[] decodeAll(String packed)
	{
		// The first segment is three characters long, and after each segment the next character
		// gives the length of the following one. Example: if the character at index 3 has value n,
		// the second segment is substring(4, 4 + n). The array holds two results.
		String[] result = new String[2];
		int count = 0;
		int length = packed.length();
		int segmentLength = 3;
		int pos = -1;
		while(true)
		{
			pos++;
			result[count++] = decode(packed.substring(pos, pos + segmentLength));
			pos += segmentLength;
			if(pos >= length)
				break;
			segmentLength = packed.charAt(pos);
		}
		return result;
	}
	
	// XOR-decodes a single segment
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ (105 ^ mask));
			i++;
		}
		while(i < chars.length);
		return new String(chars).intern();
	}
	
	private JComponent wrapWithTitle(String label, JComponent component)
	{
		JPanel result = new JPanel();
		result.add(component);
		
		result.setBorder(new TitledBorder(Strings.lookup(label)));
		// Capping the maximum at the preferred size keeps the layout from stretching the titled
		// box.
		result.setMaximumSize(result.getPreferredSize());
		result.setAlignmentX(0.0f);
		
		return result;
	}

	public Section getFrom()
	{
		String label = (String) fromBox.getSelectedItem();
		return model.getSearch().get(label);
	}
	
	public Section getTo()
	{
		String label = (String) toBox.getSelectedItem();
		return model.getSearch().get(label);
	}
}
