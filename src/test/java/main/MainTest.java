/*
 * Starts the game's Main activity and checks what it does at start-up: it shows a toast and
 * creates the plugin's notification channel. It also checks that activity results and permission
 * results reach the plugin, seen through the messages the plugin logs under the tag kairo.plugin.
 */
package main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsAndHandsResultsToThePlugin() {
        Main activity = Robolectric.buildActivity(Main.class).setup().get();

        assertNotNull(ShadowToast.getLatestToast());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(plugin.Utility.CHANNEL_ID));

        activity.onActivityResult(12842219, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The expected messages start with the request code, then the result or the permissions
        // and grants; 0 is PERMISSION_GRANTED.
        assertTrue(logged("activity result 12842219 " + Activity.RESULT_OK));
        assertTrue(logged("permission result 7 [android.permission.CAMERA] [0]"));
    }

    /**
     * True when any message under the plugin's tag starts with the given text; only the start is
     * compared, so any detail after it is ignored.
     */
    private static boolean logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kairo.plugin")) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
