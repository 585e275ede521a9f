package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/** Shows message, error, warning and confirmation dialogs, or prints and
logs them when no dialog can be shown. */
public class MessageDialogs {
   private static String errorTitle;
   private static String infoTitle;
   private static String suffix;
   /** Rolling buffer of recent warnings, used to avoid showing the same one again. */
   private static final Set<Object>[] recentMessages;
   /** Index into {@code recentMessages}. */
   private static int recentIndex;
   
   public static void applyUiDefaults() {
      JOptionPane.setDefaultLocale(LocaleSettings.getLocale());
      
      UIManager.put(stringTable[2], stringTable[12]);
      UIManager.put(stringTable[37], Strings.translate(stringTable[4]));
      UIManager.put(stringTable[34], Strings.translate(stringTable[33]));
      UIManager.put(stringTable[7], Strings.translate(stringTable[32]));
   }
   
   private static String getErrorTitle() {
      if (errorTitle == null)
         errorTitle = Strings.translate(stringTable[11]);      
      return errorTitle;
   }
   
   private static String getInfoTitle() {
      if (infoTitle == null)
         infoTitle = Strings.translate(stringTable[19]);
      return infoTitle;
   }
   
   /** Sets the suffix appended by {@link #composeTextWithSuffix(String, String)}.

   It is ignored if null or if the content profile flag is set. */   
   public static void setSuffix(String suffix) {
      if (suffix != null && !ContentProfile.isEnabled(stringTable[38]))
         MessageDialogs.suffix = suffix;
   }
   
   public static String getSuffix() {
      return suffix;
   }
    
   private static void showOnConfiguration(GraphicsConfiguration configuration, String title,
                                           String message, int messageType) {
      showMessage(Strings.windowFor(configuration), title, message, messageType);
   }
   
   private static void showMessage(Component component, String title,
         String message, int messageType) {
      if (message == null)
         message = stringTable[25];
      
      ConfigNode record = Log.getEventLog();
      if (record != null) {
         record.putPair(stringTable[26], title, message);
         return;
      }
      
      if (AppEdition.isAcknowledged())
         return;
      
      String si = "";
      LogLevel level = LogLevel.INFO;
      if (messageType == JOptionPane.ERROR_MESSAGE) {
         si = Strings.translate(stringTable[11]);
         level = LogLevel.ERROR;
      }
      if (messageType == JOptionPane.WARNING_MESSAGE) {
         si = Strings.translate(stringTable[39]);
         level = LogLevel.WARNING;
      }
      if (messageType == JOptionPane.INFORMATION_MESSAGE) {
         si = Strings.translate(stringTable[19]);
         level = LogLevel.INFO;
      }
      
      if (Log.isConsoleMode()) {
         System.out.println(title);
         System.out.println(si + stringTable[9] + message);
         System.out.println();
         return;
      }
      
      if (Log.isFileOpen()) {
         System.out.println(title);
         System.out.println(si + stringTable[9] + message);
         System.out.println();
         return;
      }
      
      if (GraphicsEnvironment.isHeadless()) {
         Log.logNewline(level);
         Log.logAndRefreshMenu(level, title);
         Log.logAndRefreshMenu(level, message);
         Log.logNewline(level);
         return;
      }
      
      Object replacement = message;
      if (message.length() > 50) {
         JTextArea area = new JTextArea(message);
         area.setColumns(60);
         area.setLineWrap(true);
         area.setWrapStyleWord(true);
         area.setSize(area.getPreferredSize().width, 1);
         area.setEditable(false);
         replacement = area;
      }
      applyUiDefaults();
      JOptionPane.showMessageDialog(component, replacement, title, messageType,
            AppEdition.getIcon());
   }
   
   public static void showError(String title, Throwable e) {
      showErrorOn(null, title, e);
   }
   
