package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Shows help about a given item
 */
public class ItemHelp {
  private static final String[] strings;
  private static final Map<String, String> settings;
  private static final String header;

  static {
    String[] decoded = new String[42];
    int count = unpack("", 42, 121, decoded, 0);
    unpack("", 7, 115, decoded, count);
    strings = decoded;
    settings = new HashMap<>();
    initialized = true;
    StringBuilder sb = new StringBuilder();
    sb.append(strings[34]);
    sb.append(strings[11]);
    sb.append(strings[28]);
    sb.append(String.format(strings[16], FontSettings.getSize(),
     FontSettings.getFamily()));
    sb.append(strings[0]);
    sb.append(strings[39]);
    sb.append(strings[41]);
    sb.append(strings[5]);
    sb.append(strings[19]);
    sb.append(strings[21]);
    header = sb.toString();
  }

  private static boolean initialized;

  /**
   * Unpacks the length-prefixed entries of an encoded block
   *
   * @param packed The encoded block
   * @param length Length of the first entry
   * @param key    Key of the block
   * @param out    Destination
   * @param count  First free index in the destination
   * @return The next free index in the destination
   */
  private static int unpack(String packed, int length, int key,
   String[] out, int count) {
    int[] mask = {52, 87, 126, 59, 30, 99, 45};
    int pos = 0;
    while (true) {
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
        chars[i] ^= key ^ mask[i % 7];
        i++;
      } while (i < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        return count;
      }
      length = packed.charAt(pos);
      pos++;
    }
  }

  /**
   * Shows some basic information about the item
   *
   * @param obj    Currently selected tree node
   * @param config Configuration of the window to attach to
   */
  public static void showInfo(Object obj, GraphicsConfiguration config) {
    Strings[] $ = AbstractViewPanel.getState();
    if (obj == null) {
      return;
    }
    try {
      TreeItem it = (TreeItem) obj;
      Item item = it.getNode();
      if (item != null) {
        showItem(item, config);
        if ($ == null) {
          return;
        }
      }
      if (it.getBlock() != null) {
        showEntry(it.getBlock(), config);
      }
    } catch (Exception e) {
      // Failures are silently ignored
    }
  }

  private static void showItem(Item item, GraphicsConfiguration config) {
    Strings[] $ = AbstractViewPanel.getState();
    if (item == null) {
      return;
    }

    try {
      List<Item> list = buildPath(item);
      Map<String, List<String[]>> links = new HashMap<>();
      for (Item it : list) {
        links.put(it.getKey(), new ArrayList<>());
        if ($ != null) {
          return;
        }
      }

      File help = new File(Strings.getDataDir(),
       strings[7]);
      if (help.exists()) {
        BufferedReader br = new BufferedReader(
         new SniffingFileReader(help));
        while (true) {
          String input = br.readLine();
          if (input == null) {
            if ($ == null) {
              break;
            }
          }
          if ((input = input.trim()).isEmpty()) {
            continue;
          }
          String[] parts = input.split("", 3);
          if (parts.length == 0 && $ == null) {
            continue;
          }
          input = unquote(parts[0]);
          if (input.indexOf('=') > 0 && initialized) {
            storeSetting(input);
            if ($ == null) {
              continue;
            }
          }
          if (parts.length == 3) {
            registerRef(input, links, parts);
          }
         if ($ != null) {
           break;
         }
        }
        br.close();
      }

      initialized = false;
      StringBuilder sb = new StringBuilder(header);
      sb.append(strings[36]);
      sb.append(String.format(strings[35], item));
      String title = Strings.localize(strings[23],
       TextStyle2.Sentence);
      sb.append(String.format(strings[27], title, item.getSummary()));
      appendStatus(sb, item);
      appendLinks(sb, list, links);
      appendAttributes(sb, list);
      sb.append(strings[15]);
      sb.append(strings[29]);
      String txt = sb.toString();
      title = Strings.localize(strings[4]);
      JFrame jf = Strings.createFrame(title, config);
      JDialog dlg = new JDialog(jf, title);
      dlg.setIconImage(AppEdition.getImage2());
      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      JEditorPane jep = new JEditorPane(strings[3], txt);
      jep.setEditable(false);
      jep.addHyperlinkListener(new LinkListener(item));
      dlg.getContentPane().add(new JScrollPane(jep));
      dlg.pack();
      WindowLayout.center(dlg);
      dlg.setVisible(true);
    } catch (Exception e) {
      MessageDialogs.showError(item.getFullName(), e);
    }
  }

  /**
   * Appends the resolved value of the item, or the status
   *
   * @param sb Destination
   * @param it The item in question
   */
  private static void appendStatus(StringBuilder sb, Item it) {
    Strings[] $ = AbstractViewPanel.getState();
    String value;
    if (it.isUnset()) {
      value = Strings.localize(strings[18]);
      if ($ == null) {
        String title = Strings.localize(strings[22],
         TextStyle2.Sentence);
        sb.append(String.format(strings[33], title, value));
        sb.append(strings[10]);
        return;
      }
    }
    if (it.isMissing()) {
      value = Strings.localize(strings[13]);
      if ($ == null) {
        String title = Strings.localize(strings[22],
         TextStyle2.Sentence);
        sb.append(String.format(strings[33], title, value));
        sb.append(strings[10]);
        return;
      }
    }
    if (it.isComputed()) {
      value = Strings.localize(strings[20]);
      if ($ != null) {
        value = it.getValue().toString();
      }
    } else {
      value = it.getValue().toString();
    }
    String title = Strings.localize(strings[22],
     TextStyle2.Sentence);
    sb.append(String.format(strings[33], title, value));
    sb.append(strings[10]);
  }

  /**
   * Appends the information about items connected by links
   *
   * @param sb    Destination
   * @param list  The path to ROOT
   * @param links The linked items
   */
  private static void appendLinks(StringBuilder sb, List<Item> list,
   Map<String, List<String[]>> links) {
    String title = Strings.localize(strings[25],
     TextStyle2.Sentence);
    sb.append(String.format(strings[14], title));
    Strings[] $ = AbstractViewPanel.getState();
    for (Item it : list) {
      sb.append(String.format(strings[1], it.toString()));
      List<String[]> b = links.get(it.getKey());
      if (b == null || b.isEmpty() && $ == null) {
        continue;
      }
      for (String[] item : b) {
        String value = unquote(item[2]);
        sb.append(String.format(strings[38], value));
        value = unquote(item[1]);
        if (value.isEmpty()) {
          continue;
        }
        sb.append(String.format(strings[2], value, value));
        if ($ != null) {
          break;
        }
      }
      if ($ != null) {
        break;
      }
    }
  }

  /**
   * Appends the information about the data criteria
   *
   * @param sb   Destination
   * @param list The path to ROOT
   */
  private static void appendAttributes(StringBuilder sb,
   List<Item> list) {
    Strings[] $ = AbstractViewPanel.getState();
    AndNode node = new AndNode();
    for (Item it : list) {
      node.add(it.getCriterion());
      if ($ != null) {
        break;
      }
    }
    MemberFilter names = new MemberFilter();
    nodes: {
      if (node.getInputs() != null) {
        for (NameNode nd : node.getInputs()) {
          names.addDeclaringClass(nd);
          if ($ != null) {
            break nodes;
          }
        }
      }
      if (node.getOutputs() != null) {
        for (Column c : node.getOutputs()) {
          names.addField(c);
          if ($ != null) {
            return;
          }
        }
      }
    }
    if (node.getRange() != null) {
      for (AssetNode nd : node.getRange().getItems()) {
        names.addSignature(nd);
        if ($ != null) {
          return;
        }
      }
    }
    String title = Strings.localize(strings[24],
     TextStyle2.Sentence);
    sb.append(String.format(strings[12], title));
    names.appendTo(sb);
  }

  /**
   * Builds list of items from the specified tree node up to root
   *
   * @param it Some node
   * @return The desired list
   */
  private static List<Item> buildPath(Item it) {
    Strings[] $ = AbstractViewPanel.getState();
    List<Item> list = new ArrayList<>();
    while (true) {
      list.add(0, it);
      it = it.getParent();
      if (it == null && $ == null) {
        return list;
      }
    }
  }

  /**
   * Stores a single named setting
   *
   * @param input Line to scan
   */
  private static void storeSetting(String input) {
    int ix = input.indexOf('=');
    if (ix >= 0) {
      String key = input.substring(0, ix);
      String value = input.substring(ix + 1);
      settings.put(key, value);
    }
  }

  /**
   * Attempts to create the inter-item link
   *
   * @param name    Key of the linked item
   * @param targets Available targets
   * @param parts   Parts of the input line (3)
   */
  private static void registerRef(String name,
   Map<String, List<String[]>> targets, String[] parts) {
    Strings[] $ = AbstractViewPanel.getState();
    if (name == null || name.isEmpty()) {
      return;
    }
    for (String x : Splitter.split(name, ',')) {
      link: {
        if (x.startsWith("")) {
          registerRef(settings.get(x.substring(1)), targets, parts);
          if ($ == null) {
            break link;
          }
        }
        if (targets.containsKey(x)) {
          targets.get(x).add(parts);
        }
      }
      if ($ != null) {
        break;
      }
    }
  }

  /**
   * Strips unnecessary quotes
   *
   * @param x The raw string
   * @return The desired string
   */
  private static String unquote(String x) {
    if (x.isEmpty()) {
      return x;
    }
    x = x.trim();
    if (x.isEmpty()) {
      return x;
    }
    if (x.charAt(0) == '"') {
      x = x.substring(1, x.length() - 1);
    }
    return x.trim();
  }

  /**
   * Shows the hint of the entry, or opens its references
   *
   * @param nd     The underlying node
   * @param config Target GUI configuration
   */
  private static void showEntry(TopicNode nd,
   GraphicsConfiguration config) {
    Strings[] $ = AbstractViewPanel.getState();
    String text = nd.getHint();
    boolean none = text == null || text.isEmpty();
    String[] links = nd.resolveSourceNames();
    boolean all = links[0] == null && links[1] == null;
    if (!none) {
      showTextPopup(nd, text, links, config);
      if ($ == null) {
        return;
      }
    }
    if (!all) {
      openReference(links, nd);
    }
  }

  /**
   * Shows simple HTML in a frame
   *
   * @param nd     The associated node
   * @param text   Text to show
   * @param links  Optional references to link to
   * @param config Target GUI configuration
   */
  private static void showTextPopup(TreeNode4 nd, String text,
   String[] links, GraphicsConfiguration config) {
    Strings[] $ = AbstractViewPanel.getState();
    StringBuilder sb = new StringBuilder();
    sb.append(strings[17]);
    String[] lines = text.split(strings[8]);
    body: {
      for (String line : lines) {
        line = line.replaceAll(strings[32], " ");
        sb.append(strings[26]).append(line).append(strings[30]);
        if ($ != null) {
          break body;
        }
      }
      if (links != null && (links[0] != null || links[1] != null)) {
        sb.append(strings[6]);
        sb.append(Strings.localize(strings[37]));
        sb.append(strings[9]);
      }
      sb.append(strings[40]);
    }
    JFrame jf = Strings.createFrame(nd.toString(), config);
    jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    JEditorPane jep = new JEditorPane(strings[31],
     sb.toString());
    jep.setEditable(false);
    jep.addHyperlinkListener((ev) -> {
      HyperlinkEvent.EventType type = ev.getEventType();
      if (type != HyperlinkEvent.EventType.ACTIVATED) {
        return;
      }
      openReference(links, nd);
      jf.dispose();
    });
    jep.addMouseListener(new TextWordPopupListener(jep, true));
    jf.add(new JScrollPane(jep));
    jf.setSize(WindowLayout.sizeFor(jf, 33));
    WindowLayout.center(jf);
    jf.setVisible(true);
  }

  /**
   * Opens the reference
   *
   * @param addr Reference to open
   * @param nd   Text source (node being serviced)
   */
  private static void openReference(String[] addr, TreeNode4 nd) {
    Launcher2.open(addr, nd.getText(), nd.getKey());
  }
}
