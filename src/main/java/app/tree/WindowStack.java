/*
 * Keeps, per DocumentViewer, a stack of windows so only the top one is visible: show hides the
 * previous top after copying its geometry onto the new window, and closeTop disposes the top and
 * shows the next in the same place. Windows filed under a group key are closed together when one
 * of them is popped. A single dialog slot is disposed whenever a window is shown, and activeWindow
 * answers topWindow for a null context. All state is static and shared by every context.
 */
package app.tree;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Keeps a stack of windows per context. Showing a window hides the one below it, closing the top
 * window shows the previous one again.
 */
public class WindowStack {

  private static final Map<DocumentViewer, Stack<Window>> stacksByContext = new HashMap<>();

  private static Window dialog;

  private static final Map<Object, Set<Window>> windowGroups = new HashMap<>();

  private static Window activeWindow;

  /**
   * Three log messages built once in the static block, used by index 0 to 2.
   */
  private static final String[] messages;

  static {
    String[] decoded = new String[3];
    int count = 0;
    // Encoded segments; the character following a segment holds the length of the next one.
    String data = "";
    int dataLength = data.length();
    int segmentLength = 24;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ (93 ^ keyAt(j)));
      }
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      if (pos >= dataLength) {
        break;
      }
      segmentLength = data.charAt(pos);
    }
    messages = decoded;
  }

  private static int keyAt(int index) {
    switch (index % 7) {
      case 0:
        return 2;
      case 1:
        return 118;
      case 2:
        return 23;
      case 3:
        return 73;
      case 4:
        return 70;
      case 5:
        return 123;
      default:
        return 124;
    }
  }

  public static void showWindow(DocumentViewer context, Window newWindow) {
    show(context, newWindow);
  }

  /** Pushes the window onto the stack of the context and hides the window that was on top. */
  public static void show(DocumentViewer context, Window newWindow) {
    String[] strings = WindowLayout.getStrings();
    if (newWindow instanceof JDialog) {
      DebugLog.log(messages[1]);
    }

    disposeDialog();

    Stack<Window> stack = stacksByContext.computeIfAbsent(context, key -> new Stack<>());

    // Showing the current top again is only logged; it is still removed and pushed, so it remains
    // on top.
    if (!stack.isEmpty() && stack.peek().equals(newWindow)) {
      DebugLog.log(messages[0]);
    }

    // Removing first keeps each window in a stack at most once, moving a re-shown window to the
    // top.
    stack.remove(newWindow);

    Window oldWindow = null;
    if (!stack.isEmpty()) {
      oldWindow = stack.peek();
    }

    stack.push(newWindow);

    // The first window of a context is always laid out; a later one takes the previous top's
    // geometry and is laid out only when getStrings() returns null.
    if (oldWindow != null) {
      copyGeometry(newWindow, oldWindow);
      activeWindow = oldWindow;
      oldWindow.setVisible(false);
      if (strings == null) {
        WindowLayout.layout(newWindow);
      }
    } else {
      WindowLayout.layout(newWindow);
    }

    activeWindow = newWindow;
    WindowUtil.activate(newWindow);

    newWindow.setVisible(true);
  }

  /**
   * Frame state is copied only when both are Frames, the cast failure for other windows being
   * ignored; size and relative location are copied unless the new frame is maximized.
   */
  private static void copyGeometry(Window newWindow, Window oldWindow) {
    boolean maximized = false;

    try {
      Frame oldFrame = (Frame) oldWindow;
      Frame newFrame = (Frame) newWindow;
      newFrame.setExtendedState(oldFrame.getExtendedState());
      maximized = newFrame.getExtendedState() == Frame.MAXIMIZED_BOTH;
    } catch (Exception e) {
      // not a frame; size and location are copied instead
    }

    if (!maximized) {
      newWindow.setSize(oldWindow.getSize());
      newWindow.setLocationRelativeTo(oldWindow);
    }
  }

  public static void showInGroup(DocumentViewer context, Window newWindow, Object key) {
    if (newWindow instanceof JDialog) {
      DebugLog.log(messages[2]);
    }

    Set<Window> windowGroup = windowGroups.computeIfAbsent(key, o -> new HashSet<>());

    windowGroup.add(newWindow);

    show(context, newWindow);
  }

  public static boolean closeTop(DocumentViewer context) {
    String[] strings = WindowLayout.getStrings();

    // A context with no earlier show has no stack here, so get returns null.
    Stack<Window> stack = stacksByContext.get(context);
    if (stack.isEmpty()) {
      return false;
    }

    Window topWindow = stack.pop();

    // Other group members still stacked are disposed and removed with the popped window; when
    // getStrings() returns null the loop stops before disposing any and they stay.
    Set<Window> windowGroup = findGroup(topWindow);
    if (windowGroup != null) {

      for (Window w : stack) {

        boolean remove = windowGroup.contains(w);

        if (strings == null) {
          break;
        }

        if (remove) {
          w.dispose();
        }

        if (strings != null) {
          continue;
        }
      }

      if (strings != null) {
        stack.removeAll(windowGroup);
      }
    }

    // False means no window was left to reshow.
    if (stack.isEmpty()) {
      topWindow.dispose();
      return false;
    }

    Window newWindow = stack.peek();

    copyGeometry(newWindow, topWindow);

    topWindow.dispose();

    activeWindow = newWindow;
    WindowUtil.activate(newWindow);
    newWindow.setVisible(true);

    return true;
  }

  /**
   * Returns the first group in map order that holds the window, or null; with getStrings() null
   * only one group is checked.
   */
  private static Set<Window> findGroup(Window topWindow) {
    String[] strings = WindowLayout.getStrings();

    for (Object key : windowGroups.keySet()) {

      Set<Window> windowGroup = windowGroups.get(key);

      if (windowGroup.contains(topWindow)) {
        return windowGroup;
      }

      if (strings == null) {
        break;
      }
    }

    return null;
  }

  /**
   * Replacing the dialog drops the previous one without disposing it.
   */
  public static void setDialog(Window dialog) {
    WindowStack.dialog = dialog;
  }

  public static void disposeDialog() {
    if (dialog != null) {
      dialog.dispose();
      dialog = null;
    }
  }

  /**
   * Forgets each context whose bottom window is the given frame; keys are gathered first and
   * removed after the loop so the map is not changed during iteration. With getStrings() null
   * nothing is removed.
   */
  static void removeFrame(JFrame removeFrame) {
    List<DocumentViewer> contextsToRemove = new ArrayList<>();

    String[] strings = WindowLayout.getStrings();

    Iterator<Map.Entry<DocumentViewer, Stack<Window>>> iterator = stacksByContext.entrySet().iterator();

    while (iterator.hasNext()) {

      Map.Entry<DocumentViewer, Stack<Window>> entry = iterator.next();

      Stack<Window> stack = entry.getValue();

      boolean empty = stack.isEmpty();

      if (strings == null) {
        return;
      }

      if (empty) {
        continue;
      }

      if (stack.get(0) == removeFrame) {
        contextsToRemove.add(entry.getKey());
      }
    }

    for (DocumentViewer context : contextsToRemove) {
      stacksByContext.remove(context);
    }
  }

  /**
   * Unknown contexts and empty stacks throw inside the try and fall back to activeWindow.
   */
  public static Window topWindow(DocumentViewer context) {
    try {
      if (context == null) {
        return activeWindow;
      }
      return stacksByContext.get(context).peek();
    } catch (Exception e) {
    }

    return activeWindow;
  }

  public static void focusTop(DocumentViewer context) {
    WindowUtil.focus(topWindow(context));
  }

  public static boolean hasWindows(DocumentViewer context) {
    if (stacksByContext.isEmpty()) {
      return false;
    }
    Stack<Window> stack = stacksByContext.get(context);
    return stack != null && !stack.isEmpty();
  }
}
