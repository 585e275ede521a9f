package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

public class MainWindow5 implements CloseAction.Owner, OpenAction.Owner, SaveAction.Owner, HelpAction.Owner {
    private final String title;
    private final JFrame frame;
    private final TreeTablePanel treePanel;
    private final IndexCallback callback;
    private final DocumentViewer viewer;
    private final UndoHistory history;
    private final FilteredSelection selection;

    private final ViewMenuBuilder viewMenu;

    private final FilterField searchBox;
    private final UndoButton leftButton;
    private final RedoButton rightButton;
    private final boolean readOnly;

    /*
    * =====================================================
    * 背景:
    * 應用程式的主視窗, 內含選單列、工具列和樹狀表格面板
    * =====================================================
    */
    public MainWindow5(String documentPath, TreeNode5 directoryNode, List<TreeItem> items, IndexCallback callback, String fileName, GraphicsConfiguration graphicsConfig) {
        this.viewer = directoryNode.getOwner();
        this.callback = callback;
        this.title = MessageDialogs.composeText(fileName, Strings.translate(S[13]));

        this.readOnly = !DocumentViewer.isAllowed(viewer);
        this.viewer.getContext().prepare();
        this.viewer.onStart();

        this.history = viewer.getContext().getHistory();
        this.history.clear();

        this.selection = new FilteredSelection(viewer);
        this.selection.setFilterEnabled(true);
        this.selection.selectAll();

        this.frame = Strings.createFrame(this.title, graphicsConfig);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        this.frame.addWindowListener(new ChartActivationListener(this, null));

        Container rootPane = frame.getContentPane();

        CloseAction exitAction = new CloseAction(this);

        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);

        JMenu systemMenu = new JMenu(Strings.localize(S[12], TextStyle2.Sentence));
        menuBar.add(systemMenu);
        systemMenu.add(exitAction);

        JMenu modeMenu = new JMenu(Strings.localize(S[4], TextStyle2.Sentence));
        menuBar.add(modeMenu);

        modeMenu.add(new JLabel(Strings.translate(S[11])));

        ButtonGroup filterGroup = new ButtonGroup();

        Filter activeFilter = this.viewer.getStatus().getFilter();
        if (activeFilter == Filter.COMPLIANCE) {
            activeFilter = Filter.MATURITY;
        }

        for (Filter filterOption : Filter.all()) {
            ModeAction action = new ModeAction(this, filterOption);
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
            filterGroup.add(menuItem);
            modeMenu.add(menuItem);

            if (filterOption == activeFilter) {
                menuItem.setSelected(true);
            }
        }

        modeMenu.addSeparator();

        viewMenu = new ViewMenuBuilder(viewer, null, b -> getTreePanel().setHighlightEnabled(b));
        viewMenu.attachTo(modeMenu, true);

        JMenu toolsMenu = new JMenu(Strings.localize(S[7], TextStyle2.Sentence));
        menuBar.add(toolsMenu);
        toolsMenu.add(new OpenAction(this));

        JMenu dataMenu = new JMenu(Strings.localize(S[10], TextStyle2.Sentence));
        menuBar.add(dataMenu);
        dataMenu.add(new SaveAction(this));

        if (ContentProfile.isDefault()) {
            dataMenu.add(new FormatAction(this, 0, true));
        }
        if (ContentProfile.isSecure()) {
            dataMenu.add(new FormatAction(this, 1, true));
        }

        JMenu infoMenu = new JMenu(Strings.localize(S[5], TextStyle2.Sentence));
        menuBar.add(infoMenu);
        infoMenu.add(new AboutAction(this));

        if (ContentProfile.isKnownPackage(S[6])) {
            JMenu configMenu = new JMenu(S[1]);
            menuBar.add(configMenu);
            configMenu.add(new SettingsAction(this.frame.getGraphicsConfiguration()));
        }

        DebugLog.logAt(S[0]);
        this.treePanel = new TreeTablePanel(documentPath, directoryNode, items, this.frame, null);
        this.treePanel.applyFilter(activeFilter);
        rootPane.add(this.treePanel, S[9]);

