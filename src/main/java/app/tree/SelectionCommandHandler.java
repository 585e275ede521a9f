/*
 * Fills one export slot from a command element, either from values already stored in the export
 * context or by asking the user. The public entry point checks the edition flag and either
 * resolves the element from stored values or opens a Swing confirm dialog showing a tree of
 * sections, series items or targets. Each path ends by writing a list into the context under the
 * name given by one of the element's attributes. Dialog choices go back through the context's
 * setSections, setSeriesItems or setTargets. Cancel aborts the whole command with
 * CommandException, while closing the dialog leaves the slot untouched.
 */
package app.tree;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class SelectionCommandHandler {
    /**
     * Lookup table filled once by the static initializer; every type name, attribute name, option
     * key and message format below is read from a fixed slot here, so slot numbers must stay in
     * step with the initializer's output order.
     */
    private static final String[] strings;

    /**
     * Entry point. When AppEdition.isAcknowledged() is true, nothing is shown and resolveCommand
     * works from stored values, which never throws CommandException. Otherwise the element type is
     * compared case-insensitively against six table entries in turn, and the first match chooses
     * the dialog. An unmatched type is logged as an error with the element text, and nothing is
     * set.
     */
    static void execute(ExportContext ctx, 
                               ElementNode elem) throws CommandException {
        if (AppEdition.isAcknowledged()) {
            resolveCommand(ctx, elem); return;
        }
        String type = elem.getType();
		if (type.equalsIgnoreCase(strings[13])) {
			promptMultiSelection(ctx, elem); return;
        }
        if (type.equalsIgnoreCase(strings[3])) {
			promptSingleItem(ctx, elem); return;
        }
        if (type.equalsIgnoreCase(strings[17])) {
			promptFilteredSelection(ctx, elem); return;
        }
        if (type.equalsIgnoreCase(strings[26])) {
			promptSelection(ctx, elem); return;
        }
        if (type.equalsIgnoreCase(strings[21])) {
			promptEntrySelection(ctx, elem); return;
        }
        if (type.equalsIgnoreCase(strings[27])) {
			promptSingleSelection(ctx, elem); return;
        }
		Log.logAndRefreshMenu(LogLevel.ERROR, Strings.formatMessage(strings[5], elem.toString()));
    }

    /**
     * Single-section picker: when the option at slot 12 is enabled, the list is limited to the
     * current topic's sections; otherwise forTopic gets a null root. Section.EMPTY is always
     * offered first. OK stores at most one section (an empty list when nothing is picked), Cancel
     * throws, and any other close returns without touching the context.
     */
    private static void promptSelection(ExportContext ctx,
                                        ElementNode elem) throws CommandException {
        DocumentViewer window = ctx.getViewer();
        Topic root = null;
        if (ctx.getOptions().isEnabled(strings[12])) {
            root = ctx.getCurrentTopic();
        }
        String target = elem.getAttribute(strings[23], "");
        List topics = new ArrayList();
        topics.add(Section.EMPTY);
        topics.addAll(window.getSections().forTopic(root));
        ListTreePanel tree = new ListTreePanel(topics, 
        		null);
        ContentScrollPane scrollPane = new ContentScrollPane(tree, 
        		tree);
        String label = elem.getLabel();
        if (isBlank(label)) {
            label = target;
        }
        Window dialog = WindowStack.topWindow(window);
        int result = JOptionPane.showConfirmDialog(dialog, scrollPane, 
            String.format(strings[16], Strings.getMessage(strings[7]), label), 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // CANCEL_OPTION and OK_OPTION are the only results acted on; a dialog closed through the
        // window frame yields a different value and falls through to the plain return below.
        if (result == JOptionPane.CANCEL_OPTION) {
            throw new CommandException();
        }
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        List sel = new ArrayList();
        if (tree.getSelected() != null) {
            sel.add(tree.getSelected());
        }
        ctx.setSections(target, sel);
    }

    /**
     * Multi-section variant of promptSelection using the option at slot 18 and a checkable tree.
     * The stored list follows the viewer's order rather than the order of clicks, with EMPTY first
     * if it was ticked.
     */
    private static void promptFilteredSelection(ExportContext ctx, 
                                                ElementNode elem) throws CommandException {
        DocumentViewer window = ctx.getViewer();
        Topic root = null;
        if (ctx.getOptions().isEnabled(strings[18])) {
            root = ctx.getCurrentTopic();
        }
        String target = elem.getAttribute(strings[23], "");
        List topics = new ArrayList();
        topics.add(Section.EMPTY);
        topics.addAll(window.getSections().forTopic(root));
        ItemTreePanel tree = new ItemTreePanel(topics, null);
        OptionScrollPane scrollPane = new OptionScrollPane(tree, tree);
        String label = elem.getLabel();
        if (isBlank(label)) {
            label = target;
        }
        Window dialog = WindowStack.topWindow(window);
        int result = JOptionPane.showConfirmDialog(dialog, scrollPane, 
                String.format(strings[16], Strings.getMessage(strings[19]), label), 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.CANCEL_OPTION) {
            throw new CommandException();
        }
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        List sel = new ArrayList();
        if (tree.getSelected().contains(Section.EMPTY)) {
            sel.add(Section.EMPTY);
        }
        // Walks forTopic(root) again instead of copying tree.getSelected(), so only sections still
        // listed for the topic are kept, in list order. For example, ticking C then A from [A, B,
        // C] stores [A, C].
        for (Section topic : window.getSections().
                forTopic(root)) {
            if(tree.getSelected().contains(topic)) {
                sel.add(topic);
            }
        }
        ctx.setSections(target, sel);
    }

    /**
     * Single series-item picker. With exactly one item, the dialog is skipped and that item is
     * stored directly, so a one-item series never prompts. Otherwise the selection from the
     * RootTreePanel is stored as a list of zero or one item.
     */
    private static void promptSingleSelection(ExportContext ctx, 
                                              ElementNode elem) throws CommandException {
        DocumentViewer window = ctx.getViewer();
        String target = elem.getAttribute(strings[23], "");
        if (window.getSeries().count() == 1) {
            List sel = new ArrayList();
            sel.add(window.getSeries().getFirstItem());
            ctx.setSeriesItems(target, sel);
            return;
        }
        RootTreePanel tree = new RootTreePanel(window);
        SelectionScrollPane scrollPane = new SelectionScrollPane(tree, tree);
        String label = elem.getLabel();
        if (isBlank(label)) {
            label = target;
        }
        Window dialog = WindowStack.topWindow(window);
        int result = JOptionPane.showConfirmDialog(dialog, 
                scrollPane, String.format(strings[16], 
                    Strings.getMessage(strings[2]), label), 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.CANCEL_OPTION) {
            throw new CommandException();
        }
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        List sel = new ArrayList();
        if (tree.getSelected() != null) {
            sel.add(tree.getSelected());
        }
        ctx.setSeriesItems(target, sel);
    }

    /**
     * Multi series-item picker. A one-item series stores getItems() as is and skips the dialog.
     * Otherwise every item starts selectable, and the result is rebuilt in series order from the
     * ticked set.
     */
    private static void promptEntrySelection(ExportContext ctx, ElementNode elem) 
                                                                  throws CommandException {
        DocumentViewer window = ctx.getViewer();
        String target = elem.getAttribute(strings[23], "");
        if (window.getSeries().count() == 1) {
            ctx.setSeriesItems(target, window.getSeries().getItems()); return;
        }
        // Copied into a new list so the panel works on its own collection rather than the series'
        // list; the same list is passed as both constructor arguments.
        List selectable = new ArrayList(window.getSeries().
                getItems());
        NodeTreePanel tree = new NodeTreePanel(selectable, selectable);
        ValueScrollPane scrollPane = new ValueScrollPane(tree, tree);
        String label = elem.getLabel();
        if (isBlank(label)) {
            label = target;
        }
        Window dialog = WindowStack.topWindow(window);
        int result = JOptionPane.showConfirmDialog(dialog, scrollPane, 
            String.format(strings[16], Strings.getMessage(strings[25]), label), 
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.CANCEL_OPTION) {
            throw new CommandException();
        }
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        List chosen = new ArrayList();
        for (SeriesItem node : window.getSeries().
                getItems()) {
            if(tree.getSelected().contains(node)) {
                chosen.add(node);
            }
        }
        ctx.setSeriesItems(target, chosen);
    }

    /**
     * Single-target picker. With exactly one target, it stores the target model's current target,
     * not getTargets().get(0), and does not prompt. Otherwise the tree opens with the current
     * target preselected, and the picked target is stored as a list of zero or one.
     */
    private static void promptSingleItem(ExportContext ctx, ElementNode elem) 
                                                               throws CommandException {
        DocumentViewer window = ctx.getViewer();
        String target = elem.getAttribute(strings[23], "");
        if (window.getTargets().size() == 1) {
            List sel = new ArrayList();
            sel.add(window.getTargetModel().getCurrentTarget());
            ctx.setTargets(target, sel);
            return;
        }
        FilteredTreePanel tree = new FilteredTreePanel(window, 
            null, window.getTargetModel().getCurrentTarget());
        ItemScrollPane scrollPane = new ItemScrollPane(tree, tree);
        String label = elem.getLabel();
        if (isBlank(label)) {
            label = target;
        }
        Window dialog = WindowStack.topWindow(window);
        int result = JOptionPane.showConfirmDialog(dialog, scrollPane, 
            String.format(strings[16], Strings.getMessage(strings[15]), label), 
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.CANCEL_OPTION) {
            throw new CommandException();
        }
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        List sel = new ArrayList();
        if (tree.getSelected() != null) {
            sel.add(tree.getSelected());
        }
        ctx.setTargets(target, sel);
    }

    /**
     * Multi-target picker. Unlike the other prompts, it reads the slot name from attribute slot 24
     * and the title format from slot 9. With exactly one target, the whole target list is stored
     * unprompted.
     */
    private static void promptMultiSelection(ExportContext ctx, 
                                             ElementNode elem) throws CommandException {
        DocumentViewer window = ctx.getViewer();
        String target = elem.getAttribute(strings[24], "");
        if (window.getTargets().size() == 1) {
            ctx.setTargets(target, window.getTargets());
            return;
        }
        // Preloaded with the context's current selection, so the dialog opens with earlier choices
        // ticked.
        MultiSelectionModel model = new MultiSelectionModel(window, 
                ctx.getSelection());
        GroupScrollPane scrollPane = new GroupScrollPane(model, model);
        String label = elem.getLabel();
        if (isBlank(label)) {
            label = target;
        }
        Window dialog = WindowStack.topWindow(window);
        int result = JOptionPane.showConfirmDialog(dialog, scrollPane, 
            String.format(strings[9], Strings.getMessage(strings[29]), label), 
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.CANCEL_OPTION) {
            throw new CommandException();
        }
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        List sel = new ArrayList();
        // Rebuilt in the viewer's target order, so the stored list never holds a node that is
        // missing from getTargets(), even if the model's selection does.
        for (TreeNode5 node : window.getTargets()) {
            if(model.getSelected().contains(node)) {
                sel.add(node);
            }
        }
        ctx.setTargets(target, sel);
    }

    /**
     * Fallback for resolveCommand when no stored value exists. If the viewer has exactly one
     * section, that section is stored and the method returns true. Otherwise it returns false and
     * leaves the context unchanged, and the caller logs a warning.
     */
    private static boolean tryApplySingleItem(ExportContext ctx, ElementNode elem) {
        DocumentViewer window = ctx.getViewer();
        if (window.getSections().all().size() != 1) {
            return false;
        }
        String target = elem.getAttribute(strings[23], "");
        List sel = new ArrayList();
        sel.add(window.getSections().all().get(0));
        ctx.setSections(target, sel);
        return true;
    }

    /**
     * Target counterpart of tryApplySingleItem: it succeeds only when exactly one target exists
     * and stores it under the attribute at slot 23.
     */
    private static boolean tryApplySingleTarget(ExportContext ctx, ElementNode elem) {
        DocumentViewer window = ctx.getViewer();
        if (window.getTargets().size() != 1) {
            return false;
        }
        String target = elem.getAttribute(strings[23], "");
        List sel = new ArrayList();
        sel.add(window.getTargets().get(0));
        ctx.setTargets(target, sel);
        return true;
    }

    /**
     * Series counterpart of tryApplySingleItem: it succeeds only for a one-item series and stores
     * getFirstItem().
     */
    private static boolean tryApplySingleEntry(ExportContext ctx, ElementNode elem) {
        DocumentViewer window = ctx.getViewer();
        if (window.getSeries().count() != 1) {
            return false;
        }
        String target = elem.getAttribute(strings[23], "");
        List sel = new ArrayList();
        sel.add(window.getSeries().getFirstItem());
        ctx.setSeriesItems(target, sel);
        return true;
    }

    /**
     * Non-interactive resolution. The stored value is looked up under the element type joined with
     * the slot-23 attribute; for example, type "abc" with attribute "out" reads key "abc" + "out".
     * Each of the six branches falls back to a tryApply helper when that value is blank and logs a
     * warning only if the fallback also fails. An unmatched type is logged as an error.
     */
    private static void resolveCommand(ExportContext ctx, ElementNode elem) {
        DocumentViewer frame = ctx.getViewer();
        String action = elem.getType();
        if (action.equalsIgnoreCase(strings[4])) {
            String key = elem.getAttribute(strings[23], "");
            String ref = action + "" + key;
            List picks = new ArrayList();
            String v = ctx.getValue(ref);
            if (isBlank(v)) {
                if (!tryApplySingleTarget(ctx, elem)) {
                    Log.logFormatted(LogLevel.WARNING, strings[22], new Object[]{action});
                }
                return;
            }
            // Each comma-separated name is tried first as a named target group, whose members are
            // merged without duplicates, and then as a single target by trimmed name. Names
            // matching neither are skipped silently, so the stored list may be shorter than the
            // input or empty.
            for (String name : Splitter.split(v, ',')) {
                List grp = ctx.getTargetGroup(name);
                if (grp != null) {
                    SettingsParser.addAllUnique(picks, grp); continue;
                }
                TreeNode5 node = Lookup.findTarget(frame, name.trim());
                if (node != null) {
                    picks.add(node);
                }
            }
            ctx.setTargets(key, picks); return;
        }
        if (action.equalsIgnoreCase(strings[20])) {
            String key = elem.getAttribute(strings[23], "");
            String ref = action + "" + key;
            String v = ctx.getValue(ref);
            if (isBlank(v)) {
                if (!tryApplySingleTarget(ctx, elem)) {
                    Log.logFormatted(LogLevel.WARNING, strings[14], new Object[]{ref});
                }
                return;
            }
            // A single-target value that names no known target returns without setting anything
            // and without a log entry, unlike the section and series branches, which log the miss.
            TreeNode5 node = Lookup.findTarget(frame, v.trim());
            if (node == null) {
                return;
            }
            List seq = new ArrayList();
            seq.add(node);
            ctx.setTargets(key, seq); return;
        }
        if (action.equalsIgnoreCase(strings[0])) {
            String key = elem.getAttribute(strings[23], "");
            String v = ctx.getValue(action + "" + key);
            List picks = new ArrayList();
            if (isBlank(v)) {
                if (!tryApplySingleItem(ctx, elem)) {
                    Log.logFormatted(LogLevel.WARNING, strings[14], new Object[]{action});
                }
                return;
            }
            // Blank entries such as the gap in "a,,b" are skipped. A name equal to slot 10,
            // compared case-insensitively, stands for Section.EMPTY. Otherwise a section group is
            // merged uniquely, or else a single section is looked up.
            for (String name : Splitter.split(v, ',')) {
                if (isBlank(name)) {
                    continue;
                }
                if (name.equalsIgnoreCase(strings[10])) {
                    picks.add(Section.EMPTY); continue;
                }
                List grp = ctx.getSectionGroup(name);
                if (grp != null) {
                    SettingsParser.addAllUnique(picks, grp); continue;
                }
                Section node = Lookup.findSection(frame, name);
                if (node != null) {
                    picks.add(node);
                }
            }
            ctx.setSections(key, picks); return;
        }
        if (action.equalsIgnoreCase(strings[6])) {
            String type = elem.getAttribute(strings[23], "");
            String ref = action + "" + type;
            String v = ctx.getValue(ref);
            if (isBlank(v)) {
                if (!tryApplySingleItem(ctx, elem)) {
                    Log.logFormatted(LogLevel.WARNING, strings[14], new Object[]{ref});
                }
                return;
            }
            Section resolved;
            // The whole trimmed value is compared with slot 11 to select Section.EMPTY. Any other
            // value must match a section by name, and an unknown name is reported through
            // logMissingSection with the untrimmed text.
            if (v.trim().equalsIgnoreCase(strings[11])) {
            	resolved = Section.EMPTY;
            } else {
                resolved = frame.getSections().byName(v.trim());
            }
            if (resolved == null) {
                Log.logMissingSection(v); return;
            }
            List choice = new ArrayList();
            choice.add(resolved);
            ctx.setSections(type, choice); return;
        }
        if (action.equalsIgnoreCase(strings[28])) {
            String key = elem.getAttribute(strings[23], "");
            String v = ctx.getValue(action + "" + key);
            List dst = new ArrayList();
            if (isBlank(v)) {
                if (!tryApplySingleEntry(ctx, elem)) {
                    Log.logFormatted(LogLevel.WARNING, strings[14], new Object[]{action});
                }
                return;
            }
            // Same scheme as the section list but for series items: blank entries are skipped, a
            // group name is merged without duplicates, and otherwise a single item is looked up by
            // the entry as split.
            for (String c : Splitter.split(v, ',')) {
                if (isBlank(c)) {
                    continue;
                }
                List grp = ctx.getSeriesItemGroup(c);
                if (grp != null) {
                    SettingsParser.addAllUnique(dst, grp); continue;
                }
                SeriesItem node = Lookup.findSeriesItem(frame, c);
                if (node != null) {
                    dst.add(node);
                }
            }
            ctx.setSeriesItems(key, dst); return;
        }
        if (action.equalsIgnoreCase(strings[1])) {
            String filter = elem.getAttribute(strings[23], "");
            String ref = action + "" + filter;
            String v = ctx.getValue(ref);
            if (isBlank(v)) {
                if (!tryApplySingleEntry(ctx, elem)) {
                    Log.logFormatted(LogLevel.WARNING, strings[14], new Object[]{ref});
                }
                return;
            }
            // A single series-item value is trimmed before lookup; an unknown item is logged and
            // nothing is stored for the slot.
            SeriesItem resolved = Lookup.findSeriesItem(frame, v.trim());
            if (resolved == null) {
                Log.logMissingSeriesItem(v); return;
            }
            List dst = new ArrayList();
            dst.add(resolved);
            ctx.setSeriesItems(filter, dst); return;
        }
		Log.logAndRefreshMenu(LogLevel.ERROR, Strings.formatMessage(strings[8], elem.toString()));
    }

    /**
     * Only null and the zero-length string count as blank; a value of spaces such as "  " is
     * treated as present and goes on to lookup.
     */
    private static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    // Decodes the string table: two encoded blocks of length-prefixed chunks,
    // each chunk XORed with the block's seed and a rotating seven-value mask.
    static {
        // Thirty slots, filled in the order chunks are read; the counter is the index of the next
        // free slot.
        String[] decoded = new String[30];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the first chunk in the block; each later length is read from the character
        // just before its chunk.
        char chunkLength = '\n';
        int pos = -1;
        int seed = 50;
        boolean secondBlock = false;
        while (true) {
            // Moves past the length character; on the first pass this lifts pos from -1 to 0.
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles with the index inside the chunk, starting at slot 0 for each new
                // chunk, so equal text at different offsets does not produce equal input
                // characters.
                switch (i % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            // Interning makes equal entries share one instance, which suits the repeated
            // equalsIgnoreCase lookups.
            decoded[count++] = new String(chars).intern();
            // After the chunk, pos points at the next length character; if it is still inside the
            // block, another chunk follows.
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // The outer loop runs through exactly two blocks, and the second one ends the
            // initializer.
            if (secondBlock) {
                break;
            }
            // Resets the cursor state for the second block, which uses its own seed; the slot
            // counter keeps running, so its entries follow the first block's.
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            seed = 114;
            secondBlock = true;
        }
        // Published only after both blocks are done, so the field is never seen partly filled.
        strings = decoded;
    }
}
