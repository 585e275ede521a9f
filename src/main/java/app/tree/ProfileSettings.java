package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileSettings {
  private static final String[] strTable;
  private static ProfileSettings instance;
  private final DocumentViewer host;
  private final Map<String, PolicyState> entriesByKey = new HashMap();
  private final Map<String, PolicyState> overrideEntries = new HashMap();
  private final Map<String, Integer> levelByKey = new HashMap();
  private final Set<String> excludedKeys = new HashSet();
  private static String cachedKeyName;
  private int pilarLevel;
  private int nistLevel;
  private List<Item> enabledItems;
  private BitSet enabledBits;
  private Integer globalLevel;
  private int defaultLevel = 0;
  Boolean cachedDefaultOn = null;
  private String lastSummary = "";

  // Decodes the string table from its packed form.
  static {
    String[] table = new String[20];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '+';
    int position = -1;
    int key = 83;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 65;
            break;
          case 1:
            mask = 70;
            break;
          case 2:
            mask = 16;
            break;
          case 3:
            mask = 14;
            break;
          case 4:
            mask = 62;
            break;
          case 5:
            mask = 106;
            break;
          default:
            mask = 9;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }

      if (lastPart) {
        break;
      }

      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0002';
      position = -1;
      key = 73;
      lastPart = true;
    }

    strTable = table;
    cachedKeyName = strTable[16];
  }

  public static boolean isAffirmative(char ch) {
    ch = Character.toLowerCase(ch);
    return ch == '1' || ch == 't' || ch == 'y';
  }

  static boolean isAffirmativeAtIndex(String key, int i) {
    return isAffirmativeAt(key, i);
  }

  private static boolean isAffirmativeAt(String key, int i) {
    try {
      return isAffirmative(key.charAt(i));
    } catch (Exception e) {
      return false;
    }
  }

  public ProfileSettings(DocumentViewer host) {
    this.host = host;
    if (host != null) {
      this.pilarLevel = Strings.getPilarLevel();
      DebugLog.log(strTable[4], this.pilarLevel);
      this.nistLevel = Strings.getNistLevel();
      this.rebuildSummary();
    }
  }

  public static ProfileSettings getInstance() {
    if (instance == null) {
      instance = new ProfileSettings((DocumentViewer)null);
    }

    return instance;
  }

  public int getLevel(Method method) {
    return method == Method.PILAR ? this.pilarLevel : this.nistLevel;
  }

  public void setLevel(Method method, int level) {
    Strings[] guard = TreeNode4.getBindings();
    if (method == Method.PILAR) {
      this.pilarLevel = level;
      if (guard != null) {
        return;
      }
    }

    this.nistLevel = level;
  }

  /** Whether the profile takes the items of the method. */
  public boolean isEnabled(Method method) {
    return isBit2Set(method);
  }

  public boolean isBit2Set(Method method) {
    return testBit(this.getLevel(method), 2);
  }

  public void setBit2(Method method, boolean value) {
    Strings[] guard = TreeNode4.getBindings();
    if (method == Method.PILAR) {
      this.pilarLevel = withBit(this.pilarLevel, 2, value);
      if (guard != null) {
        return;
      }
    }

    this.nistLevel = withBit(this.nistLevel, 2, value);
  }

  public boolean isBit0Set(Method method) {
    return testBit(this.getLevel(method), 0);
  }

  public void setBit0(Method method, boolean value) {
    Strings[] guard = TreeNode4.getBindings();
    if (method == Method.PILAR) {
      this.pilarLevel = withBit(this.pilarLevel, 0, value);
      if (guard != null) {
        return;
      }
    }

    this.nistLevel = withBit(this.nistLevel, 0, value);
  }

  public boolean isBit3Set(Method method) {
    return testBit(this.getLevel(method), 3);
  }

  public void setBit3(Method method, boolean value) {
    Strings[] guard = TreeNode4.getBindings();
    if (method == Method.PILAR) {
      this.pilarLevel = withBit(this.pilarLevel, 3, value);
      if (guard != null) {
        return;
      }
    }

    this.nistLevel = withBit(this.nistLevel, 3, value);
  }

  public int getLevelOffset(Method method) {
    return this.isBit0Set(method) ? -2 : 0;
  }

  public void reset() {
    this.host.clearProvider();
    Strings[] guard = TreeNode4.getBindings();
    this.host.clearCaches();
    this.enabledItems = null;
    this.enabledBits = null;
    Iterator iterator = this.host.getAllEntries().iterator();

    while (iterator.hasNext()) {
      Topic topic = (Topic) iterator.next();
      topic.refreshItems();
      if (guard == null) {
        return;
      }

      if (guard == null) {
        break;
      }
    }

    this.host.releasePlugins();
    this.rebuildSummary();
  }

  public List<Item> getEnabledItems() {
    Strings[] guard = TreeNode4.getBindings();
    if (this.enabledItems == null) {
      this.enabledItems = new ArrayList();
      List<Item> items = DiagramRegistry.getDefaultCatalog().getItems();
      Iterator iterator = items.iterator();

      do {
        if (!iterator.hasNext()) {
          break;
        }

        Item item = (Item) iterator.next();
        if (item.isRoot()) {
          if (!this.isBit2Set(Method.NIST)) {
            continue;
          }

          this.enabledItems.add(item);
          if (guard != null) {
            continue;
          }
        }

        if (this.isBit2Set(Method.PILAR)) {
          this.enabledItems.add(item);
        }
      } while (guard != null);
    }

    return this.enabledItems;
  }

  public boolean isItemEnabled(Item item) {
    Strings[] guard = TreeNode4.getBindings();
    if (this.enabledBits == null) {
      this.enabledBits = new BitSet();
      Iterator iterator = this.getEnabledItems().iterator();

      do {
        if (!iterator.hasNext()) {
          break;
        }

        Item enabled = (Item) iterator.next();
        if (guard == null) {
          return this.enabledBits.get(item.getIndex());
        }

        this.markItem(this.enabledBits, enabled);
      } while(guard != null);
    }

    return this.enabledBits.get(item.getIndex());
  }

  private void markItem(BitSet bits, Item item) {
    Strings[] guard = TreeNode4.getBindings();
    bits.set(item.getIndex());
    Iterator iterator = item.getChildren().iterator();

    while (iterator.hasNext()) {
      Item child = (Item) iterator.next();
      this.markItem(bits, child);
      if (guard == null) {
        break;
      }
    }

  }

  public String getValueFor(Topic topic) {
    return topic == null ? "" : this.getValue(topic.getName());
  }

  public String getValue(String key) {
    if (key != null && !key.isEmpty()) {
      PolicyState entry = this.entriesByKey.get(key);
      if (entry == null) {
        entry = new PolicyState(this.host, key, (EntrySource) null);
        this.entriesByKey.put(key, entry);
      }

      return entry.flagsString();
    } else {
      return "";
    }
  }

  public void setValueFor(Topic topic, String text) {
    if (topic != null) {
      this.setValue(topic.getName(), text);
    }
  }

  public void setValue(String key, String flags) {
    if (key != null && !key.isEmpty()) {
      String[] strs = strTable;
      DebugLog.logFormat(strs[7], key, flags);
      PolicyState entry = new PolicyState(this.host, key, flags);
      this.entriesByKey.put(key, entry);
      Log.logAndRefreshMenu(LogLevel.INFO, key + strs[5] + entry);
    }
  }

  public void warnUnknown(String key, int count) {
    Log.logFormatted(LogLevel.WARNING, strTable[0], new Object[]{key});
  }

  public boolean isFlagSet(Topic topic) {
    if (topic == null) {
      return false;
    } else {
      return this.isFlagSet(topic.getName());
    }
  }

  public boolean isFlagSet(String key) {
    if (key != null && !key.isEmpty()) {
      PolicyState entry = this.entriesByKey.get(key);
      if (entry == null) {
        entry = new PolicyState(this.host, key, (EntrySource) null);
        this.entriesByKey.put(key, entry);
      }

      return entry.getActive();
    } else {
      return false;
    }
  }

  void setFlagInternal(String key, boolean value) {
    if (key != null && !key.isEmpty()) {
      PolicyState entry = this.entriesByKey.get(key);
      if (entry == null) {
        DebugLog.log(strTable[11], (Object)key);
      }

      if (entry != null) {
        entry.setActive(value);
      }

    }
  }

  public boolean isEnabled(Topic topic) {
    return topic == null ? false : this.isEnabled(topic.getName());
  }

  public boolean isEnabled(String key) {
    if (key != null && !key.isEmpty()) {
      PolicyState entry = this.entriesByKey.get(key);
      if (entry == null) {
        entry = new PolicyState(this.host, key, (EntrySource) null);
        entry.setVisible(this.resolveDefault(key));
        this.entriesByKey.put(key, entry);
      }

      return entry.getVisible();
    } else {
      return false;
    }
  }

  private boolean resolveDefault(String key) {
    String name = key + strTable[15];
    if (Strings.getRaw(name) != null) {
      return Strings.getFlag(name);
    } else if (this.globalLevel == null) {
      return true;
    } else if (this.globalLevel == PropertyConsumer.x) {
      return true;
    } else if (this.globalLevel == PropertyConsumer.v) {
      return false;
    } else {
      Integer level = this.levelByKey.get(key);
      if (level == null) {
        return true;
      } else if (level == PropertyConsumer.x) {
        return true;
      } else {
        return level == PropertyConsumer.v ? false : true;
      }
    }
  }

  public void setEnabled(Topic topic, boolean value) {
    if (topic != null) {
      this.setEnabledInternal(topic.getName(), value);
    }
  }

  void setEnabledInternal(String key, boolean value) {
    PolicyState entry = this.entriesByKey.get(key);
    if (entry == null) {
      DebugLog.log(strTable[14], (Object)key);
    }

    if (entry != null) {
      entry.setVisible(value);
    }

  }

  public boolean hasValue(Topic topic, String token) {
    return topic == null ? false : this.hasValue(topic.getName(), token);
  }

  public boolean hasValue(String key, String token) {
    if (key != null && !key.isEmpty()) {
      if (token != null && !token.isEmpty()) {
        PolicyState entry = this.entriesByKey.get(key);
        if (entry == null) {
          entry = new PolicyState(this.host, key, (EntrySource) null);
          this.entriesByKey.put(key, entry);
        }

        return PolicyState.containsValue(entry, token);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  void setValueInternal(String key, String token, boolean value) {
    if (key != null && !key.isEmpty() && token != null && !token.isEmpty()) {
      PolicyState entry = this.entriesByKey.get(key);
      if (entry == null) {
        DebugLog.log(strTable[2], (Object)key);
      }

      if (entry != null) {
        entry.setOverride(token, value);
      }

    }
  }

  public void addValue(String key, String token) {
    this.setValueInternal(key, token, true);
  }

  public void removeValue(String key, String token) {
    this.setValueInternal(key, token, false);
  }

  public int getKeyLevel(Topic topic) {
    return topic == null ? this.defaultLevel : this.getKeyLevel(topic.getName());
  }

  public int getKeyLevel(String key) {
    if (key != null && !key.isEmpty()) {
      PolicyState entry = this.entriesByKey.get(key);
      if (entry == null) {
        entry = new PolicyState(this.host, key, (EntrySource) null);
        entry.failed = this.defaultLevel == -2;
        this.entriesByKey.put(key, entry);
      }

      return entry.getRank();
    } else {
      return this.defaultLevel;
    }
  }

  public void setDefaultLevel(int level) {
    this.defaultLevel = level;
  }

  public void setGlobalLevel(int level) {
    this.globalLevel = level;
  }

  public void setLevelFor(Topic topic, int level) {
    if (topic != null) {
      this.levelByKey.put(topic.getName(), level);
    }
  }

  public void setLevelFor(String pathValue, int level) {
    if (pathValue != null) {
      this.setLevelFor(this.host.findEntry(pathValue), level);
    }
  }

  public void setExcluded(String key, int level) {
    Strings[] guard = TreeNode4.getBindings();
    if (key != null) {
      if (level == 0) {
        this.excludedKeys.add(key);
        if (guard != null) {
          return;
        }
      }

      this.excludedKeys.remove(key);
    }
  }

  private boolean isIncluded(String key) {
    return !this.excludedKeys.contains(key);
  }

  /** Whether the profile sets the topic aside: its level was set to 0. */
  public boolean supports(String key) {
    return !this.isIncluded(key);
  }

  public boolean supports(Topic topic) {
    return supports(topic.getName());
  }

  /** Sets the topic aside (true), or takes it in again. */
  public void setSupported(Topic topic, boolean excluded) {
    setExcluded(topic.getName(), excluded ? 0 : 1);
  }

  static boolean isIncludedIn(ProfileSettings instance, String name) {
    return instance.isIncluded(name);
  }

  private static boolean testBit(int value, int bit) {
    return (value >> bit & 1) != 0;
  }

  public static int withBit(int value, int bit, boolean enabled) {
    return enabled ? value | 1 << bit : value & (1 << bit ^ -1);
  }

  private void rebuildSummary() {
    Strings[] guard = TreeNode4.getBindings();
    String[] strs = strTable;
    StringBuilder buf = new StringBuilder(Strings.getText(strs[10]));
    buf.append(strs[17]);
    if (this.isBit0Set(Method.PILAR)) {
      buf.append(strs[13]);
    }

    if (this.isBit0Set(Method.NIST)) {
      buf.append(strTable[8]);
    }

    Iterator iterator = DiagramRegistry.getValidRecent().iterator();

    while (iterator.hasNext()) {
      Topic topic = (Topic) iterator.next();
      if (this.hasValue(topic, strTable[9])) {
        buf.append(strTable[1] + topic.getName()).append(strTable[6]);
      }

      if (this.hasValue(topic, strTable[18])) {
        buf.append(strTable[12] + topic.getName()).append(strTable[19]);
      }

      if (guard == null) {
        break;
      }
    }

    String s = buf.toString();
    if (s.endsWith(strTable[19])) {
      s = s.substring(0, s.length() - 3);
    }

    if (!this.lastSummary.equals(s)) {
      this.lastSummary = s;
      Log.logAndRefreshMenu(LogLevel.INFO, s);
    }
  }

  public Set<String> getKeys() {
    return this.entriesByKey.keySet();
  }

  public boolean isDefaultOn(TreeNode4 node) {
    if (this.cachedDefaultOn == null) {
      this.cachedDefaultOn = Strings.getFlagOr(strTable[3], true);
    }

    return this.cachedDefaultOn;
  }

  public Collection<String> getEnabledNames(String key) {
    Strings[] guard = TreeNode4.getBindings();
    PolicyState entry = this.entriesByKey.get(key);
    if (entry == null) {
      entry = new PolicyState(this.host, key, (EntrySource) null);
      this.entriesByKey.put(key, entry);
    }

    List<String> list = new ArrayList();
    Iterator iterator = entry.overrides.keySet().iterator();

    do {
      if (!iterator.hasNext()) {
        break;
      }

      String name = (String)iterator.next();
      if (entry.overrides.get(name)) {
        list.add(name);
      }
    } while(guard != null);

    return list;
  }
}
