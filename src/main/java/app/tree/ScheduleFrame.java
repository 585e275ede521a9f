/*
 * Builds and runs a Swing window that lists date schedules in a table backed by RecordTableModel
 * and lets the user import, edit, undo, print and close. The constructor wires the table, menus,
 * toolbar and listeners, and starts the context's job store first. Later calls act on that store
 * in set orders: finish stops and resumes it, cancel pauses it, and undo pauses and starts it
 * again. The modified flag is set by import and edit, cleared by undo, and read through isDirty.
 * Package-level static accessors give other classes in the package the private fields and the
 * finish, cancel and applyFilter steps.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Окно графика дат.
 */
public class ScheduleFrame implements IndexCallback, OpenAction.Owner, SaveAction.Owner, UndoAction.Owner,
        HelpAction.Owner, ImportAction.Owner, PrintAction.Owner {
    private final DocumentViewer context;
    private final boolean readOnly;
    private String title;
    private JFrame frame;
    private final IndexCallback listener;
    /**
     * Taken from tableModel.getSelected() in the constructor; reload clears it before the filter
     * is applied again.
     */
    private Set<DateSchedule> entries;

    private RecordTableModel tableModel;
    private JTable table;

    /**
     * Set by import and by a saved edit, cleared by undo; isDirty reports it only when the context
     * allows editing.
     */
    private boolean modified = false;
    private SaveAction saveAction;

    private FilterSettings filter;
    private StepButton prevButton;
    private StepButton nextButton;

    /**
     * Создает окно.
     * @param context контекст приложения
     * @param listener слушатель завершения и отмены
     * @param title заголовок окна
     * @param config конфигурация экрана
     */
    public ScheduleFrame(DocumentViewer context, IndexCallback listener,
                         String title, GraphicsConfiguration config) {
        this.context = context;
        this.listener = listener;
        // Fixed once here, while the menu, key and toolbar branches below each ask
        // DocumentViewer.isAllowed again.
        this.readOnly = !DocumentViewer.isAllowed(context);
        // Started before any part of the window is built, so finish, cancel and undo always act on
        // a store that was started.
        context.getJobs().start();

        try {
            this.title = title;
            frame = Strings.createFrame(this.title, config);
            // Closing the window does not dispose it on its own; the close goes through the
            // listener added on the next line.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new SettingsCloseListener(this, null));
            Container content = frame.getContentPane();

            filter = new FilterSettings(context);
            // Both step buttons share the one FilterSettings instance created just above.
            prevButton = new StepButton(this, filter, 1, false);
            nextButton = new StepButton(this, filter, 2, false);

            tableModel = new RecordTableModel(context);
            entries = tableModel.getSelected();
            table = new JTable(tableModel);
            int rh = Theme.getRowHeight();
            table.setRowHeight(rh);
            table.putClientProperty(strings[5], Boolean.TRUE);
            TableColumnModel cols = table.getColumnModel();
            content.add(new JScrollPane(table));
            int count = cols.getColumnCount();

            // Each view index is turned into a model index, so the widths follow the model columns
            // even if the view order differs. The selection column gets equal minimum, preferred
            // and maximum widths, which pins it at 20 pixels.
            for (int i = 0; i < count; i++) {
                TableColumn col = cols.getColumn(i);
                int mi = table.convertColumnIndexToModel(i);
                if (mi == RecordTableModel.selectedColumn) {
                    col.setMinWidth(20);
                    col.setPreferredWidth(20);
                    col.setMaxWidth(20);
                }
                if (mi == RecordTableModel.nameColumn) {
                    col.setPreferredWidth(100);
                }
                if (mi == RecordTableModel.kindColumn) {
                    col.setPreferredWidth(100);
                }
            }

            table.addMouseListener(new TableCellSelectListener(this, null));
            table.getTableHeader().addMouseListener(
                new TableHeaderSortListener(this, null));

            OpenAction openAction = new OpenAction(this);
            saveAction = new SaveAction(this);
            UndoAction undoAction = new UndoAction(this);

            JMenuBar menuBar = new JMenuBar();
            frame.setJMenuBar(menuBar);

            JMenu fileMenu = new JMenu(Strings.localize(
                strings[6], TextStyle2.Sentence));
            menuBar.add(fileMenu);
            // Open, save and undo appear in the file menu only when the context allows editing;
            // otherwise that menu is left empty.
            if (DocumentViewer.isAllowed(context)) {
                fileMenu.add(openAction);
                fileMenu.add(saveAction);
                fileMenu.add(undoAction);
            }

            JMenu sysMenu = new JMenu(Strings.localize(
                strings[1], TextStyle2.Sentence));
            menuBar.add(sysMenu);
            sysMenu.add(new AboutAction(this));

            JMenu helpMenu = new JMenu(Strings.localize(
                strings[7], TextStyle2.Sentence));
            menuBar.add(helpMenu);
            helpMenu.add(new HelpAction(this));

            if (DocumentViewer.isAllowed(context)) {
                // The undo key works only while the table has focus, and only for users allowed to
                // edit.
                KeyStroke keyZ = KeyStroke.getKeyStroke(strings[2]);
                table.registerKeyboardAction(undoAction, strings[3],
                    keyZ, JComponent.WHEN_FOCUSED);
            }
            JToolBar tools = new JToolBar();
            tools.setFloatable(false);
            tools.add(new NewAction(this));
            tools.add(prevButton);
            tools.add(Box.createHorizontalStrut(5));
            tools.add(new ImportAction(this));
            tools.add(nextButton);
            tools.add(Box.createHorizontalGlue());

            if (DocumentViewer.isAllowed(context)) {
                tools.add(context.getRefresher());
                tools.add(Box.createHorizontalStrut(10));
            }

            tools.add(new ExportAction(this));
            tools.add(ButtonFactory.create(strings[0]));
            if (DocumentViewer.isAllowed(context)) {
                tools.add(new PrintAction(this));
            }

            content.add(tools, strings[4]);
            WindowLayout.apply(frame);
            WindowStack.show(context, frame);
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }
    }

    /**
     * Требуется интерфейсом; ничего не делает.
     * @param index индекс
     */
    @Override
    public void accept(int index) {
    }

    /**
     * Завершение работы.
     */
    private void finish() {
        // A cell still being edited is committed to the model first, so the listener sees the
        // final values.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Without edit permission the listener gets 0 and the window closes; the job store,
        // markDirty and releaseResources are all skipped.
        if (!DocumentViewer.isAllowed(context)) {
            if (listener != null) {
                listener.accept(0);
            }
            WindowStack.closeTop(context);
            return;
        }
        // The job store is stopped and then resumed. An exception from the listener is only shown,
        // so markDirty, releaseResources and the close still run.
        context.getJobs().stop();
        context.getJobs().resume();
        try {
            if (listener != null) {
                listener.accept(0);
            }
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }
        context.markDirty();
        context.releaseResources();
        WindowStack.closeTop(context);
    }

    /**
     * Отмена работы.
     */
    private void cancel() {
        // Cancel pauses the job store and reports 1 to the listener, where finish reports 0.
        context.getJobs().pause();
        if (listener != null) {
            listener.accept(1);
        }
        WindowStack.closeTop(context);
    }

    /**
     * Проверяет, что имеются несохраненные изменения.
     * @return true, если есть изменения
     */
    public boolean isDirty() {
        return DocumentViewer.isAllowed(context) && modified;
    }

    /**
     * Применение фильтра.
     */
    private void applyFilter() {
        // A failure while filtering is only logged, and the table keeps what it showed before.
        try {
            tableModel.applyFilter(filter);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Строки окна.
     */
    private static final String[] strings;

    static {
        // Eight slots are filled by two calls; the second begins writing at the count returned by
        // the first.
        String[] decoded = new String[8];
        int count = decode("", '\t', 8, decoded, 0);
        decode("", '\b', 112, decoded, count);
        strings = decoded;
    }

    /**
     * Расшифровывает блок данных, в котором за первой частью
     * каждая следующая предваряется своей длиной.
     *
     * @param data блок данных
     * @param length длина первой части
     * @param salt добавка к ключу
     * @param out массив для результатов
     * @param count число уже заполненных элементов
     * @return новое число заполненных элементов
     */
    private static int decode(String data, int length, int salt, String[] out, int count) {
        int pos = 0;
        // Each pass takes one piece of length characters and XORs each character with salt ^ key,
        // where key is picked by the character's position mod 7. With salt 8, the first character
        // of each piece uses 8 ^ 88 = 80. The character after the piece gives the length of the
        // next piece. The loop returns once pos reaches the end of data.
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key = 0;
                switch (k % 7) {
                    case 0: key = 88; break;
                    case 1: key = 82; break;
                    case 2: key = 5; break;
                    case 3: key = 58; break;
                    case 4: key = 66; break;
                    case 5: key = 23; break;
                    default: key = 37; break;
                }
                chars[k] = (char)(chars[k] ^ (salt ^ key));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos++);
        }
    }

    /**
     * Static accessors let other classes in the package reach this frame's private state and steps
     * through a frame reference.
     */
    static JTable getTable(ScheduleFrame frame) {
        return frame.table;
    }

    static Set<DateSchedule> getEntries(ScheduleFrame frame) {
        return frame.entries;
    }

    static RecordTableModel getTableModel(ScheduleFrame frame) {
        return frame.tableModel;
    }

    static SaveAction getSaveAction(ScheduleFrame frame) {
        return frame.saveAction;
    }

    static JFrame getFrame(ScheduleFrame frame) {
        return frame.frame;
    }

    static String getTitle(ScheduleFrame frame) {
        return frame.title;
    }

    static DocumentViewer getContext(ScheduleFrame frame) {
        return frame.context;
    }

    static boolean isModified(ScheduleFrame frame) {
        return frame.isDirty();
    }

    static void finishStatic(ScheduleFrame frame) {
        frame.finish();
    }

    static void cancelStatic(ScheduleFrame frame) {
        frame.cancel();
    }

    static void applyFilter(ScheduleFrame frame) {
        frame.applyFilter();
    }

    /** Shows the schedules again as the store holds them, through the filter. */
    private void reload() {
        // The set is emptied first, so the filter is applied to the model's current content with
        // no selection kept.
        entries.clear();
        applyFilter();
    }

    /** Imports schedules from a CSV file the user picks. */
    @Override
    public void openByAction(java.awt.event.ActionEvent e) {
        importByAction(e);
    }

    /** Reads the schedules of a CSV file the user picks (policy, calendar, dates) into the store. */
    @Override
    public void importByAction(java.awt.event.ActionEvent e) {
        // The reader is closed by try-with-resources. After loading, the window is marked modified
        // and the filter is applied again so the new rows appear.
        ImportAction.readChosen(frame, file -> {
            try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file.toPath())) {
                tableModel.loadFrom(in);
                modified = true;
                applyFilter();
            }
        });
    }

    /** Edits the dates of the schedule of the selected row; the editor writes them into it. */
    @Override
    public void saveByAction(java.awt.event.ActionEvent e) {
        // When no row is selected, getSelectedRow gives -1; the null check skips the editor
        // whenever rowAt yields no schedule.
        DateSchedule schedule = tableModel.rowAt(table.getSelectedRow());
        if (schedule != null) {
            edit(schedule, false);
        }
    }

    /** Opens the editor on a schedule; a new one is added to the store when it is saved with a policy and a calendar. */
    static void edit(ScheduleFrame owner, DateSchedule schedule, boolean isNew) {
        owner.edit(schedule, isNew);
    }

    private void edit(DateSchedule schedule, boolean isNew) {
        new DiaryEditorWindow(result -> {
            // Only result 0 is taken as a save; any other result leaves the store and the modified
            // flag as they were.
            if (result != 0) {
                return;
            }
            // A new schedule is added only when it has both a policy and a calendar and the store
            // holds no schedule for that pair, so a second schedule for the same pair is never
            // added.
            if (isNew && schedule.getPolicy() != null && schedule.getCalendar() != null
                    && context.getJobs().find(schedule.getPolicy(), schedule.getCalendar()) == null) {
                context.getJobs().add(schedule);
            }
            modified = true;
            applyFilter();
        }, schedule, title, frame.getGraphicsConfiguration());
    }

    /** Takes back every change made to the schedules since the window opened. */
    @Override
    public void undoByAction(java.awt.event.ActionEvent e) {
        // Does nothing when there is nothing to take back. Otherwise it pauses and restarts the
        // job store, clears the flag, and reloads the table.
        if (!modified) {
            return;
        }
        context.getJobs().pause();
        context.getJobs().start();
        modified = false;
        reload();
    }

    @Override
    public JFrame helpFrame() {
        return frame;
    }

    /** Prints the table as the CSV text it is exported as. */
    @Override
    public void printByAction(java.awt.event.ActionEvent e) {
        java.io.StringWriter text = new java.io.StringWriter();
        // The PrintWriter is closed before the text is read, so all rows written by writeTo are
        // flushed into the StringWriter.
        try (java.io.PrintWriter out = new java.io.PrintWriter(text)) {
            tableModel.writeTo(out);
        }
        PrintAction.printText(text.toString(), title);
    }
}
