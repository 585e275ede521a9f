package app.tree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

/**
 * Prints what the window it sits in shows: its view, its tree or the text of
 * its selected panel; in the main window it makes the project's report.
 */
public class PrintAction extends AbstractAction {

	/** A window with this action; it prints as it sees fit. */
	public interface Owner {
		void printByAction(ActionEvent e);
	}

	private final Owner owner;

	public PrintAction(Owner owner) {
		super("Print");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.printByAction(e);
	}

	/**
	 * Prints the component on one page, shrunk to fit where it is larger,
	 * after the user has confirmed the print dialog.
	 */
	static void print(Component component, String title) {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setJobName(title);
		printJob.setPrintable(new Printable() {
			@Override
			public int print(Graphics g, PageFormat format, int page) {
				// Everything fits on one page, so any page after the first is reported as missing,
				// which ends the job.
				if (page > 0)
					return NO_SUCH_PAGE;
				Graphics2D g2 = (Graphics2D) g;
				// Moves the origin into the printable area so nothing falls in the margins.
				g2.translate(format.getImageableX(), format.getImageableY());
				// Only ever shrinks the component, never enlarges it; Math.max(1, …) avoids
				// dividing by zero for a component with no size. Example: 1000 wide on a 500-wide
				// area gives a scale of 0.5.
				double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, component.getWidth()),
						format.getImageableHeight() / Math.max(1, component.getHeight())));
				g2.scale(scale, scale);
				component.printAll(g2);
				return PAGE_EXISTS;
			}
		});
		// Nothing is printed when the user cancels the dialog.
		if (!printJob.printDialog())
			return;
		try {
			printJob.print();
		}
		catch (PrinterException ex) {
			MessageDialogs.showError(title, ex);
		}
	}

	/** Prints the text on as many pages as it takes. */
	static void printText(String text, String title) {
		try {
			// JTextArea.print shows its own print dialog and spreads the text over as many pages
			// as it needs.
			new JTextArea(text).print();
		}
		catch (PrinterException ex) {
			MessageDialogs.showError(title, ex);
		}
	}
}
