package app.tree;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SiblingChoicePanel extends JPanel {

    private static int firstChoice;
    private static int secondChoice;
    private JRadioButton firstNeighbour, firstNone, secondNeighbour, secondNone;
    private static final String[] labels;

    static {

        String[] values = new String[8];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 82;
        boolean secondPart = false;
        while (true) {

            pos++;
            char[] chunk = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // every character is XOR-ed with the key and a position-dependent mask
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chunk[i] = (char) (chunk[i] ^ (key ^ mask));
                i++;
            } while (i < chunk.length);
            values[index++] = new String(chunk).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 32;
        }

        labels = values;
        firstChoice = 0;
        secondChoice = 1;
    }

    SiblingChoicePanel(TreeNode5 node) {

        super(new BorderLayout());

        String[] flags = FlowFlags.current();
        TreeNode5 neighbour = node.getParent();
        if (neighbour == null) {
            try {

                List<TreeNode5> peers = node.owner.getPluginList();
                int pos = peers.indexOf(node);
                if (pos > 0) {
                    neighbour = peers.get(pos - 1);
                    if (flags == null)
                        neighbour = peers.get(pos + 1);
                } else
                    neighbour = peers.get(pos + 1);
            } catch (Exception ignored) {
            }
        }

        String neighbourLabel = null;
        if (neighbour != null)
            neighbourLabel = Strings.format(labels[2], neighbour.getName());
        add(new JLabel(Strings.format(labels[4], node.toString()), JLabel.LEFT), labels[3]);
        firstNone = new JRadioButton(Strings.get(labels[1]));
        if (neighbour == null) {
            firstNone.setSelected(true);
            firstNone.setEnabled(false);
        }
        if (neighbour != null || flags == null) {
            ButtonGroup group = new ButtonGroup();
            firstNeighbour = new JRadioButton(neighbourLabel);
            group.add(firstNeighbour);
            group.add(firstNone);
            switch (firstChoice) {
                case 1:
                    firstNone.setSelected(true);
                    if (flags != null)
                        break;
                default:
                    firstNeighbour.setSelected(true);
            }
        }
        secondNone = new JRadioButton(Strings.get(labels[0]));
        if (neighbour == null) {
            secondNone.setSelected(true);
            secondNone.setEnabled(false);
        }
        if (neighbour != null || flags == null) {
            ButtonGroup secondGroup = new ButtonGroup();
            secondNeighbour = new JRadioButton(neighbourLabel);
            secondGroup.add(secondNeighbour);
            secondGroup.add(secondNone);
            switch (secondChoice) {
                case 1:
                    secondNone.setSelected(true);
                    if (flags != null)
                        break;
                default:
                    secondNeighbour.setSelected(true);
            }
        }
        JPanel firstFlag;
        if (neighbour != null) {
            firstFlag = new JPanel(new FixedGridLayout(1, 2));
            firstFlag.add(firstNeighbour);
        } else
            firstFlag = new JPanel(new FixedGridLayout(1, 2));
        firstFlag.add(firstNone);
        JPanel secondFlag = new JPanel(new FixedGridLayout(1, 2));
        if (neighbour != null)
            secondFlag.add(secondNeighbour);
        secondFlag.add(secondNone);
        BaseDialog dialog = new BaseDialog();
        add(dialog, labels[5]);
        dialog.addSection(Strings.get(labels[6]), firstFlag);
        dialog.addSection(Strings.get(labels[7]), secondFlag);
    }

    public int getFirstChoice() {
        String[] flags = FlowFlags.current();
        if (firstNone.isSelected()) {
            firstChoice = 1;
            if (flags == null)
                firstChoice = 0;
        } else
            firstChoice = 0;
        return firstChoice;
    }

    public int getSecondChoice() {
        String[] flags = FlowFlags.current();
        if (secondNone.isSelected()) {
            secondChoice = 1;
            if (flags == null)
                secondChoice = 0;
        } else
            secondChoice = 0;
        return secondChoice;
    }

}
