package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class LoadingTask extends SwingWorker<Void, Void> {
    private final JFrame owner;
    private final GraphicsConfiguration graphicsConfig;
    private final IndexCallback onDone;
    private final JDialog dialog;
    private static final String[] labels;

    public LoadingTask(JFrame owner, IndexCallback onDone, GraphicsConfiguration graphicsConfig) {
        this.owner = owner;
        this.onDone = onDone;
        this.graphicsConfig = graphicsConfig;
        this.dialog = new JDialog(owner, labels[1]);
        JLabel desc = new JLabel(Strings.getDataFile().getAbsolutePath());
        desc.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        this.dialog.add(desc, labels[0]);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 20, 10));
        this.dialog.add(progressBar);
        progressBar.setIndeterminate(true);
        this.dialog.pack();
        this.dialog.setLocationRelativeTo(owner);
    }

    @Override
    protected Void doInBackground() {
        try {
            this.dialog.setVisible(true);
            Launcher.launch(this.graphicsConfig);
        } catch (Throwable error) {
            DebugLog.logException(error);
        }

        return null;
    }

    @Override
    protected void done() {
        super.done();
        WindowStack.setDialog(this.owner);
        this.onDone.accept(0);
        this.dialog.dispose();
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int pos = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 21;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mask = seed;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char ch = target[index];
                        int key;
                        switch (pos % 7) {
                            case 0:
                                key = 93;
                                break;
                            case 1:
                                key = 64;
                                break;
                            case 2:
                                key = 12;
                                break;
                            case 3:
                                key = 113;
                                break;
                            case 4:
                                key = 42;
                                break;
                            case 5:
                                key = 110;
                                break;
                            default:
                                key = 86;
                                break;
                        }
                        target[index] = (char) (ch ^ (mask ^ key));
                        pos++;
                        if (seed != 0) {
                            break;
                        }
                        mask = seed;
                        target = buffer;
                        index = seed;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break outer;
                }
                state = 0;
            }
        }
        labels = decoded;
    }
}
