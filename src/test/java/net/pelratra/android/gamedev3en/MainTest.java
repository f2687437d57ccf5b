package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import java.util.function.BooleanSupplier;
import kairo.android.ui.GameView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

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
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
