package kairo.android.ui;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The game's input codes, gathered from the view and taken by the game once a frame. An event is
 * int[]{type, code}: {@link #PRESS}, {@link #RELEASE} or {@link #TAP} (a press released before the
 * game polled).
 */
public final class InputManager {
    public static final int TAP = 1;
    public static final int RELEASE = 2;
    public static final int PRESS = 3;

    private static final InputManager instance = new InputManager();

    private final ArrayList<int[]> incoming = new ArrayList<>();
    private final Vector<int[]> events = new Vector<>();

    private InputManager() {
    }

    public static InputManager getInstance() {
        return instance;
    }

    /** Queues an event for the next poll. */
    public synchronized void add(int type, int code) {
        incoming.add(new int[] {type, code});
    }

    /** Takes the events queued since the last poll; a press and its release become one tap. */
    public synchronized void poll() {
        events.clear();
        for (int[] event : incoming) {
            int[] last = null;
            for (int i = events.size() - 1; i >= 0 && last == null; i--) {
                if (events.get(i)[1] == event[1]) {
                    last = events.get(i);
                }
            }
            if (event[0] == RELEASE && last != null && last[0] == PRESS) {
                last[0] = TAP;
            } else {
                events.add(event);
            }
        }
        incoming.clear();
    }

    /** The number of events the last poll took. */
    public synchronized int pendingCount() {
        return events.size();
    }

    /** Drops the polled events and those not yet polled. */
    public synchronized void clear() {
        events.clear();
        incoming.clear();
    }

    /** The events the last poll took, in order; the same Vector from poll to poll, emptied by clear. */
    public Vector<int[]> getEvents() {
        return events;
    }
}
