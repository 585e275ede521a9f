package app.tree;

import java.util.Collection;
import java.util.List;

import javax.swing.Box;

/**
 * Frame with a menu, a toolbar and either a single panel or tabbed panels.
 */
public class MainWindow4 implements IndexCallback, OpenAction.Owner, SaveAction.Owner, PrintAction.Owner,
    HelpAction.Owner
{
  private final boolean               readOnly;
  private final boolean               singleTab;

  private final IndexCallback                  parent;
  private final DocumentViewer                    project;
  private final java.awt.Container contentPane;
  private final javax.swing.JFrame frame;
  private       javax.swing.JTabbedPane             tabs;

  private final String                 title;

  private final FilterSettings model;

  private final StepButton backAction;
  private final StepButton forwardAction;
  private final StepButton reloadAction;
  private final StepButton stopAction;
  private final StepButton homeAction;

  private javax.swing.JButton actionButton;

  public MainWindow4(DocumentViewer project, int type, IndexCallback parent,
      javax.swing.JFrame frame, String title)
  {
    this.project = project;
    this.singleTab = (type == 0);

    this.parent = parent;

    this.readOnly = !DocumentViewer.isAllowed(project);

    this.title = title;
    this.frame = Strings.createFrame(this.title, frame.getGraphicsConfiguration());

    this.frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    this.frame.addWindowListener(new WindowDisposeListener(this));

    this.contentPane = this.frame.getContentPane();

    this.model = new FilterSettings(project);

    this.backAction = new StepButton(this, this.model, 0, false);
    this.forwardAction = new StepButton(this, this.model, 1, false);
    this.reloadAction = new StepButton(this, this.model, 2, false);
    this.stopAction = new StepButton(this, this.model, 3, false);
    this.homeAction = new StepButton(this, this.model, 4, false);

    // Menu bar
    javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
    this.frame.setJMenuBar(menuBar);

    javax.swing.JMenu fileMenu = new javax.swing.JMenu(Strings.localize(labels[0], TextStyle2.Sentence));
    menuBar.add(fileMenu);
    fileMenu.add(new OpenAction(this));
    fileMenu.add(new SaveAction(this));
    fileMenu.add(new ExportAction(this));
    if (ContentProfile.isSecure())
    {
      fileMenu.add(new PrintAction(this));
    }
    fileMenu.add(new ExitAction(this));

    // Toolbar
    javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
    toolBar.setFloatable(false);

    toolBar.add(new DirectionAction(this, true));
    toolBar.add(backAction);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(new DirectionAction(this, false));
    toolBar.add(forwardAction);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(new ReloadAction(this));
    toolBar.add(reloadAction);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(new StopAction(this));
    toolBar.add(stopAction);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(new HomeAction(this));
    toolBar.add(homeAction);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(new CenterAction(this));
    toolBar.add(Box.createHorizontalGlue());

    if (!this.singleTab)
    {
      actionButton = new javax.swing.JButton(new TabModeAction(this));
      toolBar.add(actionButton);
      toolBar.add(Box.createHorizontalGlue());
    }

    if (project.isModeOne())
    {
      toolBar.add(new StatusIndicator(frame));
      toolBar.add(Box.createHorizontalGlue());
    }

    toolBar.add(new HelpAction(this));
    toolBar.add(ButtonFactory.createButton(labels[8], labels[5]));

    this.contentPane.add(toolBar, labels[6]);

    // Tabs (panels)
    if (!this.singleTab)
    {
      this.tabs = new javax.swing.JTabbedPane();
      this.contentPane.add(this.tabs, labels[1]);
    }

    this.reloadTabs();
    WindowLayout.apply(this.frame);
    WindowStack.show(project, this.frame);
  }

  @Override
  public void accept(int n)
  {
  }

  public DocumentViewer getProject()
  {
    return this.project;
  }

  private void reloadTabs()
  {
    List<Section> groups =
      this.project.getSearch().getGroups();
    List<TreeItem2> routes =
      this.project.getRenderCache().getItems();
    NodeSelector2 selector =
      new NodeSelector2(this.project, routes, this.model);

    if (this.singleTab)
    { // Replace the single panel.
      java.awt.Container contentPane = this.contentPane;
      int countCount = contentPane.getComponentCount();
      for (int i = 0; i < countCount; i++)
      {
        java.awt.Component c = contentPane.getComponent(i);
        if (c instanceof LevelModel)
        {
          contentPane.remove(i);
        }
      }
      contentPane.add(new LevelModel(this, null, selector), labels[4]);
      contentPane.revalidate();
      contentPane.repaint();
    }
    else
    { // Tabbed pane.
      this.tabs.removeAll();

      this.tabs.addTab(Strings.text(labels[2]),
          new LevelModel(this, null, selector));

      for (Section g : groups)
      {
        this.tabs.addTab(g.getName(), new LevelModel(this, g, selector));
      }

      this.tabs.addTab(Strings.text(labels[3]),
          new ColumnTable2(this, selector));

      this.tabs.addTab(Strings.text(labels[7]),
          new CountModel(this, selector));

      this.tabs.setSelectedIndex(tabs.getTabCount() - 1);
    }
  }

  private LevelModel getCurrentTab()
  {
    if (this.singleTab)
    {
      java.awt.Container contentPane = this.contentPane;
      int countCount = contentPane.getComponentCount();
      for (int i = 0; i < countCount; i++)
      {
        java.awt.Component c = contentPane.getComponent(i);
        if (c instanceof LevelModel)
        {
          return (LevelModel)c;
        }
      }
      return null;
    }
    java.awt.Component c = this.tabs.getSelectedComponent();
    return (c instanceof LevelModel) ? (LevelModel)c : null;
  }

  private void refreshTabs()
  {
    if (this.singleTab)
    { // Single panel.
      java.awt.Container contentPane = this.contentPane;
      int countCount = contentPane.getComponentCount();
      for (int i = 0; i < countCount; i++)
      {
        java.awt.Component c = contentPane.getComponent(i);
        if (c instanceof LevelModel)
        {
          ((LevelModel)c).refresh();
        }
      }
      return;
    }
    int countCount = this.tabs.getTabCount();
    for (int i = 0; i < countCount; i++)
    {
      java.awt.Component c = this.tabs.getComponentAt(i);
      if (c instanceof LevelModel)
      {
        ((LevelModel)c).refresh();
      }
    }
  }

  private void applyAction(CompactXmlWriter writer)
  {
    LevelModel tab = this.getCurrentTab();
    if (tab != null)
    {
      Collection<TreeItem2> routes =
        tab.getEntries();
      XmlModelIo.writeCollection(writer, this.project,
                                        routes, null);
    }
  }

  public String getTitle()
  {
    return this.title;
  }

  private void dispose()
  {
    if (null != this.parent)
    {
      parent.accept(0);
    }
    WindowStack.closeTop(this.project);
  }

  private final static String[] labels;

  // Decode the label table.
  static
  {
    String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0006';
    int offset = -1;
    decode:
    while (true)
    {
      int seed = 46;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int phase = -1;
      while (true)
      {
        int currentPhase = phase;
        char[] chars = chunk.toCharArray();
        int limit = chars.length;
        int pos = 0;
        int key = seed;
        boolean xored = limit > 1;
        while (true)
        {
          if (xored)
          {
            if (limit <= pos)
            {
              String value = new String(chars).intern();
              switch (currentPhase)
              {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength)
                  {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  break decode;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength)
                  {
                    chunkLength = packed.charAt(offset);
                    continue decode;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\f';
                  offset = -1;
                  break;
              }
              seed = 62;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              phase = 0;
              break;
            }
            xored = false;
            continue;
          }
          int index = pos;
          while (true)
          {
            int mask;
            switch (pos % 7)
            {
              case 0:
                mask = 115;
                break;
              case 1:
                mask = 25;
                break;
              case 2:
                mask = 67;
                break;
              case 3:
                mask = 91;
                break;
              case 4:
                mask = 80;
                break;
              case 5:
                mask = 33;
                break;
              default:
                mask = 127;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            pos++;
            if (key != 0)
            {
              xored = true;
              break;
            }
            index = key;
          }
        }
      }
    }
    labels = decoded;
  }

  static void disposeFrom(MainWindow4 window)
  {
    window.dispose();
  }

  /** Builds the tabs again, as the filter now selects the entries. */
  static void reloadOf(MainWindow4 window)
  {
    window.reloadTabs();
  }

  static DocumentViewer projectOf(MainWindow4 window)
  {
    return window.project;
  }

  static javax.swing.JFrame frameOf(MainWindow4 window)
  {
    return window.frame;
  }

  /** The filter check box of the given flag (0 to 4). */
  static StepButton toggleOf(MainWindow4 window, int flag)
  {
    StepButton[] toggles = { window.backAction, window.forwardAction, window.reloadAction, window.stopAction,
        window.homeAction };
    return toggles[flag];
  }

  /** Lets the user choose what the filter of the given flag keeps, and turns that filter on. */
  static void chooseFilter(MainWindow4 window, int flag)
  {
    toggleOf(window, flag).choose(window.frame, window.project);
  }

  /** Turns all filters of the toolbar off: every entry is shown. */
  static void showAll(MainWindow4 window)
  {
    for (int flag = 0; flag < 5; flag++)
    {
      toggleOf(window, flag).setSelected(false);
    }
  }

  /** Reads a file the user picks into the project. */
  @Override
  public void openByAction(java.awt.event.ActionEvent e)
  {
    FileOpenHandler.openFile(this.project, this.frame.getGraphicsConfiguration());
  }

  /** Writes the current tab's entries, as text, to a file the user picks. */
  @Override
  public void saveByAction(java.awt.event.ActionEvent e)
  {
    SaveAction.writeTo(this.frame, out -> {
      java.awt.Component c = this.singleTab ? this.getCurrentTab() : this.tabs.getSelectedComponent();
      if (c instanceof LevelModel)
      {
        LevelModel.getSelection((LevelModel)c).writeTo(out);
      }
      else if (c instanceof ColumnTable2)
      {
        ColumnTable2.getModel((ColumnTable2)c).writeTo(out);
      }
      else if (c instanceof CountModel)
      {
        CountModel.getSelection((CountModel)c).writeTo(out);
      }
    });
  }

  /** Prints the current tab's entries as the text they are saved as. */
  @Override
  public void printByAction(java.awt.event.ActionEvent e)
  {
    java.io.StringWriter text = new java.io.StringWriter();
    LevelModel tab = this.getCurrentTab();
    if (tab != null)
    {
      try (java.io.PrintWriter out = new java.io.PrintWriter(text))
      {
        LevelModel.getSelection(tab).writeTo(out);
      }
    }
    PrintAction.printText(text.toString(), this.title);
  }

  @Override
  public javax.swing.JFrame helpFrame()
  {
    return this.frame;
  }

  /** Writes the current tab's entries to the XML document. */
  static void applyActionOf(MainWindow4 window, CompactXmlWriter out)
  {
    window.applyAction(out);
  }
}