   public static void showErrorFormatted(Throwable t, Object... msg) {
      String title;
      try {
         title = msg[0].toString();
      } catch (Exception e) {
         title = getErrorTitle();
      }
      AppLog.logDetails(t, title, formatErrorDetail(title, t), msg);
      
      showMessage(null, title, AppLog.getLogFilePath(), JOptionPane.ERROR_MESSAGE);
   }
   
   public static void showErrorInOwner(DocumentViewer owner, String title, Throwable e) {
      if (title == null)
         title = getErrorTitle();
      String message = formatErrorDetail(title, e);
      Window windowAncestor = WindowStack.topWindow(owner);
      AppLog.logDetails(e, title, message, owner);
      showMessage(windowAncestor, title, AppLog.getLogFilePath(), JOptionPane.ERROR_MESSAGE);
   }
   
   public static void showErrorOn(Component component, String title, Throwable e) {
      if (title == null)
         title = getErrorTitle();
      AppLog.logDetails(e, title, formatErrorDetail(title, e));
      showMessage(component, title, AppLog.getLogFilePath(), JOptionPane.ERROR_MESSAGE);
   }
   
   public static void showErrorOnScreen(GraphicsConfiguration configuration,
                                        String title, Throwable e) {
      if (title == null)
         title = getErrorTitle();
      AppLog.logDetails(e, title, formatErrorDetail(title, e));
      showOnConfiguration(configuration, title, AppLog.getLogFilePath(),
            JOptionPane.ERROR_MESSAGE);
   }
   
   private static String formatErrorDetail(String title, Throwable e) {
      if (!(e instanceof Exception))
         DebugLog.log(stringTable[14], e.getClass());
      
      if (ContentProfile.isEnabled(stringTable[3]))
         e.printStackTrace();
      
      return describeThrowable(e);
   }
   
   public static void showErrorMessage(String title, String message) {
      showErrorMessageOn(null, title, message);
   }
   
   public static void showErrorMessageInOwner(DocumentViewer owner, String title,
                                              String message) {
      Window windowAncestor = WindowStack.topWindow(owner);
      showErrorMessageOn(windowAncestor, title, message);
   }
   
   public static void showErrorMessageOnScreen(GraphicsConfiguration configuration,
                                               String title, String message) {
      Component component = Strings.windowFor(configuration);
      showErrorMessageOn(component, title, message);
   }
   
   public static void showErrorMessageOn(Component component, String title,
                                         String message) {
      if (title == null)
         title = getErrorTitle();
      
      AppLog.logDetails(null, title, message);
      
      showMessage(component, title, AppLog.getLogFilePath(), JOptionPane.ERROR_MESSAGE);
   }
   
   public static void showException(String title, Exception e) {
      showExceptionOn(null, title, e);
   }
   
   public static void showExceptionInOwner(DocumentViewer owner, String title,
                                           Exception e) {
      Window windowAncestor = WindowStack.topWindow(owner);
      showExceptionOn(windowAncestor, title, e);
   }
   
   public static void showExceptionOnScreen(GraphicsConfiguration configuration,
                                            String title, Exception e) {
      Component component = Strings.windowFor(configuration);
      showExceptionOn(component, title, e);
   }
   
   public static void showExceptionOn(Component component, String title, Exception e) {
      if (e instanceof RuntimeException && !(e instanceof DateTimeParseException)) {
         showError(title, e);
         return;
      }
      if (ContentProfile.isEnabled(stringTable[22]))
         e.printStackTrace();
      
      if (title == null)
         title = getErrorTitle();
      
      String message = describeThrowable(e);
      Log.logFormatted(LogLevel.ERROR, stringTable[8], title, message);
      
      showMessage(component, title, message, JOptionPane.ERROR_MESSAGE);
   }
   
   public static void showWarning(String title, String message) {
      showWarningOn(null, title, message);
   }
   
   public static void showWarningWithOwner(String title, DocumentViewer owner,
                                           String message) {
      showWarningInOwner(owner, title, message);
   }
   
   public static void showWarningInOwner(DocumentViewer owner, String title,
                                         String message) {
      Window windowAncestor = WindowStack.topWindow(owner);
      showWarningOn(windowAncestor, title, message);
   }
   
