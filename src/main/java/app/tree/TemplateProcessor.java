/*
 * Runs an XML-style template against a project and writes the result through output methods that
 * subclasses supply. The constructor seeds a variables map from the project context and the
 * registry. processChildren then takes a template element and, for each child, substitutes
 * variable references in its text and attribute values and hands the copy to dispatchCommand.
 * dispatchCommand switches on the first letter of the lowercased element name and calls a handler
 * or writer with a child configuration scope. Elements can change shared state for later elements:
 * they can store variables, set the log verbosity, build the handler that a later element writes
 * out, and load entries that another element replays with its own attributes. exportChosen is a
 * separate entry point: it asks for a template and a target file and picks an exporter by the
 * template's extension.
 */
package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for template processors. Every decision about what an element means is made here;
 * the seven abstract methods below are where text actually leaves the processor. One instance
 * keeps its variables, verbosity, handler and loaded entries across all the elements it
 * dispatches, so what an element does can depend on elements processed before it.
 */
abstract class TemplateProcessor
{
    /**
     * Maps a variable name to its text. The constructor seeds it and storeVariable adds or
     * overwrites entries. It is read when expanding references in processChildren's copies, when
     * parseAttributes takes attribute text from a variable, and by emitVariable. MapWriter
     * receives this same map object.
     */
    Map<String, String> variables = new HashMap<>();
    /**
     * Log level for dispatched elements. At 0 or below nothing is logged; at 1 each non-reserved
     * element gets a one-line summary; at 2 or more the element itself is logged too. Only the
     * element handled in the 'v' branch changes it.
     */
    private int verbosity = 0;

    /**
     * The project being exported; the constructor reads its name, version, comment and status into
     * variables.
     */
    DocumentViewer context;
    /**
     * Template file, also passed to renderer.loadEntries together with the loading element.
     */
    File inputFile;
    File outputFile;

    /**
     * Built by the element handled in the 'g' branch and written out by one element in the 'l'
     * branch. Until a 'g' element runs it is null, and that output element writes nothing. A
     * second 'g' element replaces the first handler.
     */
    private IntParser handler;

    /**
     * Holds entries loaded by one 'p' element and looked up by the invoking 'p' element, which
     * replays the found entry's children.
     */
    private EntryIndex renderer = new EntryIndex();

    /**
     * Lowercased element names that dispatchCommand never passes to logCommand, so these elements
     * stay out of the verbose log at every verbosity.
     */
    static private List<String> reservedNames;

    /**
     * The static initializer fills this once with 213 slots. Indices into it serve as element
     * names, attribute and variable keys, and format patterns throughout the class, so changing an
     * index changes which element or key a branch matches.
     */
    private static final String[] STRS;

    static
    {
        // The string table is packed in two blocks of length-prefixed entries;
        // each character is masked with the block key and a position-dependent value.
        String[] strings = new String[213];
        // count is the next free slot in strings, and pos is the start of the current entry in
        // packed. The first entry of each block has a fixed length (8 in the first block, 14 in
        // the second). The length of every later entry is the character just before it.
        int count = 0;
        String packed = "";
        int blockKey = 44;
        int entryLength = 8;
        int pos = 0;
        boolean lastBlock = false;
        while (true)
        {
            // Each entry is copied out as a char array and transformed in place before it becomes
            // a string.
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int idx = 0;
            do
            {
                int mask;
                // The mask depends only on the position within the entry and repeats every seven
                // characters; it is XORed with the block key. For example, the first character of
                // an entry in the first block is XORed with 44 ^ 48 = 28.
                switch (idx % 7)
                {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 116;
                    break;
                }
                chars[idx] = (char) (chars[idx] ^ (blockKey ^ mask));
                idx++;
            } while (idx < chars.length);
            // intern returns the pooled instance, so equal entries share one String object.
            strings[count++] = new String(chars).intern();

            pos += entryLength;
            // More data remains in this block: the next character gives the length of the next
            // entry and is stepped over before that entry is read.
            if (pos < packed.length())
            {
                entryLength = packed.charAt(pos);
                pos++;
                continue;
            }
            // End of a block. The first time, the loop switches to the second block with its own
            // key and first length; the second time, it stops.
            if (lastBlock)
                break;
            lastBlock = true;
            packed = "";
            blockKey = 14;
            entryLength = 14;
            pos = 0;
        }
        STRS = strings;

        // dispatchCommand tests the lowercased element name against this list, so an entry
        // containing upper-case letters could never match.
        reservedNames = new ArrayList<>();
        reservedNames.add(STRS[62]);
        reservedNames.add(STRS[190]);
        reservedNames.add(STRS[36]);
        reservedNames.add(STRS[197]);
        reservedNames.add(STRS[134]);
        reservedNames.add(STRS[129]);
        reservedNames.add(STRS[23]);
        reservedNames.add(STRS[62]);
        reservedNames.add(STRS[201]);
        reservedNames.add(STRS[86]);
        reservedNames.add(STRS[196]);
        reservedNames.add(STRS[140]);
        reservedNames.add(STRS[169]);
        reservedNames.add(STRS[97]);
        reservedNames.add(STRS[164]);
        reservedNames.add(STRS[53]);
        reservedNames.add(STRS[102]);
        reservedNames.add(STRS[48]);
        reservedNames.add(STRS[192]);
        reservedNames.add(STRS[16]);
        reservedNames.add(STRS[90]);
        reservedNames.add(STRS[123]);
        reservedNames.add(STRS[179]);
        reservedNames.add(STRS[19]);
        reservedNames.add(STRS[108]);
        reservedNames.add(STRS[2]);
        reservedNames.add(STRS[92]);
        reservedNames.add(STRS[209]);
        reservedNames.add(STRS[163]);
        reservedNames.add(STRS[39]);
        reservedNames.add(STRS[118]);
        reservedNames.add(STRS[202]);
        reservedNames.add(STRS[199]);
        reservedNames.add(STRS[137]);
        reservedNames.add(STRS[193]);
        reservedNames.add(STRS[136]);
        reservedNames.add(STRS[170]);
        reservedNames.add(STRS[28]);
        reservedNames.add(STRS[165]);
        reservedNames.add(STRS[21]);
        reservedNames.add(STRS[95]);
        reservedNames.add(STRS[174]);
        reservedNames.add(STRS[184]);
        reservedNames.add(STRS[54]);
        reservedNames.add(STRS[171]);
    }

