package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// 基于树结构的编辑器窗口
// 左侧展示项及其规则的层级结构（根节点 -> 项 -> 规则），右侧为规则树面板
// 支持未保存更改检测
public final class TreeEditorFrame implements UndoAction.Owner, RedoAction.Owner, HelpAction.Owner {
    private final boolean readOnly;
    private final IndexCallback changeListener;
    private final String title;
    private final JFrame frame;
    private final DocumentViewer project;
    // 项-规则关联存储
    private final ModifierRegistry store;
    // 项 -> 树节点的映射
    private final Map<TreeNode5, VisibleTreeNode> nodeByItem;
    private final JTree tree;
    private final DefaultTreeModel treeModel;
    // 左侧树中当前选中的项
    private final Set<TreeNode5> selectedItems;
    // 细节面板树
    private final BaseTree detailTree;
    private final Set<ScopeNode> selectedRules;
    private DetailPanel detailPanel;
    // 初始版本快照，用于检测未保存更改
    private final long baseVersion;
    // 叶子规则列表
    private final List<ScopeNode> allRules;

    /**
     * 构建完整的树编辑器 UI
     *
     * <p>布局：
     * <ul>
     *   <li>主面板: 分割面板，左侧为项树，右侧为规则树面板</li>
     *   <li>底部工具条: 部分按钮仅在非只读模式下显示</li>
     * </ul>
     *
     * @param project 主项目引用
     * @param listener 关闭时接收结果的回调，可为 null
     * @param title 窗口标题
     * @param gc 窗口定位信息
     */
    public TreeEditorFrame( DocumentViewer project, IndexCallback listener,
                            String title, GraphicsConfiguration gc )
    {
        this.project = project;
        this.changeListener = listener;
        this.readOnly = !DocumentViewer.isAllowed( project );
        this.selectedItems = new HashSet<TreeNode5>();
        this.nodeByItem = new HashMap<TreeNode5, VisibleTreeNode>();
        this.selectedRules = new HashSet<ScopeNode>();
        // 规则存储及其版本快照
        this.store = project.getDisplay();
        this.store.snapshot();
        this.baseVersion = store.getLastUpdate();
        // 叶子规则
        this.allRules = ScopeLoader.getLeaves();
        this.title = title;

        // ===== 构建窗口 =====
        this.frame = Strings.createFrame( title, gc );
        frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        frame.addWindowListener( new CloseConfirmListener6( this, null ) );

        // ===== 构建主内容面板 =====
        Container content = frame.getContentPane();
        NodeTree3 root = project.getPlugins();

        // 左侧：项及其规则的树
        VisibleTreeNode rootTreeNode = buildRootNode( root );
        this.tree = new JTree( rootTreeNode );
        this.treeModel = (DefaultTreeModel)tree.getModel();
        tree.setCellRenderer( new ExportOwner( this ) );
        Box treePanel = Box.createVerticalBox();
        JToolBar treeToolBar = new JToolBar();
        treeToolBar.setFloatable( false );
        treeToolBar.add( Box.createHorizontalGlue() );
        treeToolBar.add( new UndoAction( this ) );
        treePanel.add( treeToolBar );
        treePanel.add( new JScrollPane( tree ) );

        // 右侧：细节面板树
        DefaultMutableTreeNode detailRoot = buildRuleRoot();
        this.detailTree = new BaseTree( project, detailRoot );
        detailTree.setCellRenderer(
            new TypeAwareTreeCellRenderer( project ) );
        // 搜索框
        FilterField searchField = new FilterField( 1, 1 );
        searchField.setMaximumSize( searchField.getPreferredSize() );
        searchField.setSelectionListener(
            new TableSelectionListener( searchField, detailTree ) );
        Box detailPanel = Box.createVerticalBox();
        JToolBar detailToolBar = new JToolBar();
        detailToolBar.setFloatable( false );
        detailToolBar.add( searchField );
        detailToolBar.add( Box.createHorizontalGlue() );
        detailToolBar.add( new RedoAction( this ) );
        detailPanel.add( detailToolBar );
        detailPanel.add( new JScrollPane( detailTree ) );
        this.detailPanel = new DetailPanel(
            detailPanel, detailTree, Strings.localize( TreeEditorFrame.strings[3] ), frame );

        // 组装水平分割
        JSplitPane splitPane = new JSplitPane(
            JSplitPane.HORIZONTAL_SPLIT, treePanel, detailPanel );
        content.add( splitPane, TreeEditorFrame.strings[0] );

        // ===== 构建底部工具条 =====
        JToolBar bottomBar = new JToolBar();
        bottomBar.setFloatable( false );
        if( !readOnly )
        {
            bottomBar.add( Box.createHorizontalGlue() );
            bottomBar.add( new EditorSaveAction( this ) );
            EditorExpandAction expand = new EditorExpandAction( this );
            bottomBar.add( expand );
            KeyBindings.bindZoom( tree, expand );
        }
        bottomBar.add( Box.createHorizontalGlue() );
        if( !readOnly ) bottomBar.add( project.getRefresher() );
        if( !readOnly ) bottomBar.add( Box.createHorizontalStrut( 10 ) );
        bottomBar.add( new EditorRefreshAction( this ) );
        bottomBar.add( ButtonFactory.create( TreeEditorFrame.strings[2] ) );
        if( !readOnly ) bottomBar.add( new HelpAction( this ) );
        content.add( bottomBar, TreeEditorFrame.strings[1] );

        WindowLayout.apply( frame );
        splitPane.setDividerLocation( frame.getWidth() / 2 );
        WindowStack.show( project, frame );

        if( Strings.peekOverride() != null )
        {
            OverrideState.clearOverride( "" );
        }
    }

