/*
 * Handles a mouse press by letting the user pick a file through the application's file chooser,
 * exporting to it with the GraphicsConfiguration taken from the event, then refreshing and
 * updating the owning frame. An IOException is shown in a dialog on the frame's window with the
 * file's absolute path. Any other exception is logged at ERROR level with the edition's mode name.
 * In both cases the chooser opens again.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

class ExportClickListener extends MouseAdapter
{
	final ApplicationFrame frame;
	
	private static final String[] messages = { "".intern(), "".intern(), "".intern() };

	private ExportClickListener(final ApplicationFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void mousePressed(final MouseEvent mouseEvent) {
		// After a failure the user is asked for a file again
		while (true) {
			File selectedFile = null;
			try {
				final GraphicsConfiguration gc = Strings.configurationFor(mouseEvent);
				selectedFile = ApplicationFrame.getFileChooser().chooseFile(gc);
				if (selectedFile == null) {
					return;
				}
				Strings.export(selectedFile, gc);
				ApplicationFrame.refresh(this.frame);
				ApplicationFrame.update(this.frame);
				return;
			}
			catch (IOException ex) {
				MessageDialogs.showExceptionOn(ApplicationFrame.getWindow(this.frame), selectedFile.getAbsolutePath(), ex);
			}
			catch (Exception ex2) {
				Log.logFormatted(LogLevel.ERROR, ExportClickListener.messages[1], AppEdition.getModeName(), Translations.translate(ExportClickListener.messages[2]), Translations.translate(ExportClickListener.messages[0]));
			}
		}
	}

	/**
	 * The exit listener argument is not stored; only the frame is kept.
	 */
	ExportClickListener(final ApplicationFrame applicationFrame, final ApplicationExitListener applicationExitListener) {
		this(applicationFrame);
	}
}
