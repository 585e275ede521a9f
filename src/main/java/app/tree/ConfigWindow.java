/*
 * Builds a Swing frame that shows one topic's sections in a DocumentPanel, with a menu bar of
 * actions, a read-only path field along the top and a toolbar holding a filter field and an action
 * button. The constructor assembles everything in one pass and hands the frame to WindowStack to
 * show. The many action and listener classes receive this window and reach back into it through
 * the package-level static bridges. Display state lives in three places: the filter mode, which is
 * pushed to both the session status and the view; the busy flag, which chooses between no item
 * filter and ContainerItemFilter; and currentPath, the link shown in pathField and renamed by
 * editByAction. refresh re-applies the filter field's value with the chosen item filter and runs
 * after each change to that state.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Acts as EditAction.Owner so the rename menu item calls back into editByAction.
 */
public class ConfigWindow implements EditAction.Owner {

    private final JFrame frame;
    private final String title;
    /**
     * Filled once by the static initializer. Entries are read by fixed index for menu titles,
     * layout constraints and toolbar button arguments.
     */
    private static final String[] labels;
    /**
     * Starts as the catalog's current link and is replaced by setPath; editByAction renames
     * whatever link it holds at that moment.
     */
    private DependencyLink currentPath;
    private final JTextField pathField;
    /**
     * Assigned once, late in the constructor; refresh checks it for null before using it.
     */
    private DocumentPanel view;
    private final Topic profile;
    private final List<Section> rows;
    private final FilterField filterField;
    /**
     * The ContainerItemFilter handed to applyFilter whenever busy is false.
     */
    private final Change filter;
    private final DocumentViewer session;
    private final JButton actionButton;
    private final IndexCallback statusHandler;
    private final FilteredSelection dataModel;
    private final boolean readOnly;
    /**
     * When true, refresh and showLevel pass null to applyFilter instead of filter. It is toggled
     * through setShowAll.
     */
    private boolean busy = false;
    private final ViewMenuBuilder optionsMenu;

