/*
 * Shows every Column from model.getRules() as a child of a root labelled with ItemRegistry.name,
 * with a checked set seeded from the given values. A selection listener and a mouse listener are
 * attached to the tree. A remembered current Column is exposed within the package through static
 * accessors, together with the set, the model and the tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SelectionTreePanel
	extends JPanel
{
	private final DocumentViewer model;
	
	private Set<Column> selected;
	private final JTree tree;

	@SuppressWarnings({"unused"})
	private Column selectedItem = null;
	
	public SelectionTreePanel(DocumentViewer model, 
			Collection<Column> values)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		
		this.model = model;
		
		this.tree = new JTree(buildTree());
		this.tree.expandRow(0);
		this.tree.setCellRenderer(new CheckCellRenderer(this));
		  
		this.tree.addTreeWillExpandListener(new RootCollapseGuard());
		
		this.tree.addTreeSelectionListener(new CheckSelectionListener(this, null));
		this.tree.addMouseListener(new TreeMouseListener(tree));
		this.tree.setLargeModel(true);
		
		add(this.tree);
		
		// values must be non-null. The loop leaves selectedItem at the last rule, in getRules
		// order, that values contains: with rules A, B, C and values {A, C} it ends as C.
		for(Column item : model.getRules())
			if(values.contains(item))
				this.selectedItem = item;
		
		this.selected = new HashSet<>(values);
		if(this.selectedItem != null)
		{
			this.selected.add(selectedItem);
		}
	}
	
	private DefaultMutableTreeNode buildTree()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(ItemRegistry.name);
		
		for(Column item : model.getRules())
			root.add(new DefaultMutableTreeNode(item));
		
		return root;
	}
	
	public Set<Column> getSelected()
	{
		return selected;
	}

	static Set<Column> checkedOf(SelectionTreePanel panel)
	{
		return panel.selected;
	}

	static Column getSelectedItem(SelectionTreePanel panel)
	{
		return panel.selectedItem;
	}

	static void setSelectedItem(SelectionTreePanel panel, Column item)
	{
		panel.selectedItem = item;
	}

	static DocumentViewer getModel(SelectionTreePanel panel)
	{
		return panel.model;
	}

	static JTree getTree(SelectionTreePanel panel)
	{
		return panel.tree;
	}
}
