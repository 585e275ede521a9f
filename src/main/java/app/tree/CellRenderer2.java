/*
 * Renders a grid table cell as a centered, opaque label whose text and background depend on the
 * row's item in GridModel. For each cell the row is looked up in the model and the view column is
 * mapped to a model column and its Section. A TreeItem row gets its text from the evaluator's
 * resolver and match count, and then an optional RuleMatcher colors it by coverage. Rows of other
 * kinds, and any exception, leave the cell empty. setColorizer may be called at any time, and a
 * null colorizer keeps the striped or selection background.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CellRenderer2 extends JLabel implements TableCellRenderer {

    /**
     * Source of row items, sections and the evaluator; it is fixed for the renderer's whole life.
     */
    private final GridModel model;
    /**
     * Optional; while it is null, no coverage coloring is applied.
     */
    private RuleMatcher colorizer;
    private static final String formatPattern;

    // The pattern is stored encoded and decoded once at class load.
    static {
        // Each character is XORed with 35 ^ key, where the key is chosen by the character's index
        // modulo 7, and the result becomes the String.format pattern for cells with other than one
        // match.
        char[] chars = "^\numO)".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 26;
                    break;
            }
            // At index 0 the key is 38, so the character is XORed with 35 ^ 38, which is 5.
            chars[index] = (char) (chars[index] ^ (35 ^ key));
        }
        formatPattern = new String(chars).intern();
    }

    public CellRenderer2(GridModel model) {
        super();
        this.model = model;
        // Without opacity, JLabel would not paint the per-cell background colors set below.
        this.setOpaque(true);
        this.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        int displayMode = MessageDialogs.getDisplayMode();
        // Stripes alternate by row parity: row 4 takes stripes[0] and row 5 takes stripes[1], and
        // a selected row overrides either.
        this.setBackground(Strings.stripes[row & 0x1]);
        this.setForeground(Color.BLACK);
        if (isSelected) {
            this.setBackground(table.getSelectionBackground());
        }

        // A null value leaves the cell blank, with only the stripe or selection background.
        if (value == null) {
            this.setText((String) null);
        } else {
            try {
                // The item is fetched by view row index without conversion, while the column is
                // converted to model order.
                Object leaf = model.getValueAt(row);
                int modelIndex = table.convertColumnIndexToModel(column);
                AbstractEvaluator evaluator = this.model.getEvaluator();
                Section section = model.getSection(modelIndex);
                if (leaf instanceof TreeItem) {
                    TreeItem leaf2 = (TreeItem) leaf;
                    Answer resolution = evaluator.getContext().getResolver().resolve(leaf2);
                    textSet: {
                        // A NO answer clears the text; in display mode 0 that is final, and
                        // otherwise the following steps can set the text again.
                        if (resolution == Answer.NO) {
                            this.setText((String) null);
                            if (displayMode == 0) {
                                break textSet;
                            }
                        }

                        if (TreeItem.isPresent(leaf2, evaluator.getContext())) {
                            int count = evaluator.getContext().countMatches(leaf2, section);
                            // Exactly one match selects the NS label or the plain value; any other
                            // count, including zero, uses the formatted pattern.
                            boolean first = count == 1;
                            formatted: {
                                // A section without tags and a single match shows the NS score
                                // label instead of the value.
                                if (!section.hasTags() && first) {
                                    this.setText(Score.NS.getLabel());
                                    if (displayMode == 0) {
                                        break formatted;
                                    }
                                }

                                if (first) {
                                    this.setText(value.toString());
                                    if (displayMode == 0) {
                                        break formatted;
                                    }
                                }

                                // The value is passed as the pattern's single argument.
                                this.setText(String.format(formatPattern, value));
                            }
                            if (displayMode == 0) {
                                break textSet;
                            }
                        }
                        // Reached when the item is not present in the evaluator's context, or in
                        // display modes other than 0 after the steps above.
                        this.setText(value.toString());
                    }
                    // Coloring runs after the text is chosen and overrides the stripe or selection
                    // background; a level other than FULL, NO or PARTIAL keeps that background.
                    if (colorizer != null) {
                        CoverageLevel coverage = colorizer.evaluate(leaf2.getBlock(), model.getEvaluator(), section);
                        if (coverage == CoverageLevel.FULL) {
                            this.setBackground(Color.GREEN);
                        }

                        if (coverage == CoverageLevel.NO) {
                            this.setBackground(Color.RED);
                        }

                        if (coverage == CoverageLevel.PARTIAL) {
                            this.setBackground(Color.YELLOW);
                        }
                    }

                    if (displayMode == 0) {
                        return this;
                    }
                }

                if (leaf instanceof Topic) {
                    this.setText(value.toString());
                    if (displayMode == 0) {
                        return this;
                    }
                }

                // Rows that are neither a TreeItem nor a Topic end here with no text; in display
                // modes other than 0, every non-null cell reaches this line and is cleared.
                this.setText((String) null);
                return this;
            } catch (Exception ex) {
                // A failure in lookup or evaluation is handed to DebugLog and the cell is shown
                // empty instead of the exception leaving the paint call.
                DebugLog.passThrough(ex);
                this.setText((String) null);
            }

            return this;
        }

        return this;
    }


    public void setColorizer(RuleMatcher colorizer) {
        this.colorizer = colorizer;
    }
}
