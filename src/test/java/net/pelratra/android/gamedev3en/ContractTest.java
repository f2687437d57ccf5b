package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Contract work: offers, taking one, its work, its completion and reward, or its deadline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractTest {
    private final GameDriver player = new GameDriver();

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
        player.settle();
        // a new game in the same process keeps the last game's tables: no project runs at the start
        Main.workProgress = 0;
        Main.workMode = 0;
    }

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void aTakenContractIsWorkedOnAndPaidForWhenItsTargetsAreMet() {
        int slot = take();
        assertEquals(5, Main.workMode);
        assertTrue(Main.workProgress > 0);
        int money = Main.money;
        int points = Main.researchPoints;
        // the staff's work (weeks at their desks) brings the four stats up to the client's targets
        for (int k = 0; k < 4; k++) {
            Main.db[k] = Main.contractTargets[slot][k];
        }
        for (int i = 0; i < 100 && Main.gameMode != 52; i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(52, Main.gameMode);
        player.press(7);

        assertEquals(0, Main.gameMode);
        assertEquals(money + Main.contractPayments[slot], Main.money);
        assertTrue(Main.researchPoints > points);
        assertEquals(0, Main.workMode);
        assertEquals(0, Main.workProgress);
        assertTrue(offered().indexOf(slot) < 0);
    }

    @Test
    public void theOfferOnShowIsTakenAndTheBarCountsItsTargets() {
        player.menu(0);
        player.press(3);
        player.press(7);
        player.press(7);
        // the second offer's page
        player.press(2);
        int slot = Main.listItems[1];
        player.press(7);
        assertEquals(slot, Main.contractIndex);
        // half of each target met: the office's bar (game x 100, 136 wide) stands near half
        player.settle();
        for (int k = 0; k < 4; k++) {
            Main.db[k] = Main.contractTargets[slot][k] / 2;
        }
        GameDriver.frames(2);
        Bitmap screen = GameDriver.screen();
        assertEquals(Color.rgb(255, 160, 60), screen.getPixel((100 + 136 * 40 / 100) * 4 / 3, 221 * 4 / 3));
        assertTrue(screen.getPixel((100 + 136 * 75 / 100) * 4 / 3, 221 * 4 / 3) != Color.rgb(255, 160, 60));
    }

    @Test
    public void aContractPastItsDeadlineIsCancelledAndCostsFans() {
        int slot = take();
        Main.fanScore = 30;
        // the last day of the contract's last week
        Main.contractWeeks[slot] = 1;
        Main.weekTick = Main.weekLength - 10;
        int week = Main.weekCount;
        for (int i = 0; i < 300 && (Main.workMode == 5 || Main.gameMode != 0); i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(week + 1, Main.weekCount);
        assertEquals(0, Main.workMode);
        assertEquals(0, Main.workProgress);
        assertEquals(18, Main.fanScore);
        assertTrue(offered().indexOf(slot) < 0);
    }

    @Test
    public void aSecondContractWaitsForTheFirst() {
        int slot = take();
        player.menu(0);
        player.press(3);
        player.press(7);
        assertEquals(28, Main.gameMode);
        player.press(7);
        int other = Main.listItems[Main.scrollTop + Main.cursor];
        player.press(7);

        assertEquals(14, Main.gameMode);
        assertEquals(slot, Main.contractIndex);
        assertTrue(offered().contains(other));
    }

    /** Opens the contract offers from the menu and takes the first one: its offer slot. */
    private int take() {
        player.menu(0);
        player.press(3);
        player.press(7);
        assertEquals(28, Main.gameMode);
        player.press(7);
        assertEquals(42, Main.gameMode);
        int slot = Main.listItems[Main.scrollTop + Main.cursor];
        player.press(7);
        assertEquals(slot, Main.contractIndex);
        return slot;
    }

    /** The offers the development menu lists now. */
    private List<Integer> offered() {
        player.menu(0);
        player.press(3);
        player.press(7);
        List<Integer> offers = new ArrayList<>();
        for (int i = 0; Main.gameMode == 28 && i < Main.listLength; i++) {
            offers.add(Main.listItems[i]);
        }
        player.press(6);
        return offers;
    }
}
