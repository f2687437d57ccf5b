package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import java.lang.reflect.Method;
import java.util.Arrays;
import kairo.android.storage.SaveStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.GameServer;

/** Saving, continuing and the online transfer, played through the activity with taps and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    private GameServer server;
    private final GameDriver player = new GameDriver();

    @Before
    public void start() throws Exception {
        server = GameServer.start(GameServerSetting.port());
        player.start();
    }

    @After
    public void stop() {
        server.stop();
        player.stop();
    }

    @Test
    public void aSavedGameContinuesAfterARestart() throws Exception {
        player.newGame("Ada");
        save();
        assertEquals(1, Main.gameSaved);
        int money = Main.money;
        int date = Main.weekCount;
        String staff = staff();
        String games = games();
        player.press(7);
        // the game goes on past the save: a week, its news read
        for (int i = 0; i < 300 && Main.weekCount == date; i++) {
            player.press(Main.gameMode != 0 ? 7 : 0);
        }
        assertNotEquals(date, Main.weekCount);
        player.restart();
        player.press(3);
        player.press(7);

        assertEquals(0, Main.scene);
        assertEquals(money, Main.money);
        assertEquals(date, Main.weekCount);
        assertEquals(staff, staff());
        assertEquals(games, games());
    }

    @Test
    public void aSentSaveComesBackFromTheServer() throws Exception {
        byte[] system = record(0);
        byte[] game = record(1);
        openOnline();
        player.press(7);
        // the save goes to the server on a later frame
        GameDriver.waitFor(() -> Main.transferStep == 3, 100);
        player.press(6);
        player.press(6);
        player.newGame("Ada");
        save();
        assertFalse(Arrays.equals(game, record(1)));
        player.restart();
        openOnline();
        player.press(2);
        player.press(7);
        assertEquals(1, Main.receiveRequest);
        player.press(3);
        GameDriver.answer(DialogInterface.BUTTON_POSITIVE);
        Activity before = player.activity;
        GameDriver.answer(DialogInterface.BUTTON_POSITIVE);
        GameDriver.waitFor(() -> player.activity != before, 100);
        GameDriver.titleShown();

        assertArrayEquals(system, record(0));
        assertArrayEquals(game, record(1));
    }

    @Test
    public void aTransferWithTheServerDownShowsTheErrorAndKeepsTheSave() throws Exception {
        byte[] system = record(0);
        byte[] game = record(1);
        server.stop();
        openOnline();
        player.press(2);
        player.press(7);

        assertEquals(15, Main.gameMode);
        assertEquals(3, Main.confirmType);
        assertEquals(0, Main.receiveRequest);
        assertArrayEquals(system, record(0));
        assertArrayEquals(game, record(1));
    }

    @Test
    public void theSlotTakesTheGameBackToWhereItWasSaved() throws Exception {
        player.newGame("Ada");
        Method save = Main.class.getDeclaredMethod("saveGame", int.class);
        Method load = Main.class.getDeclaredMethod("loadGameData", int.class);
        save.setAccessible(true);
        load.setAccessible(true);
        // the game stands still while the slot is written and read; reading rebuilds the office
        // once, so the slot that is compared is one written after a read
        Main.instance.paused = true;
        GameDriver.run(200);
        save.invoke(Main.instance, 2);
        load.invoke(Main.instance, 2);
        save.invoke(Main.instance, 2);
        byte[] saved = record(2);
        Main.instance.paused = false;
        // staff walk and work, time goes on
        GameDriver.run(1500);
        Main.instance.paused = true;
        GameDriver.run(200);
        load.invoke(Main.instance, 2);
        save.invoke(Main.instance, 2);
        Main.instance.paused = false;

        assertArrayEquals(saved, record(2));
    }

    @Test
    public void theRankingShowsTheReportThatThePlayerSent() throws Exception {
        openOnline();
        player.press(3);
        player.press(7);
        assertEquals(1, Main.reportRequest);
        player.press(7);
        // the report and the page's request go to the server from the game thread
        // the player's records: the best game and the company (recordIds is their other name)
        GameDriver.waitFor(() -> Main.transferStep == 2
                && (Main.labelsA[0] + "\t" + Main.recordIds[0]).equals(Main.transferLines[0]), 100);

        assertEquals(0, Main.reportRequest);
        assertEquals(Main.labelsA[1] + "\t" + Main.recordIds[1], Main.transferLines[1]);

        // back to the rows, while the server keeps twenty records, eight a page: the second row, the second page
        player.press(6);
        StringBuilder report = new StringBuilder("reason");
        for (int i = 0; i < 20; i++) {
            report.append("\nStudio ").append(i).append('\t').append(100 - i);
        }
        kairo.android.io.HttpLoader.download(app.Links.saveServer + "report", report.toString().getBytes("UTF-8"), false);
        player.press(3);
        player.press(7);
        GameDriver.waitFor(() -> "Studio 8\t92".equals(Main.transferLines[0]), 100);
    }

    @Test
    public void theHomepageOpensInTheBrowser() throws Exception {
        player.press(5);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.Links.homePage, view.getDataString());
    }

    /** The office's left soft key, once its news are read and its menu is closed: the saving screen. */
    private void save() {
        for (int i = 0; i < 5 && (Main.gameMode != 15 || Main.loadingStep != 51); i++) {
            for (int j = 0; j < 20 && (Main.gameMode != 0 || Main.menuOpen != 0); j++) {
                player.press(Main.gameMode != 0 ? 7 : 6);
            }
            player.press(5);
        }
        assertEquals(15, Main.gameMode);
        assertEquals(51, Main.loadingStep);
    }

    /** From the title's third entry: the online screen's first row. */
    private void openOnline() {
        player.press(1);
        player.press(7);
        GameDriver.waitFor(() -> Main.gameMode == 100, 100);
    }

    private static String staff() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < Main.characterActive.length; i++) {
            if (Main.characterActive[i] != 0) {
                names.append(Main.charNames[Main.staffSlots[i]]).append(',');
            }
        }
        return names.toString();
    }

    private static String games() {
        StringBuilder games = new StringBuilder();
        for (int i = 0; i < Main.gameStates.length; i++) {
            games.append(Main.gameStates[i]).append(Main.gameStates[i] != 0 ? Main.entryNames[i] : "").append(',');
        }
        return games.toString();
    }

    private static byte[] record(int number) {
        return SaveStore.getInstance().getRecord(number);
    }
}
