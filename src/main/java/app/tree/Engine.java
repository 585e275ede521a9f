package app.tree;

/**
 * The project's evaluation engine. Its state is read by the table renderers
 * and comparators before each step: 0 while they run normally.
 */
public class Engine {

    private static int state;

    public static int getStage() {
        return state;
    }

    public static int getMode() {
        return state;
    }

    public static int getFlag() {
        return state;
    }

    public static int currentState() {
        return state;
    }

    public static int c() {
        return state;
    }
}
