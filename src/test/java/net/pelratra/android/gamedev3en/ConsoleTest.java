package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import java.util.function.IntPredicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Consoles: a licence to develop for one, and the studio's own console, designed, built, named and sold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleTest {
    private final GameDriver player = new GameDriver();
    private int engineer = -1;

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
        // a new game in the same process keeps the last game's tables: no project runs at the start
        Main.workProgress = 0;
        Main.workMode = 0;
        Main.caseOption = Main.specOption = Main.mediaOption = 0;
        player.settle();
    }

    @After
    public void stop() {
        player.stop();
        // the next test in this process finds the first office, no engineer and no console of ours
        Main.officeLevel = 0;
        if (engineer >= 0) {
            Main.charJob[engineer] = 0;
        }
        GameDriver.set("ownConsoleState", 0);
        GameDriver.set("consoleProject", 0);
        ((int[]) GameDriver.field("consoleStates"))[Main.ownConsoleSlots[Main.ownConsoleId]] = 3;
    }

    /** The platform list of a new game, from the office: the first console not licensed yet. */
    private int platforms() {
        return platforms(console -> Main.consoleLicensed[console] == 0);
    }

    /** The platform list of a new game, from the office, its cursor on the first console that fits. */
    private int platforms(IntPredicate fits) {
        player.menu(0);
        player.press(7);
        for (int i = 0; i < 5 && Main.gameMode == 14; i++) {
            player.press(7);
        }
        assertEquals(13, Main.gameMode);
        player.press(7);
        assertEquals(21, Main.gameMode);
        while (!fits.test(Main.platformList[Main.scrollPos])) {
            player.press(2);
        }
        return Main.platformList[Main.scrollPos];
    }

    @Test
    public void theFirstGameIsMadeOnTheConsoleTheStudioStartsWithALicenceFor() {
        // before any release no licence is sold: the studio's first console (id 0) is licensed from the start
        Main.releasedCount = 0;
        int console = platforms(c -> c == Main.consoleIndex[0]);
        player.press(7);
        assertEquals(13, Main.gameMode);
        assertEquals(console, Main.selectedPlatform);
    }

    @Test
    public void aLicenceIsBoughtAndItsConsoleChosen() {
        // a studio with a game out and the funds the makers ask for
        Main.releasedCount = 1;
        Main.money = 20000;
        int console = platforms();
        player.press(7);
        assertEquals(201, Main.confirmType);
        player.press(7);
        for (int i = 0; i < 20 && Main.gameMode != 21; i++) {
            player.press(7);
        }

        assertEquals(1, Main.consoleLicensed[console]);
        assertEquals(20000 - Main.licenseFees[console], Main.money);
        player.press(7);
        assertEquals(13, Main.gameMode);
        assertEquals(console, Main.selectedPlatform);

        // a later event (the market's word, as processEvents tells it) ends in the office
        player.settle();
        Main.queueEffect(16, 0, 0);
        player.readWindowsUntil(() -> Main.gameMode == 25);
        player.readWindowsUntil(() -> Main.gameMode != 25);
        assertEquals(0, Main.gameMode);
    }

    @Test
    public void aStudioUnderTheMakersFundsIsRefusedItsLicence() {
        Main.releasedCount = 1;
        int console = platforms();
        // the fee is there, the funds the maker asks to see are not
        int money = Main.money = Main.licenseRequirements[console] - 1;
        assertTrue(Main.licenseFees[console] <= money);
        player.press(7);
        player.press(7);
        for (int i = 0; i < 20 && Main.gameMode != 21; i++) {
            player.press(7);
        }

        assertEquals(0, Main.consoleLicensed[console]);
        assertEquals(money, Main.money);
    }

    @Test
    public void aLicenceFeeOverTheMoneyIsNotAsked() {
        Main.releasedCount = 1;
        int console = platforms();
        Main.money = Main.licenseFees[console] - 1;
        player.press(7);

        assertEquals(52, Main.confirmType);
        player.press(7);
        assertEquals(21, Main.gameMode);
        assertEquals(0, Main.consoleLicensed[console]);
    }

    /** The console menu (mode 55) of a studio in its largest office with a hardware engineer. */
    private void consoleMenu() {
        Main.officeLevel = 2;
        engineer = Main.activeUnits[1];
        Main.charJob[engineer] = 6;
        player.menu(0);
        player.press(1);
        player.press(7);
        assertEquals(55, Main.gameMode);
    }

    /** Designs (the second case, spec and media) and builds the console: the naming screen. */
    private void build() {
        consoleMenu();
        Bitmap[] first = new Bitmap[3];
        for (int row = 0; row < 3; row++) {
            player.press(7);
            assertEquals(16, Main.gameMode);
            first[row] = GameDriver.window(56, 76);
            player.press(3);
            player.press(7);
            player.press(3);
        }
        // each list names its parts: their first rows differ
        assertFalse(first[0].sameAs(first[1]) || first[1].sameAs(first[2]));
        assertEquals(3, Main.cursor);
        player.press(7);
        // the parts set the targets of the build's two rounds of work; the staff's work reaches them
        for (int i = 0; i < 40 && Main.gameMode != 57; i++) {
            if (Main.workMode == 7 || Main.workMode == 8) {
                assertTrue(Main.deckCounts[Main.workMode - 7] > 0);
                System.arraycopy(Main.deckCounts, 0, Main.db, 0, 4);
            }
            player.press(Main.gameMode == 0 ? 0 : 7);
        }
        assertEquals(57, Main.gameMode);
    }

    @Test
    public void anOwnConsoleIsBuiltNamedAndSold() {
        build();
        int slot = Main.currentConsole;
        assertEquals(26, Main.consoleIcons[slot]);
        assertEquals(1, Main.consoleLicensed[slot]);
        player.press(4);
        player.tapGame(75, 140);
        android.app.AlertDialog entry = GameDriver.dialog();
        ((EditText) entry.findViewById(android.R.id.edit)).setText("Star Box");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDriver.run(100);
        assertEquals("Star Box", Main.consoleNames[slot]);
        player.press(2);
        player.press(7);
        assertEquals(25, Main.gameMode);
        // the next week it goes on sale and sells
        int week = Main.weekCount;
        Main.weekTick = Main.weekLength - 10;
        for (int i = 0; i < 60 && Main.weekCount < week + 1; i++) {
            player.press(Main.gameMode != 0 || Main.scene == 3 ? 7 : 0);
        }
        assertEquals(2, GameDriver.field("ownConsoleState"));
        assertTrue(Main.consoleShares[slot] > 0);
    }

    @Test
    public void aCancelledNameKeepsTheConsolesName() {
        build();
        String name = Main.consoleNames[Main.currentConsole];
        player.press(4);
        player.tapGame(75, 140);
        GameDriver.answer(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(57, Main.gameMode);
        assertEquals(name, Main.consoleNames[Main.currentConsole]);
    }

    @Test
    public void aConsoleIsNotStartedWithoutTheMoneyForIt() {
        consoleMenu();
        Main.devCost = 800;
        Main.money = 799;
        player.press(1);
        player.press(7);

        assertEquals(52, Main.confirmType);
        assertEquals(0, Main.workMode);
        assertEquals(799, Main.money);
    }
}
