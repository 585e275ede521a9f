/*
 * Builds and shows the main editing window for a DocumentViewer session. The constructor prepares
 * the session's context, starts the session and clears its undo history, then builds the menus, a
 * toolbar and one tab per section before restoring the window layout and showing it through
 * WindowStack. Action and listener objects get this frame and call back through the Owner methods
 * and the package-level static accessors, mostly against the selected tab. Closing goes through
 * save or saveAndClose: each clears the history, notifies the session and the optional callback
 * with code 0 or 1, and closes the session's top window.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainFrame4 implements SaveAction.Owner, UndoAction.Owner, RedoAction.Owner {

   /**
    * Maps each section to the tab built for it; hasUnsavedChanges walks only this map, and a
    * section listed twice gets two tabs but keeps only the later one here.
    */
   private final Map<Section, DocumentView> tabsByPage = new HashMap<>();

   private final DocumentViewer session;
   private final IndexCallback listener;
   private final JFrame frame;
   private final String title;
   private final JTabbedPane tabs;
   private final UndoHistory state;
   private final NodeTree context;

   /**
    * Both stay null in read-only mode because the toolbar block creates them only otherwise, and
    * the static getters below pass that null on.
    */
   private UndoAction previousButton;
   private RedoAction nextButton;

   private final boolean readOnly;

   public MainFrame4(DocumentViewer session, IndexCallback listener, String title, GraphicsConfiguration configuration) {
      this.session = session;
      this.listener = listener;
      // Set before any UI is built, because the menu and toolbar blocks read it to leave out
      // editing actions.
      readOnly = !DocumentViewer.isAllowed(session);
      // Prepare and start come first; the history is then taken and cleared so this window's undo
      // starts empty.
      session.getContext().prepare();
      session.onStart();
      state = session.getContext().getHistory();
      state.clear();

      this.title = title;
      frame = Strings.createFrame(this.title, configuration);

      // The frame does nothing on close by itself; DialogCloseListener2, which gets this frame,
      // handles the window events.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new DialogCloseListener2(this, null));

      // Each action is created once: save, run and delete also go into the first menu, and all
      // four are handed to every tab through viewContext.
      ExportAction exportAction = new ExportAction(this);
      SaveAction saveAction = new SaveAction(this);
      RunAction runAction = new RunAction(this);
      ClearListAction deleteAction = new ClearListAction(this);

      JMenuBar bar = new JMenuBar();
      frame.setJMenuBar(bar);

      {
         /* build the menu and add it to the menubar */
         JMenu menu = new JMenu(Strings.localize(STRINGS[9], TextStyle2.Sentence));
         bar.add(menu);
         // Read-only sessions get only the delete entry in this menu.
         if(!readOnly) {
            menu.add(saveAction);
            menu.add(runAction);
         }
         menu.add(deleteAction);
      }

      {
         JMenu menu = new JMenu(Strings.localize(STRINGS[4], TextStyle2.Sentence));
         bar.add(menu);
         menu.add(new ViewOptionsAction(this));

         String name = Strings.plain(STRINGS[5]);
         JMenu subMenu = new JMenu(name);
         menu.add(subMenu);

         // Each lambda looks up the selected tab at the moment it runs, so zoom and listener
         // changes go to whichever tab is showing then.
         var g = new FilterMenuBuilder(frame, session, subMenu, v -> {
            var current = getCurrentPage();
            current.setZoom(v);
         }, l -> {
            var current = getCurrentPage();
            current.addListener(l);
         }, l -> {
            var current = getCurrentPage();
            current.removeListener(l);
         });
         g.build();
      }

      {
         JMenu menu = new JMenu(Strings.localize(STRINGS[11], TextStyle2.Sentence));
         bar.add(menu);
         menu.add(new SettingsExportAction(this, true));
         menu.add(new SettingsExportAction(this, false));
         menu.add(new DocumentOpenAction(this));
         menu.add(new ToolsAction(this));
      }

      {
         JMenu menu = new JMenu(Strings.localize(STRINGS[3], TextStyle2.Sentence));
         bar.add(menu);
         menu.add(new SectionAction(this));
         menu.add(new PageAction(this));
         // Mode 0 is always offered; mode 1 only when ContentProfile.isSecure() is true.
         menu.add(new ModeAction(this, 0, true));
         if(ContentProfile.isSecure()) {
            menu.add(new ModeAction(this, 1, true));
         }
         menu.add(new OptionsAction(this));
      }

      {
         JMenu menu = new JMenu(Strings.localize(STRINGS[7], TextStyle2.Sentence));
         bar.add(menu);
         menu.add(new LevelAction(this, 1));

         // When the package check passes, the menu variable is reused for a separate menu added
         // after this one, holding only the configuration item.
         boolean showExtraMenu = ContentProfile.isKnownPackage(STRINGS[0]);
         if(showExtraMenu) {
            String name = STRINGS[10];
            menu = new JMenu(name);
            bar.add(menu);
            menu.add(new ConfigMenuItem(frame.getGraphicsConfiguration()));
         }
      }

      var viewContext = new ViewContext(session);
      viewContext.window = frame;
      viewContext.exportAction = exportAction;
      viewContext.saveAction = saveAction;
      viewContext.runAction = runAction;
      viewContext.deleteAction = deleteAction;

      // Fetched once and shared by every plugin's evaluator below.
      context = DiagramRegistry.getDefaultCatalog();

      viewContext.planeMap = new HashMap<>();
      // One Evaluator per plugin from getPluginList, keyed by that plugin; every tab sees the same
      // map through viewContext.
      for(var plane : session.getPluginList()) {
         viewContext.planeMap.put(plane, new Evaluator(UsageMarker.create(plane, context)));
      }

      {
         var toolbar = new JToolBar();
         toolbar.setFloatable(false);

         var filter = new FilterField(1, 1);
         filter.setMaximumSize(filter.getPreferredSize());
         // Selection changes in the filter set the selected tab's mode through
         // PageSelectionListener.
         filter.addSelectionListener(new PageSelectionListener(this, filter));
         toolbar.add(filter);

         if(!readOnly) {
            // With undo and redo present they sit between two stretchable gaps; in read-only mode
            // only the later glue remains.
            toolbar.add(Box.createHorizontalGlue());

            previousButton = new UndoAction(this);
            nextButton = new RedoAction(this);
            toolbar.add(previousButton);
            toolbar.add(nextButton);
         }

         toolbar.add(Box.createHorizontalGlue());

         toolbar.add(session.getRefresher());

         toolbar.add(Box.createHorizontalStrut(10));

         toolbar.add(new SettingsExportAction(this, true));
         toolbar.add(ButtonFactory.create(STRINGS[1], STRINGS[2]));
         toolbar.add(new CloseButton(this));

         frame.getContentPane().add(toolbar, STRINGS[6]);
      }

      {
         // Assigned inline, and getCurrentPage relies on this field, so the lambdas and listeners
         // must not fire before this point.
         frame.getContentPane().add(tabs = new JTabbedPane(), STRINGS[8]);

         for(Section section : session.getSearch().getSections()) {
            DocumentView page = new DocumentView(viewContext, section);

            tabsByPage.put(section, page);
            tabs.add(section.getName(), page);
         }
      }

      // Needs at least one section: on an empty tab pane, setSelectedIndex(0) throws
      // IndexOutOfBoundsException.
      tabs.setSelectedIndex(0);

      // The saved layout is applied before the frame is shown.
      WindowLayout.restore(this.frame);
      WindowStack.show(session, this.frame);
   }

   /**
    * Every tab added is a DocumentView, so the cast holds; JTabbedPane returns null when no tab is
    * selected.
    */
   DocumentView getCurrentPage() {
      return (DocumentView)tabs.getSelectedComponent();
   }


   /**
    * Ends the session without calling commit on its context: it clears history, calls onStop,
    * reports 0 to the callback if one was given, then closes the top window.
    */
   private void save() {
      state.clear();

      session.onStop();

      if(listener != null) {
         listener.accept(0);
      }

      WindowStack.closeTop(session);
   }

   /**
    * Unlike save, commits the context and only then calls onClose, reporting 1 to the callback
    * before closing the top window.
    */
   private void saveAndClose() {
      state.clear();

      session.getContext().commit();
      session.onClose();

      if(listener != null) {
         listener.accept(1);
      }

      WindowStack.closeTop(session);
   }

   /**
    * Always false in read-only mode; otherwise true at the first tab reporting unsaved changes,
    * and false when none do or there are no tabs.
    */
   private boolean hasUnsavedChanges() {
      if(readOnly) {
         return false;
      }

      for(DocumentView page : tabsByPage.values()) {
         if(page.hasUnsavedChanges()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Indexed throughout the constructor for menu titles, toolbar labels and layout constraints;
    * set once by the static initializer below.
    */
   private static final String[] STRINGS;

   // decodes the string table: chunks of the first source use key 52, those of the second key 78
   static {
      String[] x = new String[12];
      int batch = 0;
      String s = "";
      int slen = s.length();
      char chunkLen = (char)10;
      int i = -1;
      int g = 52;
      int pass = -1;
      while(true) {
         ++i;
         String chunk = s.substring(i, i + chunkLen);
         char[] cipher = chunk.toCharArray();
         int len = cipher.length;
         int j = 0;

         do {
            cipher[j] ^= g ^ switch(j % 7) {
            case 0:
               yield 54;
            case 1:
               yield 99;
            case 2:
               yield 78;
            case 3:
               yield 4;
            case 4:
               yield 121;
            case 5:
               yield 64;
            default:
               yield 105;
            };
            ++j;
         } while(len > j);

         x[batch++] = (new String(cipher)).intern();
         i += chunkLen;
         if(i < slen) {
            chunkLen = s.charAt(i);
            continue;
         }

         if(pass == 0) {
            break;
         }

         s = "";
         slen = s.length();
         chunkLen = (char)4;
         i = -1;
         g = 78;
         pass = 0;
      }
      STRINGS = x;
   }

   /**
    * Static bridges give other classes in the package access to private members; each only
    * forwards to the given instance.
    */
   static void callSave(MainFrame4 frame) {
      frame.save();
   }

   @Override
   public void saveByAction(ActionEvent e) {
      save();
   }

   @Override
   public void undoByAction(ActionEvent e) {
      // Undo and redo act only on the selected tab; the frame's UndoHistory is not touched here.
      getCurrentPage().undo();
   }

   @Override
   public void redoByAction(ActionEvent e) {
      getCurrentPage().redo();
   }

   static DocumentView callGetCurrentPage(MainFrame4 frame) {
      return frame.getCurrentPage();
   }

   static boolean callHasUnsavedChanges(MainFrame4 frame) {
      return frame.hasUnsavedChanges();
   }

   static void callSaveAndClose(MainFrame4 frame) {
      frame.saveAndClose();
   }

   static DocumentViewer getSession(MainFrame4 frame) {
      return frame.session;
   }

   static JFrame getFrame(MainFrame4 frame) {
      return frame.frame;
   }

   static String getTitle(MainFrame4 frame) {
      return frame.title;
   }

   static UndoHistory getCache(MainFrame4 frame) {
      return frame.state;
   }

   /**
    * Returns null in read-only mode, as does getNextButton.
    */
   static UndoAction getPreviousButton(MainFrame4 frame) {
      return frame.previousButton;
   }

   static RedoAction getNextButton(MainFrame4 frame) {
      return frame.nextButton;
   }
}
