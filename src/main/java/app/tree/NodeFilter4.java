/*
 * Decides which tree values are shown: any topic is accepted, and a topic node or node link is
 * accepted only when its block has a direct child that is itself a topic node or link.
 */
package app.tree;

class NodeFilter4 implements Change {
    final GridContext owner;

    NodeFilter4(GridContext owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(Object value) {
        if (value instanceof Topic) {
            return true;
        }

        TopicNode blockNode = null;

        // Exact class comparison, so subclasses of these types are rejected.
        if (value.getClass() == TopicNode.class) {
            blockNode = (TopicNode) value;
        }
        if (value.getClass() == NodeLink.class) {
            blockNode = ((NodeLink) value).getBlock();
        }

        if (blockNode == null) {
            return false;
        }

        for (TreeNode4 child : blockNode.getChildren()) {
            if (child.getClass() == TopicNode.class || child.getClass() == NodeLink.class) {
                return true;
            }
        }

        return false;
    }
}
