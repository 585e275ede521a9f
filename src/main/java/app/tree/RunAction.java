package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAction extends AbstractAction
{
	final ConfirmDialog2 owner;

	RunAction(ConfirmDialog2 owner)
	{
		this.owner=owner;
		Strings.register(this, name);
	}

	/** In the page view: keeps the changes and closes the window. */
	RunAction(MainFrame4 frame)
	{
		this.owner=null;
		Strings.register(this, name);
		this.job=() -> MainFrame4.callSaveAndClose(frame);
	}

	/** In the portfolio window: builds its panels again. */
	RunAction(MainWindow3 window)
	{
		this.owner=null;
		Strings.register(this, name);
		this.job=() -> MainWindow3.refreshOf(window);
	}

	/** What the action does in a window other than the confirm dialog. */
	private Runnable job;

	public void actionPerformed(ActionEvent e)
	{
		if (job!=null) {
			job.run();
			return;
		}
		if (!owner.canClose() ||
			!ErrorDialogs.askYesNo(owner.getFrame(), owner.getTitle())) {
			owner.cancel();
		}
	}
	
	private final static String name;
	
	static
	{
		char[] b="".toCharArray();
		for (int o=0; o<b.length; ++o) {
			int k=0;
			switch (o%7) {
			case 0: k=0x1D; break;
			case 1: k=0x42; break;
			case 2: k=0x1D; break;
			case 3: k=0x73; break;
			case 4: k=0x45; break;
			case 5: k=0x19; break;
			default: k=0x64; break;
			}
			b[o]=(char)(b[o]^(0x79^k));
		}
		name=new String(b).intern();
	}
	
}
