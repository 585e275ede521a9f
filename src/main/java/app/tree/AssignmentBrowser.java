package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class AssignmentBrowser implements ImportAction.Owner, CollapseAction.Owner, SettingsAction.Owner {
	private final boolean readOnly;
	private final IndexCallback callback;
	private final String title;
	private final JFrame frame;
	private final DocumentViewer context;
	private final ClearAllAction clearAction;
	private final GraphicsConfiguration graphicsConfig;
	private DefaultMutableTreeNode classRoot;
	private BaseTree classTree;
	private DefaultMutableTreeNode typeRoot;
	private BaseTree typeTree;
	private final long version;
	private final Inheritance assignmentStore;
	private FileChooser activeDialog;
	private static final String[] texts;

	// Decodes the string table at class load.
	static {
		String[] decoded = new String[16];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u0006';
		int position = -1;
		outer: while (true) {
			int key = 119;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int seed = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int seedCopy = seed;
						limit = limitCopy;
						if (limitCopy <= index) {
							String text = new String(buffer).intern();
							int limitAlias = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = text;
									if ((position += chunkLength) < length) {
										chunkLength = encoded.charAt(position);
										break;
									}
									texts = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((position += chunkLength) < length) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									length = "".length();
									chunkLength = '\u0003';
									position = -1;
									break;
							}
							key = 95;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mask = seed;
					char[] target = buffer;
					int slot = index;
					while (true) {
						char[] out = target;
						int outIndex = slot;
						int outMask = mask;
						char current = target[slot];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 34;
								break;
							case 1:
								salt = 107;
								break;
							case 2:
								salt = 106;
								break;
							case 3:
								salt = 4;
								break;
							case 4:
								salt = 68;
								break;
							case 5:
								salt = 81;
								break;
							default:
								salt = 93;
								break;
						}
						out[outIndex] = (char) (current ^ (outMask ^ salt));
						index++;
						if (seed != 0) {
							checkEnd = 1;
							break;
						}
						mask = seed;
						target = buffer;
						slot = seed;
					}
				}
			}
		}
	}

	public AssignmentBrowser(final DocumentViewer parent, final IndexCallback onClose, final String caption, final GraphicsConfiguration graphicsConfig) {
		final int[] slots = DataSource.slots();

		context = parent;
		callback = onClose;
		assignmentStore = context.getBrowser();
		assignmentStore.load();
		version = assignmentStore.getVersion();
		readOnly = !DocumentViewer.isAllowed(context);
		title = caption;
		frame = Strings.createFrame(title, graphicsConfig);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new ToolCloseListener(this, null));

		final Container content = frame.getContentPane();
		final JMenuBar menuBar = new JMenuBar();

		frame.setJMenuBar(menuBar);

		final JMenu menu = new JMenu(String.format(
			texts[6],
			Strings.translate(texts[0], TextStyle2.Sentence),
			Strings.translate(texts[7], TextStyle2.Sentence)));

		menuBar.add(menu);
		menu.add(new NewAction2(this));
		menu.add(new ImportAction(this));
		clearAction = new ClearAllAction(this);

		final Box left = buildClassPanel();
		final Box right = buildTypePanel();
		final JSplitPane centerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);

		content.add(centerSplit, texts[9]);

		final JToolBar toolBar = new JToolBar();

		toolBar.setFloatable(false);
		toolBar.add(new JButton(new SelectOnScreenAction(this)));

		if (AppEdition.isPaidMode()) {
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(new JButton(new SelectChosenItemsAction(this)));
		}

		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(new JButton(new SaveAction3(this)));
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new ApplyNamesAction(this));
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(new RelinkAction(this));
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new ExpandAction(this, null));
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(new CollapseAction(this, null));
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(context.getRefresher());
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new SettingsAction(this));
		toolBar.add(ButtonFactory.create(texts[1]));
		toolBar.add(new ReloadAction2(this));
		content.add(toolBar, texts[2]);
		WindowLayout.apply(frame);
		WindowStack.show(context, frame);
		this.graphicsConfig = frame.getGraphicsConfiguration();

		if (Strings.getTheme() != null) {
			DataSource.setSlots(new int[1]);
		}
	}

	private Box buildClassPanel() {
		classRoot = buildClassRoot();
		classTree = new BaseTree(classRoot);
		classTree.setCellRenderer(new TypeAwareTreeCellRenderer(context));
		classTree.addMouseListener(new RenameMenuHandler(this, null));

		if (!readOnly) {
			final KeyStroke key = KeyStroke.getKeyStroke(texts[13]);

			classTree.registerKeyboardAction(clearAction, texts[8], key, JComponent.WHEN_FOCUSED);
		}

		final FilterField filter = new FilterField(1, 1);

		filter.setMaximumSize(filter.getPreferredSize());
		filter.attach(new TableSelectionListener(filter, classTree));
		filter.setMode(2);

		final Box box = Box.createVerticalBox();
		final JToolBar bar = new JToolBar();

		bar.setFloatable(false);
		bar.add(filter);
		bar.add(Box.createHorizontalGlue());
		bar.add(new SelectReferencedItemsAction(this));
		box.add(bar);
		box.add(new JScrollPane(classTree));
		new DetailPanel(box, classTree, Strings.label(texts[12]) + texts[4], frame);
		return box;
	}

	private DefaultMutableTreeNode buildClassRoot() {
		final int[] slots = DataSource.slots();
		final OutlineTree tree = context.getRegistry();
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode(tree);

		for (final NamedElement ns : tree.getGroups()) {
			if (slots == null) {
				return root;
			}

			root.add(buildNamespaceNode(ns));

			if (slots == null) {
				break;
			}
		}

		return root;
	}

	private DefaultMutableTreeNode buildNamespaceNode(final NamedElement node) {
		final int[] slots = DataSource.slots();
		final DefaultMutableTreeNode child = new DefaultMutableTreeNode(node);

		for (final MindMapNode cls : node.getNodes()) {
			if (slots == null) {
				return child;
			}

			child.add(buildClassNode(cls));

			if (slots == null) {
				break;
			}
		}

		return child;
	}

	private DefaultMutableTreeNode buildClassNode(final MindMapNode category) {
		final int[] slots = DataSource.slots();
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);

		for (final String name : category.getCollectionNames()) {
			node.add(new DefaultMutableTreeNode(new TextHolder(name)));

			if (slots == null) {
				break;
			}
		}

		for (final AttributeBinding assignment : assignmentStore.getAssignments(category)) {
			node.add(buildAssignmentNode(assignment));

			if (slots == null) {
				break;
			}
		}

		for (final MindMapNode child : category.getChildren()) {
			if (slots == null) {
				return node;
			}

			node.add(buildClassNode(child));

			if (slots == null) {
				break;
			}
		}

		return node;
	}

	private DefaultMutableTreeNode buildAssignmentNode(final AttributeBinding assignment) {
		final DefaultMutableTreeNode assignmentNode = new DefaultMutableTreeNode(new ItemLabel(this, assignment));
		final int[] slots = DataSource.slots();

		for (final String name : assignment.getTemplate().getNames()) {
			if (slots == null) {
				return assignmentNode;
			}

			assignmentNode.add(new DefaultMutableTreeNode(new TextHolder(name)));

			if (slots == null) {
				break;
			}
		}

		return assignmentNode;
	}

	private Box buildTypePanel() {
		typeRoot = buildTypeRoot();
		typeTree = new BaseTree(typeRoot);
		typeTree.addMouseListener(new TreeRightClickHandler(this, null));

		if (!readOnly) {
			final KeyStroke key = KeyStroke.getKeyStroke(texts[3]);

			typeTree.registerKeyboardAction(clearAction, texts[5], key, JComponent.WHEN_FOCUSED);
		}

		final FilterField filter = new FilterField(1, 1);

		filter.setMaximumSize(filter.getPreferredSize());
		filter.attach(new TableSelectionListener(filter, typeTree));
		filter.setMode(2);

		final Box box = Box.createVerticalBox();
		final JToolBar bar = new JToolBar();

		bar.setFloatable(false);
		bar.add(filter);
		bar.add(Box.createHorizontalGlue());
		bar.add(new SelectByIdsAction(this));
		box.add(bar);
		box.add(new JScrollPane(typeTree));
		new DetailPanel(box, typeTree, Strings.label(texts[14]), frame);
		return box;
	}

	private DefaultMutableTreeNode buildTypeRoot() {
		final int[] slots = DataSource.slots();
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode(texts[10]);

		for (final Action info : context.getFileWatcher().getSources()) {
			if (slots == null) {
				return root;
			}

			root.add(buildTypeNode(info));

			if (slots == null) {
				break;
			}
		}

		return root;
	}

	private MutableTreeNode buildTypeNode(final Action source) {
		final DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(new SourceHolder(source));
		final int[] slots = DataSource.slots();

		names: {
			for (final String name : source.getNames()) {
				typeNode.add(new DefaultMutableTreeNode(new TextHolder(name)));

				if (slots == null) {
					break names;
				}
			}

			if (source.getPrimary() != null) {
				typeNode.add(new DefaultMutableTreeNode(new LabelHolder(source.getPrimary())));
			}
		}

		if (source.getSecondary() != null) {
			typeNode.add(new DefaultMutableTreeNode(new LabelHolder(source.getSecondary())));
		}

		if (source.getTertiary() != null) {
			typeNode.add(new DefaultMutableTreeNode(new LabelHolder(source.getTertiary())));
		}

		return typeNode;
	}

	private void refreshClassNode(final MindMapNode category) {
		final int[] slots = DataSource.slots();
		DefaultMutableTreeNode target = null;

		for (final Enumeration<?> e = classRoot.preorderEnumeration(); e.hasMoreElements(); ) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();

			if (node.getUserObject() == category) {
				target = node;
				break;
			}
		}

		if (target == null) {
			return;
		}

		int index = 0;

		for (int i = target.getChildCount() - 1; i >= 0; i--) {
			final Object value = ((DefaultMutableTreeNode) target.getChildAt(i)).getUserObject();

			if (value instanceof ItemLabel) {
				target.remove(i);
			} else if (value instanceof TextHolder) {
				index++;
			}
		}

		for (final AttributeBinding asgn : assignmentStore.getAssignments(category)) {
			if (slots == null) {
				break;
			}

			target.insert(buildAssignmentNode(asgn), index++);
		}

		final DefaultTreeModel model = (DefaultTreeModel) classTree.getModel();

		model.nodeStructureChanged(target);
	}

	private void rebuildClassTree() {
		final int[] slots = DataSource.slots();
		final List<Integer> expanded = new ArrayList<Integer>();

		for (int t = 0; t < classTree.getRowCount(); t++) {
			if (slots == null) {
				break;
			}

			if (classTree.isExpanded(t)) {
				expanded.add(t);
			}
		}

		classRoot = buildClassRoot();

		final DefaultTreeModel model = new DefaultTreeModel(classRoot);

		classTree.setModel(model);

		for (final Integer row : expanded) {
			classTree.expandRow(row);

			if (slots == null) {
				break;
			}
		}
	}

	private void rebuildTypeTree() {
		final List<Integer> expanded = new ArrayList<Integer>();
		final int[] slots = DataSource.slots();

		for (int t = 0; t < typeTree.getRowCount(); t++) {
			if (slots == null) {
				break;
			}

			if (typeTree.isExpanded(t)) {
				expanded.add(t);
			}
		}

		typeRoot = buildTypeRoot();

		final DefaultTreeModel model = new DefaultTreeModel(typeRoot);

		typeTree.setModel(model);

		for (final Integer row : expanded) {
			typeTree.expandRow(row);

			if (slots == null) {
				break;
			}
		}
	}

	private void applyChanges() {
		context.markDirty();
		context.releaseResources();

		if (callback != null) {
			callback.accept(0);
		}

		WindowStack.closeTop(context);
	}

	private void discardChanges() {
		assignmentStore.discard();

		if (callback != null) {
			callback.accept(1);
		}

		WindowStack.closeTop(context);
	}

	private ArrayList<MindMapNode> getSelectedClasses() {
		final int[] slots = DataSource.slots();
		final ArrayList<MindMapNode> selectedClasses = new ArrayList<MindMapNode>();
		final TreePath[] treepaths = classTree.getSelectionPaths();

		if (treepaths == null) {
			return selectedClasses;
		}

		for (final TreePath selection : treepaths) {
			Object untyped = ((DefaultMutableTreeNode) selection.getLastPathComponent()).getUserObject();

			if (untyped instanceof NamedElement) {
				for (final MindMapNode cls : ((NamedElement) untyped).getNodes()) {
					collectClasses(selectedClasses, cls);

					if (slots == null) {
						break;
					}
				}
			}

			if (untyped instanceof MindMapNode) {
				collectClasses(selectedClasses, (MindMapNode) untyped);
			}

			if (slots == null) {
				break;
			}
		}

		return selectedClasses;
	}

	private void collectClasses(final ArrayList<MindMapNode> selectedClasses, final MindMapNode category) {
		final int[] slots = DataSource.slots();

		selectedClasses.add(category);

		for (final MindMapNode child : category.getChildren()) {
			collectClasses(selectedClasses, child);

			if (slots == null) {
				break;
			}
		}
	}

	private ArrayList<Action> getSelectedTypes() {
		final int[] slots = DataSource.slots();
		final ArrayList<Action> selectedTypes = new ArrayList<Action>();
		final TreePath[] selection = typeTree.getSelectionPaths();

		if (selection == null) {
			return selectedTypes;
		}

		for (final TreePath node : selection) {
			Object untyped = ((DefaultMutableTreeNode) node.getLastPathComponent()).getUserObject();

			if (untyped instanceof SourceHolder) {
				selectedTypes.add(SourceHolder.getSource((SourceHolder) untyped));
			}

			if (slots == null) {
				break;
			}
		}

		return selectedTypes;
	}

	private Collection<String> getSelectedNames() {
		final HashSet<String> names = new HashSet<String>();

		collectNames(names, classTree);
		collectNames(names, typeTree);
		return names;
	}

	private void collectNames(final Set<String> names, final BaseTree tree) {
		final int[] slots = DataSource.slots();
		final TreePath[] treepaths = tree.getSelectionPaths();

		if (treepaths == null) {
			return;
		}

		for (final TreePath selection : treepaths) {
			Object untyped = ((DefaultMutableTreeNode) selection.getLastPathComponent()).getUserObject();

			if (untyped instanceof TextHolder) {
				names.add(TextHolder.getText((TextHolder) untyped));
			}

			if (slots == null) {
				break;
			}
		}
	}

	private Collection<MindMapNode> getSelectedMembers() {
		final Set<MindMapNode> members = new HashSet<MindMapNode>();

		collectMembers(members, classTree);
		collectMembers(members, typeTree);
		return members;
	}

	private void collectMembers(final Set<MindMapNode> members, final BaseTree tree) {
		final int[] slots = DataSource.slots();
		final TreePath[] treepaths = tree.getSelectionPaths();

		if (treepaths == null) {
			return;
		}

		for (final TreePath selection : treepaths) {
			Object untyped = ((DefaultMutableTreeNode) selection.getLastPathComponent()).getUserObject();

			if (untyped instanceof MindMapNode) {
				members.add((MindMapNode) untyped);
			}

			if (slots == null) {
				break;
			}
		}
	}

	private Collection<Action> getSelectedTypeInfos() {
		final Set<Action> members = new HashSet<Action>();

		collectTypeInfos(members, classTree);
		collectTypeInfos(members, typeTree);
		return members;
	}

	private void collectTypeInfos(final Set<Action> members, final BaseTree tree) {
		final int[] slots = DataSource.slots();
		final TreePath[] treepaths = tree.getSelectionPaths();

		if (treepaths == null) {
			return;
		}

		for (final TreePath selection : treepaths) {
			Object untyped = ((DefaultMutableTreeNode) selection.getLastPathComponent()).getUserObject();

			if (untyped instanceof SourceHolder) {
				members.add(SourceHolder.getSource((SourceHolder) untyped));
			}

			if (slots == null) {
				break;
			}
		}
	}

	private void removeSelectedAssignments() {
		final int[] slots = DataSource.slots();
		final TreePath[] selectedAssignmentPaths = classTree.getSelectionPaths();

		if (selectedAssignmentPaths == null) {
			return;
		}

		for (final TreePath selection : selectedAssignmentPaths) {
			final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selection.getLastPathComponent();
			final AttributeBinding target = findAssignment(selectedNode);

			if (target == null && slots != null) {
				continue;
			}

			assignmentStore.removeAssignment(target.getOwner(), target.getTemplate());
			refreshClassNode(target.getOwner());

			if (slots == null) {
				break;
			}
		}
	}

	private void unlinkSelectedTypes() {
		final int[] slots = DataSource.slots();
		final TreePath[] selectedTypePaths = typeTree.getSelectionPaths();

		if (selectedTypePaths == null) {
			return;
		}

		for (final TreePath selection : selectedTypePaths) {
			final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selection.getLastPathComponent();
			final Object value = selectedNode.getUserObject();

			if (value instanceof SourceHolder) {
				final Action info = SourceHolder.getSource((SourceHolder) value);

				if (info != null) {
					assignmentStore.unlink(info);
				}
			}

			if (slots == null) {
				break;
			}
		}
	}

	private AttributeBinding findAssignment(DefaultMutableTreeNode node) {
		final int[] slots = DataSource.slots();

		while (node != null) {
			final Object value = node.getUserObject();

			if (value instanceof ItemLabel) {
				return ItemLabel.getItem((ItemLabel) value);
			}

			node = (DefaultMutableTreeNode) node.getParent();

			if (slots == null) {
				break;
			}
		}

		return null;
	}

	private void exportAssignments(final CsvWriter writer) {
		writer.appendString(texts[15]);

		final int[] slots = DataSource.slots();

		writer.appendString(texts[11]);
		writer.open();

		for (int t = 0; t < classTree.getRowCount(); t++) {
			final TreePath selectedNodePath = classTree.getPathForRow(t);
			final DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedNodePath.getLastPathComponent();
			Object selectedValue = selectedNode.getUserObject();

			if (selectedValue instanceof MindMapNode) {
				final MindMapNode category = (MindMapNode) selectedValue;

				for (final AttributeBinding assignment : assignmentStore.getAssignments(category)) {
					writer.appendString(category.getLabel());
					writer.appendString(assignment.getTemplate().getName());

					final Section groupBy1 = assignmentStore.getFirst(assignment);
					final Section groupBy2 = assignmentStore.getSecond(assignment);

					if (slots == null) {
						break;
					}

					writer.appendString(groupBy1 == null ? "" : groupBy1.getName());
					writer.appendString(groupBy2 == null ? "" : groupBy2.getName());
					writer.open();
				}
			}

			if (slots == null) {
				return;
			}
		}
	}

	static public void importAssignments(final DocumentViewer context, final Reader reader) {
		final int[] slots = DataSource.slots();
		final CsvReader csvReader = new CsvReader(reader, context.getStatus().getOptions());

		while (csvReader.readNext()) {
			final MindMapNode category = Lookup.findNode(context, csvReader.getNextField(0));

			if (category == null && slots != null) {
				continue;
			}

			final String name = csvReader.getNextField(1);
			final Action info = context.getFileWatcher().lookup(name);

			if (info == null) {
				Log.logWarningOnce(name);

				if (slots != null) {
					continue;
				}
			}

			final Section groupBy1 = Lookup.resolveGroup(context, csvReader.getNextField(2));
			final Section groupBy2 = Lookup.resolveGroup(context, csvReader.getNextField(3));
			final AttributeBinding assignment = new AttributeBinding(category, info);
			final Inheritance assignmentStore = context.getBrowser();

			assignmentStore.add(assignment);
			assignmentStore.putFirst(assignment, groupBy1);
			assignmentStore.putSecond(assignment, groupBy2);

			if (slots == null) {
				break;
			}
		}
	}

	// Accessors for the browser's actions and listeners.
	static Collection<String> selectedNamesOf(final AssignmentBrowser browser) {
		return browser.getSelectedNames();
	}

	static Collection<MindMapNode> selectedMembersOf(final AssignmentBrowser browser) {
		return browser.getSelectedMembers();
	}

	static Collection<Action> selectedTypeInfosOf(final AssignmentBrowser browser) {
		return browser.getSelectedTypeInfos();
	}

	static Inheritance getAssignmentStore(final AssignmentBrowser browser) {
		return browser.assignmentStore;
	}

	static void rebuildClassTreeOf(final AssignmentBrowser browser) {
		browser.rebuildClassTree();
	}

	static void rebuildTypeTreeOf(final AssignmentBrowser browser) {
		browser.rebuildTypeTree();
	}

	static ArrayList<MindMapNode> selectedClassesOf(final AssignmentBrowser browser) {
		return browser.getSelectedClasses();
	}

	static ArrayList<Action> selectedTypesOf(final AssignmentBrowser browser) {
		return browser.getSelectedTypes();
	}

	static void refreshClassNodeOf(final AssignmentBrowser browser, final MindMapNode category) {
		browser.refreshClassNode(category);
	}

	static void removeSelectedAssignmentsOf(final AssignmentBrowser browser) {
		browser.removeSelectedAssignments();
	}

	static BaseTree getClassTree(final AssignmentBrowser browser) {
		return browser.classTree;
	}

	static boolean isReadOnly(final AssignmentBrowser browser) {
		return browser.readOnly;
	}

	static JFrame getFrame(final AssignmentBrowser browser) {
		return browser.frame;
	}

	static String getTitle(final AssignmentBrowser browser) {
		return browser.title;
	}

	static DocumentViewer getProject(final AssignmentBrowser browser) {
		return browser.context;
	}

	static GraphicsConfiguration getGraphicsConfig(final AssignmentBrowser browser) {
		return browser.graphicsConfig;
	}

	static FileChooser activeDialogOf(final AssignmentBrowser browser) {
		return browser.activeDialog;
	}

	static FileChooser setActiveDialog(final AssignmentBrowser browser, final FileChooser dialog) {
		browser.activeDialog = dialog;
		return dialog;
	}

	static void unlinkSelectedTypesOf(final AssignmentBrowser browser) {
		browser.unlinkSelectedTypes();
	}

	static void applyChangesOf(final AssignmentBrowser browser) {
		browser.applyChanges();
	}

	static long getVersion(final AssignmentBrowser browser) {
		return browser.version;
	}

	static void discardChangesOf(final AssignmentBrowser browser) {
		browser.discardChanges();
	}

	static DefaultMutableTreeNode getClassRoot(final AssignmentBrowser browser) {
		return browser.classRoot;
	}

	static BaseTree getTypeTree(final AssignmentBrowser browser) {
		return browser.typeTree;
	}

	static DefaultMutableTreeNode getTypeRoot(final AssignmentBrowser browser) {
		return browser.typeRoot;
	}

	static void exportAssignmentsOf(final AssignmentBrowser browser, final CsvWriter writer) {
		browser.exportAssignments(writer);
	}

	/** Imports a CSV table, then shows the browser's trees anew. */
	@Override
	public void importByAction(ActionEvent e) {
		if (ImportAction.importCsv(frame, graphicsConfig)) {
			rebuildClassTree();
			rebuildTypeTree();
		}
	}

	@Override
	public void collapseByAction(BaseTree tree) {
		if (tree != null) {
			CollapseAction.collapse(tree);
			return;
		}
		CollapseAction.collapse(classTree);
		CollapseAction.collapse(typeTree);
	}

	@Override
	public void settingsByAction(ActionEvent e) {
		new SettingsDialog2(getProject(this), null, getTitle(this), graphicsConfig);
	}
}
