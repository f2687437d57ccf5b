package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import kairo.android.storage.SaveStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.GameServer;

/** Saving, continuing and the online transfer, played through the activity with taps and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    private GameServer server;
    private ActivityController<Main> controller;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = GameServer.start(GameServerSetting.port());
        // follows the activity that the game restarts into
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Follower());
        startActivity();
    }

    @After
    public void stop() {
        server.stop();
        // ends the game thread of the activity that runs now, the one a restart made too
        ((Main) activity).onDestroy();
        run(100);
    }

    @Test
    public void aSavedGameContinuesAfterARestart() throws Exception {
        newGame();
        save();
        assertEquals(1, Main.cashBalance);
        int money = Main.money;
        int date = Main.weekCount;
        String staff = staff();
        String games = games();
        press(7);
        // the game goes on past the save: a week, its news read
        for (int i = 0; i < 300 && Main.weekCount == date; i++) {
            press(Main.gameMode != 0 ? 7 : 0);
        }
        assertNotEquals(date, Main.weekCount);
        restart();
        press(3);
        press(7);

        assertEquals(0, Main.scene);
        assertEquals(money, Main.money);
        assertEquals(date, Main.weekCount);
        assertEquals(staff, staff());
        assertEquals(games, games());
    }

    @Test
    public void aSentSaveComesBackFromTheServer() throws Exception {
        byte[] system = record(0);
        byte[] game = record(1);
        openOnline();
        press(7);
        assertEquals(3, Main.transferStep);
        press(6);
        press(6);
        newGame();
        save();
        assertFalse(Arrays.equals(game, record(1)));
        restart();
        openOnline();
        press(2);
        press(7);
        assertEquals(1, Main.receiveRequest);
        press(3);
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity before = activity;
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity != before, 100);
        titleShown();

        assertArrayEquals(system, record(0));
        assertArrayEquals(game, record(1));
    }

    @Test
    public void aTransferWithTheServerDownShowsTheErrorAndKeepsTheSave() throws Exception {
        byte[] system = record(0);
        byte[] game = record(1);
        server.stop();
        openOnline();
        press(2);
        press(7);

        assertEquals(15, Main.gameMode);
        assertEquals(3, Main.confirmType);
        assertEquals(0, Main.receiveRequest);
        assertArrayEquals(system, record(0));
        assertArrayEquals(game, record(1));
    }

    @Test
    public void theSlotTakesTheGameBackToWhereItWasSaved() throws Exception {
        newGame();
        Method save = Main.class.getDeclaredMethod("saveGame", int.class);
        Method load = Main.class.getDeclaredMethod("loadGameData", int.class);
        save.setAccessible(true);
        load.setAccessible(true);
        // the game stands still while the slot is written and read; reading rebuilds the office
        // once, so the slot that is compared is one written after a read
        Main.instance.paused = true;
        run(200);
        save.invoke(Main.instance, 2);
        load.invoke(Main.instance, 2);
        save.invoke(Main.instance, 2);
        byte[] saved = record(2);
        Main.instance.paused = false;
        // staff walk and work, time goes on
        run(1500);
        Main.instance.paused = true;
        run(200);
        load.invoke(Main.instance, 2);
        save.invoke(Main.instance, 2);
        Main.instance.paused = false;

        assertArrayEquals(saved, record(2));
    }

    @Test
    public void theRankingShowsTheReportThatThePlayerSent() {
        openOnline();
        press(3);
        press(7);
        assertEquals(1, Main.reportRequest);
        press(7);

        assertEquals(0, Main.reportRequest);
        assertEquals(2, Main.transferStep);
        // the player's records: the best game and the company (recordIds is their other name)
        assertEquals(Main.labelsA[0] + "\t" + Main.recordIds[0], Main.transferLines[0]);
        assertEquals(Main.labelsA[1] + "\t" + Main.recordIds[1], Main.transferLines[1]);
    }

    @Test
    public void theHomepageOpensInTheBrowser() throws Exception {
        press(5);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.Links.homePage, view.getDataString());
    }

    private void startActivity() {
        controller = Robolectric.buildActivity(Main.class).setup();
        titleShown();
    }

    /** Waits for the start's seven steps (a frame each) and the title after them. */
    private static void titleShown() {
        int frame = Main.frameCounter;
        waitFor(() -> Main.frameCounter > frame + 8 && Main.loadProgress == 7 && Main.scene == 5, 400);
    }

    /** The activity ends and starts again, as after the process ends: its title. */
    private void restart() {
        controller.pause().stop().destroy();
        startActivity();
    }

    /** The title's new game, named, up to the office's main view. */
    private void newGame() throws InterruptedException {
        tap(160, 230);
        AlertDialog name = dialog();
        ((EditText) name.findViewById(android.R.id.edit)).setText("Ada");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Main.scene == 0, 400);
        for (int i = 0; i < 20 && Main.gameMode != 0; i++) {
            press(7);
        }
        assertEquals(0, Main.gameMode);
    }

    /** The office's left soft key, once its news are read and its menu is closed: the saving screen. */
    private void save() {
        for (int i = 0; i < 5 && (Main.gameMode != 15 || Main.loadingStep != 51); i++) {
            for (int j = 0; j < 20 && (Main.gameMode != 0 || Main.menuOpen != 0); j++) {
                press(Main.gameMode != 0 ? 7 : 6);
            }
            press(5);
        }
        assertEquals(15, Main.gameMode);
        assertEquals(51, Main.loadingStep);
    }

    /** From the title's third entry: the online screen's first row. */
    private void openOnline() {
        press(1);
        press(7);
        waitFor(() -> Main.gameMode == 100, 100);
    }

    private static String staff() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < Main.characterActive.length; i++) {
            if (Main.characterActive[i] != 0) {
                names.append(Main.dialogTexts[Main.staffSlots[i]]).append(',');
            }
        }
        return names.toString();
    }

    private static String games() {
        StringBuilder games = new StringBuilder();
        for (int i = 0; i < Main.gameStates.length; i++) {
            games.append(Main.gameStates[i]).append(Main.gameStates[i] != 0 ? Main.entryNames[i] : "").append(',');
        }
        return games.toString();
    }

    private static byte[] record(int number) {
        return SaveStore.getInstance().getRecord(number);
    }

    private final class Follower implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity created, Bundle state) { activity = created; }
        @Override public void onActivityStarted(Activity started) { }
        @Override public void onActivityResumed(Activity resumed) { }
        @Override public void onActivityPaused(Activity paused) { }
        @Override public void onActivityStopped(Activity stopped) { }
        @Override public void onActivitySaveInstanceState(Activity saved, Bundle state) { }
        @Override public void onActivityDestroyed(Activity destroyed) { }
    }

    /** Lets the main looper and the game thread run for the time. */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void waitFor(BooleanSupplier condition, int steps) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            run(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A tap on the pad or a soft key: 1 up, 2 right, 3 down, 5 left soft key, 6 right, 7 confirm; 0 none. */
    private void press(int code) {
        if (code == 0) {
            run(150);
            return;
        }
        int[][] at = {{}, {80, 378}, {116, 414}, {80, 450}, {44, 414}, {80, 340}, {240, 340}, {240, 414}};
        tap(at[code][0], at[code][1]);
        run(150);
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(60);
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        run(60);
    }

    private static AlertDialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the button of the dialog that the game shows next. */
    private static void answer(int button) {
        AlertDialog dialog = dialog();
        dialog.getButton(button).performClick();
        run(100);
    }
}
