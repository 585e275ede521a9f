/*
 * Lets the user drag graph elements on a GraphPanel and shows a tooltip for the element under the
 * cursor. A press records its point and the handle found there; each drag draws a preview at the
 * offset from that point, and the release applies the offset, clears the drag state, then
 * refreshes the layout and repaints. pressedHandle is the only state carried between events, and
 * it is null whenever no drag is under way.
 */
package app.tree;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

class GraphMouseHandler implements MouseListener, MouseMotionListener {

	final GraphPanel panel;

	private int pressX, pressY;
	private GraphElement pressedHandle;
	
	private GraphMouseHandler(GraphPanel gp) {
		this.panel = gp;
		this.pressedHandle = null;
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		pressX = e.getX();
		pressY = e.getY();
		pressedHandle = panel.handleAt(pressX, pressY);
	}

	public void mouseReleased(MouseEvent e) {
		if (pressedHandle == null)
			return;
		int dx = e.getX();
		int dy = e.getY();
		// The offset is measured from the press point, not from the last drag event, so one
		// translate moves the handle by the whole drag.
		pressedHandle.translate(dx - pressX, dy - pressY);
		pressedHandle.resetDrag();
		pressedHandle = null;
		panel.refreshLayout();
		panel.repaintPanel();
	}
	
	public void mouseDragged(MouseEvent e) {
		if (pressedHandle == null)
			return;
		int dx = e.getX();
		int dy = e.getY();
		// draw graphics on MouseEvent
		Graphics data = e.getComponent().getGraphics();
		pressedHandle.drawDrag(data, dx - pressX, dy - pressY);
	}

	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		GraphElement handle = panel.handleAt(x, y);
		if (handle == null) {
			panel.setToolTipText(null);
		} else {
			try {
				// The casts pick the case: each try block throws ClassCastException for the other
				// box type and the empty catch swallows it, so a NodeBox gets its node's text and
				// a LabelBox gets its flag list.
				Resource node = ((NodeBox)handle).getNode();
				panel.setToolTipText(node.toString());
			} catch (Exception ex) { }
			
			try {
				MindMapNode node = ((LabelBox)handle).getModel();
				StringBuilder tooltip = new StringBuilder(messages[0]);
				List<String> myFlags = new ArrayList<String>();

				NameNode rootFlag = DiagramRegistry.lookup(panel.rootOf());
				
				// The root flag is checked first and then its exposed children, so the names
				// appear in that order in the list.
				if (node.getFlags().contains(rootFlag))
					myFlags.add(rootFlag.getName());

				for (NameNode flag : rootFlag.getExposedChildren()) {
					if (node.getFlags().contains(flag))
						myFlags.add(flag.getName());
				}
				tooltip.append(myFlags).append(messages[1]);
				panel.setToolTipText(tooltip.toString());
			} catch (Exception ex) { }
		}
	}

	private static final String[] messages;

	// decodes the tooltip texts
	static {
		String data = "";
		String[] decoded = new String[2];
		int count = 0;
		int length = data.length();
		int chunk = 6;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 40;
					break;
				case 4:
					key = 125;
					break;
				case 5:
					key = 119;
					break;
				default:
					key = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ (113 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunk;
			if (pos >= length)
				break;
			chunk = data.charAt(pos);
		}
		messages = decoded;
	}
	
}
