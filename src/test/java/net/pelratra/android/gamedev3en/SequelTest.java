package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The sequel of a hit: its original picked, its genre and type taken over, its name, the original used up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SequelTest {
    private final GameDriver player = new GameDriver();
    /** The hits these tests make up, and the count of hits before: put back after each test. */
    private final java.util.List<Integer> hits = new java.util.ArrayList<>();
    private int hitCount;

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
        hitCount = Main.hitCount;
    }

    @After
    public void stop() {
        player.stop();
        for (int hit : hits) {
            Main.entryCounts[hit] = 0;
        }
        Main.hitCount = hitCount;
    }

    @Test
    public void theSequelOfAHitTakesItsGenreAndTypeAndItsNameWithANumber() {
        int hit = hit("Rocket");
        sequelSetup();
        player.press(3);
        player.press(7);
        assertEquals(23, Main.gameMode);
        assertEquals(hit, Main.listItems[Main.scrollPos]);
        player.press(7);
        assertEquals(45, Main.gameMode);
        assertEquals(hit, Main.sequelSource);
        assertEquals(Main.entryClasses[hit], Main.selectedGenre);
        assertEquals(Main.entrySubtypes[hit], Main.selectedType);
        player.press(3);
        player.press(3);
        int money = Main.money;
        player.press(7);
        assertEquals(51, Main.gameMode);
        assertTrue(Main.money < money);
        player.press(1);
        player.press(7);
        assertEquals(hit, Main.parentId);
        assertEquals(Main.entryClasses[hit], Main.baseCost);
        assertTrue(String.join("", Main.messageLines).contains("Rocket"));

        // the first team, then the weeks of work are done: the sequel is named after its original
        for (int i = 0; i < 10 && Main.gameMode != 19; i++) {
            player.press(7);
        }
        player.press(7);
        int[] steps = (int[]) GameDriver.field("devFlags");
        steps[2] = steps[3] = 1;
        Main.workProgress = Main.workGoal;
        Main.frameTimers[4] = 1;
        for (int i = 0; i < 100 && Main.gameMode != 17; i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(17, Main.gameMode);
        assertEquals("Rocket2", Main.entryNames[Main.currentGame]);
        player.press(7);
        assertEquals(22, Main.gameMode);
        // its record keeps all six figures, the sixth as a later sequel's inheritance reads it
        int[] stats = ((int[][]) GameDriver.field("entryStats"))[Main.currentGame];
        assertTrue(Main.db[5] > 0);
        assertEquals(Main.db[5], stats[5]);
        assertEquals(1, ((int[]) GameDriver.field("entryChildCount"))[hit]);
    }

    @Test
    public void noSequelIsStartedWithoutAnOriginal() {
        // hits there were, but each has its sequel already
        int hit = hit("Comet");
        ((int[]) GameDriver.field("entryChildCount"))[hit] = 1;
        for (int e = 0; e < Main.entryCounts.length; e++) {
            if (Main.entryRating[e] >= 32) {
                ((int[]) GameDriver.field("entryChildCount"))[e] = 1;
            }
        }
        sequelSetup();
        int money = Main.money;
        player.press(3);
        player.press(7);
        assertEquals(14, Main.gameMode);
        read();
        assertEquals(45, Main.gameMode);
        player.press(3);
        player.press(3);
        player.press(7);
        assertEquals(14, Main.gameMode);
        read();
        assertEquals(45, Main.gameMode);
        assertEquals(money, Main.money);
        assertEquals(-1, Main.sequelSource);
    }

    /** Reads the message that is open (the first confirm shows all of its page). */
    private void read() {
        for (int i = 0; i < 5 && Main.gameMode == 14; i++) {
            player.press(7);
        }
    }

    /** A hit of the studio's, released the latest: its entry. */
    private int hit(String title) {
        int entry = 0;
        while (Main.entryCounts[entry] != 0) {
            entry++;
        }
        Main.entryCounts[entry] = 1;
        Main.entryRating[entry] = 35;
        Main.entryNames[entry] = title;
        ((String[]) GameDriver.field("entryRootNames"))[entry] = title;
        ((int[]) GameDriver.field("entryDepth"))[entry] = 0;
        Main.entryClasses[entry] = 3;
        Main.entrySubtypes[entry] = 5;
        Main.entryOrder[entry] = 9999;
        ((int[][]) GameDriver.field("entryStats"))[entry][5] = 60;
        Main.hitCount = 1;
        hits.add(entry);
        return entry;
    }

    /** The development menu's sequel row (shown once there is a hit): the sequel's setup. */
    private void sequelSetup() {
        player.menu(0);
        assertEquals(8, Main.gameMode);
        player.press(3);
        player.press(3);
        player.press(7);
        assertEquals(45, Main.gameMode);
        assertEquals(0, Main.cursor);
    }
}
