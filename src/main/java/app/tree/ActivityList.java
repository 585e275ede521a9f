/*
 * Keeps a project's ordered list of activities, together with a single snapshot of that list.
 * takeSnapshot copies the current list, restoreSnapshot puts the copy back, and discardSnapshot
 * drops it. writeTo wraps every activity's own output in one list element, and readFrom and load
 * read activities back through Activity.parse, keeping those that parse. getActivities prunes
 * activities whose resource is frozen before returning the live list. moveUp and moveDown shift a
 * contiguous block of selected rows by moving the single neighbour across it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ActivityList {
    private final DocumentViewer project;
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Holds references to the same Activity objects, not copies. Restoring therefore brings back
     * membership and order, but not field edits made in the meantime.
     */
    private final List<Activity> snapshot = new ArrayList<>();
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            int key = secondBlock ? 6 : 82;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            position = -1;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public ActivityList(DocumentViewer project) {
        this.project = project;
    }

    public void takeSnapshot() {
        snapshot.clear();
        snapshot.addAll(activities);
    }

    public void discardSnapshot() {
        snapshot.clear();
    }

    /**
     * The snapshot is emptied here, so each restore needs its own takeSnapshot. A second restore
     * without one leaves the list empty.
     */
    public void restoreSnapshot() {
        activities.clear();
        activities.addAll(snapshot);
        snapshot.clear();
    }

    /**
     * Removes activities whose resource isFrozen from the stored list itself, not just from the
     * result. It returns the live list, so callers' edits change this object. Matches are
     * collected first because removing while iterating would throw
     * ConcurrentModificationException.
     */
    public List<Activity> getActivities() {
        List<Activity> trash = new ArrayList<>();
        for (Activity activity : activities) {
            if (activity.getResource().isFrozen()) {
                trash.add(activity);
            }
        }
        activities.removeAll(trash);
        return activities;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public int size() {
        return activities.size();
    }

    public Activity getActivity(int index) {
        return activities.get(index);
    }

    /**
     * getKey never returns null, so a null argument matches nothing. Any exception during the scan
     * also yields null.
     */
    public Activity findByKey(String key) {
        try {
            for (Activity activity : activities) {
                if (activity.getKey().equals(key)) {
                    return activity;
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * An exception from any activity stops the loop and shows an error dialog. The closing element
     * is still written after the catch.
     */
    public void writeTo(CompactXmlWriter writer, boolean verbose) {
        writer.beginObject(STRINGS[3]);
        try {
            for (Activity activity : activities) {
                activity.writeTo(writer, verbose);
            }
        } catch (Exception e) {
            MessageDialogs.showErrorInOwner(project, STRINGS[0], (Throwable) e);
        }
        writer.endElement(STRINGS[3]);
    }

    /**
     * Does nothing in enterprise mode or for a null node. Otherwise it appends each matching child
     * that parses, without clearing activities already in the list.
     */
    public void readFrom(Node node) {
        if (AppEdition.isEnterpriseMode()) return;
        if (node == null) return;
        for (Node child : node.getElementsByName(STRINGS[1])) {
            Activity activity = Activity.parse(child, project);
            if (activity != null) {
                activities.add(activity);
            }
        }
    }

    /** Reads back the activities {@link #writeTo} writes in its element under the project element. */
    public void load(Node project) {
        readFrom(project.findElementByName(STRINGS[3]));
    }

    /**
     * Expects rows in ascending order. The activity just above the first row is removed and
     * reinserted at the last row's index, which shifts the block up by one. For example, with rows
     * {2,3} in [a,b,c,d,e], b is removed and inserted at 3, giving [a,c,d,b,e]. When rows[0] is 0
     * the remove throws and nothing moves.
     */
    public void moveUp(int[] rows) {
        try {
            Activity activity = activities.remove(rows[0] - 1);
            activities.add(rows[rows.length - 1], activity);
        } catch (Exception e) {}
    }

    /**
     * Mirrors moveUp: the activity just below the last row is removed and inserted at the first
     * row's index. For example, with rows {1,2} in [a,b,c,d], d goes to index 1, giving [a,d,b,c].
     * Selecting the final row makes the remove throw and skips the move.
     */
    public void moveDown(int[] rows) {
        try {
            Activity activity = activities.remove(rows[rows.length - 1] + 1);
            activities.add(rows[0], activity);
        } catch (Exception e) {}
    }
}