    /**
     * Exports the project through a template the user picks into the file the user names:
     * an XML template by the writer it names, any other (an rtf document) by copying it
     * with its embedded blocks exported.
     */
    static void exportChosen(DocumentViewer context, java.awt.GraphicsConfiguration gc)
    {
        // ImportAction.choose runs outside the try, so an exception there goes to the caller
        // instead of the error dialog. A null result ends the export with nothing written.
        File template = ImportAction.choose(Strings.windowFor(gc));
        if (template == null)
            return;
        try
        {
            File target = new FileChooser().chooseFile(gc);
            // A null target likewise ends without exporting.
            if (target == null)
                return;
            // The extension test lower-cases the name first, so Report.XML also goes to
            // ReportExporter7. Every other template, whatever its extension, goes to
            // PaletteExporter.
            if (template.getName().toLowerCase().endsWith(".xml"))
                new ReportExporter7(context, template, target).export(null);
            else
                new PaletteExporter(context, template, target).export(null);
        }
        catch (Exception e)
        {
            // Any exception from choosing the target or from exporting is shown in an error dialog
            // owned by context, with the template's file name as its subject.
            MessageDialogs.showErrorInOwner(context, template.getName(), e);
        }
    }

    /**
     * Stores the three references and seeds ten variables. Each value is read once, here, so the
     * variables do not follow later changes to the project's name, status or the clock unless a
     * template element overwrites the key through storeVariable. The date variable is the moment
     * of construction in Date.toString form.
     */
    TemplateProcessor(DocumentViewer context, File inputFile, File outputFile)
    {
        this.context = context;
        this.inputFile = inputFile;
        this.outputFile = outputFile;

        this.variables.put(STRS[142], context.toString());
        this.variables.put(STRS[172], context.getName2());
        this.variables.put(STRS[76], context.getVersion());
        this.variables.put(STRS[3], context.getComment());
        // This key joins the registry title and version through the STRS[66] pattern; the next two
        // keys hold each part on its own.
        this.variables.put(STRS[6],
                String.format(STRS[66], Registry.getTitle(), Registry.getVersion()));
        this.variables.put(STRS[43], Registry.getTitle());
        this.variables.put(STRS[33], Registry.getVersion());

        // The session label and the revision both come from the context's status object at
        // construction time.
        String sessionLabel = context.getStatus().getSessionInfo().getLabel();
        this.variables.put(STRS[116], sessionLabel);
        this.variables.put(STRS[67], context.getStatus().getRevision());
        this.variables.put(STRS[34], new Date().toString());
    }

    /**
     * Output primitives the dispatcher calls. writeText serves variable, text and date elements,
     * writeLine serves one 'p' element, and each of the others is bound to one or two element
     * names. What they produce is defined by the subclass.
     */
    abstract void writeText(String input);
    abstract void writeLine(String input);
    abstract void flushOutput();
    abstract void clearOutput();
    abstract void closeSection();
    abstract void openSection();
    abstract void resetState();

    /**
     * Repeatedly finds the first opening marker, takes the name up to the next closing marker, and
     * rebuilds the string around that variable's value. An unknown name is replaced by the name
     * itself. The +2 offsets treat both markers as two characters: with the opening marker at 4
     * and the closing one at 9, the name is str.substring(6, 9) and the tail starts at 11. Each
     * pass rescans from the start, so a replacement that contains a marker is expanded in turn.
     */
    private String expandVariables(String str)
    {
        // In this method and the ones below, the localizer array is used only in null tests that
        // decide whether a loop continues or the method returns early.
        Strings[] pack = ConfigSource.getLocalizers();
        try
        {
            while (true)
            {
                int start = str.indexOf(STRS[31]);
                if (start < 0 && pack != null)
                    return str;
                // The closing marker is searched for after the opening one, so a closing marker
                // that comes earlier in the string is ignored.
                int end = str.indexOf(STRS[71], start + 2);
                String varName = str.substring(start + 2, end);
                String replacement = this.variables.get(varName);
                if (replacement == null)
                    replacement = varName;
                // The rebuilt string comes from a three-argument format: the text before the
                // opening marker, the replacement, and the text after the closing marker.
                str = String.format(STRS[122],
                        str.substring(0, start), replacement, str.substring(end + 2));
            }
        }
        catch (Exception e)
        {
            // Any failure returns the string as expanded so far. One case is an opening marker
            // with no closing one: end becomes -1 and substring throws.
            return str;
        }
    }

    /**
     * Returns an expanded copy and leaves the template tree unchanged. A text node becomes a new
     * text node with its text expanded. An element becomes a new element with the same name,
     * expanded attribute values and recursively expanded children. The casts serve as type tests,
     * and a node of neither type comes back as it is. Attribute names are copied without
     * expansion.
     */
    private Node expandNode(Node node)
    {
        Strings[] pack = ConfigSource.getLocalizers();
        try
        {
            TextNode value = (TextNode) node;
            return new TextNode(expandVariables(value.getNodeName()));
        }
        catch (Exception e)
        {
        }
        try
        {
            ElementNode alb1 = (ElementNode) node;
            ElementNode copy = new ElementNode(alb1.getName());
            // One iterator walks the attributes first, then the child nodes
            Iterator<?> iter1 = alb1.getAttributes().entrySet().iterator();
            while (true)
            {
                if (iter1.hasNext())
                {
                    Map.Entry<?, ?> attr = (Map.Entry<?, ?>) iter1.next();
                    copy.putAttribute((String) attr.getKey(),
                            expandVariables((String) attr.getValue()));
                    if (pack == null)
                        break;
                    continue;
                }
                // Once the attributes are done, the same variable walks the children, and the next
                // loop copies them in order.
                iter1 = alb1.getChildren().iterator();
                break;
            }
            while (iter1.hasNext())
            {
                Node child = (Node) iter1.next();
                if (pack == null)
                    return copy;
                copy.appendChild(expandNode(child));
            }
            return copy;
        }
        catch (Exception e)
        {
        }
        return node;
    }