   public static void showWarningOnScreen(GraphicsConfiguration configuration,
                                          String title, String message) {
      Component component = Strings.windowFor(configuration);
      showWarningOn(component, title, message);
   }
   
   /** A warning over the given window, as (title, owner, message) like showWarningWithOwner. */
   public static void showMessage(String title, Component owner, String message) {
      showWarningOn(owner, title, message);
   }

   public static void showWarningOn(Component component, String title,
                                    String message) {
      if (title == null)
         title = getErrorTitle();
      
      Log.logFormatted(LogLevel.ERROR, stringTable[23], title, message);
      
      showMessage(component, title, message, JOptionPane.ERROR_MESSAGE);
   }
   
   public static boolean warnOnceInOwner(DocumentViewer owner, Object warning) {
      Window windowAncestor = WindowStack.topWindow(owner);
      return warnOnce(windowAncestor, warning);
   }
   
   /** Logs the warning and shows it unless it was shown recently; always returns false. */
   @SuppressWarnings("unchecked")
   private static boolean warnOnce(Component component, Object warning) {
      String title = Strings.translate(stringTable[24]);
      
      Log.logFormatted(LogLevel.WARNING, stringTable[20], title, warning.toString());
      
      boolean shownRecently = markShownRecently(warning);
      if (shownRecently)
         return false;
      
      if (!AppEdition.isAcknowledged())
         showMessage(component, title, warning.toString(),
               JOptionPane.WARNING_MESSAGE);
      
      return false;
   }
   
   /** Returns true if the warning is in the recent buffer; otherwise records it. */
   @SuppressWarnings("unchecked")
   private static boolean markShownRecently(Object warning) {
      for (Set set : recentMessages) {
         if (set.contains(warning))
            return true;
      }
      if (!recentMessages[recentIndex].add(warning))
         return false;
      if (recentMessages[recentIndex].size() < 10)
         return false;
      recentIndex = (recentIndex + 1) % recentMessages.length;
      recentMessages[recentIndex].clear();
      
      return false;
   }
   
   public static void showInfo(String title, String message) {
      showInfoOn(null, title, message);
   }
   
   public static void showInfoInOwner(DocumentViewer owner, String title,
                                      String message) {
      Window windowAncestor = WindowStack.topWindow(owner);
      showMessage(windowAncestor, title, message, JOptionPane.INFORMATION_MESSAGE);
   }
   
   public static void showInfoOnScreen(GraphicsConfiguration configuration, String title,
                                       String message) {
      Component component = Strings.windowFor(configuration);
      showMessage(component, title, message, JOptionPane.INFORMATION_MESSAGE);
   }
   
   /** Shows an HTML message with OK and Cancel buttons.

   @return false if Cancel was pressed, true otherwise */
   public static boolean showHtmlConfirm(String title, String bodyHtml, GraphicsConfiguration configuration) {
      if (title == null)
         title = getInfoTitle();
      
      boolean[] result = new boolean[] { true };
      JFrame frame = Strings.frameFor(title, configuration);
      JDialog dialog = new JDialog(frame, title, true);
      String[] strings = stringTable;
      JEditorPane editorPane = new JEditorPane(strings[13], bodyHtml);
      editorPane.setEditable(false);
      editorPane.addHyperlinkListener(event -> {
         if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            Launcher2.openUri(event.getURL().toString());
      });
      
      dialog.getContentPane().setLayout(new BorderLayout());
      dialog.getContentPane().add(new JScrollPane(editorPane), strings[18]);
      
      JPanel btnPanel = new JPanel();
      String button_ok = (String) UIManager.get(strings[0]);
      if (button_ok == null || button_ok.length() == 0)
         button_ok = Strings.caseFormat(stringTable[21], TextStyle2.Upper);
      
      JButton button = new JButton(button_ok);
      button.addActionListener(event -> {
         result[0] = true;
         dialog.setVisible(false);
         dialog.dispose();
      });
      btnPanel.add(button);
      
      String cancel_text = (String) UIManager.get(stringTable[16]);
      if (cancel_text == null || cancel_text.length() == 0)
         cancel_text = Strings.caseFormat(stringTable[41], TextStyle2.Upper);
      button = new JButton(cancel_text);
      button.addActionListener(event -> {
         result[0] = false;
         dialog.setVisible(false);
         dialog.dispose();
      });
      btnPanel.add(button);
      dialog.getContentPane().add(btnPanel, stringTable[36]);
      
      dialog.setSize(WindowLayout.boundsFor(dialog, 50));
      WindowLayout.center(dialog);
      
      dialog.setVisible(true);
      return result[0];
   }
   
