package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import kairo.android.ui.GameView;
import kairo.android.ui.Sound;
import kairo.android.ui.SoundManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The system menu's options, help and quit, the back key's quit, and the pause and resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemTest {
    private final GameDriver player = new GameDriver();

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void theOptionsSetTheSpeedAndTheVolumesAndTheHelpTurnsItsPages() throws Exception {
        player.start().newGame("Ada");
        system(1);
        assertEquals(9, Main.gameMode);
        // a tap on the music's row picks it
        player.tapGame(120, 85);
        assertEquals(9, Main.gameMode);
        assertEquals(1, Main.cursor);
        player.press(2);
        assertEquals(1, Main.volumeLevels[0]);
        assertFalse(muted(0));
        player.press(4);
        assertEquals(0, Main.volumeLevels[0]);
        assertTrue(muted(0));
        assertEquals(0, Main.volumeLevels[1]);
        player.press(1);
        int wait = Main.frameWait;
        // slow: each frame waits five times as long; a key is held for a frame to be seen
        hold(2);
        assertEquals(1, Main.gameSpeed);
        GameDriver.frames(2);
        assertEquals(wait * 5, Main.frameWait);
        hold(2);
        GameDriver.frames(2);
        assertEquals(wait, Main.frameWait);
        player.press(7);
        assertEquals(0, Main.gameMode);

        system(2);
        assertEquals(7, Main.gameMode);
        assertEquals(0, Main.helpPage);
        // the pages wrap both ways
        player.press(4);
        assertEquals(28, Main.helpPage);
        player.press(2);
        assertEquals(0, Main.helpPage);
        player.press(6);
        assertEquals(0, Main.gameMode);
    }

    @Test
    public void theTitlesPadKeyTurnsThePadAndTheSavedSettingStaysAfterARestart() throws Exception {
        player.start();
        assertTrue(GameView.getInstance().isPadVisible());
        player.press(6);
        assertFalse(GameView.getInstance().isPadVisible());
        ((Main) player.activity).saveSystemData();
        player.restart();
        assertFalse(GameView.getInstance().isPadVisible());
        player.press(6);
        assertTrue(GameView.getInstance().isPadVisible());
    }

    @Test
    public void theSystemMenuQuitsToTheTitleOnlyOnYes() {
        player.start().newGame("Ada");
        system(4);
        assertEquals(15, Main.gameMode);
        assertEquals(150, Main.confirmType);
        // no is the choice at first: the office goes on
        player.press(7);
        assertEquals(0, Main.gameMode);
        assertEquals(0, Main.scene);
        system(4);
        player.press(2);
        Main before = (Main) player.activity;
        player.press(7);
        GameDriver.waitFor(() -> player.activity != before, 200);
        GameDriver.titleShown();
        assertEquals(5, Main.scene);
    }

    @Test
    public void theBackKeyAsksAndQuitsOnlyOnYes() {
        player.start();
        back();
        GameDriver.answer(DialogInterface.BUTTON_NEGATIVE);
        GameDriver.frames(2);
        assertFalse(player.activity.isFinishing());
        back();
        GameDriver.answer(DialogInterface.BUTTON_POSITIVE);
        GameDriver.waitFor(() -> player.activity.isFinishing(), 100);
    }

    @Test
    public void aPauseStopsTheSoundsAndTheResumePlaysThemAgainOnceTheLockScreenIsGone() {
        // (its welcome read: the office has started its own music, which the game thread plays)
        player.freshGame("Ada");
        Main.volumeLevels[0] = 3;
        // the stage's music takes over from the office's and plays on past its length, on the channel
        // of the options' Music volume
        ((Main) player.activity).playSound(0, 4);
        GameDriver.run(400);
        assertEquals(1, SoundManager.getInstance().getActive().size());
        Sound music = SoundManager.getInstance().getActive().get(0);
        assertEquals(0, music.mode);
        player.controller.pause();
        assertTrue(SoundManager.getInstance().getActive().isEmpty());
        player.controller.resume();
        GameDriver.run(200);
        assertTrue(SoundManager.getInstance().getActive().contains(music));
        // the office's music stops it again
        ((Main) player.activity).playSound(0, -1);
        assertFalse(SoundManager.getInstance().getActive().contains(music));

        // under the lock screen both channels are muted until it is gone
        player.controller.pause();
        KeyguardManager keyguard = (KeyguardManager) player.activity.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        player.controller.resume();
        assertTrue(muted(0) && muted(1));
        shadowOf(keyguard).setinRestrictedInputMode(false);
        GameDriver.waitFor(() -> !muted(0), 100);
    }

    /** A pad key held down for a frame. */
    private void hold(int code) {
        int[] at = GameDriver.KEYS[code];
        long now = android.os.SystemClock.uptimeMillis();
        player.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        GameDriver.frames(1);
        player.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, at[0], at[1], 0));
        GameDriver.run(100);
    }

    private void back() {
        player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameDriver.dialog();
    }

    /** The system menu's row: 0 save, 1 options, 2 help, 3 online, 4 quit. */
    private void system(int row) {
        player.menu(4);
        assertEquals(6, Main.gameMode);
        for (int i = 0; i < row; i++) {
            player.press(3);
        }
        player.press(7);
    }

    private static boolean muted(int channel) {
        try {
            java.lang.reflect.Field field = SoundManager.class.getDeclaredField("muted");
            field.setAccessible(true);
            return ((boolean[]) field.get(SoundManager.getInstance()))[channel];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
