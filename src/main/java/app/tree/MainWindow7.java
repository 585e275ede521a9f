package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainWindow7 implements PanelCallback {

	private final TreeNode5 category;
	private final Section section;
	private final ProjectEntry type;
	private final DocumentViewer app;
	private final Topic pic1;
	private final Topic pic2;
	private final boolean readonly;
	private TreeTablePanel2 chartPanel;
	private ViewMenuBuilder filterPanel;
	private JFrame frame;
	private FilterField zoomField;
	private UndoHistory undoStack;
	private IndexCallback listener;
	private String title;
	private PrevButton prevButton;
	private NextButton nextButton;
	private static final String[] TEXT;

	static {
		// Unpacks the label table: two packed blocks, each entry prefixed by its length
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0004';
		int offset = -1;
		int key = 85;
		boolean lastBlock = false;
		while(true) {
			offset++;
			String part = packed.substring(offset, offset + partLength);
			char[] chars = part.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 95;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if(offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if(lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0006';
			offset = -1;
			key = 75;
			lastBlock = true;
		}
		TEXT = decoded;
	}

	public static MainWindow7 create(DocumentViewer app, ProjectEntry type, GraphicsConfiguration gc) {
		PairPickerDialog picker = new PairPickerDialog(app, type.toString(), app.getPlugins().getDefaultCategory(), app.getSearch().find(-1), gc);
		if(!picker.isConfirmed()) {
			return null;
		}
		TreeNode5 chosenCategory = picker.getValue();
		Section vec = picker.getSecondValue();
		if(chosenCategory != null && vec != null) {
			Topic pic = app.resolveEntry(type.getPrimaryImage(chosenCategory, gc));
			Topic pic0 = app.resolveEntry(type.getSecondaryImage(chosenCategory, gc));
			if(pic != null && pic0 != null) {
				return new MainWindow7(chosenCategory, vec, type, pic, pic0);
			}
			return null;
		}
		return null;
	}

	private MainWindow7(TreeNode5 category, Section section, ProjectEntry type, Topic pic1, Topic pic2) {
		this.category = category;
		this.app = category.viewer;
		this.section = section;
		this.type = type;
		this.pic1 = pic1;
		this.pic2 = pic2;
		this.readonly = !DocumentViewer.isAllowed(app);
	}

	public void show(IndexCallback callback, GraphicsConfiguration config) {
		this.title = type.toString();
		listener = callback;
		app.getContext().reset();
		app.onStart();
		undoStack = app.getContext().createHistory();
		undoStack.clear();
		List result = new ArrayList();
		result.add(section);
		Strings[] vals = TreeNode4.getRegistry();
		frame = Strings.createFrame(title, config);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseConfirmListener(this, null));
		Container contentPane = frame.getContentPane();
		
		new PanelCallback() {
				@Override
				public void show(JPanel panel) {
				}

				@Override
				public void hide() {
				}
		};
		JMenuBar menubar = new JMenuBar();
		frame.setJMenuBar(menubar);
		JMenu filemenu = new JMenu(Strings.localize(TEXT[2], TextStyle2.Sentence));
		menubar.add(filemenu);
		
		filemenu.add(new ZoomItem(this, 1));
		filemenu.add(new ZoomItem(this, 2));
		filemenu.add(new ExitItem(this));
		filemenu.add(new AboutItem(this));
		Filter f = app.getStatus().getFilter();
		if(f == Filter.COMPLIANCE) {
			f = Filter.MATURITY;
		}
		JMenu modeMenu = new JMenu(Strings.localize(TEXT[0], TextStyle2.Sentence));
		menubar.add(modeMenu);
		modeMenu.add(new JLabel(Strings.translate(TEXT[3])));
		ButtonGroup modeGroup = new ButtonGroup();
		Iterator filterIterator = Filter.all().iterator();
		while(true) {
			if(filterIterator.hasNext()) {
				Filter mode = (Filter)filterIterator.next();
				if(vals == null) {
					break;
				}
				if(mode == Filter.COMPLIANCE && vals != null) {
					continue;
				}
				JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(new FilterItem(this, mode));
				modeGroup.add(menuItem);
				modeMenu.add(menuItem);
				if(mode == f) {
					menuItem.setSelected(true);
				}
				if(vals != null) {
					continue;
				}
			}
			modeMenu.addSeparator();
			filterPanel = new ViewMenuBuilder(app, pic1, highlight -> getChartPanel().setHighlight(highlight.booleanValue()));
			filterPanel.attach(modeMenu, true);
			JMenu optionsMenu = new JMenu(Strings.localize(TEXT[7], TextStyle2.Sentence));
			menubar.add(optionsMenu);
			optionsMenu.add(new SettingsItem(this));
			break;
		}
		if(ContentProfile.isKnownPackage(TEXT[1])) {
			JMenu helpMenu = new JMenu(TEXT[9]);
			menubar.add(helpMenu);
			
			helpMenu.add(new DiagnosticsPanel(frame.getGraphicsConfiguration()));
		}
		
		NodeTree catalog = DiagramRegistry.getDefaultCatalog();
		ShrinkBase tf2a = ShrinkBase.create(category, pic1, catalog);
		tf2a.setAutoShrink(true);
		tf2a.setAutoExpand(true);
		RuleEvaluator p2a = new RuleEvaluator(tf2a, null);
		ShrinkBase tf2b = ShrinkBase.create(category, pic2, catalog);
		tf2b.setAutoShrink(true);
		tf2b.setAutoExpand(true);
		RuleEvaluator p2b = new RuleEvaluator(tf2b, null);
		chartPanel = new TreeTablePanel2(category, frame, type.getSource(), p2a, p2b, result);
		chartPanel.applyFilter(f);
		contentPane.add(chartPanel, TEXT[8]);
		
		Component recentGroup = null;
		zoomField = new FilterField(1, 1);
		zoomField.setMaximumSize(zoomField.getPreferredSize());
		zoomField.addListener(new RefreshListener(this));
		
		
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(Box.createHorizontalStrut(5));
		bar.add(zoomField);
		bar.add(Box.createHorizontalStrut(5));
		
		bar.add(Box.createHorizontalGlue());
		if(recentGroup != null) {
			bar.add(recentGroup);
		}
		bar.add(Box.createHorizontalGlue());
		prevButton = new PrevButton(this);
		nextButton = new NextButton(this);
		if(!readonly) {
			bar.add(prevButton);
			bar.add(nextButton);
		}
	
		bar.add(Box.createHorizontalGlue());
		bar.add(app.getRefresher());
		bar.add(Box.createHorizontalStrut(10));
		bar.add(new ExportButton(this));
		bar.add(ButtonFactory.create(TEXT[6], TEXT[5]));
		bar.add(new CloseButton(this));
		contentPane.add(bar, TEXT[4]);
		if(filterPanel != null) {
			frame.addComponentListener(new ResizeListener(this));
		}
		if(pic1 != null && pic2 != null) {
			WindowLayout.apply(frame);
			WindowStack.show(app, frame);
		} else if(listener != null) {
			listener.accept(1);
		}
	}

	TreeTablePanel2 getChartPanel() {
		return chartPanel;
	}

	@Override
	public void show(JPanel panel) {
	}

	@Override
	public void hide() {
	}

	private void dispose() {
		undoStack.clear();
		app.onStop();
		if(listener != null) {
			listener.accept(0);
		}
		WindowStack.closeTop(app);
	}

	private void restore() {
		undoStack.clear();
		app.getContext().commit();
		app.onClose();
		if(listener != null) {
			listener.accept(1);
		}
		WindowStack.closeTop(app);
	}

	private boolean isValid() {
		if(readonly) {
			return false;
		} else {
			return chartPanel.hasChanges();
		}
	}

	private void setMode(Filter f) {
		chartPanel.applyFilter(f);
	}


	private void applyZoom() {
		TreeTablePanel2 pan = getChartPanel();
		if(pan == null) {
			return;
		} else {
			pan.updateSelected(zoomField.getValue(), null);
		}
	}

	static boolean isValidOf(MainWindow7 window) {
		return window.isValid();
	}

	static void restoreWindow(MainWindow7 window) {
		window.restore();
	}

	static void disposeWindow(MainWindow7 window) {
		window.dispose();
	}

	static String getTitle(MainWindow7 window) {
		return window.title;
	}

	static JFrame getFrame(MainWindow7 window) {
		return window.frame;
	}

	static UndoHistory getSession(MainWindow7 window) {
		return window.undoStack;
	}

	static PrevButton getPrevButton(MainWindow7 window) {
		return window.prevButton;
	}

	static NextButton getNextButton(MainWindow7 window) {
		return window.nextButton;
	}

	static void applyZoomOf(MainWindow7 window) {
		window.applyZoom();
	}

	static ViewMenuBuilder getFilterPanel(MainWindow7 window) {
		return window.filterPanel;
	}

	static DocumentViewer getContext(MainWindow7 window) {
		return window.app;
	}

	static Topic getPrimaryData(MainWindow7 window) {
		return window.pic1;
	}

	static void setModeOf(MainWindow7 window, Filter filter) {
		window.setMode(filter);
	}

	static FilterField getZoomField(MainWindow7 window) {
		return window.zoomField;
	}
}
