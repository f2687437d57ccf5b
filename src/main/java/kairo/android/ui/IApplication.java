package kairo.android.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The game's activity: the framework reaches the running game through {@link #current}. */
public class IApplication extends Activity {
    /** The activity the game runs in; set by the activity's onCreate. */
    public static IApplication current;

    /** Runs work on the main thread. */
    public Handler handler = new Handler(Looper.getMainLooper());

    /** Ends the game and the activity; onDestroy then stops the game thread. */
    public void exitApp() {
        handler.post(this::finish);
    }

    /** Starts the game again from its start, in a new instance of the activity. */
    public void restartApp() {
        handler.post(this::recreate);
    }
}
