package app.tree;

import java.util.prefs.Preferences;

/**
 * Читає та зберігає значення у вузлах користувацьких налаштувань (java.util.prefs).
 * Поточний вузол можна змінити через {@link #openNode(String)}, вкладені вузли задаються ключами.
 */
public class AppPrefs {

    private static boolean initialized;
    private static Preferences preferences;
    private static final String[] CONSTANTS;

    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int chunkLength = '\t';
        int pos = 0;
        // кожен наступний фрагмент починається символом, що задає його довжину
        while (true) {
            decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), 93);
            pos += chunkLength;
            if (pos >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(pos);
            pos++;
        }
        encoded = "";
        chunkLength = '\u0003';
        pos = 0;
        while (true) {
            decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), 90);
            pos += chunkLength;
            if (pos >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(pos);
            pos++;
        }
        CONSTANTS = decoded;
        initialized = true;
        preferences = Preferences.userRoot().node(CONSTANTS[6]);
    }

    // Знімає XOR-маску з фрагмента рядка
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static void openNode(String name) {
        preferences = Preferences.userRoot().node(name);
    }

    public static String getValue(String key, String defVal) {
        if (!initialized) {
            return defVal;
        }

        return preferences.get(key, defVal);
    }

    public static void setValue(String key, String value) {
        int displayModeTMP = MessageDialogs.getDisplayMode();

        if (!initialized) {
            return;
        }

        if (value == null) {
            preferences.remove(key);

            if (displayModeTMP != 0) {
                return;
            }
        }
        preferences.put(key, value);

    }

    public static String getNodeValue(String restorePathId, String key, String defVal) {
        if (!initialized) {
            return defVal;
        }
        if (validateNodes(restorePathId)) {
            return preferences.node(restorePathId).get(key, defVal);
        }
        return defVal;
    }

    public static void setNodeValue(String restorePathId, String key, String value) {
        int displayModeTMP = MessageDialogs.getDisplayMode();
        if (!initialized) {
            return;
        }
        if (validateNodes(restorePathId)) {

            if (value == null) {
                preferences.node(restorePathId).remove(key);
                if (displayModeTMP == 0) {
                    return;
                }
            }

            preferences.node(restorePathId).put(key, value);
        }
    }

    public static String getNestedValue(String nodeName, String cardId, String key, String defVal) {

        if (!initialized) {
            return defVal;
        }

        if (validateNodes(nodeName, cardId)) {
            return preferences.node(nodeName).node(cardId).get(key, defVal);
        }
        return defVal;
    }

    public static void setNestedValue(String nodeName, String cardId, String key, String defVal) {
        int displayModeTMP = MessageDialogs.getDisplayMode();
        if (!initialized) {
            return;
        }
        if (validateNodes(nodeName, cardId)) {
            if (defVal == null) {
                preferences.node(nodeName).node(cardId).remove(key);
                if (displayModeTMP != 0) {
                    return;
                }
            }
            preferences.node(nodeName).node(cardId).put(key, defVal);
        }
    }

    public static String getContextValue(DocumentViewer context, String key, String defVal) {
        return getNodeValue(context.getName2(), key, defVal);
    }

    public static void setContextValue(DocumentViewer context, String key, String value) {
        setNodeValue(context.getName2(), key, value);
    }

    public static String getContextNestedValue(DocumentViewer context, String cardId, String key, String defVal) {
        return getNestedValue(context.getName2(), cardId, key, defVal);
    }

    public static void setContextNestedValue(DocumentViewer context, String cardId, String key, String defVal) {
        setNestedValue(context.getName2(), cardId, key, defVal);
    }

    public static boolean matchesContextValue(DocumentViewer context, String cardId, String key, String value, String defaultValue) {

        return value.equals(getContextNestedValue(context, cardId, key, defaultValue));

    }

    private static boolean validateNodes(String... args) {
        int displayModeTMP = MessageDialogs.getDisplayMode();
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s == null || s.isEmpty()) {
                return false;
            }
            if (s.indexOf('/') >= 0) {
                args[i] = s.replaceAll("", "");
            }
            if (displayModeTMP != 0) {
                break;
            }
        }
        return true;
    }

	public static int getLimit() {
		try {
            String mode = Strings.lookup(CONSTANTS[2]);
            if (CONSTANTS[8].equalsIgnoreCase(mode)) {
                return 15;
            }
            String value = Strings.lookup(CONSTANTS[7]);
            if (value == null) {
                value = AppPrefs.getValue(CONSTANTS[0], null);
            }
            return Integer.parseInt(value);
        } catch (Exception ex2) {
            return 11;
        }
    }

  	public static String getDefaultName() {
        String mode = Strings.lookup(CONSTANTS[5]);
        if (CONSTANTS[9].equalsIgnoreCase(mode)) {
            return CONSTANTS[1];
        }
        String name = Strings.lookup(CONSTANTS[10]);
        if (name == null) {
            name = AppPrefs.getValue(CONSTANTS[4], CONSTANTS[3]);
        }
        return name;
    }
}
