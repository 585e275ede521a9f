package app.tree;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class StatusWindow {
    private final BasePanel canvas;
    private final JFrame frame;
    private volatile boolean running;
    protected final DocumentViewer model;
    private static final String[] strings;

    public StatusWindow(DocumentViewer model, JFrame parent) {
        this.model = model;
        canvas = new BasePanel(400, 400);
        frame = Strings.createFrame(strings[2], parent.getGraphicsConfiguration());
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ClosePromptListener(this, null));
        frame.add(canvas);
        frame.pack();
        WindowLayout.centerOnScreen(frame);
        frame.setVisible(true);
    }

    public void start2() {
        new Thread(new RefreshTask(this)).start();
    }

    private void refresh() {
        canvas.clear();
        int startX = 50;
        int startY = 50;
        int width = 100;
        int height = 50;
        int spacing = 20;
        int x = startX;
        int y = startY;
        Element box1 = canvas.addRect(x, y, width, height, Color.BLACK, stateColor(!model.isLoading()));
        x += width + spacing;
        Element box2 = canvas.addRect(x, y, width, height, Color.BLACK, Color.GREEN);
        x = startX;
        y += height + spacing;
        Element box3 = canvas.addRect(x, y, width, height, Color.BLACK, emptyColor());
        x += width + spacing;
        Element box4 = canvas.addRect(x, y, width, height, Color.BLACK, emptyColor());
        x = startX;
        y += height + spacing;
        Element box5 = canvas.addRect(x, y, width, height, Color.BLACK, emptyColor());
        x += width + spacing;
        Element box6 = canvas.addRect(x, y, width, height, Color.BLACK, emptyColor());
        x = startX;
        y += height + spacing;
        Element box7 = canvas.addRect(x, y, width, height, Color.BLACK, emptyColor());
        x += width + spacing;
        Element box8 = canvas.addRect(x, y, width, height, Color.BLACK, emptyColor());
        drawLabel(box1, strings[0]);
        drawLabel(box2, strings[1]);
        drawLabel(box3, strings[5]);
        drawLabel(box4, strings[4]);
        drawLabel(box5, strings[6]);
        drawLabel(box6, strings[8]);
        drawLabel(box7, strings[3]);
        drawLabel(box8, strings[7]);
        canvas.layoutElements();
        frame.repaint();
    }

    private void drawLabel(Element element, String labelText) {
        int textX = (int)(element.getBounds().getX() + 10);
        int textY = (int)(element.getBounds().getY() + 30);
        canvas.addText(labelText, textX, textY);
    }

    private Color emptyColor() {
        return Color.WHITE;
    }

    private Color stateColor(boolean isReady) {
        return isReady ? Color.RED : Color.GREEN;
    }

    static boolean setRunning(StatusWindow window, boolean running) {
        window.running = running;
        return running;
    }

    static boolean isRunning(StatusWindow window) {
        return window.running;
    }

    static void refreshWindow(StatusWindow window) {
        window.refresh();
    }

    static JFrame getFrame(StatusWindow window) {
        return window.frame;
    }

    static {
        // Decodes the string table
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        outer:
        while (true) {
            int key = 42;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\t';
                                    position = -1;
                                    break;
                            }
                            key = 83;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 43;
                                break;
                            case 1:
                                mask = 7;
                                break;
                            case 2:
                                mask = 69;
                                break;
                            case 3:
                                mask = 7;
                                break;
                            case 4:
                                mask = 36;
                                break;
                            case 5:
                                mask = 106;
                                break;
                            default:
                                mask = 63;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (mixKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            phase = 1;
                            break;
                        }
                        mixKey = currentKey;
                        charIndex = currentKey;
                    }
                }
            }
        }
    }
}
