/*
 * Empty marker whose instance is the argument of the package-level constructors of BlankValue and
 * ZeroValue.
 */
package app.tree;

class ConstructorTag {

    ConstructorTag() {
    }

}
