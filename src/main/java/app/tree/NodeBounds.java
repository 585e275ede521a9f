/*
 * Left edge, top edge and width of one group box placed by GraphView2.redraw.
 */
package app.tree;

class NodeBounds {
    final GraphView2 owner;
    int left;
    int top;
    int width;

    NodeBounds(GraphView2 arg, int left, int top, int width) {
        owner = arg;
        this.left = left;
        this.top = top;
        this.width = width;
    }
}
