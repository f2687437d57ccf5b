package kairo.android.plugin.util;

/** The plugin's log: writes to Android's log under the plugin's tag. */
public final class Log {
    private static final String TAG = "kairo.plugin";

    private Log() {
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }
}
