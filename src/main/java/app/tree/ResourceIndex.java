package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Index of the loaded files, their digests, and the weight tree linking resource packs to asset nodes.
 */
public class ResourceIndex {

    /**
     * List of files added to the index.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Cached digests of files.
     */
    private final Map<File, String> digests = new HashMap<>();
    /**
     * Per-file digest change flags set during the latest isChanged().
     */
    private final Map<File, Boolean> changedFlags = new HashMap<>();
    /**
     * Cached overall hashCode.
     */
    private int cachedHash = 0;
    /**
     * List of filter rules, to restrict resource paths to particular asset nodes.
     */
    private final List<FilterRules> filters = new ArrayList<>();
    /**
     * Resource path options, keyed by asset node.
     */
    private final Map<AssetNode, NamedRegistry> options = new HashMap<>();
    /**
     * Weight tree containing resource paths and weights.
     */
    private FlowCache weightTree = new FlowCache();
    /**
     * Encoded string table, decoded once at class load.
     */
    private static final String[] STRINGS = new String[10];

    static {
        int count = decodeInto("", 2, 46, 0);
        decodeInto("", 4, 5, count);
    }

    /**
     * Decodes a packed block of strings into STRINGS, starting at the given slot. Every entry after the
     * first is preceded by one char holding its length.
     *
     * @param packed      packed, encoded strings
     * @param firstLength length of the first entry
     * @param key         block key
     * @param count       first slot to fill
     * @return next free slot
     */
    private static int decodeInto(String packed, int firstLength, int key, int count) {
        int[] mask = {68, 56, 13, 125, 24, 89, 50};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            STRINGS[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Default constructor. Initializes empty ResourceIndex.
     */
    public ResourceIndex() {
    }

    /**
     * Constructor, loads specified file.
     *
     * @param file to use for ResourceIndex
     */
    public ResourceIndex(File file) {
        addFile(file);
    }

    /**
     * Gets string representation, which is the absolute path if one file is stored, empty if no file,
     * or all file names concatenated.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        if (files.isEmpty()) {
            return "";
        } else if (files.size() == 1) {
            return files.get(0).getAbsolutePath();
        } else {
            StringBuilder builder = new StringBuilder();
            for (File file : files) {
                if (builder.length() > 0) {
                    builder.append(STRINGS[2]);
                }
                builder.append(file.getName());
            }
            return builder.toString();
        }
    }

    /**
     * Drops all files but the last one, clears the options and starts a new weight tree.
     */
    void reset() {
        // Remove files from the front until only one is left...
        while (files.size() > 1) {
            File file = files.get(0);
            files.remove(file);
            digests.remove(file);
        }

        // Also clear all options and the weight tree
        options.clear();
        weightTree = new FlowCache();
    }

    /**
     * Hands a pack node to the weight tree; null is ignored.
     *
     * @param packName pack node
     */
    void addResourcePack(NameNode packName) {
        if (packName == null) {
            return;
        }
        weightTree.remove(packName);
    }

    /**
     * Loads a file into the index. The loader is chosen by the file name's extension. The file stays
     * associated with this index and its digest is tracked.
     *
     * @param file file to be added
     */
    public void addFile(File file) {
        // Are we being asked to do something impossible?
        if (!isValidFile(file)) {
            if (file != null) {
                MessageDialogs.showWarningForFile(STRINGS[7], file);
            }
            return;
        }

        try {
            // Add the file path, and cache the file digest.
            files.add(file);
            digests.put(file, computeDigest(file));

            if (file.getName().toLowerCase().endsWith(STRINGS[5])) {
                new ScheduleLoader(this).loadFile(file);
                return;
            }

            // This loader is only used when it accepts the file
            if (file.getName().toLowerCase().endsWith(STRINGS[1])) {
                ScriptLoader scriptLoader = new ScriptLoader(this, file);
                if (scriptLoader.isModern()) {
                    scriptLoader.process();
                    return;
                }
            }

            // Could it be a list file?
            if (file.getName().toLowerCase().endsWith(STRINGS[8])) {
                loadListFile(file);
                return;
            }

            // Otherwise use the default loader
            new KmlLoader(this).loadKml(file);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Loads a list file into the same index. Relative file paths in the list are resolved against the
     * list's parent folder.
     *
     * @param parentFile relative to which the files are stored
     */
    private void loadListFile(final File parentFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(parentFile))) {
            String line = reader.readLine();
            for (; line != null; line = reader.readLine()) {
                // Chop everything after a comment marker
                int commentStart = line.indexOf(STRINGS[0]);
                if (commentStart >= 0) {
                    line = line.substring(0, commentStart);
                }

                commentStart = line.indexOf("");
                if (commentStart >= 0) {
                    line = line.substring(0, commentStart);
                }

                // Blank lines are skipped.
                if (line.trim().isEmpty()) {
                    continue;
                }
                List<String> split = Splitter.split(line);
                if (split.get(0).equalsIgnoreCase(STRINGS[9])) {
                    for (int n = 1; n < split.size(); n++) {
                        String nextFileName = split.get(n);
                        File nextFile = new File(nextFileName);
                        if (!nextFile.isAbsolute()) {
                            nextFile = new File(parentFile.getParent(), nextFileName);
                        }
                        addFile(nextFile);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            MessageDialogs.showException(STRINGS[6], e);
        } catch (IOException e) {
            MessageDialogs.showException(STRINGS[7], e);
        }
    }

    /**
     * Returns the propagated weights of the asset nodes for a resource path.
     *
     * @param resourcePath resource path to be looked up
     * @return weights per asset node, or null if the path is not in the tree
     */
    public Map<AssetNode, FlowValue> getWeights(final NameNode resourcePath) {
        weightTree.build();
        FlowNode node = weightTree.getNode(resourcePath);
        if (node == null) {
            return null;
        }
        return node.getPropagated();
    }

    /**
     * Computes and returns the file digest, used to tell files apart.
     *
     * @param file file to compute the digest of
     * @return file digest, or empty on failure
     */
    private String computeDigest(File file) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(STRINGS[4]);
            try (final InputStream is = Files.newInputStream(file.toPath())) {
                byte[] data = new byte[4096];
                for (int read = is.read(data); read >= 0; read = is.read(data)) {
                    messageDigest.update(data, 0, read);
                }
            }
            return HexEncoder.encode(messageDigest.digest());
        } catch (Exception e) {
            MessageDialogs.showException(STRINGS[3], e);
            return "";
        }
    }

    /**
     * Returns false if the file doesn't exist, is a folder, or cannot be read.
     *
     * @param file file to be checked
     * @return true if the file can be used
     */
    private boolean isValidFile(File file) {
        return (file != null) && file.exists() && file.isFile() && file.canRead();
    }

    /**
     * @return first file in the index, or null if there are none.
     */
    public File getFirstFile() {
        try {
            return files.get(0);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * @return file list
     */
    public List<File> getFiles() {
        return files;
    }

    /**
     * Returns the cached digest for a file.
     *
     * @param file file for which a digest is sought
     * @return digest, or null if the file is unknown
     */
    public String getDigest(File file) {
        return digests.get(file);
    }

    /**
     * Determines if this ResourceIndex points to the same files as another such object, and both have
     * the same file digest.
     *
     * @param obj object to be compared to this one
     * @return true if the objects are equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        ResourceIndex other = (ResourceIndex) obj;

        // Any of the files don't match? Cannot be the same..
        if (!files.equals(other.getFiles())) {
            return false;
        }
        // Any of the digests differ? Then we also return false
        for (File file : digests.keySet()) {
            if (!getDigest(file).equals(other.getDigest(file))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Computes and returns the hash code of this ResourceIndex. The XOR of all digest hash codes is used
     * and cached.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            for (File file : files) {
                cachedHash ^= getDigest(file).hashCode();
            }
        }

        return cachedHash;
    }

    /**
     * Collects all weights for a list of packs, scaled by a factor.
     *
     * @param result collected weighted asset nodes and their scores
     * @param range  scale factor
     * @param mats   packs to collect
     */
    public void collectWeights(final Collection<BoundEntry> result, final float range, final Collection<NameNode> mats) {
        for (NameNode pm : mats) {
            collectWeightsFor(result, range, pm);
        }
    }

    /**
     * Gathers all weights for a resource path, and recurses to its exposed children.
     *
     * @param result      collected weighted asset nodes and their scores
     * @param scale       scale to use a weight multiplier
     * @param path        to use
     */
    public void collectWeightsFor(final Collection<BoundEntry> result, final float scale, final NameNode path) {
        // No resource path? Then there's nothing we can do here...
        if (path == null) {
            return;
        }

        // 1. Get the weights at this resource path, and add them scaled.
        weightTree.build();
        FlowNode node = weightTree.getNode(path);
        Map<AssetNode, FlowValue> weights = node.getPropagated();
        for (AssetNode key : weights.keySet()) {
            FlowValue value = weights.get(key);
            addWeight(result, key, (float) (scale * value.getValue()));
        }

        // 2. Recurse to children, if any
        for (NameNode childPath : path.getExposedChildren()) {
            collectWeightsFor(result, scale, childPath);
        }
    }

    /**
     * Adds a weight for an asset node to a collection, growing the existing entry if there is one.
     *
     * @param result weight collection
     * @param node   AssetNode the weight belongs to
     * @param weight weight to add
     */
    private void addWeight(Collection<BoundEntry> result, AssetNode node, float weight) {
        for (BoundEntry existing : result) {
            if (existing.getItem() == node) {
                existing.growBound(weight);
                return;
            }
        }
        result.add(new BoundEntry(node, Magnitude.of(weight)));
    }

    /**
     * Stores a resource path option to this index, keyed to the specified AssetNode.
     *
     * @param node      AssetNode where the resource path is located
     * @param optionKey option key
     * @param attribute attribute to be stored
     */
    void putOption(final AssetNode node, final String optionKey, final Attribute attribute) {
        // Find the key-value container for this node...
        NamedRegistry registry = options.get(node);

        // If it's missing, create one.
        if (registry == null) {
            registry = new NamedRegistry();
            options.put(node, registry);
        }

        // Now store the option to this registry
        registry.put(optionKey, attribute);
    }

    /**
     * Determines if this resource path can be bound to this asset node.
     *
     * @param path       resource path to be bound
     * @param assetNode asset node where it would be bound
     * @return True if those two can be bound, false if it's forbidden
     */
    private boolean isAllowed(final NameNode path, final AssetNode assetNode) {
        // If there are no rules, allow all bindings
        if (filters.isEmpty()) {
            return true;
        }

        // If one rule allows this binding, then the binding is allowed.
        for (FilterRules rules : filters) {
            if (rules.isAllowed(path, assetNode)) {
                return true;
            }
        }

        // Else this binding is forbidden
        return false;
    }

    /**
     * Determines if the files differ from a snapshot. File names are compared in order, then digests.
     *
     * @param ixSnapshot last index snapshot to compare to
     * @return true if the files were changed
     */
    public boolean isChanged(final IndexSnapshot ixSnapshot) {
        // First of all, clears each file change flag
        changedFlags.clear();

        // Without a snapshot there is nothing to compare
        if ((ixSnapshot == null) || ixSnapshot.isEmpty()) {
            return false;
        }

        // The total number of files needs to match.
        if (files.size() != ixSnapshot.getEntries().size()) {
            return true;
        }

        // Build the stored file names in order, and a map from file name to stored digest.
        List<String> storedFiles = new ArrayList<>();
        Map<String, String> storedDigests = new HashMap<>();
        boolean changed = false;
        for (ResourceEntry entry : ixSnapshot.getEntries()) {
            storedFiles.add(entry.getRelativePath());
            storedDigests.put(entry.getRelativePath(), entry.getLabel());
        }

        // Compare file names in order, then the digests of matching files.
        for (int n = 0; n < files.size(); n++) {
            // Gets the nth file in the Index, and its name
            File curFile = files.get(n);
            final String curName = curFile.getName();

            if (curName.equals(storedFiles.get(n))) {
                // Same file name, now we check if the cached digest differs.
                boolean digestChanged = !digests.get(curFile).equalsIgnoreCase(storedDigests.get(curName));
                changed |= digestChanged;
                changedFlags.put(curFile, digestChanged);
            } else {
                // Different file name, hence index changed.
                changed = true;
                changedFlags.put(curFile, false);
            }
        }

        return changed;
    }

    /**
     * @return list of filter rules
     */
    public List<FilterRules> getFilters() {
        return filters;
    }

    // ----------------------------------------------------------------------------------------
    // WEIGHTED TREE INTERFACE
    // ----------------------------------------------------------------------------------------

    /**
     * Puts a resource entry into the weight tree, if the filter rules allow it.
     *
     * @param pathToScope    resource path to be scoped
     * @param nodeToScope    asset node at which it would be scoped
     * @param strength       strength of the association
     * @param nodeInScopeKey key passed on to the weight tree
     * @param progress       progress values passed on to the weight tree
     * @param bouncesDown    flag passed on to the weight tree
     */
    public void addResource(
            final NameNode pathToScope,
            final AssetNode nodeToScope,
            final double strength,
            final Key nodeInScopeKey,
            final int[] progress,
            final boolean bouncesDown
    ) {
        if (!isAllowed(pathToScope, nodeToScope)) {
            return;
        }
        weightTree.update(pathToScope, nodeToScope, strength, nodeInScopeKey, progress, bouncesDown);
    }

    /**
     * Removes a resource.
     *
     * @param pathToDrop path to be dropped
     */
    public void removeResource(final NameNode pathToDrop) {
        weightTree.invalidate(pathToDrop);
    }

    /**
     * Determines if a certain scope covers a given node.
     *
     * @param searchItem AssetNode to be tested
     * @param scope      to be searched
     * @return true if the scope covers the node, false if not or if the scope is not in the tree
     */
    public boolean hasResource(final NameNode scope, final AssetNode searchItem) {
        weightTree.build();
        FlowNode node = weightTree.getNode(scope);
        if (node == null) {
            return false;
        }
        return node.covers(searchItem);
    }

    /**
     * @return set of all scopes managed by this index.
     */
    public Set<NameNode> getResourcePacks() {
        final Set<NameNode> result = new HashSet<>();
        weightTree.collectScopes(result);
        return result;
    }

    /**
     * @param item AssetNode to find the scopes that reference this.
     * @return set of resource paths scoped in this item
     */
    public Set<NameNode> getPacksFor(final AssetNode item) {
        final Set<NameNode> result = new HashSet<>();
        weightTree.collectScopes(result, item);
        return result;
    }

    /**
     * @return number of resources active in this index.
     */
    public int getCount() {
        return weightTree.countEntries();
    }
}
