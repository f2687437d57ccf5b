/*
 * Checks under Robolectric that the game goes from its loading screen to the title, that a new
 * game reaches the office with its two members seated and a menu that takes taps, and that System
 * > Quit restarts the game with a fresh state. The tests drive the activity through GameDriver's
 * taps and waits while the game thread runs, polling Main's static fields (loadProgress, scene,
 * gameMode, frameCounter) until the expected value shows. The first two tests build the activity
 * with their own controller and destroy it at the end; the third goes through the driver's start
 * and stop.
 */
package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;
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
    private final GameDriver game = new GameDriver();

    @Test
    public void startsWithTheLoadingScreenThenTheTitle() throws Exception {
        // The activity is fetched before setup so that its lock can be held before the game thread
        // starts.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        Main main = controller.get();
        Bitmap loading;
        // The start's fifth step loads the title picture in a method synchronized on the activity:
        // holding its lock keeps the game thread on the loading screen.
        synchronized (main) {
            controller.setup();
            GameDriver.waitFor(() -> Main.loadProgress == 4, 500);
            // Waiting lets the game draw the held loading screen before it is captured.
            Thread.sleep(300);
            loading = GameDriver.screen();
        }
        // Once the lock is released the start finishes, and two more frames make sure the captured
        // frame is the title rather than the last loading frame.
        GameDriver.waitFor(() -> Main.loadProgress == 7 && Main.scene == 5, 500);
        int frames = Main.frameCounter;
        GameDriver.waitFor(() -> Main.frameCounter > frames + 2, 500);
        Bitmap title = GameDriver.screen();

        assertEquals(0, Main.gameMode);
        assertFalse(blank(loading));
        assertFalse(blank(title));
        // The two captures must differ, so a title that never replaces the loading screen fails.
        assertFalse(loading.sameAs(title));
        controller.pause().stop().destroy();
    }

    @Test
    public void newGameReachesTheOfficeAndItsMenuTakesTaps() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        GameDriver.waitFor(() -> Main.loadProgress == 7 && Main.scene == 5, 500);
        int title = Main.frameCounter;
        GameDriver.waitFor(() -> Main.frameCounter > title + 2, 500);
        game.tapGame(120, 176);
        AlertDialog name = null;
        // Polls about two seconds (200 times 10 ms), idling the main looper so that the name
        // dialog can be shown.
        for (int i = 0; i < 200 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            name = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
            Thread.sleep(10);
        }
        ((EditText) name.findViewById(android.R.id.edit)).setText("Alice");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Mode 14 is the welcome message that the office opens with.
        GameDriver.waitFor(() -> Main.scene == 0 && Main.gameMode == 14, 500);
        int frames = Main.frameCounter;
        GameDriver.waitFor(() -> Main.frameCounter > frames + 2, 500);

        // the two starting members sit at desks: the body of their pose shows there
        Bitmap office = GameDriver.screen();
        int seated = 0;
        for (int s = 0; s < Main.characterActive.length; s++) {
            int sprite = Main.staffSprite[s];
            // Desks 1 to 8 of the stage are checked; a sprite that stands at the desk's corner
            // plus (20, 24) counts as seated.
            for (int d = 1; d < 9 && Main.characterActive[s] > 0; d++) {
                int[] desk = Main.slotPositions[Main.currentStage][d];
                if (Main.spriteX[sprite] == desk[0] + 20 && Main.spriteY[sprite] == desk[1] + 24) {
                    int pose = Main.pageExtraB[sprite];
                    // The pose picks a 16x24 cell of a sheet eight cells wide, and its centre
                    // pixel is compared: pose 10 gives column 2, row 1, pixel (40, 36).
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
            game.tapGame(120, 100);
            Thread.sleep(300);
        }
        GameDriver.waitFor(() -> Main.gameMode == 0, 500);
        // Game pixel (180, 255) is screen pixel (240, 340), the right soft key.
        game.tapGame(180, 255);
        GameDriver.waitFor(() -> Main.menuOpen == 1, 500);
        int shown = Main.frameCounter;
        GameDriver.waitFor(() -> Main.frameCounter > shown + 4, 500);
        Bitmap menu = GameDriver.screen();
        assertFalse(menu.sameAs(office));
        // a tap on the fourth entry opens the info menu, whatever entry the keys had reached
        game.tapGame(120, 41 + 3 * 25 + 12);
        GameDriver.waitFor(() -> Main.gameMode == 18, 500);
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewGameAfterTheSystemMenuQuitStartsFresh() {
        game.start().newGame("Ada");
        int week = Main.weekCount;
        for (int i = 0; i < 300 && Main.weekCount == week; i++) {
            // Code 0 only lets 150 ms pass, so the loop waits for the week to turn and confirms
            // any window that opens.
            game.press(Main.gameMode != 0 ? 7 : 0);
        }
        // System > Quit > Yes restarts the activity in this process
        game.menu(4);
        for (int i = 0; i < 4; i++) {
            game.press(3);
        }
        game.press(7);
        game.press(2);
        // The activity is taken before the last confirm, since the restart makes a new one that
        // the driver's lifecycle callback records.
        android.app.Activity first = game.activity;
        game.press(7);
        GameDriver.waitFor(() -> game.activity != first, 200);
        GameDriver.titleShown();
        game.tap(160, 230);
        EditText entry = GameDriver.dialog().findViewById(android.R.id.edit);

        // The name field holds the default text rather than "Ada", so the old player's name was
        // not kept.
        assertEquals(Main.texts[3], entry.getText().toString());
        entry.setText("Bob");
        GameDriver.answer(DialogInterface.BUTTON_POSITIVE);
        GameDriver.waitFor(() -> Main.scene == 0, 400);
        assertEquals(0, Main.weekCount);
        assertEquals(Main.initialFunds, Main.money);
        assertEquals("Bob", ((Main) game.activity).playerName);
        game.stop();
    }

    /**
     * True only when every pixel matches an opaque black bitmap of the same size.
     */
    private static boolean blank(Bitmap screen) {
        Bitmap empty = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(empty).drawColor(0xff000000);
        return screen.sameAs(empty);
    }

}
