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

/** Promotions: a campaign is paid for, the hype of the game in the works and the studio's popularity rise. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {
    private final GameDriver player = new GameDriver();

    @Before
    public void start() {
        player.start();
        player.newGame("Ada");
        // a game of the studio's is out and sells in the first sales slot; the money of a new studio
        Main.releasedCount = 1;
        Main.gameSlots[0] = 0;
        Main.money = 5000;
    }

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void aCampaignRaisesHypeAndPopularity() {
        Main.db[6] = 0;
        int[] hype = (int[]) GameDriver.field("slotHype");
        int slotHype = hype[0];
        int popularity = popularity();
        promotions();
        int promo = Main.listItems[0];
        int money = Main.money;
        player.press(7);
        assertEquals(money - Main.promoCosts[promo], Main.money);
        assertEquals(Math.min(100, ((int[]) GameDriver.field("promoHype"))[promo]), Main.db[6]);
        assertEquals(slotHype + Main.promoEffects[promo], hype[0]);
        int gain = 0;
        for (int[] delta : Main.popularityDelta) {
            gain += delta[0] + delta[1];
        }
        assertTrue(gain > 0);
        // its message, then the fans come round (mode 49), back to the list
        for (int i = 0; i < 10 && Main.gameMode != 49; i++) {
            player.press(7);
        }
        assertEquals(49, Main.gameMode);
        GameDriver.waitFor(() -> Main.animDone == 1, 200);
        // it shows the fans with the rise to come
        Bitmap shown = GameDriver.window(70, 200);
        Main.popularityDelta[0][0]++;
        assertFalse(shown.sameAs(GameDriver.window(70, 200)));
        Main.popularityDelta[0][0]--;
        player.press(7);
        assertEquals(16, Main.gameMode);
        assertEquals(7, Main.listMode);
        assertEquals(popularity + gain, popularity());
    }

    @Test
    public void aCampaignThatCostsMoreThanTheMoneyIsNotRun() {
        promotions();
        int promo = Main.listItems[0];
        Main.money = Main.promoCosts[promo] - 1;
        int popularity = popularity();
        player.press(7);
        assertEquals(15, Main.gameMode);
        assertEquals(52, Main.confirmType);
        assertEquals(Main.promoCosts[promo] - 1, Main.money);
        player.press(7);
        assertEquals(16, Main.gameMode);
        assertEquals(popularity, popularity());
    }

    /** The manage menu's promotions: the campaigns that the office may run. */
    private void promotions() {
        player.menu(2);
        assertEquals(29, Main.gameMode);
        player.press(7);
        assertEquals(16, Main.gameMode);
        assertEquals(7, Main.listMode);
        assertTrue(Main.listLength > 0);
    }

    private static int popularity() {
        int sum = 0;
        for (int[] fans : Main.popularity) {
            sum += fans[0] + fans[1];
        }
        return sum;
    }
}
