package app.tree;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * A chooser of a maturity level: the levels L0 to L5, with ANY (no level) first where
 * it is offered, and the marks NA, NS, UNK and VOID after them where they are offered.
 * Each is shown by its label in the document.
 */
public class ChoicePanel extends JPanel {
    private final JComboBox<Score> box = new JComboBox<>();

    public ChoicePanel(final DocumentViewer viewer, boolean withAny, boolean withMarks) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (Score score : Score.values()) {
            boolean mark = score.getCode() < 0;
            // ANY depends only on withAny; levels with a code of 0 or more are always offered;
            // negative codes only with withMarks.
            if (score == Score.ANY ? withAny : !mark || withMarks)
                box.addItem(score);
        }
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean selected, boolean focus) {
                // Values that are not scores, such as null when the box is empty, are shown
                // unchanged.
                Object text = value instanceof Score ? ((Score) value).getLabel(viewer) : value;
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        add(box);
    }

    /** Shows the level; one the chooser doesn't offer leaves the choice as it is. */
    public void setScore(Score score) {
        box.setSelectedItem(score);
    }

    /** The chosen level; ANY when none is chosen. */
    public Score getScore() {
        Score score = (Score) box.getSelectedItem();
        // Gives ANY when nothing is selected, even where ANY is not offered.
        return score == null ? Score.ANY : score;
    }
}
