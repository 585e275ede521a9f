/*
 * Draws the registry's groups as boxes on a GraphCanvas, with an arrow from one group to another
 * when getLinkFor finds a link from a category of the first to a category of the second. redraw
 * first rebuilds that group-to-group link map from every ordered pair of categories, then places
 * and paints the boxes, then draws each edge from the stored box positions. Box colours follow the
 * selected group and are worked out only inside redraw, so a new selection shows after the next
 * redraw. The static accessors let other classes reach the canvas, graph, boxes and owner and set
 * the selection.
 */
package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphView2 {
    private final Window owner;
    private final DocumentViewer graph;
    private final GraphCanvas canvas;
    private final Map<NamedElement, NodeBounds> boxes = new HashMap<>();
    /**
     * Keys are added only in the constructor; redraw clears the sets but never adds keys.
     */
    private final Map<NamedElement, Set<NamedElement>> links = new HashMap<>();
    private NamedElement selected;
    
    public GraphView2(DocumentViewer graph, String title, Window owner) {
        this.graph = graph;
        this.owner = owner;
        canvas = new GraphCanvas(graph, title, 600, 350, owner, new GraphViewPainter(this));
        canvas.addMouseListener(new GraphClickListener(this, null));
        
        WindowLayout.applyLayout(canvas.getFrame());
        
        for (NamedElement node : graph.getRegistry().getGroups()) {
            links.put(node, new HashSet<>());
        }
        
        redraw();
    }

    public void redraw() {
        for (NamedElement node : graph.getRegistry().getGroups()) {
            links.get(node).clear();
        }
        // A category paired with one of the same group gives that group a self-link, which is
        // drawn as a loop.
        for (MindMapNode from : graph.getRegistry().getCategories()) {
            NamedElement fromNode = from.getRootContainer();
            for (MindMapNode to : graph.getRegistry().getCategories()) {
                WeightedSplit link = from.getLinkFor(to);
                if (link == null) continue;
                NamedElement toNode = to.getRootContainer();
                links.get(fromNode).add(toNode);
            }
        }
        canvas.clear();
        boxes.clear();
        // Boxes step down and to the right. Each is 30 high, and the next starts width + 10 to the
        // right and 45 lower, so two 80-wide boxes sit at (20,20) and (110,65) and no two share a
        // top edge.
        int x = 20;
        int y = 20;
        Font font = Theme.getFont();
        FontMetrics metrics = canvas.getFontMetrics(font);
        for (NamedElement node : graph.getRegistry().getGroups()) {
            String name = node.getName();
            int width = Math.max(80, metrics.stringWidth(name) + 20);
            boxes.put(node, new NodeBounds(this, x, y, width));
            canvas.drawBox(x, y, width, 30, Color.BLACK, colorFor(node));
            canvas.drawText(name, x + 10, y + 20);
            x += width + 10;
            y += 45;
        }
                
        for (NamedElement from : graph.getRegistry().getGroups()) {
            for (NamedElement to : graph.getRegistry().getGroups()) {
                if (!links.get(from).contains(to)) continue;
                drawEdge(from,to);
            }
        }
        
        setVisible2(isVisible2());
    }
    
    private void drawEdge(NamedElement from, NamedElement to) {
        NodeBounds fromBounds = boxes.get(from);
        NodeBounds toBounds = boxes.get(to);
        // Each box has its own top, so equal tops mean a self-link. A lower target also lies
        // further right and is entered from its left side; a higher one lies to the left and is
        // entered from its right.
        if (fromBounds.top == toBounds.top) {
            drawLoopEdge(fromBounds);
            return;
        }
        if (fromBounds.top < toBounds.top) {
            drawSideEdge(fromBounds, toBounds);
            return;
        }
        drawBelowEdge(fromBounds, toBounds);
    }
    
    /**
     * Drops 20 below the box's lower middle, runs right a quarter of the width, and returns up to
     * the lower edge, where the triangle's tip touches the box.
     */
    private void drawLoopEdge(NodeBounds fromBounds) {
        int x = fromBounds.left + fromBounds.width / 2;
        int x2 = x + fromBounds.width / 4;
        int y = fromBounds.top + 30;
        int y2 = y + 20;
        canvas.drawLine(x, y, x, y2, Color.BLACK);
        canvas.drawLine(x, y2, x2, y2, Color.BLACK);
        canvas.drawLine(x2, y2, x2, y, Color.BLACK);
        drawDownArrow(x2, y);
    }
    
    /**
     * Goes down from the source's lower middle to 10 above the target's mid-height, bends 10 to
     * the right, then runs level to the target's left edge, ending in a triangle that points into
     * the box.
     */
    private void drawSideEdge(NodeBounds fromBounds, NodeBounds toBounds) {
        int fromX = fromBounds.left + fromBounds.width / 2;
        int fromY = fromBounds.top + 30;
        int toX = toBounds.left;
        int toY = toBounds.top + 15;
        canvas.drawLine(fromX, fromY, fromX, toY - 10, Color.BLACK);
        canvas.drawLine(fromX, toY - 10, fromX + 10, toY, Color.BLACK);
        canvas.drawLine(fromX + 10, toY, toX, toY, Color.BLACK);
        drawLeftArrow(toX, toY);
    }
    
    private void drawBelowEdge(NodeBounds fromBounds, NodeBounds toBounds) {
        int fromX = fromBounds.left + fromBounds.width / 2;
        int fromY = fromBounds.top;
        int toX = toBounds.left + toBounds.width;
        int toY = toBounds.top + 15;
        canvas.drawLine(fromX, fromY, fromX, toY + 10, Color.BLACK);
        canvas.drawLine(fromX, toY + 10, fromX - 10, toY, Color.BLACK);
        canvas.drawLine(fromX - 10, toY, toX, toY, Color.BLACK);
        drawRightArrow(toX, toY);
    }
    
    private void drawDownArrow(int x, int y) {
        canvas.drawPolygon(
                new int[]{x, x - 3, x + 3}, 
                new int[]{y, y + 10, y + 10}, 
                Color.BLACK, Color.WHITE);
    }

    private void drawRightArrow(int x, int y) {
        canvas.drawPolygon(
                new int[]{x, x + 10, x + 10}, 
                new int[]{y, y - 3, y + 3}, 
                Color.BLACK, Color.WHITE);
    }
    
    private void drawLeftArrow(int x, int y) {
        canvas.drawPolygon(
                new int[]{x, x - 10, x - 10}, 
                new int[]{y, y - 3, y + 3}, 
                Color.BLACK, Color.WHITE);
    }
    
    private Color colorFor(NamedElement node) {
        // Checks run in order, so a group linked both ways with the selection gets the
        // direct-successor colour, and direct links win over longer paths.
        if (selected == null) return Legend.lightGrayColor;
        if (node == selected) return Legend.greenColor;
        if (links.get(selected).contains(node)) return Legend.alertColor;
        if (links.get(node).contains(selected)) return Legend.blueColor;

        if (isReachable(selected, node)) return Legend.lightRedColor;
        if (isReachable(node, selected)) return Legend.lightBlueColor;
        
        return Legend.lightGrayColor;
    }
    
    /**
     * Breadth-first search over links. A group is never reachable from itself here, even through a
     * cycle; the processed set stops cycles from looping, and the queue check keeps each group
     * queued only once at a time.
     */
    private boolean isReachable(NamedElement from, NamedElement to) {
        if (from.equals(to)) return false;
        List<NamedElement> queue = new ArrayList<>();
        queue.add(from);
        Set<NamedElement> processed = new HashSet<>();
        while (queue.size() > 0) {
            NamedElement at = queue.remove(0);
            if (processed.contains(at)) continue;
            if (at.equals(to)) return true;
            for (NamedElement next : links.get(at)) {
                if (queue.contains(next)) continue;
                queue.add(next);
            }
            processed.add(at);
        }
        return false;
    }

    public boolean isVisible2() {
        return canvas.getFrame().isVisible();
    }
    
    public void setVisible2(boolean enable) {
        if (enable) canvas.prepare();
        canvas.getFrame().setVisible(enable);
    }
    
    public void refresh() {
        canvas.repaintAll();
    }

    static GraphCanvas getCanvas(GraphView2 arg0) {
        return arg0.canvas;
    }

    static DocumentViewer getGraph(GraphView2 arg0) {
        return arg0.graph;
    }

    static NamedElement setSelected(GraphView2 arg0, NamedElement arg1) {
        arg0.selected = arg1;
        return arg1;
    }

    static Map getBoxes(GraphView2 arg0) {
        return arg0.boxes;
    }

    static Window getOwner(GraphView2 arg0) {
        return arg0.owner;
    }
}
