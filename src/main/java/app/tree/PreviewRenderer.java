/*
 * Writes one binding into a temporary HTML page and opens it in the desktop browser. When browsing
 * is not supported, it shows a warning with the page's path instead. The screen given at creation
 * decides where that warning appears.
 */
package app.tree;

import java.awt.Desktop;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Shows a binding as a page in the desktop's browser: its node, its action and
 * the level the binding gives each item.
 */
class PreviewRenderer {
	private final DocumentViewer app;
	private final GraphicsConfiguration screen;

	private PreviewRenderer(DocumentViewer app, GraphicsConfiguration screen) {
		this.app = app;
		this.screen = screen;
	}

	/**
	 * The only way to get an instance, since the constructor is private.
	 */
	static PreviewRenderer create(DocumentViewer app, GraphicsConfiguration screen) {
		return new PreviewRenderer(app, screen);
	}

	void render(AttributeBinding binding) throws IOException {
		File page = File.createTempFile("preview", ".html");
		// Each call makes a new temporary file, and the JVM deletes it when it exits.
		page.deleteOnExit();
		try (PrintWriter out = new PrintWriter(page, StandardCharsets.UTF_8.name())) {
			out.println("<html><head><meta charset=\"UTF-8\"><title>" + Node.escape(binding.toString()) + "</title></head><body>");
			out.println("<h1>" + Node.escape(binding.getOwner().getLabel()) + " &ndash; " + Node.escape(binding.getTemplate().getLabel()) + "</h1>");
			out.println("<table>");
			// One table row per registry item, holding its escaped name and the level the binding
			// gives it.
			for (Column item : ItemRegistry.getItems()) {
				out.println("<tr><td>" + Node.escape(item.getName()) + "</td><td>" + binding.levelOf(item) + "</td></tr>");
			}
			out.println("</table></body></html>");
		}
		// The page is already written, so the warning can name its path for the user to open by
		// hand.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			MessageDialogs.showWarningOnScreen(screen, app.getName(), page.getAbsolutePath());
			return;
		}
		Desktop.getDesktop().browse(page.toURI());
	}
}
