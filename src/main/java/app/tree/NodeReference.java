package app.tree;

/** A tree row standing for another object; the type-aware tree renderer draws it as that object. */
class NodeReference {

    final Object target;

    NodeReference(Object target) {
        // Fixed at construction; the renderer reads target directly.
        this.target = target;
    }
}
