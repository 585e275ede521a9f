package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class DoubleInputPanel extends JPanel {

    private double firstValue = 0.1, secondValue = 0.1;
    private JTextField firstField, secondField;
    private static final String[] labels;

    static {

        String[] values = new String[4];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 70;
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
                        mask = 3;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 18;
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
            chunkLength = '\n';
            pos = -1;
            key = 114;
        }

        labels = values;
    }

    public DoubleInputPanel(DocumentViewer owner) {

        super(new FlowLayout(FlowLayout.LEFT));
        GridPanelBuilder builder = new GridPanelBuilder(2, 2);
        builder.setColumnWidth(3);
        setBackground(Color.WHITE);
        firstField = new JTextField(10);
        firstField.setHorizontalAlignment(JTextField.RIGHT);
        firstField.setText(NumberText.formatPercent(firstValue));
        String[] keys = labels;
        builder.addLabel(Strings.get(keys[0]), 4);
        builder.add(firstField);
        builder.nextRow();
        secondField = new JTextField(10);
        secondField.setHorizontalAlignment(JTextField.RIGHT);
        secondField.setText(NumberText.formatPercent(secondValue));
        builder.addLabel(Strings.get(keys[1]), 4);
        builder.add(secondField);
        builder.nextRow();
        JPanel content = builder.getPanel();
        content.setBackground(Color.WHITE);
        add(content);
    }

    public double getFirstValue() {

        try {
            firstValue = NumberText.parsePercent(firstField.getText());
        } catch (Exception e) {
            MessageDialogs.showExceptionOn(this, Strings.get(labels[3]), e);
        }

        return firstValue;
    }

    public double getSecondValue() {

        try {
            secondValue = NumberText.parsePercent(secondField.getText());
        } catch (Exception e) {
            MessageDialogs.showExceptionOn(this, Strings.get(labels[2]), e);
        }

        return secondValue;
    }

}
