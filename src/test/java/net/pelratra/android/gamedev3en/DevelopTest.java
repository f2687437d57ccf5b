package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Developing a new game: its setup and cost, the bonus points, a team a phase, the work, its name and release. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevelopTest {
    private final GameDriver player = new GameDriver();

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
    }

    /** The fans as they were, when a test sets them: put back after it. */
    private int[][] fans;

    @After
    public void stop() {
        player.stop();
        for (int r = 0; fans != null && r < fans.length; r++) {
            Main.cardGrid[r] = fans[r];
        }
    }

    @Test
    public void aNewGameIsDevelopedInThreePhasesNamedAndReleased() {
        int released = Main.releasedCount;
        int money = setup();
        player.press(7);
        assertEquals(51, Main.gameMode);
        int cost = Main.devCost;
        assertEquals(money - cost, Main.money);
        // the first game's ten bonus points are all given out; one moves from the second field to the first
        assertEquals(0, Main.pointsLeft);
        player.press(3);
        player.press(4);
        player.press(1);
        player.press(2);
        assertEquals(1, Main.bonusLevels[0]);
        assertEquals(3, Main.bonusLevels[1]);
        player.press(1);
        player.press(7);

        assertEquals(1, Main.workProgress);
        assertTrue(Main.workGoal > 0);
        assertEquals(Main.selectedGenre, Main.currentGenre);
        assertEquals(-1, Main.parentId);
        // the staff at their desks work the game on, a new team for each of its three phases (a small
        // game, and the office in its fast mode: eight ticks a frame)
        Main.workGoal = 800;
        int phases = 0;
        Main.frameTimers[4] = 1;
        for (int i = 0; i < 600 && Main.gameMode != 17; i++) {
            if (Main.gameMode == 19) {
                if (phases == 0) {
                    // 750 fans as the first team starts
                    fans = new int[5][];
                    for (int r = 0; r < 5; r++) {
                        fans[r] = Main.cardGrid[r];
                        Main.cardGrid[r] = new int[] {r == 0 ? 750 : 0, 0};
                    }
                } else if (phases == 1) {
                    // they gave the game its first hype: 30, one for each hundred fans above 500, and up to 2 more
                    assertTrue(String.valueOf(Main.db[6]), Main.db[6] >= 32 && Main.db[6] <= 34);
                }
                assertEquals(5 + phases++, Main.listMode);
                // the pick shows the fee it is charged
                Bitmap shown = GameDriver.window(84, 146);
                Main.staffGaichuFee[Main.selectedStaff] += 1000;
                assertFalse(shown.sameAs(GameDriver.window(84, 146)));
                Main.staffGaichuFee[Main.selectedStaff] -= 1000;
                int paid = Main.money;
                player.press(7);
                assertTrue(Main.money <= paid);
            } else if (Main.gameMode != 0) {
                player.readWindow();
            } else {
                player.press(0);
            }
        }
        assertEquals(3, phases);
        // after the first team the game tells how its genre and type fit (action and robots: perfectly)
        assertTrue(player.read.toString(), player.read.contains("A perfect match of genre and type!"));
        assertEquals(17, Main.gameMode);
        assertEquals(2, Main.workMode);

        // the name it is given (a tap on Name it asks), then the release and its result
        assertEquals(1, Main.scrollPos);
        player.tapGame(75, 140);
        AlertDialog name = GameDriver.dialog();
        ((EditText) name.findViewById(android.R.id.edit)).setText("Skyline");
        GameDriver.answer(DialogInterface.BUTTON_POSITIVE);
        int game = Main.currentGame;
        assertEquals("Skyline", Main.entryNames[game]);
        player.press(2);
        player.press(7);
        assertEquals(22, Main.gameMode);
        GameDriver.waitFor(() -> Main.animDone == 1, 200);
        player.press(7);
        assertEquals(released + 1, Main.releasedCount);
        assertEquals(0, Main.workProgress);
        assertEquals(0, Main.workMode);
        assertEquals(1, Main.entryCounts[game]);
        assertEquals(Main.selectedGenre, ((int[]) GameDriver.field("gameGenres"))[game]);
    }

    @Test
    public void aGameThatCostsMoreThanTheMoneyIsNotStarted() {
        setup();
        Main.money = 10;
        player.press(7);
        assertEquals(15, Main.gameMode);
        assertEquals(52, Main.confirmType);
        player.press(7);
        assertEquals(13, Main.gameMode);
        assertEquals(10, Main.money);
        assertEquals(0, Main.workProgress);
    }

    @Test
    public void leavingTheBonusPointsGivesTheCostBack() {
        int money = setup();
        player.press(7);
        assertTrue(Main.money < money);
        player.press(6);
        assertEquals(13, Main.gameMode);
        assertEquals(money, Main.money);
    }

    @Test
    public void aCancelledNameLeavesTheGamesName() {
        // a game whose weeks of work are done waits for its name: the office's second icon
        Main.workProgress = 1;
        Main.workMode = 2;
        int game = Main.currentGame;
        Main.entryNames[game] = "New Game 1";
        for (int i = 0; i < 20 && Main.gameMode != 17; i++) {
            Main.selectedIndex = 1;
            player.press(7);
        }
        assertEquals(17, Main.gameMode);
        if (Main.scrollPos != 0) {
            player.press(4);
        }
        player.tapGame(75, 140);
        AlertDialog name = GameDriver.dialog();
        ((EditText) name.findViewById(android.R.id.edit)).setText("Skyline");
        GameDriver.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("New Game 1", Main.entryNames[game]);
        assertEquals(0, Main.dialogMode);
        assertEquals(17, Main.gameMode);
    }

    @Test
    public void aStaffMembersIdeaForTheGameIsPaidForWithResearchPoints() {
        // a game in the works (its first weeks done) and research points to spend
        Main.workProgress = 1;
        Main.workGoal = 3000;
        player.settle();
        Main.researchPoints = 100;
        Main.selectedIndex = 1;
        int[] stats = Main.db.clone();
        // a member of the staff (not the boss, actor 0) comes with an idea
        int[] active = (int[]) GameDriver.field("staffActive");
        int[] kind = (int[]) GameDriver.field("staffType");
        int member = 1;
        while (active[member] == 0 || kind[member] != 0) {
            member++;
        }
        Main.queueEffect(5, member, 0);
        for (int i = 0; i < 20 && Main.gameMode != 43; i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(43, Main.gameMode);
        assertEquals(0, Main.listMode);
        // the offer shows what it charges
        Bitmap shown = GameDriver.window(98, 134);
        Main.statMode += 1000;
        assertFalse(shown.sameAs(GameDriver.window(98, 134)));
        Main.statMode -= 1000;
        // yes, then the points it takes, and its outcome: the stat it was about, or bugs
        player.press(7);
        assertEquals(1, Main.listMode);
        player.press(7);
        assertTrue(Main.researchPoints < 100);
        for (int i = 0; i < 20 && Main.gameMode != 0; i++) {
            GameDriver.waitFor(() -> Main.gameMode != 43 || Main.animDone == 1, 200);
            player.press(7);
        }
        assertEquals(0, Main.gameMode);
        assertTrue(Main.db[Main.trainStat] > stats[Main.trainStat] || Main.db[4] > stats[4]);
        // the office's cursor is still on its icons: confirm opens the game in the works
        assertEquals(1, Main.selectedIndex);
        player.press(7);
        assertEquals(17, Main.gameMode);
    }

    /** The development menu's new game, its first word read, down to the setup's start row: the money before. */
    private int setup() {
        player.menu(0);
        assertEquals(8, Main.gameMode);
        player.press(7);
        for (int i = 0; i < 5 && Main.gameMode == 14; i++) {
            player.press(7);
        }
        assertEquals(13, Main.gameMode);
        for (int i = 0; i < 4; i++) {
            player.press(3);
        }
        return Main.money;
    }
}
