package kairo.android.plugin;

import android.content.Intent;
import java.util.Arrays;

import kairo.android.plugin.util.Log;

/** Receives the activity's results on behalf of the plugin and records them in its log. */
public final class Utility {
    private Utility() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.info("activity result " + requestCode + " " + resultCode + " " + data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        Log.info("permission result " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(results));
    }
}
