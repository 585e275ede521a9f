package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

class ContentParent implements PrintAction.Owner, HelpAction.Owner, EditAction.Owner, UndoAction.Owner, RedoAction.Owner {
  private final Map<Section, DocumentPanel> panels = new HashMap<>();
  private final Topic element;
  private final JFrame frame;
  private final String title;
  private final DocumentViewer document;
  private final List<Section> openItems;
  private final Set<TreeNode5> selection = new HashSet<>();
  private final JTextField pathField;
  private Section currentItem;
  private final UndoHistory scheduler;
  private JLabel statusLabel;
  private final IndexCallback callback;
  private final boolean readOnly;
  private boolean updating = false;
  private final ViewMenuBuilder filterPanel;
  private final FilterField zoomControl;
  private final Change filter;
  private final JButton actionButton;
  private final UndoAction undoAction;
  private final RedoAction redoAction;
  private static final String[] strings;

  // Decodes the string table
  static {
    String[] decoded = new String[17];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u0006';
    int offset = -1;
    outer:
    while (true) {
      int key = 97;
      offset++;
      String part = data.substring(offset, offset + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int length = chars.length;
        int index = 0;
        boolean checkEnd = length > 1;
        while (true) {
          if (checkEnd) {
            if (length <= index) {
              String value = new String(chars).intern();
              switch (stage) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += partLength) < dataLength) {
                    partLength = data.charAt(offset);
                    break;
                  }
                  strings = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += partLength) < dataLength) {
                    partLength = data.charAt(offset);
                    continue outer;
                  }
                  data = "";
                  dataLength = "".length();
                  partLength = '\u0006';
                  offset = -1;
                  break;
              }
              key = 19;
              offset++;
              part = data.substring(offset, offset + partLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int mixKey = key;
          char[] target = chars;
          int position = index;
          while (true) {
            char current = target[position];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 82;
                break;
              case 1:
                mask = 117;
                break;
              case 2:
                mask = 33;
                break;
              case 3:
                mask = 98;
                break;
              case 4:
                mask = 17;
                break;
              case 5:
                mask = 11;
                break;
              default:
                mask = 15;
                break;
            }
            target[position] = (char) (current ^ (mixKey ^ mask));
            index++;
            if (key != 0) {
              checkEnd = true;
              break;
            }
            mixKey = key;
            target = chars;
            position = key;
          }
        }
      }
    }
  }

  ContentParent(DocumentViewer viewer, Topic topic, IndexCallback cbk, String rootTitle, GraphicsConfiguration cfg) {
    Strings[] flags = Clause.getRegistry();
    element = topic;
    callback = cbk;
    title = rootTitle;
    document = viewer;
    openItems = new ArrayList<>(viewer.getSearch().getTags());
    openItems.remove(viewer.getSearch().getRegistry());
    readOnly = Features.isRestrictedEdition();
    scheduler = viewer.getContext().getUndoHistory();
    scheduler.clear();
    selection.addAll(viewer.getPluginList());
    WindowAction windowAction = new WindowAction(this);
    frame = Strings.createFrame(title, cfg);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new ContentActivationListener(this, viewer));
    Container content = frame.getContentPane();
    FirstAction firstAction = new FirstAction(this);
    SecondAction secondAction = new SecondAction(this);
    JMenuBar menuBar = new JMenuBar();
    frame.setJMenuBar(menuBar);
    JMenu menu = new JMenu(Strings.localize(strings[11], TextStyle2.Sentence));
    menuBar.add(menu);
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(Strings.localize(strings[16]));
    item.setSelected(viewer.getCapabilities().supports(topic));
    item.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent ev) {
        viewer.getCapabilities().setSupported(topic, item.getState());
      }
    });
    menu.add(item);
    menu.add(firstAction);
    menu.add(secondAction);
    menu = new JMenu(Strings.localize(strings[7], TextStyle2.Sentence));
    menuBar.add(menu);
    menu.add(new LevelAction(this, 1));
    menu.add(new PrintAction(this));
    menu.add(new ExportAction(this));
    menu.add(new LevelAction(this, 2));
    menu.add(new LevelAction(this, 3));
    menu.add(new HelpAction(this));
    menu = new JMenu(Strings.localize(strings[2]));
    new ExportMenuBuilder(frame, topic, menu, rule -> currentPanel().addRule(rule), rule -> currentPanel().removeRule(rule)).build();
    Filter mode = viewer.getStatus().getOptionsMode();
    if (mode == Filter.COMPLIANCE && !TagFormat.checkLegacyFormat(topic))
      mode = Filter.MATURITY;
    menu = new JMenu(Strings.localize(strings[10], TextStyle2.Sentence));
    menuBar.add(menu);
    menu.add(new JLabel(Strings.localize(strings[8])));
    ButtonGroup modeGroup = new ButtonGroup();
    for (Filter filterMode : Filter.all()) {
      JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(new ModeAction(this, filterMode));
      modeGroup.add(menuItem);
      menu.add(menuItem);
      if (flags == null)
        break;
      if (filterMode == mode)
        menuItem.setSelected(true);
    }
    menu.addSeparator();
    filterPanel = new ViewMenuBuilder(viewer, topic, (Boolean filter) -> {
      currentPanel().setFiltered(filter.booleanValue());
    });
    filterPanel.attachTo(menu, false);
    menu = new JMenu(Strings.localize(strings[15], TextStyle2.Sentence));
    menuBar.add(menu);
    menu.add(new EditAction(this));
    menu.add(new ViewAction(this));
    menu.add(new FindAction(this));
    menu.add(new GoToAction(this));
    menu.add(new SelectAction(this));
    menu = new JMenu(Strings.localize(strings[4], TextStyle2.Sentence));
    menuBar.add(menu);
    menu.add(new OptionsAction(this));
    menu.add(new AboutAction(this));
    if (ContentProfile.isDefault())
      menu.add(new FlagAction(this, 0));
    if (ContentProfile.isSecure())
      menu.add(new FlagAction(this, 1));
    menu.add(new ResetAction(this));
    menu = new JMenu(Strings.localize(strings[9], TextStyle2.Sentence));
    menuBar.add(menu);
    zoomMenu:
    {
      for (int i = 0; i < 4; i++) {
        menu.add(new ZoomAction(this, i));
        if (flags == null)
          break zoomMenu;
      }
      menu.add(new FitAction(this));
      menu.add(new ActualSizeAction(this));
      menu = new JMenu(Strings.localize(strings[0], TextStyle2.Sentence));
      menuBar.add(menu);
      menu.add(windowAction);
    }
    if (ContentProfile.isKnownPackage(strings[13])) {
      menu = new JMenu(strings[5]);
      menuBar.add(menu);
      menu.add(new ConfigMenuItem(frame.getGraphicsConfiguration()));
    }
    SeriesList timer = viewer.getTimer();
    if (timer.count() > 1) {
      menuBar.add(Box.createHorizontalGlue());
      SeriesItem timerItem = timer.getSelectedItem();
      statusLabel = new JLabel(timerItem.getLabel());
      statusLabel.setOpaque(true);
      statusLabel.setBackground(SeriesItem.highlightColor);
      if (!timerItem.getDescription().isEmpty())
        statusLabel.setToolTipText(timerItem.toString());
      menuBar.add(statusLabel);
      menuBar.add(Box.createHorizontalStrut(5));
    }
    currentItem = openItems.isEmpty() ? null : openItems.get(0);
    JPanel panel = new JPanel(new GridLayout(1, 0));
    content.add(panel, strings[12]);
    pathField = new JTextField(currentItem == null ? "" : currentItem.toString(), 50);
    pathField.setEditable(false);
    pathField.setBackground(StatusUtil.accentColor);
    pathField.setForeground(Color.WHITE);
    if (openItems.size() > 1)
      pathField.addMouseListener(new Context(this, null));
    panel.add(pathField);
    DocumentPanel docPanel = new DocumentPanel(viewer, topic, currentItem, selection, frame, null);
    docPanel.setMode(mode);
    panels.put(currentItem, docPanel);
    content.add(docPanel, strings[6]);
    filter = new ContentFilter(this);
    zoomControl = new FilterField(1, 1);
    zoomControl.setMaximumSize(zoomControl.getPreferredSize());
    zoomControl.addListener(new ZoomListener(this, null));
    actionButton = new JButton(new PrimaryAction(this));
    Component optionCombo = null;
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(zoomControl);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(actionButton);
    if (optionCombo != null) {
      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(optionCombo);
    }
    toolBar.add(Box.createHorizontalGlue());
    undoAction = new UndoAction(this);
    redoAction = new RedoAction(this);
    if (!readOnly) {
      toolBar.add(undoAction);
      toolBar.add(redoAction);
    }
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(new HelpButtonAction(this));
    toolBar.add(ButtonFactory.create(strings[14], strings[3]));
    content.add(toolBar, strings[1]);
    frame.addComponentListener(new VisibilityAdapter(this, viewer, topic));
    Strings.bind(frame);
  }

  DocumentPanel currentPanel() {
    return panels.get(currentItem);
  }

  private ChartRow lookup(Query context) {
    return currentPanel().findRow(title, context);
  }

  private void dispose() {
    scheduler.clear();
    if (callback != null)
      callback.accept(0);
    WindowStack.closeTop(document);
  }

  private void setMode(Filter mode) {
    Strings[] flags = Clause.getRegistry();
    document.getStatus().setMode(mode);
    for (DocumentPanel panel : panels.values()) {
      panel.setMode(mode);
      if (flags == null)
        break;
    }
  }

  /**
   * Presents window to user with activation
   */
  public void show() {
    WindowStack.show(document, frame);
  }

  /**
   * Updates the timer label from the selected timer item
   */
  public void updateStatus() {
    Strings[] flags = Clause.getRegistry();
    if (statusLabel == null)
      return;
    SeriesItem timerItem = document.getTimer().getSelectedItem();
    statusLabel.setText(timerItem.getLabel());
    if (timerItem.getDescription().length() > 0) {
      statusLabel.setToolTipText(timerItem.toString());
      if (flags != null)
        return;
    }
    statusLabel.setToolTipText(null);
  }

  private void applyZoom() {
    Strings[] flags = Clause.getRegistry();
    DocumentPanel panel = currentPanel();
    if (panel == null)
      return;
    int factor = zoomControl.getValue();
    if (updating) {
      panel.applyFilter(factor, null);
      if (flags != null)
        return;
    }
    panel.applyFilter(factor, filter);
  }

  static UndoAction getUndoAction(ContentParent parent) {
    return parent.undoAction;
  }

  static RedoAction getRedoAction(ContentParent parent) {
    return parent.redoAction;
  }

  static UndoHistory getScheduler(ContentParent parent) {
    return parent.scheduler;
  }

  static ViewMenuBuilder getFilterPanel(ContentParent parent) {
    return parent.filterPanel;
  }

  static boolean setUpdating(ContentParent parent, boolean updating) {
    parent.updating = updating;
    return updating;
  }

  static boolean isUpdating(ContentParent parent) {
    return parent.updating;
  }

  static JButton getActionButton(ContentParent parent) {
    return parent.actionButton;
  }

  static void updateZoom(ContentParent parent) {
    parent.applyZoom();
  }

  /** Shows the section's panel in place of the current one, making the panel the first time. */
  static void showItem(ContentParent parent, Section item) {
    if (item == null || item == parent.currentItem)
      return;
    DocumentPanel old = parent.currentPanel();
    DocumentPanel panel = parent.panels.get(item);
    if (panel == null) {
      panel = new DocumentPanel(parent.document, parent.element, item, parent.selection, parent.frame, null);
      panel.setMode(parent.document.getStatus().getOptionsMode());
      parent.panels.put(item, panel);
    }
    Container content = old.getParent();
    Object where = ((java.awt.BorderLayout) content.getLayout()).getConstraints(old);
    content.remove(old);
    content.add(panel, where);
    parent.currentItem = item;
    parent.pathField.setText(item.toString());
    parent.applyZoom();
    content.revalidate();
    content.repaint();
  }

  /** Shows the section before (-1) or after (+1) the current one. */
  static void stepItem(ContentParent parent, int step) {
    int index = parent.openItems.indexOf(parent.currentItem) + step;
    if (index >= 0 && index < parent.openItems.size())
      showItem(parent, parent.openItems.get(index));
  }

  /** Writes the HTML report of the window's topic to a file the user picks. */
  static void exportPanel(ContentParent parent) {
    SaveAction.writeTo(parent.frame, out -> new HtmlReport(parent.document, parent.element, out).writeDocument());
  }

  /** Sets the font size of the panels' trees. */
  static void setFontSize(ContentParent parent, float size) {
    for (DocumentPanel panel : parent.panels.values()) {
      JTree tree = panel.getTree();
      tree.setFont(tree.getFont().deriveFont(Math.max(ZoomAction.MIN_SIZE, size)));
      tree.setRowHeight(0);
      tree.revalidate();
      tree.repaint();
    }
  }

  /** Picks the zoom level (from 0) in the zoom control, which applies it to the panels. */
  static void setZoomLevel(ContentParent parent, int level) {
    parent.zoomControl.setLevel(level + 1);
  }

  static boolean isReadOnly(ContentParent parent) {
    return parent.readOnly;
  }

  static DocumentViewer getDocument(ContentParent parent) {
    return parent.document;
  }

  static Topic getElement(ContentParent parent) {
    return parent.element;
  }

  static JFrame getFrame(ContentParent parent) {
    return parent.frame;
  }

  static String getTitle(ContentParent parent) {
    return parent.title;
  }

  static Map getPanels(ContentParent parent) {
    return parent.panels;
  }

  static ChartRow findRow(ContentParent parent, Query context) {
    return parent.lookup(context);
  }

  static Set getSelection(ContentParent parent) {
    return parent.selection;
  }

  static void close(ContentParent parent) {
    parent.dispose();
  }

  static List getOpenItems(ContentParent parent) {
    return parent.openItems;
  }

  static Section getCurrentItem(ContentParent parent) {
    return parent.currentItem;
  }

  static Section setCurrentItem(ContentParent parent, Section currentItem) {
    parent.currentItem = currentItem;
    return currentItem;
  }

  static JTextField getPathField(ContentParent parent) {
    return parent.pathField;
  }

  static void applyMode(ContentParent parent, Filter mode) {
    parent.setMode(mode);
  }

  @Override
  public void printByAction(ActionEvent e) {
    PrintAction.print(frame.getContentPane(), title);
  }

  @Override
  public JFrame helpFrame() {
    return frame;
  }

  /** Opens the field dialog for the section shown, checking its name against the other sections. */
  @Override
  public void editByAction(ActionEvent e) {
    if (currentItem == null)
      return;
    List<String> names = new ArrayList<String>();
    for (Section item : openItems)
      names.add(item.getName());
    new EntryFieldDialog(document, names, currentItem, null, frame, title);
  }

  @Override
  public void undoByAction(ActionEvent e) {
    scheduler.undo();
  }

  @Override
  public void redoByAction(ActionEvent e) {
    scheduler.redo();
  }
}
