package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import kairo.android.ui.GameView;
import kairo.android.ui.InputManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game for the tests as a player does: starts the activity under Robolectric, taps the
 * screen, the pad and the soft keys, and answers the game's dialogs, while the game thread runs.
 */
final class GameDriver implements Application.ActivityLifecycleCallbacks {
    ActivityController<Main> controller;
    /** The activity that runs now: a restart of the game makes a new one. */
    Activity activity;

    GameDriver() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /** Starts the activity and waits for its title screen. */
    GameDriver start() {
        // as a new process: the game's state goes back as the class set it up (the framework's restart)
        try {
            java.lang.reflect.Field restarting = kairo.android.ui.IApplication.class.getDeclaredField("restarting");
            restarting.setAccessible(true);
            restarting.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        controller = Robolectric.buildActivity(Main.class).setup();
        titleShown();
        // a fresh system record hides the pad: the title's right soft key (Pad on) shows it
        if (!GameView.getInstance().isPadVisible()) {
            tap(KEYS[6][0], KEYS[6][1]);
        }
        return this;
    }

    /** Waits for the start's seven steps (a frame each) and the title after them. */
    static void titleShown() {
        int frame = Main.frameCounter;
        waitFor(() -> Main.frameCounter > frame + 8 && Main.loadProgress == 7 && Main.scene == 5, 400);
    }

    /** The game restarts its activity, as after the process ends: its title. */
    void restart() {
        Activity before = activity;
        ((Main) activity).restartApp();
        waitFor(() -> activity != before, 200);
        titleShown();
    }

    /** Ends the game thread of the activity that runs now. */
    void stop() {
        ((Main) activity).onDestroy();
        run(100);
    }

    /** The title's new game, named, up to the office's main view. */
    void newGame(String name) {
        tap(160, 230);
        AlertDialog entry = dialog();
        ((EditText) entry.findViewById(android.R.id.edit)).setText(name);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Main.scene == 0, 400);
        for (int i = 0; i < 20 && Main.gameMode != 0; i++) {
            press(7);
        }
        assertEquals(0, Main.gameMode);
    }

    /** Reads the open messages and closes the open screens until the office shows none for a few frames. */
    void settle() {
        for (int i = 0; i < 40; i++) {
            if (Main.gameMode != 0 || Main.menuOpen == 1) {
                press(Main.gameMode == 14 || Main.gameMode == 25 || Main.gameMode == 35 || Main.gameMode == 49 || Main.gameMode == 52 ? 7 : 6);
            } else {
                frames(5);
                if (Main.gameMode == 0 && Main.menuOpen == 0) {
                    return;
                }
            }
        }
    }

    /** From the office, the main menu's entry: 0 develop, 1 staff, 2 manage, 3 info, 4 system (a tap on it). */
    void menu(int entry) {
        settle();
        press(6);
        waitFor(() -> Main.menuOpen == 1, 100);
        frames(2);
        tapGame(120, 41 + entry * 25 + 12);
        run(100);
    }

    /** Lets the main looper and the game thread run for the time. */
    static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static void waitFor(BooleanSupplier condition, int steps) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            run(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the given number of drawn frames. */
    static void frames(int count) {
        int frame = Main.frameCounter;
        waitFor(() -> Main.frameCounter > frame + count, 400);
    }

    /** The screen's pixel of each input code's pad key or soft key (index 0 unused). */
    static final int[][] KEYS = {{}, {80, 378}, {116, 414}, {80, 450}, {44, 414}, {80, 340}, {240, 340}, {240, 414}};

    /** A tap on the pad or a soft key: 1 up, 2 right, 3 down, 4 left, 5 left soft key, 6 right, 7 confirm; 0 none. */
    void press(int code) {
        if (code == 0) {
            run(150);
            return;
        }
        tap(KEYS[code][0], KEYS[code][1]);
        run(150);
    }

    /** A tap on the screen's pixel x, y (the game's frame is the top 320x320: game pixel = 3/4 of it). */
    void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(60);
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        run(60);
        // the game takes its input a frame at a time and two taps in one frame count as one: under
        // load it may take longer than a tap, so the tap is done when the game has taken it
        for (int i = 0; i < 50 && !inputTaken(); i++) {
            run(20);
        }
    }

