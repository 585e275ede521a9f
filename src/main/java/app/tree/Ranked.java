/*
 * Keeps one static base path shared by every Ranked subclass, which the criterion parsers check,
 * and declares the rank each subclass must supply.
 */
package app.tree;

public abstract class Ranked {

    private static String basePath;



    static {
        if (getBasePath() == null) {
            setBasePath("");
        }
    }

    public static void setBasePath(String s) {
        basePath = s;
    }


    public static String getBasePath() {
        return basePath;
    }

    public abstract int rank(Metric metric);
}