   public static void showInfoOn(Component component, String title, String message) {
      if (title == null)
         title = getInfoTitle();
      
      Log.logFormatted(LogLevel.INFO, stringTable[29], title, message);
      
      showMessage(component, title, message, JOptionPane.INFORMATION_MESSAGE);
   }
   
   private static String describeThrowable(Throwable e) {
      if (e instanceof IOException) {
         return describeIoException(e);
      }
      String s = e.getMessage();
      if (s != null && s.length() > 0)
         return s;
      
      return e.toString();
   }
   
   private static String describeIoException(Throwable e) {
      try {
         String n = e.getClass().getSimpleName();
         String s = e.getMessage();
         if (s == null || s.length() == 0)
            return n;
         return String.format(stringTable[17], n, s);
      } catch (Exception e2) {
         return e.toString();
      }
   }
   
   private static Object[] confirmOptions;
   
   /** Asks the user to choose between two options.

   @param owner the parent component
   @return false if the first option was chosen or the edition is unrestricted,
   true otherwise */
   public static boolean askYesNo(Component owner, String title) {
      if (AppEdition.isUnrestricted())
         return false;
      
      if (GraphicsEnvironment.isHeadless())
         return true;
      
      if (confirmOptions == null)
         confirmOptions = new String[] { Strings.translate(stringTable[31]),
               Strings.translate(stringTable[30]) };
      
      String message = Strings.translate(stringTable[27]);
      applyUiDefaults();
      int selectedAction = JOptionPane.showOptionDialog(owner, message, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
            AppEdition.getIcon(), confirmOptions, confirmOptions[1]);
      return selectedAction != 0;
   }
   
   private static String confirmMessage;
   
   public static int askYesNoCancel(String title, GraphicsConfiguration configuration) {
      if (AppEdition.isUnrestricted())
         return JOptionPane.NO_OPTION;
      
      if (GraphicsEnvironment.isHeadless())
         return JOptionPane.YES_OPTION;
      
      if (confirmMessage == null)
         confirmMessage = Strings.translate(stringTable[10]);
      
      applyUiDefaults();
      return JOptionPane.showConfirmDialog(Strings.windowFor(configuration), confirmMessage,
            title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
            AppEdition.getIcon());
   }
   
   /** Asks whether to save the changes before a window closes: 0 saves, 1 discards, 2 keeps the window open. */
   public static int askOkCancel(String title, GraphicsConfiguration configuration) {
      return askYesNoCancel(title, configuration);
   }
   
   public static void showMessageWithTitle(Component component, Object title,
                                           String message) {
      ConfigNode record = Log.getEventLog();
      if (record != null) {
         record.putPair(stringTable[6], title.toString(), message);
         return;
      }
      if (GraphicsEnvironment.isHeadless()) {
         Log.logAndRefreshMenu(LogLevel.WARNING, title.toString() + stringTable[9]
                                                 + message);
         return;
      }
      applyUiDefaults();
      JOptionPane.showMessageDialog(component, message, title.toString(),
            JOptionPane.WARNING_MESSAGE);
   }
   
