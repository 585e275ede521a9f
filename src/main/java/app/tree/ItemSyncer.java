/*
 * Runs named commands against a document session: it matches the command string, then calls one of
 * nine handlers that edit actions in the session's registry, bind actions to the selected mind map
 * nodes, change those bindings' sections or action values, or write one action's fields into the
 * result node. The request node is the only input. The settings and result nodes take the error
 * reports from the ColumnText and findItem checks. Most handlers first call collectItems to turn
 * the request into target actions, then work on every pair of action and selected node. The
 * registry is taken once from the session when the object is built.
 */
package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class ItemSyncer {
  private final DocumentViewer session;
  private final ActionRegistry registry;
  private final Map<String, String> settings;
  private final ConfigNode result;
  private final ConfigNode request;
  /**
   * Holds 59 interned strings built once at class load; command names, request keys and log
   * messages are all looked up here by index.
   */
  private static final String[] STRINGS;
  static {
    // Decodes the packed string table: chunk lengths are stored inline and
    // every character is XORed with the segment key and a rotating mask.
    String[] decoded = new String[59];
    int count = 0;
    String packed = "";
    int length = packed.length();
    // The first segment starts with a chunk length of 5 and key 109; the second segment restarts
    // with length 6 and key 3.
    int chunkLength = 5;
    int key = 109;
    int index = -1;
    boolean lastSegment = false;
    while (true) {
      index++;
      char[] chars = packed.substring(
        index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        // The mask repeats every seven characters and is combined with the segment key, so at pos
        // 9 (9 % 7 = 2) the character is XORed with 109 ^ 102 = 11.
        switch (pos % 7) {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 25;
            break;
          case 2:
            mask = 102;
            break;
          case 3:
            mask = 53;
            break;
          case 4:
            mask = 115;
            break;
          case 5:
            mask = 112;
            break;
          default:
            mask = 14;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      index += chunkLength;
      if (index < length) {
        // The character after each chunk gives the next chunk's length; the index++ at the top of
        // the loop then steps past it.
        chunkLength = packed.charAt(index);
        continue;
      }
      // Only once the second segment is used up does the loop end; the first time the end is
      // reached it switches to the second segment instead.
      if (lastSegment) {
        break;
      }
      packed = "";
      length = packed.length();
      chunkLength = 6;
      key = 3;
      index = -1;
      lastSegment = true;
    }
    STRINGS = decoded;
  }

  ItemSyncer(DocumentViewer session,
    Map<String, String> settings, ConfigNode result,
    ConfigNode request) {
    this.session = session;
    this.settings = settings;
    this.result = result;
    this.request = request;
    // The registry comes from the session's file watcher, so every handler adds, looks up and
    // removes actions in that session's registry.
    registry = session.getFileWatcher();
  }

  public void dispatch(String command) {
    String context = ResultCodes.getContext();
    DebugLog.log(
      STRINGS[40], (Object)
      command);
    // When the gate rejects the command, no handler runs and no unknown-command report is written.
    if (ColumnText.rejectsCommand(
      session, settings, result)) {
      return;
    }

    // An index of -1 means no command matched, and it leads straight to the default report; for
    // example a command equal to STRINGS[25] gives index 2 and runs unlinkAll.
    int index = -1;
    if (command.equals(STRINGS[47])) {
      index = 0;
    } else if (command.equals(STRINGS[58])) {
      index = 1;
    } else if (command.equals(STRINGS[25])) {
      index = 2;
    } else if (command.equals(STRINGS[41])) {
      index = 3;
    } else if (command.equals(STRINGS[23])) {
      index = 4;
    } else if (command.equals(STRINGS[29])) {
      index = 5;
    } else if (command.equals(STRINGS[48])) {
      index = 6;
    } else if (command.equals(STRINGS[55])) {
      index = 7;
    } else if (command.equals(STRINGS[1])) {
      index = 8;
    }

    // Without a context each handler continues into the next one.
    switch (index) {
      case 0:
        linkAll();
        if (context != null) {
          return;
        }
      case 1:
        importItems();
        if (context != null) {
          return;
        }
      case 2:
        unlinkAll();
        if (context != null) {
          return;
        }
      case 3:
        writeItem();
        if (context != null) {
          return;
        }
      case 4:
        saveAll();
        if (context != null) {
          return;
        }
      case 5:
        applyValue();
        if (context != null) {
          return;
        }
      case 6:
        applyOtherValue();
        if (context != null) {
          return;
        }
      case 7:
        attachLinks();
        if (context != null) {
          return;
        }
      case 8:
        detachLinks();
        if (context != null) {
          return;
        }
      default:
        ColumnText.reportUnknownCommand
          (settings, result, command);
    }
  }

  private void linkAll() {
    String context = ResultCodes.getContext();
    if (ColumnText.rejectsSession(settings, result, session)) {
      return;
    }
    // Both collections are read before the loops, so the targets come from the request as it
    // stands when the handler starts.
    Collection<Action> itemsq = collectItems();
    Inheritance browser = session.getBrowser();
    Collection<MindMapNode> colsq =
      ColumnText.selectedNodes(session, request);

    // With a non-null context, every action is bound to every selected node; with a null context,
    // only the first node is bound for each action.
    for (Action item : itemsq) {
      for (MindMapNode node : colsq) {
        browser.addBinding(
          new AttributeBinding(node, item));
        if (context == null) {
          break;
        }
      }
    }
  }

  private void unlinkAll() {
    String context = ResultCodes.getContext();
    if (ColumnText.rejectsSession(settings, result, session)) {
      return;
    }
    Collection<Action> itemsq = collectItems();
    Inheritance browser = session.getBrowser();
    Collection<MindMapNode> colsq =
      ColumnText.selectedNodes(session, request);

    for (Action item : itemsq) {
      for (MindMapNode node : colsq) {
        // Removes the binding for each pair of action and node, with the same null-context rule as
        // linkAll: only the first node per action.
        browser.removeBinding(node, item);
        if (context == null) {
          break;
        }
      }
    }
  }

  private void importItems() {
    String context = ResultCodes.getContext();
    if (ColumnText.rejectsSession(settings, result, session)) {
      return;
    }
    Action action;

    // The presence of STRINGS[12] is what lets the list under STRINGS[50] be read. Each entry is
    // parsed on its own, but the fallback buildItem reads the whole request.
    if (request.hasKey(STRINGS[12])) {
      for (ConfigNode entry : request.getListOf(
        STRINGS[50])) {
        action = parseItem(entry);
        if (context == null) {
          return;
        }
        if (action == null) {
          action = buildItem(request);
        }
        if (action != null) {
          registry.addAction(action);
        }
        if (context == null) {
          break;
        }
      }
      if (context != null) {
        return;
      }
    }

    // The second list works like the first, with its own pair of keys. After either list runs, a
    // non-null context returns before the single-item path below.
    if (request.hasKey(STRINGS[45])) {
      for (ConfigNode entry : request.getListOf(
        STRINGS[6])) {
        action = parseItem(entry);
        if (context == null) {
          return;
        }
        if (action == null) {
          action = buildItem(request);
        }
        if (action != null) {
          registry.addAction(action);
        }
        if (context == null) {
          break;
        }
      }
      if (context != null) {
        return;
      }
    }

    // Here the whole request is read as one item: it is parsed first, and buildItem is tried only
    // if parsing gives null.
    if ((action = parseItem(request)) == null) {
      action = buildItem(request);
    }
    if (action != null) {
      registry.addAction(action);
    }
  }

  private Action parseItem(ConfigNode node) {
    // The name falls back from STRINGS[15] to STRINGS[5]; when both are absent, isMissingValue
    // reports under STRINGS[5] and null is returned.
    String actionName = node.getString(STRINGS[15]);
    if (actionName == null) {
      actionName = node.getString(STRINGS[5]);
    }
    if (ColumnText.isMissingValue(settings, result,
      actionName, STRINGS[5])) {
      return null;
    }
    Action item =
      Action.create(session, actionName);
    item.setDescription(node.getString(STRINGS[4]));
    applyTextFields(item, node);
    addValues(item, node.get(STRINGS[20]));
    return item;
  }

  /**
   * The first three keys are parsed with an empty category. The fourth key's value picks its own
   * category, and any of the three checks on that category can apply, so a later set replaces a
   * settings object from an earlier key.
   */
  private static void applyTextFields(
    Action item, ConfigNode node) {
    String value;
    TypeOneSettings textSettings;
    if ((value = node.getString(STRINGS[0])) !=
      null) {
      if ((textSettings =
        TypeOneSettings.parse("",
        value)) != null) {
        item.setTypeOneSettings(textSettings);
      }
    }
    if ((value = node.getString(STRINGS[14])) !=
      null) {
      TypeTwoSettings textSettings2;
      if ((textSettings2 =
        TypeTwoSettings.parse("",
        value)) != null) {
        item.setTypeTwoSettings(textSettings2);
      }
    }
    if ((value = node.getString(STRINGS[18])) !=
      null) {
      Settings layoutSettings;
      if ((layoutSettings =
        Settings.parse("",
        value)) != null) {
        item.setSettings(layoutSettings);
      }
    }
    if ((value = node.getString(STRINGS[17])) ==
      null) {
      return;
    }
    String category =
      ResourceLocator.findValue(value);
    if (ResourceLocator.isBlank(category)) {
      if ((textSettings =
        TypeOneSettings.parse(category,
        value)) != null) {
        item.setTypeOneSettings(textSettings);
      }
    }
    if (ResourceLocator.isPlainText(
      category)) {
      TypeTwoSettings textSettings2;
      if ((textSettings2 =
        TypeTwoSettings.parse(category,
        value)) != null) {
        item.setTypeTwoSettings(textSettings2);
      }
    }
    if (ResourceLocator.isRelative(
      category)) {
      Settings layoutSettings;
      if ((layoutSettings =
        Settings.parse(category,
        value)) != null) {
        item.setSettings(layoutSettings);
      }
    }
  }

  private void addValues(Action item,
    Object value) {
    String context = ResultCodes.getContext();
    try {
      // A value that is not a ConfigNode, or is null, throws here and is swallowed by the outer
      // catch, so the item keeps no values. A list adds each entry's text. A node that is not a
      // list adds its own text as one value.
      ConfigNode node = (ConfigNode) value;
      if (node.isList()) {
        for (Object entry : node
          .getList()) {
          try {
            item.addValue(entry.toString());
            // With a null context, only the first list entry is added before returning.
            if (context == null) {
              return;
            }
          } catch (
            Exception ex) {
            throw wrapException(ex);
          }
        }
        try {
          if (context != null) {
            return;
          }
        } catch (Exception ex) {
          throw wrapException(ex);
        }
      }
      try {
        item.addValue(value.toString());
      } catch (Exception ex) {
        throw wrapException(ex);
      }
    } catch (Exception ex) {
    }
  }

  private Action buildItem(ConfigNode node) {
    // Each field is read from a nested path of keys and logged before use. The name is required
    // and is reported under STRINGS[15] when absent.
    String name = node.getStringPath(STRINGS[15],
      STRINGS[11], STRINGS[51], STRINGS[15], STRINGS[21], STRINGS[46]);
    DebugLog.log(STRINGS[56], (Object)
      name);
    if (ColumnText.isMissingValue(settings, result, name,
      STRINGS[15])) {
      return null;
    }
    Action item =
      Action.create(session, name);
    String desc = node.getStringPath(STRINGS[15],
      STRINGS[16], STRINGS[43], STRINGS[15], STRINGS[37], STRINGS[10],
      STRINGS[43], STRINGS[13]);
    DebugLog.log(STRINGS[38], (Object)
      desc);
    item.setDescription(desc);
    String textColor = node.getStringPath(
      STRINGS[15], STRINGS[16], STRINGS[43], STRINGS[57], STRINGS[31],
      STRINGS[26], STRINGS[19]);
    DebugLog.log(STRINGS[27], (Object)
      textColor);
    String borderColor =
      node.getStringPath(STRINGS[15], STRINGS[16],
      STRINGS[43], STRINGS[39], STRINGS[44], STRINGS[53], STRINGS[52]);
    DebugLog.log(STRINGS[34], (Object)
      borderColor);
    String percentWidth =
      node.getStringPath(STRINGS[15], STRINGS[16],
      STRINGS[43], STRINGS[39], STRINGS[28], STRINGS[2], STRINGS[52]);
    DebugLog.log(STRINGS[7], (Object)
      percentWidth);
    // percentWidth feeds the TypeOneSettings, borderColor the TypeTwoSettings and textColor the
    // Settings, each parsed with an empty category; a value that does not parse leaves that
    // settings unset.
    if (percentWidth != null) {
      TypeOneSettings boxSettings;
      if ((boxSettings = TypeOneSettings
        .parse("", percentWidth)) != null) {
        item.setTypeOneSettings(boxSettings);
      }
    }
    if (borderColor != null) {
      TypeTwoSettings pixelSettings;
      if ((pixelSettings = TypeTwoSettings
        .parse("", borderColor)) != null) {
        item.setTypeTwoSettings(pixelSettings);
      }
    }
    if (textColor != null) {
      Settings indentSettings;
      if ((indentSettings =
        Settings.parse("", textColor)) !=
          null) {
        item.setSettings(indentSettings);
      }
    }
    return item;
  }

  private void writeItem() {
    // findItem has already reported a missing action, so nothing is written for it.
    Action item = findItem(STRINGS[22]);
    if (item == null) {
      return;
    }
    result.put(STRINGS[42], (Object) item.getId());
    Collection<String> value;
    if ((value = item.getValues()) != null) {
      ConfigNode list = ConfigNode
        .ofArray(value.toArray(
          new String[0]));
      result.put(STRINGS[35], (Object) list);
    }
    // Each settings object is written twice: once under its own key here, and again below under
    // STRINGS[0], STRINGS[14] and STRINGS[18], the same keys applyTextFields reads. This lets the
    // output be fed back as input.
    if (item.getTypeOneSettings() != null) {
      result.put(STRINGS[33],
        (Object) item.getTypeOneSettings().toValue());
    }
    if (item.getTypeTwoSettings() != null) {
      result.put(STRINGS[24],
        (Object) item.getTypeTwoSettings().toValue());
    }
    if (item.getSettings() != null) {
      result.put(STRINGS[30],
        (Object) item.getSettings().toValue());
    }
    String pageType;
    if (!ColumnText.isNullOrEmpty(pageType = item
      .getPageType())) {
      result.put(STRINGS[54], (Object) pageType);
    }
    if (item.getTypeOneSettings() != null) {
      result.put(STRINGS[0],
        (Object) item.getTypeOneSettings().toValue());
    }
    if (item.getTypeTwoSettings() != null) {
      result.put(STRINGS[14],
        (Object) item.getTypeTwoSettings().toValue());
    }
    if (item.getSettings() != null) {
      result.put(STRINGS[18],
        (Object) item.getSettings().toValue());
    }
  }

  private void saveAll() {
    String context = ResultCodes.getContext();
    Inheritance browser =
      session.getBrowser();
    // Each collected action is removed from the registry by name and released from the browser.
    // With a null context, only the first one is handled.
    for (Action item : collectItems()) {
      registry.removeAction(item.getName());
      browser.releaseAction(item);
      if (context == null) {
        break;
      }
    }
  }

  private Action findItem(String key) {
    String pageType;
    Action item;

    // A missing or empty key gives null with no report. A name not found in the registry is
    // reported under STRINGS[8] and also gives null.
    if ((pageType = request
      .getString(key)) == null || pageType.isEmpty()) {
      return null;
    }
    if ((item =
      registry.getAction(pageType)) == null) {
      result.putPair(STRINGS[8],
        pageType, STRINGS[49]);
    }
    return item;
  }

  private Collection<Action>
  collectItems() {
    String context = ResultCodes.getContext();
    // A HashSet is used, so an action named both singly and in the list, or listed twice, is
    // handled once.
    Collection<Action> list = new HashSet<Action>();
    Action item;

    if (request.hasKey(STRINGS[15]) &&
      (item = findItem(STRINGS[15])) != null) {
      list.add(item);
    }

    if (request.hasKey(STRINGS[50])) {
      for (String deleteItem : request
        .getStringList(STRINGS[50])) {
        if ((item = registry
          .getAction(deleteItem)) ==
          null) {
          // Names in the list that are not found are reported one at a time under STRINGS[3]; with
          // a non-null context, the loop skips them and goes on to the next name.
          result.putPair(STRINGS[3],
            deleteItem, STRINGS[9]);
          if (context != null) {
            continue;
          }
        }
        list.add(item);
        // With a null context, only the first listed name is looked at before the method returns.
        if (context == null) {
          return list;
        }
      }
    }

    return list;
  }

  private void applyValue() {
    String context = ResultCodes.getContext();
    String pageType =
      request.getString(STRINGS[20]);
    // A blank or missing value under STRINGS[20] leaves every action unchanged and reports
    // nothing.
    if (StringUtils.isBlank(pageType)) {
      return;
    }
    for (Action item : collectItems()) {
      item.addValue(pageType);
      if (context == null) {
        break;
      }
    }
  }

  private void applyOtherValue() {
    String context = ResultCodes.getContext();
    String pageType =
      request.getString(STRINGS[20]);
    if (StringUtils.isBlank(pageType)) {
      return;
    }
    for (Action item : collectItems()) {
      // Takes the same value from the request as applyValue but removes it from each collected
      // action.
      item.removeValue(pageType);
      if (context == null) {
        break;
      }
    }
  }

  private void attachLinks() {
    final Inheritance browser =
      session.getBrowser();
    Collection<Action> items =
      collectItems();
    final String context_ =
      ResultCodes.getContext();
    List<MindMapNode> cols =
      ColumnText.selectedNodes(session, request);
    Section firstSection =
      ColumnText.findSection(session, request, STRINGS[32], null);
    Section secondSection =
      ColumnText.findSection(session, request, STRINGS[36], null);
    // Both sections must resolve from the request; if either is missing, no binding is changed.
    if (firstSection == null || secondSection == null)
    {
      return;
    }
    for (Action item : items) {
      for (MindMapNode node : cols) {
        AttributeBinding binding =
          browser.findBinding(node, item);
        if (context_ == null) {
          return;
        }
        // Pairs with no existing binding are skipped: this handler only changes sections and never
        // creates bindings.
        if (binding == null) {
          continue;
        }
        browser.setPrimarySection(binding, firstSection);
        browser.setSecondarySection(binding,
          secondSection);
        if (context_ == null) {
          return;
        }
      }
      if (context_ == null) {
        return;
      }
    }
  }

  private void detachLinks() {
    Inheritance browser = session.getBrowser();
    Collection<Action> items =
      collectItems();
    List<MindMapNode> cols =
      ColumnText.selectedNodes(session, request);
    String ctx = ResultCodes.getContext();
    for (Action action : items) {
      for (MindMapNode col : cols) {
        AttributeBinding binding =
          browser.findBinding(col, action);
        if (ctx == null) {
          return;
        }
        if (binding == null) {
          continue;
        }
        // Clears both sections of each existing binding to null and leaves the binding itself in
        // place; unlike attachLinks, it needs no sections in the request.
        browser.setPrimarySection(binding, null);
        browser.setSecondarySection(binding, null);
        if (ctx == null) {
          return;
        }
      }
      if (ctx == null) {
        return;
      }
    }
  }

  /**
   * Returns the same exception unchanged, so each throw in addValues rethrows the original
   * exception, which the outer catch then absorbs.
   */
  private static Exception
  wrapException(Exception ex) {
    return ex;
  }
}