    /**
     * 构建根节点及其项子节点
     */
    private VisibleTreeNode buildRootNode( NodeTree3 root )
    {
        VisibleTreeNode rootNode = new VisibleTreeNode( root );
        for( Object plugin : project.getPluginList() )
        {
            rootNode.add( buildItemNode( (TreeNode5)plugin ) );
        }
        return rootNode;
    }

    // 构建项节点及其规则子节点
    private VisibleTreeNode buildItemNode( TreeNode5 item )
    {
        VisibleTreeNode pluginNode = new VisibleTreeNode( item );
        nodeByItem.put( item, pluginNode );
        for( ScopeNode rule : allRules )
        {
            // 跳过未委托的规则
            if( !rule.isDelegated() ) continue;
            VisibleTreeNode ruleNode = new VisibleTreeNode( rule );
            pluginNode.add( ruleNode );
            // 可见性取决于该项是否关联了此规则
            ruleNode.setVisible( store.contains( item, rule ) );
        }
        return pluginNode;
    }

    /**
     * 构建细节面板的根节点
     */
    private DefaultMutableTreeNode buildRuleRoot()
    {
        DefaultMutableTreeNode root =
            new DefaultMutableTreeNode( ScopeLoader.prefix );
        // 递归构建规则树
        for( ScopeNode rule : ScopeLoader.getRoots() )
        {
            if( rule.isDelegated() )
            {
                root.add( buildRuleNode( rule ) );
            }
        }
        return root;
    }

