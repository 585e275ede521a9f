package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Selection of sources, planes, items, phases and zones for a report, together with
 * the report options that were requested.
 */
public class DataSelection {
    /** Requested report options. */
    private final EnumSet<ReportOption> requests;

    /** The document whose content is selected. */
    private final DocumentViewer source;

    /** Selected {@link MindMapNode}s. */
    final Set<MindMapNode> phaseFilter;

    /** Filtered list of {@link MindMapNode}s (built on the first {@link #getFilteredItems()} call). */
    private List<MindMapNode> phases;

    /** Selected {@link LabeledItem}s. Empty = include all. */
    final Set<LabeledItem> sourceFilter;

    /** Selected {@link TreeNode5}s. Empty = include all planes. */
    final Set<TreeNode5> planeFilter;

    /** Resolved plane list (built on the first {@link #getPlanes()} call). */
    private List<TreeNode5> planes;
    /** Selected zone {@link Resource}s. */
    Set<Resource> zoneSet;
    boolean zonesLoaded;
    boolean sourcesLoaded;
    boolean phasesEnabled = true;
    /** Selected {@link Section}s. */
    Set<Section> phaseSet;

    /** Encoded message texts, decoded once when the class is loaded. */
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 35;
        int key = 14;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < encodedLength) {
                // The character after each chunk holds the length of the next one.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Continue with the second encoded block.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 5;
            key = 49;
            lastBlock = true;
            pos = -1;
        }
        MESSAGES = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 5;
                case 1 -> 33;
                case 2 -> 114;
                case 3 -> 47;
                case 4 -> 61;
                case 5 -> 90;
                default -> 61;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public DataSelection(DocumentViewer doc, EnumSet<ReportOption> choices) {
        this.source = doc;
        this.requests = choices;

        sourceFilter = new HashSet<>();
        planeFilter = new HashSet<>();
        planeFilter.addAll(doc.getPluginList());

        // Default item selection: all non-omitted items without children.
        phaseFilter = new HashSet<>();
        Iterable<MindMapNode> phases = doc.getRegistry().getItems();
        for (MindMapNode p : phases) {

            if (!p.isNotOmitted()) continue;

            if (p.hasChildren()) {
                continue;
            }
            phaseFilter.add(p);
        }

        // Default section selection.
        phaseSet = new HashSet<>();
        if (needsPhase0()) {
            phaseSet.add(Section.EMPTY);
        }
        if (needsPhases()) {
            for (Section p : doc.getSearch().getSections()) {
                if (p.hasTags() && !needsExtra()) {
                    continue;
                }
                phaseSet.add(p);
            }
        }

        // Default zone selection: all zones from all categories.
        zoneSet = new HashSet<>();
        if (needsZones()) {
            for (Category4 cat : Category4.values()) {
                EntryRegistry entry = doc.getChannel(cat);
                zoneSet.addAll(entry.getEntries());
            }
        }
    }

    /**
     * Returns the set of selected link sources.
     * Logs a message first when sources were not requested.
     */
    public Set<LabeledItem> getSources() {
        if (!needsSources()) {
            DebugLog.log(MESSAGES[0], (Object) MESSAGES[5]);
        }
        return sourceFilter;
    }

    /**
     * Returns the resolved plane list.
     * If no planes were selected, returns the full plugin list.
     * The list is built once and cached.
     */
    public List<TreeNode5> getPlanes() {
        if (!needsPlanes()) {
            DebugLog.log(MESSAGES[2], (Object) MESSAGES[5]);
        }
        if (planeFilter == null || planeFilter.isEmpty()) {
            planes = source.getPluginList();
        }
        if (planes != null) {
            return planes;
        }
        planes = new ArrayList<>();
        for (TreeNode5 p : source.getPluginList()) {
            if (planeFilter == null || !planeFilter.contains(p)) {
                continue;
            }
            planes.add(p);
        }
        return planes;
    }

    /**
     * Returns all defined {@link Column}s.
     */
    public List<Column> getCandidates() {
        return source.getRules();
    }

    /**
     * Returns the {@link Key}s of the document preferences.
     */
    public List<Key> getLayers() {
        return source.getPreferences().getKeys();
    }

    /**
     * Returns the filtered list of {@link MindMapNode}s to include in the report.
     * <p>
     * A node is included when it:
     * <ul>
     *   <li>has no children,</li>
     *   <li>is not deleted,</li>
     *   <li>is in {@link #phaseFilter} (or the filter is empty),</li>
     *   <li>belongs to a selected plane (or the plane filter is empty),</li>
     *   <li>has at least one link source in {@link #sourceFilter} (or the source filter is empty).</li>
     * </ul>
     * Result is cached after the first call.
     */
    public List<MindMapNode> getFilteredItems() {
        if (!needsAssets()) {
            DebugLog.log(MESSAGES[6], (Object) MESSAGES[5]);
        }
        if (phaseFilter == null) {
            return Collections.emptyList();
        }
        if (phases != null) {
            return phases;
        }
        phases = new ArrayList<>();
        Iterable<MindMapNode> allPhases = source.getRegistry().getItems();
        for (MindMapNode p : allPhases) {

            if (p.hasChildren()) {
                continue;
            }
            if (p.isDeleted()) {
                continue;
            }
            if (phaseFilter.size() > 0) {
                if (!phaseFilter.contains(p)) {
                    continue;
                }
            }
            if (planeFilter != null && planeFilter.size() > 0) {
                if (!planeFilter.contains(p.getSource())) {
                    continue;
                }
            }
            if (sourceFilter != null && sourceFilter.size() > 0) {
                if (!matchesFilter(p, sourceFilter)) {
                    continue;
                }
            }
            phases.add(p);
        }
        return phases;
    }

    /**
     * Returns {@code true} if at least one of the sources linked to {@code p} is in
     * {@code selected}, or if {@code selected} is empty/null.
     */
    private boolean matchesFilter(MindMapNode p, Set<LabeledItem> selected) {
        if (selected != null && !selected.isEmpty()) {
            for (LabeledItem s : p.getLinkSetHolder()) {
                if (selected.contains(s)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the selected sections in search order, preceded by {@link Section#EMPTY}
     * when phase 0 was requested and selected.
     */
    public List<Section> getPhases() {
        if (!needsPhases()) {
            DebugLog.log(MESSAGES[3], (Object) MESSAGES[4]);
        }
        List<Section> result = new ArrayList<>();
        if (needsPhase0() && phaseSet.contains(Section.EMPTY)) {
            result.add(Section.EMPTY);
        }
        for (Section p : source.getSearch().getSections()) {
            if (phaseSet.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** The phase the report starts at: the first selected section, or {@link Section#EMPTY} when none is. */
    public Section currentPhase() {
        List<Section> phases = getPhases();
        return phases.isEmpty() ? Section.EMPTY : phases.get(0);
    }

    /**
     * Returns the selected {@link Resource}s of all {@link Category4}s.
     */
    public List<Resource> getZones() {
        if (!needsZones()) {
            DebugLog.log(MESSAGES[1], (Object) MESSAGES[5]);
        }
        List<Resource> l = new ArrayList<>();
        for (Category4 cat : Category4.values()) {
            EntryRegistry entry = source.getChannel(cat);
            for (Resource z : entry.getEntries()) {
                if (!zoneSet.contains(z)) {
                    continue;
                }
                l.add(z);
            }
        }
        return l;
    }

    /** Whether {@link ReportOption#ASK_SOURCES} was requested. */
    boolean needsSources() {
        return requests.contains(ReportOption.ASK_SOURCES);
    }

    /** Whether {@link ReportOption#ASK_PLANES} was requested. */
    boolean needsPlanes() {
        return requests.contains(ReportOption.ASK_PLANES);
    }

    /** Whether {@link ReportOption#ASK_CAS} was requested. */
    boolean needsCas() {
        return requests.contains(ReportOption.ASK_CAS);
    }

    /** Whether {@link ReportOption#ASK_ASSETS} was requested. */
    boolean needsAssets() {
        return requests.contains(ReportOption.ASK_ASSETS);
    }

    /** Whether {@link ReportOption#ASK_BYPLANE} was requested. */
    boolean needsByPlane() {
        return requests.contains(ReportOption.ASK_BYPLANE);
    }

    /** Whether {@link ReportOption#ASK_ZONES} was requested. */
    boolean needsZones() {
        return requests.contains(ReportOption.ASK_ZONES);
    }

    /** Whether {@link ReportOption#ASK_PHASE0} was requested. */
    boolean needsPhase0() {
        return requests.contains(ReportOption.ASK_PHASE0);
    }

    /** Whether {@link ReportOption#ASK_PHASE} was requested. */
    boolean needsPhase() {
        return requests.contains(ReportOption.ASK_PHASE);
    }

    /** Whether {@link ReportOption#ASK_PHASE_TARGET} was requested. */
    boolean needsPhaseTarget() {
        return requests.contains(ReportOption.ASK_PHASE_TARGET);
    }

    /** Whether {@link ReportOption#ASK_PHASES} was requested. */
    boolean needsPhases() {
        return requests.contains(ReportOption.ASK_PHASES);
    }

    /** Whether {@link ReportOption#ASK_EXTRA} was requested. */
    boolean needsExtra() {
        return requests.contains(ReportOption.ASK_EXTRA);
    }

    /** Whether {@link ReportOption#ASK_UP_TO} was requested. */
    boolean needsUpTo() {
        return requests.contains(ReportOption.ASK_UP_TO);
    }

    /** Whether {@link ReportOption#ASK_EXPERTISE} was requested. */
    boolean needsExpertise() {
        return requests.contains(ReportOption.ASK_EXPERTISE);
    }

    /** Whether {@link ReportOption#ASK_EVL} was requested. */
    boolean needsEvl() {
        return requests.contains(ReportOption.ASK_EVL);
    }

    /** Whether {@link ReportOption#ASK_SHAPE} was requested. */
    boolean needsShape() {
        return requests.contains(ReportOption.ASK_SHAPE);
    }

    /** Whether {@link ReportOption#ASK_SELECTION} was requested. */
    boolean needsSelection() {
        return requests.contains(ReportOption.ASK_SELECTION);
    }

    /** Whether {@link ReportOption#ASK_APP} was requested. */
    boolean needsApp() {
        return requests.contains(ReportOption.ASK_APP);
    }

    /** Whether {@link ReportOption#ASK_M} was requested. */
    boolean needsM() {
        return requests.contains(ReportOption.ASK_M);
    }

    /** Whether {@link ReportOption#ASK_METRIC} was requested. */
    boolean needsEvlFlag() {
        return requests.contains(ReportOption.ASK_METRIC);
    }

    /* The reports name the lists above differently. */

    public List<MindMapNode> getNodes() {
        return getFilteredItems();
    }

    public List<TreeNode5> getItems() {
        return getPlanes();
    }

    public List<TreeNode5> getRootCategories() {
        return getPlanes();
    }

    public List<MindMapNode> getCategories() {
        return getFilteredItems();
    }

    public List<MindMapNode> getScope() {
        return getFilteredItems();
    }

    public List<MindMapNode> getRange() {
        return getFilteredItems();
    }

    public List<Column> getColumns() {
        return getCandidates();
    }

    public List<Column> getBlankItem() {
        return getCandidates();
    }

    public List<Section> getSections() {
        return getPhases();
    }

    public List<Section> getGroups() {
        return getPhases();
    }

    public List<Resource> getResources() {
        return getZones();
    }

    public Set<LabeledItem> getRootSet() {
        return getSources();
    }

    public Set<LabeledItem> getRoot() {
        return getSources();
    }
}
