/*
 * Holder of start, end and size ints, all left at zero.
 */
package app.tree;

class Bounds2 {
    int start;
    int end;
    int size;
    
    private Bounds2() {
        
    }

    Bounds2(EdgeGraph accessTag) {
        this();
    }
}
