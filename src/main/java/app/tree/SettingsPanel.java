/*
 * Builds a Swing panel that shows a JTree of option groups. The leaves are radio buttons and check
 * boxes, seeded from the viewer's PropertyConsumer status, and applyChanges writes the chosen
 * values back to that same status. Each constructor first sets the boolean show/use flags: the
 * first from the edition checks, the second by matching caller names against TEXTS entries. Each
 * then calls buildTree, which creates widgets only for the flags that are set. applyChanges must
 * run after buildTree and tests the same flags, or the widgets for null, to learn which sections
 * exist. TEXTS is filled once by the static initializer and supplies labels, format patterns and
 * name keys; the WindowLayout value, read afresh in each method, steers several branches.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The panel uses a left-aligned FlowLayout, and buildTree adds optionTree to it as its only child
 * component.
 */
public class SettingsPanel extends JPanel {
    /**
     * Set to TEXTS[55] by the first constructor and TEXTS[100] by the second; the code-character
     * radios in buildTree and applyChanges index TEXTS[55] directly instead of reading this field.
     */
    private final String codeChars;
    /**
     * Supplies the status object, which buildTree reads and applyChanges writes. It also supplies
     * the search groups that become the entry check boxes.
     */
    private final DocumentViewer model;
    /**
     * Assigned only at the end of buildTree, so it stays null if the second constructor returns
     * before building; getOptionTree exposes it.
     */
    private JTree optionTree;
    /**
     * Each show/use flag decides whether buildTree creates its section. When a flag is false, that
     * section's widget fields stay null, and applyChanges skips them through the same flag or a
     * null check.
     */
    private boolean showMode;
    private boolean showSort;
    private boolean showHeader;
    private boolean showFormat;
    /**
     * Gates the pair orderFirstRadio/orderSecondRadio, which buildTree seeds from
     * status.isReadOnly and applyChanges writes through status.setReadOnly.
     */
    private boolean readOnly;
    /**
     * Gates orderAscRadio/orderDescRadio, which map to status.isDescending and setDescending; this
     * is a different pair from the one readOnly gates.
     */
    private boolean showOrder;
    private boolean showEncoding;
    private boolean showScale;
    private boolean showAlignment;
    private boolean showWidth;
    private boolean showFlag;
    private boolean showDigits;
    private boolean showCase;
    private boolean showEntries;
    private boolean showHidden;
    private boolean showLegacy;
    private boolean showPrefix;
    /**
     * Gates the code-character radios built from the characters of TEXTS[55].
     */
    private boolean useCharSet;
    /**
     * Gates the four index-level radios.
     */
    private boolean useIndexSet;
    private boolean showSuffix;
    private boolean showSpacing;
    private boolean showExtra;
    // Mode radio buttons
    private JRadioButton modeFirstRadio;
    private JRadioButton modeSecondRadio;
    private JRadioButton modeThirdRadio;
    // Sort radio buttons
    private JRadioButton sortFirstRadio;
    private JRadioButton sortSecondRadio;
    private JRadioButton sortThirdRadio;
    private JRadioButton sortFourthRadio;
    private JRadioButton sortFifthRadio;
    // Header radio buttons
    private JRadioButton headerFirstRadio;
    private JRadioButton headerSecondRadio;
    // Format radio buttons
    private JRadioButton formatFirstRadio;
    private JRadioButton formatSecondRadio;
    private JRadioButton formatThirdRadio;
    // Read-only option
    private JRadioButton orderFirstRadio;
    private JRadioButton orderSecondRadio;
    /**
     * Despite the shared prefix, this pair belongs to the showOrder section (descending or not),
     * not to the read-only section declared just above.
     */
    private JRadioButton orderAscRadio;
    private JRadioButton orderDescRadio;
    private JRadioButton encodingFirstRadio;
    private JRadioButton encodingSecondRadio;
    private JRadioButton scaleFirstRadio;
    private JRadioButton scaleSecondRadio;
    private JRadioButton spacingFirstRadio;
    private JRadioButton spacingSecondRadio;
    private JRadioButton widthFirstRadio;
    private JRadioButton widthSecondRadio;
    /**
     * Labelled with the numbers 5 and 6, and matched against status.getDigits values 5 and 6.
     */
    private JRadioButton digitFiveRadio;
    private JRadioButton digitSixRadio;
    private JRadioButton caseFirstRadio;
    private JRadioButton caseSecondRadio;
    private JRadioButton prefixFirstRadio;
    private JRadioButton prefixSecondRadio;
    /**
     * Holds one radio per character of TEXTS[55] at the same index, so applyChanges can map a
     * selected index i back to TEXTS[55].charAt(i).
     */
    private JRadioButton[] charRadios;
    /**
     * Holds four radios whose array index is the level itself (0 to 3); applyChanges passes that
     * index to setIndexLevel as a string.
     */
    private JRadioButton[] indexRadios;
    /**
     * Keyed by Section.getName(). If two groups share a name, only the later check box stays in
     * the map, although both appear in the tree. The HashMap gives applyChanges no fixed order for
     * its writes.
     */
    private final Map<String, JCheckBox> entryChecks = new HashMap<>();
    private JCheckBox hiddenCheck;
    private JCheckBox flagCheck;
    private JRadioButton suffixFirstRadio;
    private JRadioButton suffixSecondRadio;
    private JRadioButton alignLeftRadio;
    private JRadioButton alignRightRadio;
    private JRadioButton extraFirstRadio;
    private JRadioButton extraSecondRadio;
    private JRadioButton extraThirdRadio;