    /** Whether the game has taken all the input queued (the framework's queue, which it polls, is empty). */
    private static boolean inputTaken() {
        InputManager input = InputManager.getInstance();
        try {
            java.lang.reflect.Field incoming = InputManager.class.getDeclaredField("incoming");
            incoming.setAccessible(true);
            synchronized (input) {
                return ((java.util.List<?>) incoming.get(input)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on the game's pixel x, y. */
    void tapGame(int x, int y) {
        tap(x * 4 / 3f, y * 4 / 3f);
    }

    /** The dialog that the game shows next. */
    static AlertDialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the button of the dialog that the game shows next. */
    static void answer(int button) {
        dialog().getButton(button).performClick();
        run(100);
    }

    /** A field of the game, private ones too, for a test that sets up what playing there would take too long. */
    static Object field(String name) {
        try {
            java.lang.reflect.Field field = Main.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            java.lang.reflect.Field field = Main.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Releases a finished game from the naming screen (mode 17, its "release" row): its four stats
     * as the staff made them, in the first free entry; confirm, then confirm on the result once it
     * has shown (mode 22). The release's message is left open; the game goes on sale the next week.
     * With the menu open (it holds the office), the menu shows again after the message.
     */
    int release(String title, int... stats) {
        int[] status = (int[]) field("entryCounts");
        int entry = 0;
        while (status[entry] != 0) {
            entry++;
        }
        set("currentIndex", entry);
        set("currentGame", entry);
        set("parentId", -1);
        set("sequelSource", -1);
        ((String[]) field("entryNames"))[entry] = title;
        System.arraycopy(stats, 0, (int[]) field("dialogC"), 0, stats.length);
        set("workMode", 2);
        Main.scrollPos = 1;
        Main.gameMode = 17;
        press(7);
        waitFor(() -> Main.gameMode == 22 && Main.animDone == 1, 200);
        press(7);
        return entry;
    }

    /** The texts of the game's windows that readWindowsUntil read, in order. */
    final java.util.List<String> read = new java.util.ArrayList<>();

    /** Reads each window that opens (its text, then confirm), and the stage's lines, until the condition holds. */
    void readWindowsUntil(BooleanSupplier condition) {
        // the game thread runs on: the condition is kept as it was seen
        boolean seen = false;
        for (int i = 0; i < 600 && !(seen = condition.getAsBoolean()); i++) {
            if (Main.gameMode != 0) {
                readWindow();
            } else if (Main.scene == 3) {
                // on stage: a line goes on once it has shown
                frames(8);
                press(7);
            } else {
                run(100);
            }
        }
        assertTrue(read.toString(), seen);
    }

    /** Keeps the open window's text, then confirms. */
    void readWindow() {
        if (Main.messageLines != null) {
            String text = String.join("", Main.messageLines).replace("null", "").replaceAll(" +", " ").trim();
            if (read.isEmpty() || !read.get(read.size() - 1).equals(text)) {
                read.add(text);
            }
        }
        press(7);
    }

    /** Opens the menu, which holds the office (its windows read first). */
    void hold() {
        for (int i = 0; i < 10 && Main.menuOpen == 0; i++) {
            readWindowsUntil(() -> Main.gameMode == 0);
            press(6);
        }
        assertEquals(1, Main.menuOpen);
    }

    /** With the office held: the last ticks of the week before the given one. */
    static void date(int week) {
        Main.weekCount = Main.currentWeek = week - 1;
        Main.weekTick = 90;
    }

    /** Closes the menu; the office runs on in the game's fast mode (frameTimers[4]: eight ticks a frame). */
    void go() {
        for (int i = 0; i < 10 && Main.menuOpen == 1; i++) {
            press(6);
        }
        Main.frameTimers[4] = 1;
    }

    /** A new game in the office, its welcome read. */
    void freshGame(String name) {
        start().newGame(name);
        hold();
        press(6);
    }

    /** The game's frame as the view shows it. */
    static Bitmap screen() {
        GameView view = GameView.getInstance();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getWidth(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** The inside of the open window between the game's rows top and bottom, once it has been drawn. */
    static Bitmap window(int top, int bottom) {
        frames(2);
        return Bitmap.createBitmap(screen(), 16 * 4 / 3, top * 4 / 3, 208 * 4 / 3, (bottom - top) * 4 / 3);
    }

    @Override public void onActivityCreated(Activity created, Bundle state) { activity = created; }
    @Override public void onActivityStarted(Activity started) { }
    @Override public void onActivityResumed(Activity resumed) { }
    @Override public void onActivityPaused(Activity paused) { }
    @Override public void onActivityStopped(Activity stopped) { }
    @Override public void onActivitySaveInstanceState(Activity saved, Bundle state) { }
    @Override public void onActivityDestroyed(Activity destroyed) { }
}
