/*
 * Decides which objects the window's tree keeps when busy is false. A Topic always passes. A
 * TopicNode, or a NodeLink through its block, passes only if at least one direct child is itself a
 * TopicNode or NodeLink. Anything else is rejected.
 */
package app.tree;

class ContainerItemFilter implements Change {
    final ConfigWindow owner;

    ContainerItemFilter(ConfigWindow window) {
        owner = window;
    }

    @Override
    public boolean accepts(Object targetObject) {
        if (targetObject instanceof Topic) {
            return true;
        }

        TopicNode node = null;
        // The class is compared exactly, so subclasses of TopicNode or NodeLink do not match and
        // are rejected.
        if (targetObject.getClass() == TopicNode.class) {
            node = (TopicNode) targetObject;
        }

        if (targetObject.getClass() == NodeLink.class) {
            node = ((NodeLink) targetObject).getBlock();
        }

        if (node == null) {
            return false;
        }

        // Only direct children are checked and the first match returns; a node with no children
        // fails.
        for (TreeNode4 i : node.getChildren()) {
            if (i.getClass() == TopicNode.class || i.getClass() == NodeLink.class) {
                return true;
            }
        }

        return false;
    }

}
