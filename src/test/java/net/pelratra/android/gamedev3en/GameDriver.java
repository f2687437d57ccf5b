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
        controller = Robolectric.buildActivity(Main.class).setup();
        titleShown();
        return this;
    }

    /** Waits for the start's seven steps (a frame each) and the title after them. */
    static void titleShown() {
        int frame = Main.frameCounter;
        waitFor(() -> Main.frameCounter > frame + 8 && Main.loadProgress == 7 && Main.scene == 5, 400);
    }

    /** The activity ends and starts again, as after the process ends: its title. */
    void restart() {
        controller.pause().stop().destroy();
        start();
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

    /** A tap on the pad or a soft key: 1 up, 2 right, 3 down, 4 left, 5 left soft key, 6 right, 7 confirm; 0 none. */
    void press(int code) {
        if (code == 0) {
            run(150);
            return;
        }
        int[][] at = {{}, {80, 378}, {116, 414}, {80, 450}, {44, 414}, {80, 340}, {240, 340}, {240, 414}};
        tap(at[code][0], at[code][1]);
        run(150);
    }

    /** A tap on the screen's pixel x, y (the game's frame is the top 320x320: game pixel = 3/4 of it). */
    void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(60);
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        run(60);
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

    /** The game's frame as the view shows it. */
    static Bitmap screen() {
        GameView view = GameView.getInstance();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getWidth(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    @Override public void onActivityCreated(Activity created, Bundle state) { activity = created; }
    @Override public void onActivityStarted(Activity started) { }
    @Override public void onActivityResumed(Activity resumed) { }
    @Override public void onActivityPaused(Activity paused) { }
    @Override public void onActivityStopped(Activity stopped) { }
    @Override public void onActivitySaveInstanceState(Activity saved, Bundle state) { }
    @Override public void onActivityDestroyed(Activity destroyed) { }
}
