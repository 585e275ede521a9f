/*
 * Builds a tree of criteria from a parsed document node. Input comes in two forms: a flat list of
 * member names, which become member filters joined by OR, or a nested structure of AND composites,
 * OR groups and rule elements, where each rule becomes a member filter filled from several token
 * lists. Every parse loop checks the shared base path from Ranked and stops early when it is null.
 * Subclasses supply matching, weighting and evaluation, and createScale turns that weight into a
 * per-entry scale. The lookup name table is filled by the static initializer when the class loads,
 * before any parse method can run.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class Criterion extends Ranked {
    private static final String[] strings;

    static {
        // Holds the eleven lookup names, filled in order by the loop below and indexed by every
        // parse method.
        String[] decoded = new String[11];
        int i = 0;
        /*  two packed strings, each a run of length-prefixed chunks  */
        String str = "";
        int strLength = str.length();
        char strChar = 9;
        int strI = -1;
        int securityCode = 44;
        boolean secondPart = false;
        while (true) {
            strI++;
            // strI points at a length prefix, so the chunk starts one character later and runs for
            // strChar characters.
            char[] decodingChars = str.substring(strI, strI + strChar).toCharArray();
            int decodingI = 0;
            //  xor every character with the seed and a rotating key
            do {
                int xorCode;
                switch (decodingI % 7) {
                    case 0: xorCode = 61; break;
                    case 1: xorCode = 1; break;
                    case 2: xorCode = 20; break;
                    case 3: xorCode = 2; break;
                    case 4: xorCode = 104; break;
                    case 5: xorCode = 71; break;
                    default: xorCode = 15; break;
                }
                // The key is the part seed combined with one of seven values, chosen by the
                // character's position within its chunk.
                decodingChars[decodingI] = (char) (decodingChars[decodingI] ^ (securityCode ^ xorCode));
                decodingI++;
            } while (decodingI < decodingChars.length);
            decoded[i++] = new String(decodingChars).intern();
            strI += strChar;
            if (strI < strLength) {
                // The character after a chunk gives the length of the next chunk, so the packed
                // text is read as prefix, chunk, prefix, chunk.
                strChar = str.charAt(strI);
                continue;
            }
            if (secondPart) {
                break;
            }
            //  continue with the second packed string
            secondPart = true;
            str = "";
            strLength = str.length();
            // The second part has its own first chunk length and seed, so both must be reset with
            // str before the loop resumes.
            strChar = 2;
            strI = -1;
            securityCode = 84;
        }
        strings = decoded;
    }

    /**
     * The list form wins: when a strings[4] element is present, the nested form is never looked
     * at. Otherwise the first child matching one of three names under the strings[0] root is
     * parsed. If there is no root, the result is null.
     */
    public static Criterion parse(Node node) {
        if (node.findElementByName(strings[4]) != null) {
            return parseList(node);
        }
        Node root = node.findElementByName(strings[0]);
        if (root == null) {
            return null;
        }
        Node child = root.findElementByNames(new String[] {
                strings[6], strings[9], strings[1]});
        return parseNode(child);
    }

    /**
     * Reads each strings[3] element's name. Blank or whitespace-only names are skipped, and each
     * remaining name becomes a MemberFilter. For example, the names "a", " ", "b" give two
     * filters, which are returned inside one OrNode.
     */
    private static Criterion parseList(Node root) {
        String basePath = getBasePath();
        List<Criterion> children = null;
        Object first = null;
        boolean unchecked = false;
        for (Node node : root.getElementsByName(strings[3])) {
            try {
                String name = node.getNodeName();
                if (basePath == null) {
                    //  without a base path the first name is returned as it is
                    first = name;
                    unchecked = true;
                    break;
                }
                boolean loop = name != null && !name.trim().isEmpty();
                if (!loop) {
                    continue;
                }
                MemberFilter filter = new MemberFilter(name);
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(filter);
            }
            catch (Exception e) {
                MessageDialogs.showError(strings[10], (Throwable) e);
            }
            if (basePath == null) {
                break;
            }
        }
        if (unchecked) {
            return (Criterion) first;
        }
        //  Determine if no member criteria found after loading
        if (children == null){
            return null;
        }
        // A single filter is returned bare, so OrNode appears only when there are two or more
        // alternatives.
        if (children.size() == 1) {
            return children.get(0);
        }
        OrNode alternatives = new OrNode();
        for (Criterion crit : children) {
            if (basePath == null) {
                break;
            }
            alternatives.add(crit);
        }
        return alternatives;
    }



    /**
     * Dispatches on the element name, ignoring case. strings[8] gives an AND composite, strings[7]
     * an OR group and strings[5] a rule. Any other name gives null.
     */
    private static Criterion parseNode(Node node) {
        String type = node.getName();
        if (type.equalsIgnoreCase(strings[8])) {
        	return parseComposite(node);
        }
        else if (type.equalsIgnoreCase(strings[7])) {
            return parseGroup(node);
        }
        else if (type.equalsIgnoreCase(strings[5])) {
            return parseRule(node);
        }
        return null;
    }

    /**
     * Recurses through parseNode for each child with one of the three known names, in document
     * order, and gathers the results under one AndNode.
     */
    private static Criterion parseComposite(Node root) {
        String guard = getBasePath();
        AndNode andNode = new AndNode();
        for (Node child : root.getElementsByNames(new String[] {
                strings[8], strings[7], strings[5]})) {
            if (guard == null) {
                break;
            }
            andNode.add(parseNode(child));
        }
        return andNode;
    }

    /**
     * Works like parseComposite but gathers the children under an OrNode, so a match by any one
     * child is enough.
     */
    private static Criterion parseGroup(Node root) {
        OrNode orNode = new OrNode();
        String basePath = getBasePath();
        for (Node child : root.getElementsByNames(new String[] {
        		strings[8], strings[7], strings[5]})) {
            if (basePath == null) {
                break;
            }
            orNode.add(parseNode(child));
        }
        return orNode;
    }

    /**
     * Fills one MemberFilter from a series of labelled blocks. Each block splits its attribute
     * text with Splitter, resolves every token through a registry and adds the result to the
     * filter, then reads the next attribute into s for the following block. When the guard is
     * null, a block exits on its first token and leaves that token in s, so the next block parses
     * that token instead of a fresh attribute.
     */
    private static Criterion parseRule(Node root) {
        SymbolRegistry profile = DiagramRegistry.getPrimaryProvider();
        MemberFilter filter = new MemberFilter();
        String guard = getBasePath();
        String s = root.getAttr("");
        //  without a base path each block stops early and hands its token on
        classes: {
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    if (guard == null) {
                        s = token;
                        break classes;
                    }
                    String className = token;
                    filter.addClass(profile.find(className));
                }
            }
            s = root.getAttr("");
        }
        excludedClasses: {
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    if (guard == null) {
                        s = token;
                        break excludedClasses;
                    }
                    String className = token;
                    filter.addExcludedClass(profile.find(className));
                }
            }
            s = root.getAttr("");
        }
        declaringClasses: {
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    if (guard == null) {
                        s = token;
                        break declaringClasses;
                    }
                    String className = token;
                    filter.addDeclaringClass(profile.find(className));
                }
            }
            s = root.getAttr("");
        }
        fields: {
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    if (guard == null) {
                        s = token;
                        break fields;
                    }
                    String name = token;
                    filter.addField(ItemRegistry.findItem(name));
                }
            }
            s = root.getAttr("");
        }
        methods: {
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    if (guard == null) {
                        s = token;
                        break methods;
                    }
                    String className = token;
                    filter.addMethod(OptionRegistry.findItem(className));
                }
            }
            s = root.getAttr("");
        }
        requiredFields: {
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    if (guard == null) {
                        s = token;
                        break requiredFields;
                    }
                    String name = token;
                    filter.addRequiredField(ItemRegistry.findItem(name));
                }
            }
            s = root.getAttr("");
        }
        signatures: {
            // Signature tokens that AssetRegistry cannot resolve are skipped instead of being
            // added as null.
            if (s != null) {
                for (String token : Splitter.split(s)) {
                    AssetNode cs = AssetRegistry.find(token);
                    if (guard == null) {
                        break signatures;
                    }
                    if (cs != null) {
                        filter.addSignature(cs);
                    }
                }
            }
            // The inverted flag comes from the boolean strings[2] attribute.
            filter.setInverted(root.getBoolean(strings[2]));
        }
        // The range text is set only when its attribute is present, so a missing attribute leaves
        // the filter's default range untouched.
        if ((s = root.getAttr("")) != null) {
            filter.setRangeText(s);
        }
        s = root.getAttr("");
        if (s != null) {
            for (String token : Splitter.split(s)) {
                if (guard == null) {
                    break;
                }
                String flag = token;
                filter.addModifier(EntryType.fromName(flag));
            }
        }
        return filter;
    } // end parseRule


    public abstract Context2 getKind();

    /**
     * Gates createScale: when this is false, no weight is applied at all.
     */
    public abstract boolean matches(Metric db2);

    public abstract double evaluate(TreeNode5 left, CardSet db2);

    /**
     * The value createScale spreads across every entry.
     */
    public abstract double weight(Metric dim);

    /** This criterion as a scale over the sections: its weight in every section where it matches the metric. */
    public Scale createScale(Metric metric) {
        // The scale has one slot per search entry, and it is built with size and 1.0 whether or
        // not the criterion matches. For example, with three entries and weight 0.5, applyTo is
        // called for indexes 0, 1 and 2, each time with 0.5.
        int size = metric.getViewer().getSearch().getEntries().size();
        StepScores scale = new StepScores(size, 1.0D);
        if (matches(metric)) {
            double weight = weight(metric);
            for (int i = 0; i < size; i++) {
                scale.applyTo(TreeNode5.RISK, i, weight);
            }
        }
        return scale;
    }

    public abstract void appendTo(StringBuilder buffer);

    public abstract Selector getSpec();

    public abstract Set<NameNode> getInputs();

    public abstract Set<Column> getOutputs();

    public abstract ItemSelection getRange();


    public void setName(String name) {

    }

    public void setDescription(String description) {

    }

    public void setLabel(String label) {

    }

    public void setComment(String comment) {

    }

}
