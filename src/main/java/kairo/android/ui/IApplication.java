package kairo.android.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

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

    /**
     * Keys go to the game's view even while it holds no focus (the game disables it in some
     * screens, and a disabled view can't hold the focus).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View content = findViewById(android.R.id.content);
        if (getCurrentFocus() == null && content != null) {
            View view = ((android.view.ViewGroup) content).getChildAt(0);
            if (view instanceof GameView && view.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Starts the game again from its start, in a new instance of the activity. */
    public void restartApp() {
        handler.post(this::recreate);
    }
}
