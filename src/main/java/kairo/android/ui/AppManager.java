package kairo.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** The app's place on the device: its API level, the display's redraw and the browser. */
public final class AppManager {
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    /** The device's API level. */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Redraws the display over the game. */
    public void refreshOverlay() {
        GameView.getInstance().postInvalidate();
    }

    /** Opens the address in the browser. */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IApplication.current.startActivity(intent);
    }
}
