package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The info menu: the studio's released games, its staff, the hardware market and the data pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoTest {
    private final GameDriver player = new GameDriver();

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
    }

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void theInfoMenuShowsTheGamesTheStaffTheMarketAndTheData() {
        // a game of the studio's is out, the latest
        int game = 0;
        while (Main.entryCounts[game] != 0) {
            game++;
        }
        Main.entryCounts[game] = 1;
        Main.entryNames[game] = "Skyline";
        Main.entryOrder[game] = 9999;
        try {
            pages(game);
        } finally {
            Main.entryCounts[game] = 0;
        }
    }

    /** The four pages in turn, with the game out. */
    private void pages(int game) {
        page(0);
        assertEquals(16, Main.gameMode);
        assertEquals(5, Main.listMode);
        assertEquals(game, Main.listItems[0]);
        player.press(7);
        assertEquals(23, Main.gameMode);
        assertEquals(game, Main.listItems[Main.scrollPos]);
        // its page shows the copies sold
        Bitmap shown = GameDriver.window(84, 170);
        Main.gameSales[game] += 5000;
        assertFalse(shown.sameAs(GameDriver.window(84, 170)));
        Main.gameSales[game] -= 5000;
        // a rank off the chart (31) shows as no rank
        shown = GameDriver.window(84, 170);
        Main.bestRank[game] = 31;
        assertTrue(shown.sameAs(GameDriver.window(84, 170)));
        Main.bestRank[game] = 0;
        player.press(6);
        assertEquals(16, Main.gameMode);

        // the staff: the members at the office's desks, the boss's aside
        page(1);
        assertEquals(11, Main.gameMode);
        int staff = 0;
        for (int desk = 0; desk < Main.staffCapacity; desk++) {
            if (Main.slotOwners[desk] > 0) {
                staff++;
            }
        }
        assertEquals(staff, Main.listLength);

        // the market's third page lists the consoles on sale, the best selling first
        page(2);
        assertEquals(32, Main.gameMode);
        player.press(2);
        player.press(2);
        assertEquals(2, Main.pageIndex);
        int onSale = 0;
        for (int c = 0; c < Main.consoleCount; c++) {
            if (Main.consoleStatus[c] == 2) {
                onSale++;
            }
        }
        assertTrue(onSale > 0);
        assertEquals(onSale, Main.platformCount);
        player.press(7);
        assertEquals(21, Main.gameMode);
        assertEquals(1, Main.listMode);
        int first = Main.platformList[0];
        assertEquals(2, Main.consoleStatus[first]);
        for (int i = 1; i < Main.platformCount; i++) {
            assertTrue(Main.consoleShares[Main.platformList[i]] <= Main.consoleShares[first]);
        }

        // the data: five pages that turn round
        page(3);
        assertEquals(50, Main.gameMode);
        // the first shows each genre's level
        shown = GameDriver.window(64, 170);
        Main.genreGrades[0] += 10;
        assertFalse(shown.sameAs(GameDriver.window(64, 170)));
        Main.genreGrades[0] -= 10;
        player.press(2);
        assertEquals(1, Main.scrollPos);
        player.press(4);
        player.press(4);
        assertEquals(4, Main.scrollPos);
    }

    @Test
    public void theGamesPageWithNoGameOutSaysSo() {
        // a new studio has no game out
        page(0);
        assertEquals(14, Main.gameMode);
        assertEquals(0, Main.listLength);
        for (int i = 0; i < 5 && Main.gameMode == 14; i++) {
            player.press(7);
        }
        assertEquals(0, Main.gameMode);
    }

    /** The info menu's row. */
    private void page(int row) {
        player.menu(3);
        assertEquals(18, Main.gameMode);
        for (int i = 0; i < row; i++) {
            player.press(3);
        }
        player.press(7);
    }
}
