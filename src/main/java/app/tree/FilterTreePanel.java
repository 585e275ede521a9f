/*
 * Builds the same checkable item tree for the Resource entries of the registry that the model
 * returns for the given category. The root wraps that registry and has one child per entry. The
 * panel tracks all entries and the selected subset, and exposes them, the category and the tree
 * within the package through static accessors. When editable, the selection listener also gets the
 * model.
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
public class FilterTreePanel 
	extends JPanel
{
	@SuppressWarnings("unused")
	private final Category4 category;
	
	private final JTree tree;
	
	private final Set<Resource> selected;
	private final Set<Resource> all;
	
	public FilterTreePanel(DocumentViewer model, 
			Set<Resource> values, boolean readOnly,
			Category4 category)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		
		this.category = category;
		
		// getChannel is called again below to fill the sets, so the tree and the sets agree only
		// if it yields the same entries for this category both times.
		EntryRegistry registry = model.getChannel(category);
		this.tree = new JTree(buildTree(registry));
		this.tree.expandRow(0);
		this.tree.setCellRenderer(new NodeRenderer2(this));
		  
		this.tree.addTreeWillExpandListener(new RootCollapseGuard());
		
		if(!readOnly)
			this.tree.addTreeSelectionListener(new SelectionListener3(this, model));
		
		add(this.tree);
		
		this.all = new HashSet<>();
		this.selected = new HashSet<>();
		for(Resource a : model.getChannel(category).getEntries())
		{
			all.add(a);
			// A null values set selects nothing; values outside the category's entries are
			// ignored.
			if((values != null) && values.contains(a))
			{
				selected.add(a);
			}
		}
	}
	
	private DefaultMutableTreeNode buildTree(EntryRegistry registry)
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
		
		for(Resource item : registry.getEntries())
			root.add(new DefaultMutableTreeNode(item));
		
		return root;
	}
	
	public Set<Resource> getSelected()
	{
		return selected;
	}

	static Set<Resource> getSelectedResources(FilterTreePanel panel)
	{
		return panel.selected;
	}

	static Set<Resource> getAllResources(FilterTreePanel panel)
	{
		return panel.all;
	}

	static Category4 getCategory(FilterTreePanel panel)
	{
		return panel.category;
	}

	static JTree getTree(FilterTreePanel panel)
	{
		return panel.tree;
	}
}
