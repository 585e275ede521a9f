package app.tree;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FilterPanel extends JPanel {
    private final JComboBox<String> countBox;
    private final JTextField dateField;
    private JButton editButton;
    private JButton deleteButton;
    private JButton copyButton;
    private JButton exportButton;
    private JButton previewButton;
    private final Bundle2 categories;
    private final List<Section> categoryList;
    private JComboBox<Section> primaryCombo;
    private JComboBox<Section> secondaryCombo;
    private JComboBox<LevelOption> periodCombo;
    private JComboBox<String> modeCombo;
    private JComboBox<Topic> regionCombo;
    private JComboBox<String> subtypeCombo;
    private final JRadioButton optionARadio;
    private final JRadioButton optionBRadio;
    private final JRadioButton optionCRadio;
    private final JRadioButton maturityRadio;
    private final JRadioButton maturityAmountRadio;
    private final JRadioButton percentRadio;
    private final JCheckBox flagACheck;
    private final JCheckBox flagBCheck;
    private final JCheckBox flagCCheck;
    private final DocumentViewer context;
    private final DataSelection access;
    private final Topic initialTarget;
    private static final String[] strings;

    static {
        // The texts are stored as XOR-masked chunks, each prefixed by its length
        String[] decoded = new String[70];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 65;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second block is masked with another key
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0006';
            position = -1;
            key = 107;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public FilterPanel(DocumentViewer context, DataSelection access, Topic initialTarget) {
        optionARadio = new JRadioButton(Strings.get(strings[39]));
        optionBRadio = new JRadioButton(strings[43]);
        optionCRadio = new JRadioButton(strings[7]);
        maturityRadio = new JRadioButton(Filter.MATURITY.toString());
        maturityAmountRadio = new JRadioButton(Filter.MATURITY_A.toString());
        percentRadio = new JRadioButton(Filter.PERCENT.toString());
        flagACheck = new JCheckBox(Strings.get(strings[31]));
        flagBCheck = new JCheckBox(Strings.get(strings[16]));
        flagCCheck = new JCheckBox(Strings.get(strings[32]));
        this.context = context;
        this.categories = context.getSearch();
        this.categoryList = this.categories.getSections();
        this.access = access;
        this.initialTarget = initialTarget;

        double[] columns = {-2.0, -2.0};
        double[] rows = {};
        TableGridLayout layout = new TableGridLayout(columns, rows);
        layout.setHorizontalGap(5);
        layout.setVerticalGap(2);

        setLayout(layout);

        JLabel tab4Label = new JLabel(Strings.get(strings[12], TextStyle2.Sentence), SwingConstants.RIGHT);
        Vector countLabels = PropertyConsumer.getCountLabels();
        final int max = context.getStatus().getMaximum();
        String[] countStrings = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            countStrings[i] = (String) countLabels.get(i);
        }
        countBox = new JComboBox<>(countStrings);
        final String countStr = AppPrefs.getContextNestedValue(context, strings[37], strings[11], String.valueOf(max));
        int countIdx = -1;
        try {
            countIdx = Integer.parseInt(countStr);
        } catch (Exception ex) {
            countIdx = max;
        }
        countIdx = Math.min(max, countIdx);
        countBox.setSelectedIndex(countIdx);
        addRow(layout, tab4Label, countBox);

        // Date
        JLabel date_label = new JLabel(Strings.get(strings[3], TextStyle2.Sentence), SwingConstants.RIGHT);
        Date dateNow = new Date();
        String dateStr = DateFormat.getDateInstance().format(dateNow);
        dateField = new JTextField(dateStr);
        addRow(layout, date_label, dateField);

        if (access.needsAssets()) {
            JLabel distLabel = new JLabel(Strings.get(strings[0], TextStyle2.Sentence), SwingConstants.RIGHT);
            editButton = new JButton(Strings.get(strings[19]));
            AssetsPanel distAdapter = new AssetsPanel(this);
            editButton.addActionListener(distAdapter);
            editButton.setText(distAdapter.summaryText());
            addRow(layout, distLabel, editButton);

            if (access.needsByPlane() && context.getPlugins().getNodeCount() > 1) {
                JLabel modeLabel = new JLabel(Strings.get(strings[42], TextStyle2.Sentence), SwingConstants.RIGHT);
                ButtonGroup modeRadioGroup = new ButtonGroup();
                modeRadioGroup.add(optionARadio);
                JRadioButton alternativeRadio = new JRadioButton(Strings.get(strings[5]));
                modeRadioGroup.add(alternativeRadio);
                String aggregation = AppPrefs.getContextNestedValue(context, strings[37], strings[42], strings[65]);
                if (aggregation.equalsIgnoreCase(strings[65])) {
                    optionARadio.setSelected(true);
                } else {
                    alternativeRadio.setSelected(true);
                }
                JPanel radioPanel = new JPanel();
                radioPanel.add(optionARadio);
                radioPanel.add(alternativeRadio);
                addRow(layout, modeLabel, radioPanel);
            }
        }

        if (access.needsSources() && (context.getLogger().size() > 0) && AppEdition.isPaidMode()) {
            JLabel categoryLabel = new JLabel(Strings.get(strings[52], TextStyle2.Sentence), SwingConstants.RIGHT);
            deleteButton = new JButton(Strings.get(strings[59]));
            SourcesPanel deleteAdapter = new SourcesPanel(this);
            deleteButton.addActionListener(deleteAdapter);
            deleteButton.setText(deleteAdapter.summaryText());
            addRow(layout, categoryLabel, deleteButton);
        }

        if (access.needsPlanes() && context.getPlugins().getNodeCount() > 1) {
            JLabel profileLabel = new JLabel(Strings.get(strings[34], TextStyle2.Sentence), SwingConstants.RIGHT);
            copyButton = new JButton(Strings.get(strings[59]));
            ProfilePanel profileAdapter = new ProfilePanel(this);
            copyButton.addActionListener(profileAdapter);
            copyButton.setText(profileAdapter.summaryText());
            addRow(layout, profileLabel, copyButton);
        }

        int fieldCount = 0;
        for (Category4 format : Category4.values()) {
            fieldCount += context.getChannel(format).getEntries().size();
        }

        if (access.needsZones() && (fieldCount > 0)) {
            JLabel exportsLabel = new JLabel(Strings.get(strings[36], TextStyle2.Sentence), SwingConstants.RIGHT);
            exportButton = new JButton(Strings.get(strings[59]));
            FieldPanel exportsAdapter = new FieldPanel(this);
            exportButton.addActionListener(exportsAdapter);
            exportButton.setText(exportsAdapter.summaryText());
            addRow(layout, exportsLabel, exportButton);
        }

        if (access.needsCas() && context.getTimer().count() > 1) {
            JLabel guardsLabel = new JLabel(Strings.get(strings[23], TextStyle2.Sentence), SwingConstants.RIGHT);
            JButton guardsButton = new JButton(context.getTimer().getSelectedItem().getLabel());
            GroupPanel guardsAdapter = new GroupPanel(this, null);
            guardsButton.addActionListener(guardsAdapter);
            addRow(layout, guardsLabel, guardsButton);
        }

        if (!AppEdition.isTrialMode() && access.needsPhases()) {
            JLabel configLabel = new JLabel(Strings.get(strings[54], TextStyle2.Sentence), SwingConstants.RIGHT);
            previewButton = new JButton(Strings.get(strings[59]));
            ConfigPanel configAdapter = new ConfigPanel(this);
            previewButton.addActionListener(configAdapter);
            previewButton.setText(configAdapter.summaryText());
            addRow(layout, configLabel, previewButton);
        }

        if (access.needsPhase()) {
            JLabel tabCategory1Label = new JLabel(Strings.get(strings[69], TextStyle2.Sentence), SwingConstants.RIGHT);
            primaryCombo = new JComboBox<>();
            for (Section c : categoryList) {
                primaryCombo.addItem(c);
            }
            final String preferredPeriodStr = AppPrefs.getContextNestedValue(context, strings[37], strings[28], null);
            Section preferredPeriod = context.getSearch().find(preferredPeriodStr);
            if (preferredPeriod == null) {
                if (!categoryList.isEmpty()) {
                    primaryCombo.setSelectedIndex(lastCategoryIndex());
                }
            } else {
                primaryCombo.setSelectedIndex(preferredPeriod.getIndex());
            }
            addRow(layout, tabCategory1Label, primaryCombo);
        }

        if (access.needsExtra()) {
            JLabel tabCategory2Label = new JLabel(Strings.get(strings[67], TextStyle2.Sentence), SwingConstants.RIGHT);
            secondaryCombo = new JComboBox<>();
            for (Section c : categoryList) {
                secondaryCombo.addItem(c);
            }
            String s = AppPrefs.getContextNestedValue(context, strings[37], strings[68], null);
            Section sc = categories.find(s);
            if (sc == null) {
                if (!categoryList.isEmpty()) {
                    secondaryCombo.setSelectedIndex(lastSecondaryIndex());
                }
            } else {
                secondaryCombo.setSelectedIndex(sc.getIndex());
            }
            addRow(layout, tabCategory2Label, secondaryCombo);
        }

        if (access.needsUpTo()) {
            JLabel dangerLabel = new JLabel(Strings.get(strings[8], TextStyle2.Sentence), SwingConstants.RIGHT);
            periodCombo = new JComboBox<>(LevelOption.createOptions(context));
            try {
                String v = AppPrefs.getContextNestedValue(context, strings[37], strings[62], "");
                int i = Integer.parseInt(v);
                periodCombo.setSelectedIndex(i);
            } catch (Exception ex) {
                periodCombo.setSelectedIndex(2);
            }
            addRow(layout, dangerLabel, periodCombo);
        }

        if (!AppEdition.isTrialMode() && access.needsExpertise()) {
            JLabel optionsLabel = new JLabel(Strings.get(strings[33], TextStyle2.Sentence), SwingConstants.RIGHT);
            modeCombo = new JComboBox<>();
            modeCombo.addItem(Strings.get(strings[55]));
            modeCombo.addItem(Strings.get(strings[61]));
            modeCombo.addItem(Strings.get(strings[4]));
            for (BindingModel m : context.getNetwork().getModels()) {
                modeCombo.addItem(m.getName());
            }
            final String preferredModeStr = AppPrefs.getContextNestedValue(context, strings[37], strings[45], null);
            if (strings[2].equals(preferredModeStr)) {
                modeCombo.setSelectedItem(Strings.get(strings[2]));
            } else if (strings[51].equals(preferredModeStr)) {
                modeCombo.setSelectedItem(Strings.get(strings[51]));
            } else if (strings[20].equals(preferredModeStr)) {
                modeCombo.setSelectedItem(Strings.get(strings[20]));
            } else {
                BindingModel sm = context.getNetwork().find(preferredModeStr);
                if (sm != null) {
                    modeCombo.setSelectedItem(sm.getName());
                }
            }
            addRow(layout, optionsLabel, modeCombo);
        }

        if (access.needsEvl()) {
            JLabel regionLabel = new JLabel(Strings.get(strings[47], TextStyle2.Sentence), SwingConstants.RIGHT);
            regionCombo = new JComboBox<>();
            for (Topic r : Topic.getRegistry()) {
                regionCombo.addItem(r);
            }
            Topic r = Topic.findByName(AppPrefs.getContextNestedValue(context, strings[37], strings[6], null));
            if (r != null) {
                regionCombo.setSelectedItem(r);
            }
            addRow(layout, regionLabel, regionCombo);
            regionCombo.addActionListener(event -> refreshSubtypes((Topic) regionCombo.getSelectedItem()));
        } else if (initialTarget != null) {
            JLabel regionLabel = new JLabel(Strings.get(strings[47], TextStyle2.Sentence), SwingConstants.RIGHT);
            JTextField regionField = new JTextField(initialTarget.toString());
            regionField.setEditable(false);
            addRow(layout, regionLabel, regionField);
        }

        if (access.needsShape()) {
            JLabel subtypeLabel = new JLabel(Strings.get(strings[63], TextStyle2.Sentence), SwingConstants.RIGHT);
            subtypeCombo = new JComboBox<>();
            refreshSubtypes(getRegion());
            addRow(layout, subtypeLabel, subtypeCombo);
        }

        if (access.needsApp() || access.needsM()) {
            JLabel visibilityLabel = new JLabel(Strings.get(strings[9], TextStyle2.Sentence), SwingConstants.RIGHT);
            String v = AppPrefs.getContextNestedValue(context, strings[37], strings[38], strings[35]);
            setCheckFromFlags(flagACheck, v, 0);
            setCheckFromFlags(flagBCheck, v, 1);
            setCheckFromFlags(flagCCheck, v, 2);
            JPanel visibilityPanel = new JPanel();
            if (access.needsApp()) {
                visibilityPanel.add(flagACheck);
                visibilityPanel.add(flagBCheck);
            }
            if (access.needsM()) {
                visibilityPanel.add(flagCCheck);
            }
            addRow(layout, visibilityLabel, visibilityPanel);
        }

        JLabel modelLabel = new JLabel(Strings.get(strings[21], TextStyle2.Sentence), SwingConstants.RIGHT);
        ButtonGroup modelRadioGroup = new ButtonGroup();
        modelRadioGroup.add(optionBRadio);
        modelRadioGroup.add(optionCRadio);
        String model = AppPrefs.getContextNestedValue(context, strings[37], strings[1], strings[17]);
        if (model.equalsIgnoreCase(strings[25])) {
            optionBRadio.setSelected(true);
        } else {
            optionCRadio.setSelected(true);
        }
        JPanel modelRadioChoosePanel = new JPanel();
        modelRadioChoosePanel.add(optionBRadio);
        modelRadioChoosePanel.add(optionCRadio);
        addRow(layout, modelLabel, modelRadioChoosePanel);

        if (access.needsEvlFlag()) {
            JLabel maturityLabel = new JLabel(Strings.get(strings[14], TextStyle2.Sentence), SwingConstants.RIGHT);
            ButtonGroup maturityRadioGroup = new ButtonGroup();
            maturityRadioGroup.add(maturityRadio);
            maturityRadioGroup.add(maturityAmountRadio);
            maturityRadioGroup.add(percentRadio);
            String s = AppPrefs.getContextNestedValue(context, strings[37], strings[30], "");
            if (s.equalsIgnoreCase("")) {
                maturityRadio.setSelected(true);
            } else if (s.equalsIgnoreCase(strings[40])) {
                maturityAmountRadio.setSelected(true);
            } else {
                percentRadio.setSelected(true);
            }
            JPanel maturityRadioChoosePanel = new JPanel();
            maturityRadioChoosePanel.add(maturityRadio);
            maturityRadioChoosePanel.add(maturityAmountRadio);
            maturityRadioChoosePanel.add(percentRadio);
            addRow(layout, maturityLabel, maturityRadioChoosePanel);
        }
    }

    private int lastCategoryIndex() {
        return categories.getLayers().size() - 1;
    }

    private int lastSecondaryIndex() {
        return categories.getLayers().size() - 1;
    }

    private void setCheckFromFlags(JCheckBox check, String v, int i) {
        try {
            final char c = v.charAt(i);
            if (c == '1') {
                check.setSelected(true);
            }

        } catch (Exception ignored) {
        }
    }

    private void addRow(TableGridLayout layout, JLabel label, JComponent component) {
        final int curRow = layout.getRowCount();
        layout.insertRow(curRow, -2.0);
        add(label, strings[46] + curRow);
        add(component, strings[49] + curRow);
    }

    private void refreshSubtypes(Topic r) {
        if (subtypeCombo == null) {
            return;
        }
        Vector<String> subtypes = new Vector<>();
        if (access.needsSelection()) {
            subtypes.add(Strings.get(strings[50]));
        }
        subtypes.add(Strings.get(strings[47]));
        subtypes.add(Strings.get(strings[48]));
        if (r != null) {
            for (BindingModel m : r.getOptionsSet().getModels()) {
                subtypes.add(m.getName());
            }
            for (BindingModel m : context.getNetwork().getModels(r)) {
                subtypes.add(m.getName());
            }
        }

        subtypeCombo.setModel(new DefaultComboBoxModel<>(subtypes));
    }

    public String getCountValue() {
        AppPrefs.setContextNestedValue(context, strings[37], strings[11], String.valueOf(countBox.getSelectedIndex()));
        return (String) countBox.getSelectedItem();
    }

    public String getDateText() {
        return dateField.getText();
    }

    public Section getPrimarySelection() {
        if (categoryList.size() <= 0) {
            return null;
        }
        Section s = (primaryCombo == null) ? categories.get(lastCategoryIndex()) : (Section) primaryCombo.getSelectedItem();
        AppPrefs.setContextNestedValue(context, strings[37], strings[13], s.getName());
        return s;
    }

    public Section getSecondarySelection() {
        if (categoryList.size() <= 0) {
            return null;
        }
        Section s = (secondaryCombo == null) ? categories.get(lastSecondaryIndex()) : (Section) secondaryCombo.getSelectedItem();
        AppPrefs.setContextNestedValue(context, strings[37], strings[64], s.getName());
        return s;
    }

    String getPeriodKey() {
        return ((LevelOption) periodCombo.getSelectedItem()).getLevel().toText();
    }

    public Score getPeriod() {
        Score danger = (periodCombo == null) ? Score.NA : ((LevelOption) periodCombo.getSelectedItem()).getLevel();
        AppPrefs.setContextNestedValue(context, strings[37], strings[58], String.valueOf(danger.getCode()));
        return danger;
    }

    String getModeText() {
        return modeCombo == null ? "" : (String) modeCombo.getSelectedItem();
    }

    public int getModeIndex() {
        if (modeCombo == null) {
            return 0;
        }
        int index = modeCombo.getSelectedIndex();

        String p = (String) modeCombo.getSelectedItem();
        String np = p;
        if (Strings.get(strings[2]).equals(p)) {
            np = strings[2];
            AppPrefs.setContextNestedValue(context, strings[37], strings[56], np);
            return index;
        }
        if (Strings.get(strings[51]).equals(p)) {
            np = strings[51];
            AppPrefs.setContextNestedValue(context, strings[37], strings[56], np);
            return index;
        }
        if (Strings.get(strings[20]).equals(p)) {
            np = strings[20];
            AppPrefs.setContextNestedValue(context, strings[37], strings[56], np);
            return index;
        }
        AppPrefs.setContextNestedValue(context, strings[37], strings[56], np);
        return index;
    }

    public Topic getRegion() {
        if (initialTarget != null) {
            return context.resolveEntry(initialTarget);
        }
        if (regionCombo == null) {
            return null;
        }
        Topic r = (Topic) regionCombo.getSelectedItem();
        if (r != null) {
            AppPrefs.setContextNestedValue(context, strings[37], strings[10], r.getName());
        }
        return context.resolveEntry(r);
    }

    public Filter getMaturityType() {
        if (maturityRadio.isSelected()) {
            AppPrefs.setContextNestedValue(context, strings[37], strings[44], "");
            return Filter.MATURITY;
        }
        if (maturityAmountRadio.isSelected()) {
            AppPrefs.setContextNestedValue(context, strings[37], strings[44], strings[18]);
            return Filter.MATURITY_A;
        }
        if (percentRadio.isSelected()) {
            AppPrefs.setContextNestedValue(context, strings[37], strings[44], "");
            return Filter.PERCENT;
        }
        return Filter.PERCENT;
    }

    boolean isOptionASelected() {
        return saveOptionA(optionARadio);
    }

    private boolean saveOptionA(JRadioButton option) {
        if (optionARadio.isSelected()) {
            AppPrefs.setContextNestedValue(context, strings[29], strings[53], strings[22]);
        } else {
            AppPrefs.setContextNestedValue(context, strings[37], strings[42], strings[60]);
        }
        return option.isSelected();
    }

    boolean isOptionBSelected() {
        return saveOptionB(optionBRadio);
    }

    boolean isOptionCSelected() {
        return saveOptionB(optionCRadio);
    }

    private boolean saveOptionB(JRadioButton option) {
        if (optionBRadio.isSelected()) {
            AppPrefs.setContextNestedValue(context, strings[37], strings[41], strings[26]);
        } else {
            AppPrefs.setContextNestedValue(context, strings[37], strings[41], strings[27]);
        }
        return option.isSelected();
    }

    boolean isFlagASet() {
        String vis = "";
        vis += flagACheck.isSelected() ? "" : "";
        vis += flagBCheck.isSelected() ? "" : "";
        vis += flagCCheck.isSelected() ? "" : "";
        AppPrefs.setContextNestedValue(context, strings[37], strings[38], vis);
        return flagACheck.isSelected();
    }

    boolean isFlagBSet() {
        String vis = "";
        vis += flagACheck.isSelected() ? "" : "";
        vis += flagBCheck.isSelected() ? "" : "";
        vis += flagCCheck.isSelected() ? "" : "";
        AppPrefs.setContextNestedValue(context, strings[37], strings[24], vis);
        return flagBCheck.isSelected();
    }

    boolean isFlagCSet() {
        String vis = "";
        vis += flagACheck.isSelected() ? "" : "";
        vis += flagBCheck.isSelected() ? "" : "";
        vis += flagCCheck.isSelected() ? "" : "";
        AppPrefs.setContextNestedValue(context, strings[37], strings[38], vis);
        return flagCCheck.isSelected();
    }

    Set<Object> getSelectedTargets() {
        try {
            final Topic region = getRegion();
            final String subtype = (String) subtypeCombo.getSelectedItem();
            if (subtype.equals(Strings.get(strings[57]))) {
                return null;
            }
            if (subtype.equals(Strings.get(strings[66]))) {
                return collectAllTargets(region);
            }
            if (subtype.equals(Strings.get(strings[15]))) {
                return collectAllNodes(region);
            }
            if (region == null) {
                return null;
            }
            BindingModel m = region.getOptionsSet().find(subtype);
            if (m == null) {
                m = context.getNetwork().find(region, subtype);
            }
            if (m == null) {
                return null;
            }
            return collectTargetsFor(region, m);
        } catch (Exception ex) {
            return null;
        }
    }

    private Set<Object> collectAllTargets(Topic region) {
        return collectTargets(region, "");
    }

    private Set<Object> collectAllNodes(Topic region) {
        return collectTargets(region, "");
    }

    private Set<Object> collectTargets(Topic region, String requestedLevel) {
        Set<Object> source = new HashSet<>();
        source.add(region);

        // Get nodes for this region
        for (TreeNode4 s : region.getItems()) {
            collectNodes(source, s, requestedLevel);
        }

        return source;
    }

    private void collectNodes(Set<Object> source, TreeNode4 sourceElement, String requestedLevel) {
        if (requestedLevel.equals("") && !sourceElement.isVisible()) {
            return;
        } else if (requestedLevel.equals("") && !sourceElement.isVisible() && !sourceElement.isExpanded()) {
            return;
        }
        source.add(sourceElement);
        for (TreeNode4 e : sourceElement.getChildren()) {
            collectNodes(source, e, requestedLevel);
        }
    }

    private Set<Object> collectTargetsFor(Topic region, BindingModel model) {
        Set<Object> targets = new HashSet<>();

        // Get nodes for this region
        for (TreeNode4 source : region.getItems()) {
            collectNodesFor(targets, source, model);
        }

        return targets;
    }

    private void collectNodesFor(Set<Object> targets, TreeNode4 sourceElement, BindingModel model) {
        targets.add(sourceElement);
        if (sourceElement.hasChildren() && model.matches(sourceElement)) {
            for (TreeNode4 element : sourceElement.getChildren()) {
                Item p = element.getItem();
                if (p != null) {
                    collectChildren(targets, p, model);
                }
                TopicNode q = element.getChildItem();
                if (q != null) {
                    collectChildren(targets, q, model);
                }
            }
        }
    }

    private void collectChildren(Set<Object> targets, Item p, BindingModel model) {
        targets.add(p);
        if (p.hasChildren() && model.matches(p)) {
            for (Item c : p.getChildren()) {
                collectChildren(targets, c, model);
            }
        }
    }

    private void collectChildren(Set<Object> targets, TreeNode4 p, BindingModel model) {
        targets.add(p);
        if (p.hasChildren() && model.matches(p)) {
            for (TreeNode4 c : p.getChildren()) {
                collectChildren(targets, c, model);
            }
        }
    }

    /* The reports name some answers of the panel differently. */

    /** The link sources chosen; none chosen takes all. */
    ItemSelection2 getSelection() {
        return new ItemSelection2(context, access.sourceFilter);
    }

    /** Whether the report is written as an RTF document rather than HTML. */
    boolean isRichText() {
        return isOptionBSelected();
    }

    boolean isYesIncluded() {
        return isFlagASet();
    }

    boolean isNoIncluded() {
        return isFlagBSet();
    }

    boolean isShowAll() {
        return isFlagASet();
    }

    boolean isShowHidden() {
        return isFlagBSet();
    }

    boolean isFilterOnly() {
        return isFlagCSet();
    }

    /* For the choosers the panel's buttons open. */

    static DocumentViewer contextOf(FilterPanel panel) {
        return panel.context;
    }

    static DataSelection accessOf(FilterPanel panel) {
        return panel.access;
    }

    /** The button that opens the choice of items. */
    static JButton getEditButton(FilterPanel panel) {
        return panel.editButton;
    }

    /** Shows a chooser over the panel; true when the user confirms it. */
    boolean confirm(JComponent chooser, String title) {
        return JOptionPane.showConfirmDialog(this, chooser, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /** Lets the user pick some of the values in a list; the ones picked, or null when the user cancels. */
    <T> List<T> pick(String title, List<T> all, Collection<T> chosen) {
        JList<Object> list = new JList<>(all.toArray());
        for (int i = 0; i < all.size(); i++) {
            if (chosen.contains(all.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
        if (!confirm(new JScrollPane(list), title)) {
            return null;
        }
        List<T> picked = new ArrayList<>();
        for (int i : list.getSelectedIndices()) {
            picked.add(all.get(i));
        }
        return picked;
    }

    /** The text of a button that opens a chooser: all, none, the one chosen, or how many of how many. */
    static String describe(Collection<?> chosen, Collection<?> all) {
        int count = 0;
        Object one = null;
        for (Object o : all) {
            if (chosen.contains(o)) {
                count++;
                one = o;
            }
        }
        if (count == all.size()) {
            return Strings.localize("All", TextStyle2.Sentence);
        }
        if (count == 0) {
            return Strings.localize("None", TextStyle2.Sentence);
        }
        if (count == 1) {
            return String.valueOf(one);
        }
        return count + " / " + all.size();
    }
}
