/*
 * Merges per-entry settings between two document viewers after the user chooses what to merge;
 * values are read from the target viewer's context and written into the source viewer's context.
 * The interactive constructor shows a settings dialog, then an entry-mapping dialog and a
 * section-mapping dialog, and marks the applier ready only when all are confirmed with non-empty
 * choices. The other constructor takes those choices directly. apply() then walks each chosen
 * entry pair and section pair, copying values, marks, enabled flags, labels, merged names and
 * scores. release() disposes the settings afterwards.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Iterator;

public class ChangeApplier {

    /**
     * Set only at the end of a successful constructor; apply() does nothing while it is false.
     */
    private boolean applied;

    private MergeSettings settings;

    /**
     * Maps each entry of the target's plugin list to the peer entries chosen for it in the first
     * selection dialog.
     */
    private ValueChildIndex lookup;

    /**
     * Maps each section of the target's search list to the peer sections chosen for it in the
     * second selection dialog.
     */
    private SectionChildIndex lookupRefs;

    /**
     * The source viewer's label store, consulted by key in copyAnnotation so that each label key
     * is copied at most once.
     */
    private final ItemRegistry2 lookupCache;

    /**
     * The source viewer's context; every write made by the merge goes through it.
     */
    private final Document3 changeSink;

    /**
     * The source viewer's name resolver; merged names are read from it and written back through
     * it.
     */
    private final Actions nameResolver;

    private final DocumentViewer source;
    /**
     * Taken from the target viewer despite its name: its nodes are the entries whose mapped peers
     * receive values.
     */
    private final NodeTree3 sourceEntries;

    private final Bundle2 targetEntries;
    /**
     * The target viewer's context, from which values, parts and scores are read.
     */
    private final Document3 mapper;
    private final Actions mapperResolver;

    /**
     * The topic resolved in each viewer for the chosen topic; a null targetTypes makes apply() run
     * applyToAll.
     */
    private final Topic sourceTypes;

    private final Topic targetTypes;
    /**
     * Copy of settings.propagateToChildren(), read in applyMemberProperty.
     */
    private boolean propagating;
    /**
     * Filled once by the static block; slots 0 and 3 give dialog title keys and slots 1 and 2 give
     * error-dialog messages.
     */
    private static final String[] lookupStrings;

    // Decodes the packed text keys used for the dialog titles and error messages.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int remaining = packed.length();
        int budget = 6;
        int dueIndex = -1;
        int cycle = 115;
        boolean secondPart = false;

        while (true) {
            dueIndex++;
            char[] buf = packed.substring(dueIndex, dueIndex + budget).toCharArray();
            int step = 0;
            do {
                int target;
                switch (step % 7) {
                    case 0: target = 0x5c; break;
                    case 1: target = 0x58; break;
                    case 2: target = 0x66; break;
                    case 3: target = 0x6b; break;
                    case 4: target = 0x28; break;
                    case 5: target = 0x38; break;
                    default: target = 0x54; break;
                }
                buf[step] = (char) (buf[step] ^ (cycle ^ target));
                step++;
            } while (step < buf.length);
            decoded[index++] = new String(buf).intern();

            dueIndex += budget;
            if (dueIndex < remaining) {
                budget = packed.charAt(dueIndex);
            } else if (!secondPart) {
                packed = "";
                remaining = packed.length();
                budget = 6;
                dueIndex = -1;
                cycle = 55;
                secondPart = true;
            } else {
                break;
            }
        }
        lookupStrings = decoded;
    }

    /**
     * Interactive form without a topic; it delegates with a null topic.
     */
    public ChangeApplier(DocumentViewer source, DocumentViewer target, GraphicsConfiguration config) throws ActionException {

        this(source, target, null, config);

    }

    /**
     * Shows the merge settings dialog, then entry mapping, then section mapping. A cancel or an
     * empty selection in any of them throws ActionException to the caller. Any other exception is
     * shown in an error dialog and leaves applied false, so apply() becomes a no-op.
     */
    public ChangeApplier(DocumentViewer source, DocumentViewer target, Topic topic, GraphicsConfiguration config) throws ActionException {
        this.source = source;
        lookupCache = source.getLogger();
        changeSink = source.getContext();
        nameResolver = source.getHistory();
        sourceEntries = target.getPlugins();
        targetEntries = target.getSearch();
        mapper = target.getContext();
        mapperResolver = target.getHistory();
        sourceTypes = source.resolveEntry(topic);
        targetTypes = target.resolveEntry(topic);

        try {

            settings = new MergeSettingsDialog(source, topic);
            // The dialog is owned by the window derived from config, and a false result means the
            // user declined.
            if (!settings.showDialog(Strings.ownerFor(config), true)) {
                throw new ActionException();
            }

            propagating = settings.propagateToChildren();
            // Entry-mapping tree built from both viewers; its selections become lookup.
            ListMappingTree nodes = ListMappingTree.create(source, target);
            ScrollDialog dialog = new ScrollDialog(Strings.getString(lookupStrings[3]), nodes, config);
            try {
                dialog.display();
                if (dialog.isCancelled()) {
                    throw new ActionException();
                }
            } catch (ActionException ex) {
                throw passThrough(ex);
            }
            try {

                lookup = nodes.collectSelections(source);

                // An empty mapping would leave nothing to copy, so it is treated the same as a
                // cancel.
                if ((lookup == null) || (lookup.size() == 0)) {
                    throw new ActionException();
                }

                // Section-mapping tree; its selections become lookupRefs and are checked the same
                // way.
                ToggleOwner sections = ToggleOwner.create(source, target);
                ScrollDialog dialog2 = new ScrollDialog(Strings.getString(lookupStrings[0]), sections, config);
                try {
                    dialog2.display();
                    if (dialog2.isCancelled()) {
                        throw new ActionException();
                    }
                } catch (ActionException ex) {
                    throw passThrough(ex);
                }
                try {

                    lookupRefs = sections.collectSelections(source);

                    if ((lookupRefs == null) || (lookupRefs.size() == 0)) {
                        throw new ActionException();
                    }

                    // Reached only after every dialog was confirmed and both mappings are
                    // non-empty.
                    applied = true;

                } catch (ActionException ex) {
                    throw passThrough(ex);
                }

            } catch (ActionException ex) {
                throw passThrough(ex);
            }

        } catch (ActionException ex) {
            throw ex;
        } catch (Exception ex) {
            MessageDialogs.showError(lookupStrings[2], ex);
        }

    }

    /**
     * Non-interactive form that takes ready-made mappings and settings and marks itself applied
     * without checking that the mappings are non-empty. If settings.propagateToChildren() throws,
     * the error is shown in a dialog and applied stays false.
     */
    public ChangeApplier(DocumentViewer source, DocumentViewer target, Topic topic, ValueChildIndex nodes, SectionChildIndex sections, MergeSettings settings) {
        this.source = source;
        lookupCache = source.getLogger();
        changeSink = source.getContext();
        nameResolver = source.getHistory();
        sourceEntries = target.getPlugins();
        targetEntries = target.getSearch();
        mapper = target.getContext();
        mapperResolver = target.getHistory();
        sourceTypes = source.resolveEntry(topic);
        targetTypes = target.resolveEntry(topic);

        try {

            this.settings = settings;
            propagating = settings.propagateToChildren();
            lookup = nodes;
            lookupRefs = sections;
            applied = true;

        } catch (Exception ex) {
            MessageDialogs.showError(lookupStrings[1], ex);
        }

    }

    /**
     * Returns at once unless construction completed. When targetTypes is null, applyToAll runs.
     * applyMembers runs when targetTypes is set, and it also runs after applyToAll when the seed
     * is null.
     */
    public void apply() {

        int[] guard = DocumentViewer.getSeed();
        if (!applied) {
            return;
        }
        if (targetTypes == null) {
            applyToAll();
            if (guard != null) {
                return;
            }
        }

        applyMembers();

    }

    /**
     * For each entry, mapped peer, section and mapped peer section, the source context copies
     * entry values read from the target context. Then each registered diagram item is merged
     * through applyToPart.
     */
    private void applyToAll() {
        int[] guard = DocumentViewer.getSeed();

        Iterator cursor = sourceEntries.getNodes().iterator();
        while (cursor.hasNext()) {
            TreeNode5 entry = (TreeNode5) cursor.next();
            Iterator cursor2 = lookup.getChildren(entry).iterator();
            while (cursor2.hasNext()) {
                TreeNode5 peer = (TreeNode5) cursor2.next();
                Iterator cursor3 = targetEntries.getSections().iterator();
                while (cursor3.hasNext()) {
                    Section section = (Section) cursor3.next();
                    Iterator cursor4 = lookupRefs.getChildren(section).iterator();
                    while (cursor4.hasNext()) {
                        Section peerSection = (Section) cursor4.next();
                        changeSink.copyEntryValues(peer, peerSection, entry, section, mapper);
                        // With a null seed, each of these loops stops after its first element.
                        if (guard == null) {
                            break;
                        }
                    }
                    if (guard == null) {
                        break;
                    }
                }
                if (guard == null) {
                    break;
                }
            }
        }

        Iterator cursor5 = DiagramRegistry.getAllItems().iterator();
        while (cursor5.hasNext()) {
            Item item = (Item) cursor5.next();
            applyToPart(item);
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * Pairs each entry with each of its mapped peers and merges the one item between them.
     */
    private void applyToPart(Item item) {
        int[] guard = DocumentViewer.getSeed();

        Iterator cursor = sourceEntries.getNodes().iterator();
        while (cursor.hasNext()) {
            TreeNode5 entry = (TreeNode5) cursor.next();
            Iterator cursor2 = lookup.getChildren(entry).iterator();
            while (cursor2.hasNext()) {
                TreeNode5 peer = (TreeNode5) cursor2.next();
                applyPartBetween(item, peer, entry);
                if (guard == null) {
                    break;
                }
            }
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * Merges one item from entry into peer. Mark, disabled state and labels are copied as the
     * settings allow, then name, part and score are merged for each section pair. Marks and
     * disabled flags are only added, never cleared: a selected source selects the peer, and an
     * unselectable source disables the item on the peer.
     */
    private void applyPartBetween(Item item, TreeNode5 peer, TreeNode5 entry) {
        GroupSelectionState key = entry.getPropertyView(item);
        int[] guard = DocumentViewer.getSeed();
        GroupSelectionState peerState = peer.getPropertyView(item);
        if (settings.copyMarks()) {
            if (key.isSelected()) {
                peerState.select();
            }
        }
        if (settings.copyEnabled()) {
            if (!key.isSelectable()) {
                peer.getResolver().setItemEnabled(item, false);
            }
        }
        if (settings.copyLabels()) {
            Iterator cursor = key.getLayer().iterator();
            while (cursor.hasNext()) {
                LabeledItem child = (LabeledItem) cursor.next();
                // Labels pass through copyAnnotation, so the peer gets the source viewer's label
                // for that key instead of the original object.
                peerState.getLayer().add(copyAnnotation(child));
                if (guard == null) {
                    break;
                }
            }
        }
        Iterator cursor2 = targetEntries.getSections().iterator();
        while (cursor2.hasNext()) {
            Section section = (Section) cursor2.next();
            Iterator cursor4 = lookupRefs.getChildren(section).iterator();
            while (cursor4.hasNext()) {
                Section peerSection = (Section) cursor4.next();
                applyPartProperty(item, peer, peerSection, entry, section);
                if (guard == null) {
                    break;
                }
            }
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * The peer's current name and the entry's name are joined with StringUtils.join, not replaced.
     */
    private void applyPartProperty(Item item, TreeNode5 peer, Section peerSection, TreeNode5 entry, Section section) {
        if (settings.mergeNames()) {
            String nameValue = nameResolver.getItemName(peer, item, peerSection);
            String key = mapperResolver.getItemName(entry, item, section);
            nameValue = StringUtils.join(nameValue, key);
            nameResolver.setItemName(peer, item, peerSection, nameValue);
        }
        // For items of kind 2, any part that the target context finds for this entry and section
        // is recorded on the peer.
        if (item.getKind() == 2) {
            Item part = mapper.lookup(item, entry, section);
            if (part != null) {
                changeSink.record(peer, peerSection, part);
            }

        }
        // Fixed items keep their score. Otherwise pickValue keeps the current score when the
        // target offers none, an unset one or ANY, and the setter runs only when the chosen object
        // is a different object.
        if (!item.isFixed()) {
            Score current = changeSink.getItemScore(peer, peerSection, item);
            Score key = mapper.getItemScore(entry, section, item);
            Score candidate = pickValue(current, key);

            if (candidate != current) {
                changeSink.setItemScore(item, peer, peerSection, candidate);
            }

        }

    }

    /**
     * First copies topic values for every entry, peer and section pair, then merges this member
     * between each entry and each of its mapped peers.
     */
    private void applyToMember(TreeNode4 member) {
        int[] guard = DocumentViewer.getSeed();

        Iterator cursor = sourceEntries.getNodes().iterator();
        while (cursor.hasNext()) {
            TreeNode5 entry = (TreeNode5) cursor.next();
            Iterator cursor2 = lookup.getChildren(entry).iterator();
            while (cursor2.hasNext()) {
                TreeNode5 peer = (TreeNode5) cursor2.next();
                Iterator cursor3 = targetEntries.getSections().iterator();
                while (cursor3.hasNext()) {
                    Section section = (Section) cursor3.next();
                    Iterator cursor4 = lookupRefs.getChildren(section).iterator();
                    while (cursor4.hasNext()) {
                        Section peerSection = (Section) cursor4.next();
                        changeSink.copyTopicValues(sourceTypes, peer, peerSection, entry, section, mapper);
                        if (guard == null) {
                            break;
                        }
                    }
                    if (guard == null) {
                        break;
                    }
                }
                if (guard == null) {
                    break;
                }
            }
        }

        Iterator cursor5 = sourceEntries.getNodes().iterator();
        while (cursor5.hasNext()) {
            TreeNode5 entryRef = (TreeNode5) cursor5.next();
            Iterator cursor6 = lookup.getChildren(entryRef).iterator();
            while (cursor6.hasNext()) {
                TreeNode5 peer = (TreeNode5) cursor6.next();
                applyMemberBetween(member, peer, entryRef);
                if (guard == null) {
                    break;
                }
            }
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * Looks up the target topic's member with the same text and skips the member if there is none.
     * Marks, disabled flags and labels follow the same add-only rules as applyPartBetween, and
     * then each section pair is merged.
     */
    private void applyMemberBetween(TreeNode4 member, TreeNode5 peer, TreeNode5 entry) {
        int[] guard = DocumentViewer.getSeed();
        TreeNode4 key = targetTypes.getItem(member.getText());

        if (key == null) {
            return;
        }

        ItemSelectionState state = entry.getMethodView(key);
        ItemSelectionState peerState = peer.getMethodView(member);
        if (settings.copyMarks()) {
            if (state.isSelected()) {
                peerState.select();
            }
        }
        if (settings.copyEnabled()) {
            if (!state.isSelectable()) {
                peer.getResolver().setMemberEnabled(member, false);
            }
        }
        if (settings.copyLabels()) {
            Iterator cursor = state.getLayer().iterator();
            while (cursor.hasNext()) {
                LabeledItem child = (LabeledItem) cursor.next();
                peerState.getLayer().add(copyAnnotation(child));
                if (guard == null) {
                    break;
                }
            }
        }
        Iterator cursor2 = targetEntries.getSections().iterator();
        while (cursor2.hasNext()) {
            Section ref = (Section) cursor2.next();
            Iterator cursor3 = lookupRefs.getChildren(ref).iterator();
            while (cursor3.hasNext()) {
                Section peerRef = (Section) cursor3.next();
                applyMemberProperty(member, peer, peerRef, entry, ref);
                if (guard == null) {
                    break;
                }
            }
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * Draggable members are skipped, and so are members with no same-text counterpart in the
     * target topic.
     */
    private void applyMemberProperty(TreeNode4 member, TreeNode5 peer, Section peerSection, TreeNode5 entryRef, Section ref) {
        int[] guard = DocumentViewer.getSeed();

        if (member.isDraggable()) {
            return;
        }

        TreeNode4 key = targetTypes.getItem(member.getText());

        if (key == null) {
            return;
        }

        if (settings.mergeNames()) {
            String nameValue = nameResolver.getMemberName(peer, member, peerSection);
            String otherName = mapperResolver.getMemberName(entryRef, key, ref);
            nameValue = StringUtils.join(nameValue, otherName);
            nameResolver.setMemberName(peer, member, peerSection, nameValue);
        }

        // When both members have depth 2, the target's part for the counterpart is looked up, and
        // its same-text member in the source topic is applied to the peer.
        if (member.getDepth() == 2 && key.getDepth() == 2) {
            TreeNode4 part = mapper.findMemberPart(key, entryRef, ref);
            if (part != null) {
                TreeNode4 partEntry = sourceTypes.getItem(part.getText());
                changeSink.apply(peer, peerSection, partEntry);
            }
        }
        // For example, a current score S with target score ANY keeps S and writes nothing, while a
        // target score T replaces S.
        Score stateA = changeSink.getMemberScore(peer, peerSection, member);
        Score stateB = mapper.getMemberScore(entryRef, ref, key);
        Score candidate = pickValue(stateA, stateB);

        // A score is written directly only for members whose selectChildren(true, true, false,
        // false) result is empty.
        if (member.selectChildren(true, true, false, false).isEmpty() && candidate != stateA) {
            changeSink.setMemberScore(member, peer, peerSection, candidate);
        }

        // With propagation on, the chosen score is pushed to each child from selectChildren(false,
        // false, false, true), even when it equals the current score.
        if (propagating) {
            Iterator cursor = member.selectChildren(false, false, false, true).iterator();
            while (cursor.hasNext()) {
                TreeNode4 child = (TreeNode4) cursor.next();
                Item item = child.toItem();
                changeSink.applyItemScore(item, peer, peerSection, candidate);
                if (guard == null) {
                    break;
                }
            }
        }

    }

    /**
     * Returns the source viewer's label for the same key if there is one. Otherwise it logs the
     * key, builds a copy with the key, value and note, stores that copy so later calls reuse it,
     * and returns it.
     */
    private LabeledItem copyAnnotation(LabeledItem original) {
        LabeledItem copy = lookupCache.get(original.getKey());

        if (copy != null) {
            return copy;
        }

        Log.logIssue(original.getKey());

        copy = new LabeledItem(source);

        copy.update(original.getKey(), original.getValue());
        copy.setNote(original.getNote());

        lookupCache.add(copy);

        return copy;
    }

    /**
     * A null, unset or ANY candidate means there is nothing to copy, so the current score wins.
     * Callers compare the result by identity.
     */
    private Score pickValue(Score current, Score candidate) {

        if ((candidate == null) || candidate.isUnset() || (candidate == Score.ANY)) {
            return current;
        }
        return candidate;
    }

    /**
     * Does nothing if settings was never assigned.
     */
    public void release() {

        if (settings != null) {
            settings.dispose();
        }

    }

    /**
     * Runs applyToMember for each flat item of the source topic.
     */
    private void applyMembers() {
        int[] guard = DocumentViewer.getSeed();
        Iterator cursor = sourceTypes.getFlatItems().iterator();

        while (cursor.hasNext()) {
            TreeNode4 member = (TreeNode4) cursor.next();
            applyToMember(member);
            if (guard == null) {
                return;
            }
        }
    }

    /**
     * Returns the exception unchanged, so the nested catch blocks rethrow the same object to the
     * outer handler.
     */
    private static ActionException passThrough(ActionException ex) {
        return ex;
    }

}
