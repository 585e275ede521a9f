/*
 * Runs a task off the event thread and reports its busy state through a boolean callback. The
 * callback gets false when the background work starts and true once it finishes, whether the task
 * succeeded or failed. Any exception from the task comes out in done through get, where it is
 * logged and shown as an error under the given title. The string the worker returns is fixed by
 * the static initializer, not produced by the task.
 */
package app.tree;

import java.util.function.Consumer;

import javax.swing.SwingWorker;

public class TextLoadTask extends SwingWorker<String, Void> {
    private final String title;
    private final Consumer<Boolean> callback;
    private final ThrowingAction task;
    private static final String resultText;

    public TextLoadTask(String title, Consumer<Boolean> callback, ThrowingAction task) {
        this.title = title;
        this.callback = callback;
        this.task = task;
    }

    @Override
    protected String doInBackground() throws Exception {
        // This call runs on the worker thread, not on the event dispatch thread.
        this.callback.accept(false);
        this.task.run();
        return resultText;
    }

    @Override
    public void done() {
        try {
            // get rethrows a task failure wrapped in ExecutionException, and that is how failures
            // reach the catch below.
            String value = this.get();
        } catch (Exception error) {
            DebugLog.logException(error);
            MessageDialogs.showError(this.title, (Throwable)error);
        } finally {
            // Placed in finally so the callback still receives true after an error.
            this.callback.accept(true);
        }

    }

    // Decodes the packed result string.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int seed = 50;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        // Each pass through state 0 changes one character by XOR with the seed and a key picked by
        // its position modulo 7. State 1 ends the loop once pos reaches the length.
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
                            key = 92;
                            break;
                        case 1:
                            key = 58;
                            break;
                        case 2:
                            key = 120;
                            break;
                        case 3:
                            key = 113;
                            break;
                        case 4:
                            key = 122;
                            break;
                        case 5:
                            key = 70;
                            break;
                        default:
                            key = 7;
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
                break;
            }
            state = 0;
        }
        String value = new String(buffer).intern();
        resultText = value;
    }
}
