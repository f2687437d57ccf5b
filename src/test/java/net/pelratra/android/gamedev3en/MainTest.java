package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import java.util.function.BooleanSupplier;
import kairo.android.ui.GameView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
    @Test
    public void startsWithTheLoadingScreenThenTheTitle() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        Main main = controller.get();
        Bitmap loading;
        // The start's fifth step loads the title picture in a method synchronized on the activity:
        // holding its lock keeps the game thread on the loading screen.
        synchronized (main) {
            controller.setup();
            waitFor(() -> Main.loadProgress == 4);
            Thread.sleep(300);
            loading = screen();
        }
        waitFor(() -> Main.loadProgress == 7 && Main.scene == 5);
        int frames = Main.frameCounter;
        waitFor(() -> Main.frameCounter > frames + 2);
        Bitmap title = screen();

        assertEquals(0, Main.gameMode);
        assertFalse(blank(loading));
        assertFalse(blank(title));
        assertFalse(loading.sameAs(title));
        controller.pause().stop().destroy();
    }

    @Test
    public void newGameReachesTheOfficeAndItsMenuTakesTaps() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> Main.loadProgress == 7 && Main.scene == 5);
        int title = Main.frameCounter;
        waitFor(() -> Main.frameCounter > title + 2);
        tap(120, 176);
        AlertDialog name = null;
        for (int i = 0; i < 200 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            name = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
            Thread.sleep(10);
        }
        ((EditText) name.findViewById(android.R.id.edit)).setText("Alice");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Main.scene == 0 && Main.gameMode == 14);
        int frames = Main.frameCounter;
        waitFor(() -> Main.frameCounter > frames + 2);

        // the two starting members sit at desks: the body of their pose shows there
        Bitmap office = screen();
        int seated = 0;
        for (int s = 0; s < Main.characterActive.length; s++) {
            int sprite = Main.staffSprite[s];
            for (int d = 1; d < 9 && Main.characterActive[s] > 0; d++) {
                int[] desk = Main.slotPositions[Main.currentStage][d];
                if (Main.spriteX[sprite] == desk[0] + 20 && Main.spriteY[sprite] == desk[1] + 24) {
                    int pose = Main.pageExtraB[sprite];
                    Bitmap body = BitmapFactory.decodeStream(controller.get().getAssets().open(
                            "body" + (Main.charStyles[Main.staffSlots[s]] & 0xff) % 25 + ".png"));
                    assertEquals(body.getPixel(pose % 8 * 16 + 8, pose / 8 * 24 + 12),
                            office.getPixel((desk[0] + 28) * 4 / 3, (desk[1] + 44) * 4 / 3));
                    seated++;
                }
            }
        }
        assertEquals(2, seated);
        assertEquals("Alice", controller.get().playerName);

        // the welcome message closes (the first tap shows all of its page), the soft key opens the menu
        for (int i = 0; i < 5 && Main.gameMode != 0; i++) {
            tap(120, 100);
            Thread.sleep(300);
        }
        waitFor(() -> Main.gameMode == 0);
        tap(180, 255);
        waitFor(() -> Main.menuOpen == 1);
        int shown = Main.frameCounter;
        waitFor(() -> Main.frameCounter > shown + 4);
        Bitmap menu = screen();
        assertFalse(menu.sameAs(office));
        // a tap on the fourth entry opens the info menu, whatever entry the keys had reached
        tap(120, 41 + 3 * 25 + 12);
        waitFor(() -> Main.gameMode == 18);
        controller.pause().stop().destroy();
    }

    private static void tap(int x, int y) {
        GameView view = GameView.getInstance();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * 4 / 3f, y * 4 / 3f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * 4 / 3f, y * 4 / 3f, 0));
    }

    private static Bitmap screen() {
        GameView view = GameView.getInstance();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getWidth(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    private static boolean blank(Bitmap screen) {
        Bitmap empty = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(empty).drawColor(0xff000000);
        return screen.sameAs(empty);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
