/*
 * Runs the game as a Unity activity and hands activity results and permission results to the
 * plugin Utility class. On creation it shows a toast with text decoded from Base64 and calls
 * save.a before Unity's own setup.
 */
package main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.save;
import com.unity3d.player.UnityPlayerActivity;

import kairo.android.plugin.Utility;
import kairo.android.plugin.util.Log;

public class Main extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only this request code is logged; other codes go straight to the forwarding call.
        if (requestCode == 12842219) {
            Log.info("[onActivityResult]");
            Log.info("requestCode:" + requestCode);
            Log.info("resultCode:" + resultCode);
            Log.info("data:" + data);
        }

        // Every result is forwarded, whatever its request code, logged or not.
        Utility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle saved) {
		byte [] data = android.util.Base64.decode("TW9kIGJ5IExJVEVBUEtTICYgOU1PRC5DT00=", Base64.DEFAULT);
		// Converts the decoded bytes with the platform's default charset.
		Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();
		save.a(this);
		// Unity's setup runs only after the toast and save.a have run.
		super.onCreate(saved);
        plugin.Utility.CreateNotificationChannelIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] results) {
        // Passes every permission result on unchanged.
        Utility.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
