package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A released game on sale: its weekly sales and chart rank, the royalty, the milestones, its fans
 * and its end in the shops, played on a new game as the weeks pass in the game's fast mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesTest {
    private final GameDriver game = new GameDriver();
    private final List<String> read = game.read;

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void aReleasedGameSellsEachWeekAndEntersTheCharts() {
        game.freshGame("Ada");
        game.hold();
        GameDriver.date(1);
        int fans = Main.cardSum;
        int entry = game.release("Space Golf", 60, 50, 40, 30);
        game.readWindowsUntil(() -> Main.gameMode == 0);
        int money = Main.money;
        game.go();
        // its first week: the report of its sales and its place on the weekly chart
        game.readWindowsUntil(() -> read.stream().anyMatch(t -> t.startsWith("Space Golf sold")));
        int[] sales = (int[]) GameDriver.field("entryFlags");
        int first = sales[entry];
        String report = String.format("Space Golf sold %,d copies in its first week", first);
        assertTrue(read.toString(), read.stream().anyMatch(t -> t.startsWith(report)));
        game.readWindowsUntil(() -> Main.weekCount >= 3);
        game.hold();

        // it sells on, and the studio gets its royalty: 7% of the copies sold on a console under 5,000,000
        assertTrue(sales[entry] > first);
        assertEquals(sales[entry] * 7L / 100, ((int[]) GameDriver.field("entryTurns"))[entry]);
        assertEquals(money + sales[entry] * 7L / 100, Main.money);
        // the all-time chart, and the first fans
        int place = Arrays.asList(Main.rankingTitles).indexOf("Space Golf");
        assertEquals(sales[entry], Main.rankingSales[place]);
        assertTrue(Main.cardSum > fans);

        // 100,000 copies: the milestone, once
        sales[entry] = 99999;
        game.go();
        game.readWindowsUntil(() -> read.contains("Space Golf has topped 10 x 10,000 copies!"));
        assertEquals(1, Main.progressFlags[4]);

        // a full all-time chart of better sellers keeps them all
        game.hold();
        int[] ids = (int[]) GameDriver.field("rankingIds");
        for (int r = 0; r < 10; r++) {
            Main.rankingTitles[r] = "Hit " + r;
            Main.rankingSales[r] = 20000000;
            ids[r] = 1000 + r;
        }
        int week = Main.weekCount;
        game.go();
        game.readWindowsUntil(() -> Main.weekCount > week + 1);
        game.hold();
        assertEquals(-1, Arrays.asList(Main.rankingTitles).indexOf("Space Golf"));
    }

    @Test
    public void aGameLeavesTheShopsWhenItsLifeEndsAndItsSlotIsFreed() {
        game.freshGame("Ada");
        game.hold();
        GameDriver.date(1);
        int entry = game.release("Space Golf", 60, 50, 40, 30);
        game.readWindowsUntil(() -> Main.gameMode == 0);
        int slot = ((int[]) GameDriver.field("entrySlots"))[entry];
        int[] status = (int[]) GameDriver.field("entryCounts");
        game.go();
        game.readWindowsUntil(() -> status[entry] == 2);
        // its last week in the shops
        ((int[]) GameDriver.field("rivalMoods"))[slot] = 1;
        int week = Main.weekCount;
        game.readWindowsUntil(() -> status[entry] == 3);
        assertTrue(Arrays.asList(Main.messageTexts).contains("Space Golf has left the shops."));
        // eleven weeks on, the sales slot is free again
        game.readWindowsUntil(() -> status[entry] == 4);
        assertEquals(week + 12, Main.weekCount);
        assertEquals(-1, ((int[]) GameDriver.field("flagValues"))[slot]);
        assertEquals(-1, ((int[]) GameDriver.field("entrySlots"))[entry]);
    }
}
