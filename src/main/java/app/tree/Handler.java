/*
 * Callback base whose begin and end hooks do nothing unless overridden.
 */
package app.tree;

public abstract class Handler {

    public void begin(ScriptContext ctx) {
    }

    public void end(ScriptContext ctx) {
    }

}
