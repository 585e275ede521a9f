package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class EntryEditorPanel2 extends JPanel {
    private JTextField titleField;
    private JTextArea itemsArea = null;
    private JTextArea summaryArea;
    private JTextField readOnlyField;
    private JTextField lookupField;
    private JComboBox<Bonus> typeCombo;
    private JComboBox<Penalty> kindCombo;
    private JComboBox<Aura> levelCombo;
    private JComboBox<Curse> zoneCombo;
    private JComboBox<Rune> groupCombo;
    private JComboBox<Socket2> primaryCombo;
    private JComboBox<Socket2> secondaryCombo;
    private JComboBox<Socket2> tertiaryCombo;
    private JComboBox<Stack2> modeCombo;
    private JComboBox<Effect> phaseCombo;
    private JComboBox<Roll> stageCombo;
    private final TypeTwoSettings snapshot;
    private TypeTwoSettings model;
    private final JLabel titleLabel = new JLabel();
    private final JLabel valueLabel = new JLabel();
    private final JLabel sizeLabel = new JLabel();
    private final JLabel weightLabel = new JLabel();
    private final JLabel scoreLabel;
    private final JLabel rateLabel;
    private final JLabel countsLabel;
    private final int maxCount;
    private static final String[] texts;

    private void initCombos() {
        this.typeCombo = new JComboBox<Bonus>(Bonus.values());
        this.typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setType(EntryEditorPanel2.this.getType());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.kindCombo = new JComboBox<Penalty>(Penalty.values());
        this.kindCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setKind(EntryEditorPanel2.this.getKind());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.levelCombo = new JComboBox<Aura>(Aura.values());
        this.levelCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setLevel(EntryEditorPanel2.this.getLevel());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.zoneCombo = new JComboBox<Curse>(Curse.values());
        this.zoneCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setZone(EntryEditorPanel2.this.getZone());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.groupCombo = new JComboBox<Rune>(Rune.values());
        this.groupCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setGroup(EntryEditorPanel2.this.getGroup());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.primaryCombo = new JComboBox<Socket2>(Socket2.values());
        this.primaryCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setPrimary(EntryEditorPanel2.this.getPrimary());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.secondaryCombo = new JComboBox<Socket2>(Socket2.values());
        this.secondaryCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setSecondary(EntryEditorPanel2.this.getSecondary());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.tertiaryCombo = new JComboBox<Socket2>(Socket2.values());
        this.tertiaryCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setTertiary(EntryEditorPanel2.this.getTertiary());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.modeCombo = new JComboBox<Stack2>(Stack2.values());
        this.modeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setMode(EntryEditorPanel2.this.getMode());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.phaseCombo = new JComboBox<Effect>(Effect.values());
        this.phaseCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setPhase(EntryEditorPanel2.this.getPhase());
                EntryEditorPanel2.this.updateLabels();
            }
        });
        this.stageCombo = new JComboBox<Roll>(Roll.values());
        this.stageCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EntryEditorPanel2.this.model.setStage(EntryEditorPanel2.this.getStage());
                EntryEditorPanel2.this.updateLabels();
            }
        });
    }

    private void updateLabels() {
        if (this.lookupField != null) {
            this.lookupField.setText(this.model.getSummary());
        }
        this.titleLabel.setText(this.model.getSummary());
        Metrics metrics = this.model.getMetrics();
        this.valueLabel.setText(String.format(texts[5], metrics.value));
        this.sizeLabel.setText(String.format(texts[7], metrics.size));
        this.weightLabel.setText(String.format(texts[7], metrics.weight));
        this.scoreLabel.setText(String.format(texts[7], this.model.computeScore(metrics.value)));
        Magnitude magnitude = Magnitude.of(this.model.getRate());
        this.rateLabel.setText(String.format(texts[17], magnitude.format(this.maxCount)));
        this.countsLabel.setText(String.format(texts[26], this.model.indexOf(ItemRegistry.getNoneItem()), this.model.indexOf(ItemRegistry.getFallbackItem()), this.model.indexOf(ItemRegistry.getDefaultItem())));
    }

    EntryEditorPanel2(DocumentViewer viewer, Action record) {
        super(new BorderLayout());
        int[] guard = Action.getFlags();
        this.scoreLabel = new JLabel();
        this.rateLabel = new JLabel();
        this.countsLabel = new JLabel();
        boolean readOnly = !DocumentViewer.isAllowed(viewer);
        this.setBackground(Color.WHITE);
        if (record.getTypeTwoSettings() == null) {
            this.model = TypeTwoSettings.createDefault();
            record.setSettings(this.model);
            if (guard == null) {
                this.model = record.getTypeTwoSettings();
            }
        } else {
            this.model = record.getTypeTwoSettings();
        }
        this.snapshot = new TypeTwoSettings(this.model);
        this.maxCount = viewer.getStatus().level();
        this.initCombos();
        JPanel topPanel = this.buildTopPanel(record, readOnly);
        this.add(topPanel, texts[22]);
        JPanel mainPanel = this.buildMainPanel(this.model, readOnly);
        this.add(mainPanel, texts[23]);
        JButton reloadButton = new JButton(texts[16]);
        reloadButton.addActionListener(new ReloadListener(this));
        reloadButton.setEnabled(!readOnly);
        this.add(reloadButton, texts[30]);
        EntryEditorPanel2.restoreEditor(this);
    }

    private JPanel buildTopPanel(Action record, boolean readOnly) {
        BaseDialog form = new BaseDialog();
        form.setBackground(Color.WHITE);
        this.titleField = new JTextField(20);
        this.titleField.setText(record.getTitle());
        this.titleField.setEditable(!readOnly);
        form.addRow(texts[32], this.titleField);
        if (record.getReference() != null) {
            this.readOnlyField = new JTextField(record.getReference().toString());
            this.readOnlyField.setEditable(false);
            form.addRow(Strings.localize(texts[38]), this.readOnlyField);
        }
        this.itemsArea = new JTextArea(this.joinLines(record), 4, 70);
        this.itemsArea.setLineWrap(true);
        this.itemsArea.setWrapStyleWord(true);
        this.itemsArea.setEditable(!readOnly);
        form.addRow(texts[20], new JScrollPane(this.itemsArea));
        int count = record.getCount();
        if (count > 0) {
            JLabel noteLabel = new JLabel(String.format(texts[19], count, count));
            form.addRow(texts[2], noteLabel);
        }
        this.summaryArea = new JTextArea(record.getNotes(), 5, 70);
        this.summaryArea.setLineWrap(true);
        this.summaryArea.setWrapStyleWord(true);
        this.summaryArea.setEditable(!readOnly);
        form.addRow(Strings.localize(texts[14]), new JScrollPane(this.summaryArea));
        this.lookupField = new JTextField(30);
        if (record.getTypeTwoSettings() != null) {
            this.lookupField.setText(record.getTypeTwoSettings().getSummary());
        }
        this.lookupField.setEditable(!readOnly);
        form.addRow(texts[27], this.lookupField);
        this.lookupField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TypeTwoSettings settings = TypeTwoSettings.fromText("", EntryEditorPanel2.this.lookupField.getText());
                if (settings != null) {
                    EntryEditorPanel2.this.applySelections(settings);
                }
            }
        });
        return form;
    }

    private String joinLines(Action record) {
        int[] guard = Action.getFlags();
        StringBuilder buffer = new StringBuilder();
        for (String line : record.getLines()) {
            buffer.append(line).append("\n");
            if (guard == null) {
                break;
            }
        }
        return buffer.toString();
    }

    private JPanel buildMainPanel(TypeTwoSettings model, boolean readOnly) {
        GridPanelBuilder layout = new GridPanelBuilder(2);
        layout.setCellSize(15, 10);
        layout.setAlignments(new String[] {texts[37], texts[11]});
        layout.add(this.buildSelectorsPanel(model, readOnly));
        layout.add(this.buildPrimaryPanel(model, readOnly));
        layout.nextRow();
        layout.add(this.buildModePanel(model, readOnly));
        layout.add(this.buildInfoPanel());
        layout.nextRow();
        JPanel panel = layout.getPanel();
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
        return panel;
    }

    private JPanel buildSelectorsPanel(TypeTwoSettings model, boolean readOnly) {
        int[] guard = Action.getFlags();
        GridPanelBuilder grid = new GridPanelBuilder(2);
        grid.setCellSize(5, 2);
        grid.setAlignments(new String[] {texts[12], texts[25]});
        JLabel title = new JLabel(texts[29]);
        grid.addSpanning(2, title);
        grid.nextRow();
        grid.add(Bonus.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getType().name()));
            if (guard == null) {
                grid.add(this.typeCombo);
            }
        } else {
            grid.add(this.typeCombo);
        }
        grid.nextRow();
        grid.add(Penalty.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getKind().name()));
            if (guard == null) {
                grid.add(this.kindCombo);
            }
        } else {
            grid.add(this.kindCombo);
        }
        grid.nextRow();
        grid.add(Aura.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getLevel().name()));
            if (guard == null) {
                grid.add(this.levelCombo);
            }
        } else {
            grid.add(this.levelCombo);
        }
        grid.nextRow();
        grid.add(Curse.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getZone().name()));
            if (guard == null) {
                grid.add(this.zoneCombo);
            }
        } else {
            grid.add(this.zoneCombo);
        }
        grid.nextRow();
        grid.add(Rune.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getGroup().name()));
            if (guard == null) {
                grid.add(this.groupCombo);
            }
        } else {
            grid.add(this.groupCombo);
        }
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    private JPanel buildPrimaryPanel(TypeTwoSettings model, boolean readOnly) {
        GridPanelBuilder grid = new GridPanelBuilder(2);
        grid.setCellSize(5, 2);
        grid.setAlignments(new String[] {texts[12], texts[25]});
        JLabel header = new JLabel(texts[8]);
        grid.addSpanning(2, header);
        int[] guard = Action.getFlags();
        grid.nextRow();
        grid.addLabel(Strings.localize(texts[36]));
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getPrimary().name()));
            if (guard == null) {
                grid.add(this.primaryCombo);
            }
        } else {
            grid.add(this.primaryCombo);
        }
        grid.nextRow();
        grid.addLabel(Strings.localize(texts[6]));
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getSecondary().name()));
            if (guard == null) {
                grid.add(this.secondaryCombo);
            }
        } else {
            grid.add(this.secondaryCombo);
        }
        grid.nextRow();
        grid.addLabel(Strings.localize(texts[28]));
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getTertiary().name()));
            if (guard == null) {
                grid.add(this.tertiaryCombo);
            }
        } else {
            grid.add(this.tertiaryCombo);
        }
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    private JPanel buildModePanel(TypeTwoSettings model, boolean readOnly) {
        GridPanelBuilder grid = new GridPanelBuilder(2);
        grid.setCellSize(5, 2);
        int[] guard = Action.getFlags();
        grid.setAlignments(new String[] {texts[10], texts[9]});
        JLabel header = new JLabel(texts[34]);
        grid.addSpanning(2, header);
        grid.nextRow();
        grid.add(Stack2.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[24], model.getMode().name()));
            if (guard == null) {
                grid.add(this.modeCombo);
            }
        } else {
            grid.add(this.modeCombo);
        }
        grid.nextRow();
        grid.add(Effect.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getPhase().name()));
            if (guard == null) {
                grid.add(this.phaseCombo);
            }
        } else {
            grid.add(this.phaseCombo);
        }
        grid.nextRow();
        grid.add(Roll.header());
        if (readOnly) {
            grid.addLabel(String.format(texts[31], model.getStage().name()));
            if (guard == null) {
                grid.add(this.stageCombo);
            }
        } else {
            grid.add(this.stageCombo);
        }
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    private JPanel buildInfoPanel() {
        GridPanelBuilder panel = new GridPanelBuilder(2);
        panel.setCellSize(5, 2);
        panel.setAlignments(new String[] {texts[12], texts[25]});
        panel.addLabel(texts[33]);
        JLabel titleLabelRef = this.titleLabel;
        panel.add(titleLabelRef);
        panel.nextRow();
        panel.addLabel(texts[21]);
        JLabel valueLabelRef = this.valueLabel;
        panel.add(valueLabelRef);
        panel.nextRow();
        panel.addLabel(texts[1]);
        JLabel sizeLabelRef = this.sizeLabel;
        panel.add(sizeLabelRef);
        panel.nextRow();
        panel.addLabel(texts[35]);
        JLabel weightLabelRef = this.weightLabel;
        panel.add(weightLabelRef);
        panel.nextRow();
        panel.addLabel(texts[3]);
        JLabel scoreLabelRef = this.scoreLabel;
        panel.add(scoreLabelRef);
        panel.nextRow();
        panel.addLabel(texts[13] + Strings.localize(texts[4]) + "");
        JLabel rateLabelRef = this.rateLabel;
        panel.add(rateLabelRef);
        panel.nextRow();
        panel.addLabel(texts[0] + Strings.localize(texts[18]) + "");
        JLabel countsLabelRef = this.countsLabel;
        panel.add(countsLabelRef);
        panel.nextRow();
        this.updateLabels();
        JPanel comp = panel.getPanel();
        comp.setBackground(Color.WHITE);
        return comp;
    }

    private void applySelections(TypeTwoSettings source) {
        this.typeCombo.setSelectedItem(source.getType());
        this.kindCombo.setSelectedItem(source.getKind());
        this.levelCombo.setSelectedItem(source.getLevel());
        this.zoneCombo.setSelectedItem(source.getZone());
        this.groupCombo.setSelectedItem(source.getGroup());
        this.primaryCombo.setSelectedItem(source.getPrimary());
        this.secondaryCombo.setSelectedItem(source.getSecondary());
        this.tertiaryCombo.setSelectedItem(source.getTertiary());
        this.modeCombo.setSelectedItem(source.getMode());
        this.phaseCombo.setSelectedItem(source.getPhase());
        this.stageCombo.setSelectedItem(source.getStage());
    }

    private void restoreSelections() {
        this.typeCombo.setSelectedItem(this.snapshot.getType());
        this.kindCombo.setSelectedItem(this.snapshot.getKind());
        this.levelCombo.setSelectedItem(this.snapshot.getLevel());
        this.zoneCombo.setSelectedItem(this.snapshot.getZone());
        this.groupCombo.setSelectedItem(this.snapshot.getGroup());
        this.primaryCombo.setSelectedItem(this.snapshot.getPrimary());
        this.secondaryCombo.setSelectedItem(this.snapshot.getSecondary());
        this.tertiaryCombo.setSelectedItem(this.snapshot.getTertiary());
        this.modeCombo.setSelectedItem(this.snapshot.getMode());
        this.phaseCombo.setSelectedItem(this.snapshot.getPhase());
        this.stageCombo.setSelectedItem(this.snapshot.getStage());
    }

    String getTitle() {
        return this.titleField == null ? null : this.titleField.getText();
    }

    List<String> getLines() {
        int[] guard = Action.getFlags();
        if (this.itemsArea == null) {
            return Collections.emptyList();
        }
        String raw = this.itemsArea.getText();
        if (raw.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> out = new ArrayList<String>();
        String[] parts = raw.split(texts[15]);
        int count = parts.length;
        int index = 0;
        while (index < count) {
            String part = parts[index];
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
            ++index;
            if (guard == null) {
                break;
            }
        }
        return out;
    }

    String getSummary() {
        return this.summaryArea == null ? null : this.summaryArea.getText();
    }

    Bonus getType() {
        return (Bonus) this.typeCombo.getSelectedItem();
    }

    Penalty getKind() {
        return (Penalty) this.kindCombo.getSelectedItem();
    }

    Aura getLevel() {
        return (Aura) this.levelCombo.getSelectedItem();
    }

    Curse getZone() {
        return (Curse) this.zoneCombo.getSelectedItem();
    }

    Rune getGroup() {
        return (Rune) this.groupCombo.getSelectedItem();
    }

    Socket2 getPrimary() {
        return (Socket2) this.primaryCombo.getSelectedItem();
    }

    Socket2 getSecondary() {
        return (Socket2) this.secondaryCombo.getSelectedItem();
    }

    Socket2 getTertiary() {
        return (Socket2) this.tertiaryCombo.getSelectedItem();
    }

    Stack2 getMode() {
        return (Stack2) this.modeCombo.getSelectedItem();
    }

    Effect getPhase() {
        return (Effect) this.phaseCombo.getSelectedItem();
    }

    Roll getStage() {
        return (Roll) this.stageCombo.getSelectedItem();
    }

    static void restoreEditor(EntryEditorPanel2 panel) {
        panel.restoreSelections();
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer:
        while (true) {
            int key = 46;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 61;
                            break;
                        case 3:
                            mask = 11;
                            break;
                        case 4:
                            mask = 107;
                            break;
                        case 5:
                            mask = 92;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String text = new String(chars).intern();
                switch (pass) {
                    case 0:
                        decoded[count++] = text;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        texts = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }
                key = 103;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }
}
