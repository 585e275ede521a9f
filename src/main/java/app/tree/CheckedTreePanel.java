/*
 * Shows a white panel holding a one-level JTree: a root node wrapping the model's logger registry,
 * with one child per LabeledItem, expanded at start. The panel keeps every item and the checked
 * subset, and the static accessors expose these sets and the tree within the package to code such
 * as the renderer and selection handler, which both receive this panel.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CheckedTreePanel 
	extends JPanel
{
	private final JTree tree;
	
	private final Set<LabeledItem> checked;
	private final Set<LabeledItem> all;
	
	public CheckedTreePanel(DocumentViewer model, 
			Set<LabeledItem> values, boolean readOnly)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		
		this.tree = new JTree(buildTree(model.getLogger()));
		this.tree.expandRow(0);
		this.tree.setCellRenderer(new CheckBoxTreeRenderer2(this));
		  
		this.tree.addTreeWillExpandListener(new RootCollapseGuard());
		
		// In read-only mode no selection listener is attached, so the initial checks are shown but
		// no handler receives selection changes.
		if(!readOnly)
			this.tree.addTreeSelectionListener(new SelectionHandler(this));
		
		add(this.tree);
		
		this.all = new HashSet<>();
		this.checked = new HashSet<>();
		// Only registry items are kept: a value not among getItems() is dropped, and a null values
		// set leaves nothing checked.
		for(LabeledItem a : model.getLogger().getItems())
		{
			all.add(a);
			if((values != null) && values.contains(a))
			{
				checked.add(a);
			}
		}
	}
	
	private DefaultMutableTreeNode buildTree(ItemRegistry2 logger)
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(logger);
		
		for(LabeledItem item : logger.getItems())
			root.add(new DefaultMutableTreeNode(item));
		
		return root;
	}
	
	public Set<LabeledItem> getChecked()
	{
		return checked;
	}

	static Set<LabeledItem> checkedOf(CheckedTreePanel panel)
	{
		return panel.checked;
	}

	static Set<LabeledItem> allOf(CheckedTreePanel panel)
	{
		return panel.all;
	}

	static JTree treeOf(CheckedTreePanel panel)
	{
		return panel.tree;
	}
}
