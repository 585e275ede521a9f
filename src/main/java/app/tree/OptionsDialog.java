/*
 * Shows a modal OK/Cancel dialog holding a tree of check boxes that edit a LegacyUsageMarker
 * filter. The constructor builds the tree from the filter's current flags, the item registry of
 * the view's model in paid mode, and the names of the default catalog, then blocks in
 * showConfirmDialog. While building, each box's starting state is recorded so hasChanges can
 * compare against it later. applySelections copies the boxes back into the filter only when OK was
 * pressed. Boxes are flipped by CheckBoxToggleListener2, which reaches the tree through treeOf.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class OptionsDialog
{
	private final AbstractTreeView settings;
	private final LegacyUsageMarker filter;
	/**
	 * True only if the dialog closed with OK. It is fixed in the constructor because
	 * showConfirmDialog returns only after the dialog closes.
	 */
	private final boolean confirmed;

	/**
	 * Holds one check box per registry item. It stays null when no type node is built (free mode
	 * or an empty registry), and applySelections, snapshotStates and hasChanges all test for that.
	 */
	private Map<LabeledItem, JCheckBox> typeBoxes;
	/**
	 * Holds one check box per catalog name; null when the catalog has no names.
	 */
	private Map<String, JCheckBox> nameBoxes;
	private JCheckBox flagBox;
	private JCheckBox otherBox;
	private JTree tree;
	/**
	 * Holds each box's selection state at build time, keyed by the box itself. isChanged reads it,
	 * so it must contain every box before hasChanges runs.
	 */
	private Map<Object, Boolean> initialStates;

	/**
	 * Six resource keys filled by the static initializer. Indices 0 to 5 label the type node, flag
	 * box, other box, topic node, root and other node, in that order.
	 */
	private static final String[] strings;

	public OptionsDialog(String docTitle, AbstractTreeView settings,
			LegacyUsageMarker filter, GraphicsConfiguration gc)
	{
		this.settings = settings;
		this.filter = filter;

		// The panel, and with it every check box field, must exist before the dialog opens,
		// because the user edits those boxes while showConfirmDialog blocks.
		JPanel panel = buildPanel();

		// Message type -1 shows no icon. The result is compared with OK_OPTION, so both Cancel and
		// closing the window leave confirmed false.
		confirmed = JOptionPane.showConfirmDialog(Strings.getParentComponent(gc), new SizedScrollPane7(this,
				panel, panel), docTitle, JOptionPane.OK_CANCEL_OPTION,
				-1) == JOptionPane.OK_OPTION;
	}

	/**
	 * Builds the tree under the root. An other node holds the flag and other boxes, a type node
	 * holds one box per registry item, and a topic node holds one box per catalog name. Each box
	 * starts from the filter's current value.
	 */
	private JPanel buildPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBackground(Color.WHITE);

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
				Strings.get(strings[4]));

		DefaultMutableTreeNode otherNode = new DefaultMutableTreeNode(
				Strings.get(strings[5]));

		rootNode.add(otherNode);

		flagBox = new JCheckBox(Strings.get(strings[1]));
		flagBox.setBackground(Color.WHITE);
		final String[] state = WindowLayout.getKeys();
		flagBox.setSelected(filter.isFlagSet());
		otherNode.add(new DefaultMutableTreeNode(flagBox));

		otherBox = new JCheckBox(Strings.get(strings[2]));
		otherBox.setBackground(Color.WHITE);
		otherBox.setSelected(filter.isOtherSet());
		otherNode.add(new DefaultMutableTreeNode(otherBox));

		ItemRegistry2 diagramStorage = settings.getModel().getItemRegistry();

		// Type boxes appear only in paid mode and only when the registry is non-empty.
		if (AppEdition.isPaidMode())
		{
			if (diagramStorage.size() > 0)
			{
				DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(
						Strings.get(OptionsDialog.strings[0]));

				rootNode.add(typeNode);
				typeBoxes = new HashMap<LabeledItem, JCheckBox>();

				for (LabeledItem diagramType : diagramStorage.getItems())
				{
					JCheckBox typeBox = new JCheckBox(diagramType.toString());
					typeBoxes.put(diagramType, typeBox);
					typeBox.setBackground(Color.WHITE);
					typeBox.setSelected(filter.isTypeSelected(diagramType));

					typeNode.add(new DefaultMutableTreeNode(typeBox));

					if (state == null)
					{
						break;
					}
				}
			}
		}

		NodeTree library = DiagramRegistry.getDefaultCatalog();
		Collection<String> topicNames = library.getNames();

		if (topicNames.size() > 0)
		{
			DefaultMutableTreeNode topicNode = new DefaultMutableTreeNode(
					Strings.get(OptionsDialog.strings[3]));

			rootNode.add(topicNode);
			nameBoxes = new HashMap<String, JCheckBox>();

			for (String topicName : topicNames)
			{
				JCheckBox topicBox = new JCheckBox(topicName);
				nameBoxes.put(topicName, topicBox);
				topicBox.setBackground(Color.WHITE);
				topicBox.setSelected(filter.isNameSelected(topicName));

				topicNode.add(new DefaultMutableTreeNode(topicBox));

				if (state == null)
				{
					return panel;
				}
			}
		}

		// Taken after every box is created and set, so hasChanges reports only edits made inside
		// the dialog.
		snapshotStates();

		tree = new JTree(rootNode);
		// The renderer draws each box node as its own JCheckBox, so the listener's toggles appear
		// once it repaints the tree.
		tree.setCellRenderer(new NodeCellRenderer());
		tree.addTreeSelectionListener(new CheckBoxToggleListener2(this, null));
		tree.addTreeWillExpandListener(new RootCollapseGuard());
		collapseLeaves(rootNode);

		panel.add(tree);

		return panel;
	}

	private void collapseLeaves(DefaultMutableTreeNode rootNode)
	{
		final String[] strings = WindowLayout.getKeys();
		Enumeration enumeration = rootNode.preorderEnumeration();

		for (; enumeration.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration
					.nextElement();

			if (node.isLeaf())
			{
				TreePath path = new TreePath(node.getPath());
				tree.collapsePath(path);
			}
			if (strings == null)
			{
				break;
			}
		}
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * Does nothing after Cancel. Otherwise it rebuilds the filter from scratch: clear, then both
	 * flags, then every ticked type and name. A box left unticked is therefore dropped from the
	 * filter rather than kept from before.
	 */
	public void applySelections()
	{
		final String[] strings = WindowLayout.getKeys();
		if (!confirmed)
		{
			return;
		}
		boolean hasTypeEntries, hasNameEntries;

		filter.clear();
		filter.setFlags(flagBox.isSelected(), otherBox.isSelected());

		hasTypeEntries = typeBoxes != null;

		if (hasTypeEntries)
		{
			for (Iterator iterator = typeBoxes.keySet().iterator(); iterator
					.hasNext();)
			{
				LabeledItem type = (LabeledItem) iterator.next();
				boolean selected = typeBoxes.get(type).isSelected();
				if (strings == null)
					break;
				if (selected)
				{
					filter.addType(type);
				}
			}
		}

		hasNameEntries = nameBoxes != null;

		if (hasNameEntries)
		{
			for (Iterator iterator = nameBoxes.keySet().iterator(); iterator
					.hasNext();)
			{
				String topic = (String) iterator.next();
				JCheckBox topicBox = nameBoxes.get(topic);
				if (strings == null)
					return;
				if (topicBox.isSelected())
				{
					filter.addName(topic);
				}
				if (strings == null)
				{
					break;
				}
			}
		}

		// Called once, after all adds, so commit receives the complete new selection.
		filter.commit();
	}

	private void snapshotStates()
	{
		initialStates = new HashMap<Object, Boolean>();
		final String[] strings = WindowLayout.getKeys();

		initialStates.put(flagBox, flagBox.isSelected());

		initialStates.put(otherBox, otherBox.isSelected());

		if (typeBoxes != null)
		{
			for (Iterator iterator = typeBoxes.values().iterator(); iterator
					.hasNext();)
			{
				JCheckBox typeBox = (JCheckBox) iterator.next();
				initialStates.put(typeBox, typeBox.isSelected());

				if (strings == null)
				{
					return;
				}
			}
		}

		if (nameBoxes != null)
		{
			for (Iterator iterator = nameBoxes.values().iterator(); iterator
					.hasNext();)
			{
				JCheckBox nameBox = (JCheckBox) iterator.next();
				initialStates.put(nameBox, nameBox.isSelected());

				if (strings == null)
				{
					break;
				}
			}
		}
	}

	/**
	 * Returns true as soon as any box differs from its snapshot, checking flag, other, type and
	 * name boxes in that order. It depends on the snapshot taken while the panel was built.
	 */
	public boolean hasChanges()
	{
		if (isChanged(flagBox))
			return true;
		if (isChanged(otherBox))
			return true;
		if (typeBoxes != null && anyChanged(typeBoxes.values()))
			return true;
		if (nameBoxes != null && anyChanged(nameBoxes.values()))
			return true;
		return false;
	}

	/**
	 * Stops at the first changed box; an empty collection gives false.
	 */
	private boolean anyChanged(Collection<JCheckBox> boxes)
	{
		Iterator<JCheckBox> iterator = boxes.iterator();

		final String[] strings = WindowLayout.getKeys();
		while (iterator.hasNext())
		{
			boolean changed = isChanged(((JCheckBox) iterator.next()));
			if (strings == null)
			{
				return changed;
			}
			if (changed)
			{
				return true;
			}
			if (strings == null)
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * The box must be in initialStates. For an unknown box the map returns null, and unboxing that
	 * throws a NullPointerException.
	 */
	private boolean isChanged(JCheckBox box)
	{
		return box.isSelected() != initialStates.get(box).booleanValue();
	}

	// Decodes the two blocks of length-prefixed entries into the string table
	static
	{
		String[] decoded = new String[6];
		int decodedCount = 0;

		String e = "";
		int length = "".length();
		int k = 7;
		int m = -1;
		int p = 35;
		boolean secondPart = false;

		while (true)
		{
			String part = e.substring(++m, m + k);
			char[] chars = part.toCharArray();
			int j = 0;

			do
			{
				int mask;

				switch (j % 7)
				{
				case 0:
					mask = 66;
					break;

				case 1:
					mask = 24;
					break;

				case 2:
					mask = 66;
					break;

				case 3:
					mask = 66;
					break;

				case 4:
					mask = 16;
					break;

				case 5:
					mask = 64;
					break;

				default:
					mask = 78;
					break;
				}
				chars[j] = (char) (chars[j] ^ (p ^ mask));
				j++;
			}
			while (j < chars.length);

			decoded[decodedCount++] = new String(chars).intern();

			if ((m += k) < length)
			{
				k = e.charAt(m);
				continue;
			}

			if (secondPart)
			{
				break;
			}

			// The second block uses another key
			e = "";
			length = "".length();
			k = 7;
			m = -1;
			p = 52;
			secondPart = true;
		}

		strings = decoded;
	}

	/**
	 * Lets the listener, which holds only the dialog, reach the tree. It returns null until
	 * buildPanel has created the tree.
	 */
	static JTree treeOf(OptionsDialog dialog)
	{
		return dialog.tree;
	}
}
