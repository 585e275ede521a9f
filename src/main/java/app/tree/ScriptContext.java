/*
 * Keeps a stack of ContextFrame objects for nested elements. pushFrame adds a child whose path
 * extends the top frame's path, popFrame removes the top frame, and every getter and setter works
 * only on the top frame. A static flags array is shared by all instances and is also read by
 * ContextFrame.
 */
package app.tree;

import java.util.Stack;

public class ScriptContext {

    private Stack<ContextFrame> frames = new Stack<ContextFrame>();
    private static Strings[] flags;

    static {
        if (getFlags() != null) {
            setFlags(new Strings[1]);
        }
    }

    /**
     * The root frame lets currentPath return an empty string before any pushFrame call.
     */
    ScriptContext() {
        frames.push(new ContextFrame(this));
    }

    @Override
    public String toString() {
        return currentPath();
    }

    public void pushFrame(String name) {
        ContextFrame parent = frames.peek();
        frames.push(new ContextFrame(this, parent, name));
    }

    public void setValue(String key, Object value) {
        frames.peek().variables.put(key, value);
    }

    /**
     * A key mapped to null is treated like a missing key, so the default is returned.
     */
    public Object lookup(String key, Object defaultValue) {
        Object value = frames.peek().variables.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public String getString(String key, String defaultValue) {
        return (String) lookup(key, defaultValue);
    }

    public String currentPath() {
        return frames.peek().path;
    }

    public String currentName() {
        return frames.peek().name;
    }

    public void popFrame() {
        frames.pop();
    }

    /**
     * A null type returns the top frame's value unchecked. Otherwise the value is returned only if
     * its class is assignable to type. Any exception, for example from a null value, produces
     * null.
     */
    public Object getValue(Class type) {
        try {
            ContextFrame f = frames.peek();
            try {
                try {
                    if (type == null) {
                        return f.value;
                    }
                    final Class ts = f.value.getClass();
                    boolean isInstance = type.isAssignableFrom(ts);
                    if (isInstance) {
                        return f.value;
                    }
                    return null;
                } catch (Exception e3) {
                    throw unwrapException(e3);
                }
            } catch (Exception e2) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void setFlags(Strings[] flags) {
        ScriptContext.flags = flags;
    }

    public static Strings[] getFlags() {
        return flags;
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

}
