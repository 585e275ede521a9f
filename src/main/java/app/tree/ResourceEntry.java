package app.tree;

import java.io.File;

/**
 * Entry with a priority, a path, a relative path and a label.
 */
public class ResourceEntry {
    private String path;
    private String relativePath;
    private String label;
    private final int priority;
    private static final String WARNING_MESSAGE = decode("");

    /**
     * Decodes an encoded string.
     *
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(String encoded) {
        int[] mask = {63, 5, 95, 98, 13, 117, 57};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (34 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static ResourceEntry create(int priority, String path, String relativePath, String label) {
        if ((path == null) || (path.length() == 0)) {
            return null;
        }
        if ((relativePath == null) || (relativePath.length() == 0)) {
            return null;
        }
        if ((label == null) || (label.length() == 0)) {
            return null;
        }
        return new ResourceEntry(priority, path, relativePath, label);
    }

    private ResourceEntry(int priority, String path, String relativePath, String label) {
        this.priority = priority;
        this.path = path;
        this.relativePath = relativePath;
        this.label = label;
    }

    /**
     * @return file to this resource entry, or null if it cannot be found
     */
    public File resolveFile() {
        try {
            // Start with the path; a relative one is resolved against the base directory
            File result = new File(path);
            if (!result.isAbsolute()) {
                result = new File(Strings.getBaseDirectory(), path);
            }
            if (result.exists()) {
                return result;
            }

            // Otherwise try the relative path under the base directory
            File fallback = new File(Strings.getBaseDirectory(), relativePath);
            if (fallback.exists()) {
                return fallback;
            }

            // Failed to resolve
            MessageDialogs.showWarningForFile(WARNING_MESSAGE, fallback);
        } catch (Exception ex) {
            // Resource not found.
        }
        return null;
    }

    public String getPath() {
        return path;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getLabel() {
        return label;
    }

    static int getPriority(ResourceEntry resourceEntry) {
        return resourceEntry.priority;
    }

    static String setPath(ResourceEntry resourceEntry, String path) {
        resourceEntry.path = path;
        return resourceEntry.path;
    }

    static String setRelativePath(ResourceEntry resourceEntry, String relativePath) {
        resourceEntry.relativePath = relativePath;
        return resourceEntry.relativePath;
    }

    static String setLabel(ResourceEntry resourceEntry, String label) {
        resourceEntry.label = label;
        return resourceEntry.label;
    }
}
