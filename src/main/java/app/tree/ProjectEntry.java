/*
 * Pairs a RelationFile with a display name and two keys, primaryPath and primaryKey2, which are
 * set through the static setters after construction. Each image getter resolves its key to a Topic
 * by name; if none is found it logs the miss and builds one with ImageFactory. Either way the
 * result is cached, so later calls return it directly. The find methods look the key up on every
 * call, with no caching or fallback.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

public class ProjectEntry {
    private final String name;
    private final RelationFile source;
    private String primaryPath;
    private String primaryKey2;
    private Topic imageA;
    private Topic imageB;

    public ProjectEntry(RelationFile source, String name) {
        this.source = source;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public RelationFile getSource() {
        return source;
    }

    public Topic getPrimaryImage(TreeNode5 model, GraphicsConfiguration gc) {
        // Once a Topic is cached, the model and gc arguments are ignored.
        if (imageA != null) return imageA;

        imageA = Topic.findByName(primaryPath);
        if (imageA != null) {
            return imageA;
        }

        Log.logMissingImage(primaryPath);
        imageA = ImageFactory.create(model, primaryPath, gc);
        return imageA;
    }

    public Topic getSecondaryImage(TreeNode5 model, GraphicsConfiguration gc) {
        if (imageB != null) return imageB;

        imageB = Topic.findByName(primaryKey2);
        if (imageB != null) {
            return imageB;
        }

        Log.logMissingImage(primaryKey2);
        imageB = ImageFactory.create(model, primaryKey2, gc);
        return imageB;
    }

    public Topic findPrimaryImage() {
        return Topic.findByName(primaryPath);
    }

    public Topic findSecondaryImage() {
        return Topic.findByName(primaryKey2);
    }

    static String setPrimaryPath(ProjectEntry e, String path) {
        return e.primaryPath = path;
    }

    static String setSecondaryPath(ProjectEntry e, String c) {
        return e.primaryKey2 = c;
    }
}
