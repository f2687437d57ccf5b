/*
 * Checks both directions of the game view under native graphics. Drawing through lockGraphics and
 * flushGraphics lands on the view's pixels, and key and touch events sent to the activity come out
 * of InputManager.poll as the game's codes. Screen pixels are 4/3 of game coordinates, as the taps
 * and pixel checks show.
 */
package kairo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import app.TouchRegions;
import kairo.android.ui.GameView;
import kairo.android.ui.Graphics;
import kairo.android.ui.InputManager;
import kairo.android.ui.UiStyle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {
    private FrameworkActivity activity;
    private GameView view;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(FrameworkActivity.class).setup().get();
        view = GameView.getInstance();
    }

    @Test
    public void drawingReachesTheScreen() {
        Graphics g = view.lockGraphics();
        g.setColor(Graphics.getColor(255, 0, 0));
        g.fillRect(0, 0, 240, 240);
        g.setColor(Graphics.getColor(255, 255, 255));
        g.drawString("WWWW", 0, 0);
        view.flushGraphics();

        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The 240-square fill reaches screen pixel 320 at the 4/3 scale, so (160, 200) lies inside
        // it and (160, 330) lies just below it.
        assertEquals(0xffff0000, screen.getPixel(160, 200));
        assertNotEquals(0xffff0000, screen.getPixel(160, 330));
        boolean text = false;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 16; y++) {
                // Looks in the top-left 40 by 16 pixels for a green byte over 0x80: the red fill
                // has none there, so only the white text can pass.
                text |= (screen.getPixel(x, y) & 0xff00) > 0x8000;
            }
        }
        assertEquals(true, text);
    }

    @Test
    public void touchesAndKeysBecomeTheGamesCodes() {
        InputManager input = InputManager.getInstance();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        input.poll();
        // Pressing up gives the event {3, 1} and releasing it gives {2, 1}, each read after its
        // own poll.
        assertArrayEquals(new int[] {3, 1}, input.getEvents().get(0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        input.poll();
        assertArrayEquals(new int[] {2, 1}, input.getEvents().get(0));

        TouchRegions.set(7, 85, 51, 100, 26, 2, UiStyle.get(8));
        view.flushGraphics();
        // The tap is written as game coordinates times 4/3, so it is (100, 60) in game terms; it
        // hits region 7, which gives event {1, 7} and stores 2 in slot 2 of the activity's
        // variables.
        tap(100 * 4 / 3, 60 * 4 / 3);
        input.poll();
        assertEquals(2, activity.values[2]);
        assertArrayEquals(new int[] {1, 7}, input.getEvents().get(0));

        // Points outside the registered region still give events: these two screen points give 6
        // and then 7.
        tap(300, 340);
        input.poll();
        assertArrayEquals(new int[] {1, 6}, input.getEvents().get(0));
        tap(240, 415);
        input.poll();
        assertArrayEquals(new int[] {1, 7}, input.getEvents().get(0));

        // A tap at screen (20, 20) hits nothing, so poll queues no event, but the position is
        // kept, scaled down: 20 * 3 / 4 = 15.
        tap(20, 20);
        input.poll();
        assertEquals(0, input.pendingCount());
        assertEquals(15, view.getTouchX());
    }

    /**
     * Down and up come at the same point and time, making a single tap.
     */
    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