    /**
     * Starts with nearly every flag on, then narrows the set by edition before building. The
     * checks for trial and professional mode are independent, so if both report true, the clears
     * from both blocks apply.
     */
    public SettingsPanel(final DocumentViewer context) {
        super(new FlowLayout(FlowLayout.LEFT));
        codeChars = TEXTS[55];

        setBackground(Color.WHITE);
        model = context;

        showMode = true;
        showHeader = true;
        showSort = true;
        showFormat = true;
        readOnly = true;
        showOrder = true;
        showEncoding = true;
        showScale = true;
        showSpacing = true;
        showWidth = true;
        showFlag = true;
        // The digits section depends on DiagramRegistry.hasMatchingItem rather than being on by
        // default.
        showDigits = DiagramRegistry.hasMatchingItem();
        showCase = true;
        showEntries = true;
        showHidden = true;
        showLegacy = true;
        showPrefix = true;
        useCharSet = true;
        // The index-level section is on only when VersionCheck.isMajorAtLeast(2022) holds; the
        // edition blocks below recompute the same value.
        useIndexSet = VersionCheck.isMajorAtLeast(2022);
        showSuffix = true;
        showAlignment = true;
        showExtra = true;

        // Trial mode clears thirteen flags. Digits, case, entries, legacy, suffix, alignment and
        // extra keep the values set above, and the character set stays on.
        if (AppEdition.isTrialMode()) {
            showMode = false;
            showHeader = false;
            showSort = false;
            showFormat = false;
            readOnly = false;
            showOrder = false;
            showEncoding = false;
            showScale = false;
            showSpacing = false;
            showWidth = false;
            showFlag = false;
            showPrefix = false;
            showHidden = false;
            useCharSet = true;
            useIndexSet = VersionCheck.isMajorAtLeast(2022);
        }

        // Professional mode hides only the hidden, order, legacy and suffix sections, and leaves
        // the rest as set so far.
        if (AppEdition.isProfessionalMode()) {
            showHidden = false;
            showOrder = false;
            showLegacy = false;
            showSuffix = false;
            useCharSet = true;
            useIndexSet = VersionCheck.isMajorAtLeast(2022);
        }

        // Must come last, because buildTree reads every flag to decide which widgets to create.
        buildTree();
    }

    /**
     * Every flag starts false, the Java default for fields, and each name turns on the flag whose
     * TEXTS key it matches. The first sixteen keys compare exactly, and the last six ignore case.
     * Names that match no key change nothing. With no names at all, buildTree produces a tree with
     * only the root and its day-count leaf.
     */
    public SettingsPanel(final DocumentViewer context, final String... names) {
        super(new FlowLayout(FlowLayout.LEFT));
        codeChars = TEXTS[100];
        // Read once before the loop; a null value stops construction early.
        final String[] layout = WindowLayout.current();

        this.model = context;

        for (String name : names) {
            showMode |= name.equals(TEXTS[13]);
            showSort |= name.equals(TEXTS[39]);
            showHeader |= name.equals(TEXTS[31]);
            showFormat |= name.equals(TEXTS[91]);
            readOnly |= name.equals(TEXTS[12]);
            showOrder |= name.equals(TEXTS[50]);
            showEncoding |= name.equals(TEXTS[65]);
            showScale |= name.equals(TEXTS[3]);
            showSpacing |= name.equals(TEXTS[89]);
            showWidth |= name.equals(TEXTS[99]);
            showFlag |= name.equals(TEXTS[35]);
            showDigits |= name.equals(TEXTS[86]);
            showCase |= name.equals(TEXTS[25]);
            showEntries |= name.equals(TEXTS[21]);
            showHidden |= name.equals(TEXTS[14]);
            showLegacy |= name.equals(TEXTS[66]);
            showPrefix |= name.equalsIgnoreCase(TEXTS[59]);
            useCharSet |= name.equalsIgnoreCase(TEXTS[92]);
            useIndexSet |= name.equalsIgnoreCase(TEXTS[72]);
            showAlignment |= name.equalsIgnoreCase(TEXTS[7]);
            showExtra |= name.equalsIgnoreCase(TEXTS[44]);
            showSuffix |= name.equalsIgnoreCase(TEXTS[19]);
            // When layout is null, the constructor returns after handling the first name and never
            // calls buildTree, so optionTree and every widget field stay null.
            if (layout == null) {
                return;
            }
            if (layout == null) {
                break;
            }
        }
        buildTree();
    }

