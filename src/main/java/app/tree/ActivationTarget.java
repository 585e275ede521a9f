package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Main application window.
 *
 * Builds the menu bar, the toolbars and the item tree for the active
 * project and handles loading, saving and closing that project.
 */
public class ActivationTarget implements IndexCallback, OpenAction.Owner, HelpAction.Owner, SettingsAction.Owner, SaveAction.Owner, UndoAction.Owner, RedoAction.Owner, CollapseAction.Owner, PrintAction.Owner, ImportAction.Owner {

    /* =========================================================
       STATIC CONSTANTS
       ========================================================= */

    public static final Color GREEN_COLOR = Color.GREEN;
    public static final Color YELLOW_COLOR = Color.YELLOW;
    public static final Color RED_COLOR = Color.RED;
    public static final Color GRAY_COLOR = Color.LIGHT_GRAY;

    /* =========================================================
       CORE STATE
       ========================================================= */

    /**
     * Active project context.
     * May be null if no file is currently open.
     */
    private DocumentViewer project;

    /**
     * Stable self-reference for the action classes.
     */
    private final ActivationTarget self = this;

    /**
     * Main application window.
     */
    private JFrame frame;

    /**
     * Cached window title.
     */
    private String title;

    /**
     * Indicates that the title needs a refresh.
     */
    private boolean titleStale = false;

    /**
     * Panel displaying the item tree.
     */
    private ItemBrowser boardPanel;

    /**
     * Scroll container for the board panel.
     */
    private JScrollPane scrollPane;

    /**
     * Top toolbar with controls and status.
     */
    private JToolBar toolBar;

    /**
     * Label in the lower toolbar showing the opened source.
     */
    private JLabel selectionLabel;

    /**
     * Label displaying the project status message.
     */
    private final JLabel messageLabel = new JLabel();

    /* =========================================================
       MENU ACTIONS
       ========================================================= */

    private Action openAction, saveAction;
    private Action exportAction, importAction, reloadAction;

    private Action helpAction, aboutAction;
    private Action settingsAction, exitAction;

    private Action undoAction, redoAction;
    private Action cutAction, copyAction, pasteAction;
    private Action deleteAction, selectAllAction;
    private Action findAction, replaceAction;

    private Action zoomInAction, zoomOutAction, zoomResetAction;
    private Action expandAction, collapseAction;
    private Action refreshAction;

    private Action sortAction, filterAction, groupAction;
    private Action layoutAction, previewAction, printAction;

    private Action statsAction, logAction;
    private Action checkAction, fixAction;

    private Action notesAction, linksAction, tagsAction;
    private Action iconsAction, colorAction, fontAction;

    private Action alignAction, distributeAction;
    private Action lockAction, unlockAction, hideAction, showAction;

    private Action renameAction, duplicateAction;
    private Action moveUpAction, moveDownAction;

    private Action detailsAction, tableAction;
    private Action treeAction, listAction;

    private Action pluginsAction;

    /* Menu entries whose enabled state follows the active project */
    private StoreAction storeAction;
    private EditModeAction viewEditAction, itemEditAction;
    private TransferInAction transferInAction;
    private TransferOutAction transferOutAction;
    private OptionItemAction firstOptionItem, secondOptionItem;
    private OptionToggleAction firstOptionToggle, secondOptionToggle;
    private ProjectBoundItem firstToolItem, secondToolItem;
    private ProjectToggleAction viewToggleAction, itemToggleAction;
    private ViewExtraAction viewExtraAction;

    /**
     * Menu listing the recently used files.
     */
    private JMenu editMenu;

    /**
     * Result of the last background task; set back to true
     * whenever the dialog callback runs.
     */
    private boolean active = true;

    /* =========================================================
       CONSTRUCTORS
       ========================================================= */

    /**
     * Opens a window and loads the project chosen through the given
     * dialog, or shows an empty window when the dialog is null.
     *
     * @param cmdLine dialog used to pick the project, may be null.
     */
    ActivationTarget(ChoiceDialog cmdLine, GraphicsConfiguration gs) {
        try {
            initFrame(gs);
            new LoadingTask(frame, this, gs).execute();

            if (cmdLine != null) {
                loadProject(cmdLine, gs);
            } else {
                setProject(null, null);
            }

        } catch (ActionException cancelled) {
            WindowRegistry.close(frame);

        } catch (Exception ex) {
            MessageDialogs.showError(title, ex);
            WindowRegistry.close(frame);
        }
    }

    /**
     * Creates a new top-level window for an already loaded DocumentViewer.
     *
     * @param pf       Loaded DocumentViewer.
     * @param gs       Screen configuration to use.
     * @see #ActivationTarget(ChoiceDialog, GraphicsConfiguration)
     */
    private ActivationTarget(DocumentViewer pf, GraphicsConfiguration gs) {
        try {
            initFrame(gs);
            setProject(pf, gs);
        } catch (Exception ex) {
            MessageDialogs.showError(title, ex);
            WindowRegistry.close(frame);
        }
    }

