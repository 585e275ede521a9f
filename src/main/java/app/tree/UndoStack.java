package app.tree;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The project's date schedules (one per policy and calendar), with the snapshots that let an
 * editing window take back what it changed: {@link #start()} keeps the schedules as they stand,
 * {@link #pause()} puts them back, {@link #stop()} keeps the changes.
 */
public class UndoStack {

    private final List<DateSchedule> items = new ArrayList<>();
    /**
     * Snapshots nest: start pushes, and stop and pause each take the newest one, so each of them
     * pairs with the latest unmatched start.
     */
    private final Deque<List<DateSchedule>> snapshots = new ArrayDeque<>();

    public List<DateSchedule> getItems() {
        // The live list, not a copy.
        return items;
    }

    public void add(DateSchedule schedule) {
        items.add(schedule);
    }

    /** The schedule of the given policy and calendar, or null. */
    public DateSchedule find(MindMapNode policy, AssetNode calendar) {
        for (DateSchedule schedule : items) {
            // Policy and calendar are matched by identity, not equals; the first match wins.
            if (schedule.getPolicy() == policy && schedule.getCalendar() == calendar) {
                return schedule;
            }
        }
        return null;
    }

    public DateSchedule findSchedule(MindMapNode policy, AssetNode calendar) {
        return find(policy, calendar);
    }

    /** Keeps a copy of the schedules as they stand, to go back to on {@link #pause()}. */
    public void start() {
        List<DateSchedule> copy = new ArrayList<>();
        for (DateSchedule schedule : items) {
            // Each kept schedule is a new object with its own date list, so later edits to the
            // live dates don't reach the copy. Policy and calendar are shared.
            DateSchedule kept = new DateSchedule(schedule.getContext());
            kept.setPolicy(schedule.getPolicy());
            kept.setCalendar(schedule.getCalendar());
            kept.getDates().addAll(schedule.getDates());
            copy.add(kept);
        }
        snapshots.push(copy);
    }

    /** Keeps the changes made since the last {@link #start()}. */
    public void stop() {
        // Drops the newest snapshot; with none kept it does nothing.
        snapshots.poll();
    }

    /** Takes back the changes made since the last {@link #start()}. */
    public void pause() {
        List<DateSchedule> copy = snapshots.poll();
        // With no snapshot the schedules stay as they are.
        if (copy != null) {
            items.clear();
            // The copies replace the live schedules, so schedule objects held elsewhere from
            // before are no longer in the list.
            items.addAll(copy);
        }
    }

    /** Puts each schedule's dates in order without repeats and drops the schedules left without a date. */
    public void resume() {
        for (Iterator<DateSchedule> it = items.iterator(); it.hasNext();) {
            List<LocalDate> dates = it.next().getDates();
            // The TreeSet sorts and drops repeats, e.g. d3, d1, d3 becomes d1, d3.
            TreeSet<LocalDate> sorted = new TreeSet<>(dates);
            dates.clear();
            dates.addAll(sorted);
            if (dates.isEmpty()) {
                // Removed through the iterator, the only way to remove during this loop.
                it.remove();
            }
        }
    }

    public void writeTo(CompactXmlWriter writer, boolean portable) {
        for (DateSchedule schedule : items) {
            schedule.save(writer, portable);
        }
    }

    /** Reads back the schedules {@link #writeTo} writes under the project element. */
    public void readFrom(Node project, DocumentViewer context) {
        for (Node child : project.getChildElements()) {
            DateSchedule schedule = DateSchedule.load(child, context);
            // Children for which load gives null are skipped. Schedules read are added to the ones
            // already held.
            if (schedule != null) {
                items.add(schedule);
            }
        }
    }
}
