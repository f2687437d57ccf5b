package kairo.android.util;

import android.util.Log;

/** The framework's log: writes to Android's log under the tag "kairo". */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.i("kairo", message);
    }
}