        this.searchBox = new FilterField(1, 1);
        this.searchBox.setMaximumSize(this.searchBox.getPreferredSize());
        this.searchBox.addListener(new WindowRefreshListener(this));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(this.searchBox);
        toolBar.add(Box.createHorizontalGlue());

        this.leftButton = new UndoButton(this);
        this.rightButton = new RedoButton(this);

        if (!this.readOnly) {
            toolBar.add(this.leftButton);
            toolBar.add(this.rightButton);
        }

        toolBar.add(Box.createHorizontalGlue());

        toolBar.add(this.viewer.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));

        toolBar.add(new HelpAction(this));

        toolBar.add(ButtonFactory.create(S[2], S[3]));

        toolBar.add(new ExportAction(this));

        rootPane.add(toolBar, S[8]);

        if (viewMenu != null) {
            this.frame.addComponentListener(new ChartContextFactory(this));
        }

        WindowLayout.apply(this.frame);
        WindowStack.show(this.viewer, this.frame);
    }

    private void pause() {
        this.history.clear();
        this.viewer.onStop();

        if (this.callback != null) {
            this.callback.accept(0);
        }

        WindowStack.closeTop(this.viewer);
    }

    private void resume() {
        this.history.clear();
        this.viewer.getContext().refreshContext();
        this.viewer.onClose();
        if (this.callback != null) {
            this.callback.accept(1);
        }
        WindowStack.closeTop(this.viewer);
    }

    private boolean canSave() {
        if (this.readOnly) {
            return false;
        }
        return this.treePanel.hasUnsavedChanges();
    }

    private void setMode(Filter newMode) {
        this.viewer.getStatus().setMode(newMode);
        this.treePanel.applyFilter(newMode);
    }

    private void applyZoom() {
        int factor = this.searchBox.getValue();
        this.treePanel.applyToSelectedRows(factor, null);
    }

    public TreeTablePanel getTreePanel() {
        return treePanel;
    }

    static ViewMenuBuilder viewMenuOf(MainWindow5 window) {
        return window.viewMenu;
    }

    static TreeTablePanel treePanelOf(MainWindow5 window) {
        return window.treePanel;
    }

    static boolean readOnlyOf(MainWindow5 window) {
        return window.readOnly;
    }

    static DocumentViewer viewerOf(MainWindow5 window) {
        return window.viewer;
    }

    static JFrame frameOf(MainWindow5 window) {
        return window.frame;
    }

    static String titleOf(MainWindow5 window) {
        return window.title;
    }

    static FilteredSelection selectionOf(MainWindow5 window) {
        return window.selection;
    }

    static void invokePause(MainWindow5 window) {
        window.pause();
    }

    static boolean invokeCanSave(MainWindow5 window) {
        return window.canSave();
    }

    static void invokeResume(MainWindow5 window) {
        window.resume();
    }

    static void invokeApplyZoom(MainWindow5 window) {
        window.applyZoom();
    }

    static UndoButton leftButtonOf(MainWindow5 window) {
        return window.leftButton;
    }

    static RedoButton rightButtonOf(MainWindow5 window) {
        return window.rightButton;
    }

    static UndoHistory historyOf(MainWindow5 window) {
        return window.history;
    }

    static void invokeSetMode(MainWindow5 window, Filter newMode) {
        window.setMode(newMode);
    }

    private static final String[] S;

    static {
        // 解開加密的字串表, 分兩段存放, 各段使用不同的基底值
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0006';
        int base = 80;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 54;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            base = 31;
            secondPart = true;
        }
        S = decoded;
    }

    @Override
    public void closeByAction(ActionEvent e) {
        CloseAction.close(frameOf(this));
    }

    /** Reads a file the user picks into the project. */
    @Override
    public void openByAction(ActionEvent e) {
        FileOpenHandler.openFile(viewerOf(this), frameOf(this).getGraphicsConfiguration());
    }

    /** Writes the tree table, as text, to a file. */
    @Override
    public void saveByAction(ActionEvent e) {
        SaveAction.writeTo(frameOf(this), out -> treePanelOf(this).exportTo(out));
    }

    @Override
    public JFrame helpFrame() {
        return frameOf(this);
    }
}
