/*
 * Declares the abstract contract for a Swing panel view, where subclasses supply the lifecycle,
 * sorting, undo and redo, persistence, listener and display operations. The class itself passes a
 * layout manager to JPanel and keeps one static array of Strings shared across all instances and
 * subclasses.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractViewPanel extends JPanel {
	/**
	 * Static, so a value set through setBuffers is seen by every subclass instance at once.
	 */
	private static Strings[] buffers;

	static {
		if (buffers != null) {
			buffers = new Strings[3];
		}
	}

	/**
	 * Creates a new <code>JPanel</code> with the specified layout manager.
	 * 
	 * @param layout
	 *            the <code>LayoutManager</code> to use
	 */
	public AbstractViewPanel(LayoutManager layout) {
		super(layout);
	}

	abstract boolean isActive();

	abstract void setController(Item cursor);

	abstract void setMode(int mode);

	abstract void setZoom(int zoomLevel);

	abstract void updateItem(Score item, boolean updateRow);

	abstract void refresh();

	abstract void reset();

	abstract void setBusy(boolean busy);

	abstract void shutdown();

	abstract void attachTo(GraphicsConfiguration gc);

	abstract void applySort();

	abstract void clearSort();

	abstract void start();

	abstract void stop();

	abstract Section getView();

	abstract Section getOverlay();

	abstract void save();

	abstract void load();

	abstract void undo();

	abstract void redo();

	abstract void readFrom(Reader input);

	abstract void writeTo(PrintWriter writer, boolean protectedFormat);

	abstract void detachFrom(GraphicsConfiguration gc);

	abstract void clear();

	abstract TreeComponent getCursorState();

	abstract void addListener(BindingModel listener);

	abstract void removeListener(BindingModel listener);

	abstract void setHighlighted(boolean highlighted);

	abstract NodeTable getDocument();

	abstract RowHeightTable getToolbar();

	abstract UsageMarker getStatusBar();

	abstract void validateState();

	public abstract List<Card> getEntries();

	abstract void pause();

	abstract void resume();

	public abstract void setLocked(boolean isLocked);

	abstract void flush();

	public abstract void commit();

	/**
	 * Stores the caller's array itself, not a copy, so later edits to that array show through
	 * getBuffers and getState.
	 */
	public static void setBuffers(Strings[] buffers) {
		AbstractViewPanel.buffers = buffers;
	}

	public static Strings[] getBuffers() {
		return buffers;
	}

	/**
	 * Returns the very array getBuffers returns, which is null until setBuffers is called.
	 */
	public static Strings[] getState() {
		return getBuffers();
	}
}
