package app.tree;

/**
 * Tag type for package-level constructors of classes whose
 * own constructors are private.
 */
class AccessTag3 {

}