    /**
     * Assembles the option tree in a fixed order. The root gets a day-count leaf, then the mode,
     * sort, header, format and case groups, then the entry check boxes and index levels. All
     * remaining sections collect under one group node, which goes last. Each section creates
     * white-backed widgets, puts each radio pair or set in its own ButtonGroup, and preselects the
     * choice matching the current status value. It stores the widgets in fields for applyChanges.
     */
    private void buildTree() {
        // A null layout changes which branches below are taken
        final String[] layout = WindowLayout.current();
        // In the unrestricted edition, most sections are built but disabled. The spacing section
        // is omitted outright. Index and code-character radios are deselected instead of disabled.
        final boolean enterprise = AppEdition.isUnrestricted();
        String format;

        setBackground(Color.WHITE);

        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(Strings.localize(TEXTS[42]));

        // The count is split into a quotient and a remainder of 100. For example, 1234 gives 12
        // and 34, which the TEXTS[83] pattern formats into the root's first leaf.
        int numDays = Strings.getDayCount();
        int years = numDays / 100;
        int months = numDays % 100;
        format = String.format(TEXTS[83], years, months);

        root.add(new DefaultMutableTreeNode(format));

        // The same status object seeds every section below.
        PropertyConsumer status = model.getStatus();

        // Mode
        if (showMode) {
            modeFirstRadio = new JRadioButton(String.format(TEXTS[64], Strings.localize(TEXTS[1]), Strings.localize(TEXTS[68])));
            modeSecondRadio = new JRadioButton(String.format(TEXTS[32], Strings.localize(TEXTS[36]), Strings.localize(TEXTS[94])));
            modeThirdRadio = new JRadioButton(String.format(TEXTS[22], Strings.localize(TEXTS[36]), Strings.localize(TEXTS[46]), Strings.localize(TEXTS[81])));

            modeFirstRadio.setBackground(Color.WHITE);
            modeSecondRadio.setBackground(Color.WHITE);
            modeThirdRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(modeFirstRadio);
            radioGroup.add(modeSecondRadio);
            radioGroup.add(modeThirdRadio);

            // The do/while(false) lets a break skip the fallback at the end. Mode 2 with a
            // non-null layout selects the third radio, and mode 1 selects the second. When layout
            // is null, both paths end on the first radio, because the ButtonGroup drops the
            // earlier choice. Any other value, including 0, selects the first.
            do {
                if (status.getMode() == 2) {
                    modeThirdRadio.setSelected(true);
                    if (layout != null) break;
                }
                if (status.getMode() == 1) {
                    modeSecondRadio.setSelected(true);
                    if (layout == null) {
                        modeFirstRadio.setSelected(true);
                    }
                    break;
                }
                modeFirstRadio.setSelected(true);
            } while (false);

            final DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[69]));
            root.add(settingsNode);
            settingsNode.add(new DefaultMutableTreeNode(modeFirstRadio));
            settingsNode.add(new DefaultMutableTreeNode(modeSecondRadio));
            settingsNode.add(new DefaultMutableTreeNode(modeThirdRadio));

