/*
 * A Swing panel for editing one entry: its title, notes, summary text, a settings code, and about
 * thirty enum-valued settings held in combo boxes, with a block of derived figures underneath.
 * Every combo box listener writes its selection into the shared working Settings object and then
 * calls refreshSummary, which recomputes the code, totals, band, filter and tag labels from that
 * object. The constructor must run in a set order: create the labels, pick the settings, take a
 * snapshot, build the combos, build the top, settings and button areas, then call resetCombos,
 * which pushes the snapshot back through the boxes. Pressing Enter in the code field parses the
 * text and applies it through the same boxes. When the viewer is not allowed, the panel is
 * read-only and shows values as formatted text instead.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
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

class EntryEditorPanel extends JPanel {
	private JTextField titleField;
	private JTextArea notesArea = null;
	private JTextArea summaryArea;
	private JTextField createdField;
	private JTextField codeField;
	private JComboBox<Unit> unitBox;
	private JComboBox<Scale2> scaleBox;
	private JComboBox<Level> levelBox;
	private JComboBox<Tone> toneBox;
	private JComboBox<Mode2> modeBox;
	private JComboBox<Grade> gradeBox;
	private JComboBox<Grade> ceilingGradeBox;
	private JComboBox<Grade> floorGradeBox;
	private JComboBox<Grade> peakGradeBox;
	private JComboBox<Grade> baseGradeBox;
	private JComboBox<Grade> tipGradeBox;
	private JComboBox<Unit> secondUnitBox;
	private JComboBox<Scale2> secondScaleBox;
	private JComboBox<Level> secondLevelBox;
	private JComboBox<Tone> secondToneBox;
	private JComboBox<Mode2> secondModeBox;
	private JComboBox<Stance> stanceBox;
	private JComboBox<Stance> secondStanceBox;
	private JComboBox<Stance> thirdStanceBox;
	private JComboBox<Phase> phaseBox;
	private JComboBox<Phase> secondPhaseBox;
	private JComboBox<Phase> thirdPhaseBox;
	private JComboBox<Weight> weightBox;
	private JComboBox<Weight> secondWeightBox;
	private JComboBox<Weight> thirdWeightBox;
	private JComboBox<Shape2> shapeBox;
	private JComboBox<Bias> biasBox;
	private JComboBox<Frame2> frameBox;
	private JComboBox<Cue> cueBox;
	private JComboBox<Span> spanBox;
	private JComboBox<Edge2> edgeBox;
	private JComboBox<Rank> rankBox;

	/**
	 * Snapshot of the working settings, taken in the constructor before any combo listener can
	 * fire. resetCombos reads its values back into the boxes.
	 */
	private final Settings savedSettings;
	/**
	 * The working settings object that every combo listener mutates. When the entry had no
	 * settings, this is the defaults object that was also stored on the entry.
	 */
	private Settings settings;
	/**
	 * Shows the settings code in the summary block. It is filled only by refreshSummary.
	 */
	private final JLabel codeLabel = new JLabel();
	/**
	 * These summary labels are created at the start of the constructor because refreshSummary
	 * writes to all of them and runs while the settings panel is being built.
	 */
	private final JLabel totalALabel;
	private final JLabel totalBLabel;
	private final JLabel totalCLabel;
	private final JLabel bandLabel;
	private final JLabel filterLabel;
	private final JLabel tagsLabel;
	/**
	 * Width of the viewer's status component, read once in the constructor. refreshSummary passes
	 * it to Magnitude.format for the filter label.
	 */
	private final int statusWidth;
	/**
	 * Filled by the static initializer and indexed by fixed positions. The same table supplies
	 * captions, String.format patterns, BorderLayout constraints and grid alignments.
	 */
	private static final String[] STRINGS;


	/**
	 * Builds every combo box over all constants of its enum, so each starts on the first constant.
	 * Listeners are attached after the box is built, so construction itself writes nothing into
	 * settings. This must run before the panel builders, which add these boxes, and before
	 * applySettings or resetCombos, which select items in them. For example, picking a new value
	 * in scaleBox calls settings.setScale with it, and refreshSummary then recomputes the code and
	 * totals.
	 */
	private void initCombos() {
		this.unitBox = new JComboBox<>(Unit.values());
		this.unitBox.addActionListener(e -> {
			settings.setUnit(getUnit());
			refreshSummary();
		});
		this.scaleBox = new JComboBox<>(Scale2.values());
		this.scaleBox.addActionListener(e -> {
			settings.setScale(getScale());
			refreshSummary();
		});
		this.levelBox = new JComboBox<>(Level.values());
		this.levelBox.addActionListener(e -> {
			settings.setLevel(getLevel());
			refreshSummary();
		});
		this.toneBox = new JComboBox<>(Tone.values());
		this.toneBox.addActionListener(e -> {
			settings.setTone(getTone());
			refreshSummary();
		});
		this.modeBox = new JComboBox<>(Mode2.values());
		this.modeBox.addActionListener(e -> {
			settings.setMode(getMode());
			refreshSummary();
		});
		// The second group offers the same five enums as the first but writes through the separate
		// second-value setters.
		this.secondUnitBox = new JComboBox<>(Unit.values());
		this.secondUnitBox.addActionListener(e -> {
			settings.setSecondUnit(getSecondUnit());
			refreshSummary();
		});
		this.secondScaleBox = new JComboBox<>(Scale2.values());
		this.secondScaleBox.addActionListener(e -> {
			settings.setSecondScale(getSecondScale());
			refreshSummary();
		});
		this.secondLevelBox = new JComboBox<>(Level.values());
		this.secondLevelBox.addActionListener(e -> {
			settings.setSecondLevel(getSecondLevel());
			refreshSummary();
		});
		this.secondToneBox = new JComboBox<>(Tone.values());
		this.secondToneBox.addActionListener(e -> {
			settings.setSecondTone(getSecondTone());
			refreshSummary();
		});
		this.secondModeBox = new JComboBox<>(Mode2.values());
		this.secondModeBox.addActionListener(e -> {
			settings.setSecondMode(getSecondMode());
			refreshSummary();
		});
		// Six boxes share the Grade constants. Each writes to its own setter, so one grade choice
		// never affects another.
		this.gradeBox = new JComboBox<>(Grade.values());
		this.gradeBox.addActionListener(e -> {
			settings.setGrade(getGrade());
			refreshSummary();
		});
		this.ceilingGradeBox = new JComboBox<>(Grade.values());
		this.ceilingGradeBox.addActionListener(e -> {
			settings.setCeilingGrade(getCeilingGrade());
			refreshSummary();
		});
		this.floorGradeBox = new JComboBox<>(Grade.values());
		this.floorGradeBox.addActionListener(e -> {
			settings.setFloorGrade(getFloorGrade());
			refreshSummary();
		});
		this.peakGradeBox = new JComboBox<>(Grade.values());
		this.peakGradeBox.addActionListener(e -> {
			settings.setPeakGrade(getPeakGrade());
			refreshSummary();
		});
		this.baseGradeBox = new JComboBox<>(Grade.values());
		this.baseGradeBox.addActionListener(e -> {
			settings.setBaseGrade(getBaseGrade());
			refreshSummary();
		});
		this.tipGradeBox = new JComboBox<>(Grade.values());
		this.tipGradeBox.addActionListener(e -> {
			settings.setTipGrade(getTipGrade());
			refreshSummary();
		});
		// Stance, phase and weight each have three boxes over the same constants, wired to first,
		// second and third setters.
		this.stanceBox = new JComboBox<>(Stance.values());
		this.stanceBox.addActionListener(e -> {
			settings.setStance(getStance());
			refreshSummary();
		});
		this.secondStanceBox = new JComboBox<>(Stance.values());
		this.secondStanceBox.addActionListener(e -> {
			settings.setSecondStance(getSecondStance());
			refreshSummary();
		});
		this.thirdStanceBox = new JComboBox<>(Stance.values());
		this.thirdStanceBox.addActionListener(e -> {
			settings.setThirdStance(getThirdStance());
			refreshSummary();
		});
		this.phaseBox = new JComboBox<>(Phase.values());
		this.phaseBox.addActionListener(e -> {
			settings.setPhase(getPhase());
			refreshSummary();
		});
		this.secondPhaseBox = new JComboBox<>(Phase.values());
		this.secondPhaseBox.addActionListener(e -> {
			settings.setSecondPhase(getSecondPhase());
			refreshSummary();
		});
		this.thirdPhaseBox = new JComboBox<>(Phase.values());
		this.thirdPhaseBox.addActionListener(e -> {
			settings.setThirdPhase(getThirdPhase());
			refreshSummary();
		});
		this.weightBox = new JComboBox<>(Weight.values());
		this.weightBox.addActionListener(e -> {
			settings.setWeight(getWeight());
			refreshSummary();
		});
		this.secondWeightBox = new JComboBox<>(Weight.values());
		this.secondWeightBox.addActionListener(e -> {
			settings.setSecondWeight(getSecondWeight());
			refreshSummary();
		});
		this.thirdWeightBox = new JComboBox<>(Weight.values());
		this.thirdWeightBox.addActionListener(e -> {
			settings.setThirdWeight(getThirdWeight());
			refreshSummary();
		});
		// These single boxes close the list. Each follows the same pattern: store the choice, then
		// refresh the summary.
		this.shapeBox = new JComboBox<>(Shape2.values());
		this.shapeBox.addActionListener(e -> {
			settings.setShape(getShape());
			refreshSummary();
		});
		this.biasBox = new JComboBox<>(Bias.values());
		this.biasBox.addActionListener(e -> {
			settings.setBias(getBias());
			refreshSummary();
		});
		this.frameBox = new JComboBox<>(Frame2.values());
		this.frameBox.addActionListener(e -> {
			settings.setFrame(getFrame());
			refreshSummary();
		});
		this.cueBox = new JComboBox<>(Cue.values());
		this.cueBox.addActionListener(e -> {
			settings.setCue(getCue());
			refreshSummary();
		});
		this.spanBox = new JComboBox<>(Span.values());
		this.spanBox.addActionListener(e -> {
			settings.setSpan(getSpan());
			refreshSummary();
		});
		this.edgeBox = new JComboBox<>(Edge2.values());
		this.edgeBox.addActionListener(e -> {
			settings.setEdge(getEdge());
			refreshSummary();
		});
		this.rankBox = new JComboBox<>(Rank.values());
		this.rankBox.addActionListener(e -> {
			settings.setRank(getRank());
			refreshSummary();
		});
	}


	/**
	 * Recomputes every derived display from the working settings. It runs on each combo change and
	 * once while the summary panel is built.
	 */
	private void refreshSummary() {
		// The code field is built in createTopPanel, so this guards against a call made before
		// that field exists.
		if (codeField != null) {
			codeField.setText(settings.getCode());
		}
		this.codeLabel.setText(settings.getCode());

		// The totals are fetched once so the three total labels and the band all come from the
		// same result.
		Totals totals = this.settings.getTotals();
		// Total A uses its own format pattern, while totals B and C and the band share another.
		this.totalALabel.setText(String.format(STRINGS[41], new Object[]{Double.valueOf(totals.valueA)}));
		this.totalBLabel.setText(String.format(STRINGS[43], new Object[]{Double.valueOf(totals.valueB)}));
		this.totalCLabel.setText(String.format(STRINGS[43], new Object[]{Double.valueOf(totals.valueC)}));
		// The band is derived from valueA alone, through settings.bandOf.
		this.bandLabel.setText(String.format(STRINGS[43], new Object[]{Double.valueOf(this.settings.bandOf(totals.valueA))}));

		Magnitude filter = Magnitude.of(this.settings.getMagnitude());
		// The filter text depends on the status width captured in the constructor, so that field
		// must be set before this method first runs.
		this.filterLabel.setText(String.format(STRINGS[54], filter.format(this.statusWidth)));

		// Three integer tags, one per registry item (none, fallback, default), fill a single
		// format pattern in that order.
		this.tagsLabel.setText(String.format(STRINGS[24], new Object[]{Integer.valueOf(this.settings.tagFor(ItemRegistry.getNoneItem())), Integer.valueOf(this.settings.tagFor(ItemRegistry.getFallbackItem())), Integer.valueOf(this.settings.tagFor(ItemRegistry.getDefaultItem()))}));
	}


	/**
	 * Builds the whole editor for one entry. The order of steps below matters because later steps
	 * read fields set by earlier ones.
	 */
	EntryEditorPanel(DocumentViewer viewer, Action entry) {
		super(new BorderLayout());

		this.totalALabel = new JLabel();
		this.totalBLabel = new JLabel();
		this.totalCLabel = new JLabel();
		this.bandLabel = new JLabel();
		this.filterLabel = new JLabel();
		this.tagsLabel = new JLabel();
		int[] flags = Entry.flags();
		// Read-only mode applies whenever the viewer is not allowed. It disables text editing and
		// the cancel button and replaces combos with text.
		boolean readonly = !DocumentViewer.isAllowed(viewer);
		setBackground(Color.WHITE);


		// An entry without settings gets fresh defaults, which are stored back on it so the panel
		// and the entry share one object. Otherwise the entry's own settings are edited in place.
		if (entry.getSettings() == null) {
			this.settings = Settings.defaults();
			entry.setSettings(this.settings);
			if (flags == null) {
				this.settings = entry.getSettings();
			}
		} else {
			this.settings = entry.getSettings();
		}
		// The snapshot is taken before initCombos and before resetCombos can push values through
		// the listeners. It therefore holds the entry's values as they were on opening.
		this.savedSettings = new Settings(this.settings);
		// This is assigned here, ahead of createSettingsPanel, because createSummaryPanel calls
		// refreshSummary, which uses the width.
		this.statusWidth = viewer.getStatus().getWidth();
		initCombos();


		// The top panel is built before the settings panel so that codeField already exists when
		// refreshSummary first runs.
		JPanel infoPanel = createTopPanel(entry, readonly);
		// STRINGS entries serve as the BorderLayout constraint for each region.
		add(infoPanel, STRINGS[0]);


		JPanel settingsPanel = createSettingsPanel(this.settings, readonly);
		add(settingsPanel, STRINGS[58]);


		// The cancel button hands this panel to ReturnListener and is disabled in read-only mode.
		JButton btnCancel = new JButton(STRINGS[15]);
		btnCancel.addActionListener(new ReturnListener(this));
		btnCancel.setEnabled(!readonly);
		add(btnCancel, STRINGS[16]);

		// JComboBox.setSelectedItem fires an ActionEvent on every call, so each box reset here
		// also writes its saved value into settings and triggers a summary refresh. There are 17
		// such calls, one per reset box.
		resetCombos();
	}


	/**
	 * Builds the label-and-field rows for title, creation time, notes, related count, summary text
	 * and the editable settings code.
	 */
	private JPanel createTopPanel(Action entry, boolean readonly) {
		BasePanel panel = new BasePanel();
		panel.setBackground(Color.WHITE);


		this.titleField = new JTextField(20);
		this.titleField.setText(entry.getTitle());
		this.titleField.setEditable(!readonly);
		panel.addRow(STRINGS[17], this.titleField);


		// The creation row appears only when the entry has a creation value. Otherwise
		// createdField stays null.
		if (entry.getCreated() != null) {
			this.createdField = new JTextField(entry.getCreated().toString());
			// The creation time is always shown read-only, whatever the mode.
			this.createdField.setEditable(false);
			panel.addRow(Strings.localize(STRINGS[33]), this.createdField);
		}


		// The notes area is seeded from joinLines. Its wrapping settings keep long notes inside
		// the 70-column area.
		String noteText = joinLines(entry);
		this.notesArea = new JTextArea(noteText, 4, 70);
		this.notesArea.setLineWrap(true);
		this.notesArea.setWrapStyleWord(true);
		this.notesArea.setEditable(!readonly);
		panel.addRow(STRINGS[55], new JScrollPane(this.notesArea));


		int relatedCount = entry.getCount();
		// The related-count row is added only for a positive count. The same number fills both
		// placeholders of the pattern.
		if (relatedCount > 0) {
			JLabel lblRelated = new JLabel(String.format(STRINGS[60], new Object[]{Integer.valueOf(relatedCount), Integer.valueOf(relatedCount)}));
			panel.addRow(STRINGS[62], lblRelated);
		}


		this.summaryArea = new JTextArea(entry.getSummaryText(), 5, 70);
		this.summaryArea.setLineWrap(true);
		this.summaryArea.setWrapStyleWord(true);
		this.summaryArea.setEditable(!readonly);
		panel.addRow(Strings.localize(STRINGS[48]), new JScrollPane(this.summaryArea));


		this.codeField = new JTextField(30);
		// The initial text comes from the entry's settings, if any. The refreshSummary calls made
		// later in the constructor overwrite it with the working settings' code.
		if (entry.getSettings() != null) {
			this.codeField.setText(entry.getSettings().getCode());
		}
		this.codeField.setEditable(!readonly);
		panel.addRow(STRINGS[63], this.codeField);


		// A JTextField fires this when Enter is pressed. A parse result of null leaves the boxes
		// and settings untouched. A non-null result goes through applySettings, whose box
		// selections update settings and rewrite this field via refreshSummary.
		this.codeField.addActionListener((ActionEvent event) -> {
			Settings parsed = Settings.parse("", this.codeField.getText());
			if (parsed != null) {
				applySettings(parsed);
			}
		});

		return panel;
	}


	/**
	 * Concatenates the entry's lines with a newline after each, so lines "a" and "b" give
	 * "a\nb\n". When Entry.flags() returns null, the loop stops after the first line.
	 */
	private String joinLines(Action entry) {
		int[] flags = Entry.flags();
		StringBuilder sb = new StringBuilder();
		for (String line : entry.lines()) {
			sb.append(line).append("\n");
			if (flags == null) {
				break;
			}
		}
		return sb.toString();
	}


	/**
	 * Lays out a two-column grid: the left and right setting panels share the first row, and the
	 * summary block sits alone on the second.
	 */
	private JPanel createSettingsPanel(Settings settings, boolean readonly) {
		GridPanelBuilder main = new GridPanelBuilder(2);
		main.setCellSize(15, 10);
		main.setAlignments(new String[]{STRINGS[9], STRINGS[31]});


		JPanel leftPanel = createLeftPanel(settings, readonly);
		main.add(leftPanel);


		JPanel rightPanel = createRightPanel(settings, readonly);
		main.add(rightPanel);


		main.nextRow();


		JPanel summaryPanel = createSummaryPanel(settings);
		main.add(summaryPanel);
		main.nextRow();

		JPanel result = main.getPanel();
		result.setBackground(Color.WHITE);
		// An empty border of 10, 100, 10 and 10 pixels (top, left, bottom, right) indents the grid
		// 100 pixels from the left.
		result.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
		return result;
	}


	/**
	 * Each setting takes one grid row: a caption, then either its combo box or, in read-only mode,
	 * the enum constant's name formatted as text. Spanning labels head each group. In read-only
	 * mode the combo is still added after the text, but only when Entry.flags() returns null.
	 */
	private JPanel createLeftPanel(Settings settings, boolean readonly) {
		int[] flags = Entry.flags();
		GridPanelBuilder gb = new GridPanelBuilder(2);
		gb.setCellSize(5, 2);
		gb.setAlignments(new String[]{STRINGS[21], STRINGS[25]});


		gb.addSpanning(2, new JLabel(STRINGS[14]));
		gb.nextRow();
		gb.addSpanning(2, new JLabel(STRINGS[13]));
		gb.nextRow();


		// The caption for this row comes from Unit.label(), while other rows use a STRINGS caption
		// through addLabel.
		gb.add(Unit.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getUnit().name()}));
			if (flags == null) {
				gb.add(this.unitBox);
			}

		} else {
			gb.add(this.unitBox);
		}
		gb.nextRow();


		gb.add(Scale2.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getScale().name()}));
			if (flags == null) {
				gb.add(this.scaleBox);
			}

		} else {
			gb.add(this.scaleBox);
		}
		gb.nextRow();


		gb.add(Level.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getLevel().name()}));
			if (flags == null) {
				gb.add(this.levelBox);
			}

		} else {
			gb.add(this.levelBox);
		}
		gb.nextRow();


		gb.add(Tone.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getTone().name()}));
			if (flags == null) {
				gb.add(this.toneBox);
			}

		} else {
			gb.add(this.toneBox);
		}
		gb.nextRow();


		gb.add(Mode2.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getMode().name()}));
			if (flags == null) {
				gb.add(this.modeBox);
			}

		} else {
			gb.add(this.modeBox);
		}
		gb.nextRow();


		// The heading above the three grade rows: grade, ceiling and floor.
		gb.addSpanning(2, new JLabel(STRINGS[52]));
		gb.nextRow();


		gb.addLabel(STRINGS[5]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getGrade().name()}));
			if (flags == null) {
				gb.add(this.gradeBox);
			}

		} else {
			gb.add(this.gradeBox);
		}
		gb.nextRow();


		gb.addLabel(STRINGS[56]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getCeilingGrade().name()}));
			if (flags == null) {
				gb.add(this.ceilingGradeBox);
			}

		} else {
			gb.add(this.ceilingGradeBox);
		}
		gb.nextRow();


		gb.addLabel(STRINGS[57]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getFloorGrade().name()}));
			if (flags == null) {
				gb.add(this.floorGradeBox);
			}

		} else {
			gb.add(this.floorGradeBox);
		}
		gb.nextRow();


		// The heading above the second group of grades: peak, base and tip.
		gb.addSpanning(2, new JLabel(STRINGS[44]));
		gb.nextRow();


		gb.addLabel(STRINGS[29]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getPeakGrade().name()}));
			if (flags == null) {
				gb.add(this.peakGradeBox);
			}

		} else {
			gb.add(this.peakGradeBox);
		}
		gb.nextRow();


		gb.addLabel(STRINGS[26]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getBaseGrade().name()}));
			if (flags == null) {
				gb.add(this.baseGradeBox);
			}

		} else {
			gb.add(this.baseGradeBox);
		}
		gb.nextRow();


		gb.addLabel(STRINGS[27]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getTipGrade().name()}));
			if (flags == null) {
				gb.add(this.tipGradeBox);
			}

		} else {
			gb.add(this.tipGradeBox);
		}
		gb.nextRow();


		// The heading above the single-box settings: bias, frame, cue, span, edge and rank.
		gb.addSpanning(2, new JLabel(STRINGS[45]));
		gb.nextRow();


		gb.add(Bias.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getBias().name()}));
			if (flags == null) {
				gb.add(this.biasBox);
			}

		} else {
			gb.add(this.biasBox);
		}
		gb.nextRow();


		gb.add(Frame2.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getFrame().name()}));
			if (flags == null) {
				gb.add(this.frameBox);
			}

		} else {
			gb.add(this.frameBox);
		}
		gb.nextRow();


		gb.add(Cue.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getCue().name()}));
			if (flags == null) {
				gb.add(this.cueBox);
			}

		} else {
			gb.add(this.cueBox);
		}
		gb.nextRow();


		gb.add(Span.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSpan().name()}));
			if (flags == null) {
				gb.add(this.spanBox);
			}

		} else {
			gb.add(this.spanBox);
		}
		gb.nextRow();


		gb.add(Edge2.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getEdge().name()}));
			if (flags == null) {
				gb.add(this.edgeBox);
			}

		} else {
			gb.add(this.edgeBox);
		}
		gb.nextRow();


		gb.add(Rank.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getRank().name()}));
			if (flags == null) {
				gb.add(this.rankBox);
			}

		} else {
			gb.add(this.rankBox);
		}
		gb.nextRow();

		// The builder's panel is taken only after the last nextRow, so the rank row is complete.
		JPanel panel = gb.getPanel();
		panel.setBackground(Color.WHITE);
		return panel;
	}


	/**
	 * Mirrors createLeftPanel for the second-value groups, the three stance, phase and weight
	 * boxes, and shape, using the same row pattern and read-only rule.
	 */
	private JPanel createRightPanel(Settings settings, boolean readonly) {
		GridPanelBuilder gb = new GridPanelBuilder(2);
		gb.setCellSize(5, 2);
		gb.setAlignments(new String[]{STRINGS[18], STRINGS[34]});


		int[] flags = Entry.flags();
		gb.addSpanning(2, new JLabel(STRINGS[20]));
		gb.nextRow();
		gb.addSpanning(2, new JLabel(STRINGS[38]));
		gb.nextRow();


		gb.addLabel(STRINGS[40]);
		if (readonly) {
			// This read-only row formats the name with a different pattern from the 37th entry
			// used by every other row.
			gb.addLabel(String.format(STRINGS[11], new Object[]{settings.getSecondUnit().name()}));
			if (flags == null) {
				gb.add(this.secondUnitBox);
			}

		} else {
			gb.add(this.secondUnitBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[12]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondScale().name()}));
			if (flags == null) {
				gb.add(this.secondScaleBox);
			}

		} else {
			gb.add(this.secondScaleBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[59]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondLevel().name()}));
			if (flags == null) {
				gb.add(this.secondLevelBox);
			}

		} else {
			gb.add(this.secondLevelBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[28]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondTone().name()}));
			if (flags == null) {
				gb.add(this.secondToneBox);
			}

		} else {
			gb.add(this.secondToneBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[53]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondMode().name()}));
			if (flags == null) {
				gb.add(this.secondModeBox);
			}

		} else {
			gb.add(this.secondModeBox);
		}
		gb.nextRow();


		gb.addSpanning(2, new JLabel(STRINGS[46]));
		gb.nextRow();

		gb.addLabel(STRINGS[6]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getStance().name()}));
			if (flags == null) {
				gb.add(this.stanceBox);
			}

		} else {
			gb.add(this.stanceBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[51]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondStance().name()}));
			if (flags == null) {
				gb.add(this.secondStanceBox);
			}

		} else {
			gb.add(this.secondStanceBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[1]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getThirdStance().name()}));
			if (flags == null) {
				gb.add(this.thirdStanceBox);
			}

		} else {
			gb.add(this.thirdStanceBox);
		}
		gb.nextRow();


		gb.addSpanning(2, new JLabel(STRINGS[30]));
		gb.nextRow();

		gb.addLabel(STRINGS[23]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getPhase().name()}));
			if (flags == null) {
				gb.add(this.phaseBox);
			}

		} else {
			gb.add(this.phaseBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[32]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondPhase().name()}));
			if (flags == null) {
				gb.add(this.secondPhaseBox);
			}

		} else {
			gb.add(this.secondPhaseBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[19]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getThirdPhase().name()}));
			if (flags == null) {
				gb.add(this.thirdPhaseBox);
			}

		} else {
			gb.add(this.thirdPhaseBox);
		}
		gb.nextRow();


		gb.addSpanning(2, new JLabel(STRINGS[2]));
		gb.nextRow();

		gb.addLabel(STRINGS[47]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getWeight().name()}));
			if (flags == null) {
				gb.add(this.weightBox);
			}

		} else {
			gb.add(this.weightBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[3]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getSecondWeight().name()}));
			if (flags == null) {
				gb.add(this.secondWeightBox);
			}

		} else {
			gb.add(this.secondWeightBox);
		}
		gb.nextRow();

		gb.addLabel(STRINGS[7]);
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getThirdWeight().name()}));
			if (flags == null) {
				gb.add(this.thirdWeightBox);
			}

		} else {
			gb.add(this.thirdWeightBox);
		}
		gb.nextRow();


		// Shape is the only row in its section, and its caption comes from Shape2.label().
		gb.addSpanning(2, new JLabel(STRINGS[8]));
		gb.nextRow();
		gb.add(Shape2.label());
		if (readonly) {
			gb.addLabel(String.format(STRINGS[37], new Object[]{settings.getShape().name()}));
			if (flags == null) {
				gb.add(this.shapeBox);
			}

		} else {
			gb.add(this.shapeBox);
		}
		gb.nextRow();

		JPanel panel = gb.getPanel();
		panel.setBackground(Color.WHITE);
		return panel;
	}


	/**
	 * Shows the code, three totals, band, filter and tags using the persistent label fields. This
	 * lets refreshSummary update the displayed values later without rebuilding the panel.
	 */
	private JPanel createSummaryPanel(Settings settings) {
		GridPanelBuilder gb = new GridPanelBuilder(2);
		gb.setCellSize(5, 2);
		gb.setAlignments(new String[]{STRINGS[21], STRINGS[25]});


		gb.addLabel(STRINGS[35]);
		gb.add(this.codeLabel);
		gb.nextRow();


		gb.addLabel(STRINGS[49]);
		gb.add(this.totalALabel);
		gb.nextRow();


		gb.addLabel(STRINGS[50]);
		gb.add(this.totalBLabel);
		gb.nextRow();


		gb.addLabel(STRINGS[22]);
		gb.add(this.totalCLabel);
		gb.nextRow();


		gb.addLabel(STRINGS[10]);
		gb.add(this.bandLabel);
		gb.nextRow();


		// The caption joins a fixed STRINGS entry with a localized one.
		gb.addLabel(STRINGS[36] + Strings.localize(STRINGS[4]) + "");
		gb.add(this.filterLabel);
		gb.nextRow();


		gb.addLabel(STRINGS[61] + Strings.localize(STRINGS[42]) + "");
		gb.add(this.tagsLabel);
		gb.nextRow();


		// Fills the labels once before the panel is returned, so the block shows values even
		// before any combo changes.
		refreshSummary();

		JPanel panel = gb.getPanel();
		panel.setBackground(Color.WHITE);
		return panel;
	}


	/**
	 * Selects the parsed settings' values in 23 boxes: two groups of five, six grades, three
	 * stances, three phases and shape. Every selection fires that box's listener, so the working
	 * settings follow along. The weight, bias, frame, cue, span, edge and rank boxes keep their
	 * current selection.
	 */
	private void applySettings(Settings settings) {
		this.unitBox.setSelectedItem(settings.getUnit());
		this.scaleBox.setSelectedItem(settings.getScale());
		this.levelBox.setSelectedItem(settings.getLevel());
		this.toneBox.setSelectedItem(settings.getTone());
		this.modeBox.setSelectedItem(settings.getMode());

		this.secondUnitBox.setSelectedItem(settings.getSecondUnit());
		this.secondScaleBox.setSelectedItem(settings.getSecondScale());
		this.secondLevelBox.setSelectedItem(settings.getSecondLevel());
		this.secondToneBox.setSelectedItem(settings.getSecondTone());
		this.secondModeBox.setSelectedItem(settings.getSecondMode());

		this.gradeBox.setSelectedItem(settings.getGrade());
		this.ceilingGradeBox.setSelectedItem(settings.getCeilingGrade());
		this.floorGradeBox.setSelectedItem(settings.getFloorGrade());
		this.peakGradeBox.setSelectedItem(settings.getPeakGrade());
		this.baseGradeBox.setSelectedItem(settings.getBaseGrade());
		this.tipGradeBox.setSelectedItem(settings.getTipGrade());

		this.stanceBox.setSelectedItem(settings.getStance());
		this.secondStanceBox.setSelectedItem(settings.getSecondStance());
		this.thirdStanceBox.setSelectedItem(settings.getThirdStance());

		this.phaseBox.setSelectedItem(settings.getPhase());
		this.secondPhaseBox.setSelectedItem(settings.getSecondPhase());
		this.thirdPhaseBox.setSelectedItem(settings.getThirdPhase());

		this.shapeBox.setSelectedItem(settings.getShape());
	}


	/**
	 * Restores 17 boxes from the snapshot: both groups of five, the six grades and shape. Each
	 * call fires that box's listener, which writes the value into the working settings and
	 * refreshes the summary.
	 */
	private void resetCombos() {
		this.unitBox.setSelectedItem(this.savedSettings.getUnit());
		this.scaleBox.setSelectedItem(this.savedSettings.getScale());
		this.levelBox.setSelectedItem(this.savedSettings.getLevel());
		this.toneBox.setSelectedItem(this.savedSettings.getTone());
		this.modeBox.setSelectedItem(this.savedSettings.getMode());

		this.secondUnitBox.setSelectedItem(this.savedSettings.getSecondUnit());
		this.secondScaleBox.setSelectedItem(this.savedSettings.getSecondScale());
		this.secondLevelBox.setSelectedItem(this.savedSettings.getSecondLevel());
		this.secondToneBox.setSelectedItem(this.savedSettings.getSecondTone());
		this.secondModeBox.setSelectedItem(this.savedSettings.getSecondMode());

		this.gradeBox.setSelectedItem(this.savedSettings.getGrade());
		this.ceilingGradeBox.setSelectedItem(this.savedSettings.getCeilingGrade());
		this.floorGradeBox.setSelectedItem(this.savedSettings.getFloorGrade());
		this.peakGradeBox.setSelectedItem(this.savedSettings.getPeakGrade());
		this.baseGradeBox.setSelectedItem(this.savedSettings.getBaseGrade());
		this.tipGradeBox.setSelectedItem(this.savedSettings.getTipGrade());

		this.shapeBox.setSelectedItem(this.savedSettings.getShape());
	}


	/**
	 * Returns the title text, or null if the title field has not been built.
	 */
	String getTitle() {
		if (this.titleField == null) {
			return null;
		}
		return this.titleField.getText();
	}


	/**
	 * Splits the notes on the STRINGS[39] pattern, trims each piece and drops blank ones. For
	 * example, pieces " x ", "" and " y" give ["x", "y"]. Empty text returns an immutable empty
	 * list; otherwise the list is a new ArrayList. The loop stops after the first piece when
	 * Entry.flags() returns null.
	 */
	List<String> getNoteLines() {
		int[] flags = Entry.flags();
		if (this.notesArea == null) {
			return Collections.emptyList();
		}
		String text = this.notesArea.getText();
		if (text.isEmpty()) {
			return Collections.emptyList();
		}
		List<String> lines = new ArrayList<>();
		for (String line : text.split(STRINGS[39])) {
			if (!line.trim().isEmpty()) {
				lines.add(line.trim());
			}
			if (flags == null) {
				break;
			}
		}
		return lines;
	}


	/**
	 * Returns the raw summary text without trimming, or null before the area exists.
	 */
	String getSummary() {
		if (this.summaryArea == null) {
			return null;
		}
		return this.summaryArea.getText();
	}


	/**
	 * Each getter casts the box's selection to its enum type. Because the boxes are built from
	 * enum constants, the selection is one of those constants.
	 */
	Unit getUnit() {
		return (Unit) this.unitBox.getSelectedItem();
	}

	Scale2 getScale() {
		return (Scale2) this.scaleBox.getSelectedItem();
	}

	Level getLevel() {
		return (Level) this.levelBox.getSelectedItem();
	}

	Tone getTone() {
		return (Tone) this.toneBox.getSelectedItem();
	}

	Mode2 getMode() {
		return (Mode2) this.modeBox.getSelectedItem();
	}

	Unit getSecondUnit() {
		return (Unit) this.secondUnitBox.getSelectedItem();
	}

	Scale2 getSecondScale() {
		return (Scale2) this.secondScaleBox.getSelectedItem();
	}

	Level getSecondLevel() {
		return (Level) this.secondLevelBox.getSelectedItem();
	}

	Tone getSecondTone() {
		return (Tone) this.secondToneBox.getSelectedItem();
	}

	Mode2 getSecondMode() {
		return (Mode2) this.secondModeBox.getSelectedItem();
	}

	Grade getGrade() {
		return (Grade) this.gradeBox.getSelectedItem();
	}

	Grade getCeilingGrade() {
		return (Grade) this.ceilingGradeBox.getSelectedItem();
	}

	Grade getFloorGrade() {
		return (Grade) this.floorGradeBox.getSelectedItem();
	}

	Grade getPeakGrade() {
		return (Grade) this.peakGradeBox.getSelectedItem();
	}

	Grade getBaseGrade() {
		return (Grade) this.baseGradeBox.getSelectedItem();
	}

	Grade getTipGrade() {
		return (Grade) this.tipGradeBox.getSelectedItem();
	}

	Weight getWeight() {
		return (Weight) this.weightBox.getSelectedItem();
	}

	Weight getSecondWeight() {
		return (Weight) this.secondWeightBox.getSelectedItem();
	}

	Weight getThirdWeight() {
		return (Weight) this.thirdWeightBox.getSelectedItem();
	}

	Stance getStance() {
		return (Stance) this.stanceBox.getSelectedItem();
	}

	Stance getSecondStance() {
		return (Stance) this.secondStanceBox.getSelectedItem();
	}

	Stance getThirdStance() {
		return (Stance) this.thirdStanceBox.getSelectedItem();
	}

	Phase getPhase() {
		return (Phase) this.phaseBox.getSelectedItem();
	}

	Phase getSecondPhase() {
		return (Phase) this.secondPhaseBox.getSelectedItem();
	}

	Phase getThirdPhase() {
		return (Phase) this.thirdPhaseBox.getSelectedItem();
	}

	Bias getBias() {
		return (Bias) this.biasBox.getSelectedItem();
	}

	Frame2 getFrame() {
		return (Frame2) this.frameBox.getSelectedItem();
	}

	Cue getCue() {
		return (Cue) this.cueBox.getSelectedItem();
	}

	Span getSpan() {
		return (Span) this.spanBox.getSelectedItem();
	}

	Edge2 getEdge() {
		return (Edge2) this.edgeBox.getSelectedItem();
	}

	Rank getRank() {
		return (Rank) this.rankBox.getSelectedItem();
	}

	Shape2 getShape() {
		return (Shape2) this.shapeBox.getSelectedItem();
	}


	/**
	 * A static entry point that restores a panel's boxes from its opening snapshot, going through
	 * the same listener path as the constructor.
	 */
	static void reloadPanel(EntryEditorPanel panel) {
		panel.resetCombos();
	}

	static {
		// Decodes the packed string table; each chunk is prefixed by its length,
		// the first part uses key 67 and the second part key 55.
		String[] decoded = new String[64];
		// Index of the next free slot in the decoded table.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk's length is preset here. Every later chunk's length is read from the
		// character just before it.
		char chunkLength = '\005';
		int offset = -1;
		int key = 67;
		boolean lastPart = false;

		while (true) {
			// The offset starts at -1, so the increment puts the first chunk at 0. After a length
			// character is read, the same increment skips past it. For a first chunk of length 5,
			// the length character sits at 5 and the next chunk starts at 6.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				// Each character is XORed with the current key and with one of seven constants
				// chosen by pos % 7, so the mask repeats every seven characters.
				chars[pos] = (char) (chars[pos] ^ key ^ ((pos % 7 != 0) ? ((pos % 7 != 1) ? ((pos % 7 != 2) ? ((pos % 7 != 3) ? ((pos % 7 != 4) ? ((pos % 7 != 5) ? 100 : 120) : 43) : 127) : 26) : 40) : 18));
				pos++;
			} while (pos < chars.length);
			// Decoded strings are interned and stored in order, so the table index follows chunk
			// order across both parts.
			decoded[count++] = (new String(chars)).intern();
			// If more input remains after the chunk, the character at the new offset gives the
			// next chunk's length.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The loop ends only after the second part has been used up. The first part falls
			// through to the switch below.
			if (lastPart) {
				break;
			}
			// Switching to the second part resets the offset to -1 and sets the flag, so the end
			// of that part ends the loop.
			packed = "";
			packedLength = "".length();
			chunkLength = '\003';
			offset = -1;
			key = 55;
			lastPart = true;
		}
		STRINGS = decoded;
	}

}
