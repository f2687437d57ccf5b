package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The move to a bigger office: offered in week 3 of a month from year 4 to a studio that can pay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveTest {
    private final GameDriver player = new GameDriver();
    private int[] moveCosts;
    private int date;

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
        player.settle();
        moveCosts = (int[]) GameDriver.field("moveCosts");
        date = Main.weekCount;
        // a studio with a game out, in the second week of a month of year 4
        Main.gameCount = Main.releasedCount = 1;
        ((int[]) GameDriver.field("progressFlags"))[14] = 0;
    }

    @After
    public void stop() throws Exception {
        player.stop();
        // the next test in this process finds the first office at the date it had
        Main.weekCount = date;
        Main.officeLevel = Main.currentStage = 0;
        java.lang.reflect.Method layout = Main.class.getDeclaredMethod("buildStageLayout", int.class, int.class);
        layout.setAccessible(true);
        layout.invoke(null, 0, 1);
    }

    /**
     * Plays from the end of week 2 of a month in year 4 past the moment of week 3 at which the office
     * tick looks for a bigger office, reading the messages; stops at the move's question if it comes.
     */
    private void thirdWeek() {
        Main.weekCount = 3 * 48 + 1;
        Main.weekTick = Main.weekLength - 20;
        // the consoles due by then are on sale already
        int[] states = (int[]) GameDriver.field("consoleStates");
        for (int c = 0; c < Main.consoleCount; c++) {
            if (states[c] == 1 && Main.consoleReleaseDates[c] <= Main.weekCount + 1) {
                states[c] = 2;
            }
        }
        for (int i = 0; i < 100 && Main.gameMode != 25; i++) {
            if (Main.weekCount % 4 == 2 && Main.weekTick > Main.weekLength / 2) {
                return;
            }
            player.press(Main.gameMode == 14 || Main.scene == 3 ? 7 : 0);
        }
    }

    @Test
    public void anAcceptedOfferMovesTheStudioToABiggerOffice() throws Exception {
        Main.money = moveCosts[0] * 2;
        int staff = Main.staffCapacity;
        thirdWeek();
        assertEquals(25, Main.gameMode);
        int money = Main.money;
        // the question's page shows, then the default answer (yes) is taken
        for (int i = 0; i < 10 && Main.gameMode == 25; i++) {
            player.press(7);
        }

        assertEquals(1, Main.officeLevel);
        assertEquals(1, Main.currentStage);
        assertEquals(money - moveCosts[0], Main.money);
        assertTrue(Main.staffCapacity > staff);

        // there a member who walks from node 58 into the node-100 area says a line as he enters it
        player.hold();
        int[] node = (int[]) GameDriver.field("unitNode");
        java.util.Arrays.fill(Main.actorF, 0);
        node[0] = 58;
        ((int[]) GameDriver.field("targetNode"))[0] = 100;
        java.lang.reflect.Method step = Main.class.getDeclaredMethod("updateState", int.class);
        step.setAccessible(true);
        step.invoke(null, 0);
        assertEquals(100, node[0]);
        assertEquals(40, Main.actorF[0]);
    }

    @Test
    public void noOfferWhileMoneyIsUnderTheMovesCostAndAFifth() {
        Main.money = moveCosts[0] * 120 / 100 - 1;
        thirdWeek();

        assertEquals(0, Main.officeLevel);
        assertEquals(0, ((int[]) GameDriver.field("progressFlags"))[14]);
    }

    @Test
    public void theSecondMoveWaitsForTwoOfTheAwards() {
        Main.officeLevel = Main.currentStage = 1;
        Main.money = moveCosts[1] * 2;
        int[] awards = (int[]) GameDriver.field("awardCounts");
        awards[0] = 1;
        awards[1] = awards[2] = 0;
        thirdWeek();

        assertEquals(1, Main.officeLevel);
        assertEquals(0, ((int[]) GameDriver.field("progressFlags"))[14]);
    }
}