            // The buttons are disabled only after they are added, so they still show the status
            // value.
            if (enterprise) {
                modeFirstRadio.setEnabled(false);
                modeSecondRadio.setEnabled(false);
                modeThirdRadio.setEnabled(false);
            }
        }
        // Sort
        if (showSort) {
            sortFirstRadio = new JRadioButton(Strings.localize(TEXTS[41]));
            sortSecondRadio = new JRadioButton(Strings.localize(TEXTS[95]));
            sortThirdRadio = new JRadioButton(Strings.localize(TEXTS[88]));
            sortFourthRadio = new JRadioButton(Strings.localize(TEXTS[24]));
            sortFifthRadio = new JRadioButton(TEXTS[74]);

            sortFirstRadio.setBackground(Color.WHITE);
            sortSecondRadio.setBackground(Color.WHITE);
            sortThirdRadio.setBackground(Color.WHITE);
            sortFourthRadio.setBackground(Color.WHITE);
            sortFifthRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(sortFirstRadio);
            radioGroup.add(sortSecondRadio);
            radioGroup.add(sortThirdRadio);
            radioGroup.add(sortFourthRadio);
            radioGroup.add(sortFifthRadio);

            // The mapping is not in button order: 0 selects the first radio, 1 the second, 2 the
            // fifth, 3 the third and 4 the fourth. Any other value leaves no sort radio selected.
            int b = status.getSort();
            sortFirstRadio.setSelected(b == 0);
            sortSecondRadio.setSelected(b == 1);
            sortThirdRadio.setSelected(b == 3);
            sortFourthRadio.setSelected(b == 4);
            sortFifthRadio.setSelected(b == 2);

            final DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[77]));
            root.add(settingsNode);
            settingsNode.add(new DefaultMutableTreeNode(sortFirstRadio));
            settingsNode.add(new DefaultMutableTreeNode(sortSecondRadio));
            settingsNode.add(new DefaultMutableTreeNode(sortThirdRadio));
            settingsNode.add(new DefaultMutableTreeNode(sortFourthRadio));
            settingsNode.add(new DefaultMutableTreeNode(sortFifthRadio));
        }
        // Header
        if (showHeader) {
            headerFirstRadio = new JRadioButton(Strings.localize(TEXTS[38]));
            headerSecondRadio = new JRadioButton(Strings.localize(TEXTS[71]));

            headerFirstRadio.setBackground(Color.WHITE);
            headerSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(headerFirstRadio);
            radioGroup.add(headerSecondRadio);

            // A header value of 0 or 1 picks a radio; any other value leaves both unselected.
            int c = status.getHeader();
            headerFirstRadio.setSelected(c == 0);
            headerSecondRadio.setSelected(c == 1);

            final DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[78]));
            root.add(settingsNode);
            settingsNode.add(new DefaultMutableTreeNode(headerFirstRadio));
            settingsNode.add(new DefaultMutableTreeNode(headerSecondRadio));
        }
        // Format
        if (showFormat) {
            formatFirstRadio = new JRadioButton(Strings.localize(TEXTS[49]));
            formatSecondRadio = new JRadioButton(Strings.localize(TEXTS[8]));
            formatThirdRadio = new JRadioButton(Strings.localize(TEXTS[18]));

            formatFirstRadio.setBackground(Color.WHITE);
            formatSecondRadio.setBackground(Color.WHITE);
            formatThirdRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(formatFirstRadio);
            radioGroup.add(formatSecondRadio);
            radioGroup.add(formatThirdRadio);

            // The three boolean getters are applied in turn. If more than one is true, the
            // ButtonGroup keeps the last one set to true.
            formatFirstRadio.setSelected(status.isFormatFirst());
            formatSecondRadio.setSelected(status.isFormatSecond());
            formatThirdRadio.setSelected(status.isFormatThird());

            final DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[11]));
            root.add(settingsNode);
            settingsNode.add(new DefaultMutableTreeNode(formatFirstRadio));
            settingsNode.add(new DefaultMutableTreeNode(formatSecondRadio));
            settingsNode.add(new DefaultMutableTreeNode(formatThirdRadio));

            if (enterprise) {
                formatFirstRadio.setEnabled(false);
                formatSecondRadio.setEnabled(false);
                formatThirdRadio.setEnabled(false);
            }
        }
        // Case
        if (showCase) {
            caseFirstRadio = new JRadioButton(Strings.localize(TEXTS[33]));
            caseSecondRadio = new JRadioButton(Strings.localize(TEXTS[34]));

            caseFirstRadio.setBackground(Color.WHITE);
            caseSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(caseFirstRadio);
            radioGroup.add(caseSecondRadio);

            // Case mode 0 or 1 picks a radio; other values leave both unselected.
            int l = status.getCaseMode();
            caseFirstRadio.setSelected(l == 0);
            caseSecondRadio.setSelected(l == 1);

            // The group node reuses TEXTS[33], which also labels the first case radio.
            final DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[33]));
            root.add(settingsNode);
            settingsNode.add(new DefaultMutableTreeNode(caseFirstRadio));
            settingsNode.add(new DefaultMutableTreeNode(caseSecondRadio));
        }
        DefaultMutableTreeNode groupNode;
        // A break out of this labelled block skips the index-level section and the reassignment of
        // groupNode at its end.
        entries:
        {
            // Entry visibility
            if (showEntries) {
                groupNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[17]));
                root.add(groupNode);
                // Each search group becomes a check box. Its label comes from toString, its map
                // key from getName, and its initial state from status.isEntryEnabled for that
                // name.
                for (final Iterator<Section> iterator = model.getSearch().getGroups().iterator(); iterator.hasNext(); ) {
                    final Section group = iterator.next();

                    final JCheckBox cb = new JCheckBox(group.toString());
                    cb.setBackground(Color.WHITE);
                    cb.setSelected(status.isEntryEnabled(group.getName()));
                    entryChecks.put(group.getName(), cb);
                    groupNode.add(new DefaultMutableTreeNode(cb));
                    // With a null layout, only the first group gets a check box. groupNode then
                    // still points at the entry node, so the option sections below attach under it
                    // rather than under a separate node.
                    if (layout == null) break entries;
                }
            }
            // Index level
            if (useIndexSet) {
                // There are exactly four levels (0 to 3). A status level outside that range leaves
                // every radio unselected.
                indexRadios = new JRadioButton[4];
                final ButtonGroup radioGroup = new ButtonGroup();
                final DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode(TEXTS[98]);
                root.add(settingsNode);

                for (int i = 0; i < indexRadios.length; i++) {
                    indexRadios[i] = new JRadioButton(String.valueOf(i));
                    indexRadios[i].setBackground(Color.WHITE);
                    radioGroup.add(indexRadios[i]);
                    if (status.getIndexLevel() == i) {
                        indexRadios[i].setSelected(true);
                    }
                    // In the unrestricted edition, each radio is deselected right after it is
                    // selected, so no level shows as chosen; the radios stay enabled.
                    if (enterprise) {
                        indexRadios[i].setSelected(false);
                    }
                    settingsNode.add(new DefaultMutableTreeNode(indexRadios[i]));
                    // With a null layout, only the level-0 radio is created and the other three
                    // array slots stay null.
                    if (layout == null) break;
                }
            }
            // Further options, collected under one node
            groupNode = new DefaultMutableTreeNode(Strings.localize(TEXTS[60]));
        }
        // Code characters
        if (useCharSet) {
            // The array length follows TEXTS[55], one radio per character.
            charRadios = new JRadioButton[TEXTS[55].length()];
            final ButtonGroup radioGroup = new ButtonGroup();
            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(TEXTS[90]);
            groupNode.add(option);
            for (int i = 0; i < charRadios.length; i++) {
                final char codeChar = TEXTS[55].charAt(i);
                // With a null layout, the loop exits before the first radio is created, which
                // leaves the option node empty and every array slot null.
                if (layout == null) break;

                // A tab character gets the TEXTS[76] label in place of the raw character; every
                // other character is its own label.
                charRadios[i] = new JRadioButton((codeChar == '\t') ? TEXTS[76] : String.valueOf(codeChar));
                charRadios[i].setBackground(Color.WHITE);
                radioGroup.add(charRadios[i]);
                // The radio whose character equals status.getCodeChar is preselected. If none
                // match, the group stays empty.
                if (status.getCodeChar() == codeChar) {
                    charRadios[i].setSelected(true);
                }
                // As with the index levels, the unrestricted edition clears the selection instead
                // of disabling the radio.
                if (enterprise) {
                    charRadios[i].setSelected(false);
                }
                option.add(new DefaultMutableTreeNode(charRadios[i]));
            }
        }
        // Prefix
        if (showPrefix) {
            // These labels go through Translations.translate, whereas the other sections use
            // Strings.localize.
            prefixFirstRadio = new JRadioButton(Translations.translate(TEXTS[43]));
            prefixSecondRadio = new JRadioButton(Translations.translate(TEXTS[2]));

            prefixFirstRadio.setBackground(Color.WHITE);
            prefixSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(prefixFirstRadio);
            radioGroup.add(prefixSecondRadio);
            // Prefix 1 selects the first radio and 2 the second. Any other value selects neither,
            // whatever the layout.
            do {
                if (status.getPrefix() == 1) {
                    prefixFirstRadio.setSelected(true);
                    if (layout != null) break;
                }
                if (status.getPrefix() == 2) {
                    prefixSecondRadio.setSelected(true);
                }
            } while (false);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[61]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(prefixFirstRadio));
            option.add(new DefaultMutableTreeNode(prefixSecondRadio));

            if (enterprise) {
                prefixFirstRadio.setEnabled(false);
                prefixSecondRadio.setEnabled(false);
            }
        }
        // Encoding
        if (showEncoding) {
            encodingFirstRadio = new JRadioButton(Strings.localize(TEXTS[85]));
            encodingSecondRadio = new JRadioButton(Strings.localize(TEXTS[62]));

            encodingFirstRadio.setBackground(Color.WHITE);
            encodingSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(encodingFirstRadio);
            radioGroup.add(encodingSecondRadio);
            // Encoding 0 or 1 picks a radio; other values leave both unselected.
            int e = status.getEncoding();
            encodingFirstRadio.setSelected(e == 0);
            encodingSecondRadio.setSelected(e == 1);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[40]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(encodingFirstRadio));
            option.add(new DefaultMutableTreeNode(encodingSecondRadio));

            if (enterprise) {
                encodingFirstRadio.setEnabled(false);
                encodingSecondRadio.setEnabled(false);
            }
        }
        // Scale
        if (showScale) {
            scaleFirstRadio = new JRadioButton(Strings.localize(TEXTS[26]));
            scaleSecondRadio = new JRadioButton(Strings.localize(TEXTS[16]));

            scaleFirstRadio.setBackground(Color.WHITE);
            scaleSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(scaleFirstRadio);
            radioGroup.add(scaleSecondRadio);
            // Scale 0 or 1 picks a radio. The node label is composed by the TEXTS[10] pattern from
            // two localized parts.
            int f = status.getScale();
            scaleFirstRadio.setSelected(f == 0);
            scaleSecondRadio.setSelected(f == 1);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(String.format(TEXTS[10], Strings.localize(TEXTS[28]), Strings.localize(TEXTS[40])));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(scaleFirstRadio));
            option.add(new DefaultMutableTreeNode(scaleSecondRadio));

            if (enterprise) {
                scaleFirstRadio.setEnabled(false);
                scaleSecondRadio.setEnabled(false);
            }
        }
        // Alignment
        if (showAlignment) {
            alignLeftRadio = new JRadioButton(Strings.localize(TEXTS[70]));
            alignRightRadio = new JRadioButton(Strings.localize(TEXTS[53]));

            alignLeftRadio.setBackground(Color.WHITE);
            alignRightRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(alignLeftRadio);
            radioGroup.add(alignRightRadio);
            // Alignment 0 selects left and 1 selects right; other values select neither.
            do {
                if (status.getAlignment() == 0) {
                    alignLeftRadio.setSelected(true);
                    if (layout != null) break;
                }
                if (status.getAlignment() == 1) {
                    alignRightRadio.setSelected(true);
                }
            } while (false);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(TEXTS[4]);
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(alignLeftRadio));
            option.add(new DefaultMutableTreeNode(alignRightRadio));

            if (enterprise) {
                alignLeftRadio.setEnabled(false);
                alignRightRadio.setEnabled(false);
            }
        }
        // Extra layer
        if (showExtra) {
            extraFirstRadio = new JRadioButton(Strings.localize(TEXTS[54]));
            extraSecondRadio = new JRadioButton(Strings.localize(TEXTS[45]));
            extraThirdRadio = new JRadioButton(Strings.localize(TEXTS[15]));

            extraFirstRadio.setBackground(Color.WHITE);
            extraSecondRadio.setBackground(Color.WHITE);
            extraThirdRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(extraFirstRadio);
            radioGroup.add(extraSecondRadio);
            radioGroup.add(extraThirdRadio);
            // Extra values 0, 1 and 2 select the first, second and third radio; any other value
            // selects none.
            do {
                if (status.getExtra() == 0) {
                    extraFirstRadio.setSelected(true);
                    if (layout != null) break;
                }
                if (status.getExtra() == 1) {
                    extraSecondRadio.setSelected(true);
                    if (layout != null) break;
                }
                if (status.getExtra() == 2) {
                    extraThirdRadio.setSelected(true);
                }
            } while (false);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[20]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(extraFirstRadio));
            option.add(new DefaultMutableTreeNode(extraSecondRadio));
            option.add(new DefaultMutableTreeNode(extraThirdRadio));

            if (enterprise) {
                extraFirstRadio.setEnabled(false);
                extraSecondRadio.setEnabled(false);
                extraThirdRadio.setEnabled(false);
            }
        }
        // Read-only option
        if (readOnly) {
            orderFirstRadio = new JRadioButton(Strings.localize(TEXTS[27]));
            orderSecondRadio = new JRadioButton(Strings.localize(TEXTS[48]));

            orderFirstRadio.setBackground(Color.WHITE);
            orderSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(orderFirstRadio);
            radioGroup.add(orderSecondRadio);
            // A read-only status selects the first radio. With a null layout, the second is then
            // selected and the ButtonGroup drops the first. A writable status selects the second.
            if (status.isReadOnly()) {
                orderFirstRadio.setSelected(true);
                if (layout == null) {
                    orderSecondRadio.setSelected(true);
                }
            } else {
                orderSecondRadio.setSelected(true);
            }
            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[5]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(orderFirstRadio));
            option.add(new DefaultMutableTreeNode(orderSecondRadio));

            if (enterprise) {
                orderFirstRadio.setEnabled(false);
                orderSecondRadio.setEnabled(false);
            }
        }
        // Spacing
        if (showSpacing && !enterprise) {
            spacingFirstRadio = new JRadioButton(Strings.localize(TEXTS[75]));
            spacingSecondRadio = new JRadioButton(Strings.localize(TEXTS[23]));

            spacingFirstRadio.setBackground(Color.WHITE);
            spacingSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(spacingFirstRadio);
            radioGroup.add(spacingSecondRadio);
            // Spacing 0 or 1 picks a radio; other values leave both unselected.
            int k2 = status.getSpacing();
            spacingFirstRadio.setSelected(k2 == 0);
            spacingSecondRadio.setSelected(k2 == 1);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(String.format(TEXTS[52], Strings.localizeStyled(TEXTS[29], TextStyle2.Lower), Strings.localize(TEXTS[30])));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(spacingFirstRadio));
            option.add(new DefaultMutableTreeNode(spacingSecondRadio));
        }
        // Hidden option
        if (showHidden) {
            // The same localized text labels both the check box and its parent node.
            hiddenCheck = new JCheckBox(Strings.localize(TEXTS[80]));
            hiddenCheck.setBackground(Color.WHITE);
            hiddenCheck.setSelected(status.isHidden());

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[80]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(hiddenCheck));

            if (enterprise) {
                hiddenCheck.setEnabled(false);
            }
        }
        // Sort order
        if (showOrder) {
            orderAscRadio = new JRadioButton(Strings.localize(TEXTS[97]));
            orderDescRadio = new JRadioButton(Strings.localize(TEXTS[96]));

            orderAscRadio.setBackground(Color.WHITE);
            orderDescRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(orderAscRadio);
            radioGroup.add(orderDescRadio);

            // Ascending is selected exactly when the status is not descending, so one of the two
            // is always chosen.
            boolean g = status.isDescending();
            orderAscRadio.setSelected(!g);
            orderDescRadio.setSelected(g);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[51]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(orderAscRadio));
            option.add(new DefaultMutableTreeNode(orderDescRadio));

            if (enterprise) {
                orderAscRadio.setEnabled(false);
                orderDescRadio.setEnabled(false);
            }
        }
        // Suffix
        if (showSuffix) {
            suffixFirstRadio = new JRadioButton(Strings.localize(TEXTS[73]));
            // The second label joins two localized texts with the TEXTS[58] separator between
            // them.
            suffixSecondRadio = new JRadioButton(Strings.localize(TEXTS[56]) + TEXTS[58] + Strings.localize(TEXTS[73]));

            suffixFirstRadio.setBackground(Color.WHITE);
            suffixSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(suffixFirstRadio);
            radioGroup.add(suffixSecondRadio);
            // Suffix 0 selects the first radio and 1 the second; other values select neither.
            do {
                if (status.getSuffix() == 0) {
                    suffixFirstRadio.setSelected(true);
                    if (layout != null) break;
                }
                if (status.getSuffix() == 1) {
                    suffixSecondRadio.setSelected(true);
                }
            } while (false);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[57]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(suffixFirstRadio));
            option.add(new DefaultMutableTreeNode(suffixSecondRadio));

            if (enterprise) {
                suffixFirstRadio.setEnabled(false);
                suffixSecondRadio.setEnabled(false);
            }
        }
        // Width
        if (showWidth) {
            widthFirstRadio = new JRadioButton(TEXTS[84]);
            widthSecondRadio = new JRadioButton(TEXTS[87]);

            widthFirstRadio.setBackground(Color.WHITE);
            widthSecondRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(widthFirstRadio);
            radioGroup.add(widthSecondRadio);
            // Only width modes 0 and 3 have a radio. Modes 1, 2 or any other value leave both
            // unselected.
            int j = status.getWidthMode();
            widthFirstRadio.setSelected(j == 0);
            widthSecondRadio.setSelected(j == 3);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[9]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(widthFirstRadio));
            option.add(new DefaultMutableTreeNode(widthSecondRadio));

            if (enterprise) {
                widthFirstRadio.setEnabled(false);
                widthSecondRadio.setEnabled(false);
            }
        }
        // Flag
        if (showFlag) {
            // Neither the check box label nor the node label is localized.
            flagCheck = new JCheckBox(TEXTS[67]);
            flagCheck.setBackground(Color.WHITE);
            flagCheck.setSelected(status.isFlagSet());

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(TEXTS[0]);
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(flagCheck));

            if (enterprise) {
                flagCheck.setEnabled(false);
            }
        }
        // Digits
        if (showDigits) {
            digitFiveRadio = new JRadioButton(String.format(TEXTS[37], Strings.localize(TEXTS[93]), 5));
            digitSixRadio = new JRadioButton(String.format(TEXTS[82], Strings.localize(TEXTS[6]), 6));

            digitFiveRadio.setBackground(Color.WHITE);
            digitSixRadio.setBackground(Color.WHITE);

            final ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(digitFiveRadio);
            radioGroup.add(digitSixRadio);
            // Only digit counts 5 and 6 are offered. Other values leave both radios unselected.
            int k1 = status.getDigits();
            digitFiveRadio.setSelected(k1 == 5);
            digitSixRadio.setSelected(k1 == 6);

            final DefaultMutableTreeNode option = new DefaultMutableTreeNode(Strings.localize(TEXTS[79]));
            groupNode.add(option);
            option.add(new DefaultMutableTreeNode(digitFiveRadio));
            option.add(new DefaultMutableTreeNode(digitSixRadio));

            if (enterprise) {
                digitFiveRadio.setEnabled(false);
                digitSixRadio.setEnabled(false);
            }
        }
        // Add the group only if it has children
        if (groupNode.getChildCount() > 0) {
            root.add(groupNode);
        }
        // The leaf user objects are JRadioButton and JCheckBox instances, and the cell renderer
        // set here receives them as node values. The selection listener is given this panel.
        optionTree = new JTree(root);
        optionTree.setCellRenderer(new ComponentTreeCellRenderer());
        optionTree.addTreeSelectionListener(new TreeCheckSelectionListener(this, null));
        optionTree.addTreeWillExpandListener(new RootCollapseGuard());
        add(optionTree);
    }

    /**
     * Writes each built section's current choice back to the status. Because every radio pair or
     * set shares a ButtonGroup, at most one setter per section runs. If nothing in a section is
     * selected, as when the status value matched no radio and the user picked none, that setter is
     * not called and the status keeps its old value.
     */
    public void applyChanges() {
        final String[] layout = WindowLayout.current();
        final PropertyConsumer status = model.getStatus();

        if (showMode) {
            if (modeFirstRadio.isSelected()) {
                status.setMode(0);
            }
            if (modeSecondRadio.isSelected()) {
                status.setMode(1);
            }
            if (modeThirdRadio.isSelected()) {
                status.setMode(2);
            }
        }
        // Guarded by the widget rather than showPrefix; the field is set only when buildTree built
        // the prefix section.
        if (prefixFirstRadio != null) {
            if (prefixFirstRadio.isSelected()) {
                status.setPrefix(1);
            }
            if (prefixSecondRadio.isSelected()) {
                status.setPrefix(2);
            }
        }
        boolean selected;
        // Leaving this labelled block early skips the index-level and sort writes, as well as the
        // assignment of showHeader to selected at its end.
        choices:
        {
            if (charRadios != null) {
                for (int i = 0; i < charRadios.length; i++) {
                    // With a null layout, the block exits after reading the first radio's state.
                    // That state, not showHeader, then decides whether the header radios are read
                    // below.
                    selected = charRadios[i].isSelected();
                    if (layout == null) break choices;
                    if (selected) {
                        // Maps the radio's index back to its character, relying on charRadios
                        // being parallel to TEXTS[55].
                        status.setCodeChar(TEXTS[55].charAt(i));
                    }
                }
            }
            if (indexRadios != null) {
                for (int i = 0; i < indexRadios.length; i++) {
                    selected = indexRadios[i].isSelected();
                    if (layout == null) break choices;
                    if (selected) {
                        // The level is passed as the decimal text of the index; for example, the
                        // third radio writes "2".
                        status.setIndexLevel(String.valueOf(i));
                    }
                }
            }
            if (sortFirstRadio != null) {
                if (sortFirstRadio.isSelected()) {
                    status.setSort("");
                }
                if (sortSecondRadio.isSelected()) {
                    status.setSort("");
                }
                if (sortThirdRadio.isSelected()) {
                    status.setSort("");
                }
                if (sortFourthRadio.isSelected()) {
                    status.setSort("");
                }
                if (sortFifthRadio.isSelected()) {
                    status.setSort("");
                }
            }
            // Normally selected carries showHeader out of the block, so the header radios are read
            // only when that section was built.
            selected = showHeader;
        }
        if (selected) {
            if (headerFirstRadio.isSelected()) {
                status.setHeader("");
            }
            if (headerSecondRadio.isSelected()) {
                status.setHeader("");
            }
        }
        if (showFormat) {
            if (formatFirstRadio.isSelected()) {
                status.setFormat("");
            }
            if (formatSecondRadio.isSelected()) {
                status.setFormat("");
            }
            if (formatThirdRadio.isSelected()) {
                status.setFormat("");
            }
        }
        if (readOnly) {
            if (orderFirstRadio.isSelected()) {
                status.setReadOnly(true);
            }
            if (orderSecondRadio.isSelected()) {
                status.setReadOnly(false);
            }
        }
        if (showOrder) {
            if (orderAscRadio.isSelected()) {
                status.setDescending(false);
            }
            if (orderDescRadio.isSelected()) {
                status.setDescending(true);
            }
        }
        if (showEncoding) {
            if (encodingFirstRadio.isSelected()) {
                status.setEncoding("");
            }
            if (encodingSecondRadio.isSelected()) {
                status.setEncoding("");
            }
        }
        if (showScale) {
            if (scaleFirstRadio.isSelected()) {
                status.setScale("");
            }
            if (scaleSecondRadio.isSelected()) {
                status.setScale("");
            }
        }
        // Tested by null because the section is skipped in the unrestricted edition even when
        // showSpacing is true.
        if (spacingFirstRadio != null) {
            if (spacingFirstRadio.isSelected()) {
                // Each spacing radio writes its own TEXTS entry as the value.
                status.setSpacing(TEXTS[63]);
            }
            if (spacingSecondRadio.isSelected()) {
                status.setSpacing(TEXTS[47]);
            }
        }
        if (showWidth) {
            if (widthFirstRadio.isSelected()) {
                status.setWidthMode("");
            }
            if (widthSecondRadio.isSelected()) {
                status.setWidthMode("");
            }
        }
        if (showDigits) {
            if (digitFiveRadio.isSelected()) {
                status.setDigits("");
            }
            if (digitSixRadio.isSelected()) {
                status.setDigits("");
            }
        }
        if (showCase) {
            if (caseFirstRadio.isSelected()) {
                status.setCaseMode("");
            }
            if (caseSecondRadio.isSelected()) {
                status.setCaseMode("");
            }
        }
        // A break out of this block skips the hidden check box as well as the remaining entries.
        entries:
        {
            if (showEntries) {
                for (final Iterator<String> iterator = entryChecks.keySet().iterator(); iterator.hasNext(); ) {
                    final String tag = iterator.next();
                    // Writes each check box's state under its group name. With a null layout, only
                    // the first key in the HashMap's iteration order is written.
                    status.setEntryEnabled(tag, entryChecks.get(tag).isSelected());
                    if (layout == null) break entries;
                }
            }
            if (hiddenCheck != null) {
                status.setHidden(hiddenCheck.isSelected());
            }
        }
        if (flagCheck != null) {
            status.setFlag(flagCheck.isSelected());
        }
        if (alignLeftRadio != null) {
            if (alignLeftRadio.isSelected()) {
                status.setAlignment(0);
            }
            if (alignRightRadio.isSelected()) {
                status.setAlignment(1);
            }
        }
        if (extraFirstRadio != null) {
            if (extraFirstRadio.isSelected()) {
                status.setExtra(0);
            }
            if (extraSecondRadio.isSelected()) {
                status.setExtra(1);
            }
            if (extraThirdRadio.isSelected()) {
                status.setExtra(2);
            }
        }
        if (suffixFirstRadio != null) {
            if (suffixFirstRadio.isSelected()) {
                status.setSuffix("");
            }
            if (suffixSecondRadio.isSelected()) {
                status.setSuffix("");
            }
        }
    }

    /**
     * Holds the 101 strings (indexes 0 to 100) used as labels, format patterns and name keys
     * throughout the class. It is filled once by the static initializer below.
     */
    private static final String[] TEXTS;

    static {
        // Walks the data block in chunks, each preceded by a character that gives the next chunk's
        // length; the first length is preset. Every character in a chunk is XORed with key ^ mask,
        // and each resulting string is interned and stored in the next slot. When the first block
        // ends, the loop switches to the second block with its own preset length and key, and
        // after that block it stops.
        final String[] decoded = new String[101];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 23;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int n = 0;
            do {
                final int mask;
                // The mask is picked by the character's position within the chunk modulo 7, so the
                // seven values repeat every seven characters.
                switch (n % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // XOR with the same key ^ mask pair is its own inverse, so applying it twice
                // restores the original character.
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While data remains, the character at position gives the next chunk's length, and the
            // loop continues from just after it.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop stops only after the second block is exhausted.
            if (secondPart) {
                break;
            }
            // Continue with the second encoded block
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 1;
            secondPart = true;
        }
        TEXTS = decoded;
    }

    /**
     * These static accessors return the named widget of the given panel. The result is null when
     * the section was not built: showFormat false for the format radios, readOnly false for the
     * order pair, or an early return from the second constructor for the tree.
     */
    static JRadioButton getFormatFirstRadio(SettingsPanel panel) {
        return panel.formatFirstRadio;
    }

    static JRadioButton getFormatSecondRadio(SettingsPanel panel) {
        return panel.formatSecondRadio;
    }

    static JRadioButton getFormatThirdRadio(SettingsPanel panel) {
        return panel.formatThirdRadio;
    }

    static JRadioButton getOrderFirstRadio(SettingsPanel panel) {
        return panel.orderFirstRadio;
    }

    static JRadioButton getOrderSecondRadio(SettingsPanel panel) {
        return panel.orderSecondRadio;
    }

    static JTree getOptionTree(SettingsPanel panel) {
        return panel.optionTree;
    }
}
