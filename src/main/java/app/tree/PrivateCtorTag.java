/*
 * Empty tag argument for the CacheState and SlotTable delegating constructors.
 */
package app.tree;

class PrivateCtorTag {
    PrivateCtorTag() {
    }
}
