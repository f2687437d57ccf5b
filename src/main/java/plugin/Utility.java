package plugin;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.unity3d.player.UnityPlayerActivity;

/** Plugin helpers called from the Unity activity. */
public final class Utility {
    /** The id of the game's notification channel. */
    public static final String CHANNEL_ID = "default";

    private Utility() {
    }

    /** Creates the game's notification channel once, where the API level has channels. */
    public static void CreateNotificationChannelIfNeeded() {
        Activity activity = UnityPlayerActivity.currentActivity;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
