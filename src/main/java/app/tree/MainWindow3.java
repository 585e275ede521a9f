/*
 * Builds and shows a Swing frame for a DocumentViewer project, with a File menu, a toolbar and
 * panels of ColumnTable and related views. When mode is 0 the panels go straight into the content
 * pane; for any other mode they go into a JTabbedPane. The constructor wires the menus and
 * toolbar, then calls refresh, which makes a new PortfolioBuilder from the current cards and the
 * shared FilterSettings and fills the panels again. Action classes reach the window through the
 * Owner callbacks and the package-level static helpers. Labels, layout constraints and tab titles
 * come from a string table filled once when the class loads.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainWindow3 implements IndexCallback, OpenAction.Owner, SaveAction.Owner, PrintAction.Owner,
        HelpAction.Owner {
    private final boolean singleView;
    /**
     * True only for mode 0. In that mode no JTabbedPane is created and no run button is added.
     */
    private final boolean tabsEnabled;
    private final IndexCallback parent;
    /**
     * The cards the caller supplied. This is null from the five-argument constructor, and then
     * refresh takes its cards from the project's renderer.
     */
    private final List<Card> items;
    private final DocumentViewer project;
    private final Container contentPane;
    /**
     * Assigned only in the constructor, and only when tabsEnabled is false, so it stays null in
     * mode 0.
     */
    private JTabbedPane tabs;
    private final String title;
    /**
     * One FilterSettings is shared by all four StepButtons and by each PositionSelector that
     * refresh builds. A filter change made through any button is therefore seen by the panels
     * built afterwards.
     */
    private final FilterSettings model;

    private final StepButton firstAction;
    private final StepButton secondAction;
    private final StepButton thirdAction;
    private final StepButton fourthAction;

    /**
     * Set only when tabsEnabled is false, so runButtonOf returns null in mode 0.
     */
    private JButton runButton;

    /**
     * Replaced on every refresh. deleteSelected and the newly built panels use the latest
     * instance.
     */
    private PortfolioBuilder tabController;

    private JFrame frame;

    public MainWindow3(DocumentViewer project, int mode,
        IndexCallback callback, String title,
        GraphicsConfiguration configuration) {
        // Passes a null card list, so refresh falls back to the renderer's items.
        this(project, mode, callback, null, title, configuration);
    }

    public MainWindow3(DocumentViewer project, int mode,
        IndexCallback callback, List<Card> items, String title,
        GraphicsConfiguration configuration) {

        String[] overrides = Resources2.getOverrides();

        this.project = project;
        tabsEnabled = (mode == 0);
        this.parent = callback;
        this.items = items;
        singleView = !DocumentViewer.isAllowed(project);
        this.title = title;
        // The frame disposes itself on close instead of exiting. The listener gets this window so
        // that closing can lead back to onClose.
        frame = Strings.createFrame(this.title, configuration);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new DialogDisposeListener(this));
        contentPane = frame.getContentPane();

        model = new FilterSettings(project);

        // The four step buttons are numbered 1 to 4, all bound to the same model and all given
        // false.
        firstAction = new StepButton(this, model, 1, false);
        secondAction = new StepButton(this, model, 2, false);
        thirdAction = new StepButton(this, model, 3, false);
        fourthAction = new StepButton(this, model, 4, false);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu(Strings.styled(lookupStrings[2],
            TextStyle2.Sentence));
        menuBar.add(fileMenu);

        fileMenu.add(new NewAction(this));
        fileMenu.add(new OpenAction(this));

        // Export and Print depend on ContentProfile checks, so the File menu holds between four
        // and six items.
        if (ContentProfile.isKnownPackage(lookupStrings[7])) {
            fileMenu.add(new ExportAction(this));
        }

        fileMenu.add(new SaveAction(this));

        if (ContentProfile.isSecure()) {
            fileMenu.add(new PrintAction(this));
        }

        fileMenu.add(new ExitAction(this));

        // Each tool action is followed by its StepButton and a 5-pixel strut. The horizontal glue
        // then pushes the optional run button, the status indicator and the help controls to the
        // right.
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        toolBar.add(new ToolNewAction(this));
        toolBar.add(firstAction);
        toolBar.add(Box.createHorizontalStrut(5));

        toolBar.add(new ToolUndoAction(this));
        toolBar.add(secondAction);
        toolBar.add(Box.createHorizontalStrut(5));

        toolBar.add(new ToolRedoAction(this));
        toolBar.add(thirdAction);
        toolBar.add(Box.createHorizontalStrut(5));

        toolBar.add(new ToolRunAction(this));
        toolBar.add(fourthAction);

        toolBar.add(Box.createHorizontalGlue());

        if (!tabsEnabled) {
            runButton = new JButton(new RunAction(this));
            toolBar.add(runButton);

            toolBar.add(Box.createHorizontalGlue());
        }

        if (project.isModeOne()) {
            StatusIndicator label = new StatusIndicator(frame);
            toolBar.add(label);
            toolBar.add(Box.createHorizontalGlue());
        }

        toolBar.add(new HelpAction(this));
        toolBar.add(
            ButtonFactory.createButton(lookupStrings[3], lookupStrings[4]));

        // lookupStrings entries serve as the content-pane layout constraints here and for the tab
        // area below.
        contentPane.add(toolBar, lookupStrings[9]);

        if (!tabsEnabled) {
            tabs = new JTabbedPane();
            contentPane.add(tabs, lookupStrings[6]);
        }

        // Must run after the toolbar and tabs exist, because outside mode 0 refresh fills the
        // tabs.
        refresh();

        WindowLayout.apply(frame);
        WindowStack.show(this.project, frame);
        // When Strings has an override, Resources2's overrides become a new five-element array.
        // Later getOverrides calls in this class then see a non-null array.
        if (Strings.getOverride() != null) {
            Resources2.setOverrides(new String[5]);
        }
    }

    /**
     * The parent callback is optional and receives 0. WindowStack is then asked to close the
     * project's top window.
     */
    private void onClose() {
        if (parent != null) {
            parent.accept(0);
        }

        WindowStack.closeTop(project);
    }

    /**
     * Any action value passed here is ignored.
     */
    @Override
    public void accept(int action) {

    }

    /**
     * Chooses the cards, builds a fresh PositionSelector and PortfolioBuilder, and fills the
     * panels again from them.
     */
    private void refresh() {
        String[] overrides = Resources2.getOverrides();
        List<Section> groups = project.getSearch().getGroups();
        Card[] matches;

        // A caller-supplied list takes precedence over the renderer's items.
        if (items == null) {
            matches = project.getRenderer().getItems();
            if (overrides == null) {
                matches = items.toArray(new Card[0]);
            }
        } else {
            matches = items.toArray(new Card[0]);
        }

        // Only the filter state in model carries over between refreshes; the selector and builder
        // are new each time.
        PositionSelector bridge = new PositionSelector(project, matches, model);
        tabController = new PortfolioBuilder(project, this, bridge);

        // With overrides present, this scans the content pane for ColumnTable components to
        // remove. It then adds one new ColumnTable built on the new tabController and returns
        // before the tab code runs.
        if (tabsEnabled) {
            int componentCount = contentPane.getComponentCount();
            int idx = 0;
            while (true) {
                if (idx < componentCount) {
                    Component component = contentPane.getComponent(idx);
                    if (overrides == null) {
                        break;
                    }

                    if (component instanceof ColumnTable) {
                        contentPane.remove(idx);
                    }

                    idx++;
                    if (overrides != null) {
                        continue;
                    }
                }

                contentPane.add(new ColumnTable(tabController, null),
                    lookupStrings[0]);
                if (overrides != null) {
                    return;
                }
                break;
            }
        }

        // Tabs are rebuilt from scratch rather than updated in place.
        tabs.removeAll();

        // The first tab's table gets a null group, unlike the per-group tabs that follow.
        tabs.addTab(Strings.translate(lookupStrings[1]),
            new ColumnTable(tabController, null));

        // With overrides present, this adds one tab per search group, then the score and time
        // tabs, and selects the last one. With 3 groups that gives 6 tabs: all, the three groups,
        // score and time, with index 5 selected.
        Iterator<Section> iterator = groups.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Section group = iterator.next();
                tabs.addTab(group.getName(), new ColumnTable(tabController,
                    group));
                if (overrides == null) {
                    break;
                }

                if (overrides != null) {
                    continue;
                }
            }

            tabs.addTab(Strings.translate(lookupStrings[5]),
                new ScoreModel2(tabController));
            tabs.addTab(Strings.translate(lookupStrings[8]),
                new TimeModel(tabController));
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
            break;
        }

        // Refreshing on selection brings a table up to date with changes made while another tab
        // was showing.
        tabs.addChangeListener(changeEvent -> {
            if (tabs.getSelectedComponent() instanceof ColumnTable) {
                ((ColumnTable) tabs.getSelectedComponent()).refresh();
            }
        });
    }

    /**
     * With overrides present in mode 0, returns the first ColumnTable in the content pane.
     * Otherwise returns the selected tab when it is a ColumnTable. Null means no table, for
     * example when the score or time tab is selected.
     */
    private ColumnTable getSelectedPanel() {
        String[] overrides = Resources2.getOverrides();
        if (tabsEnabled) {
            int componentCount = contentPane.getComponentCount();
            int idx0 = 0;
            while (idx0 < componentCount) {
                Component component = contentPane.getComponent(idx0);
                if (overrides == null) {
                    return null;
                }

                if (component instanceof ColumnTable) {
                    return (ColumnTable) component;
                }

                idx0++;
                if (overrides == null) {
                    break;
                }
            }
            if (overrides != null) {
                return null;
            }
        }

        Component selected = tabs.getSelectedComponent();
        if (selected instanceof ColumnTable) {
            return (ColumnTable) selected;
        }

        return null;
    }

    /**
     * Deletes the selected tab's group through a portfolio from the current tabController, then
     * refreshes that table. Every exception goes to DebugLog, including the cast failure when a
     * non-table tab is selected.
     */
    private void deleteSelected() {
        try {
            ColumnTable selected = (ColumnTable) tabs.getSelectedComponent();
            Section group = selected.getGroup();
            tabController.buildPortfolio().delete(group);
            selected.refresh();
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    /**
     * With overrides present in mode 0, this writes every ColumnTable in the content pane.
     * Otherwise only the selected tab is written, and only when it is a ColumnTable; other tabs
     * write nothing.
     */
    private void writeTo(PrintWriter out) {
        String[] overrides = Resources2.getOverrides();
        if (tabsEnabled) {
            int componentCount = contentPane.getComponentCount();
            int idx0 = 0;
            while (idx0 < componentCount) {
                Component component = contentPane.getComponent(idx0);
                if (overrides == null) {
                    return;
                }

                if (component instanceof ColumnTable) {
                    ColumnTable panel = (ColumnTable) component;
                    panel.writeTo(out);
                }

                idx0++;
                if (overrides == null) {
                    break;
                }
            }
            if (overrides != null) {
                return;
            }
        }

        Component selected = tabs.getSelectedComponent();
        if (selected instanceof ColumnTable) {
            ColumnTable panel = (ColumnTable) selected;
            panel.writeTo(out);
        }
    }

    /**
     * Nothing is written when no table is selected. The matrix contains the selected table's
     * cards.
     */
    private void exportSelection(CompactXmlWriter out) {
        ColumnTable panel = getSelectedPanel();
        if (panel != null) {
            List<Card> dataFrame = panel.getItems();
            XmlModelIo.writeMatrix(out, this.project, dataFrame, null);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * These package-private static helpers let the action classes in this package reach this
     * window's private fields and methods.
     */
    static void close(MainWindow3 window) {
        window.onClose();
    }

    static FilterSettings modelOf(MainWindow3 window) {
        return window.model;
    }

    static DocumentViewer projectOf(MainWindow3 window) {
        return window.project;
    }

    static JFrame frameOf(MainWindow3 window) {
        return window.frame;
    }

    static StepButton firstActionOf(MainWindow3 window) {
        return window.firstAction;
    }

    static void deleteSelectedTab(MainWindow3 window) {
        window.deleteSelected();
    }

    static StepButton secondActionOf(MainWindow3 window) {
        return window.secondAction;
    }

    static StepButton thirdActionOf(MainWindow3 window) {
        return window.thirdAction;
    }

    static StepButton fourthActionOf(MainWindow3 window) {
        return window.fourthAction;
    }

    static JButton runButtonOf(MainWindow3 window) {
        return window.runButton;
    }

    static ColumnTable selectedPanelOf(MainWindow3 window) {
        return window.getSelectedPanel();
    }

    static String titleOf(MainWindow3 window) {
        return window.title;
    }

    static void writeSelected(MainWindow3 window, PrintWriter out) {
        window.writeTo(out);
    }

    static void exportSelected(MainWindow3 window, CompactXmlWriter out) {
        window.exportSelection(out);
    }

    /**
     * Ten entries, filled once at class load and read-only afterwards.
     */
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[10];
        // The second call starts writing at the index the first returns, so both runs fill one
        // ten-slot array.
        int count = decodeSegments("", 6, 122, decoded, 0);
        decodeSegments("", 12, 44, decoded, count);
        lookupStrings = decoded;
    }

    // Splits the data into segments (every segment after the first is preceded
    // by a character holding its length) and XOR-decodes each one into target.
    private static int decodeSegments(String data, int length, int key,
        String[] target, int count) {
        // The first segment's length comes from the argument. The return value is the next free
        // slot in target, which lets calls be chained.
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int idx = 0; idx < chars.length; idx++) {
                chars[idx] ^= key ^ mask(idx);
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * The seven values repeat by position, so characters 0, 7 and 14 use the same value.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 93;
            case 1:
                return 9;
            case 2:
                return 62;
            case 3:
                return 60;
            case 4:
                return 30;
            case 5:
                return 106;
            default:
                return 16;
        }
    }

    /** Reads a file the user picks into the project. */
    @Override
    public void openByAction(ActionEvent e) {
        FileOpenHandler.openFile(projectOf(this), frameOf(this).getGraphicsConfiguration());
    }

    /** Writes the selected panel, as text, to a file. */
    @Override
    public void saveByAction(ActionEvent e) {
        // Output goes through writeSelected, so only the panel that getSelectedPanel-style
        // selection picks is written.
        SaveAction.writeTo(frameOf(this), out -> writeSelected(this, out));
    }

    /** Prints the selected panel as the text it is saved as. */
    @Override
    public void printByAction(ActionEvent e) {
        java.io.StringWriter text = new java.io.StringWriter();
        // Closing the PrintWriter with try-with-resources flushes it into the StringWriter before
        // the text is read.
        try (PrintWriter out = new PrintWriter(text)) {
            writeSelected(this, out);
        }
        PrintAction.printText(text.toString(), titleOf(this));
    }

    @Override
    public JFrame helpFrame() {
        // Help dialogs are tied to this window's frame.
        return frameOf(this);
    }

    /** Builds the panels again, as the filter now selects the cards. */
    static void refreshOf(MainWindow3 window) {
        window.refresh();
    }

    /** Writes a window's document, as XML, to a file the user picks: the body writes its content. */
    static void exportToFile(JFrame frame, DocumentViewer project, java.util.function.Consumer<CompactXmlWriter> body) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        // Cancelling or closing the dialog returns without creating a file.
        if (chooser.showSaveDialog(frame) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        java.io.File file = chooser.getSelectedFile();
        try {
            // finish runs in finally, so the writer is completed even when the body throws. Any
            // failure from creating, writing or finishing is shown in an error dialog named after
            // the file.
            CompactXmlWriter out = new CompactXmlWriter(file, java.nio.charset.StandardCharsets.UTF_8.name(), project);
            try {
                body.accept(out);
            } finally {
                out.finish();
            }
        } catch (Exception ex) {
            MessageDialogs.showError(file.getName(), ex);
        }
    }
}