    /**
     * 递归构建规则节点（仅含已委托的子规则）
     */
    private DefaultMutableTreeNode buildRuleNode( ScopeNode rule )
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode( rule );
        for( ScopeNode child : rule.getChildren() )
        {
            if( child.isDelegated() )
            {
                node.add( buildRuleNode( child ) );
            }
        }
        return node;
    }

    /**
     * 为项添加规则关联
     */
    private void attachRule( TreeNode5 item, ScopeNode rule )
    {
        store.add( item, rule );
        // 只刷新受影响的节点，而不是整棵树
        refreshNode( item );
    }

    /**
     * 移除项的规则关联
     */
    private void detachRule( TreeNode5 item, ScopeNode rule )
    {
        store.remove( item, rule );
        // 只刷新受影响的节点
        refreshNode( item );
    }

    /**
     * 同步指定 item 的树节点子节点可见性，
     * 通知 TreeModel 该节点结构变化
     */
    private void refreshNode( TreeNode5 item )
    {
        VisibleTreeNode node = nodeByItem.get( item );
        for( VisibleTreeNode child : node.getVisibleChildren() )
        {
            ScopeNode rule = (ScopeNode)child.getUserObject();
            child.setVisible( store.contains( item, rule ) );
        }
        // 通知 TreeModel 该节点结构已变更，触发 JTree 更新渲染
        treeModel.nodeStructureChanged( node );
    }

    private void undo()
    {
        project.refreshAll();
        detailPanel.refresh();

        if( changeListener != null ) changeListener.accept( 0 );

        WindowStack.closeTop( project );
    }

    private void redo()
    {
        detailPanel.refresh();

        store.commit();

        if( changeListener != null ) changeListener.accept( 1 );

        WindowStack.closeTop( project );
    }

    // 判断是否有未保存的更改
    // 比较当前版本号与创建时的快照，如有差异则返回 true
    private boolean hasUnsavedChanges()
    {
        return !readOnly && store.getLastUpdate() > baseVersion;
    }

    // 更新当前选中的项列表，遍历树选择路径并收集 TreeNode5 对象
    private void updateSelectedItems()
    {
        selectedItems.clear();
        TreePath[] selection = tree.getSelectionPaths();
        if( selection == null || selection.length == 0 ) return;

        for( TreePath path : selection )
        {
            DefaultMutableTreeNode selected =
                (DefaultMutableTreeNode)path.getLastPathComponent();
            Object obj = selected.getUserObject();
            if( obj instanceof TreeNode5 )
            {
                selectedItems.add( (TreeNode5)obj );
            }
        }
    }

    // 更新当前选中的规则项列表，仅收集叶子节点（hasChildren() == false）
    private void updateSelectedRules()
    {
        selectedRules.clear();
        TreePath[] selection = detailTree.getSelectionPaths();
        if( selection == null || selection.length == 0 ) return;

        for( TreePath path : selection )
        {
            DefaultMutableTreeNode selected =
                (DefaultMutableTreeNode)path.getLastPathComponent();
            Object obj = selected.getUserObject();
            if( obj instanceof ScopeNode )
            {
                ScopeNode rule = (ScopeNode)obj;
                if( !rule.hasChildren() )
                {
                    selectedRules.add( rule );
                }
            }
        }
    }

    /**
     * 从树节点向上遍历，找到最近的 TreeNode5 祖先
     *
     * @return 找到的 TreeNode5 或 null
     */
    private TreeNode5 itemOf( DefaultMutableTreeNode node )
    {
        DefaultMutableTreeNode current = node;
        while( current != null )
        {
            Object obj = current.getUserObject();
            if( obj instanceof TreeNode5 )
            {
                return (TreeNode5)obj;
            }
            current = (DefaultMutableTreeNode)current.getParent();
        }
        return null;
    }

    private final static String[] strings;

    /**
     * 静态初始化块，解码字符串常量
     */
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int seed = 69;
        boolean lastPart = false;
        position++;
        String chunk = data.substring( position, position + chunkLength );
        while( true )
        {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do
            {
                int key;
                switch( index % 7 )
                {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 121;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[index] = (char)( chars[index] ^ ( seed ^ key ) );
                index++;
            }
            while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            if( position < dataLength )
            {
                chunkLength = data.charAt( position );
            }
            else if( lastPart )
            {
                strings = decoded;
                break;
            }
            else
            {
                // 第一段数据已用完，切换到第二段
                data = "";
                dataLength = "".length();
                chunkLength = '\u0007';
                position = -1;
                seed = 127;
                lastPart = true;
            }
            position++;
            chunk = data.substring( position, position + chunkLength );
        }
    }

    static void runUpdateSelectedRules(TreeEditorFrame treeEditorFrame) {
        treeEditorFrame.updateSelectedRules();
    }

    static JTree treeOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.tree;
    }

    static DocumentViewer projectOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.project;
    }

    static Set selectedRulesOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.selectedRules;
    }

    static ModifierRegistry storeOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.store;
    }

    static Map nodeByItemOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.nodeByItem;
    }

    static void runUpdateSelectedItems(TreeEditorFrame treeEditorFrame) {
        treeEditorFrame.updateSelectedItems();
    }

    static BaseTree detailTreeOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.detailTree;
    }

    static Set selectedItemsOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.selectedItems;
    }

    static boolean isReadOnly(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.readOnly;
    }

    static void runAttachRule(TreeEditorFrame treeEditorFrame, TreeNode5 item, ScopeNode rule) {
        treeEditorFrame.attachRule(item, rule);
    }

    static TreeNode5 findItemOf(TreeEditorFrame treeEditorFrame, DefaultMutableTreeNode defaultMutableTreeNode) {
        return treeEditorFrame.itemOf(defaultMutableTreeNode);
    }

    static void runDetachRule(TreeEditorFrame treeEditorFrame, TreeNode5 item, ScopeNode rule) {
        treeEditorFrame.detachRule(item, rule);
    }

    static void runUndo(TreeEditorFrame treeEditorFrame) {
        treeEditorFrame.undo();
    }

    static boolean checkUnsavedChanges(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.hasUnsavedChanges();
    }

    static JFrame frameOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.frame;
    }

    static String titleOf(TreeEditorFrame treeEditorFrame) {
        return treeEditorFrame.title;
    }

    static void runRedo(TreeEditorFrame treeEditorFrame) {
        treeEditorFrame.redo();
    }

    @Override
    public void undoByAction(ActionEvent e) {
        undo();
    }

    @Override
    public void redoByAction(ActionEvent e) {
        redo();
    }

    @Override
    public JFrame helpFrame() {
        return frame;
    }
}
