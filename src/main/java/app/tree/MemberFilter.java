/*
 * Builds a filter over metrics from a compact text form or from setter calls, and tests metrics
 * against the criteria it holds. Parsing goes section by section: a letter picks the criterion,
 * then '=' and either one name or a brace list, and each name is resolved through a registry
 * lookup before the matching add method stores it. Each criterion lives in a collection created on
 * first add, so a null collection means the criterion is absent and its check in matches passes.
 * appendTo writes the criteria back as text, getSpec turns them into Selector objects, and rank,
 * evaluate and weight pass the filter on to range scaling or to outside calculators.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Every criterion field starts null, so a fresh instance passes every check in matches and getSpec
 * returns null for it.
 */
public class MemberFilter extends Criterion {
    /**
     * Filled by section F; matchesClasses needs the member node's flags to contain one of these
     * and a resource index to hold one for the slot's level.
     */
    private Set<NameNode> classes;
    /**
     * Filled by section P; matchesExcludedClasses passes only when the member's hasKey reports a
     * match against this set.
     */
    private Set<NameNode> excludedClasses;
    /**
     * Filled by section S; matchesMethod tests it against the node's own attributes or, when the
     * node's map has no parent chain, against its source's inherited keys.
     */
    private Set<NameNode> declaringClasses;
    /**
     * Filled by section D and setName; a metric with a null field still passes matchesField.
     */
    private Set<Column> fields;
    /**
     * Filled by section M; one bit per EntryType, indexed by ordinal, so the match is a single bit
     * lookup.
     */
    private BitSet modifiers;
    /**
     * Filled by section C; an ArrayList, so appendMethods writes entries in insertion order and a
     * repeated add is stored twice.
     */
    private List<ClassNode2> methods;
    /**
     * Filled by section V; at least one of these columns must hold a positive raw style value on
     * the node.
     */
    private Set<Column> requiredFields;
    /**
     * Filled by section Z and setLabel; matches never reads it, but getSpec, appendTo, setInverted
     * and the getters do.
     */
    private ItemSelection signatures;
    /**
     * Filled by section R or setRangeText; read by rank, getSpec, appendTo and the two range
     * getters.
     */
    private Context2 range;
    /**
     * Set by setInverted; within this class it only changes the text appendTo writes.
     */
    private boolean inverted;
    /**
     * Names gathered by setComment, created on the first call.
     */
    private ItemSet notes;
    /**
     * Seventeen strings filled by the static initializer, used as parse error messages and as
     * labels and separators in appendTo.
     */
    private static final String[] messages;
    /**
     * Characters parseRange tries to consume first; when one is consumed the bounds may be written
     * as a pair and must be closed by a rangeChars character.
     */
    private static final char[] digitChars;
    /**
     * Characters one of which must follow a range value that opened with a digitChars character.
     */
    private static final char[] rangeChars;

    /**
     * Empty filter: with every criterion null, matches accepts any metric.
     */
    public MemberFilter() {
    }

    /**
     * Parses the compact section text; for example, if the words read are a, b and c, "F=a{b,c}"
     * adds the class nodes found for "ab" and "ac".
     */
    MemberFilter(String text) throws Exception {
        this(new Tokenizer2(text));
    }

