package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The game show: its invitation in month 7, the plan chosen and paid, the show and its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTest {
    private final GameDriver player = new GameDriver();
    private int date;

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
        player.settle();
        // the show invites studios that have left their first office
        Main.officeLevel = 1;
        // the last week of month 6
        date = Main.weekCount;
        Main.weekCount = 23;
        Main.weekTick = Main.weekLength - 20;
        for (int i = 0; i < 60 && Main.gameMode != 44; i++) {
            player.press(Main.gameMode == 14 ? 7 : 0);
        }
        assertEquals(44, Main.gameMode);
    }

    @After
    public void stop() {
        player.stop();
        // the next test in this process finds the first office at the date it had
        Main.officeLevel = 0;
        Main.weekCount = date;
    }

    /** Reads the open message to its end. */
    private void read() {
        for (int i = 0; i < 20 && Main.gameMode == 14; i++) {
            player.press(7);
        }
    }

    @Test
    public void aBookedBoothDrawsVisitorsAndTheShowEndsWithItsCount() {
        int money = Main.money;
        player.press(3);
        player.press(7);
        assertEquals(money - Main.planCosts[1], Main.money);
        read();
        assertEquals(4, Main.scene);
        GameDriver.frames(40);
        int visitors = Main.showVisitors;
        assertTrue(visitors > 0);
        // the last ticks of the show (its length is the plan's)
        GameDriver.set("showTick", (int) GameDriver.field("showLength") - 5);
        // the visitors have walked out of the hall
        for (int v = 0; v < Main.visitorX.length; v++) {
            Main.visitorX[v] = -300;
        }
        GameDriver.waitFor(() -> Main.gameMode == 14, 100);
        assertTrue(Main.messageLines[0].contains("Ada"));
        read();
        assertEquals(0, Main.scene);
        assertEquals(Main.showVisitors, GameDriver.field("showRecord"));
    }

    @Test
    public void theMainStageIsRefusedWithoutItsCost() {
        Main.money = Main.planCosts[4] - 1;
        player.press(1);
        player.press(7);
        assertEquals(15, Main.gameMode);
        assertEquals(52, Main.confirmType);
        player.press(7);
        assertEquals(44, Main.gameMode);
        assertEquals(Main.planCosts[4] - 1, Main.money);
        assertEquals(0, Main.scene);
    }
}
