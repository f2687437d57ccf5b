/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity).
 * The engine itself is not rebuilt here: this Activity only keeps the static current activity
 * that Unity plugins reach it through and shows a plain view where the engine would draw.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    /** The activity that plugins reach the engine's host through. */
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        TextView view = new TextView(this);
        view.setText("Unity player (stand-in)");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(32, 32, 48));
        setContentView(view);
    }
}