    /**
     * Each pass consumes one section letter and hands the tokenizer to that section's parser.
     * Letters are tried in the fixed order F, P, S, D, C, V, Z, R, M. A position where none of
     * them is found logs messages[5] and ends parsing, keeping the sections already stored.
     */
    private MemberFilter(Tokenizer2 tokenizer) throws Exception {
        // When isBaseModule returns non-null, each parsed section jumps back to the loop top and
        // the end of input returns; the parsers below test the same value at each branch.
        String flag = BaseModule.isBaseModule();
        while (true) {
            if (tokenizer.isAtEnd()) {
                if (flag != null) {
                    return;
                }
            } else if (tokenizer.consume('F')) {
                parseClasses(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('P')) {
                parseExcludedClasses(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('S')) {
                parseDeclaringClasses(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('D')) {
                parseFields(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('C')) {
                parseMethods(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('V')) {
                parseRequiredFields(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('Z')) {
                parseSignatures(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('R')) {
                parseRange(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            if (tokenizer.consume('M')) {
                parseModifiers(tokenizer);
                if (flag != null) {
                    continue;
                }
            }
            Log.logAndRefreshMenu(LogLevel.ERROR, Strings.get(messages[5]));
            return;
        }
    }

    /**
     * Null is ignored, so a failed lookup adds nothing. The set is created just before the first
     * add, so null means no criterion and a non-null set is never empty.
     */
    void addClass(NameNode node) {
        if (node == null) {
            return;
        }
        if (this.classes == null) {
            this.classes = new HashSet();
        }
        this.classes.add(node);
    }

    /**
     * Same lazy creation as addClass, for the set that matchesExcludedClasses tests.
     */
    void addExcludedClass(NameNode node) {
        if (node == null) {
            return;
        }
        if (this.excludedClasses == null) {
            this.excludedClasses = new HashSet();
        }
        this.excludedClasses.add(node);
    }

    /**
     * Same lazy creation as addClass, for the set that matchesMethod tests.
     */
    void addDeclaringClass(NameNode node) {
        if (node == null) {
            return;
        }
        if (this.declaringClasses == null) {
            this.declaringClasses = new HashSet();
        }
        this.declaringClasses.add(node);
    }

    /**
     * Adds to the set read by matchesField, getSpec, appendTo and getOutputs; null is ignored.
     */
    void addField(Column column) {
        if (column == null) {
            return;
        }
        if (this.fields == null) {
            this.fields = new HashSet();
        }
        this.fields.add(column);
    }

    /**
     * Sets the bit at the type's ordinal; adding the same type twice leaves a single bit.
     */
    void addModifier(EntryType entryType) {
        if (entryType == null) {
            return;
        }
        if (this.modifiers == null) {
            this.modifiers = new BitSet();
        }
        this.modifiers.set(entryType.ordinal());
    }

    /**
     * Unlike the set-based adders this appends to a list, so duplicates are kept.
     */
    void addMethod(ClassNode2 designItem) {
        if (designItem == null) {
            return;
        }
        if (this.methods == null) {
            this.methods = new ArrayList();
        }
        this.methods.add(designItem);
    }

    /**
     * Lazily created set tested by matchesRequiredFields; null is ignored.
     */
    void addRequiredField(Column column) {
        if (column == null) {
            return;
        }
        if (this.requiredFields == null) {
            this.requiredFields = new HashSet();
        }
        this.requiredFields.add(column);
    }

    /**
     * Signatures go into an ItemSelection rather than a Set; null is ignored.
     */
    void addSignature(AssetNode assetNode) {
        if (assetNode == null) {
            return;
        }
        if (this.signatures == null) {
            this.signatures = new ItemSelection();
        }
        this.signatures.add(assetNode);
    }

    /**
     * Replaces any earlier range with one that Context2 builds from text; none of parseRange's
     * bound checks run here.
     */
    void setRangeText(String text) {
        this.range = new Context2(text);
    }

    /**
     * If '{' follows the word, the word serves only as a prefix for the list and is not looked up
     * itself, and the list must end with '}'. Otherwise the single word is resolved with
     * Lookup.findNameNode and dropped silently when it is empty or unknown.
     */
    private void parseClasses(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseClassList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        NameNode nameNode = Lookup.findNameNode(name);
        if (nameNode != null) {
            addClass(nameNode);
        }
    }

    /**
     * Reads comma-separated words and looks each up as prefix + word, with no separator inserted.
     * A word followed by its own brace group is not looked up but extends the prefix inside that
     * group, so, if readWord stops at braces and commas, "a{b{c,d},e}" yields "abc", "abd" and
     * "ae".
     */
    private void parseClassList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            // A missing or empty word is reported through fail.
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            while (true) {
                // a nested group extends the prefix of its entries
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseClassList(tokenizer, prefix + name);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    NameNode nameNode = Lookup.findNameNode(prefix + name);
                    if (nameNode != null) {
                        addClass(nameNode);
                    }
                }
                // A comma returns to the outer loop for the next word; otherwise, with
                // isBaseModule non-null, this nesting level ends.
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Same grammar as parseClasses, storing into excludedClasses; unknown names are dropped.
     */
    private void parseExcludedClasses(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseExcludedClassList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        NameNode nameNode = Lookup.findNameNode(name);
        if (nameNode != null) {
            addExcludedClass(nameNode);
        }
    }

    /**
     * Same list grammar as parseClassList; each prefix + word that resolves goes to
     * excludedClasses.
     */
    private void parseExcludedClassList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseExcludedClassList(tokenizer, prefix + name);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    NameNode nameNode = Lookup.findNameNode(prefix + name);
                    if (nameNode != null) {
                        addExcludedClass(nameNode);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Same grammar as parseClasses, storing into declaringClasses; unknown names are dropped.
     */
    private void parseDeclaringClasses(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseDeclaringClassList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        NameNode nameNode = Lookup.findNameNode(name);
        if (nameNode != null) {
            addDeclaringClass(nameNode);
        }
    }

    /**
     * Same list grammar as parseClassList; each prefix + word that resolves goes to
     * declaringClasses.
     */
    private void parseDeclaringClassList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseDeclaringClassList(tokenizer, prefix + name);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    NameNode nameNode = Lookup.findNameNode(prefix + name);
                    if (nameNode != null) {
                        addDeclaringClass(nameNode);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Same grammar, but the single-name form resolves through Lookup.findColumn while list entries
     * resolve through ItemRegistry.findItem.
     */
    private void parseFields(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseFieldList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        Column column = Lookup.findColumn(name);
        if (column != null) {
            addField(column);
        }
    }

    /**
     * Same list grammar; entries resolve through ItemRegistry.findItem and unknown ones are
     * dropped.
     */
    private void parseFieldList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseFieldList(tokenizer, prefix + name);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    Column column = ItemRegistry.findItem(prefix + name);
                    if (column != null) {
                        addField(column);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Unlike the class sections, an unknown modifier name is reported through failWith with
     * messages[14] instead of being ignored.
     */
    private void parseModifiers(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseModifierList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        EntryType entryType = EntryType.parse(name);
        if (entryType == null) {
            tokenizer.failWith(messages[14], name);
        } else {
            addModifier(entryType);
        }
    }

    /**
     * List entries that EntryType.parse rejects are reported with messages[8], together with the
     * full prefixed name.
     */
    private void parseModifierList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseModifierList(tokenizer, prefix + name);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    EntryType entryType = EntryType.parse(prefix + name);
                    if (entryType == null) {
                        tokenizer.failWith(messages[8], prefix + name);
                    } else {
                        addModifier(entryType);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * A missing '=' reports messages[3] here rather than messages[12]. An unknown name logs a
     * warning and falls back to OptionRegistry.findByPathPrefix, and it is dropped only when that
     * also finds nothing.
     */
    private void parseMethods(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[3]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseMethodList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        ClassNode2 designItem = OptionRegistry.findItem(name);
        if (designItem == null) {
            Log.logWarningWithSource(name, (Column) null, -1);
            designItem = OptionRegistry.findByPathPrefix(name);
        }
        if (designItem != null) {
            addMethod(designItem);
        }
    }

    /**
     * fqn plus the word gives fullName, which is both the lookup key and the prefix handed to a
     * nested group; lookup falls back to a path-prefix search, as in parseMethods.
     */
    private void parseMethodList(Tokenizer2 tokenizer, String fqn) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            String fullName = fqn + name;
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseMethodList(tokenizer, fullName);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    ClassNode2 designItem = OptionRegistry.findItem(fullName);
                    if (designItem == null) {
                        Log.logWarningWithSource(fullName, (Column) null, -1);
                        designItem = OptionRegistry.findByPathPrefix(fullName);
                    }
                    if (designItem != null) {
                        addMethod(designItem);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Resolves through ItemRegistry.findItem and reports an unknown column through failWith with
     * messages[11].
     */
    private void parseRequiredFields(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseRequiredFieldList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        Column column = ItemRegistry.findItem(name);
        if (column == null) {
            tokenizer.failWith(messages[11], name);
        } else {
            addRequiredField(column);
        }
    }

    /**
     * Same list grammar; each prefix + word must resolve, and unresolved entries are reported with
     * messages[1].
     */
    private void parseRequiredFieldList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseRequiredFieldList(tokenizer, prefix + name);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    Column column = ItemRegistry.findItem(prefix + name);
                    if (column == null) {
                        tokenizer.failWith(messages[1], prefix + name);
                    } else {
                        addRequiredField(column);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Same grammar for signatures, resolved through Lookup.findAssetNode; unknown names are
     * dropped.
     */
    private void parseSignatures(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
        }
        String name = tokenizer.readWord();
        if (tokenizer.consume('{')) {
            parseSignatureList(tokenizer, name);
            if (tokenizer.consume('}')) {
                return;
            }
            tokenizer.fail(messages[12]);
            if (flag != null) {
                return;
            }
        }
        if (name == null || name.isEmpty()) {
            return;
        }
        AssetNode assetNode;
        if (name.equals("") && flag != null) {
            assetNode = AssetNode.EMPTY;
        } else {
            assetNode = Lookup.findAssetNode(name);
        }
        if (assetNode != null) {
            addSignature(assetNode);
        }
    }

    /**
     * Same list grammar; prefix + word forms fullName, used both for lookup and as the prefix of a
     * nested group.
     */
    private void parseSignatureList(Tokenizer2 tokenizer, String prefix) throws Exception {
        String flag = BaseModule.isBaseModule();
        while (true) {
            String name = tokenizer.readWord();
            if (name == null || name.isEmpty()) {
                tokenizer.fail(messages[12]);
            }
            String fullName = prefix + name;
            while (true) {
                boolean nested = tokenizer.consume('{');
                if (nested) {
                    parseSignatureList(tokenizer, fullName);
                    if (!tokenizer.consume('}')) {
                        tokenizer.fail(messages[12]);
                        nested = flag != null;
                    }
                }
                if (!nested) {
                    AssetNode assetNode = Lookup.findAssetNode(fullName);
                    if (assetNode != null) {
                        addSignature(assetNode);
                    }
                }
                if (tokenizer.consume(',')) {
                    break;
                }
                if (flag != null) {
                    return;
                }
            }
        }
    }

    /**
     * Without '=' it fails and returns, leaving any earlier range in place. A value opened by a
     * digitChars character may be "n", "-n" or "m-n" and must be closed by a rangeChars character;
     * otherwise a single readInt sets both bounds, so "=7" gives Context2(7, 7). Negative bounds
     * are then replaced, so readInt results of -1 give Context2(-99, 100).
     */
    private void parseRange(Tokenizer2 tokenizer) throws Exception {
        String flag = BaseModule.isBaseModule();
        if (!tokenizer.consume('=')) {
            tokenizer.fail(messages[12]);
            return;
        }
        int firstValue;
        int secondValue;
        if (tokenizer.consumeAny(digitChars)) {
            if (tokenizer.consume('-')) {
                // no lower bound given
                firstValue = -99;
                // For example, a readInt of 40 after the dash gives bounds -99 and 40.
                secondValue = tokenizer.readInt();
            } else {
                firstValue = tokenizer.readInt();
                secondValue = firstValue;
                if (tokenizer.consume('-')) {
                    secondValue = tokenizer.readInt();
                    // When isBaseModule returns null, the second number is read but discarded, so
                    // both bounds equal the first value.
                    if (flag == null) {
                        secondValue = firstValue;
                    }
                }
            }
            if (!tokenizer.consumeAny(rangeChars)) {
                tokenizer.fail(messages[12]);
                if (flag == null) {
                    firstValue = secondValue = tokenizer.readInt();
                }
            }
        } else {
            firstValue = secondValue = tokenizer.readInt();
        }
        if (firstValue < 0) {
            firstValue = -99;
        }
        if (secondValue < 0) {
            secondValue = 100;
        }
        // For example, bounds 30 and 10 pass the negative checks but are reported here.
        if (secondValue < firstValue) {
            tokenizer.fail(messages[12]);
        }
        this.range = new Context2(firstValue, secondValue);
    }

    /**
     * Returns the range field, the same object as getRange2, or null when no range was parsed or
     * set.
     */
    @Override
    public Context2 getKind() {
        return this.range;
    }

    /**
     * Checks run in a fixed order and stop at the first failure; signatures and range are not
     * consulted here.
     */
    @Override
    public boolean matches(Metric metric) {
        if (!matchesClasses(metric.getOwnerNode())) {
            return false;
        }
        if (!matchesExcludedClasses(metric.getNodeDetails())) {
            return false;
        }
        if (!matchesMethod(metric.getCategory())) {
            return false;
        }
        if (!matchesField(metric.getField())) {
            return false;
        }
        if (!matchesModifiers(metric.getNodeDetails())) {
            return false;
        }
        if (!matchesMethodRef(metric.getCategory())) {
            return false;
        }
        if (!matchesRequiredFields(metric.getCategory())) {
            return false;
        }
        return true;
    }

    /**
     * Compares the ordinal of the element's getSecurityLevel() with the bits set from EntryType
     * ordinals; with only bit 2 set, a level of ordinal 3 fails.
     */
    boolean matchesModifiers(TreeNode5 element) {
        if (this.modifiers == null) {
            return true;
        }
        return this.modifiers.get(element.getSecurityLevel().ordinal());
    }

    /**
     * Two steps: the node's flags must contain any stored class, then a resource index must hold
     * one of the classes for the slot's level. The index comes from the slot's context, or else
     * from the node source's scope. Any exception goes to DebugLog.passThrough and the result is
     * false.
     */
    boolean matchesClasses(Slot slot) {
        String flag = BaseModule.isBaseModule();
        try {
            if (this.classes == null) {
                return true;
            }
            if (this.classes.isEmpty()) {
                return false;
            }
            MindMapNode mindMapNode = slot.getNode();
            AssetNode assetNode = slot.getLevel();
            if (!mindMapNode.getFlags().containsAny(this.classes)) {
                return false;
            }
            ResourceIndex resourceIndex = slot.getContext();
            if (resourceIndex == null) {
                resourceIndex = mindMapNode.getSource().getScope();
            }
            for (NameNode typeNode : this.classes) {
                boolean found = resourceIndex.hasResource(typeNode, assetNode);
                // With isBaseModule null, the first class in set iteration order decides the
                // result; otherwise the loop stops at the first hit.
                if (flag == null) {
                    return found;
                }
                if (found) {
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
        return false;
    }

    /**
     * Passes only when member.hasKey reports a match for the stored set.
     */
    boolean matchesExcludedClasses(TreeNode5 member) {
        if (this.excludedClasses == null) {
            return true;
        }
        return member.hasKey(this.excludedClasses);
    }

    /**
     * A node whose map has an empty parent chain is judged by its source's inherited keys; any
     * other node is judged by its own attributes.
     */
    boolean matchesMethod(MindMapNode node) {
        if (this.declaringClasses == null) {
            return true;
        }
        if (node.map.getParentChain().isEmpty()) {
            return node.getSource().hasInheritedKey(this.declaringClasses);
        }
        return node.hasAnyAttribute(this.declaringClasses);
    }

    /**
     * A metric without a field is never rejected by this check.
     */
    boolean matchesField(Column column) {
        if (this.fields == null) {
            return true;
        }
        if (column == null) {
            return true;
        }
        return this.fields.contains(column);
    }

    /**
     * Passes when, for any related node and any registry column, the column's style setting exists
     * and carries one of the stored methods among its tags. Work grows with related nodes times
     * registry columns times methods, and a node with no related nodes fails.
     */
    boolean matchesMethodRef(MindMapNode node) {
        if (this.methods == null) {
            return true;
        }
        for (Object related : node.getRelatedNodes()) {
            MindMapNode otherNode = (MindMapNode) related;
            Iterator<Column> it = ItemRegistry.getItems().iterator();
            while (it.hasNext()) {
                Setting setting = otherNode.getStyle(it.next());
                if (setting == null) {
                    continue;
                }
                for (ClassNode2 method : this.methods) {
                    if (setting.getTags().contains(method)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Passes when at least one required column's raw style value counts as positive under
     * Measure.isPositive, stopping at the first hit; with isBaseModule null, the first column in
     * iteration order decides.
     */
    boolean matchesRequiredFields(MindMapNode node) {
        String flag = BaseModule.isBaseModule();
        if (this.requiredFields == null) {
            return true;
        }
        for (Column column : this.requiredFields) {
            boolean positive = Measure.isPositive(node.getRawStyle(column));
            if (flag == null) {
                return positive;
            }
            if (positive) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scoring is delegated to ProbabilityCalc, with this filter passed as the criterion.
     */
    @Override
    public double evaluate(TreeNode5 feature, CardSet pool) {
        return ProbabilityCalc.combinedScore(this, feature, pool);
    }

    /**
     * Returns 0 when there is no range or no rate sample; otherwise the sample level is divided by
     * 100 before Context2.scale maps it.
     */
    @Override
    public int rank(Metric slot) {
        if (this.range == null) {
            return 0;
        }
        ColorScale sample = slot.getRates();
        if (sample == null) {
            return 0;
        }
        return this.range.scale(sample.getLevel() / 100);
    }

    /**
     * Delegates to MultiplierCalc, with this filter passed in.
     */
    @Override
    public double weight(Metric slot) {
        return MultiplierCalc.multiplier(this, slot);
    }

    /**
     * Writes classes, excluded classes, declaring classes, fields, modifiers, methods, required
     * fields, signatures, the inverted marker and the range, in that order. Each non-empty part is
     * preceded by a space unless the builder is empty or ends with '(', so the text can sit
     * directly inside parentheses.
     */
    @Override
    public void appendTo(StringBuilder sb) {
        appendClasses(sb, "", this.classes);
        String flag = BaseModule.isBaseModule();
        appendClasses(sb, "", this.excludedClasses);
        appendClasses(sb, "", this.declaringClasses);
        appendFields(sb, "", this.fields);
        appendModifiers(sb, this.modifiers);
        appendMethods(sb, this.methods);
        appendFields(sb, "", this.requiredFields);
        appendSignatures(sb, this.signatures);
        if (this.inverted) {
            sb.append(messages[7]);
        }
        if (this.range != null) {
            // The range part is skipped when Context2 renders as null or empty.
            String rangeText = this.range.toString();
            if (rangeText != null && !rangeText.isEmpty()) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(') {
                    sb.append(' ');
                }
                sb.append(messages[16]).append(rangeText);
            }
        }
        if (flag == null) {
            Strings.validate(new int[4]);
        }
    }

    /**
     * Builds one Selector for each non-empty criterion among classes, declaring classes, fields,
     * modifiers, required fields, signatures and range; excluded classes and methods add none.
     * Returns null for no selectors, the selector itself for one, and an AllOfFilter over the list
     * otherwise, so fields plus range yield an AllOfFilter of two.
     */
    @Override
    public Selector getSpec() {
        List<Selector> selectors = new ArrayList();
        if (!(this.classes == null || this.classes.isEmpty())) {
            selectors.add(new ClassSetFilter(this.classes));
        }
        if (!(this.declaringClasses == null || this.declaringClasses.isEmpty())) {
            selectors.add(new DeclaringClassFilter(this.declaringClasses));
        }
        if (!(this.fields == null || this.fields.isEmpty())) {
            selectors.add(new FieldSetFilter(this.fields));
        }
        if (!(this.modifiers == null || this.modifiers.isEmpty())) {
            selectors.add(new ModifierSetFilter(this.modifiers));
        }
        if (!(this.requiredFields == null || this.requiredFields.isEmpty())) {
            selectors.add(new RequiredFieldFilter(this.requiredFields));
        }
        if (!(this.signatures == null || this.signatures.isEmpty())) {
            selectors.add(new SignatureSetFilter(this.signatures));
        }
        if (this.range != null) {
            selectors.add(new RangeFilter(null, null, this.range));
        }
        return selectors.isEmpty() ? null : selectors.size() == 1 ? (Selector) selectors.get(0) : new AllOfFilter(selectors);
    }

    /**
     * A null set writes nothing. An empty set writes marker and messages[10] with no separating
     * space. A non-empty set is formatted by the primary DiagramRegistry provider after the label
     * messages[9].
     */
    private void appendClasses(StringBuilder sb, String marker, Set<NameNode> categories) {
        if (categories != null) {
            if (categories.isEmpty()) {
                sb.append(marker).append(messages[10]);
                return;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(') {
                sb.append(' ');
            }
            sb.append(marker).append(messages[9]).append(DiagramRegistry.getPrimaryProvider().formatSet(categories));
        }
    }

    /**
     * Appends the label and the ItemSelection's own string form; a null or empty selection writes
     * nothing.
     */
    private void appendSignatures(StringBuilder sb, ItemSelection signatures) {
        if (signatures != null && !signatures.isEmpty()) {
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(') {
                sb.append(' ');
            }
            sb.append(messages[4]).append(signatures);
        }
    }

    /**
     * Names are joined with messages[13] and closed by '}'. Walking the registry instead of the
     * HashSet gives a stable order, and a stored column missing from the registry is not written.
     */
    private void appendFields(StringBuilder sb, String sign, Set<Column> fields) {
        if (fields != null && !fields.isEmpty()) {
            StringBuilder names = new StringBuilder();
            // listed in registry order
            Iterator<Column> it = ItemRegistry.getItems().iterator();
            while (it.hasNext()) {
                Column field = it.next();
                if (fields.contains(field)) {
                    if (names.length() > 0) {
                        names.append(messages[13]);
                    }
                    names.append(field.getName());
                }
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(') {
                sb.append(' ');
            }
            sb.append(sign).append(messages[6]).append(names).append('}');
        }
    }

    /**
     * Labels come out in EntryType declaration order whatever the add order, joined with
     * messages[0] and closed by '}'.
     */
    private void appendModifiers(StringBuilder sb, BitSet modifiers) {
        if (modifiers != null && !modifiers.isEmpty()) {
            StringBuilder names = new StringBuilder();
            EntryType[] types = EntryType.values();
            for (int i = 0; i < types.length; i++) {
                EntryType type = types[i];
                if (modifiers.get(type.ordinal())) {
                    if (names.length() > 0) {
                        names.append(messages[0]);
                    }
                    names.append(type.getLabel());
                }
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(') {
                sb.append(' ');
            }
            sb.append(messages[15]).append(names).append('}');
        }
    }

    /**
     * Writes simple names in list order, duplicates included, joined with messages[13];
     * ClassNode2.nextGeneration runs each time a non-empty method list is written.
     */
    private void appendMethods(StringBuilder sb, Collection<ClassNode2> methods) {
        if (methods != null && !methods.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (ClassNode2 item : methods) {
                if (names.length() > 0) {
                    names.append(messages[13]);
                }
                names.append(item.getSimpleName());
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(') {
                sb.append(' ');
            }
            ClassNode2.nextGeneration();
            sb.append(messages[2]).append(names).append("");
        }
    }

    /**
     * Besides storing the flag, inverting while signatures exist passes each AssetRegistry
     * flat-list entry found among the signatures to AssetRegistry.addExtra; with isBaseModule
     * null, only the first list entry is examined. Passing false changes no registry state.
     */
    public void setInverted(boolean inverted) {
        String flag = BaseModule.isBaseModule();
        this.inverted = inverted;
        if (inverted && this.signatures != null) {
            Iterator<AssetNode> it = AssetRegistry.getFlatList().iterator();
            while (it.hasNext()) {
                AssetNode assetNode = it.next();
                if (this.signatures.contains(assetNode)) {
                    AssetRegistry.addExtra(assetNode);
                }
                if (flag == null) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the classes field itself, null until a class is added, so a caller's changes to it
     * alter this filter.
     */
    @Override
    public Set<NameNode> getInputs() {
        return this.classes;
    }

    /**
     * Returns the fields set itself, null until a field is added.
     */
    @Override
    public Set<Column> getOutputs() {
        return this.fields;
    }

    /**
     * Returns the signatures selection itself, null until a signature is added; getSelection
     * returns the same object.
     */
    @Override
    public ItemSelection getRange() {
        return this.signatures;
    }

    /**
     * Despite the setter form, this adds the named column to fields instead of replacing them; an
     * unknown name is ignored.
     */
    @Override
    public void setName(String name) {
        Column field = Lookup.findColumn(name);
        if (field != null) {
            addField(field);
        }
    }

    /**
     * Adds the named class node to classes; an unknown name is ignored.
     */
    @Override
    public void setDescription(String param) {
        NameNode classType = Lookup.findNameNode(param);
        if (classType != null) {
            addClass(classType);
        }
    }

    /**
     * Adds the named asset node to signatures; an unknown name is ignored.
     */
    @Override
    public void setLabel(String param) {
        AssetNode assetType = Lookup.findAssetNode(param);
        if (assetType != null) {
            addSignature(assetType);
        }
    }

    /**
     * Each call appends one more name to notes.
     */
    @Override
    public void setComment(String param) {
        if (this.notes == null) {
            this.notes = new ItemSet();
        }
        this.notes.addName(param);
    }

    /** The signatures a member must have one of; null when any will do. */
    public ItemSelection getSelection() {
        return this.signatures;
    }

    /**
     * Returns the same range object as getKind.
     */
    public Context2 getRange2() {
        return this.range;
    }

    static {
        // Fills the 17 messages entries by decoding two packed tables in turn: each chunk is XORed
        // character by character with key ^ mask, where mask cycles with the index modulo 7. The
        // character after a chunk gives the next chunk's length.
        String[] strings = new String[17];
        int count = 0;
        // two packed tables, each chunk prefixed by its length
        String data = "";
        int key = 104;
        int chunkLength = 2;
        int position = -1;
        boolean firstTable = true;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned results fill messages in order, and the counter runs on across both tables.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop exits once the second table is finished.
            if (!firstTable) {
                break;
            }
            // The second table restarts with key 19 and a first chunk length of 4.
            firstTable = false;
            data = "";
            key = 19;
            chunkLength = 4;
            position = -1;
        }
        messages = strings;
        digitChars = new char[]{};
        rangeChars = new char[]{};
    }
}