    /**
     * Entry point for a template element: its children are expanded and dispatched one at a time
     * in document order. Each child is expanded just before it is dispatched. So a variable stored
     * by one child is seen by later siblings, but not inside that same child, whose whole subtree
     * was already expanded.
     */
    void processChildren(ConfigSource source, Node node)
            throws Exception
    {
        Strings[] pack = ConfigSource.getLocalizers();
        ConfigSource source1 = source;
        // When node is an element, its children run in a scope built from it; otherwise the cast
        // fails and the caller's scope is used.
        try
        {
            source1 = new ConfigSource(source, (ElementNode) node);
        }
        catch (Exception e)
        {
        }
        // An exception from one child stops the remaining children and reaches the caller.
        for (Node child : node.getChildElements())
        {
            dispatchCommand(source1, expandNode(child));
            if (pack == null)
                break;
        }
    }

    /**
     * Executes one node. Text is emitted through the scope as it stands. For an element,
     * attributes from a referenced variable are merged first, all attributes are then applied to
     * the scope, the element is logged unless reserved, and the lowercased name picks a branch.
     * Setter elements act on the caller's scope, so they affect later siblings; most handlers get
     * subSource, a scope of this element. An unmatched name is logged as an error, not thrown.
     * Nodes reached here recursively are not passed through expandNode.
     */
    private void dispatchCommand(ConfigSource source, Node node)
            throws CommandException
    {
        Strings[] pack = ConfigSource.getLocalizers();
        if (node instanceof TextNode)
        {
            source.emitText(node.getNodeName());
            return;
        }

        // Anything that is not a text node is treated as an element; a node of another type would
        // fail this cast.
        ElementNode alb1 = (ElementNode) node;
        // Runs before the name is read, so attributes merged from a variable are already present
        // when ConfigApplier and the handler see the element.
        parseAttributes(alb1);

        String name1 = alb1.getName().toLowerCase();
        // This happens before subSource is built from source at the next step.
        ConfigApplier.applyAttributes(source, alb1.getAttributes());
        if (!reservedNames.contains(name1))
            logCommand(alb1);

        // Scope for handlers that work inside this element. It is created for every element, even
        // when the branch only touches source.
        ConfigSource subSource = new ConfigSource(source, alb1);
        // Handled elements return; leaving the switch reports an unknown element
        switch (name1.charAt(0))
        {
        case 'a':
            if (name1.equals(STRS[207]))
            {
                // A second 'd' branch uses the same ReportSectionWriter but calls render instead
                // of run.
                new ReportSectionWriter(subSource).run();
                return;
            }
            if (name1.equals(STRS[166]))
            {
                ReportWriter10.run(subSource);
                return;
            }
            if (name1.startsWith(STRS[187]))
            {
                ReplyBuilder.execute(subSource);
                return;
            }
            if (name1.equals(STRS[107]))
            {
                // Removes the entry named by the element's getNodeName value from the caller's
                // scope.
                source.removeValue(alb1.getNodeName());
                return;
            }
            if (name1.startsWith(STRS[104]))
            {
                PageHandler.handle(subSource);
                return;
            }
            if (name1.startsWith(STRS[58]))
            {
                CommandDispatcher.dispatch(subSource);
                return;
            }
            if (name1.startsWith(STRS[109]))
            {
                // This handler gets the caller's scope and the element itself rather than
                // subSource.
                SelectionCommandHandler.execute(source, alb1);
                return;
            }
            break;

        case 'b':
            if (pack != null)
                break;
        case 'c':
            if (name1.equals(STRS[106]))
            {
                ResultReporter.writeReport(subSource);
                return;
            }
            if (name1.equals(STRS[57]))
            {
                // The title, value, level and separator setters write the element's getNodeName
                // value into the caller's scope, so the change applies to the siblings that
                // follow.
                source.setTitle(alb1.getNodeName());
                return;
            }
            // Elements with this prefix are accepted and do nothing, which keeps them from being
            // reported as unknown.
            if (name1.startsWith(STRS[113]))
                return;
            if (name1.equals(STRS[24]))
            {
                new SubsectionWriter(subSource).run();
                return;
            }
            if (name1.equals(STRS[198]))
            {
                source.setValue(alb1.getNodeName());
                return;
            }
            if (name1.startsWith(STRS[85]))
            {
                LabelDecorator.applyLabel(subSource);
                return;
            }
            if (name1.equals(STRS[55]))
            {
                source.setLevel(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[135]))
            {
                source.setSeparator(alb1.getNodeName());
                return;
            }
            // Delegates to the subclass's resetState.
            if (name1.equals(STRS[47]))
            {
                resetState();
                return;
            }
            break;

        case 'd':
            if (name1.equals(STRS[164]))
            {
                insertDate(alb1);
                return;
            }
            if (name1.equals(STRS[173]))
            {
                storeVariable(alb1);
                return;
            }
            if (name1.equals(STRS[37]))
            {
                new ReportSectionWriter(subSource).render();
                return;
            }
            // This name and the next one both clear the output.
            if (name1.equals(STRS[167]))
            {
                clearOutput();
                return;
            }
            if (name1.equals(STRS[38]))
            {
                clearOutput();
                return;
            }
            if (name1.equals(STRS[74]))
            {
                // The scope and prefix setters in this branch also target the caller's scope
                // rather than subSource.
                source.setScope(alb1.getNodeName());
                return;
            }
            if (name1.startsWith(STRS[78]))
            {
                TypeDecorator.decorate(subSource);
                return;
            }
            if (name1.equals(STRS[49]))
            {
                source.setPrefix(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[155]) || name1.startsWith(STRS[176]))
            {
                FormatHelperTwo.handle(subSource);
                return;
            }
            // Names outside this prefix leave the switch as unknown. Inside it, one ReportWriter11
            // is built and the exact name picks which of its methods runs.
            if (!name1.startsWith(STRS[119]))
                break;
            ReportWriter11 rg1 = new ReportWriter11(subSource);
            if (name1.equals(STRS[14]))
            {
                rg1.writeEntries();
                return;
            }
            if (name1.equals(STRS[63]))
            {
                rg1.writeDescriptions();
                return;
            }
            if (name1.equals(STRS[204]))
            {
                rg1.writeTitle();
                return;
            }
            if (name1.equals(STRS[8]))
            {
                rg1.writeTree();
                return;
            }
            if (name1.equals(STRS[188]))
            {
                rg1.writeTable();
                return;
            }
            if (name1.equals(STRS[115]))
            {
                rg1.writeMembers();
                return;
            }
            if (pack != null)
                break;
        case 'e':
            if (name1.startsWith(STRS[147]))
            {
                // create may return null, and then the element is consumed silently. A name with
                // this prefix other than the exact one is reported as unknown.
                CoverageTableBuilder qv1 = CoverageTableBuilder.create(subSource);
                if (qv1 == null)
                    return;
                if (name1.equals(STRS[194]))
                {
                    qv1.build();
                    return;
                }
                break;
            }
            if (name1.startsWith(STRS[83]))
            {
                // Same pattern: a null builder ends silently. Two different names, STRS[41] and
                // STRS[208], both call exportFlat.
                ReportBuilder6 rh1 = ReportBuilder6.create(subSource);
                if (rh1 == null)
                    return;
                if (name1.equals(STRS[189]))
                {
                    rh1.exportDetails();
                    return;
                }
                if (name1.equals(STRS[41]))
                {
                    rh1.exportFlat();
                    return;
                }
                if (name1.equals(STRS[9]))
                {
                    rh1.export();
                    return;
                }
                if (name1.equals(STRS[205]))
                {
                    rh1.exportMatrix();
                    return;
                }
                if (name1.equals(STRS[81]))
                {
                    rh1.exportAnnotated();
                    return;
                }
                if (name1.equals(STRS[208]))
                {
                    rh1.exportFlat();
                    return;
                }
                break;
            }
            if (name1.startsWith(STRS[160]))
            {
                RecordFormatter.process(subSource);
                return;
            }
            break;

        case 'f':
            if (name1.equals(STRS[186]))
            {
                // Repeats this element's children once per item of the group. Each item gets its
                // own scope under subSource, with the group's key bound to the item and the
                // group's label set, and the children run in that scope in order. An empty group
                // runs nothing. These children are not passed through expandNode, so variable
                // references inside them stay as written.
                TrackIterable itemSet = new TrackIterable(subSource);
                for (Activity item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    // The walk restarts at the first child for every item; an element with no
                    // children produces no output for any item.
                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[80]))
            {
                // Same per-item repetition, over the mind-map nodes of an ItemListGroup.
                ItemListGroup itemSet = new ItemListGroup(subSource);
                for (MindMapNode item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[130]))
            {
                // Same repetition, over the items of a SharedItemGroup.
                SharedItemGroup itemSet = new SharedItemGroup(subSource);
                for (MindMapNode item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[73]))
            {
                // Unlike the other loops, this scope binds item.getNode() rather than the item
                // itself.
                FilteredEntryGroup itemSet = new FilteredEntryGroup(subSource);
                for (TreeNode4 item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item.getNode());
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[75]))
            {
                // Same repetition, over the columns of an AttributeGroup.
                AttributeGroup itemSet = new AttributeGroup(subSource);
                for (Column item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[211]))
            {
                // Same repetition, over the items of a CategoryGroup.
                CategoryGroup itemSet = new CategoryGroup(subSource);
                for (TreeNode5 item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[11]))
            {
                // Groups its children without repetition or a new scope. They run once in the
                // caller's scope, so setters among them affect this element's later siblings.
                Node node4 = alb1.getFirstChild();
                while (node4 != null)
                {
                    dispatchCommand(source, node4);
                    node4 = node4.getNextSibling();
                    if (pack == null)
                        break;
                }
                return;
            }

            if (name1.equals(STRS[18]))
            {
                // Same repetition, over the items of an OptionGroup.
                OptionGroup itemSet = new OptionGroup(subSource);
                for (ClassNode2 item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[35]))
            {
                // Same repetition, over the sections of a GroupSet.
                GroupSet itemSet = new GroupSet(subSource);
                for (Section group: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), group);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[12]))
            {
                // Items come from a factory method rather than a constructor and are cast to Node
                // when bound; an item of another type would throw ClassCastException.
                CompletionSource itemSet = CompletionSource.forEntries(subSource);
                for (Object item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), (Node) item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[10]))
            {
                // Same as the loop above, with items from forValues.
                CompletionSource itemSet = CompletionSource.forValues(subSource);
                for (Object item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), (Node) item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[128]))
            {
                // Same again, with items from forTargets.
                CompletionSource itemSet = CompletionSource.forTargets(subSource);
                for (Object item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), (Node) item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[25]))
            {
                // Same repetition, over the portfolio models of a LedgerGroup.
                LedgerGroup itemSet = new LedgerGroup(subSource);
                for (PortfolioModel item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[110]))
            {
                // Same repetition, over the edges of an EdgeGroup.
                EdgeGroup itemSet = new EdgeGroup(subSource);
                for (Edge item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[156]))
            {
                // Same repetition, over the series items of a ChoiceGroup.
                ChoiceGroup itemSet = new ChoiceGroup(subSource);
                for (SeriesItem item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[89]))
            {
                // Same repetition, over the keys of an Attribute2Group.
                Attribute2Group itemSet = new Attribute2Group(subSource);
                for (Key item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[51]))
            {
                // Same repetition, over the asset nodes of an AssetGroup.
                AssetGroup itemSet = new AssetGroup(subSource);
                for (AssetNode item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }

            if (name1.equals(STRS[157]))
            {
                // Same repetition, over the resources of a ListSection.
                ListSection itemSet = new ListSection(subSource);
                for (Resource item: itemSet.items())
                {
                    ConfigSource source2 = new ConfigSource(subSource);
                    source2.bind(itemSet.getKey(), item);
                    source2.setLabel(itemSet.getLabel());

                    Node node4 = alb1.getFirstChild();
                    if (node4 == null && pack == null)
                        return;
                    while (node4 != null)
                    {
                        dispatchCommand(source2, node4);
                        node4 = node4.getNextSibling();
                        if (pack == null)
                            break;
                    }
                }
                return;
            }
            break;

        case 'g':
            if (!name1.equals(STRS[72]))
                break;
            // With the STRS[61] attribute, the handler is built from the scope alone; without it,
            // from the item groups among this element's children (see collectItems). Either way
            // the previous handler is replaced.
            if (node.hasAttr(STRS[61]))
            {
                this.handler = IntParser.createForContext(subSource);
                if (pack != null)
                    return;
            }
            this.handler = IntParser.create(subSource, collectItems(subSource));
            return;

        case 'h':
            if (name1.equals(STRS[141]))
            {
                new ReportGenerator2(subSource).writeReport();
                return;
            }
            break;

        case 'i':
            if (pack != null)
                break;
        case 'j':
            if (pack != null)
                break;
        case 'k':
            if (pack != null)
                break;
        case 'l':
            if (name1.equals(STRS[32]))
            {
                // The caption setter also targets the caller's scope.
                source.setCaption(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[99]))
            {
                // Nothing is written unless a 'g' element has already run on this processor.
                if (this.handler == null)
                    return;
                this.handler.writeOut();
                return;
            }
            if (name1.equals(STRS[103]))
            {
                new CompletionCollector(subSource).run();
                return;
            }
            break;

        case 'm':
            if (name1.equals(STRS[19]))
            {
                // The element name doubles as the variable key; the stored text is written through
                // writeText.
                writeText(variables.get(STRS[19]));
                return;
            }
            if (name1.equals(STRS[50]))
            {
                openSection();
                return;
            }
            if (name1.startsWith(STRS[2]))
            {
                // MapWriter receives the live variables map, not a copy.
                new MapWriter(subSource, variables).run();
                return;
            }
            break;

        case 'n':
            if (name1.equals(STRS[84]))
            {
                // Flushes pending output, as the STRS[182] element in the 'p' branch also does.
                flushOutput();
                return;
            }
            break;

        case 'o':
            if (pack != null)
                break;
        case 'p':
            if (name1.equals(STRS[182]))
            {
                flushOutput();
                return;
            }
            if (name1.equals(STRS[20]))
            {
                writeLine(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[87]))
            {
                // Looks up a previously loaded entry for this element. When none is found, the
                // element is logged as an error and nothing runs.
                Node invokeNode = renderer.find(alb1);
                if (invokeNode == null)
                {
                    Log.logValue(LogLevel.ERROR, alb1);
                    return;
                }
                // The invocation's attributes, minus the STRS[158] key, are copied into a new map
                // so the element's own map is left unchanged. The copy is passed through
                // withAttributes to each child of the entry before that child is dispatched under
                // this element's scope.
                Map<String, String> parms1 = new HashMap<>(alb1.getAttributes());
                parms1.remove(STRS[158]);

                Node childNode = invokeNode.getFirstChild();
                while (childNode != null)
                {
                    dispatchCommand(subSource, childNode.withAttributes(parms1));
                    childNode = childNode.getNextSibling();
                    if (pack == null)
                        break;
                }
                return;
            }
            if (name1.equals(STRS[0]))
            {
                // Loads entries from this element together with the template file, for later
                // invocation elements to find.
                renderer.loadEntries(alb1, this.inputFile);
                return;
            }
            if (name1.equals(STRS[68]))
            {
                // The owner setter targets the caller's scope.
                source.setOwner(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[162]) || name1.startsWith(STRS[77]))
            {
                TextHandler.handle(subSource);
                return;
            }
            // Inside this prefix, an unmatched exact name does not break; it goes on to the prefix
            // checks below and ends as unknown if none of them match.
            if (name1.startsWith(STRS[44]))
            {
                CategoryListWriter re1 = new CategoryListWriter(subSource);
                if (name1.equals(STRS[59]))
                {
                    re1.writeNames();
                    return;
                }
                if (name1.equals(STRS[79]))
                {
                    re1.writeTypes();
                    return;
                }
                if (name1.equals(STRS[26]))
                {
                    re1.writeEntries();
                    return;
                }
                if (name1.equals(STRS[45]))
                {
                    re1.writeLinks();
                    return;
                }
            }
            if (name1.startsWith(STRS[64]))
            {
                // An unmatched name with this prefix breaks straight out and is reported as
                // unknown.
                ReportHelper rh1 = new ReportHelper(subSource);
                if (name1.equals(STRS[15]))
                {
                    rh1.renderFirst();
                    return;
                }
                if (name1.equals(STRS[200]))
                {
                    rh1.renderSecond();
                    return;
                }
                if (name1.equals(STRS[121]))
                {
                    rh1.renderThird();
                    return;
                }
                break;
            }
            if (name1.startsWith(STRS[161]))
            {
                // Like the block above, but an unmatched name continues to the final break.
                ReportHelperAlt ri1 = new ReportHelperAlt(subSource);
                if (name1.equals(STRS[175]))
                {
                    ri1.renderFirst();
                    return;
                }
                if (name1.equals(STRS[125]))
                {
                    ri1.renderSecond();
                    return;
                }
                if (name1.equals(STRS[117]))
                {
                    ri1.renderThird();
                    return;
                }
            }
            break;

        case 'q':
            if (pack != null)
                break;
        case 'r':
            if (name1.equals(STRS[13]))
            {
                emitValue(alb1);
                return;
            }
            // Every remaining 'r' element must carry this prefix; the others are reported as
            // unknown.
            if (!name1.startsWith(STRS[178]))
                break;
            if (name1.equals(STRS[52]))
            {
                ReportRenderer2.writeReport(subSource);
                return;
            }
            if (name1.equals(STRS[177]))
            {
                ReportRenderer2.writeReport(subSource);
                return;
            }
            if (name1.equals(STRS[150]))
            {
                // prepare and applyRules belong to separate elements, each with a fresh RowFilter,
                // so this class passes no filter state between them.
                new RowFilter(subSource).prepare();
                return;
            }
            if (name1.equals(STRS[94]))
            {
                new RowFilter(subSource).applyRules();
                return;
            }

            // Names with the prefix that are not claimed above go to one TargetHandler;
            // handleScoped is passed null.
            TargetHandler rk1 = new TargetHandler(subSource);
            if (name1.equals(STRS[52]))
            {
                rk1.handleDefault();
                return;
            }
            if (name1.equals(STRS[27]))
            {
                rk1.handleScoped(null);
                return;
            }
            if (name1.startsWith(STRS[191]))
            {
                rk1.handleSection();
                return;
            }
            if (name1.equals(STRS[60]))
            {
                rk1.handleGroup();
                return;
            }
            if (name1.equals(STRS[206]))
            {
                rk1.handleAll();
                return;
            }
            if (name1.equals(STRS[159]))
            {
                rk1.handleJoin();
                return;
            }
            if (name1.startsWith(STRS[100]))
            {
                rk1.handleMerge();
                return;
            }
            break;

        case 's':
            if (name1.startsWith(STRS[185]))
            {
                // The writer is built with the registry's default catalog. An unmatched name with
                // this prefix is reported as unknown.
                ReportWriter12 rm1 = new ReportWriter12(subSource, Registry.getDefaultCatalog());
                if (name1.equals(STRS[91]))
                {
                    rm1.applyFilter();
                    return;
                }
                if (name1.equals(STRS[181]))
                {
                    rm1.writeAllTrees();
                    return;
                }
                if (name1.equals(STRS[131]))
                {
                    rm1.writeMatrix();
                    return;
                }
                if (name1.equals(STRS[22]))
                {
                    rm1.writeReport();
                    return;
                }
                break;
            }
            if (name1.startsWith(STRS[46]))
            {
                ReportConfigurer.configure(subSource);
                return;
            }
            if (name1.equals(STRS[96]))
            {
                // Only records a debug message with the element name; nothing is written to the
                // output.
                DebugLog.log(STRS[93], (Object) name1);
                return;
            }
            if (name1.startsWith(STRS[153]))
            {
                // Outside paid mode the element is consumed with no output and no unknown-element
                // error.
                if (Features.isPaidMode())
                    new EntryExportWriter(subSource).handle();
                return;
            }
            if (name1.startsWith(STRS[144]))
            {
                // NodeWriter gets the caller's scope and the expanded node instead of subSource.
                NodeWriter writer1 = new NodeWriter(source, node);
                writer1.run();
                return;
            }
            if (name1.equals(STRS[148]))
            {
                // The format and style setters target the caller's scope.
                source.setFormat(alb1.getNodeName());
                return;
            }
            if (name1.startsWith(STRS[82]))
            {
                // Same paid-mode rule as above: otherwise the element is consumed silently.
                if (Features.isPaidMode())
                    ReportPrinterHelper.runWithSource(subSource);
                return;
            }
            if (name1.startsWith(STRS[183]))
            {
                ConfigApplier.apply(subSource);
                return;
            }
            if (name1.equals(STRS[126]))
            {
                source.setStyle(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[98]) || name1.startsWith(STRS[17]))
            {
                LookupPrinterHelper.runWithSource(subSource);
                return;
            }
            if (name1.startsWith(STRS[56]))
            {
                // Unmatched names with this prefix continue to the checks below.
                ReportPrinter rgm1 = new ReportPrinter(subSource);
                if (name1.equals(STRS[69]))
                {
                    rgm1.writeItems();
                    return;
                }
                if (name1.equals(STRS[114]))
                {
                    rgm1.writeDetails();
                    return;
                }
                if (name1.equals(STRS[70]))
                {
                    rgm1.writeSummary();
                    return;
                }
                if (name1.equals(STRS[133]))
                {
                    rgm1.writeList();
                    return;
                }
            }
            if (name1.equals(STRS[4]))
            {
                closeSection();
                return;
            }
            if (name1.startsWith(STRS[30]))
            {
                ProfileLoader.loadProfile(subSource);
                return;
            }
            if (name1.equals(STRS[111]))
            {
                new RouteRenderer(subSource, Registry.getDefaultCatalog()).renderAll();
                return;
            }
            break;

        case 't':
            if (name1.equals(STRS[154]))
            {
                // Writes the item groups gathered from this element's prefixed children.
                ItemGroupWriter.write(subSource, collectItems(subSource));
                return;
            }
            if (name1.equals(STRS[127]))
            {
                writeText(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[65]))
            {
                // Adds the element's getNodeName value to the caller's scope.
                source.addValue(alb1.getNodeName());
                return;
            }
            if (name1.startsWith(STRS[168]))
            {
                // Unmatched names with this prefix are reported as unknown.
                TableScriptWriter rowWriter = new TableScriptWriter(subSource);
                if (name1.equals(STRS[143]))
                {
                    rowWriter.generate();
                    return;
                }
                if (name1.equals(STRS[42]))
                {
                    rowWriter.writeHeader();
                    return;
                }
                break;
            }
            if (name1.startsWith(STRS[7]))
            {
                TrackMetadataWriter.export(subSource);
                return;
            }
            if (name1.startsWith(STRS[1]))
            {
                EnvironmentReporter.writeEnvironment(subSource);
                return;
            }
            break;

        case 'u':
            if (pack != null)
                break;
        case 'v':
            // Sets the level read by logCommand from the element's integer attribute, passing the
            // current level as the fallback. logCommand has already run for this element, so the
            // new level applies only to elements dispatched after it.
            if (name1.equals(STRS[149]))
            {
                //Verbosity
                verbosity = alb1.getIntAttr(STRS[105], verbosity);
                return;
            }
            break;

        case 'w':
            if (pack != null)
                break;
        case 'x':
            if (pack != null)
                break;
        case 'y':
            if (pack != null)
                break;
        case 'z':
            if (name1.equals(STRS[151]))
            {
                // The mode setter targets the caller's scope.
                source.setMode(alb1.getNodeName());
                return;
            }
            if (name1.equals(STRS[195]) || name1.startsWith(STRS[132]))
            {
                SectionTitleWriter.handle(subSource);
                return;
            }
            if (name1.startsWith(STRS[210]))
            {
                // Unmatched names with this prefix fall to the break and are reported as unknown.
                TableRenderer r = new TableRenderer(subSource);
                if (name1.equals(STRS[124]))
                {
                    r.writeBody();
                    return;
                }
                if (name1.equals(STRS[120]))
                {
                    r.writeFooter();
                    return;
                }
                if (name1.equals(STRS[203]))
                {
                    r.writeHeader();
                    return;
                }
                if (name1.equals(STRS[88]))
                {
                    r.writeColumns();
                    return;
                }
            }
            break;

        default:
            break;
        }

        // Reached by every element for which no branch returned. The element is reported through
        // the error log with a formatted message, and processing continues with the next node.
        String msg1 = Strings.format(STRS[212], alb1.toString());
        Log.logValue(LogLevel.ERROR, msg1);
    }

    /**
     * Lets an element take attributes from a variable named inside its own name. The text after
     * the STRS[146] marker, up to STRS[101] or the end of the name, is a variable name, and that
     * variable's text is parsed into attributes. Attributes the element already has win over
     * parsed ones. A failure other than running off the end is logged with the element, and
     * attributes stored before it stay in place.
     */
    private void parseAttributes(ElementNode rec)
    {
        Strings[] pack = ConfigSource.getLocalizers();
        try
        {
            String text1 = rec.getName();
            // The +2 treats the marker as two characters. A missing marker gives -1 + 2 = 1, which
            // the test below catches; with the marker at 3, the variable name starts at 5.
            int pos1 = text1.indexOf(STRS[146]) + 2;
            if (pos1 < 2)
            {
                // exit on pattern not found
                return;
            }

            int pos2 = text1.indexOf(STRS[101], pos1);
            if (pos2 < 0)
                pos2 = text1.length();

            String text2 = this.variables.get(text1.substring(pos1, pos2));
            // An unknown or empty variable adds nothing.
            if (text2 == null || text2.isEmpty())
                return;

            // Reads name=value pairs whose values sit between a pair of delimiters,
            // and bare names; an unknown delimiter ends the parse.
            String key1 = "";
            String value1 = null;
            // Reading past the end of text2 throws StringIndexOutOfBoundsException, and that is
            // the normal way this parse ends; the code after the catch then settles any pending
            // name. Trace of a="x" b: name a, then '=', then the quote opener and value x, so a=x
            // is stored. The space is skipped and b is read, the end is hit, and b goes to
            // parseFloatValue.
            try
            {
                int pos3 = 0;
                char symbol1 = text2.charAt(pos3++);
                parse:
                while (true)
                {
                    readValue:
                    {
                        checkSeparator:
                        {
                            skipSpace:
                            {
                                if (Character.isWhitespace(symbol1))
                                {
                                    symbol1 = text2.charAt(pos3++);
                                    if (pack == null)
                                        break skipSpace;
                                    continue;
                                }

                                // Name characters accumulate into key1, which may already hold a
                                // first character carried over from a bare name.
                                while (isNameChar(symbol1))
                                {
                                    key1 += symbol1;
                                    symbol1 = text2.charAt(pos3++);
                                    if (pack == null)
                                        break checkSeparator;
                                }
                            }

                            while (Character.isWhitespace(symbol1))
                            {
                                symbol1 = text2.charAt(pos3++);
                                if (pack == null)
                                    break readValue;
                            }
                        }

                        // In a b=(y), a is handed to parseFloatValue, b becomes the next key, and
                        // b=y is stored.
                        if (symbol1 != '=')
                        {
                            // a name without a value; the current character starts the next name
                            rec.parseFloatValue(key1);
                            key1 = String.valueOf(symbol1);
                            symbol1 = text2.charAt(pos3++);
                            if (pack != null)
                                continue;
                        }
                    }

                    symbol1 = text2.charAt(pos3++);
                    while (true)
                    {
                        if (Character.isWhitespace(symbol1))
                        {
                            symbol1 = text2.charAt(pos3++);
                            if (pack == null)
                                break;
                            continue;
                        }

                        // A value must open with a character that closingDelimiter knows. Anything
                        // else, as in a=x, ends the parse and leaves a as a pending bare name.
                        char stop1 = closingDelimiter(symbol1);
                        if (stop1 == 0 && pack != null)
                            break parse;
                        value1 = "";

                        // There is no escaping or nesting: the first matching closer ends the
                        // value, so a=(b(c)) yields the value b(c.
                        char temp1 = text2.charAt(pos3++);
                        while (true)
                        {
                            if (temp1 != stop1)
                            {
                                value1 += temp1;
                                temp1 = text2.charAt(pos3++);
                                if (pack == null)
                                    break;
                                continue;
                            }

                            // A value is stored only when the element lacks the key, so the
                            // element's own attributes, and earlier parsed duplicates, take
                            // precedence.
                            if (!rec.hasAttr(key1))
                                rec.putAttribute(key1, value1);
                            key1 = "";
                            break;
                        }
                        value1 = null;
                        symbol1 = text2.charAt(pos3++);
                        if (pack == null)
                            break parse;
                        break;
                    }
                }
            }
            catch (StringIndexOutOfBoundsException e)
            {
            }

            // After the parse ends: an empty key means nothing is pending, and a key without a
            // value goes to parseFloatValue. A key with a partly read value is stored with that
            // partial value; this happens when the text ends before the closer.
            if (key1.length() <= 0)
                return;
            if (value1 == null)
            {
                rec.parseFloatValue(key1);
                if (pack != null)
                    return;
            }
            if (!rec.hasAttr(key1))
                rec.putAttribute(key1, value1);
        }
        catch (Exception e)
        {
            //Syntax error, log as uninterpreted line, don't fail
            Log.logValue(LogLevel.ERROR, rec);
        }
    }

    /**
     * Maps an opening character to the one that closes its value. Quotes and $ close themselves,
     * brackets close with their partner, and 0 marks any other character as not an opener.
     */
    private char closingDelimiter(char c)
    {
        switch (c)
        {
            case '\"':
            case '\'':
            case '$':
                return c;
            case '(':
                return ')';
            case '[':
                return ']';
            case '{':
                return '}';
            case '<':
                return '>';
        }
        return 0;
    }

    /**
     * Characters allowed in attribute names: letters and digits as Character.isLetterOrDigit
     * defines them, plus '.', ':', '-' and '_'.
     */
    private boolean isNameChar(char c)
    {
        if (Character.isLetterOrDigit(c))
            return true;

        switch (c)
        {
        case '.':
        case ':':
        case '-':
        case '_':
            return true;
        default:
            return false;
        }
    }

    /**
     * Builds one line from the element name and each attribute key and value, and logs it at INFO
     * when verbosity is above 0. Lines shorter than 90 characters are logged whole; longer ones go
     * through the STRS[5] pattern with only their first 90 characters. At verbosity 2 or more the
     * element itself is logged as well.
     */
    void logCommand(ElementNode rec)
    {
        Strings[] pack = ConfigSource.getLocalizers();
        if (verbosity <= 0)
            return;

        StringBuilder lib1 = new StringBuilder();
        lib1.append(rec.getName());
        for (Iterator<Map.Entry<String, String>> iter1 =
             rec.getAttributes().entrySet().iterator();
             iter1.hasNext();)
        {
            Map.Entry<String, String> attr = iter1.next();
            String t1 = attr.getKey();
            String t2 = attr.getValue();
            // Each attribute is appended as a space, the key, the STRS[145] separator, the value
            // and a closing ')'.
            lib1.append(' ').append(t1).append(STRS[145]).append(t2).append(')');
            if (pack == null)
                break;
        }
        String msg = lib1.toString();
        if (msg.length() < 90)
            Log.logValue(LogLevel.INFO, msg);
        // A 95-character line skips the first call and is logged as its first 90 characters; a
        // line of exactly 90 also takes this path.
        if (msg.length() >= 90 || pack == null)
            Log.logFormatted(LogLevel.INFO, STRS[5],
                    new Object[]{msg.substring(0, 90)});

        if (verbosity < 2)
            return;
        Log.logValue(LogLevel.INFO, rec);
    }

    /**
     * Gathers item groups, in document order, from the direct children of the scope's root element
     * whose lowercased names start with STRS[139]. Each such child gets its own child scope.
     * Children for which ItemGroup.create returns null are left out, so the list may be empty.
     */
    private List<ItemGroup> collectItems(ConfigSource source)
    {
        Strings[] pack = ConfigSource.getLocalizers();
        ElementNode rec = source.getRootElement();

        List<ItemGroup> items = new ArrayList<>();
        Node node1 = rec.getFirstChild();
        Strings[] test1 = pack;
        while (node1 != null)
        {
            if (node1.isElement() || test1 == null)
            {
                String name = node1.getName().toLowerCase();
                if (name.startsWith(STRS[139]))
                {
                    ConfigSource source2 = new ConfigSource(source, (ElementNode) node1);
                    ItemGroup item = ItemGroup.create(source2);
                    if (item != null)
                        items.add(item);
                }
            }
            node1 = node1.getNextSibling();
            if (test1 == null)
                break;
        }
        return items;
    }

    /**
     * Reads the variable key from the STRS[112] attribute; a missing attribute becomes null, which
     * emitVariable reports.
     */
    private void emitValue(ElementNode element)
    {
        String key = element.getAttrOr(STRS[112], (String) null);
        emitVariable(element, key);
    }

    /**
     * Writes a variable's text. The key is logged with the element and nothing is written when it
     * is missing or empty, or when it is found neither as it stands nor with its first
     * STRS[29].length() characters removed.
     */
    private void emitVariable(ElementNode element, String key)
    {
        if (key == null || key.length() <= 0)
        {
            Log.logValue(LogLevel.ERROR, element);
            return;
        }

        String value1 = this.variables.get(key);
        if (value1 == null)
        {
            // The fallback strips that many characters whether or not the key starts with
            // STRS[29]; with a 4-character STRS[29], the key abcdname falls back to name.
            value1 = this.variables.get(key.substring(
                    STRS[29].length()));
        }

        if (value1 == null)
        {
            Log.logValue(LogLevel.ERROR, element);
            return;
        }

        writeText(value1);
    }

    /**
     * Writes the current date. Without a pattern attribute, the day, month and year go into the
     * STRS[40] format. With one, String.format applies the pattern to a single Date argument, so
     * its conversions must refer to that Date.
     */
    private void insertDate(ElementNode rec)
    {
        Strings[] pack = ConfigSource.getLocalizers();
        String pattern = rec.getAttrOr(STRS[152], (String) null);
        if (pattern == null)
        {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(System.currentTimeMillis());
            // Fields 5, 2 and 1 are Calendar.DAY_OF_MONTH, MONTH and YEAR. MONTH counts from 0,
            // hence the +1, so January gives 1.
            int day1 = cal1.get(5);
            int month1 = cal1.get(2) + 1;
            int year1 = cal1.get(1);
            writeText(String.format(STRS[40], day1, month1, year1));
            if (pack != null)
                return;
        }

        writeText(String.format(pattern, new Date()));
    }

    /**
     * Stores the element's getNodeName value under the key from the STRS[138] attribute, or from
     * STRS[180] when the first is missing or empty. With neither, nothing is stored and nothing is
     * logged. An existing key is overwritten, including those seeded by the constructor, and the
     * new text is seen by siblings expanded later.
     */
    private void storeVariable(ElementNode rec)
    {
        String key = rec.getAttrOr(STRS[138], (String) null);
        if (key == null || key.length() == 0)
        {
            key = rec.getAttrOr(STRS[180], (String) null);
        }
        if (key == null || key.length() <= 0)
            return;

        String value = rec.getNodeName();
        this.variables.put(key, value);
    }
}