   public static void showDetailsDialog(Window owner, final String title,
                                        final String message, MouseListener l) {
      ConfigNode record = Log.getEventLog();
      if (record != null) {
         record.putPair(stringTable[35], title, message);
         return;
      }
      final JDialog dialog = new JDialog(owner, title);
      Container content = dialog.getContentPane();
      JLabel label = new JLabel(message, SwingConstants.CENTER);
      if (l != null)
         label.addMouseListener(l);
      content.add(new JScrollPane(label));
      String[] strings = stringTable;
      JButton button = new JButton(strings[40]);
      button.addActionListener(new DialogCloser(dialog));
      content.add(button, strings[1]);
      dialog.pack();
      Dimension maxSize = WindowLayout.maxSize(dialog);
      dialog.setSize(Math.min(maxSize.width, dialog.getWidth()),
            Math.min(maxSize.height, dialog.getHeight()));
      WindowLayout.center(dialog);
      dialog.setVisible(true);
   }
   
   /** Prints or logs the message and title instead of showing an option dialog.

   @return always 0 */
   public static int showOptionHeadless(Component parent, String title, String message,
                                        int optionType, int messageType, Icon icon) {
      if (Log.isConsoleMode()) {
         System.out.println(message);
         System.out.println(title);
         System.out.println();
         return 0;
      }
      Log.logNewline(LogLevel.INFO);
      Log.logAndRefreshMenu(LogLevel.INFO, message);
      Log.logAndRefreshMenu(LogLevel.INFO, title);
      Log.logNewline(LogLevel.INFO);
      return 0;
   }
   
   public static String composeText(String a, String b) {
      return composeTextWithSuffix(a, b);
   }
   
   public static String composeTextWithSuffix(String a, String b) {
      return a + stringTable[28] + b + getSuffix();
   }
   
   public static void showWarningForFile(String prefix, File file) {
      String[] strings = stringTable;
      String title = prefix + strings[5] + Strings.translate(strings[15]);
      String message = file.getAbsolutePath();
      showWarning(title, message);
   }
   
   private static int displayMode;
   
   public static void setDisplayMode(int v) {
      displayMode = v;
   }
   
   public static int getDisplayMode() {
      return displayMode;
   }
   
   public static int getDisplayDelay() {
      int v = getDisplayMode();
      
      if (v == 0) {
         return 120;
      }
      
      return 0;
   }
   
   private static final String[] stringTable;
   
   static {
      String[] table = new String[42];
      int index = 0;
      String buffer = "";
      int length = buffer.length();
      char chunkLength = '\u0017';
      setDisplayMode(94);
      int position = -1;
      int key = 97;
      boolean lastBuffer = false;

      // Each buffer holds XOR-encoded chunks, each followed by the length of the next one.
      for (;;) {
         position++;
         char[] charArray = buffer.substring(position, position + chunkLength).toCharArray();
         int k = 0;
         do {
            char cMask;
            switch (k % 7) {
               case 0:
                  cMask = 0x2a;
                  break;
               case 1:
                  cMask = 0x5b;
                  break;
               case 2:
                  cMask = 0x40;
                  break;
               case 3:
                  cMask = 0x35;
                  break;
               case 4:
                  cMask = 0x76;
                  break;
               case 5:
                  cMask = 0x51;
                  break;
               default:
                  cMask = 0x3e;
            }
            charArray[k] = (char) (charArray[k] ^ (key ^ cMask));
            k++;
         } while (k < charArray.length);
         table[index++] = new String(charArray).intern();

         if ((position += chunkLength) < length) {
            chunkLength = buffer.charAt(position);
            continue;
         }
         if (lastBuffer)
            break;

         buffer = "";
         length = "".length();
         chunkLength = '\u0002';
         position = -1;
         key = 12;
         lastBuffer = true;
      }
      stringTable = table;
      suffix = "";
      // Initialise the recent-warnings buffer.
      recentIndex = 0;
      recentMessages = new Set[10];
      for (int ri = 0; ri < recentMessages.length; ri++)
         recentMessages[ri] = new HashSet<Object>();
   }
}
