package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class MainFrame {
    private final StyleSource content;
    private final JFrame frame;
    private final boolean readOnly;
    private UndoButton firstButton;
    private RedoButton secondButton;
    private boolean busy;
    private final DocumentViewer settings;
    private final IndexCallback listener;
    private final String title;
    private final UndoHistory actionGroup = new UndoHistory();
    private static final String[] strings;


    public MainFrame(DocumentViewer session, IndexCallback listener, ViewCategory model, String moduleName, GraphicsConfiguration gc) {
        this.settings = session;
        this.listener = listener;
        this.readOnly = !DocumentViewer.isAllowed(this.settings);
        this.title = moduleName;
        this.frame = Strings.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new CloseConfirmListener9(this, null));
        Container pane = this.frame.getContentPane();
        new FrameSetup(this);
        PrimaryMenuAction primaryAction = new PrimaryMenuAction(this);
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        JMenu firstMenu = new JMenu(Strings.applyCase(strings[5], TextStyle2.Sentence));
        menuBar.add(firstMenu);
        firstMenu.add(primaryAction);
        JMenu secondMenu = new JMenu(Strings.applyCase(strings[2], TextStyle2.Sentence));
        menuBar.add(secondMenu);
        secondMenu.add(new SecondaryMenuAction(this));
        menuBar.add(new JMenu(Strings.applyCase(strings[7], TextStyle2.Sentence)));
        // Extra menu, only shown when the flag is enabled.
        if (ContentProfile.isKnownPackage(strings[0])) {
            JMenu extraMenu = new JMenu(strings[1]);
            menuBar.add(extraMenu);
            extraMenu.add(new ConfigMenuItem(this.frame.getGraphicsConfiguration()));
        }

        FilterField slider = new FilterField(1, 1);
        slider.setMaximumSize(slider.getPreferredSize());
        slider.addValueListener(new SliderChangeListener(this, slider));
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        toolbar.add(slider);
        if (!this.readOnly) {
            toolbar.add(Box.createHorizontalGlue());
            this.firstButton = new UndoButton(this);
            this.secondButton = new RedoButton(this);
            this.actionGroup.setActions(this.firstButton, this.secondButton);
            toolbar.add(this.firstButton);
            toolbar.add(this.secondButton);
        }

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(session.getRefresher());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new ToolbarAction(this));

        toolbar.add(ButtonFactory.createButton(strings[6]));
        toolbar.add(new TrailingToolbarAction(this));
        pane.add(toolbar, strings[4]);
        this.content = new StyleSource(session, this, this.actionGroup, model, this.frame);
        pane.add(this.content, strings[3]);
        WindowLayout.apply(this.frame);
        WindowStack.show(session, this.frame);
    }

    private boolean isBusy() {
        return this.busy;
    }

    private void closeWindow() {
        if (this.listener != null) {
            this.listener.accept(0);
        }

        this.settings.clearCaches();
        WindowStack.closeTop(this.settings);
    }

    private void cancel() {
        if (this.listener != null) {
            this.listener.accept(1);
        }

        WindowStack.closeTop(this.settings);
    }

    static boolean isReadOnly(MainFrame mainFrame) {
        return mainFrame.readOnly;
    }

    static StyleSource getContent(MainFrame mainFrame) {
        return mainFrame.content;
    }

    static void requestClose(MainFrame mainFrame) {
        mainFrame.closeWindow();
    }

    static boolean checkBusy(MainFrame mainFrame) {
        return mainFrame.isBusy();
    }

    static JFrame getFrame(MainFrame mainFrame) {
        return mainFrame.frame;
    }

    static String getTitle(MainFrame mainFrame) {
        return mainFrame.title;
    }

    static void requestCancel(MainFrame mainFrame) {
        mainFrame.cancel();
    }

    static void doCancel(MainFrame mainFrame) {
        mainFrame.cancel();
    }

    static DocumentViewer getSettings(MainFrame mainFrame) {
        return mainFrame.settings;
    }

    static UndoButton getFirstButton(MainFrame mainFrame) {
        return mainFrame.firstButton;
    }

    static RedoButton getSecondButton(MainFrame mainFrame) {
        return mainFrame.secondButton;
    }

    static UndoHistory getActionGroup(MainFrame mainFrame) {
        return mainFrame.actionGroup;
    }

    // Decodes the menu titles, layout keys and button names; the table is built from two packed parts.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        int seed = 18;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0: key = 93; break;
                    case 1: key = 19; break;
                    case 2: key = 52; break;
                    case 3: key = 36; break;
                    case 4: key = 8; break;
                    case 5: key = 16; break;
                    default: key = 13; break;
                }

                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                ++pos;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            seed = 35;
            lastPart = true;
        }

        strings = decoded;
    }
}
