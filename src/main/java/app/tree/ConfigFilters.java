/*
 * Static helpers that turn the attributes and child elements of a rule Node into selections:
 * plugin lists, section lists and filtered lists of method nodes, plus path resolution and
 * logging. collectClasses and collectFilters read names from child elements when a marker element
 * is present, otherwise from a comma-separated attribute, and then match those names against the
 * DocumentViewer held by the KeyStoreLoader context. selectMethods either looks up a single node
 * directly or passes the registry's categories through a chain of filters. Each filter returns its
 * input unchanged when its criterion is empty. Attribute and element names come from the strings
 * table, which the static initializer fills once.
 */
package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ConfigFilters {

    /**
     * Shared lookup table of attribute and element names, indexed by position; it is filled once
     * by the static initializer and only read afterwards.
     */
    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed entries, each with its own key
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 6;
        int key = 30;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the entry, and each
                // character is XORed with key ^ mask, so the same character decodes differently at
                // different positions.
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are stored in the order they occur across both blocks, which fixes the
            // indexes used elsewhere in the class, such as strings[7] or strings[21].
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after an entry gives the length of the next entry; when the
            // block is used up, control falls through to switch blocks or stop.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second block with its own first-entry length and key; pos = -1 makes
            // the pre-increment start it at index 0.
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            key = 112;
            lastPart = true;
            pos = -1;
        }
        strings = decoded;
    }

    /**
     * Absolute paths are returned unchanged; relative ones are resolved against configDir, so
     * "rules/a.xml" becomes configDir/rules/a.xml.
     */
    public static File resolveFile(File configDir, String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(configDir, path);
    }

    /**
     * Names are kept in a List, so duplicates and their order survive into the lookup loop, and a
     * repeated name yields the same plugin twice.
     */
    static List<TreeNode5> collectClasses(Node rule, KeyStoreLoader context) {
        String[] guard = ExtendedStyleProvider.getStrings();
        List names = new ArrayList();
        read: {
            if (rule.findElementByName(strings[17]) != null) {
                Node classElem = rule.findElementByName(strings[7]);

                for (Node child : classElem.getElementsByName(strings[13])) {
                    // The value returned by setAttr(strings[5], null) is read as the class text;
                    // children without it are skipped, and blank text after trimming adds nothing.
                    String classesText = child.setAttr(strings[5], (String) null);
                    if (guard == null) {
                        break read;
                    }

                    if (classesText == null && guard != null) {
                        continue;
                    }

                    String trimmed = classesText.trim();
                    if (!trimmed.isEmpty()) {
                        names.add(trimmed);
                    }

                    if (guard == null) {
                        break;
                    }
                }

                if (guard != null) {
                    break read;
                }
            }

            if (rule.hasAttr(strings[18])) {
                String classesText = rule.setAttr(strings[18], (String) null);

                // The attribute form holds a comma-separated list, e.g. " A, ,B" gives A and B
                // once trimmed and empty parts are dropped.
                for (String name : Splitter.split(classesText, ',')) {
                    name = name.trim();
                    if (!name.isEmpty()) {
                        names.add(name);
                    }

                    if (guard == null) {
                        break;
                    }
                }
            }
        }

        DocumentViewer host = context.viewer;
        // When no names were found, the whole plugin set from the viewer is returned rather than
        // an empty list.
        if (names.isEmpty()) {
            return host.getAllPlugins();
        } else {
            List result = new ArrayList();

            for (String name : (List<String>) names) {
                TreeNode5 plugin = host.findPlugin(name);
                // An unknown name is logged through Log.logIssueF and, when guard is non-null,
                // left out of the result, so the result can be shorter than the name list.
                if (plugin == null) {
                    Log.logIssueF(name);
                    if (guard == null) {
                        result.add(plugin);
                    }
                } else {
                    result.add(plugin);
                }

                if (guard == null) {
                    break;
                }
            }

            return result;
        }
    }

    public static List<Section> collectFilters(Node rule, KeyStoreLoader context) {
        String[] guard = ExtendedStyleProvider.getStrings();
        // Keys go into a HashSet, so repeated filter names collapse and only membership matters;
        // the output order comes from the library's section order.
        Set keys = new HashSet();
        read: {
            if (rule.findElementByName(strings[0]) != null) {
                Node filterElem = rule.findElementByName(strings[6]);

                for (Node child : filterElem.getElementsByName(strings[3])) {
                    String filtersText = child.setAttr(strings[9], (String) null);
                    if (guard == null) {
                        break read;
                    }

                    if (filtersText == null && guard != null) {
                        continue;
                    }

                    String trimmed = filtersText.trim();
                    if (!trimmed.isEmpty()) {
                        keys.add(trimmed);
                    }

                    if (guard == null) {
                        break;
                    }
                }

                if (guard != null) {
                    break read;
                }
            }

            if (rule.hasAttr(strings[21])) {
                String filtersText = rule.setAttr(strings[21], (String) null);

                for (String name : Splitter.split(filtersText, ',')) {
                    name = name.trim();
                    if (!name.isEmpty()) {
                        keys.add(name);
                    }

                    if (guard == null) {
                        break;
                    }
                }
            }
        }

        List result = new ArrayList();
        Bundle2 library = context.viewer.getSearch();
        if (keys.isEmpty()) {
            // With no keys, a leading null entry is followed by every section from
            // getAllSections().
            result.add((Section) null);
            result.addAll(library.getAllSections());
            return result;
        } else {
            // The key strings[20] asks for the leading null entry alongside the sections whose
            // names match.
            if (keys.contains(strings[20])) {
                result.add((Section) null);
            }

            Iterator sections = library.getSections().iterator();

            while (sections.hasNext()) {
                Section group = (Section) sections.next();
                // The match is exact on group.getName(), using String equality from the set.
                if (keys.contains(group.getName())) {
                    result.add(group);
                }

                if (guard == null) {
                    break;
                }
            }

            return result;
        }
    }

    /**
     * The blank check looks only at name, while value is what goes into the report; the return
     * value tells the caller whether an error was reported.
     */
    public static boolean logIfBlank(KeyStoreLoader ctx, String name, String value) {
        if (isBlank(name)) {
            Log.reportEvent(ResultCodes.errorCode1430, strings[8], value);
            return true;
        } else {
            return false;
        }
    }

    static boolean isBlank(String value) {
        // Both null and "" count as blank; whitespace such as " " does not.
        return value == null || value.isEmpty();
    }

    public static void logError(String file, String node, String msg) {
        // strings[1] is the format pattern and file, node and msg fill it, all logged at ERROR
        // level.
        Log.logFormatted(LogLevel.ERROR, strings[1], file, node, msg);
    }

    public static void logConfig(KeyStoreLoader ctx, Node node) {
        // Reports the node's toString() under ResultCodes.statusNotImplemented using the message
        // key strings[11].
        Log.reportEvent(ResultCodes.statusNotImplemented, strings[11], node.toString());
    }

    /**
     * A non-blank strings[2] attribute bypasses filtering completely and yields at most one node;
     * otherwise the filters narrow the list in the order written.
     */
    public static Collection<MindMapNode> selectMethods(KeyStoreLoader ctx, Node root) {
        DocumentViewer context = ctx.viewer;
        String ref = root.getAttr(strings[2]);
        if (!isBlank(ref)) {
            MindMapNode match = Lookup.findMindMapNode(context, ref);
            // An unmatched reference gives an empty list, not the full category list.
            return (Collection) (match == null ? Collections.emptyList() : Collections.singletonList(match));
        } else {
            // The variable classes is reused to hold each attribute's list in turn; every filter
            // gets the output of the previous one, so each attribute further narrows the set.
            List methods = context.getRegistry().getCategories();
            List classes = readList(root, strings[7]);
            methods = filterByName(classes, methods);
            classes = readList(root, strings[14]);
            methods = filterByOwner(classes, methods);
            methods = filterByReturnType(context, root.getAttr(strings[12]), methods);
            methods = filterByOverridden(context, root.getAttr(strings[16]), methods);
            // The annotation criterion in strings[19] is only applied when AppEdition.isPaidMode()
            // is true; otherwise that attribute has no effect.
            if (AppEdition.isPaidMode()) {
                classes = readList(root, strings[19]);
                methods = filterByAnnotation(classes, methods);
            }

            classes = readList(root, strings[10]);
            methods = filterByParamType(classes, methods);
            classes = readList(root, strings[15]);
            methods = filterByModifier(classes, methods);
            return methods;
        }
    }

    private static List<MindMapNode> filterByName(List<String> results, List<MindMapNode> names) {
        String[] guard = ExtendedStyleProvider.getStrings();
        if (results.isEmpty()) {
            return names;
        } else {
            ArrayList filtered = new ArrayList();

            for (MindMapNode method : names) {
                // Comparison uses List.contains, so the match on the source's name is exact and
                // case-sensitive; kept methods stay in input order.
                if (results.contains(method.getSource().getName())) {
                    filtered.add(method);
                }

                if (guard == null) {
                    break;
                }
            }

            return filtered;
        }
    }

    private static List<MindMapNode> filterByOwner(List<String> parts, List<MindMapNode> classNames) {
        String[] guard = ExtendedStyleProvider.getStrings();
        if (parts.isEmpty()) {
            return classNames;
        } else {
            ArrayList filtered = new ArrayList();

            for (MindMapNode method : classNames) {
                // Matches the method's own label against the requested owner names by exact
                // equality.
                if (parts.contains(method.getLabel())) {
                    filtered.add(method);
                }

                if (guard == null) {
                    break;
                }
            }

            return filtered;
        }
    }

    private static List<MindMapNode> filterByReturnType(DocumentViewer context, String xml, List<MindMapNode> classMethods) {
        String[] guard = ExtendedStyleProvider.getStrings();
        // A blank reference or one that Lookup cannot resolve leaves the list unchanged rather
        // than emptying it.
        if (isBlank(xml)) {
            return classMethods;
        } else {
            NamedElement node = Lookup.findNamedElement(context, xml);
            if (node == null) {
                return classMethods;
            } else {
                ArrayList filtered = new ArrayList();

                for (MindMapNode method : classMethods) {
                    MindMapNode owner = method.getParent();
                    // The root container is compared by identity with the looked-up element; when
                    // guard is non-null the method must also have no parent or a parent with an
                    // empty label.
                    if ((owner == null || owner.getLabel().isEmpty() || guard == null) && node == method.getRootContainer()) {
                        filtered.add(method);
                    }

                    if (guard == null) {
                        break;
                    }
                }

                return filtered;
            }
        }
    }

    private static List<MindMapNode> filterByOverridden(DocumentViewer ctx, String baseClassName, List<MindMapNode> methods) {
        String[] guard = ExtendedStyleProvider.getStrings();
        if (isBlank(baseClassName)) {
            return methods;
        } else {
            // An unknown base class name leaves the list unchanged, the same as a missing
            // attribute.
            MindMapNode baseClass = Lookup.findMindMapNode(ctx, baseClassName);
            if (baseClass == null) {
                return methods;
            } else {
                List result = new ArrayList();

                for (MindMapNode method : methods) {
                    // Identity comparison: only methods whose direct parent is exactly the
                    // looked-up node pass, not deeper descendants.
                    if (baseClass == method.getParent()) {
                        result.add(method);
                    }

                    if (guard == null) {
                        break;
                    }
                }

                return result;
            }
        }
    }

    private static List<MindMapNode> filterByAnnotation(List<String> anns, List<MindMapNode> methods) {
        String[] guard = ExtendedStyleProvider.getStrings();
        if (anns.isEmpty()) {
            return methods;
        } else {
            List result = new ArrayList();
            Iterator methodIterator = methods.iterator();

            outer:
            while (true) {
                boolean hasMore = methodIterator.hasNext();
                while (hasMore) {
                    MindMapNode method = (MindMapNode) methodIterator.next();
                    // Each of the method's link keys is tested against anns; when guard is
                    // non-null, the method is added once for each key that matches, so two
                    // matching keys add it twice.
                    Iterator keyIterator = method.getLinkSetHolder().getKeys().iterator();

                    while (true) {
                        if (keyIterator.hasNext()) {
                            hasMore = anns.contains(((LabeledItem) keyIterator.next()).getKey());
                            if (guard == null) {
                                break;
                            }

                            if (hasMore) {
                                result.add(method);
                            }

                            if (guard != null) {
                                continue;
                            }
                        }

                        if (guard == null) {
                            return result;
                        }
                        // When a method's keys are used up, the outer loop refreshes hasMore from
                        // the method iterator, so the match flag left over from the keys does not
                        // stop the scan.
                        continue outer;
                    }
                }

                return result;
            }
        }
    }

    private static List<MindMapNode> filterByParamType(List<String> typesItem, List<MindMapNode> methods) {
        String[] guard = ExtendedStyleProvider.getStrings();
        if (isNullOrEmpty(typesItem)) {
            return methods;
        } else {
            List result = new ArrayList();
            Iterator methodIterator = methods.iterator();

            outer:
            while (true) {
                boolean hasMore = methodIterator.hasNext();
                while (hasMore) {
                    MindMapNode method = (MindMapNode) methodIterator.next();
                    // Works like filterByAnnotation, but tests the names of the method's flag
                    // entries against the requested types.
                    Iterator entryIterator = method.getFlags().getEntries().iterator();

                    while (true) {
                        if (entryIterator.hasNext()) {
                            hasMore = typesItem.contains(((NameNode) entryIterator.next()).getName());
                            if (guard == null) {
                                break;
                            }

                            if (hasMore) {
                                result.add(method);
                            }

                            if (guard != null) {
                                continue;
                            }
                        }

                        if (guard == null) {
                            return result;
                        }
                        continue outer;
                    }
                }

                return result;
            }
        }
    }

    private static List<MindMapNode> filterByModifier(List<String> mods, List<MindMapNode> classMethods) {
        String[] guard = ExtendedStyleProvider.getStrings();
        if (isNullOrEmpty(mods)) {
            return classMethods;
        } else {
            ArrayList filtered = new ArrayList();
            Iterator methodIterator = classMethods.iterator();

            outer:
            while (true) {
                boolean hasMore = methodIterator.hasNext();
                while (hasMore) {
                    MindMapNode method = (MindMapNode) methodIterator.next();
                    // Works like filterByAnnotation, but tests the method's collection names
                    // against the requested modifiers.
                    Iterator nameIterator = method.getCollectionNames().iterator();

                    while (true) {
                        if (nameIterator.hasNext()) {
                            hasMore = mods.contains((String) nameIterator.next());
                            if (guard == null) {
                                break;
                            }

                            if (hasMore) {
                                filtered.add(method);
                            }

                            if (guard != null) {
                                continue;
                            }
                        }

                        if (guard == null) {
                            return filtered;
                        }
                        continue outer;
                    }
                }

                return filtered;
            }
        }
    }

    public static List<String> readList(Node rule, String names) {
        // The value returned by setAttr(names, null) is treated as the attribute text; null or
        // whitespace-only text gives the immutable empty list, so callers must not add to the
        // result.
        String text = rule.setAttr(names, (String) null);
        if (text != null && !text.trim().isEmpty()) {
            // The parts are returned as Splitter yields them, and this method does not trim them,
            // unlike the trimming loops in collectClasses and collectFilters.
            List parts = Splitter.split(text, ',');
            return parts;
        } else {
            return Collections.emptyList();
        }
    }

    static boolean isNullOrEmpty(Collection<?> aClasses) {
        return aClasses == null || aClasses.isEmpty();
    }

    public static Section resolveFilter(DocumentViewer context, Node node, String name, Section defaultValue) {
        // A null default is replaced with Section.EMPTY, so the missing, null and blank cases
        // below never return null.
        if (defaultValue == null) {
            defaultValue = Section.EMPTY;
        }

        if (!node.hasAttr(name)) {
            return (Section) defaultValue;
        } else if (node.getAttr(name) == null) {
            return (Section) defaultValue;
        } else {
            String value = node.getAttr(name);
            // Blankness is judged by StringUtils.isBlank, not by this class's isBlank.
            if (StringUtils.isBlank(value)) {
                return (Section) defaultValue;
            } else {
                // The reserved value strings[4] selects Section.EMPTY explicitly; any other value
                // is whatever Lookup.findSection returns for that name.
                return value.equals(strings[4]) ? Section.EMPTY : Lookup.findSection(context, value);
            }
        }
    }
}
