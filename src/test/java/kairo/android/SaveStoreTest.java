/*
 * Adds two records through SaveStore, restarts the test activity, and then checks that sync finds
 * both records after the restart. Each must keep its size and bytes. The store is fetched once
 * before the restart and read again after it.
 */
package kairo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import kairo.android.storage.SaveStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SaveStoreTest {
    @Test
    public void aRecordSurvivesARestart() throws Exception {
        ActivityController<FrameworkActivity> controller = Robolectric.buildActivity(FrameworkActivity.class).setup();
        FrameworkActivity first = controller.get();
        SaveStore store = SaveStore.getInstance();
        // sync returns the record count, and a fresh store has none.
        assertEquals(0, store.sync());
        store.addRecord(2048);
        store.addRecord(39600);
        // Record 1 is created 39600 long, then overwritten with three bytes, and it comes back as
        // exactly those three.
        store.setRecord(1, new byte[] {1, 2, 3});

        first.restartApp();
        // Idling the main looper lets the restart finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(first, controller.get());
        assertEquals(2, store.sync());
        assertEquals(2048, store.getRecord(0).length);
        assertArrayEquals(new byte[] {1, 2, 3}, store.getRecord(1));
    }
}
