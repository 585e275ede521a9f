/*
 * Callback that FeatureSelection.invalidate runs with its project, possibly null.
 */
package app.tree;

public interface ProjectListener {
   void projectChanged(MindMapNode project);
}