    // Decodes the packed label table: two blocks of length-prefixed chunks, each with its own seed.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // chunkLength and seed hold the first block's values; after each chunk, the next chunk's
        // length is read from the character that follows it.
        int chunkLength = 6;
        int seed = 76;
        boolean lastBlock = false;
        // pos starts at -1 because the loop increments it before each substring, which also steps
        // past the length character between chunks.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The per-character key cycles through seven constants by position; it is combined
                // with the block seed and XORed into the character.
                switch (index % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 17;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // intern makes each result share storage with any equal string constant.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Once the first block runs out, the second block is loaded with its own first chunk
            // length and seed; running out of the second block ends the loop.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 21;
            seed = 21;
            pos = -1;
        }
        labels = decoded;
    }

    /**
     * Assembles the whole window in order (data model, menus, path field, view, toolbar), then
     * lays it out and shows it.
     */
    public ConfigWindow(DocumentViewer session, Topic profile, IndexCallback statusHandler, String title, GraphicsConfiguration g) {
        this.profile = profile;
        this.statusHandler = statusHandler;
        this.session = session;
        this.readOnly = !DocumentViewer.isAllowed(session);

        // The frame title joins the caller's title with a fixed label.
        this.title = MessageDialogs.composeText(title, Strings.text(labels[9]));
        rows = session.getSearch().sectionsOf(profile);

        // The selection model gets the profile's sections with filtering on and everything
        // selected.
        dataModel = new FilteredSelection(session);
        dataModel.setFilterEnabled(true);
        dataModel.setItems(rows);
        dataModel.selectAll();

        ConfigAction1 configAction1 = new ConfigAction1(this);
        frame = Strings.createFrame(this.title, g);
        // Closing the frame does nothing by itself, so window closing goes only through
        // ConfigWindowCloseListener.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ConfigWindowCloseListener(this, null));

        Container c = frame.getContentPane();
        ConfigAction3 configAction3 = new ConfigAction3(this);
        ConfigAction4 configAction4 = new ConfigAction4(this);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        final JMenu fileMenu = new JMenu(Strings.styled(labels[16], TextStyle2.Sentence));
        menuBar.add(fileMenu);

        fileMenu.add(configAction3);
        fileMenu.add(configAction4);

        JMenu mapEditorMenu = new JMenu(Strings.styled(labels[14], TextStyle2.Sentence));
        menuBar.add(mapEditorMenu);

        mapEditorMenu.add(new ConfigAction8(this, 1));
        mapEditorMenu.add(new EditAction(this));
        mapEditorMenu.add(new EditOptionAction(this));
        mapEditorMenu.add(new ConfigAction8(this, 2));
        mapEditorMenu.add(new ConfigAction8(this, 3));
        mapEditorMenu.add(new ConfigAction8(this, 4));
        mapEditorMenu.add(new EditToolAction(this));

        JMenu layoutAlgoMenu = new JMenu(Strings.text(labels[4]));
        mapEditorMenu.add(layoutAlgoMenu);

        // The add and remove callbacks look up the view only when they run rather than capturing
        // it, because view is assigned further down the constructor.
        ExportMenuBuilder layoutProvider = new ExportMenuBuilder(frame, profile, layoutAlgoMenu,
                result -> getView().addRule(result), result -> getView().removeRule(result)
        );
        layoutProvider.build();

        Filter startMode = session.getStatus().getFilter();

        // A COMPLIANCE start falls back to MATURITY when the profile fails the legacy format
        // check. The session status is not updated with the fallback; only the view and the radio
        // selection use it.
        if (startMode == Filter.COMPLIANCE) {
            if (!TagFormat.checkLegacyFormat(profile)) {
                startMode = Filter.MATURITY;
            }
        }

        JMenu observableMenu = new JMenu(Strings.styled(labels[5], TextStyle2.Sentence));
        menuBar.add(observableMenu);
        observableMenu.add(new JLabel(Strings.text(labels[1])));
        ButtonGroup modeGroup = new ButtonGroup();

        // One radio item per Filter.choices() entry, grouped so only one can be selected; the
        // entry equal to startMode starts selected, and if startMode is not among the choices none
        // is.
        for (Filter mode : Filter.choices()) {
            JRadioButtonMenuItem btn = new JRadioButtonMenuItem(new FilterModeAction(this, mode));
            modeGroup.add(btn);
            observableMenu.add(btn);
            if (mode == startMode) {
                btn.setSelected(true);
            }
        }

        observableMenu.addSeparator();
        // Like the layout callbacks, this callback resolves the view lazily at call time.
        optionsMenu = new ViewMenuBuilder(session, profile, value -> getView().setFiltered(value));
        optionsMenu.populate(observableMenu, true);

        JMenu containersMenu = new JMenu(Strings.styled(labels[0], TextStyle2.Sentence));
        menuBar.add(containersMenu);

        containersMenu.add(new ConfigAction7(this));
        containersMenu.add(new ConfigAction9(this));

        if (ContentProfile.isSecure()) {
            containersMenu.add(new SecureModeAction(this));
        }

        containersMenu.add(new ConfigAction6(this));

        // Three ConfigAction5 items, one per ReportMode2 value, added in this order.
        containersMenu.add(new ConfigAction5(this, ReportMode2.ALL));
        containersMenu.add(new ConfigAction5(this, ReportMode2.BELOW_LX));
        containersMenu.add(new ConfigAction5(this, ReportMode2.BELOW_TARGET));

        containersMenu.add(new ConfigAction(this));

        // The mapping item is added only when a diagram item matches and the profile's name
        // appears among the map's values; any exception while building the map just leaves the
        // item out.
        if (DiagramRegistry.hasMatchingItem()) {
            try {
                Map<String, String> graphToGroupIdMap = Strings.groupIdMap();
                if (graphToGroupIdMap.containsValue(profile.getName())) {
                    containersMenu.add(new MappingAction(this));
                }
            } catch (Exception ignored) {
            }
        }

        final JMenu viewMenu = new JMenu(Strings.styled(labels[10], TextStyle2.Sentence));
        menuBar.add(viewMenu);

        viewMenu.add(new ConfigAction11(this));
        viewMenu.add(new ConfigAction10(this));

        final JMenu helpMenu = new JMenu(Strings.styled(labels[6], TextStyle2.Sentence));
        menuBar.add(helpMenu);

        // Four ConfigAction2 items, indexed 0 through 3.
        for (int i = 0; i < 4; i++) {
            helpMenu.add(new ConfigAction2(this, i));
        }

        helpMenu.add(new ConfigAction4_0(this));
        helpMenu.add(new ConfigAction4_1(this));
        helpMenu.add(new ConfigAction4_2(this));

        final JMenu exportMenu = new JMenu(Strings.styled(labels[2], TextStyle2.Sentence));
        menuBar.add(exportMenu);

        exportMenu.add(configAction1);

        if (ContentProfile.isKnownPackage(labels[11])) {
            final JMenu paletteMenu = new JMenu(labels[3]);
            menuBar.add(paletteMenu);
            paletteMenu.add(new ConfigMenuItem(frame.getGraphicsConfiguration()));
        }

        // GridLayout(1, 0) gives a single row that stretches the path field across the full width.
        final JPanel top = new JPanel(new GridLayout(1, 0));
        c.add(top, labels[7]);

        currentPath = session.getCatalog().current();
        pathField = new JTextField(currentPath.toString(), 50);
        // The field is not editable, so its text changes only through setPath.
        pathField.setEditable(false);
        pathField.setBackground(StatusUtil.accentColor);
        pathField.setForeground(Color.WHITE);
        pathField.addMouseListener(new PathFieldMouseListener(this, null));
        top.add(pathField);

        // The view opens on the first section, or on the search's default section when the profile
        // has none. The plugin list goes into a LinkedHashSet, which keeps its order and drops
        // duplicates.
        view = new DocumentPanel(session, profile, rows.isEmpty() ? session.getSearch().getDefaultSection() : rows.get(0),
                new java.util.LinkedHashSet<TreeNode5>(session.getPluginList()), frame, null);
        view.setMode(startMode);

        c.add(view, labels[8]);

        filter = new ContainerItemFilter(this);
        filterField = new FilterField(1, 1);
        filterField.setMaximumSize(filterField.getPreferredSize());
        // Any change in the filter field triggers refresh through RefreshListener2.
        filterField.addRefreshListener(new RefreshListener2(this));

        actionButton = new JButton(new ActionButtonAction(this));

        Component orientationWidget = null;

        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(filterField);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(actionButton);
        if (orientationWidget != null) {
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(orientationWidget);
        }

        // The glue takes up the spare width, so the refresher and the buttons after it sit at the
        // right end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(session.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ToolbarAction(this));
        toolBar.add(ButtonFactory.create(labels[12], labels[15]));

        c.add(toolBar, labels[13]);

        frame.addComponentListener(new ShownRefreshListener(this, session, profile));
        WindowLayout.apply(frame);
        WindowStack.showWindow(session, frame);
    }

    /**
     * Builds selection options owned by this frame and asks the view for a row using the window
     * title.
     */
    private ChartRow createSelection() {
        SelectionOptions selection = new SelectionOptions(session);
        selection.setOwner(frame);
        return getView().findRow(title, selection);
    }

    /**
     * Reports 0 to the status handler, if there is one, then closes the topmost window in the
     * session's stack; goForward does the same with 1.
     */
    private void goBack() {
        if (statusHandler != null) {
            statusHandler.accept(0);
        }

        WindowStack.closeTop(session);
    }

    private void goForward() {
        if (statusHandler != null) {
            statusHandler.accept(1);
        }

        WindowStack.closeTop(session);
    }

    /**
     * Unlike the constructor, this stores the mode in the session status as well as applying it to
     * the view.
     */
    private void applyLevel(Filter filterMode) {
        session.getStatus().setFilter(filterMode);
        view.setMode(filterMode);
    }

    /**
     * These static bridges let the action and listener classes call private members of a given
     * window.
     */
    static void goForward(ConfigWindow window) {
        window.goForward();
    }

    static void goBack(ConfigWindow window) {
        window.goBack();
    }

    static ChartRow chartRow(ConfigWindow window) {
        return window.createSelection();
    }

    static JFrame getFrame(ConfigWindow window) {
        return window.frame;
    }

    static String getTitle(ConfigWindow window) {
        return window.title;
    }

    static DocumentViewer getSession(ConfigWindow window) {
        return window.session;
    }

    static Topic getProfile(ConfigWindow window) {
        return window.profile;
    }

    /** Opens the tree to the level, keeping the items the window's choice of items takes. */
    static void showLevel(ConfigWindow window, int level) {
        // Uses the given level instead of the filter field's value, with the same busy-dependent
        // item filter that refresh uses.
        window.view.applyFilter(level, window.busy ? null : window.filter);
    }

    /** Shows every item (true) or only the items that hold others. */
    static void setShowAll(ConfigWindow window, boolean all) {
        // Stores the flag and re-applies the current filter right away.
        window.busy = all;
        window.refresh();
    }

    static boolean isShowAll(ConfigWindow window) {
        return window.busy;
    }

    static void refreshView(ConfigWindow window) {
        window.refresh();
    }

    static void applyMode(ConfigWindow window, Filter mode) {
        window.applyLevel(mode);
    }

    /** Works on the link from now on. */
    static void setPath(ConfigWindow window, DependencyLink link) {
        // The new link replaces currentPath, its text replaces the field's text, and the view is
        // refreshed.
        window.currentPath = link;
        window.pathField.setText(link.toString());
        window.refresh();
    }

    static ViewMenuBuilder getOptionsMenu(ConfigWindow window) {
        return window.optionsMenu;
    }

    public DocumentPanel getView() {
        return view;
    }

    void refresh() {
        final DocumentPanel panel = getView();
        if (panel == null) {
            return;
        }

        // For example, with busy true and a field value of 3, the view gets applyFilter(3, null);
        // with busy false it gets applyFilter(3, filter).
        int mode = filterField.currentValue();

        if (busy) {
            panel.applyFilter(mode, null);
        } else {
            panel.applyFilter(mode, filter);
        }
    }

    /** Renames the link the window works on. */
    @Override
    public void editByAction(ActionEvent e) {
        // Without a current link there is nothing to rename. A null answer from the prompt leaves
        // the name unchanged.
        if (currentPath == null)
            return;
        String name = EditAction.ask(frame, currentPath.getName());
        if (name != null)
            currentPath.setName(name);
    }
}
