/*
 * Wraps a graph panel in a dialog with a toolbar for zoom, layout choices, menus, an auto-layout
 * check box and closing, and sizes, centres and shows it during construction. The zoom factor is
 * kept in step with the zoom text field and the panel, both by the zoom actions and by typed
 * percentages. Which toolbar items appear depends on the panel's runtime type: layout buttons and
 * the options menu only for GraphPanel, the node menu only for GraphView. Static accessors expose
 * the menus, check box and panel to helper classes in the package.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Dimension;
import java.awt.Window;
import java.text.ParseException;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class GraphDialog implements CloseAction.Owner, ZoomAction.Owner {

  private final boolean useNativeLook = AppEdition.isUnrestricted();

  protected final DocumentViewer context;
  protected AbstractGraphPanel graphPanel;

  protected JDialog dialog;
  private JTextField zoomField;

  protected double zoom = 1.0;
  private JCheckBox autoLayoutBox;
  private NodeContextMenu popupMenu;
  private LayoutOptionsMenu sideBar;
  private static final String[] labels;

  static {
    // Six labels come from two strings read in turn, each with its own first chunk length and key;
    // the loop walks the first string, switches once to the second, and stops after the second.
    String[] decoded = new String[6];
    int i = 0;

    String s = "";
    int length = s.length();
    int chunkLength = 5;
    int key = 122;
    boolean lastPart = false;
    int pos = -1;

    // Each chunk is XOR-decoded; the char after a chunk holds the next chunk's length.
    while (true) {
      pos++;
      char[] chars = s.substring(pos, pos + chunkLength).toCharArray();
      int n = 0;
      do {
        int mask;
        // The mask depends on the char's index within the chunk, repeating every seven chars, and
        // is XORed with the key before being applied.
        switch (n % 7) {
        case 0:
          mask = 108;
          break;
        case 1:
          mask = 1;
          break;
        case 2:
          mask = 59;
          break;
        case 3:
          mask = 111;
          break;
        case 4:
          mask = 122;
          break;
        case 5:
          mask = 125;
          break;
        default:
          mask = 117;
          break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      decoded[i++] = new String(chars).intern();

      // Worked case: a chunk of length 5 starting at pos 0 covers chars 0 to 4, pos becomes 5, the
      // char at 5 gives the next length, and the pos++ at the loop top starts the next chunk at 6.
      if ((pos += chunkLength) < length) {
        chunkLength = s.charAt(pos);
        continue;
      }
      // At the end of a string, the second string ends the loop, while the first switches to the
      // second with chunk length 4 and key 40.
      if (lastPart) {
        break;
      }
      lastPart = true;
      s = "";
      length = s.length();
      chunkLength = 4;
      key = 40;
      pos = -1;
    }

    labels = decoded;
  }

  /**
   * Builds the whole dialog and makes it visible before returning. The toolbar is added with the
   * first label as its layout constraint, and the scrolled panel is added without a constraint.
   */
  public GraphDialog(DocumentViewer context, String title, Window owner, AbstractGraphPanel graphPanel) {
    this.context = context;
    this.graphPanel = graphPanel;

    this.dialog = new JDialog (owner);
    dialog.setTitle(title);

    JToolBar toolBar = buildToolBar();
    dialog.getContentPane().add (toolBar, labels[0]);
    dialog.getContentPane().add (new JScrollPane (graphPanel));

    dialog.setSize (WindowLayout.percentOfScreen(dialog, 80, 100));
    WindowLayout.center(dialog);
    dialog.setVisible(true);
  }

  private JToolBar buildToolBar() {
    JToolBar tb = new JToolBar();
    tb.setFloatable(false);
    tb.add (new ZoomInAction(this));
    tb.add (new ZoomOutAction(this));
    tb.add (new ZoomResetAction(this));
    this.zoomField = new JTextField();
    zoomField.setColumns(5);
    Dimension zoomDim = zoomField.getPreferredSize();
    zoomField.setMaximumSize(zoomDim);
    zoomField.setText (NumberText.formatPercent(zoom));

    // Typed text is parsed as a percentage. On success it becomes the zoom and goes to the panel.
    // A parse failure leaves zoom unchanged and shows a warning that includes the input, and any
    // other exception is shown through the owner.
    zoomField.addActionListener (evt -> {
        String input = zoomField.getText();
        try {
          zoom = NumberText.parsePercent(input); // Throws ParseException
          graphPanel.setZoom(zoom);
        } catch (ParseException ex) {
          MessageDialogs.showWarningWithOwner ( Strings.get(labels[2]),
           context,
           Strings.format(labels[5], input)
          );
        } catch (Exception ex) {
          MessageDialogs.showExceptionInOwner (context, Strings.get(labels[1]), ex);
        }
      }
    );

    tb.add (zoomField);
    tb.add (Box.createHorizontalGlue());
          // The same GraphPanel test is repeated below for the options menu, so layout buttons and
          // options menu always appear together.
          if (graphPanel instanceof GraphPanel) {
    tb.add (new LayoutAction (this, LayoutKind.LAYERS));
    tb.add (new LayoutAction (this, LayoutKind.VERT));
    tb.add (new LayoutAction (this, LayoutKind.CIRCLE));
      }
    if (graphPanel instanceof GraphView) {
      popupMenu = new NodeContextMenu(dialog, context, graphPanel);
      tb.add (popupMenu.createMenu());
    }
    if (graphPanel instanceof GraphPanel) {
        this.sideBar = new LayoutOptionsMenu(dialog, context, (GraphPanel) graphPanel);
      tb.add (sideBar.createMenu());
    }
    JButton btn_remove = new JButton (Strings.get(labels[3]));
    // The remove button is driven by a mouse listener given this dialog, not by an action.
    btn_remove.addMouseListener (new PopupMenuMouseListener(this, null));
    tb.add (btn_remove);
    this.autoLayoutBox = new JCheckBox (labels[4]);
    // The check box starts from the panel's enabled flag.
    autoLayoutBox.setSelected (graphPanel.enabled);
    autoLayoutBox.addActionListener (new AutoLayoutListener(this));
    tb.add (autoLayoutBox);
    tb.add (new CloseAction(this));
    tb.add (Box.createHorizontalGlue());
    return tb;
  }

  /** Zooms in (step 1) or out (-1) by a quarter, or back to 100% (step 0). */
  @Override
  public void zoomByAction(int step) {
    // Worked case: from 1.0, step 1 gives 1.25 and then 1.5625, and step -1 from 1.25 returns to
    // 1.0. The text field is updated before the panel.
    zoom = step == 0 ? 1.0 : step > 0 ? zoom * 1.25 : zoom / 1.25;
    zoomField.setText(NumberText.formatPercent(zoom));
    graphPanel.setZoom(zoom);
  }

  public void setVisible(boolean visible) {
    dialog.setVisible(visible);
  }

  public void dispose() {
    dialog.dispose();
  }

  public void refresh() {
    graphPanel.rebuild();
  }

  public void setNodes (List<Object> nodes) {
    graphPanel.setItems (nodes);
  }

  public void resetLayout() {
    graphPanel.relayout();
  }

  public void fitToWindow() {
    graphPanel.onLayoutChanged();
  }

  static NodeContextMenu popupMenuOf(GraphDialog graphDialog) {
    return graphDialog.popupMenu;
  }

  /**
   * Same result as popupMenuOf; both are null unless the panel is a GraphView.
   */
  static NodeContextMenu getPopupMenu(GraphDialog graphDialog) {
    return graphDialog.popupMenu;
  }

  /**
   * Null unless the panel is a GraphPanel, as with sideBarOf.
   */
  static LayoutOptionsMenu getSideBar(GraphDialog graphDialog) {
    return graphDialog.sideBar;
  }

  /** The panel of a dialog showing a {@link GraphPanel}; null for other panels. */
  static GraphPanel graphPanelOf(GraphDialog graphDialog) {
    return graphDialog.graphPanel instanceof GraphPanel ? (GraphPanel) graphDialog.graphPanel : null;
  }

  static LayoutOptionsMenu sideBarOf(GraphDialog graphDialog) {
    return graphDialog.sideBar;
  }

  static JCheckBox autoLayoutBoxOf(GraphDialog graphDialog) {
    return graphDialog.autoLayoutBox;
  }

  /**
   * Closing disposes the dialog rather than just hiding it.
   */
  @Override
  public void closeByAction(ActionEvent e) {
    dispose();
  }
}
