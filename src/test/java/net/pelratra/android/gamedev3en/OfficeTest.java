package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import server.GameServer;

/**
 * Time in the office, the year's ceremonies, the trial's end and the end of a game, played with
 * taps on a new game. The weeks run in the game's own fast mode (frameTimers[4]: eight office ticks
 * a frame); where a test needs a later date it sets the date while the open menu holds the office.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfficeTest {
    private final GameDriver game = new GameDriver();
    private final List<String> read = game.read;

    @After
    public void stop() {
        GameDriver.set("targetYear", 20);
        Main.officeLevel = 0;
        game.stop();
    }

    @Test
    public void weeksPassWhileTheStaffWalkAndEachWeekIsRecorded() {
        game.freshGame("Ada");
        game.hold();
        ((int[]) GameDriver.field("scoreValues"))[1] = 0;
        int week = Main.weekCount;
        int[] x = ((int[]) GameDriver.field("staffX")).clone();
        game.go();
        game.readWindowsUntil(() -> Main.weekCount >= week + 2);
        game.hold();

        // the date that the save and the menus read, and the members who walked meanwhile
        assertEquals(Main.weekCount, Main.currentWeek);
        assertFalse(Arrays.equals(x, (int[]) GameDriver.field("staffX")));
        // the weekly snapshot keeps the studio's funds as the player's record
        assertEquals("Ada", Main.labelsA[1]);
        assertEquals(Main.money, ((int[]) GameDriver.field("scoreValues"))[1]);
    }

    @Test
    public void theWeekStandsStillWhileTheMenuIsOpen() {
        game.freshGame("Ada");
        game.hold();
        int tick = Main.weekTick;
        GameDriver.run(600);
        assertEquals(tick, Main.weekTick);
        game.press(6);
        GameDriver.waitFor(() -> Main.weekTick != tick, 100);
    }

    @Test
    public void theOfficeButtonsOpenAGameOnSale() {
        game.freshGame("Ada");
        game.hold();
        GameDriver.date(1);
        int entry = game.release("Space Golf", 60, 50, 40, 30);
        game.readWindowsUntil(() -> Main.gameMode == 0);
        int[] status = (int[]) GameDriver.field("entryCounts");
        game.go();
        game.readWindowsUntil(() -> status[entry] == 2 && Main.gameMode == 0 && Main.menuOpen == 0);
        Main.frameTimers[4] = 0;
        GameDriver.frames(2);
        // the market's button first, then the games on sale (the first and only): down to its button and OK
        int button = 0;
        while (Main.portraitIds[button] != 1 || Main.gameSlots[Main.portraitFlags[button]] != entry) {
            button++;
        }
        // (the office runs on: where a week's news comes in between, it is read and the keys go again)
        for (int tries = 0; tries < 5 && Main.gameMode != 23; tries++) {
            game.settle();
            for (int i = 0; i < 10 && Main.selectedIndex > 0; i++) {
                game.press(1);
            }
            for (int i = 0; i < button; i++) {
                game.press(3);
            }
            game.press(7);
        }
        assertEquals(23, Main.gameMode);
        assertEquals(entry, Main.listItems[Main.scrollPos]);
        // or a tap on it
        game.press(6);
        for (int tries = 0; tries < 5 && Main.gameMode != 23; tries++) {
            game.settle();
            game.tapGame(4 + 47 * button + 22, 204);
        }
        assertEquals(23, Main.gameMode);
    }

    @Test
    public void aConsoleIsAnnouncedOnStageTheWeekItComesOut() {
        game.freshGame("Ada");
        game.hold();
        // the first console that the data brings out later (id 3, year 1 month 9), still to come
        int console = ((int[]) GameDriver.field("contractTiers"))[3];
        Main.consoleStatus[console] = 1;
        GameDriver.date(((int[]) GameDriver.field("consoleReleaseWeek"))[console] - 1);
        game.go();
        game.readWindowsUntil(() -> Main.scene == 3);
        List<String> lines = ceremony();

        // its maker, its expected sales and its maker's line, as the data hold them
        assertTrue(read.toString(), read.contains("A new console from Vireo Soft is now on sale!"));
        assertTrue(lines.toString(), lines.contains("Introducing the " + Main.consoleNames[console] + "!"));
        assertTrue(lines.toString(), lines.contains("Expected to sell 300 x 10,000 units."));
        assertTrue(read.toString(), read.contains("Vireo Soft builds its machines to last."));
        assertEquals(2, Main.consoleStatus[console]);
        assertEquals(0, Main.scene);
    }

    @Test
    public void theYearsAwardsGoToTheYearsGames() {
        game.freshGame("Ada");
        game.hold();
        // a studio that has moved once takes part; its game comes out in year 2 and wins there
        Main.officeLevel = 1;
        GameDriver.date(48);
        game.release("Moon Maze", 120, 100, 60, 60);
        game.readWindowsUntil(() -> Main.gameMode == 0);
        GameDriver.date(48 + 45);
        game.go();
        // (past any console that comes out meanwhile)
        game.readWindowsUntil(() -> Main.scene == 3 && Main.eventPlan == 1);
        List<String> lines = ceremony();

        // the excellence award (rank 3: fun 100, and 90 or more in another stat)
        assertTrue(read.toString(), read.stream().anyMatch(t -> t.startsWith("It is time for the year's game awards. Ada has")));
        assertTrue(lines.toString(), lines.contains("The winner is Moon Maze!"));
        assertEquals("Moon Maze", Main.eventNames[3][0]);
        assertEquals(2, ((int[][]) GameDriver.field("eventValues"))[3][0]);
        assertTrue(read.toString(), read.contains("We won 1 award this year!"));
        assertEquals(0, Main.scene);
    }

    @Test
    public void fromYearThreeMonthFourTheTrialEnds() throws Exception {
        GameServer server = GameServer.start(GameServerSetting.port());
        game.freshGame("Ada");
        game.hold();
        // year 3, month 3: the trial goes on
        GameDriver.date(2 * 48 + 2 * 4 + 2);
        game.go();
        game.readWindowsUntil(() -> Main.weekCount >= 2 * 48 + 2 * 4 + 3);
        assertFalse(read.toString(), read.contains("This is the end of the trial version. Thank you for playing!"));
        assertFalse(Arrays.stream((int[]) GameDriver.field("effectActiveList")).anyMatch(e -> e == 32));
        // month 4: its end; the save goes to the game's server and the game starts again at the title
        Object first = game.activity;
        game.readWindowsUntil(() -> read.contains("This is the end of the trial version. Thank you for playing!") && game.activity != first);
        GameDriver.titleShown();
        server.stop();
    }

    @Test
    public void afterTheLastYearTheGameEndsWithItsSummary() {
        game.freshGame("Ada");
        game.hold();
        GameDriver.date(1);
        ((int[]) GameDriver.field("scoreValues"))[0] = 0;
        game.release("Moon Maze", 60, 50, 40, 30);
        game.readWindowsUntil(() -> Main.gameMode == 0);
        game.go();
        game.readWindowsUntil(() -> Main.weekCount >= 2);
        // a save in the first slot (the office's left soft key; again where a week's news came in between)
        for (int tries = 0; tries < 5 && Main.loadingStep != 51; tries++) {
            game.settle();
            game.press(5);
        }
        assertEquals(51, Main.loadingStep);
        game.press(7);
        game.hold();
        // a term of one year, as the trial ends in year 3, before the game's own term
        GameDriver.set("targetYear", 1);
        Main.progressFlags[22] = 0;
        GameDriver.date(47);
        game.go();
        game.readWindowsUntil(() -> Main.gameMode == 56);
        int end = Main.weekCount;
        // the records keep the game as it ended (the office goes on selling after it)
        int[] status = ((int[]) GameDriver.field("entryCounts")).clone();
        int[] sales = ((int[]) GameDriver.field("entryFlags")).clone();
        String summary = read.get(read.size() - 1);
        game.readWindowsUntil(() -> Main.gameMode == 0);

        int top = 0;
        for (int i = 0; i < 10; i++) {
            top = Main.rankingSales[i] > Main.rankingSales[top] ? i : top;
        }
        assertTrue(summary, summary.startsWith("The story ends here."));
        assertTrue(summary, summary.contains("Ada made " + Main.gameCount + " games"));
        assertTrue(summary, summary.contains("Top seller: " + Main.rankingTitles[top] + " with"));
        // (the week's other news may follow it)
        assertEquals("Thank you for playing!", read.get(read.lastIndexOf(summary) + 1));
        // the records keep the best game that has been on sale
        int best = -1;
        for (int i = 0; i < status.length; i++) {
            best = status[i] >= 2 && (best < 0 || sales[i] > sales[best]) ? i : best;
        }
        assertEquals(((String[]) GameDriver.field("entryNames"))[best], Main.labelsA[0]);
        assertEquals(sales[best], ((int[]) GameDriver.field("scoreValues"))[0]);
        // the ended game is kept in the second slot: after a restart the title's Continue offers it
        // beside the saved one, first, and takes it up
        game.restart();
        game.press(3);
        game.press(7);
        assertEquals(101, Main.gameMode);
        game.press(7);
        assertEquals(0, Main.scene);
        assertEquals(end, Main.weekCount);
    }

    /** Goes through the ceremony on stage, a confirm a line once it has shown; the lines it showed. */
    private List<String> ceremony() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 80 && Main.scene == 3; i++) {
            if (Main.gameMode == 0) {
                GameDriver.frames(8);
                if (lines.isEmpty() || !lines.get(lines.size() - 1).equals(Main.ceremonyText)) {
                    lines.add(Main.ceremonyText);
                }
                game.press(7);
            } else {
                game.readWindow();
            }
        }
        return lines;
    }
}
