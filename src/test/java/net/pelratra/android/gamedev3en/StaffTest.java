package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The staff (ads, hiring, dismissal, level-up, training), the items and the shop, and the seating. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffTest {
    private final GameDriver player = new GameDriver();

    @Before
    public void start() {
        player.freshGame("Ada");
        office();
    }

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void anAdBringsApplicantsAndOneIsHired() {
        menu(1);
        choose(2);
        assertEquals(16, Main.gameMode);
        int money = Main.money;
        player.press(7);
        assertEquals(money - ((int[]) GameDriver.field("bosyuCosts"))[0], Main.money);
        // the weeks until the applicants come
        for (int i = 0; i < 200 && !(Main.gameMode == 19 && Main.listMode == 2); i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(2, Main.listMode);
        int applicant = Main.activeList[Main.scrollPos];
        money = Main.money;
        player.press(7);
        assertEquals(money - Main.staffHireFee[applicant], Main.money);
        int desk = desk(applicant);
        assertTrue(desk > 0 && desk < Main.staffCapacity);
        assertEquals(desk, ((int[]) GameDriver.field("charSpot"))[applicant]);
    }

    @Test
    public void anAdThatCostsMoreThanTheFundsIsRefused() {
        menu(1);
        choose(2);
        int money = Main.money;
        Main.money = ((int[]) GameDriver.field("bosyuCosts"))[0] - 1;
        player.press(7);
        assertEquals(15, Main.gameMode);
        assertEquals(52, Main.confirmType);
        assertEquals(((int[]) GameDriver.field("bosyuCosts"))[0] - 1, Main.money);
        player.press(7);
        // no ad runs: the next ad may be bought
        assertEquals(16, Main.gameMode);
        assertEquals(0, (int) (Integer) GameDriver.field("eventCountdown"));
        Main.money = money;
    }

    @Test
    public void aFullOfficeLetsSomeoneGoBeforeTheHire() {
        // an applicant takes the first free desk; then the office ends at the next free desk: it is full
        applicants();
        player.press(7);
        while (Main.gameMode == 14) {
            player.press(7);
        }
        int capacity = Main.staffCapacity;
        Main.staffCapacity = desk(-1);
        applicants();
        int applicant = Main.activeList[Main.scrollPos];
        int money = Main.money;
        player.press(7);
        // the office is full: the dismissal list opens, with a word on it
        player.press(7);
        player.press(7);
        assertEquals(19, Main.gameMode);
        assertEquals(1, Main.listMode);
        assertEquals(money, Main.money);
        int leaving = Main.activeUnits[Main.listItems[Main.scrollPos]];
        int desk = desk(leaving);
        player.press(7);
        assertEquals(200, Main.confirmType);
        player.press(2);
        player.press(7);
        // the farewell, then the hire
        for (int i = 0; i < 10 && Main.gameMode == 14; i++) {
            player.press(7);
        }
        assertEquals(-1, desk(leaving));
        assertEquals(desk, desk(applicant));
        assertEquals(money - Main.staffHireFee[applicant], Main.money);
        Main.staffCapacity = capacity;
    }

    @Test
    public void aLevelUpWaitsForResearchPointsThenRaisesTheJobLevel() {
        menu(1);
        choose(1);
        int member = Main.selectedStaff;
        int job = Main.charJob[member];
        int level = Main.staffJobLevels[member][job];
        int cost = ((int[][]) GameDriver.field("jobLevelUpPoints"))[job][level];
        player.press(7);
        // no points yet: a word, and the screen stays
        assertEquals(14, Main.gameMode);
        while (Main.gameMode == 14) {
            player.press(7);
        }
        assertEquals(19, Main.gameMode);
        assertEquals(level, Main.staffJobLevels[member][job]);
        Main.researchPoints = cost + 1;
        int salary = Main.staffSalary[member];
        player.press(7);
        assertEquals(27, Main.gameMode);
        GameDriver.waitFor(() -> (Integer) GameDriver.field("animDone") == 1, 200);
        player.press(7);
        assertEquals(level + 1, Main.staffJobLevels[member][job]);
        assertEquals(1, Main.researchPoints);
        assertEquals(salary * 120 / 100, Main.staffSalary[member]);
    }

    @Test
    public void trainingWaitsForStaminaThenSpendsMoneyForSkills() {
        menu(1);
        choose(0);
        int member = Main.selectedStaff;
        int actor = Main.charStaff[member];
        Main.staffStamina[actor] = 0;
        player.press(7);
        assertEquals(47, Main.gameMode);
        int course = Main.listItems[0];
        // the courses show what they charge
        Bitmap shown = GameDriver.window(56, 76);
        Main.trainingCosts[course] += 1000;
        assertFalse(shown.sameAs(GameDriver.window(56, 76)));
        Main.trainingCosts[course] -= 1000;
        int money = Main.money;
        // too tired: a word, and no charge
        player.press(7);
        assertEquals(14, Main.gameMode);
        while (Main.gameMode == 14) {
            player.press(7);
        }
        assertEquals(money, Main.money);
        Main.staffStamina[actor] = 100;
        int[] skills = ((int[][]) GameDriver.field("staffTrainedSkills"))[member].clone();
        player.press(7);
        assertEquals(money - Main.trainingCosts[course], Main.money);
        GameDriver.waitFor(() -> Main.animDone == 1, 200);
        player.press(7);
        int[] gains = (int[]) GameDriver.field("tabCounts");
        for (int i = 0; i < 4; i++) {
            assertEquals(skills[i] + gains[i], ((int[][]) GameDriver.field("staffTrainedSkills"))[member][i]);
        }
        assertEquals(100 - ((int[][]) GameDriver.field("trainingGains"))[course][4], Main.staffStamina[actor]);
    }

    @Test
    public void aCareerGuideChangesAJobWithinTheJobRules() {
        int guide = ((int[]) GameDriver.field("itemIndices"))[7];
        Main.itemStock[guide] = 1;
        menu(2);
        choose(1);
        assertEquals(40, Main.gameMode);
        while (Main.listItems[Main.scrollPos] != guide) {
            player.press(2);
        }
        player.press(7);
        assertEquals(3, Main.listMode);
        int member = Main.activeList[Main.scrollPos];
        int job = Main.charJob[member];
        int[] levels = Main.staffJobLevels[member];
        java.util.Arrays.fill(levels, 1);
        player.press(7);
        assertEquals(26, Main.gameMode);
        // the four basic jobs but the member's own; a lead job needs its two (or three) jobs below at level 5
        assertEquals(3, Main.optionCount);
        for (int i = 0; i < Main.optionCount; i++) {
            assertTrue(Main.jobTypeGroups[Main.optionList[i]] <= 3 && Main.optionList[i] != job);
        }
        player.press(6);
        levels[4] = 5;
        levels[5] = 5;
        player.press(7);
        assertEquals(4, Main.optionCount);
        assertEquals(6, Main.optionList[3]);
        levels[6] = 0;
        choose(3);
        assertEquals(6, Main.charJob[member]);
        assertEquals(1, levels[6]);
        assertEquals(0, Main.itemStock[guide]);
    }

    @Test
    public void itemsServeTheStaffAndTheShopSellsThem() {
        int notebook = ((int[]) GameDriver.field("itemIndices"))[0];
        int drink = ((int[]) GameDriver.field("itemIndices"))[6];
        Main.itemStock[notebook] = 1;
        Main.itemStock[drink] = 1;
        for (int d = 0; d < Main.staffCapacity; d++) {
            if (Main.activeUnits[d] >= 0) {
                Main.staffStamina[Main.charStaff[Main.activeUnits[d]]] = 0;
            }
        }
        menu(2);
        choose(1);
        // an item for the game in the works wants one
        player.press(7);
        assertEquals(notebook, Main.listItems[0]);
        assertEquals(14, Main.gameMode);
        while (Main.gameMode == 14) {
            player.press(7);
        }
        assertEquals(40, Main.gameMode);
        player.press(2);
        player.press(7);
        while (Main.gameMode == 14 || Main.gameMode == 25) {
            player.press(7);
        }
        for (int d = 0; d < Main.staffCapacity; d++) {
            int unit = Main.activeUnits[d];
            if (unit >= 0) {
                assertEquals(Main.charMaxStamina[unit], Main.staffStamina[Main.charStaff[unit]]);
            }
        }
        // the drink is used up; the notebook serves again
        assertEquals(0, Main.itemStock[drink]);
        assertEquals(1, Main.itemStock[notebook]);
        // the shopkeeper's visit: three sales at most
        office();
        Main.queueEffect(7, 0, 0);
        for (int i = 0; i < 20 && Main.gameMode != 40; i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(1, Main.listMode);
        int item = Main.listItems[Main.scrollPos];
        int money = Main.money;
        int stock = Main.itemStock[item];
        player.press(7);
        assertEquals(money - Main.getItemPrice(item), Main.money);
        assertEquals(stock + 1, Main.itemStock[item]);
        assertEquals(2, (int) (Integer) GameDriver.field("shopStock"));
    }

    @Test
    public void theTravellingMerchantComesInYearTwoMonthFiveWithHisShop() {
        // the boss at the first desk, whom he calls on, and a guest who waits in the office (101),
        // whose place he takes on the tick of his visit; then the week before it
        int[] seats = (int[]) GameDriver.field("spotOccupant");
        int desk = ((int[]) GameDriver.field("spotSprite"))[0];
        int[] spots = (int[]) GameDriver.field("staffSpot");
        int[] guests = (int[]) GameDriver.field("guestActors");
        player.hold();
        player.go();
        player.readWindowsUntil(() -> seats[desk] >= 0 && (spots[guests[0]] == 101 || spots[guests[1]] == 101));
        // he calls on the boss at his desk; one who finds it empty (the boss chatting) leaves, and comes again the next year
        for (int year = 1; Main.gameMode != 40 || Main.listMode != 1; year++) {
            assertTrue(year <= 3);
            int end = 48 * year + 4 * 5;
            player.hold();
            GameDriver.date(end - 4);
            player.go();
            player.readWindowsUntil(() -> Main.gameMode == 40 && Main.listMode == 1 || Main.weekCount >= end);
        }
    }

    @Test
    public void twoMembersSwapTheirDesks() {
        menu(2);
        choose(2);
        assertEquals(33, Main.gameMode);
        int first = Main.activeUnits[1];
        int second = Main.activeUnits[2];
        player.press(2);
        // the list shows who sits at each desk: the same place reads otherwise after the swap
        Bitmap desks = GameDriver.window(56, 96);
        player.press(7);
        player.press(2);
        player.press(7);
        player.press(2);
        assertFalse(desks.sameAs(GameDriver.window(56, 96)));
        assertEquals(second, Main.activeUnits[1]);
        assertEquals(first, Main.activeUnits[2]);
        for (int desk = 1; desk <= 2; desk++) {
            int unit = Main.activeUnits[desk];
            if (unit >= 0) {
                assertEquals(desk, ((int[]) GameDriver.field("charSpot"))[unit]);
                assertEquals(desk, ((int[]) GameDriver.field("staffDesk"))[Main.charStaff[unit]]);
            }
        }
    }

    /** The list of applicants of an ad (12's effect 3) that the office shows. */
    private void applicants() {
        if (Main.gameMode != 19 || Main.listMode != 2) {
            Main.queueEffect(3, 0, 0);
        }
        for (int i = 0; i < 50 && !(Main.gameMode == 19 && Main.listMode == 2); i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertEquals(2, Main.listMode);
    }

    /** Opens the office's menu and its entry (0 develop, 1 staff, 2 manage, 3 info, 4 system). */
    private void menu(int entry) {
        player.press(6);
        assertEquals(1, Main.menuOpen);
        while (Main.menuIndex != entry) {
            player.press(Main.menuIndex < entry ? 3 : 1);
        }
        player.press(7);
    }

    /** Moves a menu's cursor down to the row and confirms it. */
    private void choose(int row) {
        for (int i = 0; i < row; i++) {
            player.press(3);
        }
        player.press(7);
    }

    /** Reads the news and messages until the office's main view stays. */
    private void office() {
        int calm = 0;
        for (int i = 0; i < 100 && calm < 5; i++) {
            if (Main.gameMode != 0) {
                player.press(7);
                calm = 0;
            } else {
                GameDriver.run(100);
                calm++;
            }
        }
        assertEquals(0, Main.gameMode);
    }

    /** The desk of a member (-1 a free desk), -1 when none. */
    private static int desk(int unit) {
        for (int d = 0; d < 9; d++) {
            if (Main.activeUnits[d] == unit) {
                return d;
            }
        }
        return -1;
    }
}