    /**
     * Initializes the frame, its menus and toolbars.
     * The actual project data is connected later through setProject.
     *
     * @param gs screen configuration for the new frame.
     */
    private void initFrame(GraphicsConfiguration gs) {
        int activeSpaces = 0;
        try {
            frame = Strings.createFrame(AppEdition.getModeName(), gs);
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowActivationListener(this));
            WindowRegistry.register(frame);

            Container cp = frame.getContentPane();

            if (AppEdition.isPaidMode()) {
                activeSpaces += ConfigReader.hasStandardFeature(VersionCheck.getFirstPart()) ? 64 : 0;
                activeSpaces = activeSpaces + (ConfigReader.hasStandardExtra(VersionCheck.getFirstPart()) ? 128 : 0);
                // Throws an ArithmeticException when neither check passes,
                // which closes the frame without reporting an error.
                activeSpaces = 1024 / activeSpaces;
            }

            NewProjectAction newAction = new NewProjectAction(this, false);
            NewProjectAction newFromAction = new NewProjectAction(this, true);

            ModeAction viewModeAction = new ModeAction(this, 0);
            ModeAction itemModeAction = new ModeAction(this, 1);

            viewEditAction = new EditModeAction(this, 0);
            itemEditAction = new EditModeAction(this, 1);
            storeAction = new StoreAction(this);
            viewToggleAction = new ProjectToggleAction(this, 0);
            itemToggleAction = new ProjectToggleAction(this, 1);

            ProjectInfoAction projectInfoAction = new ProjectInfoAction(this);

            CloseWindowAction closeMenuAction = new CloseWindowAction(this, true);
            CloseWindowAction closeBarAction = new CloseWindowAction(this, false);

            ExitAppAction exitMenuAction = new ExitAppAction(this, true);
            viewExtraAction = new ViewExtraAction(this);

            openAction = new OpenAction(this);
            helpAction = new HelpAction(this);
            settingsAction = new SettingsAction(this);
            saveAction = new SaveAction(this);
            aboutAction = new LaunchProjectEditorAction(this);
            exitAction = new ExitAction(this);
            undoAction = new UndoAction(this);
            redoAction = new RedoAction(this);
            cutAction = new LaunchExplorerWindow2Action(this);
            copyAction = new LaunchMatchWindowAction(this);
            pasteAction = new LaunchItemListWindowAction(this);
            deleteAction = new LaunchMainFrame2Action(this);
            selectAllAction = new LaunchExplorerFrameAction(this);
            findAction = new FindAction(this);
            replaceAction = new ReplaceAction(this);
            zoomInAction = new LaunchMainWindowAction(this);
            zoomOutAction = new LaunchDocumentTableAction(this);
            zoomResetAction = new LaunchTableWindowAction(this);
            expandAction = new LaunchTreeEditorFrameAction(this);
            collapseAction = new CollapseAction(this);
            refreshAction = new LaunchTreeTableWindowAction(this);
            sortAction = new SortAction(this);
            filterAction = new FilterAction(this);
            groupAction = new GroupAction(this);
            layoutAction = new LayoutAction(this);
            previewAction = new PreviewAction(this);
            printAction = new PrintAction(this);
            statsAction = new StatsAction(this);
            logAction = new LogAction(this);
            checkAction = new CheckAction(this);
            fixAction = new FixAction(this);
            notesAction = new NotesAction(this);
            linksAction = new LinksAction(this);
            tagsAction = new TagsAction(this);
            iconsAction = new IconsAction(this);
            colorAction = new ColorAction(this);
            fontAction = new FontAction(this);
            alignAction = new AlignAction(this);
            distributeAction = new DistributeAction(this);
            lockAction = new LockAction(this);
            unlockAction = new UnlockAction(this);
            hideAction = new HideAction(this);
            showAction = new ShowAction(this);
            renameAction = new RenameAction(this);
            duplicateAction = new OpenAction(this);
            moveUpAction = new ReportBuilder3Action(this);
            moveDownAction = new ReportBuilder4Action(this);
            detailsAction = new SummaryReportExportAction(this);
            tableAction = new ReportExportAction(this);
            treeAction = new TreeAction(this);
            listAction = new ListAction(this);
            exportAction = new ReportGeneratorAction(this);
            importAction = new ImportAction(this);
            reloadAction = new ReportRendererAction(this);
            pluginsAction = new FlaggedReportExportAction(this);

            // Construct menu tree.

            JMenuBar mb = new JMenuBar();
            frame.setJMenuBar(mb);

            // Recent files menu.

            editMenu = new JMenu(localize(TEXTS[45]));

            for (Object rp : RecentFiles.getRecent()) {
                editMenu.add(new RecentFileAction(this, rp));
            }

            editMenu.add(new OpenOtherAction(this));

            // File / project menu.

            JMenu fileM = new JMenu(localize(TEXTS[49]));

            if (AppEdition.isPaidMode()) {
                fileM.add(newAction);
            }

            if (ContentProfile.isKnownPackage(TEXTS[40])) {
                fileM.add(newFromAction);
            }

            fileM.add(editMenu);
            fileM.add(new ReportMenuAction(this, (project, gc) -> {
                if (project.getLoader().getHandle() instanceof FileDocument)
                    new SaveFileAction(frame, project, new SaveRequest(((FileDocument) project.getLoader().getHandle()).getFile(), false)).actionPerformed(null);
            })).setText(Strings.localize("Save a copy"));

            if (AppEdition.isPaidMode()) {
                fileM.add(projectInfoAction);
                fileM.add(storeAction);
                fileM.addSeparator();
                fileM.add(transferInAction = new TransferInAction(this));
                fileM.add(transferOutAction = new TransferOutAction(this));

                JMenu sjm = new JMenu(Strings.text(TEXTS[103]));
                fileM.add(sjm);
                if (VersionCheck.isVersionAtLeast(2021, 2)) {
                    sjm.add(firstOptionItem = new OptionItemAction(this, TEXTS[137]));
                    sjm.add(firstOptionToggle = new OptionToggleAction(this, TEXTS[38]));
                    sjm.add(secondOptionItem = new OptionItemAction(this, TEXTS[16]));
                    sjm.add(secondOptionToggle = new OptionToggleAction(this, TEXTS[15]));
                }

                sjm.add(firstToolItem = new ProjectBoundItem(this, 0));
                sjm.add(secondToolItem = new ProjectBoundItem(this, 1));
            }

            fileM.addSeparator();
            fileM.add(closeMenuAction);
            if (AppEdition.isPaidMode()) {
                fileM.add(exitMenuAction);
            }

            mb.add(fileM);

            // View menu.

            if (ContentProfile.isDefault()) {
                JMenu viewM = new JMenu(localize(TEXTS[26]));
                viewM.add(viewModeAction);
                viewM.add(viewEditAction);
                if (AppEdition.isPaidMode()) {
                    viewM.add(viewToggleAction);
                }

                if (AppEdition.isPaidMode()) {
                    viewM.add(viewExtraAction);
                }
                mb.add(viewM);
            }

            // Item menu.

            if (ContentProfile.isStrict()) {
                JMenu itemM = new JMenu(localize(TEXTS[65]));
                itemM.add(itemModeAction);
                itemM.add(itemEditAction);
                itemM.add(new LaunchItemListWindowAction(this));

                if (AppEdition.isPaidMode()) {
                    itemM.add(itemToggleAction);
                    itemM.add(new ItemSyncAction(this, true));
                    itemM.add(new ItemSyncAction(this, false));
                    itemM.add(new ApplyChangesAction(this));

                    JMenu objectMenu = new JMenu(String.format(TEXTS[157],
                            TEXTS[14], localize(TEXTS[149])));
                    itemM.add(objectMenu);
                    objectMenu.add(new ObjectListAction(this, ObjectKind.USER));
                    objectMenu.add(new ObjectImportAction(this, ObjectKind.USER));
                    objectMenu.add(new ObjectExportAction(this, ObjectKind.USER));
                    objectMenu.add(new ReportMenuAction(this, (project, gc) -> SchemaExporter.exportAll(false, gc))).setText(Strings.localize("Export schema to database"));
                    objectMenu.add(new ReportMenuAction(this, (project, gc) -> SchemaExporter.exportAll(true, gc))).setText(Strings.localize("Export schema to database, deprecated included"));
                    objectMenu.add(new ReportMenuAction(this, (project, gc) -> transferProject(project, gc, false))).setText(Strings.localize("Export project to database"));
                    objectMenu.add(new ReportMenuAction(this, (project, gc) -> transferProject(project, gc, true))).setText(Strings.localize("Import project from database"));
                    objectMenu.add(new ObjectCheckAction(this, ObjectKind.USER));
                    if (ContentProfile.isKnownPackage(TEXTS[46])) {
                        JMenu bibMenu = new JMenu(String.format(TEXTS[35],
                                TEXTS[113], localize(TEXTS[117])));
                        itemM.add(bibMenu);
                        bibMenu.add(new ObjectExportAction(this, ObjectKind.BIB));
                        bibMenu.add(new BibUpdateAction(this, true));
                        bibMenu.add(new BibUpdateAction(this, false));

                        if (ContentProfile.isKnownPackage(TEXTS[25])) {
                            bibMenu.add(new BibInfoAction());
                        }
                    }
                }

                mb.add(itemM);
            }

            JMenu toolsM = new JMenu(localize(TEXTS[13]));

            toolsM.add(new SettingsAction(this));
            toolsM.add(new ToolCheckAction(this));
            toolsM.add(new LaunchPortfolioWindowAction(this));
            toolsM.add(new ImportValuesAction(this));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> SaveAction.writeTo(frameOf(this),
                    out -> new TextReport(project, out).writeKbRecords(DiagramRegistry.getAllItems()))))
                    .setText(Strings.localize("Export values"));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> ImportAction.readChosen(frame, file -> {
                CashflowImporter.importAll(project, ModelLoader.load(file));
                project.markDirty();
            }))).setText(Strings.localize("Import cash flows"));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> ImportAction.readChosen(frame, SettingsApplier::applySettingsFile)))
                    .setText(Strings.localize("Apply settings file"));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> ImportAction.readChosen(frame, RuleFileLoader::load)))
                    .setText(Strings.localize("Import rules"));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> ImportAction.readChosen(frame,
                    file -> NodeLoader2.attachChildren(ModelLoader.load(file))))).setText(Strings.localize("Import items"));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> DialogWindowFactory.open(project, frameOf(this),
                    Strings.localize("Resource indexes"), !DocumentViewer.isAllowed(project)))).setText(Strings.localize("Resource indexes"));
            toolsM.add(new ReportMenuAction(this, (project, gc) -> {
                SettingsPanel panel = new SettingsPanel(project);
                if (javax.swing.JOptionPane.showConfirmDialog(frameOf(this), panel, Strings.localize("Project settings"),
                        javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) == javax.swing.JOptionPane.OK_OPTION)
                    panel.applyChanges();
            })).setText(Strings.localize("Project settings"));
            toolsM.add(SettingsPage.menuAction(frame));

            mb.add(toolsM);

            JMenu lsm = new JMenu(Strings.styled(TEXTS[99], TextStyle2.Sentence));

            lsm.add(new LanguageAction(this, ""));
            lsm.add(new LanguageAction(this, ""));
            lsm.add(new LanguageAction(this, ""));

            mb.add(lsm);

            JMenu helpM = new JMenu(localize(TEXTS[7]));
            helpM.add(ButtonFactory.create(TEXTS[77]));

            helpM.add(new InfoDialogAction(frame));

            if (!ContentProfile.isKnownPackage(TEXTS[3])) {
                helpM.add(new HelpPageAction(frame));
            }

            helpM.add(new SupportAction(this));

            if (ContentProfile.isKnownPackage(TEXTS[5])) {
                helpM.add(new DiagnosticsAction(this));
            }
            mb.add(helpM);

            // Status toolbar under the menu.

            toolBar = new JToolBar();
            toolBar.setBackground(statusColor());
            toolBar.setFloatable(false);

            if (AppEdition.isPaidMode()) {
                toolBar.add(newAction);
            }

            if (ContentProfile.isKnownPackage(TEXTS[40])) {
                toolBar.add(newFromAction);
            }

            if (ContentProfile.isDefault()) {
                toolBar.add(viewModeAction);
            }

            if (ContentProfile.isStrict()) {
                toolBar.add(itemModeAction);
            }

            if (AppEdition.isPaidMode()) {
                toolBar.add(storeAction);
            }

            updateStatusText();

            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(messageLabel);

            cp.add(toolBar, TEXTS[122]);

            // Bottom toolbar: source label and utility buttons.

            JToolBar bottomBar = new JToolBar();
            bottomBar.setFloatable(false);

            selectionLabel = new JLabel();
            bottomBar.add(selectionLabel);
            bottomBar.add(Box.createHorizontalGlue());

            bottomBar.add(closeBarAction);
            bottomBar.add(ButtonFactory.create(TEXTS[84]));
            bottomBar.add(new ExitAppAction(this, false));

            cp.add(bottomBar, TEXTS[58]);

            frame.setLocation(getFrameLocation());
        } catch (Exception e) {
            if (activeSpaces > 0) {
                MessageDialogs.showError(title, e);
            }
            WindowRegistry.close(frame);
        }
    }

    /* =========================================================
       LOGGING HELPERS
       ========================================================= */

    /**
     * Runs the given work in the background and updates the
     * window state when it finishes.
     *
     * @param f the work to run on a background thread.
     */
    private void fire(ThrowingAction f) {
        new TextLoadTask(title, this::handleFire, f).execute();
    }

    /**
     * Builds a canonical label of the form:
     * [<projectTitle> action
     */
    private String formatLabel(String action) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (project != null) {
            sb.append(project.getName());
        }
        sb.append("");
        sb.append(' ').append(action);
        return stripSuffixes(sb.toString());
    }

    /**
     * Describes an event with a few additional arguments such as
     * selected tree items, dialogs or status errors.
     */
    private String describeEvent(ActionEvent ee, String... args) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (project != null) {
            sb.append(project.getName());
        }
        sb.append(TEXTS[93]);
        try {
            BrowserItem bp = (BrowserItem) ee.getSource();
            if (bp.getParentItem() != null) {
                String text = stripSuffixes(bp.getParentItem().toString());
                if (text.length() > 25) {
                    text = text.substring(0, 25) + TEXTS[133];
                }
                sb.append(text).append(TEXTS[100]);
            }

            sb.append(stripSuffixes(bp.toString()));
            return sb.toString();
        } catch (Exception ex) {
            // Not a tree item: describe the command and the arguments instead.
            if (ee != null && ee.getActionCommand() != null) {
                sb.append(ee.getActionCommand());
            }

            for (int i = 0; i < args.length; i++) {
                if (ee != null || i > 0) {
                    sb.append(TEXTS[132]);
                }

                sb.append(' ').append(Strings.text(args[i]));
            }

            return sb.toString();
        }
    }

    /**
     * Describes an action purely through arguments (no event is needed).
     */
    private String describeArgs(String... args) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (project != null) {
            sb.append(project.getName());
        }
        sb.append("");

        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(TEXTS[9]);
            }
            sb.append(' ').append(Strings.text(args[i]));
        }

        return stripSuffixes(sb.toString());
    }

    /**
     * Removes numeric suffixes ending in ')' from the text.
     */
    private String stripSuffixes(String raw) {
        if (raw.isEmpty()) {
            return raw;
        }

        int start = raw.indexOf(TEXTS[31]);

        if (start < 0) {
            return raw;
        }

        try {
            int end = raw.indexOf(')', start);

            if (end < 0) {
                return raw;
            }

            String before = raw.substring(0, start);
            String after = raw.substring(end + 1);

            if (isDigitRange(raw, start + 2, end)) {
                return stripSuffixes(before + after);
            } else {
                return raw.substring(0, end + 1) +
                        stripSuffixes(after);
            }
        } catch (Exception e) {
            return raw;
        }
    }

    private boolean isDigitRange(String s, int start, int end) {
        return IntStream.range(start, end)
                .allMatch(i -> Character.isDigit(s.charAt(i)));
    }

    /* =========================================================
       UI STATE HELPERS
       ========================================================= */

    /**
     * Returns a color representing the level of the project status.
     */
    private Color statusColor() {
        if (project == null) {
            return GRAY_COLOR;
        }

        switch (project.getStatus().level()) {
            case 0:
                return GREEN_COLOR;
            case 1:
                return YELLOW_COLOR;
            case 2:
                return RED_COLOR;
            default:
                return GRAY_COLOR;
        }
    }

    /* =========================================================
       PROJECT LOAD / SAVE / CLOSE
       ========================================================= */

    /**
     * Resolves the frame location from the screen configuration.
     */
    private Point getFrameLocation() {
        return CascadeLocator.cascadeLocation(frame.getGraphicsConfiguration());
    }

    /**
     * Asks through the given dialog how to open the project, then loads it
     * and shows it in this window.
     */
    private void loadProject(ChoiceDialog cmdLine, GraphicsConfiguration gs) throws ActionException
    {
        int op = cmdLine.ask(TEXTS[52], gs);
        if (op == 0) {
            return;
        }

        DocumentViewer neu = new DocumentViewer(cmdLine, false, gs);

        Log.logFormatted(LogLevel.INFO, TEXTS[75], cmdLine.toString());
        Log.logFormatted(LogLevel.INFO, TEXTS[97], neu);
        boolean ev = (op == 1);

        neu.setReadOnly(ev);

        storeAction.setEnabled(DocumentViewer.isWritable(neu));

        neu.open(gs);
        updateSelection(cmdLine);

        setProject(neu, gs);
    }

    /**
     * Replaces the current DocumentViewer and performs all
     * dependent initialization (title, menu refresh, window registration).
     *
     * @param neu the newly loaded DocumentViewer, may be null
     * @param gs the screen configuration of the window.
     */
    private void setProject(DocumentViewer neu, GraphicsConfiguration gs) {
        project = neu;
        title = AppEdition.getModeName();
        if (neu != null) {
            title += TEXTS[43] + neu;
        }
        title += MessageDialogs.getSuffix();

        if (frame != null) {
            frame.setTitle(title);
        }

        refreshMenus();

        if (neu != null) {
            WindowStack.show(neu, frame);
            neu.attach(frame);
        }
    }

    /**
     * Rebuilds the board and refreshes toolbar and menu states
     * according to the active DocumentViewer.
     */
    private void refreshMenus() {
        // Board panel and scroll pane.
        if (scrollPane != null) {
            frame.getContentPane().remove(scrollPane);
        }

        if (project != null) {
            toolBar.setBackground(statusColor());
            updateStatusText();

            ArrayList expanded = new ArrayList<>();
            if (boardPanel != null) {
                TreeUtils.saveExpandedPaths(boardPanel.getTree(),
                        expanded);
            }
            boardPanel = createPanel();

            scrollPane = new JScrollPane(boardPanel.createView());
            scrollPane.setBackground(Color.WHITE);
            scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            boardPanel.refresh();
            TreeUtils.restoreExpandedPaths(boardPanel.getTree(),
                    expanded);

            frame.getContentPane().add(scrollPane, TEXTS[101]);
        }

        if (viewEditAction != null) {
            viewEditAction.setEnabled(isEnabledFor(TEXTS[145]));
        }

        if (viewToggleAction != null) {
            viewToggleAction.setEnabled(project != null);
        }

        if (viewExtraAction != null) {
            viewExtraAction.setEnabled(isEnabledFor(TEXTS[151]));
        }

        if (itemEditAction != null) {
            itemEditAction.setEnabled(isEnabledFor(TEXTS[55]));
        }

        if (itemToggleAction != null) {
            itemToggleAction.setEnabled(project != null);
        }

        if (transferOutAction != null) {
            transferOutAction.setEnabled(project != null
                    && ContentProfile.isKnownPackage(TEXTS[18]));
        }

        if (firstOptionToggle != null) {
            firstOptionToggle.setEnabled(project != null);
        }

        if (firstOptionItem != null) {
            firstOptionItem.setEnabled(project != null);
        }

        if (secondOptionToggle != null) {
            secondOptionToggle.setEnabled(project != null);
        }

        if (secondOptionItem != null) {
            secondOptionItem.setEnabled(project != null);
        }

        if (firstToolItem != null) {
            firstToolItem.bind(project);
        }

        if (secondToolItem != null) {
            secondToolItem.bind(project);
        }

        showWindow();
    }

    /**
     * Checks whether the given option is enabled for the current,
     * writable project.
     */
    private boolean isEnabledFor(String option) {
        return (project != null
                && DocumentViewer.isWritable(project)
                && ContentProfile.isKnownPackage(option));
    }

    /**
     * Creates a new tree view panel for the active DocumentViewer and
     * fills it according to the current configuration.
     *
     * @return a new ItemBrowser instance for the active project
     */
    private ItemBrowser createPanel() {
        ItemBrowser sp1 = new ItemBrowser(project);

        addFileItems(sp1);
        addEditItems(sp1);

        if (AppEdition.isPaidMode()) {
            addViewItems(sp1);
        }

        return sp1;
    }

    /**
     * Convenience wrapper around localizeStyled that
     * uses the default sentence style.
     */
    private String localize(String key) {
        return localizeStyled(key, TextStyle2.Sentence);
    }

    /**
     * Localized key with an associated counter. The count is
     * left out when the version check matches.
     */
    private String localizeCount(String key, int count) {
        String text = localizeStyled(key, TextStyle2.Sentence);

        if (VersionCheck.isVersionAtLeast(2021, 2)) {
            return text;
        } else if (count <= 0) {
            return text + TEXTS[44];
        } else {
            return text + TEXTS[11] + count + "";
        }
    }

    /**
     * Adds the first group of project nodes into the given tree view panel.
     */
    private void addFileItems(ItemBrowser sp1) {
        boolean licensed =
                (project.getStatus().level() >= 1);
        boolean initDone =
                (project.getStatus().level() >= 2);

        sp1.addHeader("",
                localize(TEXTS[160]));

        sp1.addAction(localize(TEXTS[104]), openAction);

        if (licensed && AppEdition.isEnterpriseMode()) {
            sp1.addAction(localizeCount(TEXTS[155],
                    project.getAssets().size()), helpAction);
        }

        if (initDone && VersionCheck.isVersionAtLeast(2021, 2)) {
            sp1.addAction(localizeCount(TEXTS[32],
                    project.getOptions().size()), settingsAction);
        }

        sp1.addAction(localizeCount(TEXTS[36],
                project.getCatalog().getEntries().size()), copyAction);

        if (initDone && AppEdition.isPaidMode()) {
            sp1.addAction(localize(TEXTS[89]), saveAction);
        }

        if (licensed && AppEdition.isPaidMode()) {
            sp1.addAction(localize(TEXTS[82]), aboutAction);
        }

        if (licensed && AppEdition.isPaidMode()) {
            sp1.addAction(localize(TEXTS[140]), exitAction);
        }

        if (licensed && AppEdition.isPaidMode()
                && project.isShared()) {
            sp1.addAction(localize(TEXTS[73]), cutAction);
        }

        if (initDone && AppEdition.isPaidMode()) {
            sp1.addAction(localize(TEXTS[60]), undoAction);
        }

        sp1.addAction(localizeCount(TEXTS[102],
                        project.getHistory().entries().size()),
                previewAction);

        sp1.addAction(String.format(TEXTS[124],
                        translate(TEXTS[92]),
                        translate(TEXTS[33])),
                redoAction);

        sp1.endGroup();
    }

    /**
     * Adds the main group of project nodes (domains, topics, reports)
     * into the provided board panel.
     */
    private void addEditItems(ItemBrowser sp1) {
        boolean licensed =
                (project.getStatus().level() >= 1);
        boolean initDone =
                (project.getStatus().level() >= 2);

        sp1.addHeader("",
                localize(TEXTS[39]));

        sp1.addLabel(localize(TEXTS[42]));

        sp1.addAction(localizeCount(TEXTS[47],
                project.getRegistry().getAllItems().size()), pasteAction);

        if (licensed && AppEdition.isEnterpriseMode()) {
            sp1.addAction(translate(TEXTS[50]), deleteAction);
        }

        if (project.getCatalog().getEntries().size() > 1) {
            sp1.addAction(translate(TEXTS[37]), findAction);
        }

        sp1.addAction(translate(TEXTS[30]), selectAllAction);

        int mode = project.getStatus().mode();
        if (mode == 1
                || mode == 2) {
            sp1.addAction(translate(TEXTS[76]), zoomInAction);
        }

        if (mode == 0
                || mode == 2) {
            sp1.addAction(translate(TEXTS[71]), replaceAction);
        }

        sp1.addAction(translate(TEXTS[1]), zoomOutAction);

        sp1.endGroup();

        if (project.isChannelEnabled(Category4.LOG)) {
            Category4 cat = Category4.LOG;
            sp1.addLabel(localizeCount(TEXTS[68],
                    project.getChannel(cat).getEntries().size()));
            sp1.addAction(localize(TEXTS[118]),
                    new DomainViewAction(this, cat));

            if (initDone) {
                sp1.addAction(localize(TEXTS[64]),
                        new DomainEditAction(this, cat));
            }

            if (DiagramRegistry.getLogCatalog() != null
                    && !DiagramRegistry.getLogCatalog().getNodes().isEmpty()) {
                sp1.addAction(localize(TEXTS[12]), new DomainDiagramAction(this, cat));
            }

            sp1.endGroup();
        }

        if (project.isChannelEnabled(Category4.PHYS)) {
            Category4 cat = Category4.PHYS;
            sp1.addLabel(localizeCount(TEXTS[107],
                    project.getChannel(cat).getEntries().size()));
            sp1.addAction(localize(TEXTS[105]),
                    new DomainViewAction(this, cat));
            if (initDone && project.getStatus().allowsSync()) {
                sp1.addAction(localize(TEXTS[116]), new DomainSyncAction(this, cat));
            }
            if (initDone) {
                sp1.addAction(localize(TEXTS[143]),
                        new DomainEditAction(this, cat));
            }
            if (DiagramRegistry.getPhysCatalog() != null
                    && !DiagramRegistry.getPhysCatalog().getNodes().isEmpty()) {
                sp1.addAction(localize(TEXTS[112]), new DomainDiagramAction(this, cat));
            }

            sp1.endGroup();
        }

        if (project.isChannelEnabled(Category4.TEMPEST)) {
            Category4 cat = Category4.TEMPEST;
            sp1.addAction(localizeCount(TEXTS[120],
                    project.getChannel(cat).getEntries().size()),
                    new DomainViewAction(this, cat));
        }

        sp1.addLabel(localize(TEXTS[119]));
        sp1.addAction(translate(TEXTS[138]), expandAction);

        if (ContentProfile.isKnownPackage(TEXTS[70])) {
            sp1.addAction(translate(TEXTS[80]), collapseAction);
        }

        sp1.addAction(translate(TEXTS[144]),
                zoomResetAction);

        sp1.addAction(translate(TEXTS[48]),
                refreshAction);

        if (initDone) {
            if (VersionCheck.isMajorAtLeast(2025)) {
                sp1.addAction(localizeCount(TEXTS[114],
                        countMarks(project)), sortAction);
            } else {
                if (project.getStatus().showsMarks()) {
                    sp1.addAction(localizeCount(TEXTS[20],
                            countMarks(project)), sortAction);
                }
                sp1.addAction(localizeCount(TEXTS[21],
                        countItems(project)), filterAction);

                sp1.addAction(localizeCount(TEXTS[28],
                        countMarks(project)), groupAction);
            }
        }

        if (initDone) {
            sp1.addAction(localizeCount(TEXTS[148], project.getSearch().getItems().size()),
                    layoutAction);
        }

        sp1.endGroup();

        if (Strings.hasText(TEXTS[57])) {
            sp1.addAction(localize(TEXTS[110]), printAction);
        }

        sp1.addLabel(translate(TEXTS[96]));

        sp1.addLabel(String.format(TEXTS[111],
                        Strings.styled(TEXTS[153], TextStyle2.Sentence),
                        countTopicItems(project)));

        if (initDone) {
            sp1.addAction(translate(TEXTS[159]), statsAction);
        }

        sp1.addAction(String.format(TEXTS[67],
                        translate(TEXTS[23]),
                        translate(TEXTS[154])),
                logAction);

        if (project.getCatalog().getEntries().size() > 1) {
            sp1.addAction(String.format(TEXTS[124],
                            translate(TEXTS[23]),
                            translate(TEXTS[94])),
                    checkAction);
        }
        sp1.endGroup();

        Iterator<?> topics = DiagramRegistry.getValidRecent().iterator();
        while (topics.hasNext()) {
            Topic topic = (Topic) topics.next();
            boolean visible = project.getScope().contains(topic);
            if (!visible) {
                continue;
            }
            sp1.addLabel(String.format(TEXTS[152], topic,
                    topic.getItems().size()));
            sp1.addAction(translate(TEXTS[23]),
                    new TopicAction(this, 1, topic));
            if (initDone) {
                sp1.addAction(translate(TEXTS[62]),
                        new TopicAction(this, 2, topic));
            }
            sp1.addAction(Strings.localize("Export to database"), new ReportMenuAction(this,
                    (project, gc) -> new ReportExporter4(project, topic).export(null, null, null, gc)));
            sp1.addAction(Strings.localize("Sources report"),
                    new ReportMenuAction(this, (project, gc) -> SaveAction.writeTo(frame,
                            out -> new ReportBuilder5(project, topic, out).writeReport())));
            sp1.addAction(Strings.localize("Grid"), new ReportMenuAction(this, (project, gc) -> DialogLauncher.show(project,
                    java.util.Arrays.asList(project.getRenderer().getCards()), topic, this, topic.getName(), gc)));

            sp1.endGroup();
        }

        if (VersionCheck.isVersionAtLeast(2022, 1) && licensed) {
            for (TopicLink link : TopicLink.all()) {
                if (!project.getScope().contains(link.getSource())
                        || !project.getScope().contains(link.getTarget())) {
                    continue;
                }
                sp1.addAction(link.toString(),
                        new TopicLinkAction(this, link));
            }
        }

        if (ContentProfile.isKnownPackage(TEXTS[51]) && DiagramRegistry.hasMatchingItem()) {
            sp1.addAction(TEXTS[146],
                    new ExtraToolsAction(this));
        }

        sp1.endGroup();

        AuditAction auditAction = new AuditAction(this);

        if (initDone) {
            sp1.addAction(localize(TEXTS[156]), auditAction);
        }

        sp1.addLabel(localize(TEXTS[130]));

        if (initDone) {
            sp1.addAction(localize(TEXTS[88]), fixAction);
        }

        sp1.addLabel(localize(TEXTS[24]));

        sp1.addAction(translate(TEXTS[17]),
                new ReportAction(this, false,
                        ReportMode.IMPACT));

        sp1.addAction(translate(TEXTS[98]),
                new ReportAction(this, false,
                        ReportMode.RISK));

        if (licensed) {
            sp1.addAction(translate(TEXTS[74]), notesAction);
        }

        sp1.endGroup();

        sp1.addLabel(localize(TEXTS[27]));
        sp1.addAction(translate(TEXTS[41]),
                new ReportAction(this, true,
                        ReportMode.IMPACT));

        sp1.addAction(translate(TEXTS[0]),
                new ReportAction(this, true,
                        ReportMode.RISK));

        if (licensed) {
            sp1.addAction(translate(TEXTS[85]), linksAction);
        }

        sp1.endGroup();
        sp1.endGroup();
        sp1.endGroup();
    }

    /**
     * Counts the items of all categories in the project.
     */
    private int countItems(DocumentViewer pf) {
        int cnt = 0;
        Iterator<?> categories = pf.getRegistry().getCategories().iterator();
        while (categories.hasNext()) {
            Collection<?> items = ((MindMapNode) categories.next()).getItems();
            if (items != null) {
                cnt += items.size();
            }
        }

        return cnt;
    }

    /**
     * Counts the items of the project's topics.
     */
    private int countTopicItems(DocumentViewer pf) {
        int cnt = 0;
        for (Topic topic : pf.getAllEntries()) {
            cnt += topic.getItems().size();
        }
        return cnt;
    }

    /**
     * Simple aggregation over all marks in the project.
     */
    private int countMarks(DocumentViewer pf) {
        return pf.getMarks().size();
    }

    /**
     * Updates the toolbar label from the project status message.
     */
    private void updateStatusText() {
        try {
            String msg = project.getStatus().message();
            if (!msg.isEmpty()) {
                messageLabel.setText(msg);
            } else {
                messageLabel.setText("");
            }
        } catch (Exception ee) {
            // Ignore at this layer.
        }
    }

    /**
     * Sizes and shows the frame, moving it back when it would
     * extend past the screen limit.
     */
    private void showWindow() {
        if (frame == null) {
            return;
        }

        if (frame.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
            Dimension di = frame.getSize();
            frame.pack();

            if (di.getWidth() == 0.0) {
                WindowLayout.center(frame);
            } else {
                frame.setSize(di);
                frame.setPreferredSize(di);
            }

            int width = frame.getWidth();
            int height = frame.getHeight();
            Point loc = frame.getLocation();
            Point sr = WindowLayout.screenLimit(frame);

            if ((loc.getX() + width) > sr.getX()
                    || (loc.getY() + height) > sr.getY()) {
                WindowLayout.fitToScreen(frame);
            }
        }

        WindowStack.disposeDialog();
        frame.setVisible(true);
    }

    /**
     * Updates the source label and its tooltip
     * based on the given ChoiceDialog.
     */
    private void updateSelection(ChoiceDialog cmdLine) {
        if (cmdLine == null) {
            selectionLabel.setText("");
            selectionLabel.setToolTipText(null);
            return;
        }

        String asLabel = cmdLine.getTitle();
        if (asLabel.length() > 20) {
            asLabel = String.format(TEXTS[131], asLabel);
        }

        selectionLabel.setText(asLabel);
        selectionLabel.setToolTipText(cmdLine.toString());
    }

    /**
     * Saves the current project if it is writable, then closes the frame.
     * Nothing is closed when saving is declined.
     *
     * @param gs the screen configuration used for dialogs.
     */
    private void saveProject(GraphicsConfiguration gs) {
        if (project != null) {
            if (DocumentViewer.isWritable(project)) {
                if (!project.save(gs)) {
                    return;
                }

                project.release(gs);
            }

            project.releaseResources();
        }
        WindowRegistry.close(frame);
    }

    /**
     * Closes the project without saving any changes.
     *
     * @param gs the screen configuration used for dialogs.
     */
    private void closeProject(GraphicsConfiguration gs) {
        if (project != null) {
            project.release(gs);
            project.discard();
        }

        WindowRegistry.close(frame);
    }

    /**
     * Asks the user whether to save unsaved changes before closing.
     *
     * @param gs the screen configuration used for dialogs.
     */
    private void confirmClose(GraphicsConfiguration gs) {
        if (project == null) {
            WindowRegistry.close(frame);
            return;
        }

        if (!isDirty()) {
            closeProject(gs);
            return;
        }

        int result = MessageDialogs.askYesNoCancel(title, gs);
        if (result == 0) {
            saveProject(gs);
            return;
        }

        if (result == 1) {
            closeProject(gs);
        }
    }

    /**
     * Returns whether the project is writable and has unsaved changes.
     */
    private boolean isDirty() {
        if (project == null) {
            return false;
        }

        return DocumentViewer.isWritable(project)
                && project.isModified();
    }

    /* =========================================================
       DIALOG CALLBACK IMPLEMENTATION
       ========================================================= */

    @Override
    public void accept(int va) {
        active = true;
        updateStatusText();

        if (titleStale) {
            title = AppEdition.getModeName();
            if (project != null) {
                title += TEXTS[115] + project;
            }
            title += MessageDialogs.getSuffix();

            if (frame != null) {
                frame.setTitle(title);
            }

            titleStale = false;
        }

        refreshMenus();
        WindowStack.focusTop(project);
    }

    /* =========================================================
       LOCALIZATION HELPERS
       ========================================================= */

    /**
     * Returns a localized string without additional style transformation.
     */
    private String translate(String key) {
        return Strings.text(key);
    }

    /**
     * Returns a localized string with the given style.
     */
    private String localizeStyled(String key, TextStyle2 style) {
        return Strings.styled(key, style);
    }

    /* =========================================================
       VIEW ITEMS
       ========================================================= */

    /**
     * Adds the view-related nodes (project links, report scopes, rendering
     * modes, others) into the provided board panel.
     */
    private void addViewItems(ItemBrowser sp1) {
        boolean licensed =
                (project.getStatus().level() >= 1);
        boolean initDone =
                (project.getStatus().level() >= 2);

        sp1.addHeader("",
                localize(TEXTS[61]));

        sp1.addHeader(TEXTS[108], translate(TEXTS[139]));
        ProjectLoader2 links = Strings.projectLinks();
        if (links != null && links.getEntries().size() > 0) {
            Iterator<?> entries = links.getEntries().iterator();
            while (entries.hasNext()) {
                ProjectEntry entry = (ProjectEntry) entries.next();
                String testName = entry.toString();
                Topic target = entry.findPrimaryImage();

                sp1.addTopicAction(
                        testName,
                        new PanelHost(this, entry),
                        target
                );
            }
        }

        sp1.addAction(translate(TEXTS[147]), hideAction);
        sp1.endGroup();

        sp1.addHeader(TEXTS[2], translate(TEXTS[6]));
        sp1.addAction(translate(TEXTS[121]), tagsAction);
        sp1.addAction(translate(TEXTS[135]), iconsAction);
        sp1.addAction(translate(TEXTS[79]), colorAction);

        if (VersionCheck.isVersionAtLeast(2022, 2)) {
            sp1.addAction(translate(TEXTS[78]), fontAction);
        }

        sp1.addAction(translate(TEXTS[128]), alignAction);

        sp1.addAction(localize(TEXTS[141]),
                new ScopedReportAction(this, ReportMode2.ALL));

        sp1.addAction(String.format(TEXTS[81],
                translate(TEXTS[10])),
                new ScopedReportAction(this, ReportMode2.BELOW_LX));

        sp1.addAction(String.format(TEXTS[106],
                translate(TEXTS[109]),
                translate(TEXTS[22])),
                new ScopedReportAction(this, ReportMode2.BELOW_TARGET));

        sp1.addAction(Strings.styled(TEXTS[69],
                TextStyle2.Sentence), lockAction);

        sp1.addAction(Strings.styled(TEXTS[158],
                TextStyle2.Sentence), unlockAction);

        sp1.addAction(translate(TEXTS[53]), distributeAction);

        sp1.endGroup();

        sp1.addHeader(TEXTS[86], translate(TEXTS[125]));

        sp1.addAction(String.format(TEXTS[8],
                translate(TEXTS[54]),
                translate(TEXTS[150])),
                exportAction);

        sp1.addAction(String.format(TEXTS[66],
                translate(TEXTS[29]),
                translate(TEXTS[63])),
                importAction);

        sp1.addAction(String.format(TEXTS[66],
                translate(TEXTS[90]),
                translate(TEXTS[91])),
                reloadAction);

        sp1.addAction(String.format(TEXTS[66],
                translate(TEXTS[72]),
                translate(TEXTS[83])),
                moveUpAction);

        sp1.addAction(String.format(TEXTS[66],
                translate(TEXTS[136]),
                translate(TEXTS[56])),
                moveDownAction);

        sp1.addAction(String.format(TEXTS[66],
                translate(TEXTS[95]),
                translate(TEXTS[83])),
                detailsAction);

        sp1.addAction(String.format(TEXTS[66],
                translate(TEXTS[134]),
                translate(TEXTS[34])),
                tableAction);

        sp1.addAction(String.format(TEXTS[123],
                translate(TEXTS[134]),
                translate(TEXTS[34]),
                translate(TEXTS[142])),
                pluginsAction);

        sp1.addAction(Strings.localize("Export wizard"), new ReportMenuAction(this, ExportWizard::new));
        sp1.addAction(Strings.localize("Tables report"), new ReportMenuAction(this, ReportBuilder2::new));
        sp1.addAction(Strings.localize("Item report"),
                new ReportMenuAction(this, (project, gc) -> new ItemReport(project, null, null, gc)));
        sp1.addAction(Strings.localize("Template export"), new ReportMenuAction(this, TemplateProcessor::exportChosen));
        sp1.addAction(Strings.localize("Series chart"), new ReportMenuAction(this, (project, gc) -> new SeriesChartBuilder(project).render(gc)));

        if (initDone) {
            sp1.addAction(translate(TEXTS[126]), treeAction);
        }

        if (initDone) {
            sp1.addAction(translate(TEXTS[4]), listAction);
        }

        sp1.endGroup();

        if (ContentProfile.isStrict()) {
            sp1.addHeader(TEXTS[59],
                    localize(TEXTS[129]));

            sp1.addAction(localize(TEXTS[19]), renameAction);

            sp1.addAction(localize(TEXTS[127]),
                    duplicateAction);

            sp1.endGroup();
        }

        if (DiagramRegistry.hasMatchingItem()) {
            sp1.addAction(TEXTS[87], showAction);
        }

        sp1.endGroup();
    }

    /**
     * Returns true when the given string is null or empty.
     */
    private boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Called when background work finishes; records the result
     * and updates the busy state of the frame.
     */
    private void handleFire(Boolean ok) {
        active = ok;
        if (ok) {
            WindowUtil.restoreCursor(frame);
        } else {
            WindowUtil.showWaitCursor(frame);
        }
    }

    /* =========================================================
       ACCESSORS FOR THE ACTION CLASSES
       ========================================================= */

    static boolean setTitleStale(ActivationTarget target, boolean titleStale) {
        target.titleStale = titleStale;
        return titleStale;
    }

    static DocumentViewer projectOf(ActivationTarget target) {
        return target.project;
    }

    static ActivationTarget selfOf(ActivationTarget target) {
        return target.self;
    }

    static String describeEventFor(ActivationTarget target, ActionEvent event, String[] args) {
        return target.describeEvent(event, args);
    }

    static JFrame frameOf(ActivationTarget target) {
        return target.frame;
    }

    static String describeArgsFor(ActivationTarget target, String[] args) {
        return target.describeArgs(args);
    }

    static String titleOf(ActivationTarget target) {
        return target.title;
    }

    static boolean isBlankFor(ActivationTarget target, String s) {
        return target.isBlank(s);
    }

    static void setProjectFor(ActivationTarget target, DocumentViewer project, GraphicsConfiguration gs) {
        target.setProject(project, gs);
    }

    ActivationTarget(DocumentViewer pf, GraphicsConfiguration gs, OpenAction marker) {
        this(pf, gs);
    }

    static void loadProjectFor(ActivationTarget target, ChoiceDialog cmdLine, GraphicsConfiguration gs) throws ActionException {
        target.loadProject(cmdLine, gs);
    }

    static JMenu editMenuOf(ActivationTarget target) {
        return target.editMenu;
    }

    static boolean isDirtyFor(ActivationTarget target) {
        return target.isDirty();
    }

    static void updateSelectionFor(ActivationTarget target, ChoiceDialog cmdLine) {
        target.updateSelection(cmdLine);
    }

    static StoreAction storeActionOf(ActivationTarget target) {
        return target.storeAction;
    }

    static void refreshMenusFor(ActivationTarget target) {
        target.refreshMenus();
    }

    static void saveProjectFor(ActivationTarget target, GraphicsConfiguration gs) {
        target.saveProject(gs);
    }

    static void closeProjectFor(ActivationTarget target, GraphicsConfiguration gs) {
        target.closeProject(gs);
    }

    static void showWindowFor(ActivationTarget target) {
        target.showWindow();
    }

    static void fireFor(ActivationTarget target, ThrowingAction f) {
        target.fire(f);
    }

    static String formatLabelFor(ActivationTarget target, String action) {
        return target.formatLabel(action);
    }

    static void confirmCloseFor(ActivationTarget target, GraphicsConfiguration gs) {
        target.confirmClose(gs);
    }

    static boolean setActive(ActivationTarget target, boolean active) {
        target.active = active;
        return active;
    }

    static boolean isActive(ActivationTarget pf) {
        return pf.active;
    }

    /* =========================================================
       TEXT TABLE
       ========================================================= */

    // Set to an empty string during class initialization.
    private static String keyCache;

    /**
     * Text table decoded during class initialization.
     */
    private static final String[] TEXTS;

    static {
        String[] decoded = new String[161];
        int count = 0;
        setKeyCache("");
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 55;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();

            // Each chunk is followed by the length of the next one.
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 58;
            lastBlob = true;
        }
        TEXTS = decoded;
    }

    public static void setKeyCache(String keyCache) {
        ActivationTarget.keyCache = keyCache;
    }

    public static String getKeyCache() {
        return keyCache;
    }

    /** Opens the project in one more main window. */
    @Override
    public void openByAction(ActionEvent e) {
        new ActivationTarget(projectOf(this), frameOf(this).getGraphicsConfiguration(), (OpenAction) null);
    }

    @Override
    public JFrame helpFrame() {
        return frameOf(this);
    }

    @Override
    public void settingsByAction(ActionEvent e) {
        new SettingsDialog2(projectOf(this), selfOf(this), titleOf(this), frameOf(this).getGraphicsConfiguration());
    }

    @Override
    public void saveByAction(ActionEvent e) {
        saveProjectFor(this, frameOf(this).getGraphicsConfiguration());
    }

    @Override
    public void undoByAction(ActionEvent e) {
        projectOf(this).getContext().getUndoHistory().undo();
    }

    @Override
    public void redoByAction(ActionEvent e) {
        projectOf(this).getContext().getUndoHistory().redo();
    }

    /** Folds every item of the project that has children. */
    @Override
    public void collapseByAction(BaseTree tree) {
        for (MindMapNode node : projectOf(this).getRegistry().getAllItems()) {
            if (node.hasChildren() && !node.isFolded())
                node.setFolded(true);
        }
    }

    /** Makes the report of the project's outline, which the user may then save. */
    @Override
    public void printByAction(ActionEvent e) {
        new ReportWriter5(frameOf(this), projectOf(this).getRegistry());
    }

    @Override
    public void importByAction(ActionEvent e) {
        ImportAction.importCsv(frameOf(this), frameOf(this).getGraphicsConfiguration());
    }

    /**
     * Writes the project's entries into a database the user connects to (SchemaExporter2), or
     * (read) reads the project's schema from there (SchemaLoader2).
     */
    static void transferProject(DocumentViewer project, GraphicsConfiguration gc, boolean read) {
        try {
            ConnectionHolder db = ConnectionDialog.showDialog(new ConnectionHolder(), DiagramRegistry.getTitle(), gc);
            if (db != null && read) {
                new SchemaLoader2(db.openLookup(), project).loadAll();
                project.markDirty();
            } else if (db != null) {
                new SchemaExporter2(db.openLookup(), project).export();
            }
        } catch (ActionException cancelled) {
            // nothing is read or written
        } catch (java.sql.SQLException e) {
            MessageDialogs.showError(DiagramRegistry.getTitle(), e);
        }
    }
}
